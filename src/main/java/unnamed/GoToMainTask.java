package unnamed;

import android.content.Intent;

import com.Meltavex.Main_Block.Main_Block_Activity;

class GoToMainTask implements Runnable {
    final EditPhotoPage owner;
    GoToMainTask(EditPhotoPage page) {
        this.owner = page;
    }

    @Override
    public void run() {
        // Explicit intent with ACTION_UPLOAD_ADD. The class is unregistered from the application only
        // after the start call.
        Intent intent = new Intent(Main_Block_Activity.ACTION_UPLOAD_ADD);
        intent.setClass(this.owner.gallery3DActivity, Main_Block_Activity.class);
        this.owner.gallery3DActivity.startActivity(intent);
        this.owner.app.unregisterClass(Main_Block_Activity.class);
    }
}
