/*
 * Declares the two callback types of a message channel: one that takes a reply, and one that
 * handles a typed message and answers through a ResultCallback.
 */
package messaging;

// The two callback forms of a message channel; the caller hands them in.
public final class MessageChannel {
    public interface ChannelHandler {
        void reply(Object reply);
    }

    public interface MessageHandler<T> {
        void onMessage(T message, ResultCallback reply);
    }
}
