/*
 * Collects pending frames first in, first out; enqueue appends to the tail.
 */
package app.dispatch;

import java.util.ArrayDeque;

import surface.PendingFrame;

public class FrameQueue {
    public final ArrayDeque<PendingFrame> frames = new ArrayDeque<>();

    public void enqueue(PendingFrame frame) {
        frames.add(frame);
    }
}
