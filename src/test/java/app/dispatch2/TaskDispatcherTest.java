/*
 * Exercises TaskDispatcher, which takes a payload object and an integer kind and, when run,
 * performs the action that kind selects on that payload. Each test builds a payload, runs it
 * through the run helper, and then checks the side effects: values recorded in got, Robolectric
 * log entries, rows in an in-memory SQLite database, or scheduled futures. JUnit makes a fresh
 * instance for every test, so got and exec start empty each time. tearDown stops exec after each
 * test so its thread and any placeholder futures do not outlive that test.
 */
package app.dispatch2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static java.util.concurrent.TimeUnit.HOURS;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;

import android.content.Context;
import android.graphics.*;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.*;
import android.widget.*;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.emoji2.text.MetadataRepo;
import app.firestore.util.*;
import backoff.Backoff;
import device.*;
import events.*;
import logging.TaskQueue;
import network.*;
import route.Route;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import core.ConnectionState;
import core.SyncClient;
import io.grpc.ManagedChannel;
import io.grpc.inprocess.InProcessChannelBuilder;
import java.io.IOException;
import local.CleanupScheduler;
import local.IndexBuilder;
import local.LocalDatabase;
import local.MigrationRunner;
import local.SchemaUpgrade;
import org.junit.After;
import org.robolectric.shadows.ShadowLog;
import rpc.RpcChannel;

@RunWith(RobolectricTestRunner.class)
public class TaskDispatcherTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Records callback values in call order; assertions compare it with an exact expected list, so
     * the order in which callbacks add to it matters.
     */
    private final List<Object> got = new ArrayList<>();
    private final ScheduledExecutorService exec = Executors.newSingleThreadScheduledExecutor();

    @After
    public void tearDown() {
        // shutdownNow drops the hour-long placeholder tasks queued by pending, so the executor
        // thread can end.
        exec.shutdownNow();
    }

    /**
     * Gives a future an hour away that never fires during a test, so a test can later check
     * whether the code under test cancelled it or read its remaining delay.
     */
    private ScheduledFuture<?> pending() {
        return exec.schedule(() -> {}, 1, HOURS);
    }

    /**
     * Returns the first column of the first row as text; for example, COUNT(*) comes back as "3",
     * and group_concat over no rows gives null. Callers pass only aggregate queries without GROUP
     * BY, which always yield exactly one row.
     */
    private static String one(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            c.moveToNext();
            return c.getString(0);
        }
    }

    /**
     * Runs the dispatcher on the test thread, so any effect not deferred to a looper or executor
     * is visible as soon as it returns.
     */
    private static void run(Object payload, int kind) {
        new TaskDispatcher(payload, kind).run();
    }

    @Test
    public void guardedPassDispatchesEveryRoute() {
        Route r1 = new Route(), r2 = new Route();
        // Kind 0 must call dispatch with type 1 for each supplied route, in list order, and never
        // dispatchFlagged. The last argument runs work inline, so got is filled before the
        // assertion.
        run(new SchedulerContext(null, () -> List.of(r1, r2), new EventSink() {
            public void dispatchFlagged(Route evt, int flag, boolean force) {}
            public void dispatch(Route evt, int type) { got.add(evt); got.add(type); }
        }, Runnable::run), 0);
        assertEquals(List.of(r1, 1, r2, 1), got);
    }

    @Test
    public void cancelsRegistrationsKeepingThem() {
        ListenerRegistry reg = new ListenerRegistry();
        Listener l1 = new Listener() {}, l2 = new Listener() {}, l3 = new Listener() {};
        reg.listeners.addAll(List.of(l1, l2, l3));
        HashMap<String, Registration> map = new HashMap<>();
        map.put("a", new Registration(reg, l1));
        map.put("b", new Registration(reg, l2));
        // Kind 2 removes each registered listener from its registry and marks its registration
        // cancelled, yet leaves both map entries in place. l3 has no registration, so it stays.
        run(new RegistrationTable(map), 2);
        assertEquals(List.of(l3), reg.listeners);
        assertTrue(map.size() == 2 && map.get("a").cancelled && map.get("b").cancelled);
        // A table whose map is null must pass through kind 2 without throwing.
        run(new RegistrationTable(null), 2);
    }

    /**
     * Runs kind 3 on a loader for the given file. On success or failure, the repo or failure
     * message lands in got, and mCallback must be null afterwards in both cases.
     */
    private void loader(File font) {
        FontRequestEmojiCompatConfig.FontRequestMetadataLoader loader = new FontRequestEmojiCompatConfig.FontRequestMetadataLoader(ctx, new FontRequestEmojiCompatConfig.FontProviderHelper(font));
        loader.mCallback = new EmojiCompat.MetadataRepoLoaderCallback() {
            public void onFailed(Throwable error) { got.add(error.getMessage()); }
            public void onLoaded(MetadataRepo metadata) { got.add(metadata); }
        };
        run(loader, 3);
        assertNull(loader.mCallback);
    }

    @Test
    public void loadsEmojiMetadata() throws Exception {
        File font = new File(ctx.getFilesDir(), "emoji.ttf");
        // sfnt header, a cmap record, a meta record at 44 (4 bytes), then the meta table.
        ByteBuffer b = ByteBuffer.allocate(48).putInt(0x10000).putShort((short) 2).putShort((short) 0).putInt(0);
        b.putInt(0x636D6170).putInt(0).putInt(44).putInt(0);
        b.putInt(0x6D657461).putInt(0).putInt(44).putInt(4).put(new byte[]{7, 8, 9, 10});
        try (FileOutputStream out = new FileOutputStream(font)) {
            out.write(b.array());
        }
        loader(font);
        MetadataRepo repo = (MetadataRepo) got.get(0);
        assertNotNull(repo.typeface);
        // The metadata buffer must hold exactly the 4 meta bytes, starting with 7, so the loader
        // read the table at the recorded offset and length.
        assertEquals(4, repo.metadataList.data.remaining());
        assertEquals(7, repo.metadataList.data.get(0));
        got.clear();
        // A missing file makes the provider report code 1, giving the first failure message.
        loader(new File(ctx.getFilesDir(), "missing.ttf"));
        // A directory exists, so fetching reports success, but opening it fails with the second
        // message.
        File dir = new File(ctx.getFilesDir(), "dir.ttf");
        dir.mkdirs();
        loader(dir);
        assertEquals(List.of("fetchFonts result is not OK. (1)", "Unable to open file."), got);
    }

    @Test
    public void workLoopPostsNextStep() {
        work.WorkLoop loop = new work.WorkLoop(new Handler(Looper.getMainLooper()));
        loop.pending.add(() -> got.add(1));
        loop.pending.add(() -> got.add(2));
        // Kind 4 posts to the loop's main-looper handler instead of running inline, so nothing has
        // run yet.
        run(new work.WorkLoop.Trigger(loop), 4);
        assertTrue(got.isEmpty());
        // Idling runs only the first pending step and removes it, leaving one queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(1), got);
        assertEquals(1, loop.pending.size());
    }

    @Test
    public void refreshesOnlyOpenedSessionAndDetaches() {
        DeviceSession s = new DeviceSession();
        Attachment a = new Attachment(s), b = new Attachment(s), c = new Attachment(s);
        s.attachments.addAll(List.of(a, b, c));
        // While the session is not OPENED, kind 6 must leave active empty.
        run(new DeviceSession.StateWatcher(s), 6);
        assertTrue(s.active.isEmpty());
        s.state = DeviceSession.State.OPENED;
        run(new DeviceSession.StateWatcher(s), 6);
        assertEquals(List.of(a, b, c), s.active);
        // Kind 17 takes a set of attachments and detaches each from its session's list, leaving
        // only c.
        run(new LinkedHashSet<>(List.of(a, b)), 17);
        assertEquals(List.of(c), s.attachments);
    }

    @Test
    public void streamTimers() throws Exception {
        // This test has its own executor because it shuts that executor down to see what the
        // queued timer does.
        ScheduledExecutorService exec = Executors.newSingleThreadScheduledExecutor();
        BaseStream st = new BaseStream(new Backoff(10, 100), new TaskQueue(exec), TaskQueue.TimerKind.STREAM_IDLE);
        st.state = StreamState.Backoff;
        run(st, 11);
        assertTrue(st.isStarted() && st.state == StreamState.Starting);
        // Once the stream is Starting, running kind 11 again must throw IllegalStateException.
        assertThrows(IllegalStateException.class, () -> run(st, 11));
        // Setting the delay to 80 makes the reset to 10, the first Backoff argument, visible after
        // the callback.
        st.backoff.currentDelayMs = 80;
        // With a 300 ms idle timeout, the idle timer fires well inside the 5 second wait below.
        // The static field is set back to 60000 at the end so other tests see the default.
        BaseStream.idleTimeout = 300;
        run(new BaseStream.Callback(st), 12);
        ScheduledFuture<?> timer = st.idleTimer;
        // A second callback on an open stream must keep the same idle timer rather than schedule
        // another.
        run(new BaseStream.Callback(st), 12);
        assertTrue(st.state == StreamState.Open && st.backoff.currentDelayMs == 10 && st.idleTimer == timer);
        // By default, shutdown still runs delayed tasks already queued. awaitTermination therefore
        // returns only after the idle timer fires, and that timer must close the stream to Initial
        // and clear idleTimer.
        exec.shutdown();
        assertTrue(exec.awaitTermination(5, TimeUnit.SECONDS));
        assertTrue(st.state == StreamState.Initial && st.idleTimer == null);
        BaseStream.idleTimeout = 60_000;
    }

    @Test
    public void inflatesIntoParent() {
        FrameLayout parent = new FrameLayout(ctx);
        // Kind 15 inflates the layout into parent; the root of simple_list_item_1 is a TextView.
        run(new views.Inflater(parent, android.R.layout.simple_list_item_1), 15);
        assertTrue(parent.getChildAt(0) instanceof TextView);
    }

    @Test
    public void simpleKinds() throws Exception {
        boolean[] closed = {false};
        run(new resource.ResourceHandle(() -> closed[0] = true), 1);
        assertTrue(closed[0]);
        CountDownLatch started = new CountDownLatch(1);
        // Kind 8 must start the held thread; the latch proves it ran.
        run(new local.WorkerHolder(new Thread(started::countDown)), 8);
        assertTrue(started.await(5, TimeUnit.SECONDS));
        layout.ShrinkState shrink = new layout.ShrinkState();
        shrink.scheduled = true;
        run(shrink, 14);
        assertFalse(shrink.scheduled);
        Canvas canvas = new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // Kind 16 must call the view's onDraw with exactly the given canvas.
        run(new PendingDraw(new View(ctx) {
            protected void onDraw(Canvas c) { got.add(c); }
        }, canvas), 16);
        assertEquals(List.of(canvas), got);
        Surface surface = new Surface(new SurfaceTexture(0));
        run(new capture.CaptureFlow.Step(surface), 18);
        // Kind 18 must release the step's surface.
        assertFalse(surface.isValid());
        anim.Controller anim = new anim.Controller(SystemClock.uptimeMillis(), 100);
        // The paused main looper advances the uptime clock by 50 ms. For an animation started now
        // with a duration of 100, kind 19 must then compute 50 / 100 = 0.5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        run(anim.new Tick(), 19);
        assertEquals(0.5f, anim.fraction, 0.001f);
    }

    @Test
    public void writesProfileOnce() {
        // The diagnostics hook is static, so it is set back to null at the end.
        androidx.profileinstaller.ProfileInstaller.EMPTY_DIAGNOSTICS = (result, data) -> got.add(result);
        run(ctx, 20);
        assertTrue(new File(ctx.getFilesDir(), "profile.marker").exists());
        run(ctx, 20);
        // The first run of kind 20 must report result 1 and the second run result 2.
        assertEquals(List.of(1, 2), got);
        androidx.profileinstaller.ProfileInstaller.EMPTY_DIAGNOSTICS = null;
    }

    @Test
    public void defaultPrefetchesFontManager() {
        io.flutter.embedding.engine.FlutterEngine engine = new io.flutter.embedding.engine.FlutterEngine();
        // A kind not handled elsewhere, such as 99, takes the default path, which must load the
        // engine's font manager through FontAttacher.
        run(new text.FontAttacher(new text.FontAttacher.Owner(engine)), 99);
        assertTrue(engine.fontManagerLoaded);
    }

    @Test
    public void shutdownStopsEverythingAndOnlyLogsAFailedChannel() throws Exception {
        ExecutorService background = Executors.newSingleThreadExecutor();
        // Runs the shutdown once with a working channel and once with a channel task that fails.
        // The names differ so the two in-process channels do not collide.
        for (boolean fail : new boolean[]{false, true}) {
            ManagedChannel mc = InProcessChannelBuilder.forName("h2a-" + fail).directExecutor().build();
            Task<RpcChannel> task = fail ? Tasks.forException(new IOException("no channel")) : Tasks.forResult(new RpcChannel(mc));
            NetworkMonitor monitor = new NetworkMonitor(null);
            int[] cleanups = {0};
            monitor.cleanup = () -> cleanups[0]++;
            OnlineMonitor online = new OnlineMonitor();
            online.state = ConnectionState.OFFLINE;
            ScheduledFuture<?> timer = pending(), gcTask = pending(), backfillTask = pending();
            online.timeoutTask = timer;
            RemoteSync remote = new RemoteSync(monitor, new Datastore(new ChannelProvider(new ChannelSource(task))), online);
            remote.enabled = remote.connected = true;
            LocalDatabase db = new LocalDatabase(SQLiteDatabase.create(null));
            CleanupScheduler gc = new CleanupScheduler();
            gc.task = gcTask;
            IndexBuilder.Scheduler backfill = new IndexBuilder.Scheduler(new IndexBuilder(db), new TaskQueue(exec));
            backfill.task = backfillTask;

            // Kind 5 runs on another thread with a 10 second bound, so a hang fails the test
            // instead of blocking it.
            background.submit(new TaskDispatcher(new SyncClient(remote, db, gc, backfill), 5)).get(10, SECONDS);

            assertEquals(1, cleanups[0]);
            assertNull(monitor.cleanup);
            assertFalse(remote.enabled || remote.connected);
            // The channel must be terminated only when the channel task succeeded.
            assertEquals(!fail, mc.isTerminated());
            assertEquals(ConnectionState.UNKNOWN, online.state);
            assertTrue(timer.isCancelled() && gcTask.isCancelled() && backfillTask.isCancelled());
            assertFalse(db.db.isOpen());
            // A failed channel must be logged once under ChannelProvider, not thrown out of the
            // shutdown.
            assertEquals(fail ? 1 : 0, ShadowLog.getLogsForTag("ChannelProvider").size());
            // In the failing case nothing else shuts the channel down, so it is released here.
            mc.shutdownNow();
        }
        background.shutdown();
    }

    @Test
    public void backfillIndexesMissingDocumentsAndReschedules() {
        LocalDatabase db = new LocalDatabase(SQLiteDatabase.create(null));
        db.execute("INSERT INTO remote_documents VALUES (?, ?), (?, ?), (?, ?)", "a", "1", "b", "2", "c", "3");
        db.execute("INSERT INTO index_entries VALUES (?, ?)", "a", "1");
        IndexBuilder.Scheduler job = new IndexBuilder.Scheduler(new IndexBuilder(db), new TaskQueue(exec));

        // Three documents exist and a is already indexed with matching contents.
        run(job, 7);

        assertEquals("3", one(db.db, "SELECT COUNT(*) FROM index_entries e JOIN remote_documents d ON e.path = d.path AND e.value = d.contents"));
        // Only the two missing documents, b and c, count as written.
        assertEquals("Documents written: 2", ShadowLog.getLogsForTag("IndexBackfiller").get(0).msg);
        // The job must reschedule itself close to backfillDelay; 10 seconds of slack covers the
        // time elapsed since scheduling.
        assertTrue(job.task.getDelay(MILLISECONDS) > IndexBuilder.backfillDelay - 10_000);
    }

    @Test
    public void buildOverlaysMigrationRunsOnlyWithItsMarker() {
        LocalDatabase db = new LocalDatabase(SQLiteDatabase.create(null));
        db.execute("INSERT INTO remote_documents VALUES (?, ?), (?, ?), (?, ?)", "a", "a0", "b", "b0", "c", "c0");
        db.execute("INSERT INTO mutation_queues VALUES (?), (?)", "u1", "u2");
        db.execute("INSERT INTO mutations VALUES (?, 1, ?, ?), (?, 2, ?, ?), (?, 2, ?, NULL), (?, 1, ?, ?), (?, 1, ?, ?)",
                "u1", "a", "a1", "u1", "a", "a2", "u1", "b", "u2", "c", "c1", "u2", "b", "b0");
        MigrationRunner runner = new MigrationRunner(db);
        String overlays = "SELECT group_concat(uid || path || '=' || ifnull(contents, 'deleted')) FROM (SELECT * FROM document_overlays ORDER BY uid, path)";

        // Without the BUILD_OVERLAYS row in data_migrations, kind 9 must build no overlays.
        run(runner, 9);
        assertNull(one(db.db, overlays));

        db.execute("INSERT INTO data_migrations VALUES (?)", "BUILD_OVERLAYS");
        run(runner, 9);
        // For u1's path a, the row with 2 in the second column (a2) wins over the one with 1 (a1).
        // A NULL contents becomes deleted. u2's b row, whose contents equal the remote b0, yields
        // no overlay.
        assertEquals("u1a=a2,u1b=deleted,u2c=c1", one(db.db, overlays));
        // The marker is removed after the migration runs.
        assertEquals("0", one(db.db, "SELECT COUNT(*) FROM data_migrations"));
    }

    @Test
    public void createTargetTablesOnlyOnce() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        SchemaUpgrade upgrade = new SchemaUpgrade(db);
        run(upgrade, 10);
        assertEquals("5", one(db, "SELECT COUNT(*) FROM sqlite_master WHERE name IN ('targets', 'query_targets', 'target_globals', 'target_documents', 'document_targets')"));
        // A second upgrade of the same database must throw SQLiteException, because the tables
        // already exist.
        assertThrows(SQLiteException.class, () -> run(upgrade, 10));
    }

    @Test
    public void onlineTimerGoesOfflineOnlyFromUnknown() {
        OnlineMonitor online = new OnlineMonitor();
        online.timeoutTask = pending();
        // From a fresh monitor, kind 13 must clear the timeout task, go OFFLINE and log once.
        run(online, 13);
        assertNull(online.timeoutTask);
        assertEquals(ConnectionState.OFFLINE, online.state);
        assertEquals(1, ShadowLog.getLogsForTag("OnlineMonitor").size());
        // Once the monitor is OFFLINE, running kind 13 again must throw IllegalStateException.
        assertThrows(IllegalStateException.class, () -> run(online, 13));
    }
}
