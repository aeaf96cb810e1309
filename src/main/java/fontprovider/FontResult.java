/*
 * Pairs a font provider's result code with the location of the font.
 */
package fontprovider;

import android.net.Uri;

public class FontResult {
    // 0 when the provider served the font.
    public final int resultCode;
    public final Uri location;

    public FontResult(int resultCode, Uri location) {
        this.resultCode = resultCode;
        this.location = location;
    }
}
