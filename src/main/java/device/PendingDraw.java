/*
 * Keeps a view and a canvas so the draw can run later; perform draws the view onto that canvas.
 */
package device;

import android.graphics.Canvas;
import android.view.View;

public class PendingDraw {
    public final View view;
    public final Canvas canvas;

    public PendingDraw(View view, Canvas canvas) {
        this.view = view;
        this.canvas = canvas;
    }

    public void perform() {
        view.draw(canvas);
    }
}
