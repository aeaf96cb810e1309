/*
 * Holds a Play services Task that completes with the RpcChannel.
 */
package network;

import com.google.android.gms.tasks.Task;

import rpc.RpcChannel;

public class ChannelSource {
    public final Task<RpcChannel> channelTask;

    public ChannelSource(Task<RpcChannel> channelTask) {
        this.channelTask = channelTask;
    }
}
