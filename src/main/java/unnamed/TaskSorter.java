/*
 * Reorders the upload list on a worker thread and posts it to the adapter's handler as message
 * 300. Items with state -100 act as section markers. Within each section, tags are grouped as
 * failed (status 2), then uploading (1), then waiting (3). Status 4 tags are started and left out,
 * and tags with any other status are dropped. For example, [S, A(3), B(2), S2, C(1)] becomes [S,
 * B, A, S2, C].
 */
package unnamed;

import android.os.Message;

import java.util.ArrayList;

 class TaskSorter implements Runnable {
    final UploadListAdapter adapter;

    TaskSorter(UploadListAdapter adapter) {
        super();
        this.adapter = adapter;
    }
    
	@Override
	public void run() {
		// Polls every 100 ms until sorting is false, then holds it. Both exit paths below
		// clear it.
		while (adapter.sorting) {
			try {
				Thread.sleep(100);
			} catch (Exception ex) {
			}
		}
		// Plain boolean handoff between the polling loop and this assignment; it serializes
		// sorters that poll, but the check and the set are not atomic.
		adapter.sorting = true;
		ArrayList result = new ArrayList();
		ArrayList<UploadTag> failed = new ArrayList<UploadTag>();
		ArrayList<UploadTag> uploading = new ArrayList<UploadTag>();
		ArrayList<UploadTag> waiting = new ArrayList<UploadTag>();
		for (int i = 0; (adapter.manager.items != null)
				&& (i < adapter.manager.items.size()); i++) {
			UploadTag tag = (UploadTag) adapter.manager.items.get(i);
			// entries with state -100 split the list; the groups collected before them are flushed first
			if(tag.getState()==-100){
				if(!failed.isEmpty()){
					result.addAll(failed);
				}
				failed.clear();
				if(!uploading.isEmpty()){
					result.addAll(uploading);
				}
				uploading.clear();
				if(!waiting.isEmpty()){
					result.addAll(waiting);
				}
				waiting.clear();
				result.add(tag);
			}else{
				switch (tag.getUploadItem().getStatus()) {
				case 2:
					failed.add(tag);
					break;
				case 1:
					uploading.add(tag);
					break;
				case 3:
					waiting.add(tag);
					break;
				case 4:
					tag.startUpload();
					break;
				}
			}
		}
		if(!failed.isEmpty()){
			result.addAll(failed);
		}
		failed.clear();
		if(!uploading.isEmpty()){
			result.addAll(uploading);
		}
		uploading.clear();
		if(!waiting.isEmpty()){
			result.addAll(waiting);
		}
		waiting.clear();
		// If a reload was requested while sorting, the result is dropped and nothing is posted.
		if(adapter.manager.needsReload){
			adapter.sorting = false;
			return;
		}
		// Sections are pruned on the new list before it is sent, so the handler receives the final
		// order.
		adapter.manager.pruneSections(result);
		Message msg = Message.obtain();
		msg.what = 300;
		msg.obj = result;
		adapter.handler.sendMessage(msg);
		adapter.sorting = false;
	}
}
