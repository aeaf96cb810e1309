/*
 * Holds the executor a request was made with and a completed flag. The flag is volatile, so a
 * write by onCompleted on one thread is seen by readers on others.
 */
package app.dispatch;

import java.util.concurrent.Executor;

public class PictureRequest {
    public final Executor executor;
    public volatile boolean completed;

    public PictureRequest(Executor executor) {
        this.executor = executor;
    }

    public Executor getExecutor() {
        return executor;
    }

    public void onCompleted() {
        completed = true;
    }
}
