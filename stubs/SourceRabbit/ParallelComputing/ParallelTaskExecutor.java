// Stand-in for the ParallelComputing library (not served by any registry): runs the run() of each
// task on a worker thread of its own, all at once, and when all have ended calls each task's
// afterRun() on a worker thread. execute() returns at once.
package SourceRabbit.ParallelComputing;

import java.util.ArrayList;
import java.util.List;

public class ParallelTaskExecutor {
    public void execute(final List<? extends ParallelTask> tasks) {
        new Thread(new Runnable() {
            public void run() {
                List<Thread> workers = new ArrayList<Thread>();
                for (final ParallelTask task : tasks) {
                    Thread worker = new Thread(new Runnable() {
                        public void run() {
                            task.run();
                        }
                    });
                    workers.add(worker);
                    worker.start();
                }
                for (Thread worker : workers) {
                    try {
                        worker.join();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                for (ParallelTask task : tasks) {
                    task.afterRun();
                }
            }
        }).start();
    }
}
