/*
 * Declares the listener that receives each ResultEvent.
 */
package listeners;

public final class ResultSource {
    public interface ResultListener {
        void onResult(ResultEvent event);
    }
}
