/*
 * An event type with no fields, passed to result listeners.
 */
package listeners;

public class ResultEvent {
}
