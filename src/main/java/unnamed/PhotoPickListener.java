/*
 * Opens the photo-pick activity for the album bucket that was clicked. The bucket's media URI goes
 * in as the intent data. The bucket id goes in as an extra, which is null for the all-photos entry
 * so the picker queries every bucket.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.Meltavex.chosePhoto.chosePhotoActivity;

class PhotoPickListener implements AdapterView.OnItemClickListener {
    final NativeAlbumPresenter owner;

    PhotoPickListener(NativeAlbumPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Clicks are ignored unless checkTaskLimit returns true.
        if (this.owner.mainActivity.checkTaskLimit()) {
            // The main activity is marked as going to the background before the picker starts.
            this.owner.mainActivity.setInBackground(true);
            PhotoBucket photo = (PhotoBucket) this.owner.photoList.get(position);
            Uri mediaUri = photo.getUri();
            Intent intent = new Intent(chosePhotoActivity.ACTION_TAKE_IMAGE, mediaUri);
            intent.putExtra(chosePhotoActivity.BUCKET_ID_EXTRA, photo.isAllPhotos() ? null : photo.getBucketId());
            intent.setClass(this.owner.mainActivity, chosePhotoActivity.class);
            this.owner.mainActivity.startActivity(intent);
        }
    }
}
