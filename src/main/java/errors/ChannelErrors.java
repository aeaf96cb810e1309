/*
 * Builds the error reported when a channel cannot connect; it quotes the channel name and has
 * empty details.
 */
package errors;

import webview.PigeonException;

public final class ChannelErrors {
    public static PigeonException channelError(String channelName) {
        return new PigeonException("channel-error", "Unable to establish connection on channel: '" + channelName + "'.", "");
    }
}
