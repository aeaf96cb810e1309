/*
 * Holds the ChannelProvider that supplies its calls.
 */
package network;

public class Datastore {
    public final ChannelProvider callProvider;

    public Datastore(ChannelProvider callProvider) {
        this.callProvider = callProvider;
    }
}
