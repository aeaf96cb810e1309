/*
 * Tests MultiHandler, whose integer kind selects the behavior of its message handler, reply,
 * create, then, apply, onSuccess, matches and requestSurface methods. It also tests the static
 * helpers on its Companion. send and map are public because PluginCallbackHandlerTest reuses them.
 * send wraps the arguments in a list, gives onMessage a reply callback, and waits for the first
 * element of the reply.
 */
package dispatch;

import static org.junit.Assert.*;

import android.database.MatrixCursor;
import android.os.*;
import android.util.Size;
import android.view.View;
import camera.FrameRequest;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.tasks.*;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.firestore.FirebaseFirestore;
import components.TransportContext;
import graph.Node;
import handles.Handle;
import io.flutter.plugins.firebase.core.FlutterFirebasePlugin;
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore;
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore.DocumentReferenceRequest;
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp;
import java.util.*;
import java.util.concurrent.*;
import messaging.MessageChannel.MessageHandler;
import model.Entry;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MultiHandlerTest {
    static final MultiHandler.Companion C = MultiHandler.Companion;
    static final MultiHandler M = m(0);

    static MultiHandler m(int kind) {
        return new MultiHandler(kind);
    }

    /**
     * The one-slot queue accepts a reply from whatever thread answers. poll gives null after 5
     * seconds, so a handler that never replies fails with NullPointerException instead of hanging.
     */
    public static Object send(MessageHandler<Object> handler, Object... args) throws Exception {
        ArrayBlockingQueue<Object> q = new ArrayBlockingQueue<>(1);
        handler.onMessage(new ArrayList<>(Arrays.asList(args)), q::add);
        return ((List<?>) q.poll(5, TimeUnit.SECONDS)).get(0);
    }

    /**
     * Builds a HashMap from alternating keys and values. An odd number of arguments throws
     * ArrayIndexOutOfBoundsException at the last key.
     */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void firestoreMessagesAndWrongShape() throws Exception {
        FirestorePigeonFirebaseApp app = new FirestorePigeonFirebaseApp("mh");
        send(M, app, new DocumentReferenceRequest("c/1", map("a", 1, "x", 0)));
        // Kind 0 replies with the data it wrote, and a request with null data reads back what is
        // stored.
        assertEquals(map("a", 3, "b", 4), send(M, app, new DocumentReferenceRequest("c/2", map("a", 3, "b", 4))));
        assertEquals(map("a", 3, "b", 4), send(M, app, new DocumentReferenceRequest("c/2", null)));
        // Kind 25 must reply with every stored document keyed by path; c/1 holds only a 1 here.
        assertEquals(map("c/1", map("a", 1), "c/2", map("a", 3, "b", 4)), send(m(25), app, List.of("a", "b")));
        var fs = FirebaseFirestore.getInstance("mh");
        // Kind 26 replies with an id under which the instance stores the listener, registered as
        // EXCLUDE.
        assertEquals(GeneratedAndroidFirebaseFirestore.k_2.EXCLUDE, fs.listeners.get(send(m(26), app, 1)));
        assertNull(send(m(27), app));
        assertTrue(fs.documents.isEmpty());
        // Kind 28 sets the static logging flag to its boolean argument.
        send(m(28), true);
        assertTrue(FirebaseFirestore.loggingEnabled);
        send(m(28), false);
        assertFalse(FirebaseFirestore.loggingEnabled);
        var pool = (ThreadPoolExecutor) FlutterFirebasePlugin.cachedThreadPool;
        long tasks = pool.getTaskCount();
        assertThrows(ClassCastException.class, () -> m(25).onMessage(new ArrayList<>(List.of(app, "a")), r -> {}));
        // The unchanged task count shows the bad argument is cast on the calling thread before
        // anything is submitted to the pool.
        assertEquals(tasks, pool.getTaskCount());
    }

    @Test
    public void errorAndNonListRepliesAreReported() {
        // An empty list and a one-element list count as success and log nothing.
        m(7).reply(List.of());
        m(9).reply(List.of("ok"));
        m(9).reply(Arrays.asList("code", "bad", null));
        // A reply that is not a list logs a message naming
        // WebViewClient.onReceivedRequestErrorCompat.
        m(99).reply("x");
        var logs = ShadowLog.getLogsForTag("ErrorReporter");
        assertEquals(2, logs.size());
        assertEquals("bad", logs.get(0).msg);
        assertTrue(logs.get(1).msg.contains("WebViewClient.onReceivedRequestErrorCompat"));
    }

    @Test
    public void createReadsTheContainer() {
        var c = new TransportContext(RuntimeEnvironment.getApplication(), "mh-c");
        assertTrue(m(5).create(c) instanceof ScheduledExecutorService);
        assertSame(c.context, ((TransportRegistrar.Factory) m(6).create(c)).context);
        // Kind 0 must return the Firestore instance named by the container.
        assertSame(FirebaseFirestore.getInstance("mh-c"), M.create(c));
    }

    @Test
    public void thenDropsResultOrPassesFailure() {
        assertNull(((Task<?>) M.then(Tasks.forResult("x"))).getResult());
        Exception e = new Exception();
        // then drops a success value, giving a null result, but passes the very same exception
        // through on failure.
        assertSame(e, ((Task<?>) M.then(Tasks.forException(e))).getException());
    }

    @Test
    public void cursorHandleFocusAndSurface() {
        var cursor = new MatrixCursor(new String[] {"a"});
        // apply reports whether the cursor has a row: false when empty, true after one row is
        // added.
        assertEquals(false, M.apply(cursor));
        cursor.addRow(new Object[] {1});
        assertEquals(true, M.apply(cursor));
        int[] runs = {0};
        M.onSuccess(new Handle(() -> runs[0]++));
        assertEquals(1, runs[0]);
        var v = new View(RuntimeEnvironment.getApplication());
        v.setFocusableInTouchMode(true);
        // matches must follow whether the view currently has focus.
        assertFalse(M.matches(v));
        v.requestFocus();
        assertTrue(M.matches(v));
        var req = new FrameRequest(new Size(4, 3));
        M.requestSurface(req);
        assertTrue(req.surface.isValid());
        req.done();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // After done, the surface stays valid until the main looper runs, so the release is posted
        // there.
        assertFalse(req.surface.isValid());
    }

    @Test
    public void companionHelpers() {
        // 300 needs two varint bytes (nine bits), and 1 + 2 + 3 = 6 are added to that.
        assertEquals(2 + 6, C.sumVarintSizes(300, 1, 2, 3));
        // The hash is the seed plus the entry's hash, times the multiplier: (17 + "a".hashCode())
        // * 31.
        assertEquals((17 + "a".hashCode()) * 31, C.mixHash(new Entry("a"), 17, 31));
        var p = Parcel.obtain();
        p.writeStrongBinder(ObjectWrapper.wrap("w").asBinder());
        p.setDataPosition(0);
        assertEquals("w", ObjectWrapper.unwrap(C.readWrapper(p)));
        assertEquals(5, C.buildOptions(5).flags);
        assertEquals(6, C.buildVisionOptions(6).flags);
        Node a = new Node(), b = new Node(), c = new Node();
        C.createPairTask(a, b, null);
        assertEquals(0, C.createPairTask(a, c, 0).index);
        // The call with index 0 inserts c ahead of b, and its result reports index 0.
        assertEquals(List.of(c, b), a.edges);
        // The result joins the prefix, the first int, the separator and the second int, in that
        // order.
        assertEquals("[3-7", C.joinWithInts(3, 7, "[", "-"));
        assertEquals("ab(1,2)", C.newBuilderWith("ab") + C.concatMixed("(", 1, ",", 2, ")").toString());
    }
}
