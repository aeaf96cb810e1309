/*
 * Holds one thread as a public final field, set once at construction.
 */
package local;

public class WorkerHolder {
    public final Thread worker;

    public WorkerHolder(Thread worker) {
        this.worker = worker;
    }
}
