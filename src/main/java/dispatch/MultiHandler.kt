/*
 * Routes several unrelated callbacks through one class whose immutable kind value selects
 * behaviour. Channel messages arrive in onMessage as argument lists. They are cast to typed
 * request values, paired with the reply callback and run on the cached thread pool of
 * FlutterFirebasePlugin, so onMessage returns before the work finishes. The create, reply and
 * remaining overrides each act alone and share no mutable state. The companion object holds
 * stateless helpers for sizes, hashes, parcels, option builders and strings.
 */
package dispatch

import runnables.IndexedRunnable

import components.ComponentCallback
import components.TransportContext

import webview.PigeonException

import graph.Node
import graph.NodePair

import tasks.TaskUtils
import messaging.ResultCallback
import messaging.MessageChannel.ChannelHandler
import messaging.MessageChannel.MessageHandler
import fetch.FetchTask
import results.ErrorReporter
import results.IndexedResult
import errors.ChannelErrors
import operations.OperationRunnable
import listeners.ListenerRunnable
import graphics.SurfaceCleanup
import handles.Handle
import model.Entry
import viewtools.ViewFilter
import persistence.Database

import android.database.Cursor
import android.graphics.SurfaceTexture
import android.os.Parcel
import android.view.Surface
import android.view.View

import androidx.datastore.preferences.protobuf.CodedOutputStream

import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.internal.mlkit_common.zzbk
import com.google.android.gms.internal.mlkit_common.zzbo
import com.google.android.gms.internal.mlkit_vision_common.zzae
import com.google.android.gms.internal.mlkit_vision_common.zzai
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.firestore.FirestoreRegistrar

import io.flutter.plugins.firebase.core.FlutterFirebasePlugin
import io.flutter.plugins.firebase.firestore.B_2
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore.DocumentReferenceRequest
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp
import io.flutter.plugins.firebase.firestore.m_2
import io.flutter.plugins.firebase.firestore.s_2
import io.flutter.plugins.firebase.firestore.t_2
import io.flutter.plugins.firebase.firestore.y_2

import java.util.concurrent.ScheduledExecutorService

import camera.FrameRequest
import camera.SurfacePreview

/**
 * One class serves several callback interfaces. The kind value picks the branch inside onMessage,
 * create and reply, while the other overrides ignore it.
 */
@Suppress("DEPRECATION")
class MultiHandler(
    val kind: Int,
) : ViewFilter.Condition,
    SurfacePreview.SurfaceSource,
    ComponentCallback,
    OnSuccessListener<Any?>,
    MessageHandler<Any?>,
    Continuation<Any?, Any?>,
    Database.Mapper,
    ChannelHandler {

    /**
     * Instances built through this constructor take their behaviour from kind alone.
     */
    constructor(value: Any?, kind: Int) : this(kind)

    override fun onMessage(
        message: Any?,
        reply: ResultCallback,
    ) {
        // Every branch follows the same order: make an empty result list, cast the message to its
        // argument list, read typed arguments by position, then queue a runnable holding a
        // callback that pairs that list with reply. A message that is not an ArrayList, or whose
        // elements have other types, throws ClassCastException on the calling thread before
        // anything is queued.
        when (kind) {
            // Kind 25 reads an app at index 0 and a field list at index 1, passing the list on as
            // List<*> without checking its element types.
            25 -> {
                val wrapped = ArrayList<Any?>()
                val args = message as ArrayList<*>
                val document = args[0] as FirestorePigeonFirebaseApp
                val fields = args[1] as List<*>
                val callback = s_2(wrapped, reply)
                FlutterFirebasePlugin.cachedThreadPool.execute(OperationRunnable(document, fields, callback, 8))
            }
            26 -> {
                val wrapped = ArrayList<Any?>()
                val args = message as ArrayList<*>
                val snapshot = args[0] as FirestorePigeonFirebaseApp
                // The integer is an ordinal into GeneratedAndroidFirebaseFirestore.k_2.values(). A
                // value outside that range throws ArrayIndexOutOfBoundsException.
                val metadataChanges = GeneratedAndroidFirebaseFirestore.k_2.values()[args[1] as Int]
                val callback = t_2(wrapped, reply)
                // ListenerRunnable receives the enum value, not the raw integer, so a bad ordinal
                // fails before the task is queued.
                FlutterFirebasePlugin.cachedThreadPool.execute(ListenerRunnable(snapshot, metadataChanges, callback, 7))
            }
            27 -> {
                val wrapped = ArrayList<Any?>()
                // Kind 27 needs only the app at index 0; any further elements are ignored.
                val document = (message as ArrayList<*>)[0] as FirestorePigeonFirebaseApp
                val callback = y_2(wrapped, reply)
                FlutterFirebasePlugin.cachedThreadPool.execute(IndexedRunnable(20, document, callback))
            }
            28 -> {
                val wrapped = ArrayList<Any?>()
                // Kind 28 carries a single Boolean; a null element fails the cast to the non-null
                // Boolean and throws here.
                val enabled = (message as ArrayList<*>)[0] as Boolean
                val callback = B_2(wrapped, reply)
                FlutterFirebasePlugin.cachedThreadPool.execute(FetchTask(20, enabled, callback))
            }

            else -> {
                // Any kind other than 25 to 28 lands here and expects an app at index 0 plus a
                // DocumentReferenceRequest at index 1.
                val wrapped = ArrayList<Any?>()
                val args = message as ArrayList<*>
                val document = args[0] as FirestorePigeonFirebaseApp
                val query = args[1] as DocumentReferenceRequest
                val callback = m_2(wrapped, reply)
                FlutterFirebasePlugin.cachedThreadPool.execute(OperationRunnable(document, query, callback, 7))
            }
        }
    }

    /**
     * A view matches exactly when View.hasFocus reports that it or one of its descendants holds
     * focus.
     */
    override fun matches(view: View): Boolean = view.hasFocus()


    /**
     * Kind 5 ignores the container and casts ExecutorsRegistrar.a.get() to
     * ScheduledExecutorService, throwing ClassCastException if it is not one. Kind 6 and every
     * other kind pass the container on, so an unexpected kind yields the FirestoreRegistrar result
     * without any error.
     */
    override fun create(container: TransportContext): Any = when (kind) {
        5 -> ExecutorsRegistrar.a.get() as ScheduledExecutorService
        6 -> TransportRegistrar.a(container)
        else -> FirestoreRegistrar.a(container)
    }


    override fun requestSurface(request: FrameRequest) {
        // Creating the texture with name 0 and detaching it at once leaves it unbound to any GL
        // context, so the consumer can attach it where needed.
        val surfaceTexture = SurfaceTexture(0)
        // Buffer size comes from the request resolution, for example 1280x720 buffers for a
        // 1280x720 request, and is set before any Surface wraps the texture.
        surfaceTexture.setDefaultBufferSize(
            request.resolution.width,
            request.resolution.height,
        )
        surfaceTexture.detachFromGLContext()
        val surface = Surface(surfaceTexture)
        // SurfaceCleanup receives both the Surface and its SurfaceTexture, keeping the pair
        // together for whatever runs when the request is done with the surface.
        request.provide(
            surface,
            TaskUtils.executor(),
            SurfaceCleanup(0, surface, surfaceTexture),
        )
    }


    /**
     * Drops the finished task's value. Success maps to a new completed task with a null result,
     * and failure to a failed task carrying the same exception, so later steps see only the
     * outcome.
     */
    override fun then(task: Task<Any?>): Any? = if (task.isSuccessful) Tasks.forResult(null) else Tasks.forException(task.exception!!)


    /**
     * Returns true for a cursor with at least one row: a count of 0 gives false, 3 gives true. The
     * cursor is neither moved nor closed here.
     */
    override fun apply(cursor: Any?): Any = (cursor as Cursor).count > 0

    /**
     * Releases the handle delivered on success; any other result type throws ClassCastException.
     */
    override fun onSuccess(result: Any?) {
        (result as Handle).release()
    }

    // A list reply with more than one element carries an error (code, message, details);
    // any other non-list reply means the channel could not be reached.
    override fun reply(reply: Any?) {
        // The branches differ only in the channel name reported when the reply is not a list. A
        // list with one element or none counts as success and reports nothing. A reply of ["code",
        // "msg", null] reports a PigeonException with null details.
        when (kind) {
            7 -> {
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        ErrorReporter.failure(PigeonException(reply[0] as String, reply[1] as String, reply[2] as String?))
                    }
                } else {
                    ErrorReporter.failure(ChannelErrors.channelError("dev.flutter.pigeon.webview_flutter_android.CookieManager.pigeon_newInstance"))
                }
            }

            8 -> {
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        ErrorReporter.failure(PigeonException(reply[0] as String, reply[1] as String, reply[2] as String?))
                    }
                } else {
                    ErrorReporter.failure(ChannelErrors.channelError("dev.flutter.pigeon.webview_flutter_android.DownloadListener.onDownloadStart"))
                }
            }

            9 -> {
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        ErrorReporter.failure(PigeonException(reply[0] as String, reply[1] as String, reply[2] as String?))
                    }
                } else {
                    ErrorReporter.failure(ChannelErrors.channelError("dev.flutter.pigeon.webview_flutter_android.WebChromeClient.onProgressChanged"))
                }
            }

            10 -> {
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        ErrorReporter.failure(PigeonException(reply[0] as String, reply[1] as String, reply[2] as String?))
                    }
                } else {
                    ErrorReporter.failure(ChannelErrors.channelError("dev.flutter.pigeon.webview_flutter_android.WebChromeClient.onGeolocationPermissionsShowPrompt"))
                }
            }

            11 -> {
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        ErrorReporter.failure(PigeonException(reply[0] as String, reply[1] as String, reply[2] as String?))
                    }
                } else {
                    ErrorReporter.failure(ChannelErrors.channelError("dev.flutter.pigeon.webview_flutter_android.WebResourceError.pigeon_newInstance"))
                }
            }

            12 -> {
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        ErrorReporter.failure(PigeonException(reply[0] as String, reply[1] as String, reply[2] as String?))
                    }
                } else {
                    ErrorReporter.failure(ChannelErrors.channelError("dev.flutter.pigeon.webview_flutter_android.WebSettings.pigeon_newInstance"))
                }
            }

            13 -> {
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        ErrorReporter.failure(PigeonException(reply[0] as String, reply[1] as String, reply[2] as String?))
                    }
                } else {
                    ErrorReporter.failure(ChannelErrors.channelError("dev.flutter.pigeon.webview_flutter_android.WebView.pigeon_newInstance"))
                }
            }

            else -> {
                // Kinds other than 7 to 13, including those used by onMessage and create, report
                // under the onReceivedRequestErrorCompat channel name.
                if (reply is List<*>) {
                    if (reply.size > 1) {
                        ErrorReporter.failure(PigeonException(reply[0] as String, reply[1] as String, reply[2] as String?))
                    }
                } else {
                    ErrorReporter.failure(ChannelErrors.channelError("dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedRequestErrorCompat"))
                }
            }
        }
    }

    companion object {
        /**
         * Adds the varint length of a, with no field tag, to three other byte counts. For example,
         * a = 300 needs 2 bytes, so (300, 1, 2, 3) gives 8. A negative a is treated as unsigned
         * and counts as 5 bytes.
         */
        fun sumVarintSizes(
            a: Int,
            b: Int,
            c: Int,
            d: Int,
        ): Int = CodedOutputStream.computeUInt32SizeNoTag(a) + b + c + d

        /**
         * Performs one multiply-accumulate hashing step: base 1 and prime 31, with head hashing to
         * 5, give (1 + 5) * 31 = 186. Int arithmetic wraps on overflow instead of failing.
         */
        fun mixHash(
            head: Entry,
            base: Int,
            prime: Int,
        ): Int = (base + head.hashCode()) * prime

        fun readWrapper(parcel: Parcel): IObjectWrapper {
            // Reads one strong binder and wraps it, then recycles the parcel. Callers must read
            // any other fields first and must not touch the parcel afterwards.
            val result = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder())
            parcel.recycle()
            return result
        }

        fun buildOptions(flags: Int): zzbo {
            // Each call makes its own builder, passes flags to it and returns what it builds, so
            // results share no builder state.
            val builder = zzbk()
            builder.zza(flags)
            return builder.zzb()
        }

        fun buildVisionOptions(flags: Int): zzai {
            // Follows the same pattern as buildOptions, using the vision builder types.
            val builder = zzae()
            builder.zza(flags)
            return builder.zzb()
        }

        /**
         * Pairs the two nodes in the order given and forwards the optional thread count, null
         * included, to TaskUtils.combine.
         */
        fun createPairTask(
            first: Node,
            second: Node,
            threadCount: Int?,
        ): IndexedResult = TaskUtils.combine(NodePair(first, second), threadCount)

        /**
         * Appends in the order prefix, start, middle, end, so (3, 7, "[", "..") gives "[3..7".
         */
        fun joinWithInts(
            start: Int,
            end: Int,
            prefix: String,
            middle: String,
        ): String = StringBuilder(prefix)
            .append(start)
            .append(middle)
            .append(end)
            .toString()

        /**
         * Returns the builder itself, already holding the given text, so callers can keep
         * appending.
         */
        fun newBuilderWith(start: String): StringBuilder = StringBuilder()
            .append(start)

        /**
         * Returns the unfinished builder rather than a string: ("a", 1, "b", 2, "c") holds
         * "a1b2c".
         */
        fun concatMixed(
            prefix: String,
            a: Int,
            middle: String,
            b: Int,
            suffix: String,
        ): StringBuilder = StringBuilder(prefix)
            .append(a)
            .append(middle)
            .append(b)
            .append(suffix)
    }
}
