package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class TaskPool
{
  private TaskQueue[] queues;
  private byte[] emptyBytes = new byte[0];
  private ArrayList emptyList = new ArrayList();

  public TaskPool(int paramInt)
  {
    this.queues = new TaskQueue[paramInt];
    for (int i = 0; i < paramInt; i++)
    {
      this.queues[i] = new TaskQueue();
      this.queues[i].setStorage(this.emptyBytes, this.emptyList);
      this.queues[i].setKeepAlive(true);
    }
  }

  public TaskMessage getResultObject(TaskMessage paramGenericTaskMessage)
  {
    return paramGenericTaskMessage.what == 20 ? (TaskMessage)((Object[])(Object[])paramGenericTaskMessage.obj)[0] : null;
  }

  public void stopAll()
  {
    for (int i = 0; i < this.queues.length; i++)
      this.queues[i].stop();
  }

  public void submit (Runnable paramRunnable){
	  if (paramRunnable!=null)
	  	{
		  	RunnableTask task=new RunnableTask (this,paramRunnable);
		  	this.queues[0].submit(task);
	  	}
  }

  public Bitmap getResultBitmap(TaskMessage paramTaskMessage)
  {
    return paramTaskMessage.what == 20 ? (Bitmap)((Object[])(Object[])paramTaskMessage.obj)[1] : null;
  }
}
