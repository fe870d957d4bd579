package unnamed;

class TaskQueueWorker extends Thread {
   final TaskQueue pool;

   TaskQueueWorker(TaskQueue pool) {
      super();
      this.pool = pool;
   }

   @Override
   public void run() {
      while(!this.pool.stopped) {
         CancellableTask task;
         synchronized(this.pool.lock) {
            if(this.pool.isQueueEmpty()) {
               this.pool.workerStarted = true;

               try {
                  this.pool.lock.wait();
               } catch (Exception e) {
                  ;
               }
               continue;
            }

            this.pool.workerStarted = false;
            // without keep-alive the last queued task is taken first
            int index = 0;
            if(!this.pool.keepAlive) {
               index = this.pool.getQueueSize() - 1;
            }

            task = (CancellableTask)this.pool.tasks.get(index);
            if(task.cancelled) {
               this.pool.tasks.remove(index);
               continue;
            }

            long delay = 0L;
            if(task.getStartTime() > 0L) {
               delay = task.getStartTime() - System.currentTimeMillis();
            }

            if(delay > 0L) {
               try {
                  this.pool.lock.wait(delay);
               } catch (InterruptedException e) {
                  ;
               }
               continue;
            }

            this.pool.tasks.remove(index);
         }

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
