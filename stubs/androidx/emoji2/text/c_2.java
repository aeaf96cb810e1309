// Stand-in for the emoji-compat library's entry class (outside code): holds its load callback type.
package androidx.emoji2.text;

public class c_2 {
    public interface g_2 {
        void a(Throwable error);

        void b(androidx.emoji2.text.g_2 metadata);
    }
}
