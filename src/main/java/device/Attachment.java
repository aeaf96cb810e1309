/*
 * Remembers the device session it belongs to, fixed at construction.
 */
package device;

public class Attachment {
    private final DeviceSession host;

    public Attachment(DeviceSession host) {
        this.host = host;
    }

    public DeviceSession host() {
        return host;
    }
}
