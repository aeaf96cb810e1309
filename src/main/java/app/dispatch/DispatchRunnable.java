/*
 * Packs a deferred action into an object that can be handed to an executor, handler or thread and
 * run later. The constructor stores an integer opcode and two operands. run() switches on the
 * opcode, casts target and argument to the types that branch expects, and performs one
 * self-contained step, such as delivering a camera capture, removing a query listener, deleting or
 * terminating a backend instance, or posting a delayed task. Instances share no state beyond the
 * objects passed in, so each creator must pair an opcode with operands of matching types. Opcode 0
 * builds a new instance with opcode 2, so one run can schedule another.
 */
package app.dispatch;

import android.content.Context;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.Observable;
import androidx.profileinstaller.ProfileInstallerInitializer;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;

import io.flutter.plugins.firebase.firestore.FlutterFirebaseFirestoreExtension;
import io.flutter.plugins.firebase.firestore.FlutterFirebaseFirestorePlugin;
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp;
import io.flutter.plugins.firebase.firestore.v_2;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import asserts.Assertions;
import backoff.Backoff;
import camera2.CaptureControl;
import camera2.CaptureSession;
import camera2.SessionHandle;
import camera2.SessionRepository;
import channels.EventStream;
import checks.StateChecks;
import collections.Maps;
import components.DeferredProvider;
import device.StateCallbacks;
import events.EventSource;
import events.Listener;
import events.ListenerRegistry;
import firebaseapp.AppInstance;
import functions.ValueConsumer;
import inject.Deferred;
import inject.ValueProvider;
import messaging.ResultCallback;
import model.ChangeEvent;
import network.NetworkMonitor;
import query.ListenerManager;
import query.QueryClient;
import query.QueryKey;
import query.QueryListener;
import query.QuerySync;
import query.QueryView;
import remote.RemoteClient;
import results.ErrorReporter;
import scanner.BarcodeEvents;
import scanner.BarcodeScanner;
import sessioncallbacks.SessionCallbacks;
import sessionstate.SessionStateTracker;
import signin.AccountResult;
import surface.PendingFrame;
import surface.SourceResult;
import surface.SurfaceResult;
import surface.SurfaceState;
import threading.Threads;
import tuples.IndexedResult;

/**
 * Runs one of several deferred actions; {@code opcode} selects the action and
 * {@code target} and {@code argument} are its operands.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Chooses the branch of run(). Values 0 to 26 have their own cases, and every other value,
     * including negatives, takes the default branch, which treats target as a ValueConsumer.
     */
    public final int opcode;
    /**
     * First operand, whose expected type depends on opcode: for example a CaptureListener for 0 or
     * an app name String for 5.
     */
    public final Object target;
    /**
     * Second operand, often the value handed to target or the completion source to settle; opcode
     * 24 is one branch that tolerates null here.
     */
    public final Object argument;

    /**
     * Stores the operands without checking them, so a type mismatch only surfaces as a
     * ClassCastException when run() casts them.
     */
    public DispatchRunnable(int opcode, Object target, Object argument) {
        this.opcode = opcode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (opcode) {
            case 0: {
                CaptureListener captureListener = (CaptureListener) target;
                PendingCapture capture = captureListener.pending;
                // The main-thread check runs before the aborted test, so it applies even when the
                // capture was abandoned.
                Threads.checkMainThread();
                // An aborted capture drops the image with no completion marked and no notice to
                // the request.
                if (capture.aborted) {
                    return;
                }
                // The final result may only follow the captured-image signal; if the captureState
                // future is not done yet, checkState is given false before markComplete can change
                // anything.
                StateChecks.checkState("onImageCaptured() must be called before onFinalResult()", capture.captureState.future.isDone());
                capture.markComplete();
                PictureRequest request = capture.request;
                // Completion is passed to the request's own executor as opcode 2, so onCompleted
                // runs on whatever thread that executor uses rather than here.
                request.getExecutor().execute(new DispatchRunnable(2, request, (ImageProxy) argument));
                return;
            }
            case 1: {
                CaptureQueue captureQueue = (CaptureQueue) target;
                captureQueue.inFlight.remove((PendingCapture) argument);
                return;
            }
            case 2: {
                PictureRequest request = (PictureRequest) target;
                ImageProxy image = (ImageProxy) argument;
                // onCompleted is called before the null check on the image, so a null image still
                // notifies the request and only then throws NullPointerException.
                request.onCompleted();
                Objects.requireNonNull(image);
                return;
            }
            case 3: {
                ListenerRegistry registry = (ListenerRegistry) target;
                registry.listeners.add((Listener) argument);
                return;
            }
            case 4: {
                EventSource source = (EventSource) target;
                ((ValueConsumer) ((AtomicReference) argument).get()).accept(new SourceResult(source));
                return;
            }
            case 5: {
                String appName = (String) target;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) argument;
                try {
                    // Any exception from the lookup or from setResult is caught below and settles
                    // the task exceptionally instead.
                    AppInstance app = AppInstance.getInstance(appName);
                    try {
                        // An IllegalStateException from delete() is swallowed here, so the task
                        // still completes with a null result in that case.
                        app.delete();
                    } catch (IllegalStateException unused) {
                    }
                    taskCompletionSource.setResult(null);
                    return;
                } catch (Exception e) {
                    taskCompletionSource.setException(e);
                    return;
                }
            }
            case 6: {
                Map map = (Map) target;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) argument;
                try {
                    FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
                    // The topic comes from the caller's map under the key topic; a missing entry
                    // makes requireNonNull throw, and the catch turns that into a failed task.
                    String topic = (String) map.get("topic");
                    Objects.requireNonNull(topic);
                    io.flutter.plugins.firebase.auth.g_2 continuation = new io.flutter.plugins.firebase.auth.g_2(topic, 10);
                    // Tasks.await blocks this thread until the subscription chain finishes, so
                    // this branch must run off the main thread; a failed subscription throws and
                    // is reported through the catch.
                    Tasks.await(firebaseMessaging.topicsSubscriberTask.onSuccessTask(continuation));
                    taskCompletionSource.setResult(null);
                    return;
                } catch (Exception e) {
                    taskCompletionSource.setException(e);
                    return;
                }
            }
            case 7: {
                DeferredProvider provider = (DeferredProvider) target;
                ValueProvider valueProvider = (ValueProvider) argument;
                // provide() is single-shot: once delegate is no longer EMPTY, a second call throws
                // before the handler is touched.
                if (provider.delegate != DeferredProvider.EMPTY) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                Deferred.Handler handler;
                // Taking the handler, clearing it and installing the delegate happen under the
                // provider's monitor, so other code that locks the provider sees them as one step.
                synchronized (provider) {
                    handler = provider.handler;
                    provider.handler = null;
                    provider.delegate = valueProvider;
                }
                // The handler is invoked after the lock is released, so the monitor is not held
                // during its callbacks.
                handler.handle(valueProvider);
                return;
            }
            case 8: {
                ListenerManager manager = ((QueryClient) target).listenerManager;
                QueryListener queryListener = (QueryListener) argument;
                QueryKey queryKey = queryListener.query;
                HashMap<QueryKey, ListenerManager.ListenerGroup> queries = manager.queries;
                ListenerManager.ListenerGroup group = queries.get(queryKey);
                // Starts as no action; it changes only when the removed listener leaves its group
                // empty or takes the group's last remote need with it.
                ListenerManager.RemovalAction action = ListenerManager.RemovalAction.NO_ACTION_REQUIRED;
                // An unknown query key means nothing is registered, so the branch returns without
                // touching querySync.
                if (group != null) {
                    ArrayList<QueryListener> listeners = group.listeners;
                    listeners.remove(queryListener);
                    if (listeners.isEmpty()) {
                        // The last listener for the query ends the whole local listen, and the
                        // watch is disconnected too if that listener needed a remote listen.
                        action = queryListener.needsRemoteListen() ? ListenerManager.RemovalAction.TERMINATE_LOCAL_LISTEN_AND_REQUIRE_WATCH_DISCONNECTION : ListenerManager.RemovalAction.TERMINATE_LOCAL_LISTEN_ONLY;
                    } else {
                        // The watch is only released when no remaining listener still needs it.
                        boolean remoteStillNeeded = false;
                        Iterator<QueryListener> it = listeners.iterator();
                        while (it.hasNext()) {
                            if (it.next().needsRemoteListen()) {
                                remoteStillNeeded = true;
                                break;
                            }
                        }
                        // For example, with two listeners where only the removed one needs a
                        // remote listen, the loop finds none left and the result is
                        // REQUIRE_WATCH_DISCONNECTION_ONLY; if the remaining one also needs it,
                        // NO_ACTION_REQUIRED stays.
                        if (!remoteStillNeeded && queryListener.needsRemoteListen()) {
                            action = ListenerManager.RemovalAction.REQUIRE_WATCH_DISCONNECTION_ONLY;
                        }
                    }
                    QuerySync querySync = manager.querySync;
                    switch (action) {
                        // Both terminate cases drop the query group before telling querySync, and
                        // pass true only when the remote watch must also stop.
                        case TERMINATE_LOCAL_LISTEN_AND_REQUIRE_WATCH_DISCONNECTION:
                            queries.remove(queryKey);
                            querySync.stopListening(queryKey, true);
                            return;
                        case TERMINATE_LOCAL_LISTEN_ONLY:
                            queries.remove(queryKey);
                            querySync.stopListening(queryKey, false);
                            return;
                        case REQUIRE_WATCH_DISCONNECTION_ONLY:
                            // Only the remote side is released here; the local group stays because
                            // other listeners still use it.
                            querySync.assertCallback("stopListeningToRemoteStore");
                            QueryView queryView = querySync.queryViews.get(queryKey);
                            Assertions.hardAssert("Trying to stop listening to a query not found", queryView != null);
                            int targetId = queryView.targetId;
                            // Several queries can share one target id. For queries A and B on
                            // target 7, removing A leaves [B] and nothing is sent; removing B
                            // empties the list and stopListen(7) runs.
                            List<QueryKey> targetQueries = querySync.queriesByTarget.get(targetId);
                            targetQueries.remove(queryKey);
                            if (targetQueries.isEmpty()) {
                                querySync.remoteStore.stopListen(targetId);
                                return;
                            }
                            return;
                        case NO_ACTION_REQUIRED:
                            return;
                        default:
                            return;
                    }
                }
                return;
            }
            case 9: {
                ((RemoteClient) target).eventQueue.post((ChangeEvent) argument);
                return;
            }
            case 10: {
                ((RemoteClient) target).stream.write((com.google.protobuf.h) argument);
                return;
            }
            case 11: {
                NetworkMonitor monitor = (NetworkMonitor) target;
                // Unregisters the callback from the system ConnectivityManager; it must be the
                // same callback object that was registered.
                monitor.connectivityManager.unregisterNetworkCallback((NetworkMonitor.Callback) argument);
                return;
            }
            case 12: {
                Backoff backoff = (Backoff) target;
                // The attempt time, in milliseconds since the epoch, is recorded before the action
                // runs, so a slow or throwing action still counts as an attempt made at its start.
                backoff.lastAttemptTime = new Date().getTime();
                ((Runnable) argument).run();
                return;
            }
            case 13: {
                EventStream.Output.Sink sink = ((BarcodeEvents) target).eventSink;
                // With no sink attached, the error is dropped rather than queued for a later
                // listener.
                if (sink == null) {
                    return;
                }
                sink.error("MOBILE_SCANNER_BARCODE_ERROR", (String) argument, null);
                return;
            }
            case 14: {
                BarcodeScanner barcodeScanner = (BarcodeScanner) target;
                ResultCallback resultCallback = barcodeScanner.pendingResult;
                // The pending callback receives a map with name set to barcode and the list under
                // data.
                if (resultCallback != null) {
                    resultCallback.success(Maps.mapOf(new IndexedResult<>("name", "barcode"), new IndexedResult<>("data", (List) argument)));
                }
                // Cleared whether or not a callback was waiting, so a later result finds nothing
                // to answer until a new request sets pendingResult.
                barcodeScanner.pendingResult = null;
                return;
            }
            case 15: {
                FirestorePigeonFirebaseApp request = (FirestorePigeonFirebaseApp) target;
                v_2 reply = (v_2) argument;
                try {
                    // Blocks until the chosen Firestore instance has no pending writes; the reply
                    // list then gets null inserted at index 0 before success is sent, and any
                    // exception goes to ErrorReporter with the same reply.
                    Tasks.await(FlutterFirebaseFirestorePlugin.getFirestoreFromPigeon(request).waitForPendingWrites());
                    ArrayList wrapped = reply.wrapped;
                    wrapped.add(0, null);
                    reply.callback.success(wrapped);
                    return;
                } catch (Exception e) {
                    ErrorReporter.report(reply, e);
                    return;
                }
            }
            case 16: {
                FlutterFirebaseFirestorePlugin plugin = (FlutterFirebaseFirestorePlugin) target;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) argument;
                try {
                    HashMap<FirebaseFirestore, FlutterFirebaseFirestoreExtension> instances = FlutterFirebaseFirestorePlugin.firestoreInstanceCache;
                    synchronized (instances) {
                        // Iterates over a copied list of entries, so removing from the cache
                        // inside the loop does not disturb iteration.
                        for (Map.Entry<FirebaseFirestore, FlutterFirebaseFirestoreExtension> entry : new ArrayList<>(instances.entrySet())) {
                            FirebaseFirestore firestore = entry.getKey();
                            // Each instance is terminated and awaited in turn while the cache lock
                            // is held, and is removed from the cache only after its terminate
                            // completes; a failure stops the loop and fails the task, leaving
                            // later instances cached.
                            Tasks.await(firestore.terminate());
                            synchronized (instances) {
                                FlutterFirebaseFirestoreExtension cached = instances.get(firestore);
                                if (cached != null) {
                                    instances.remove(firestore);
                                }
                            }
                        }
                    }
                    // Event listeners are removed only after every cached instance has terminated
                    // without error.
                    plugin.removeEventListeners();
                    taskCompletionSource.setResult(null);
                    return;
                } catch (Exception e) {
                    taskCompletionSource.setException(e);
                    return;
                }
            }
            case 17: {
                io.flutter.plugins.googlesignin.a_2.a_3 signInHandler = (io.flutter.plugins.googlesignin.a_2.a_3) target;
                signInHandler.c((AccountResult) argument);
                return;
            }
            case 18: {
                CaptureControl.ResultListeners resultListeners = (CaptureControl.ResultListeners) target;
                TotalCaptureResult totalCaptureResult = (TotalCaptureResult) argument;
                // Listeners that return true from onCaptureResult are done; they are collected
                // here and removed after the loop, so the listeners collection is not modified
                // while being iterated.
                HashSet<CaptureControl.ResultListener> finished = new HashSet<>();
                for (CaptureControl.ResultListener resultListener : resultListeners.listeners) {
                    if (resultListener.onCaptureResult(totalCaptureResult)) {
                        finished.add(resultListener);
                    }
                }
                if (!finished.isEmpty()) {
                    resultListeners.listeners.removeAll(finished);
                    return;
                }
                return;
            }
            case 19: {
                CaptureSession session = (CaptureSession) target;
                SessionHandle handle = (SessionHandle) argument;
                SessionRepository repository = session.repository;
                // The session leaves both the active and closing collections under the repository
                // lock before finishClose, so the repository no longer tracks it by the time the
                // state callback is told it finished.
                synchronized (repository.lock) {
                    repository.activeSessions.remove(session);
                    repository.closingSessions.remove(session);
                }
                session.finishClose(handle);
                Objects.requireNonNull(session.stateCallback);
                session.stateCallback.onSessionFinished(handle);
                return;
            }
            case 20: {
                CameraDevice cameraDevice = (CameraDevice) argument;
                ((StateCallbacks.Wrapper) target).callback.onClosed(cameraDevice);
                return;
            }
            case 21: {
                ProfileInstallerInitializer profileInstallerInitializer = (ProfileInstallerInitializer) target;
                Context context = (Context) argument;
                Objects.requireNonNull(profileInstallerInitializer);
                // From Android P (API 28), an async Handler on the main looper is created; older
                // versions fall back to a plain main-looper Handler.
                Handler handler = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? ProfileInstallerInitializer.Handler28Impl.createAsync(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                // The task runs after 5000 ms plus a random 0 to 999 ms; a draw of 250, for
                // example, gives a 5250 ms delay.
                int jitter = new Random().nextInt(1000);
                handler.postDelayed(new ContextTask(context, 15), jitter + 5000);
                return;
            }
            case 22: {
                SessionCallbacks.Callback sessionCallback = (SessionCallbacks.Callback) argument;
                ((SessionStateTracker) target).removeCallback(sessionCallback);
                return;
            }
            case 23: {
                SurfaceState surfaceState = (SurfaceState) target;
                // A null surface state throws here before the observer is called, so observers
                // never receive null.
                Objects.requireNonNull(surfaceState);
                Observable.Observer observer = (Observable.Observer) argument;
                observer.onNewData(surfaceState);
                return;
            }
            case 24: {
                androidx.camera.core.f_2 first = (androidx.camera.core.f_2) target;
                first.a();
                androidx.camera.core.f_2 second = (androidx.camera.core.f_2) argument;
                // The call on target always happens; the call on argument is skipped when argument
                // is null.
                if (second == null) {
                    return;
                }
                second.a();
                return;
            }
            case 25: {
                androidx.camera.core.e_2 value = (androidx.camera.core.e_2) target;
                // As in opcode 23, a null value throws before the observer sees it.
                Objects.requireNonNull(value);
                Observable.Observer observer = (Observable.Observer) argument;
                observer.onNewData(value);
                return;
            }
            case 26: {
                FrameQueue frameQueue = (FrameQueue) target;
                PendingFrame pendingFrame = (PendingFrame) argument;
                frameQueue.enqueue(pendingFrame);
                return;
            }
            default: {
                // Every opcode outside 0 to 26 lands here and passes the surface to the consumer,
                // wrapped in a SurfaceResult with code 4.
                ValueConsumer consumer = (ValueConsumer) target;
                consumer.accept(new SurfaceResult(4, (Surface) argument));
            }
        }
    }
}
