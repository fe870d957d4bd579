package unnamed;

import android.os.Message;

import java.util.ArrayList;

 class TaskSorter implements Runnable {
    final UploadListAdapter queue;

    TaskSorter(UploadListAdapter adapter) {
        super();
        this.queue = adapter;
    }
    
	@Override
	public void run() {
		// Polls every 100 ms until hasSelection is false, then holds it. Both exit paths below
		// clear it.
		while (queue.hasSelection) {
			try {
				Thread.sleep(100);
			} catch (Exception ex) {
			}
		}
		queue.hasSelection = true;
		ArrayList result = new ArrayList();
		ArrayList<UploadTag> rest = new ArrayList<UploadTag>();
		ArrayList<UploadTag> pause = new ArrayList<UploadTag>();
		ArrayList<UploadTag> fail = new ArrayList<UploadTag>();
		for (int ui = 0; (queue.manager.items != null)
				&& (ui < queue.manager.items.size()); ui++) {
			UploadTag ut = (UploadTag) queue.manager.items.get(ui);
			// entries with state -100 split the list; the groups collected before them are flushed first
			if(ut.getState()==-100){
				if(!rest.isEmpty()){
					result.addAll(rest);
				}
				rest.clear();
				if(!pause.isEmpty()){
					result.addAll(pause);
				}
				pause.clear();
				if(!fail.isEmpty()){
					result.addAll(fail);
				}
				fail.clear();
				result.add(ut);
			}else{
				switch (ut.getUploadItem().getStatus()) {
				case 2:
					rest.add(ut);
					break;
				case 1:
					pause.add(ut);
					break;
				case 3:
					fail.add(ut);
					break;
				case 4:
					ut.startUpload();
					break;
				}
			}
		}
		if(!rest.isEmpty()){
			result.addAll(rest);
		}
		rest.clear();
		if(!pause.isEmpty()){
			result.addAll(pause);
		}
		pause.clear();
		if(!fail.isEmpty()){
			result.addAll(fail);
		}
		fail.clear();
		// With needsReload set, the sorted list is discarded and nothing is posted.
		if(queue.manager.needsReload){
			queue.hasSelection = false;
			return;
		}
		queue.manager.pruneSections(result);
		Message msg = Message.obtain();
		// The sorted list goes to the adapter's handler as what 300.
		msg.what = 300;
		msg.obj = result;
		queue.handler.sendMessage(msg);
		queue.hasSelection = false;
	}
}
