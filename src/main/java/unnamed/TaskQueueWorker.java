/*
 * Runs tasks from a TaskQueue on its own thread until the queue is stopped. Under the queue lock
 * it sleeps while the list is empty, drops cancelled tasks, waits for tasks whose start time lies
 * ahead, then removes one task and runs it outside the lock.
 */
package unnamed;

class TaskQueueWorker extends Thread {
   final TaskQueue queue;

   TaskQueueWorker(TaskQueue queue) {
      super();
      this.queue = queue;
   }

   @Override
   public void run() {
      while(!this.queue.stopped) {
         CancellableTask task;
         synchronized(this.queue.lock) {
            if(this.queue.isQueueEmpty()) {
               this.queue.workerIdle = true;

               try {
                  this.queue.lock.wait();
               } catch (Exception e) {
                  ;
               }
               continue;
            }

            this.queue.workerIdle = false;
            // when not fifo, the last queued task is taken first
            int index = 0;
            if(!this.queue.fifo) {
               index = this.queue.getQueueSize() - 1;
            }

            task = (CancellableTask)this.queue.tasks.get(index);
            if(task.cancelled) {
               this.queue.tasks.remove(index);
               continue;
            }

            // A start time of 0 or less means run now; a start 500 ms ahead gives wait(500), after
            // which the loop picks a task again, possibly a different one.
            long delay = 0L;
            if(task.getStartTime() > 0L) {
               delay = task.getStartTime() - System.currentTimeMillis();
            }

            if(delay > 0L) {
               try {
                  this.queue.lock.wait(delay);
               } catch (InterruptedException e) {
                  ;
               }
               continue;
            }

            this.queue.tasks.remove(index);
         }

         // When execute throws, a non-cancelled task gets onFinish; every non-cancelled task then
         // gets onStart in the finally block, whether or not it threw.
         try {
            task.execute();
         } catch (Exception e) {
            if(!task.cancelled) {
               task.onFinish();
            }
         } finally {
            if(task.cancelled) {
               this.isInterrupted();
            } else {
               task.onStart();
            }

         }
      }
   }
}
