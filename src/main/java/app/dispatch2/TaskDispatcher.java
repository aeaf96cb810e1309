/*
 * Runs one deferred action chosen by an integer kind, casting payload to the type that kind
 * expects and acting on it once per run() call. The actions include closing and cancelling
 * resources, loading emoji font metadata for a registered callback, shutting down a sync client
 * and its RPC channel, an index backfill that reschedules itself, local database migration and
 * schema creation, stream state changes, and several single-call delegations. Every case returns
 * right after its action, so none falls through. Any throwable, checked or not, leaves run()
 * unchanged through sneakyThrow.
 */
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

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.emoji2.text.MetadataRepo;
import androidx.profileinstaller.ProfileInstaller;

import com.google.android.gms.tasks.Tasks;

import java.nio.MappedByteBuffer;
import java.util.AbstractMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

// Runs one deferred action on the payload; kind selects which.
public final class TaskDispatcher implements Runnable {
    /**
     * Selects the switch branch in run(); values 0 to 20 have their own case, and any other value
     * takes the default branch.
     */
    public final int kind;
    /**
     * Untyped on purpose of the switch: each kind casts it to a different type, so a payload that
     * does not match its kind fails with ClassCastException when run() executes, not at
     * construction.
     */
    public final Object payload;

    /**
     * Arguments come in the order payload, kind, which is the reverse of the field declarations.
     */
    public TaskDispatcher(Object payload, int kind) {
        this.payload = payload;
        this.kind = kind;
    }

    /**
     * Executes exactly one branch per call; the instance holds no state between calls, so running
     * it again repeats the same action.
     */
    @Override
    public void run() {
        try {
            switch (kind) {
                case 0: {
                    SchedulerContext ctx = (SchedulerContext) payload;
                    // Does not run the work inline but hands a GuardedTask built from the whole
                    // context, with selector 2, to the guard's execute.
                    ctx.guard.execute(new GuardedTask(ctx, 2));
                    return;
                }

                case 1: {
                    ResourceHandle handle = (ResourceHandle) payload;
                    handle.close();
                    return;
                }

                case 2: {
                    RegistrationTable table = (RegistrationTable) payload;
                    // A null map means nothing has been registered, so the loop is skipped and the
                    // case ends with no effect.
                    AbstractMap<?, Registration> registrations = table.registrations;
                    if (registrations != null) {
                        for (Registration registration : registrations.values()) {
                            Objects.requireNonNull(registration);
                            ThreadGuard.check();
                            // Each registration is cancelled first and only then marked cancelled,
                            // so the flag is never set on one whose cancel call threw.
                            registration.cancel();
                            registration.cancelled = true;
                        }
                    }
                    return;
                }

                case 3: {
                    FontRequestEmojiCompatConfig.FontRequestMetadataLoader loader = (FontRequestEmojiCompatConfig.FontRequestMetadataLoader) payload;
                    // With no callback registered there is nobody to notify, so the font fetch is
                    // skipped. The read uses mLock, the same lock that guards callback delivery.
                    synchronized (loader.mLock) {
                        if (loader.mCallback == null) {
                            return;
                        }
                    }
                    try {
                        // A non-zero result code is turned into an exception, which the catch
                        // below routes to the callback's onFailed instead of letting it escape
                        // run().
                        FontResult result = loader.retrieveFontInfo();
                        int code = result.resultCode;
                        if (code == 2) {
                            synchronized (loader.mLock) {
                            }
                        }
                        if (code != 0) {
                            throw new RuntimeException("fetchFonts result is not OK. (" + code + ")");
                        }
                        MetadataRepo metadata;
                        try {
                            // The two trace sections are nested, and each is closed in its own
                            // finally block, so the begin and end calls stay balanced even when
                            // parsing or file mapping throws.
                            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                            Objects.requireNonNull(loader.mFontProviderHelper);
                            Typeface typeface = TypefaceFactory.instance.fromFonts(loader.mContext, new FontResult[]{result}, Typeface.NORMAL);
                            MappedByteBuffer buf = FontFiles.map(loader.mContext, result.location);
                            // Both the mapped font file and the typeface are needed to build the
                            // metadata repo; if either is null, the load fails with an exception.
                            if (buf != null && typeface != null) {
                                try {
                                    Trace.beginSection("EmojiCompat.MetadataRepo.create");
                                    MetadataTable meta = MetadataParser.parse(buf);
                                    metadata = new MetadataRepo(typeface, meta);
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
                        // cleared since the first check; if it is now null, the loaded metadata is
                        // dropped.
                        synchronized (loader.mLock) {
                            EmojiCompat.MetadataRepoLoaderCallback cb = loader.mCallback;
                            if (cb != null) {
                                cb.onLoaded(metadata);
                            }
                        }
                        // cleanUp runs on both the success path and the failure path, so the
                        // loader releases its state whatever the outcome.
                        loader.cleanUp();
                    } catch (Throwable t) {
                        synchronized (loader.mLock) {
                            EmojiCompat.MetadataRepoLoaderCallback cb = loader.mCallback;
                            if (cb != null) {
                                cb.onFailed(t);
                            }
                        }
                        loader.cleanUp();
                    }
                    return;
                }

                case 4: {
                    WorkLoop.Trigger trigger = (WorkLoop.Trigger) payload;
                    WorkLoop loop = trigger.owner;
                    // Step is an inner class bound to this loop, so the posted step acts on the
                    // trigger's owner and not on some other loop.
                    loop.queue.post(loop.new Step());
                    return;
                }

                case 5: {
                    SyncClient client = (SyncClient) payload;
                    RemoteSync remote = client.remote;
                    Objects.requireNonNull(remote);
                    Logger.debug("RemoteStore", "Shutting down");
                    NetworkMonitor monitor = remote.monitor;
                    // The cleanup action is run and then set to null, so a second shutdown does
                    // not run it again.
                    if (monitor.cleanup != null) {
                        monitor.cleanup.run();
                        monitor.cleanup = null;
                    }
                    // Remote sync is disabled before disconnecting, and the channel is shut down
                    // afterwards, which keeps the connection from restarting during teardown.
                    remote.enabled = false;
                    remote.disconnect();
                    ChannelSource channelSource = remote.datastore.callProvider.channelSource;
                    shutdownChannel: {
                        RpcChannel channel;
                        try {
                            // Blocks until the channel task completes; if that task failed or the
                            // wait is interrupted, the labeled block is exited and shutdown
                            // continues without touching any channel.
                            channel = Tasks.await(channelSource.channelTask);
                        } catch (ExecutionException e) {
                            Logger.warn(ChannelProvider.class.getSimpleName(),
                                    "Channel is not initialized, shutdown will just do nothing. Channel initializing run into exception: %s",
                                    e);
                            break shutdownChannel;
                        } catch (InterruptedException e) {
                            Logger.warn(ChannelProvider.class.getSimpleName(),
                                    "Interrupted while retrieving the gRPC Managed Channel");
                            // Restores the interrupt flag that catching InterruptedException
                            // cleared, so code further up can still see the interruption.
                            Thread.currentThread().interrupt();
                            break shutdownChannel;
                        }
                        channel.shutdown();
                        try {
                            // Shutdown is escalated in two steps: a graceful wait of up to 1
                            // second, then shutdownNow with a wait of up to 60 seconds, and if
                            // that also times out only a warning is logged.
                            if (!channel.awaitTermination(1L, TimeUnit.SECONDS)) {
                                Logger.debug(ChannelProvider.class.getSimpleName(),
                                        "Unable to gracefully shutdown the gRPC ManagedChannel. Will attempt an immediate shutdown.");
                                channel.shutdownNow();
                                if (!channel.awaitTermination(60L, TimeUnit.SECONDS)) {
                                    Logger.warn(ChannelProvider.class.getSimpleName(),
                                            "Unable to forcefully shutdown the gRPC ManagedChannel.");
                                }
                            }
                        } catch (InterruptedException ie) {
                            channel.shutdownNow();
                            Logger.warn(ChannelProvider.class.getSimpleName(),
                                    "Interrupted while shutting down the gRPC Managed Channel");
                            Thread.currentThread().interrupt();
                        }
                    }
                    // Runs whether or not the channel could be shut down, so the connection state
                    // is reset and storage is closed in every case.
                    remote.onlineTracker.update(ConnectionState.UNKNOWN);
                    client.storage.shutdown();
                    CleanupScheduler gcScheduler = client.gcScheduler;
                    // Either scheduler may be null, and only the ones present are stopped.
                    if (gcScheduler != null) {
                        gcScheduler.stop();
                    }
                    IndexBuilder.Scheduler backfillScheduler = client.backfillScheduler;
                    if (backfillScheduler != null) {
                        backfillScheduler.stop();
                    }
                    return;
                }

                case 6: {
                    DeviceSession.StateWatcher watcher = (DeviceSession.StateWatcher) payload;
                    DeviceSession session = watcher.owner;
                    // A refresh happens only while the session is OPENED; in any other state the
                    // watcher does nothing.
                    if (session.state == DeviceSession.State.OPENED) {
                        session.refresh();
                    }
                    return;
                }

                case 7: {
                    IndexBuilder.Scheduler scheduler = (IndexBuilder.Scheduler) payload;
                    IndexBuilder builder = scheduler.owner;
                    // runTransaction returns the count of documents written; a null count fails
                    // requireNonNull before logging, and in that case the rescheduling below does
                    // not happen.
                    Integer docs = builder.database.runTransaction("Backfill Indexes", new BackfillTask(builder, 17));
                    Objects.requireNonNull(docs);
                    Logger.debug("IndexBackfiller", "Documents written: %s", docs);
                    // The scheduler reschedules itself with the same kind, so backfill repeats
                    // every backfillDelay. The handle is kept in scheduler.task so it can be
                    // cancelled.
                    scheduler.task = scheduler.queue.schedule(TaskQueue.TimerKind.INDEX_BACKFILL, IndexBuilder.backfillDelay, new TaskDispatcher(scheduler, 7));
                    return;
                }

                case 8: {
                    WorkerHolder holder = (WorkerHolder) payload;
                    holder.worker.start();
                    return;
                }

                case 9: {
                    MigrationRunner runner = (MigrationRunner) payload;
                    // A one-element array serves as a mutable holder that the row callback can
                    // write into while forEach visits each migration name.
                    Boolean[] done = new Boolean[]{false};
                    LocalDatabase db = runner.database;
                    db.query("SELECT migration_name FROM data_migrations").forEach(new RowCallback(done, 1));
                    if (done[0]) {
                        HashSet<String> uids = new HashSet<>();
                        // Try-with-resources closes the cursor even if reading a row throws; the
                        // set removes duplicate uids.
                        try (Cursor cursor = db.query("SELECT DISTINCT uid FROM mutation_queues").cursor()) {
                            while (cursor.moveToNext()) {
                                uids.add(cursor.getString(0));
                            }
                        }
                        for (String uid : uids) {
                            Account user = new Account(uid);
                            MutationLog mutations = db.mutationsFor(user, db.indexFor(user));
                            // Collects the keys touched by every mutation batch of this user, so
                            // that only the documents those batches affect are read and rebuilt.
                            Set keys = new HashSet<>();
                            for (BatchEntry batch : mutations.allBatches()) {
                                keys.addAll(batch.keys());
                            }
                            OverlayStore overlays = db.overlaysFor(user);
                            IndexStore index = db.indexFor(user);
                            DocumentView view = new DocumentView(db.documents, mutations, overlays, index);
                            view.rebuild(db.documents.getAll(keys));
                        }
                        // The migration row is deleted only after every user has been rebuilt; if
                        // a rebuild throws, the row stays and the migration runs again next time.
                        db.execute("DELETE FROM data_migrations WHERE migration_name = ?", "BUILD_OVERLAYS");
                    }
                    return;

                }

                case 10: {
                    SchemaUpgrade upgrade = (SchemaUpgrade) payload;
                    SQLiteDatabase db = upgrade.database;
                    // These CREATE statements have no IF NOT EXISTS, so running this upgrade
                    // against a database that already has these tables or indexes throws.
                    db.execSQL("CREATE TABLE targets (target_id INTEGER PRIMARY KEY, canonical_id TEXT, snapshot_version_seconds INTEGER, snapshot_version_nanos INTEGER, resume_token BLOB, last_listen_sequence_number INTEGER,target_proto BLOB)");
                    db.execSQL("CREATE INDEX query_targets ON targets (canonical_id, target_id)");
                    db.execSQL("CREATE TABLE target_globals (highest_target_id INTEGER, highest_listen_sequence_number INTEGER, last_remote_snapshot_version_seconds INTEGER, last_remote_snapshot_version_nanos INTEGER)");
                    db.execSQL("CREATE TABLE target_documents (target_id INTEGER, path TEXT, PRIMARY KEY (target_id, path))");
                    db.execSQL("CREATE INDEX document_targets ON target_documents (path, target_id)");
                    return;
                }

                case 11: {
                    BaseStream stream = (BaseStream) payload;
                    // The stream must still be in Backoff when the timer fires; it is moved to
                    // Initial before start() because start runs from that state, and the following
                    // check confirms it started.
                    Invariants.require("State should still be backoff but was %s", stream.state == StreamState.Backoff, stream.state);
                    stream.state = StreamState.Initial;
                    stream.start();
                    Invariants.require("Stream should have started", stream.isStarted());
                    return;
                }

                case 12: {
                    BaseStream.Callback callback = (BaseStream.Callback) payload;
                    BaseStream stream = callback.owner;
                    Logger.debug(stream.getClass().getSimpleName(), "(%x) Stream is open",
                            System.identityHashCode(stream));
                    stream.state = StreamState.Open;
                    // Opening a stream successfully resets the backoff, so the next failure starts
                    // again from the initial delay.
                    stream.backoff.reset();
                    // An idle timer is scheduled only if none exists yet, so repeated open
                    // callbacks do not stack timers.
                    if (stream.idleTimer == null) {
                        stream.idleTimer = stream.queue.schedule(stream.idleTimerKind, BaseStream.idleTimeout, new TimeoutTask(stream, 12));
                    }
                    return;
                }

                case 13: {
                    OnlineMonitor online = (OnlineMonitor) payload;
                    // The timeout handle is cleared first because this timer has already fired and
                    // must not be cancelled later as if it were still pending.
                    online.timeoutTask = null;
                    // Any transition away from UNKNOWN should have cancelled this timer, so
                    // reaching here in another state breaks an invariant.
                    Invariants.require("Timer should be canceled if we transitioned to a different state.",
                            online.state == ConnectionState.UNKNOWN);
                    online.report("Backend didn't respond within 10 seconds\n");
                    online.setState(ConnectionState.OFFLINE);
                    return;
                }

                case 14: {
                    ShrinkState shrink = (ShrinkState) payload;
                    // Only resets the scheduled flag; nothing else is run by this kind.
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
                    // Unchecked cast to LinkedHashSet, so attachments are detached from their
                    // hosts in the order they were inserted.
                    LinkedHashSet<Attachment> attachments = (LinkedHashSet<Attachment>) payload;
                    for (Attachment attachment : attachments) {
                        attachment.host().detach(attachment);
                    }
                    return;
                }

                case 18: {
                    CaptureFlow.Step step = (CaptureFlow.Step) payload;
                    Captures.release(step.target);
                    return;
                }

                case 19: {
                    Controller.Tick tick = (Controller.Tick) payload;
                    tick.fire();
                    return;
                }

                case 20: {
                    Context context = (Context) payload;
                    // Writes the profile with a SimpleExecutor built from 1, the empty diagnostics
                    // object and false as the last argument.
                    ProfileInstaller.writeProfile(context, new SimpleExecutor(1), ProfileInstaller.EMPTY_DIAGNOSTICS, false);
                    return;
                }

                default: {
                    // Every kind outside 0 to 20 falls here, so an unknown kind with a payload
                    // that is not a FontAttacher fails with ClassCastException.
                    FontAttacher attacher = (FontAttacher) payload;
                    attacher.owner.target.prefetchDefaultFontManager();
                    return;
                }
            }
        } catch (Throwable e) {
            // sneakyThrow never returns; the throw keyword is only there for the compiler, and the
            // original throwable leaves run() unwrapped even though Runnable declares no checked
            // exceptions.
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // T is inferred as an unchecked type at the call site, and erasure removes the cast, so a
        // checked exception is rethrown without being declared or wrapped.
        throw (T) t;
    }
}
