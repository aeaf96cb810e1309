/*
 * Inflates the given layout resource into parent, using the parent's context.
 */
package views;

import android.view.LayoutInflater;
import android.view.ViewGroup;

public class Inflater {
    public final ViewGroup parent;
    public final int layout;

    public Inflater(ViewGroup parent, int layout) {
        this.parent = parent;
        this.layout = layout;
    }

    public void inflate() {
        // With a non-null root, this two-argument inflate attaches the new views to parent.
        LayoutInflater.from(parent.getContext()).inflate(layout, parent);
    }
}
