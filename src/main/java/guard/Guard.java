/*
 * Accepts a runnable to execute; how and when it runs is left to implementations.
 */
package guard;

public interface Guard {
    void execute(Runnable criticalSection);
}
