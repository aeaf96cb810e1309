// Stand-in for the emoji-compat library's entry class (outside code): holds its load callback type.
package androidx.emoji2.text;

public class EmojiCompat {
    /**
     * This is an interface here, whereas emoji2 declares MetadataRepoLoaderCallback as an abstract
     * class.
     */
    public interface MetadataRepoLoaderCallback {
        void onFailed(Throwable error);

        void onLoaded(MetadataRepo metadata);
    }
}
