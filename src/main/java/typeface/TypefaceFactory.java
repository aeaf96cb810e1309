/*
 * Picks the first font whose result code is 0 and builds a Typeface from its file descriptor in
 * the given style.
 */
package typeface;

import android.content.Context;
import android.graphics.Typeface;

import java.io.FileInputStream;
import java.io.IOException;

import fontprovider.FontResult;

public class TypefaceFactory {
    public static TypefaceFactory instance = new TypefaceFactory();

    // Builds from the first served font; null when there is none or its file can't be opened.
    public Typeface fromFonts(Context ctx, FontResult[] fonts, int style) {
        // An empty array, or one with no entry of code 0, ends with null.
        for (FontResult font : fonts) {
            if (font.resultCode != 0) {
                continue;
            }
            try (FileInputStream in = (FileInputStream) ctx.getContentResolver().openInputStream(font.location)) {
                return Typeface.create(new Typeface.Builder(in.getFD()).build(), style);
            } catch (IOException e) {
                // A font that fails to open ends the search with null; later entries are not
                // tried.
                return null;
            }
        }
        return null;
    }
}
