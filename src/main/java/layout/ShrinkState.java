/*
 * Holds one flag recording whether a shrink is scheduled.
 */
package layout;

public class ShrinkState {
    public boolean scheduled;
}
