/*
 * Holds the ChannelSource from which its channel is obtained.
 */
package network;

public class ChannelProvider {
    public final ChannelSource channelSource;

    public ChannelProvider(ChannelSource channelSource) {
        this.channelSource = channelSource;
    }
}
