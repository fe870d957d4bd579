/*
 * Creates several FIFO TaskQueues that all share one lock and one task list. Submitted Runnables
 * are wrapped as RunnableTasks and always handed to the first queue. Result messages are unpacked
 * by the two getters.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class TaskPool
{
  private TaskQueue[] queues;
  private byte[] sharedLock = new byte[0];
  private ArrayList sharedTasks = new ArrayList();

  public TaskPool(int count)
  {
    this.queues = new TaskQueue[count];
    for (int i = 0; i < count; i++)
    {
      this.queues[i] = new TaskQueue();
      // Because storage is shared, every queue's worker reads from the same list.
      this.queues[i].setStorage(this.sharedLock, this.sharedTasks);
      this.queues[i].setFifo(true);
    }
  }

  public TaskMessage getResultObject(TaskMessage message)
  {
    // A message with what 20 carries an Object array holding the TaskMessage at index 0 and the
    // Bitmap at index 1; any other what yields null.
    return message.what == 20 ? (TaskMessage)((Object[])message.obj)[0] : null;
  }

  public void stopAll()
  {
    for (int i = 0; i < this.queues.length; i++)
      this.queues[i].stop();
  }

  public void submit (Runnable runnable){
	  if (runnable!=null)
	  	{
		  	RunnableTask task=new RunnableTask (this,runnable);
		  	this.queues[0].submit(task);
	  	}
  }

  public Bitmap getResultBitmap(TaskMessage message)
  {
    return message.what == 20 ? (Bitmap)((Object[])message.obj)[1] : null;
  }
}
