/*
 * Empty class; a frame entry carries no data of its own.
 */
package surface;

public class PendingFrame {
}
