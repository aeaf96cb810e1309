/*
 * For kind 1, the row consumer sets flag[0] to true when the row's first column is BUILD_OVERLAYS.
 * The one-element array lets the caller read the result after forEach.
 */
package local;

import android.database.Cursor;

import functions.ValueConsumer;

public class RowCallback implements ValueConsumer {
    final Boolean[] flag;
    final int kind;

    public RowCallback(Boolean[] flag, int kind) {
        this.flag = flag;
        this.kind = kind;
    }

    @Override
    public void accept(Object row) {
        // Other kinds do nothing.
        switch (kind) {
            case 1:
                if ("BUILD_OVERLAYS".equals(((Cursor) row).getString(0))) {
                    flag[0] = true;
                }
                return;
        }
    }
}
