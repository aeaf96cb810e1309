/*
 * For kind 12, closes the stream only if it is still Open, so a stream that has already left that
 * state is left alone. Other kinds throw IllegalArgumentException.
 */
package app.dispatch;

import network.BaseStream;
import network.StreamState;

public class TimeoutTask implements Runnable {
    public final BaseStream stream;
    public final int kind;

    public TimeoutTask(BaseStream stream, int kind) {
        this.stream = stream;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 12:
                if (stream.state == StreamState.Open) {
                    stream.close();
                }
                return;
            default:
                throw new IllegalArgumentException("kind " + kind);
        }
    }
}
