/*
 * Tests PluginCallbackHandler, whose integer kind selects what its onMessage, reply, create, then
 * and apply methods do. It reuses send and map from MultiHandlerTest. Messages go in as argument
 * lists, and the first element of the reply list is either the result or the name of an error.
 * Kind 0, the shared P, is used for several of these methods.
 */
package app.firestore.util;

import static dispatch.MultiHandlerTest.*;
import static app.firestore.util.PluginCallbackHandler.*;
import static org.junit.Assert.*;

import android.os.Bundle;
import androidx.camera.core.impl.*;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.firestore.*;
import components.TransportContext;
import documents.DocumentResult;
import fetch.ResultWrapper;
import indexing.IndexedSource;
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore.DocumentReferenceRequest;
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp;
import java.util.*;
import java.util.concurrent.ScheduledExecutorService;
import messages.MessageValue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;
import snapshots.DocumentHolder;

@RunWith(RobolectricTestRunner.class)
public class PluginCallbackHandlerTest {
    static final PluginCallbackHandler P = p(0);

    static PluginCallbackHandler p(int kind) {
        return new PluginCallbackHandler(kind);
    }

    @Test
    public void firestoreMessages() throws Exception {
        FirestorePigeonFirebaseApp app = new FirestorePigeonFirebaseApp("pc");
        assertNull(send(p(23), app));
        var s = map("size", 100, "ssl", true);
        // Kind 0 applies the request's settings map to the Firestore instance named by the app.
        assertNull(send(P, app, new DocumentReferenceRequest("s", s)));
        assertEquals(s, FirebaseFirestore.getInstance("pc").settings);
        // Null settings must come back as an error name in the reply rather than as a thrown
        // exception.
        assertEquals("NullPointerException", send(P, app, new DocumentReferenceRequest("s", null)));
        // A second argument of the wrong type must throw ClassCastException out of onMessage
        // instead of replying.
        assertThrows(ClassCastException.class, () -> P.onMessage(new ArrayList<>(List.of(app, "x")), r -> {}));
    }

    @Test
    public void errorAndNonListRepliesAreReported() {
        // A one-element list counts as success and logs nothing; a list of code, message and
        // details logs its message.
        p(6).reply(List.of("ok"));
        p(6).reply(Arrays.asList("code", "bad", null));
        // A reply that is not a list logs a message naming WebChromeClient.onShowCustomView.
        p(10).reply(null);
        var logs = ShadowLog.getLogsForTag("ErrorReporter");
        assertEquals(2, logs.size());
        assertEquals("bad", logs.get(0).msg);
        assertTrue(logs.get(1).msg.contains("WebChromeClient.onShowCustomView"));
    }

    @Test
    public void createReadsTheContainer() {
        var c = new TransportContext(RuntimeEnvironment.getApplication(), "pc");
        assertTrue(p(4).create(c) instanceof ScheduledExecutorService);
        // Kind 0 must return a factory carrying the same context as the container.
        assertSame(c.context, ((TransportRegistrar.Factory) P.create(c)).context);
    }

    @Test
    public void lookupsAreMappedAndChecked() throws Exception {
        var found = (DocumentResult) P.then(new ResultWrapper(map("a", 1))).getResult();
        var k16 = p(16);
        assertSame(found, k16.then(Tasks.forResult(found)));
        // Kind 16 passes a found document through and maps a lookup of null to a null result.
        assertNull(k16.then(Tasks.forResult(P.then(new ResultWrapper(null)).getResult())));
        // A DocumentResult built with null and false must instead raise UNAVAILABLE.
        var e = assertThrows(FirebaseFirestoreException.class, () -> k16.then(Tasks.forResult(new DocumentResult(null, false))));
        assertEquals(FirebaseFirestoreException.Code.UNAVAILABLE, e.code);
        assertEquals(-1, P.then(Tasks.forResult(found)));
    }

    @Test
    public void applyEncodesUntilTheCodecFails() {
        assertArrayEquals(new byte[] {2, 0, 1, 'a', 1, 0, 0, 0, 7}, (byte[]) P.apply(new MessageValue("a", 7)));
        // With a double value the output stops after the key's bytes, so encoding returns what it
        // wrote before the codec failed.
        assertArrayEquals(new byte[] {2, 0, 1, 'a'}, (byte[]) P.apply(new MessageValue("a", 2.5)));
    }

    @Test
    public void companionHelpers() {
        // The expected sums read as the first argument's varint size (3 for 1 << 14, and 5 for -1
        // taken as an unsigned 32-bit value) plus 1 + 2.
        assertEquals(3 + 3, sumWithOffsetAlt(1 << 14, 1, 2));
        assertEquals(5 + 3, sumWithOffset(-1, 1, 2));
        assertEquals(map("x", 1), configureAndGet(new DocumentHolder("c/d", map("x", 1))).data);
        var step = new n0_2.b_2();
        var append = new m0_2();
        var buffer = new ArrayList<>();
        // The step must land in append's stage list and append in buffer, while the returned
        // object is a different one.
        assertNotSame(append, addToBuilderList(step, new n0_2.a_2(), append, buffer, append));
        assertSame(step, append.stages.get(0).step);
        assertSame(append, buffer.get(0));
        assertEquals("y", wrapWithIndex(1, new IndexedSource(List.of("x", "y"))).value);
        assertEquals("x5y", appendAndToString(new StringBuilder("x"), 5, "y"));
        // A null first part concatenates as the text null, giving "nullb".
        assertEquals("nullbabc", concatPair(null, "b") + concatTriple("a", "b", "c").toString());
        var b = new Bundle();
        long t = System.currentTimeMillis();
        putCurrentTime(new timestamps.TimestampWriter(), b, "t");
        assertTrue(b.getLong("t") >= t);
        // The logged message is the second argument followed by the first, under the third as tag.
        reportError("A.kt", "at ", "tag");
        assertEquals("at A.kt", ShadowLog.getLogsForTag("tag").get(0).msg);
    }
}
