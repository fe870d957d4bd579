/*
 * Launches the system camera when started with the "com.takephoto" action and writes the capture
 * to a timestamped JPEG on external storage. When the camera returns, a non-empty file is
 * registered in the MediaStore, then decoded and shown sized to the screen; if that fails, the
 * "data" bitmap in the result extras is used instead. Helper listeners in package unnamed reach
 * the private state through the static accessors. handleImageUri looks up the first image for a
 * URI, queues it in an uploader kept by the application and opens Gallery3DActivity. launchCamera
 * must set outputUri before the result arrives, because onActivityResult reads it back.
 */
package com.Meltavex.TakePictureEdit;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Meltavex.Background.Service.Up_Load_Directy;
import com.Meltavex.Background.Service.Up_Load_Item;
import com.Meltavex.EditPhoto.Gallery3DActivity;
import com.Meltavex.EditPhoto.ImageView_flay;
import com.quariro.photo.Base.MonitoredActivity;
import com.quariro.photo.Base.MyApplication;
import com.quariro.photo.R;

import java.io.File;

import unnamed.MediaStoreImageSource;
import unnamed.PhotoItem;
import unnamed.TakePictureClickListener;
import unnamed.UiUtils;

public class TakecaptrueActivity extends MonitoredActivity {

  private Button resetButton;
  private Button okButton;

  private ImageView_flay photoView;

  private MyApplication app;

  private boolean shouldFinish = true;
  private Bitmap bitmap;
  private Uri photoUri;
  private Uri outputUri;

  /**
   * One listener serves both buttons and gets this activity, so it can work through the static
   * accessors below.
   */
  private View.OnClickListener clickListener = new TakePictureClickListener(this);

  // accessors used by the listeners in package unnamed
  public static Uri setPhotoUri(TakecaptrueActivity activity, Uri photoUri) {
    // Returns the value it stores, so callers can use the assignment as an expression.
    activity.photoUri = photoUri;
    return photoUri;
  }

  public static void doTakePhoto(TakecaptrueActivity activity) {
    activity.takePhoto();
  }

  public static boolean setShouldFinish(TakecaptrueActivity activity, boolean shouldFinish) {
    activity.shouldFinish = shouldFinish;
    return shouldFinish;
  }

  public static ImageView_flay getPhotoView(TakecaptrueActivity activity) {
    return activity.photoView;
  }

  public static void doHandleImageUri(TakecaptrueActivity activity, Uri uri) {
    activity.handleImageUri(uri);
  }

  public static Uri getPhotoUri(TakecaptrueActivity activity) {
    return activity.photoUri;
  }

  public static Bitmap getBitmap(TakecaptrueActivity activity) {
    return activity.bitmap;
  }

  private void takePhoto() {
    // The output file lives on external storage, so the camera is started only when that storage
    // is mounted; otherwise a toast is shown.
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      launchCamera();
      // startActivityForResult returns at once, so this clears the previous capture's media-store
      // URI before the new result comes in; loadImage then cannot decode an old image by mistake.
      photoUri = null;
    } else {
      UiUtils.showToast(this, "请装载sd卡", 2000, null);
    }
  }

  private void launchCamera() {
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    // mkdir creates only the last folder, which is enough because the storage root already exists.
    String path = Environment.getExternalStorageDirectory() + "/Renren/";
    File dir = new File(path);
    if (!dir.exists()) {
      dir.mkdir();
    }
    // The current time in milliseconds gives each capture its own name, in the form
    // renren_<millis>.jpg.
    File tmpFile = new File(dir, "renren_" + System.currentTimeMillis() + ".jpg");
    // Kept in a field because the camera result intent need not carry the output location back.
    outputUri = Uri.fromFile(tmpFile);
    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
    // Request code 1 is the case that onActivityResult handles as a camera capture.
    startActivityForResult(intent, 1);
  }

  @Override
  public void releaseResources() {
    // Recycling only a live bitmap avoids recycling it twice; clearing the field makes loadImage
    // decode afresh.
    if (bitmap != null && !bitmap.isRecycled()) {
      bitmap.recycle();
    }
    bitmap = null;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    // A cancelled result from any request ends here; when shouldFinish is set, the activity is
    // also removed from the application's registry.
    if (resultCode == Activity.RESULT_CANCELED) {
      if (shouldFinish) {
        app.unregisterActivity(this);
      }
      return;
    }

    switch (requestCode) {
      case 1:
        // store the captured image in the media store
        switch (resultCode) {
          case Activity.RESULT_OK:
            // With no output file, the only image available is the one in the result extras.
            if (outputUri == null) {
              if (data != null) {
                loadImage(data.getExtras());
              } else {
                loadImage(null);
              }
            } else {
              ContentValues values = new ContentValues();
              File file = new File(outputUri.getPath());
              // A zero-length file is not registered and is deleted, so photoUri stays null and
              // loadImage falls back to the extras bitmap.
              if (file.exists() && file.length() > 0) {
                values.put(MediaStore.Images.Media.DATA, outputUri.getPath());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                // The content URI returned by insert is what loadImage decodes first.
                photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);
              } else if (file.exists()) {
                file.delete();
              }
              if (data != null) {
                loadImage(data.getExtras());
              } else {
                loadImage(null);
              }
            }
            break;
          case Activity.RESULT_CANCELED:
            UiUtils.showToast(this, "取消拍照", 2000, null);
            break;
          default:
            UiUtils.showToast(this, "拍照异常", 2000, null);
        }
        break;
      default:
        // Any request code other than the camera request is treated like a cancel.
        if (shouldFinish) {
          app.unregisterActivity(this);
        }
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // app is fetched before takePhoto or unregisterActivity can need it.
    app = MyApplication.fromApplication(getApplication());
    setContentView(R.layout.take_camera_pic_layout);
    resetButton = (Button) findViewById(R.id.take_reset);
    okButton = (Button) findViewById(R.id.take_ok);
    resetButton.setOnClickListener(clickListener);
    okButton.setOnClickListener(clickListener);
    Intent intent = getIntent();
    // Only the "com.takephoto" action starts the camera; any other intent, or none, removes the
    // activity from the registry at once.
    if (intent != null && "com.takephoto".equals(intent.getAction())) {
      takePhoto();
    } else {
      app.unregisterActivity(this);
    }
  }

  private void handleImageUri(Uri uri) {
    MediaStoreImageSource dataSource = new MediaStoreImageSource();
    PhotoItem photoItem = dataSource.queryFirstImage(this, uri);
    // If no image is found for the URI, nothing is queued and the activity stays open.
    if (photoItem != null) {
      Up_Load_Directy uploader = new Up_Load_Directy();
      Up_Load_Item item = Up_Load_Item.fromRecord(photoItem);
      // The item is marked checked before it joins the upload queue that Gallery3DActivity will
      // find through the application.
      item.checked = true;
      uploader.addItem(item);
      app.setUploader(uploader);

      Intent intent = new Intent();
      intent.setClass(this, Gallery3DActivity.class);
      startActivity(intent); // 启动另一个activity.
      app.unregisterActivity(this);
    }
  }

  @SuppressWarnings({ "deprecation", "unused" })
  private void loadImage(Bundle extras) {
    // photoView is only looked up here, so getPhotoView returns null until the first loadImage
    // call.
    photoView = (ImageView_flay) findViewById(R.id.take_show);
    // The full-size media-store image comes first; the camera's "data" extra is used only when
    // decoding yields nothing.
    if (photoUri != null) {
      bitmap = app.decodeUriSampled(this, photoUri, false, 0, 0);
    }
    if (bitmap == null) {
      if (extras != null) {
        bitmap = (Bitmap) extras.get("data");
      }
    }
    if (bitmap != null) {
      // In portrait the view is the screen width minus 8 and at most 1.5 times that tall, capped
      // at the screen height; a 480x800 screen gives 472x708. In landscape it is a square of the
      // screen height; 800x480 gives 480x480.
      int height = getScreenHeight();
      int width = getScreenWidth() - 8;
      int layoutWidth;
      int layoutHeight;
      if (height > width) {
        layoutWidth = width;
        layoutHeight = Math.min(width * 3 / 2, height);
      } else {
        layoutWidth = height;
        layoutHeight = height;
      }
      photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
      photoView.setLayoutParams(lp);
      photoView.setImageBitmap(bitmap);
    } else {
      UiUtils.showToast(this, "拍照失败", 2000, null);
    }
  }

}
