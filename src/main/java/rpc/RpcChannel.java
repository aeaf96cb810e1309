/*
 * Wraps a gRPC ManagedChannel and forwards its shutdown calls. shutdown refuses new calls but lets
 * running ones finish. awaitTermination waits up to the timeout and returns whether the channel
 * ended. shutdownNow also cancels the running calls.
 */
package rpc;

import java.util.concurrent.TimeUnit;

import io.grpc.ManagedChannel;

public class RpcChannel {
    public final ManagedChannel channel;

    public RpcChannel(ManagedChannel channel) {
        this.channel = channel;
    }

    public void shutdown() {
        channel.shutdown();
    }

    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return channel.awaitTermination(timeout, unit);
    }

    public void shutdownNow() {
        channel.shutdownNow();
    }
}
