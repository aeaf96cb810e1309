package app.dispatch2;

import app.dispatch.BackfillTask;
import app.dispatch.GuardedTask;
import app.dispatch.TimeoutTask;

import app.firestore.util.Registration;
import app.firestore.util.RegistrationTable;

import anim.Controller;

import auth.Account;

import capture.CaptureFlow;
import capture.Captures;

import checks.Invariants;

import core.ConnectionState;
import core.SyncClient;

import device.Attachment;
import device.DeviceSession;
import device.PendingDraw;

import emojidata.MetadataParser;

import exec.SimpleExecutor;

import fontprovider.FontResult;

import layout.ShrinkState;

import local.CleanupScheduler;
import local.DocumentView;
import local.IndexBuilder;
import local.IndexStore;
import local.LocalDatabase;
import local.MigrationRunner;
import local.MutationLog;
import local.OverlayStore;
import local.RowCallback;
import local.SchemaUpgrade;
import local.SqlMutationLog;
import local.WorkerHolder;

import logging.Logger;
import logging.TaskQueue;

import metadata.MetadataTable;

import model.BatchEntry;

import network.BaseStream;
import network.ChannelProvider;
import network.ChannelSource;
import network.NetworkMonitor;
import network.OnlineMonitor;
import network.RemoteSync;
import network.StreamState;

import resource.ResourceHandle;

import rpc.RpcChannel;

import text.FontAttacher;

import threads.ThreadGuard;

import typeface.FontFiles;
import typeface.TypefaceFactory;

import views.Inflater;

import work.WorkLoop;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Trace;

import com.google.android.gms.tasks.Tasks;

import java.nio.MappedByteBuffer;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

// Runs one deferred action on the payload; kind selects which.
public final class TaskDispatcher implements Runnable {
    /**
     * Any value outside 0 to 20 falls to the default branch, which expects a FontAttacher payload.
     */
    public final int kind;
    public final Object payload;

    /**
     * The payload must have the type its kind casts to; a mismatch fails with ClassCastException
     * when run() executes.
     */
    public TaskDispatcher(Object payload, int kind) {
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Every throwable, checked or not, leaves run() unchanged through sneakyThrow.
        try {
            switch (kind) {
                case 0: {
                    SchedulerContext ctx = (SchedulerContext) payload;
                    // Fails fast with NullPointerException on a null payload, before anything is
                    // queued.
                    ctx.getClass();
                    GuardedTask ev = new GuardedTask(ctx, 2);
                    ctx.sink.execute(ev);
                    return;
                }

                case 1: {
                    ResourceHandle handle = (ResourceHandle) payload;
                    handle.close();
                    return;
                }

                case 2: {
                    RegistrationTable store = (RegistrationTable) payload;
                    AbstractMap clients = store.registrations;
                    // A null map means there is nothing to cancel; entries are marked cancelled
                    // but stay in the map.
                    if (clients != null) {
                        for (Registration client : (Collection<Registration>) clients.values()) {
                            client.getClass();
                            ThreadGuard.check();
                            client.cancel();
                            client.cancelled = true;
                        }
                    }
                    return;
                }

                case 3: {
                    androidx.emoji2.text.f_2.b_2 loader = (androidx.emoji2.text.f_2.b_2) payload;
                    // With no callback registered there is nobody to notify, so the font fetch is
                    // skipped. The read uses lock d, the same lock that guards callback delivery.
                    synchronized (loader.d) {
                        if (loader.h == null) {
                            return;
                        }
                    }
                    try {
                        FontResult result = loader.c();
                        int code = result.resultCode;
                        if (code == 2) {
                            synchronized (loader.d) {
                            }
                        }
                        // Any non-zero code becomes a RuntimeException, which the catch below
                        // delivers to the callback's failure method.
                        if (code != 0) {
                            throw new RuntimeException("fetchFonts result is not OK. (" + code + ")");
                        }
                        androidx.emoji2.text.g_2 metadata;
                        try {
                            // Each beginSection is paired with an endSection in a finally block,
                            // so an exception cannot leave a trace section open.
                            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                            androidx.emoji2.text.f_2.a_2 fetcher = loader.c;
                            Context ctx = loader.a;
                            fetcher.getClass();
                            Typeface typeface = TypefaceFactory.instance.fromFonts(ctx, new FontResult[]{result}, 0);
                            MappedByteBuffer buf = FontFiles.map(loader.a, result.location);
                            // Both the mapped buffer and the typeface are required; if either is
                            // null, the failure reaches the callback as "Unable to open file."
                            if (buf != null && typeface != null) {
                                try {
                                    Trace.beginSection("EmojiCompat.MetadataRepo.create");
                                    MetadataTable meta = MetadataParser.parse(buf);
                                    metadata = new androidx.emoji2.text.g_2(typeface, meta);
                                } finally {
                                    Trace.endSection();
                                }
                            } else {
                                throw new RuntimeException("Unable to open file.");
                            }
                        } finally {
                            Trace.endSection();
                        }
                        // The callback is read again under the lock because it may have been
                        // cleared during the fetch; if it is null, the metadata is dropped.
                        synchronized (loader.d) {
                            androidx.emoji2.text.c_2.g_2 cb = loader.h;
                            if (cb != null) {
                                cb.b(metadata);
                            }
                        }
                        loader.b();
                    } catch (Throwable t) {
                        synchronized (loader.d) {
                            androidx.emoji2.text.c_2.g_2 cb = loader.h;
                            if (cb != null) {
                                cb.a(t);
                            }
                        }
                        loader.b();
                    }
                    return;
                }

                case 4: {
                    WorkLoop.Trigger connect = (WorkLoop.Trigger) payload;
                    WorkLoop outer = connect.owner;
                    // The step is posted to the owner's queue rather than run inline.
                    outer.queue.post(outer.new Step());
                    return;
                }

                case 5: {
                    SyncClient shutdown = (SyncClient) payload;
                    RemoteSync remote = shutdown.remote;
                    remote.getClass();
                    Logger.debug("RemoteStore", "Shutting down");
                    NetworkMonitor async = remote.monitor;
                    // The cleanup hook runs at most once; clearing it keeps a repeated shutdown
                    // from running it again.
                    if (async.cleanup != null) {
                        async.cleanup.run();
                        async.cleanup = null;
                    }
                    remote.enabled = false;
                    remote.disconnect();
                    ChannelSource channel = remote.datastore.callProvider.channelSource;
                    channel.getClass();
                    shutdownChannel: {
                        RpcChannel ch;
                        try {
                            // This blocks until channel creation completes. Tasks.await must not
                            // be called on the main thread.
                            ch = Tasks.await(channel.channelTask);
                        } catch (ExecutionException e) {
                            Logger.warn(ChannelProvider.class.getSimpleName(),
                                    "Channel is not initialized, shutdown will just do nothing. Channel initializing run into exception: %s",
                                    new Object[]{e});
                            break shutdownChannel;
                        } catch (InterruptedException e) {
                            Logger.warn(ChannelProvider.class.getSimpleName(),
                                    "Interrupted while retrieving the gRPC Managed Channel");
                            // The interrupt flag is restored so callers further up can still see
                            // it.
                            Thread.currentThread().interrupt();
                            break shutdownChannel;
                        }
                        ch.shutdown();
                        try {
                            TimeUnit sec = TimeUnit.SECONDS;
                            // The graceful wait is 1 second, then a forced shutdown waits up to 60
                            // more, so this can block for about 61 seconds.
                            if (ch.awaitTermination(1L, sec)) {
                            } else {
                                Logger.debug(ChannelProvider.class.getSimpleName(),
                                        "Unable to gracefully shutdown the gRPC ManagedChannel. Will attempt an immediate shutdown.");
                                ch.shutdownNow();
                                if (!ch.awaitTermination(60L, sec)) {
                                    Logger.warn(ChannelProvider.class.getSimpleName(),
                                            "Unable to forcefully shutdown the gRPC ManagedChannel.");
                                }
                            }
                        } catch (InterruptedException ie) {
                            // An interrupt during either wait forces an immediate shutdown.
                            ch.shutdownNow();
                            Logger.warn(ChannelProvider.class.getSimpleName(),
                                    "Interrupted while shutting down the gRPC Managed Channel");
                            Thread.currentThread().interrupt();
                        }
                    }
                    // This runs whether or not the channel closed cleanly.
                    remote.onlineTracker.update(ConnectionState.UNKNOWN);
                    shutdown.storage.shutdown();
                    CleanupScheduler lm = shutdown.gcScheduler;
                    // Either scheduler may be null, so each is stopped only when present.
                    if (lm != null) {
                        lm.stop();
                    }
                    IndexBuilder.Scheduler backfill = shutdown.backfillScheduler;
                    if (backfill != null) {
                        backfill.stop();
                    }
                    return;
                }

                case 6: {
                    DeviceSession.StateWatcher dis = (DeviceSession.StateWatcher) payload;
                    DeviceSession.State state = dis.owner.state;
                    // Only an OPENED session is refreshed; in any other state the event is
                    // ignored.
                    if (state == DeviceSession.State.OPENED) {
                        dis.owner.refresh();
                    }
                    return;
                }

                case 7: {
                    IndexBuilder.Scheduler job = (IndexBuilder.Scheduler) payload;
                    IndexBuilder mgr = job.owner;
                    mgr.getClass();
                    // All backfill writes run in one transaction; the transaction must return a
                    // non-null Integer.
                    Integer docs = (Integer) mgr.database.runTransaction("Backfill Indexes", new BackfillTask(mgr, 17));
                    docs.getClass();
                    Logger.debug("IndexBackfiller", "Documents written: %s", new Object[]{docs});
                    long delay = IndexBuilder.backfillDelay;
                    TaskQueue.TimerKind cat = TaskQueue.TimerKind.INDEX_BACKFILL;
                    // The job reschedules itself with the same kind, so backfill repeats every
                    // backfillDelay. The handle is kept in job.task so it can be cancelled.
                    TaskDispatcher next = new TaskDispatcher(job, 7);
                    job.task = job.queue.schedule(cat, delay, next);
                    return;
                }

                case 8: {
                    WorkerHolder key = (WorkerHolder) payload;
                    key.worker.start();
                    return;
                }

                case 9: {
                    MigrationRunner loader = (MigrationRunner) payload;
                    // A one-element array lets the row callback write the result.
                    Boolean[] done = new Boolean[]{false};
                    LocalDatabase db = loader.database;
                    db.query("SELECT migration_name FROM data_migrations").forEach(new RowCallback(done, 1));
                    if (done[0].booleanValue()) {
                        // Using a set means each uid is processed once, even if it appears in
                        // several queues.
                        HashSet<String> uids = new HashSet<>();
                        Cursor cur = db.query("SELECT DISTINCT uid FROM mutation_queues").cursor();
                        try {
                            while (cur.moveToNext()) {
                                uids.add(cur.getString(0));
                            }
                        } catch (Throwable e) {
                            if (cur != null) {
                                try {
                                    cur.close();
                                } catch (Throwable closeError) {
                                    e.addSuppressed(closeError);
                                }
                            }
                            throw e;
                        }
                        cur.close();
                        for (String ns : uids) {
                            Account user = new Account(ns);
                            MutationLog read = db.mutationsFor(user, db.indexFor(user));
                            // This collects the keys touched by every batch of this user. Only
                            // those documents are passed to the rebuild.
                            Set keys = new HashSet<>();
                            for (BatchEntry mut : (ArrayList<BatchEntry>) (ArrayList) ((SqlMutationLog) read).allBatches()) {
                                keys.addAll(mut.keys());
                            }
                            OverlayStore mm = db.overlaysFor(user);
                            IndexStore ovm = db.indexFor(user);
                            DocumentView view = new DocumentView(db.documents, read, mm, ovm);
                            view.rebuild(db.documents.getAll(keys));
                        }
                        // The marker is deleted only after every user has been rebuilt. A failure
                        // earlier leaves it in place, so the migration runs again.
                        db.execute("DELETE FROM data_migrations WHERE migration_name = ?", "BUILD_OVERLAYS");
                    }
                    return;

                }

                case 10: {
                    SchemaUpgrade migrator = (SchemaUpgrade) payload;
                    SQLiteDatabase db = migrator.database;
                    // Plain CREATE TABLE throws if the table already exists, so this must run only
                    // once per database.
                    db.execSQL("CREATE TABLE targets (target_id INTEGER PRIMARY KEY, canonical_id TEXT, snapshot_version_seconds INTEGER, snapshot_version_nanos INTEGER, resume_token BLOB, last_listen_sequence_number INTEGER,target_proto BLOB)");
                    // This index supports lookups by canonical_id. document_targets below is
                    // indexed by path for the reverse lookup.
                    db.execSQL("CREATE INDEX query_targets ON targets (canonical_id, target_id)");
                    db.execSQL("CREATE TABLE target_globals (highest_target_id INTEGER, highest_listen_sequence_number INTEGER, last_remote_snapshot_version_seconds INTEGER, last_remote_snapshot_version_nanos INTEGER)");
                    db.execSQL("CREATE TABLE target_documents (target_id INTEGER, path TEXT, PRIMARY KEY (target_id, path))");
                    db.execSQL("CREATE INDEX document_targets ON target_documents (path, target_id)");
                    return;
                }

                case 11: {
                    BaseStream stream = (BaseStream) payload;
                    // The stream must still be in Backoff. If another transition happened first,
                    // the timer is stale and the invariant fails.
                    Invariants.require("State should still be backoff but was %s", stream.state == StreamState.Backoff, stream.state);
                    stream.state = StreamState.Initial;
                    stream.start();
                    Invariants.require("Stream should have started", stream.isStarted());
                    return;
                }

                case 12: {
                    BaseStream.Callback callback = (BaseStream.Callback) payload;
                    BaseStream st = callback.owner;
                    Logger.debug(st.getClass().getSimpleName(), "(%x) Stream is open",
                            System.identityHashCode(st));
                    st.state = StreamState.Open;
                    // Resetting the backoff means the next failure starts again from the initial
                    // delay.
                    st.backoff.reset();
                    // The idle timer is scheduled only if none is pending, which keeps two timers
                    // from running for one stream.
                    if (st.idleTimer == null) {
                        TimeoutTask task = new TimeoutTask(st, 12);
                        long timeout = BaseStream.idleTimeout;
                        st.idleTimer = st.queue.schedule(st.idleTimerKind, timeout, task);
                    }
                    return;
                }

                case 13: {
                    OnlineMonitor online = (OnlineMonitor) payload;
                    // This task is the running timer, so its handle is cleared before the state
                    // changes.
                    online.timeoutTask = null;
                    // The timer only fires while the state is still UNKNOWN; any other state means
                    // it should have been cancelled.
                    Invariants.require("Timer should be canceled if we transitioned to a different state.",
                            online.state == ConnectionState.UNKNOWN);
                    Locale locale = Locale.ENGLISH;
                    online.report("Backend didn't respond within 10 seconds\n");
                    online.setState(ConnectionState.OFFLINE);
                    return;
                }

                case 14: {
                    ShrinkState shrink = (ShrinkState) payload;
                    // Clearing the flag allows another pass to be scheduled.
                    shrink.scheduled = false;
                    return;
                }

                case 15: {
                    Inflater inflater = (Inflater) payload;
                    inflater.inflate();
                    return;
                }

                case 16: {
                    PendingDraw drawer = (PendingDraw) payload;
                    drawer.perform();
                    return;
                }

                case 17: {
                    LinkedHashSet<Attachment> set = (LinkedHashSet<Attachment>) payload;
                    // Attachments are detached in insertion order.
                    for (Attachment item : set) {
                        Attachment lin = (Attachment) item;
                        lin.host().detach(lin);
                    }
                    return;
                }

                case 18: {
                    CaptureFlow.Step dis = (CaptureFlow.Step) payload;
                    Captures.release(dis.target);
                    return;
                }

                case 19: {
                    Controller.Tick inner = (Controller.Tick) payload;
                    inner.fire();
                    return;
                }

                case 20: {
                    Context ctx = (Context) payload;
                    SimpleExecutor code = new SimpleExecutor(1);
                    androidx.profileinstaller.c_2.c_3 merged = androidx.profileinstaller.c_2.a;
                    androidx.profileinstaller.c_2.b(ctx, code, merged, false);
                    return;
                }

                default: {
                    FontAttacher attacher = (FontAttacher) payload;
                    attacher.owner.target.prefetchDefaultFontManager();
                    return;
                }
            }
        } catch (Throwable e) {
            // T is inferred as RuntimeException here, so checked exceptions escape run() without
            // being declared. The throw itself is never reached.
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The cast is unchecked and erased, so t is rethrown as it is. This method always throws.
        throw (T) t;
    }
}
