/*
 * Declares a predicate that tests whether a view matches.
 */
package viewtools;

import android.view.View;

public final class ViewFilter {
    public interface Condition {
        boolean matches(View view);
    }
}
