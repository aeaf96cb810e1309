// Stand-in for the emoji-compat library's font-request config (outside code): a font-provider stand-in serving one file, and the loader state.
package androidx.emoji2.text;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import fontprovider.FontResult;

public class f_2 {
    public static class a_2 {
        public final File font;

        public a_2(File font) {
            this.font = font;
        }

        // Result code 1: font not found.
        public FontResult a() {
            return new FontResult(font.exists() ? 0 : 1, Uri.fromFile(font));
        }
    }

    public static class b_2 {
        public final Context a;
        public final a_2 c;
        public final Object d = new Object();
        public c_2.g_2 h;

        public b_2(Context a, a_2 c) {
            this.a = a;
            this.c = c;
        }

        public FontResult c() {
            return c.a();
        }

        public void b() {
            synchronized (d) {
                h = null;
            }
        }
    }
}
