/*
 * Holds a device's attachments and state. refresh copies the attachment list into active, so later
 * detach calls leave active unchanged until the next refresh.
 */
package device;

import java.util.ArrayList;
import java.util.List;

public class DeviceSession {
    public enum State { OPENED, CLOSED }

    public State state = State.CLOSED;
    public final List<Attachment> attachments = new ArrayList<>();
    // What the open session runs with: the attachments as of the last refresh.
    public List<Attachment> active = new ArrayList<>();

    public void refresh() {
        active = new ArrayList<>(attachments);
    }

    public void detach(Attachment attachment) {
        // Removes by equals; detaching an attachment that is not present does nothing.
        attachments.remove(attachment);
    }

    public static class StateWatcher {
        public final DeviceSession owner;

        public StateWatcher(DeviceSession owner) {
            this.owner = owner;
        }
    }
}
