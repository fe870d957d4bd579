/*
 * Shows the upload queue held by the application's uploader in a 3D gallery and applies the user's
 * edits to the item at `position`. onCreate loads the items, builds the views and the gallery, and
 * binds one shared click listener to every button. A handler on the main looper receives the
 * update (100) and init (200) messages. The album chooser (request 20) and the description editor
 * (request 30) report back through handleActivityResult, which refreshes the labels. startUpload
 * binds the selected item to an upload controller that is created once. Both labels are shortened
 * by truncateText to fit their current width.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.Meltavex.Background.Service.Up_Load_Directy;
import com.Meltavex.Background.Service.Up_Load_Item;
import com.Meltavex.EditPhoto.AddDescriptionActivity;
import com.Meltavex.EditPhoto.Gallery3DActivity;
import com.Meltavex.EditPhoto.GalleryFlow;
import com.Meltavex.EditPhoto.ImageAdapter;
import com.Meltavex.Main_Block.Main_Block_Activity;
import com.Meltavex.NetPhotoAlbum.NetPhotoAlbum_Activity;
import com.quariro.photo.Base.MonitoredActivity;
import com.quariro.photo.R;

import dalvik.system.VMRuntime;

import java.util.ArrayList;

/**
 * Edit page for the upload queue that comes from the application's getUploader(). It shows the queued items
 * in a gallery and lets the user set a description, rotate an item, pick an album or start the
 * upload.
 */
public class EditPhotoPage extends BasePresenter implements ImageLoadCallback {
    /**
     * Created in initGallery over `items`. release sets it back to null, and callbacks that check
     * for null then do nothing.
     */
    ImageAdapter adapter;
    Button descriptionButton;
    boolean enabled;
    private GalleryFlow gallery;
    /**
     * Index of the current item in `items`. Description, rotation and activity-result handling all
     * read it, and startUpload resets it from the gallery selection.
     */
    int position;
    /**
     * Raw list whose elements are cast to Up_Load_Item. It is filled from the uploader in onCreate
     * and stays null if no uploader is set.
     */
    ArrayList items;

    Gallery3DActivity gallery3DActivity;
    private final int initMessage;
    private TaskPool taskPool;
    private final int updateMessage;
    private Handler handler;
    private Button cancelButton;
    private Button uploadButton;
    private ImageButton choseAlbumButton;
    private ImageButton leftRotateButton;
    private ImageButton rightRotateButton;
    private ImageButton horizontalRotateButton;
    private ImageButton verticalRotateButton;
    private View.OnClickListener clickListener;
    private TextView directoryText;
    EditPageItemHolder controller;
    Up_Load_Directy directory;
    private EditPhotoUploadController uploadController;

    /**
     * The handler is bound to the main looper, so its messages run on the UI thread no matter
     * which thread posts them.
     */
    public EditPhotoPage(Gallery3DActivity activity, int position, PageSource source) {
        super(activity);
        this.enabled = true;
        this.clickListener = new EditClickListener(this);
        this.updateMessage = 100;
        this.initMessage = 200;
        this.handler = new EditPageHandler(this, Looper.getMainLooper());
        this.position = position;
        this.gallery3DActivity = activity;
        this.taskPool = new TaskPool(3);
    }

    /**
     * A maxWidth below 10 means the view has not been measured yet, so the text is returned whole.
     * Null or empty text is also returned as is. Otherwise rounded-up character widths are summed
     * until the total passes maxWidth minus four times the first character's width, and the text
     * is cut before that character with "..." added. For example, with maxWidth 100 and every
     * character 10 wide, the limit is 60. At i=6 the total reaches 70, so the result is the first
     * six characters plus "...".
     */
    String truncateText(Paint paint, String text, int maxWidth) {
        if (maxWidth < 10) {
            return text;
        }
        if (text != null && text.length() > 0) {
            int length = text.length();
            float[] widths = new float[length];
            paint.getTextWidths(text, widths);
            int total = 0;
            for (int i = 0; i < length; i++) {
                total += (int) Math.ceil(widths[i]);
                if (((double) total) > ((double) (((float) maxWidth) - (widths[0] * 4.0f)))) {
                    return text.substring(0, i) + "...";
                }
            }
        }
        return text;
    }

    /**
     * Posts an update only when the adapter exists and the list holds at least two entries
     * including this item. Posting through the main-looper handler lets the redraw happen on the
     * UI thread.
     */
    void notifyItemChanged(Up_Load_Item item) {
        if (!(this.items == null || this.items.isEmpty() || this.adapter == null || this.items.size() < 2 || !this.items.contains(item))) {
            Message msg = Message.obtain();
            msg.what = this.updateMessage;
            msg.obj = item;
            this.handler.sendMessage(msg);
        }
    }

    /**
     * The placeholder label counts as no description, so the editor opens empty instead of
     * prefilled with it. Request code 30 is matched in handleActivityResult.
     */
    void openDescriptionEditor(CharSequence currentText) {
        if (currentText != null && currentText.equals(this.resources.getString(R.string.edituploaddescription))) {
            currentText = null;
        }
        Intent intent = new Intent();
        intent.setClass(this.gallery3DActivity, AddDescriptionActivity.class);
        intent.putExtra(AddDescriptionActivity.descriptionExtra, currentText);
        this.gallery3DActivity.startActivityForResult(intent, 30);
    }

    /**
     * position must lie within items. A blank description shows the placeholder. Otherwise the
     * truncated text is cached in the item's note the first time and reused after that. Before
     * layout, the button width is 0, so the text is cached untruncated.
     */
    final void updateDescriptionText() {
        if (this.items != null && this.position >= 0 && this.position <= this.items.size() - 1) {
            Up_Load_Item item = (Up_Load_Item) this.items.get(this.position);
            if (item != null) {
                String description = item.getCaption();
                String displayText;
                if (description == null || description.trim().equals("")) {
                    displayText = this.resources.getString(R.string.edituploaddescription);
                } else {
                    if (item.getNote() == null) {
                        String truncated = truncateText(this.descriptionButton.getPaint(), description, (this.descriptionButton.getWidth() - this.descriptionButton.getPaddingLeft()) - this.descriptionButton.getPaddingRight());
                        item.setNote(truncated);
                    }
                    displayText = item.getNote();
                }
                this.descriptionButton.setText(displayText);
            }
        }
    }

    /**
     * A null list finishes the page before any views are touched. The negative spacing of -30
     * makes neighbouring gallery items overlap.
     */
    private void initGallery(int initialPosition) {
        if (this.items == null) {
            finishWithResult();
            return;
        }
        // The description button is first looked up here. That is why bindClickListeners must run
        // after this method.
        this.descriptionButton = (Button) findView(R.id.edit_add_description);
        this.gallery = (GalleryFlow) findView(R.id.Gallery01);
        this.adapter = new ImageAdapter(this.gallery3DActivity, this.items, this.gallery, null);
        this.gallery.setFadingEdgeLength(0);
        this.gallery.setSpacing(-30);
        this.gallery.setAdapter(this.adapter);
        this.gallery.setSelection(initialPosition);
        this.gallery.setOnItemClickListener(new EditGalleryItemClickListener(this));
        this.gallery.setOnItemSelectedListener(new SpinnerSelectListener(this));
    }

    /**
     * Falls back to the default directory name when the album name is null or blank.
     */
    final void updateDirectoryText() {
        // The width is read at call time, so before layout it is 0 and truncateText leaves the
        // name whole.
        if (this.directory != null) {
            TextPaint paint = this.directoryText.getPaint();
            String albumName = this.directory.getAlbumTitle();
            if (albumName == null || albumName.trim().equals("")) {
                albumName = this.resources.getString(R.string.edituploaddirect_name);
            }
            String truncated = truncateText(paint, albumName, (this.directoryText.getWidth() - this.directoryText.getPaddingLeft()) - this.directoryText.getPaddingRight());
            this.directoryText.setText(truncated);
        }
    }

    /**
     * An out-of-range position is ignored. The adapter refresh redraws the item with the mode
     * toggled by toggleTransform.
     */
    void setItemRotation(int mode) {
        if (this.items != null && this.position >= 0 && this.position <= this.items.size() - 1) {
            Up_Load_Item item = (Up_Load_Item) this.items.get(this.position);
            item.toggleTransform(mode);
            if (this.adapter != null) {
                this.adapter.refreshItem(item);
            }
        }
    }

    private void bindClickListeners() {
        this.cancelButton.setOnClickListener(this.clickListener);
        this.uploadButton.setOnClickListener(this.clickListener);
        this.choseAlbumButton.setOnClickListener(this.clickListener);
        this.leftRotateButton.setOnClickListener(this.clickListener);
        this.rightRotateButton.setOnClickListener(this.clickListener);
        this.horizontalRotateButton.setOnClickListener(this.clickListener);
        this.verticalRotateButton.setOnClickListener(this.clickListener);
        this.descriptionButton.setOnClickListener(this.clickListener);
    }

    /**
     * Handles three cases. With no network, a toast is shown and nothing else happens. On Wi-Fi or
     * an unknown network type, the main activity is started at once with the upload-add action. On
     * any other network, a confirmation dialog asks first, and only its confirm button runs
     * GoToMainTask.
     */
    final void uploadWithNetworkCheck() {
        PhotoPrefs prefs = PhotoPrefs.getInstance();
        if (!PhotoPrefs.isNetworkAvailable(this.gallery3DActivity)) {
            UiUtils.showToast(this.gallery3DActivity, "无法连接网络，请检查您的手机网络设置...", 2000, null);
        } else if (prefs.isWifiOrUnknown(this.gallery3DActivity)) {
            Intent intent = new Intent(Main_Block_Activity.ACTION_UPLOAD_ADD);
            intent.setClass(this.gallery3DActivity, Main_Block_Activity.class);
            this.gallery3DActivity.startActivity(intent);
            // After starting the main activity, its class is unregistered and the application is
            // marked visible.
            this.app.unregisterClass(Main_Block_Activity.class);
            this.app.visible = true;
        } else {
            GoToMainTask task = new GoToMainTask(this);
            UiUtils.showConfirmDialog(this.gallery3DActivity, "温馨提示", "您当前是非WIFI网络，如果使用Wifi网络上传，可以节省手机流量，确定上传吗？", "确定", task, null, null, "取消", null);
        }
    }

    /**
     * Request code 20 brings the result back to handleActivityResult, which refreshes the album
     * label.
     */
    final void openAlbumChooser() {
        Intent intent = new Intent();
        intent.setClass(this.gallery3DActivity, NetPhotoAlbum_Activity.class);
        this.gallery3DActivity.startActivityForResult(intent, 20);
    }

    /**
     * uploadController is created once and then reused for every later upload.
     */
    final void startUpload() {
        // Does nothing before the gallery and list exist.
        if (this.adapter != null && this.items != null) {
            if (this.uploadController == null) {
                this.uploadController = new EditPhotoUploadController(this);
            }
            // The gallery selection is clamped into the list's index range. With 3 items, a
            // selection of 5 becomes 2, and a selection of -1 (nothing selected) becomes 0.
            int pos = this.gallery.getSelectedItemPosition();
            if (pos > this.items.size() - 1) {
                pos = this.items.size() - 1;
            } else if (pos < 0) {
                pos = 0;
            }
            this.position = pos;
            Up_Load_Item item = (Up_Load_Item) this.items.get(pos);
            item.setPosition(pos);
            item.setGroup(this.uploadController);
            // The controller is enabled only when more than one item is queued.
            this.uploadController.enabled = this.items.size() > 1;
            this.uploadController.setUploadItem(item);
            this.adapter.refreshView();
        }
    }

    @Override
    public void release() {
        // After this, onImageLoaded, notifyItemChanged and startUpload find a null adapter and
        // skip their work.
        if (this.adapter != null) {
            this.adapter.release();
        }
        this.adapter = null;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.adapter != null && this.gallery != null) {
        }
        // RESULT_CANCELED is 0, which is neither 20 nor 30, so this branch runs exactly when the
        // result is cancelled. Both labels are then redrawn, and any other result code is
        // dispatched on the request code.
        if (resultCode != 20 && resultCode != 30 && resultCode == Activity.RESULT_CANCELED) {
            updateDirectoryText();
            updateDescriptionText();
        } else {
            switch (requestCode) {
                case 20:
                    updateDirectoryText();
                    break;
                case 30:
                    if (this.items != null) {
                        // Only a non-blank description replaces the caption, so blank input keeps
                        // the old text. Newlines are removed from the label text, and the
                        // truncated form is stored as the item's note so updateDescriptionText
                        // reuses it.
                        String description = data.getExtras().getCharSequence(AddDescriptionActivity.descriptionExtra).toString();
                        if (description != null && !description.trim().equals("")) {
                            Up_Load_Item item = (Up_Load_Item) this.items.get(this.position);
                            item.setCaption(description);
                            String truncated = truncateText(this.descriptionButton.getPaint(), description, (this.descriptionButton.getWidth() - this.descriptionButton.getPaddingLeft()) - this.descriptionButton.getPaddingRight()).replace("\n", "");
                            this.descriptionButton.setText(truncated);
                            item.setNote(truncated);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The pool returns both the decoded bitmap and the original message. The message's obj is the
     * queued Up_Load_Item, and the adapter matches the bitmap by that item's URI string.
     */
    @Override
    public void onImageLoaded(TaskMessage message) {
        if (this.adapter != null) {
            Bitmap bitmap = this.taskPool.getResultBitmap(message);
            TaskMessage msg = this.taskPool.getResultObject(message);
            if (msg != null) {
                Up_Load_Item item = (Up_Load_Item) msg.obj;
                if (item != null) {
                    this.adapter.onImageChanged(item.getUriString(), bitmap);
                }
            }
        }
    }

    @Override
    public void onCreate(MonitoredActivity activity) {
        // Without an uploader or a list there is nothing to edit, so the page finishes before any
        // layout is set.
        super.onCreate(activity);
        activity.restoreOrientation();
        this.directory = this.app.getUploader();
        if (this.directory != null) {
            this.items = this.directory.getItems();
        }
        if (this.items == null) {
            finishWithResult();
            return;
        }
        // Sets a 10485760-byte (10 MiB) minimum heap and a 0.75 target heap utilization before the
        // bitmap-heavy gallery is built.
        VMRuntime.getRuntime().setMinimumHeapSize(10485760);
        VMRuntime.getRuntime().setTargetHeapUtilization(0.75f);
        // The layout must be set before any findView call.
        setLayout(R.layout.edit_page);
        this.cancelButton = (Button) findView(R.id.edit_cancel);
        this.uploadButton = (Button) findView(R.id.edit_upload);
        this.directoryText = (TextView) findView(R.id.upload_directy);
        this.choseAlbumButton = (ImageButton) findView(R.id.edit_chose_album);
        this.leftRotateButton = (ImageButton) findView(R.id.left_rotate);
        this.rightRotateButton = (ImageButton) findView(R.id.right_rotate);
        this.horizontalRotateButton = (ImageButton) findView(R.id.horizontal_rotate);
        this.verticalRotateButton = (ImageButton) findView(R.id.vertical_rotate);
        // The init message is queued to the main-looper handler. The views found above already
        // exist when the handler reads them.
        this.handler.sendEmptyMessage(this.initMessage);
        this.controller = new EditPageItemHolder(this);
        // The gallery is built before bindClickListeners because that method uses
        // descriptionButton, which initGallery assigns.
        initGallery(this.position);
        bindClickListeners();
        this.gallery3DActivity.hideFlip();
    }

    /**
     * Pauses image loading and sets result code 100. The activity is then unregistered from the
     * application.
     */
    public void finishWithResult() {
        if (this.adapter != null) {
            this.adapter.setPaused(true);
        }
        this.gallery3DActivity.setResult(100);
        this.app.unregisterActivity(this.gallery3DActivity);
    }
}
