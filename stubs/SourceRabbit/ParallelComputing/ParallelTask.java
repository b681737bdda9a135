// Stand-in for the ParallelComputing library (not served by any registry): a task whose run()
// is done on a worker thread, followed by its afterRun().
package SourceRabbit.ParallelComputing;

public abstract class ParallelTask {
    public abstract void run();

    public abstract void afterRun();
}
