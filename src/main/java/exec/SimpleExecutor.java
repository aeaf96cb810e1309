/*
 * An executor whose kind picks the policy. Only kind 1 exists, and it runs tasks synchronously.
 * Any other kind throws on each execute, not at construction.
 */
package exec;

import java.util.concurrent.Executor;

public class SimpleExecutor implements Executor {
    public final int kind;

    public SimpleExecutor(int kind) {
        this.kind = kind;
    }

    @Override
    public void execute(Runnable task) {
        switch (kind) {
            case 1:
                // Runs the task at once on the calling thread.
                task.run();
                return;
            default:
                throw new IllegalArgumentException("kind " + kind);
        }
    }
}
