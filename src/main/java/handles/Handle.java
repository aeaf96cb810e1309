/*
 * release is synchronized, so among concurrent callers only the first runs onRelease.
 */
package handles;

// Runs its release action once.
public class Handle {
    final Runnable onRelease;
    public boolean released;

    public Handle(Runnable onRelease) {
        this.onRelease = onRelease;
    }

    public synchronized void release() {
        if (!released) {
            // The flag is set before the action runs, so an action that throws still counts as
            // released.
            released = true;
            onRelease.run();
        }
    }
}
