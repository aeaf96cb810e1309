/*
 * Robolectric tests that build a DispatchRunnable from an operation number, a target and one
 * argument, run it, and then check the target's state or the values collected in got. Each test
 * covers a group of operations and often runs one twice to show what a repeat or a bad argument
 * does. Operations that wait on the main looper run on another thread through runOff, while the
 * test thread pumps that looper.
 */
package app.dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraDevice;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Surface;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.Observable;
import camera2.*;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.firestore.FirebaseFirestore;
import events.*;
import functions.ValueConsumer;
import io.flutter.plugins.firebase.firestore.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicReference;
import network.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import query.*;
import scanner.*;
import surface.*;

@RunWith(RobolectricTestRunner.class)
public class DispatchRunnableTest {
    /**
     * Values that callbacks under test append in call order; assertions read them by index.
     */
    ArrayList<Object> got = new ArrayList<>();
    /**
     * Two tasks whose success or failure an operation records; tests inspect them through getTask.
     */
    TaskCompletionSource<Void> t1 = new TaskCompletionSource<>(), t2 = new TaskCompletionSource<>();

    static void run(int op, Object target, Object... args) {
        // One DispatchRunnable per argument, run in order on this thread; with no arguments
        // nothing runs.
        for (Object arg : args) new DispatchRunnable(op, target, arg).run();
    }

    // Off the main thread, while the main looper runs continuations.
    static void runOff(int op, Object target, Object arg) throws Exception {
        // The job runs on a fresh thread so any wait inside it does not block the main looper.
        var f = new FutureTask<>(() -> run(op, target, arg), null);
        new Thread(f).start();
        while (!f.isDone()) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        // get rethrows any failure from the job, wrapped in ExecutionException.
        f.get();
    }

    @Test
    public void finishCapture() {
        var executor = new ArrayList<Runnable>();
        var request = new PictureRequest(executor::add);
        var aborted = new PendingCapture(request);
        var ok = new PendingCapture(request);
        aborted.aborted = true;
        // An aborted capture is expected to pass without error and without posting work.
        run(0, new CaptureListener(aborted), new ImageProxy() {});
        // A capture whose future has not completed is expected to throw IllegalStateException.
        assertThrows(IllegalStateException.class, () -> run(0, new CaptureListener(new PendingCapture(request)), new ImageProxy() {}));
        assertTrue(executor.isEmpty());
        ok.captureState.future.complete(null);
        run(0, new CaptureListener(ok), new ImageProxy() {});
        // The capture is marked complete at once, while the request's completion waits in the
        // executor list until that task runs.
        assertTrue(ok.complete && !request.completed);
        executor.get(0).run();
        assertTrue(request.completed);
    }

    @Test
    public void collectionJobs() {
        var queue = new CaptureQueue();
        PendingCapture a = new PendingCapture(null), b = new PendingCapture(null);
        queue.inFlight.addAll(List.of(a, b));
        // Operation 1 is expected to remove only the given capture from the in-flight list.
        run(1, queue, a);
        assertEquals(List.of(b), queue.inFlight);
        var registry = new ListenerRegistry();
        Listener l1 = new Listener() {}, l2 = new Listener() {};
        // Operations 3 and 26 add in call order; operation 22 removes only the given callback.
        run(3, registry, l1, l2);
        assertEquals(List.of(l1, l2), registry.listeners);
        var tracker = new sessionstate.SessionStateTracker();
        sessioncallbacks.SessionCallbacks.Callback c1 = h -> {}, c2 = h -> {};
        tracker.callbacks.addAll(List.of(c1, c2));
        run(22, tracker, c1);
        assertEquals(List.of(c2), tracker.callbacks);
        var frames = new FrameQueue();
        PendingFrame f1 = new PendingFrame(), f2 = new PendingFrame();
        run(26, frames, f1, f2);
        assertEquals(List.of(f1, f2), List.copyOf(frames.frames));
    }

    @Test
    public void notifyJobs() {
        var source = new EventSource() {};
        var state = new SurfaceState();
        var value = new androidx.camera.core.e_2();
        androidx.camera.core.f_2 callback = () -> got.add(1);
        var surface = new Surface(new SurfaceTexture(false));
        // Operation 4 hands the consumer a SourceResult wrapping the source; operations 23 and 25
        // pass the state and the value to the observer.
        run(4, source, new AtomicReference<ValueConsumer>(got::add));
        run(23, state, (Observable.Observer) got::add);
        run(25, value, (Observable.Observer) got::add);
        // Two runs, with the callback and then with null; the assertions below expect three 1s
        // from the callback ahead of the surface result at index 6.
        run(24, callback, callback, null);
        run(-1, (ValueConsumer) got::add, surface);
        assertSame(source, ((SourceResult) got.get(0)).source);
        assertEquals(List.of(state, value, 1, 1, 1), got.subList(1, 6));
        var result = (SurfaceResult) got.get(6);
        // The surface result is expected with code 4 and the very surface passed in.
        assertTrue(result.code == 4 && result.surface == surface);
        var signIn = new io.flutter.plugins.googlesignin.a_2.a_3();
        var account = new signin.AccountResult();
        // Operation 17 is expected to store the account on the sign-in object.
        run(17, signIn, account);
        assertSame(account, signIn.result);
    }

    @Test
    public void deleteApp() {
        var cache = firebasecore.CoreRegistry.cache;
        cache.put("a", new firebaseapp.AppInstance("a"));
        cache.put("b", new firebaseapp.AppInstance("b"));
        // Deleting a twice: the first run completes t1 and removes a from the cache, the second
        // fails t2 with IllegalStateException, and b stays.
        run(5, "a", t1, t2);
        assertTrue(t1.getTask().isSuccessful() && t2.getTask().getException() instanceof IllegalStateException);
        assertEquals(Set.of("b"), cache.keySet());
    }

    @Test
    public void subscribeTopic() throws Exception {
        // Subscriptions run off the main thread, and both topics end up in the messaging
        // instance's set.
        runOff(6, Map.of("topic", "news"), t1);
        runOff(6, Map.of("topic", "sport"), new TaskCompletionSource<>());
        // A map without a topic key fails its task with NullPointerException.
        run(6, Map.of(), t2);
        assertTrue(t1.getTask().isSuccessful() && t2.getTask().getException() instanceof NullPointerException);
        assertEquals(Set.of("news", "sport"), com.google.firebase.messaging.FirebaseMessaging.getInstance().topics);
    }

    @Test
    public void provideOnce() {
        var provider = new components.DeferredProvider(got::add);
        var value = new inject.ValueProvider() {};
        // The provider is expected to forward the first value to its consumer and reject a second
        // with IllegalStateException.
        run(7, provider, value);
        assertEquals(List.of(value), got);
        assertThrows(IllegalStateException.class, () -> run(7, provider, value));
    }

    /**
     * Registers a listener as if a listen had already happened: a view on the target, the query in
     * the target's list only once, the target in the remote store, and the listener in its query's
     * group. Queries on the same target, like a and b on 7, share one remote target.
     */
    static QueryListener listen(ListenerManager m, String path, int target, boolean remote) {
        var q = new QueryKey(path);
        m.querySync.queryViews.put(q, new QueryView(target));
        var onTarget = m.querySync.queriesByTarget.computeIfAbsent(target, k -> new ArrayList<>());
        if (!onTarget.contains(q)) onTarget.add(q);
        m.querySync.remoteStore.listenTargets.put(target, path);
        var listener = new QueryListener(q, remote);
        m.queries.computeIfAbsent(q, k -> new ListenerManager.ListenerGroup()).listeners.add(listener);
        return listener;
    }

    @Test
    public void removeQueryListener() {
        var remote = new RemoteSync(null, null, null);
        var m = new ListenerManager(new QuerySync(remote));
        var client = new QueryClient(m);
        var a = listen(m, "a", 7, true);
        var b = listen(m, "b", 7, true);
        var local = listen(m, "e", 10, false);
        var c1 = listen(m, "c", 8, true);
        var c2 = listen(m, "c", 8, false);
        var d1 = listen(m, "d", 9, true);
        listen(m, "d", 9, true);
        // Local listen and watch end; target 7's watch stops with its last query.
        run(8, client, a);
        // b still uses target 7, so that target's remote listen survives.
        assertTrue(remote.listenTargets.containsKey(7));
        // Then: local listen only; watch only; no action; an unknown query.
        run(8, client, b, local, c1, d1, new QueryListener(new QueryKey("z"), true));
        // Afterwards c keeps only c2 and d keeps one of its two listeners; only c and d keep
        // groups and views, and the remote store keeps 9 and 10 but not 7 or 8.
        assertEquals(List.of(c2), m.queries.get(c1.query).listeners);
        assertEquals(1, m.queries.get(d1.query).listeners.size());
        assertEquals(Set.of(c1.query, d1.query), m.queries.keySet());
        assertEquals(Set.of(c1.query, d1.query), m.querySync.queryViews.keySet());
        assertEquals(Set.of(9, 10), remote.listenTargets.keySet());
    }

    @Test
    public void remoteClient() {
        var stream = new BaseStream(null, null, null);
        // write requires Open, so the stream is opened by hand before operation 10.
        stream.state = StreamState.Open;
        var client = new remote.RemoteClient(stream);
        model.ChangeEvent e1 = new model.ChangeEvent(), e2 = new model.ChangeEvent();
        com.google.protobuf.h m1 = new com.google.protobuf.h(), m2 = new com.google.protobuf.h();
        // Operation 9 posts events and operation 10 writes messages, each kept in call order.
        run(9, client, e1, e2);
        run(10, client, m1, m2);
        assertEquals(List.of(e1, e2), List.copyOf(client.eventQueue.events));
        assertEquals(List.of(m1, m2), stream.sent);
    }

    @Test
    public void networkAndBackoff() {
        var cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkMonitor.Callback keep = new NetworkMonitor.Callback(), gone = new NetworkMonitor.Callback();
        cm.registerDefaultNetworkCallback(keep);
        cm.registerDefaultNetworkCallback(gone);
        // Operation 11 is expected to unregister only the callback passed, leaving keep
        // registered.
        run(11, new NetworkMonitor(cm), gone);
        assertEquals(Set.of(keep), shadowOf(cm).getNetworkCallbacks());
        var backoff = new backoff.Backoff(1, 2);
        long start = System.currentTimeMillis();
        // The task reads lastAttemptTime when it runs, and that value must be no earlier than
        // start, so the time is already set by then.
        run(12, backoff, (Runnable) () -> got.add(backoff.lastAttemptTime));
        assertTrue((long) got.get(0) >= start);
    }

    @Test
    public void scannerAnswers() {
        var events = new BarcodeEvents();
        // With no sink set, the error is expected to be dropped without throwing.
        run(13, events, "lost");
        events.eventSink = (code, message, details) -> got.add(code + ":" + message);
        run(13, events, "bad");
        var scanner = new BarcodeScanner();
        scanner.pendingResult = got::add;
        // Only the first list reaches pendingResult, as a map with keys in the order name, data;
        // the second run adds nothing to got.
        run(14, scanner, List.of("x", "y"), List.of("z"));
        assertEquals(List.of("MOBILE_SCANNER_BARCODE_ERROR:bad", Map.of("name", "barcode", "data", List.of("x", "y"))), got);
        assertEquals(List.of("name", "data"), List.copyOf(((Map<?, ?>) got.get(1)).keySet()));
    }

    @Test
    public void firestorePlugin() throws Exception {
        // Operation 15 on a live instance answers a list holding one null; on a terminated
        // instance it answers an error list whose code is ExecutionException.
        runOff(15, new GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp("one"), new v_2(new ArrayList<>(), got::add));
        FirebaseFirestore.getInstance("dead").terminated = true;
        runOff(15, new GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp("dead"), new v_2(new ArrayList<>(), got::add));
        assertEquals(Collections.singletonList(null), got.get(0));
        assertEquals("ExecutionException", ((List<?>) got.get(1)).get(0));
        var one = FirebaseFirestore.getInstance("one");
        var plugin = new FlutterFirebaseFirestorePlugin();
        plugin.listeners.put("l", "x");
        // Operation 16 is expected to complete t1, empty the instance cache and the plugin's
        // listeners, and terminate the cached instance.
        runOff(16, plugin, t1);
        assertTrue(t1.getTask().isSuccessful() && FlutterFirebaseFirestorePlugin.firestoreInstanceCache.isEmpty() && plugin.listeners.isEmpty() && one.terminated);
    }

    @Test
    public void cameraCallbacks() {
        CaptureControl.ResultListener done = r -> true, waiting = r -> false;
        var results = new CaptureControl.ResultListeners();
        results.listeners.addAll(List.of(done, waiting));
        // Listeners that return true are expected to be removed, and those that return false kept.
        run(18, results, (Object) null);
        assertEquals(Set.of(waiting), results.listeners);
        var repo = new SessionRepository();
        CaptureSession s1 = new CaptureSession(repo, got::add), s2 = new CaptureSession(repo, got::add);
        repo.activeSessions.addAll(List.of(s1, s2));
        repo.closingSessions.add(s1);
        var handle = new SessionHandle();
        // Closing s1 is expected to drop it from the active and closing sets, record the handle on
        // it and pass the handle to its callback, which puts the handle first in got.
        run(19, s1, handle);
        assertTrue(repo.activeSessions.equals(Set.of(s2)) && repo.closingSessions.isEmpty() && s1.closed == handle);
        // The wrapper is expected to forward onClosed to the wrapped callback.
        run(20, new device.StateCallbacks.Wrapper(new CameraDevice.StateCallback() {
            public void onOpened(CameraDevice d) {}
            public void onDisconnected(CameraDevice d) {}
            public void onError(CameraDevice d, int e) {}
            public void onClosed(CameraDevice d) { got.add("closed"); }
        }), (Object) null);
        assertEquals(List.of(handle, "closed"), got);
    }

    @Test
    public void scheduleProfileInstall() throws Exception {
        var written = new CompletableFuture<>();
        // The writer's result, and whether it ran off the main looper.
        androidx.profileinstaller.ProfileInstaller.EMPTY_DIAGNOSTICS = (result, data) -> written.complete(List.of(result, Looper.myLooper() == null));
        // Operation 21 is expected to schedule the profile write on the main looper instead of
        // writing at once.
        run(21, new androidx.profileinstaller.ProfileInstallerInitializer(), RuntimeEnvironment.getApplication());
        var main = shadowOf(Looper.getMainLooper());
        // At 4999 ms on the main looper's clock a task is still scheduled; after 1001 ms more, the
        // write must have run with the asserted result on a thread without a looper.
        main.idleFor(Duration.ofMillis(4999));
        assertNotEquals(Duration.ZERO, main.getNextScheduledTaskTime());
        main.idleFor(Duration.ofMillis(1001));
        assertEquals(List.of(1, true), written.get(5, TimeUnit.SECONDS));
    }
}
