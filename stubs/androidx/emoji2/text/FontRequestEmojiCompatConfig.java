// Stand-in for the emoji-compat library's font-request config (outside code): a font-provider stand-in serving one file, and the loader state.
package androidx.emoji2.text;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import fontprovider.FontResult;

public class FontRequestEmojiCompatConfig {
    /**
     * Unlike emoji2, this stub takes a file, and its fetchFonts ignores any context or font
     * request, always reporting that one file.
     */
    public static class FontProviderHelper {
        public final File font;

        public FontProviderHelper(File font) {
            this.font = font;
        }

        // Result code 1: font not found.
        public FontResult fetchFonts() {
            return new FontResult(font.exists() ? 0 : 1, Uri.fromFile(font));
        }
    }

    public static class FontRequestMetadataLoader {
        public final Context mContext;
        public final FontProviderHelper mFontProviderHelper;
        public final Object mLock = new Object();
        public EmojiCompat.MetadataRepoLoaderCallback mCallback;

        public FontRequestMetadataLoader(Context context, FontProviderHelper fontProviderHelper) {
            this.mContext = context;
            this.mFontProviderHelper = fontProviderHelper;
        }

        public FontResult retrieveFontInfo() {
            return mFontProviderHelper.fetchFonts();
        }

        public void cleanUp() {
            synchronized (mLock) {
                mCallback = null;
            }
        }
    }
}
