/*
 * For kind 15, run starts a new thread that runs a TaskDispatcher with kind 20 on the given
 * context and returns at once. Other kinds throw IllegalArgumentException.
 */
package app.dispatch;

import android.content.Context;

import app.dispatch2.TaskDispatcher;

public class ContextTask implements Runnable {
    public final Context context;
    public final int kind;

    public ContextTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 15:
                // Writes the profile off the main thread.
                new Thread(new TaskDispatcher(context, 20)).start();
                return;
            default:
                throw new IllegalArgumentException("kind " + kind);
        }
    }
}
