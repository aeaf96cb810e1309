/*
 * Adapts results and messages that pass between Firestore tasks, Flutter platform channels and
 * component registrars, with one class implementing several callback interfaces. The constructor's
 * `kind` code is the only state, and `then(task)`, `onMessage`, `create` and `reply` switch on it;
 * the other instance methods behave the same for every code. Channel messages are unpacked on the
 * calling thread and then handed to the plugin's cached thread pool, which replies later through
 * the wrapped callback. Channel replies are checked here and any error is passed to ErrorReporter.
 * The companion object holds stand-alone static helpers for integer sums, string building, bundle
 * timestamps and snapshot-builder setup.
 */
package app.firestore.util

import snapshots.DocumentHolder
import snapshots.DocumentSnapshotBuilder

import components.ComponentCallback
import components.TransportContext

import webview.PigeonException

import indexing.IndexedFunction
import indexing.IndexedSource

import results.ErrorReporter
import results.IndexedResult
import results.UnitValue

import timestamps.TimestampWriter
import tasks.TaskUtils
import documents.DocumentResult
import messaging.ResultCallback
import messaging.MessageChannel.ChannelHandler
import messaging.MessageChannel.MessageHandler
import fetch.FetchTask
import fetch.ResultMapper
import fetch.ResultWrapper
import settings.SettingsTask
import registrars.ComponentRegistrar
import listeners.ResultEvent
import listeners.ResultSource.ResultListener
import codecs.CodecHolder
import providers.ValueProvider
import messages.MessageValue
import errors.ChannelErrors

import android.os.Bundle

import androidx.camera.core.impl.m0_2
import androidx.camera.core.impl.n0_2

import com.google.android.gms.internal.ads.zzdo
import com.google.android.gms.internal.ads.zzgww
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzdj
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.firestore.FirebaseFirestoreException

import io.flutter.plugins.firebase.core.FlutterFirebasePlugin
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore.DocumentReferenceRequest
import io.flutter.plugins.firebase.firestore.GeneratedAndroidFirebaseFirestore.FirestorePigeonFirebaseApp
import io.flutter.plugins.firebase.firestore.o_2
import io.flutter.plugins.firebase.firestore.w_2

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.concurrent.ScheduledExecutorService

// Shared callback implementation; `kind` selects which behaviour a callback uses.
class PluginCallbackHandler(
    val kind: Int,
) : SuccessContinuation<Any?, Any?>, ResultListener, ComponentCallback, ChannelHandler,
    Continuation<Any?, Any?>, ComponentRegistrar, MessageHandler<Any?>, ValueProvider {

    /**
     * The source argument is dropped, so an instance made this way behaves exactly like one made
     * from its kind code alone.
     */
    constructor(source: Any?, kind: Int) : this(kind)

    /**
     * Ignores kind: the input must be a ResultWrapper, or the cast throws ClassCastException. The
     * mapped value comes back as an already completed task, so the next chained step runs without
     * waiting.
     */
    override fun then(o: Any?): Task<Any?> =
        Tasks.forResult(ResultMapper.fromWrapper(o as ResultWrapper))

    /**
     * For kind 16, reading task.result throws if the task failed or has not finished, so this must
     * only run as a continuation of a completed task. Every other kind returns -1 without reading
     * the task.
     */
    @Throws(FirebaseFirestoreException::class)
    override fun then(task: Task<Any?>): Any? {
        return when (kind) {
            16 -> (task.result as DocumentResult).run {
                // The three branches are exclusive: a found document is passed on unchanged, a
                // missing one becomes null, and any other state fails with UNAVAILABLE.
                if (isFound()) {
                    this
                } else if (isMissing()) {
                    null
                } else {
                    throw FirebaseFirestoreException(
                        "Failed to get document from cache. (However, this document may exist on the server. Run again without setting source to CACHE to attempt to retrieve the document from the server.)",
                        FirebaseFirestoreException.Code.UNAVAILABLE
                    )
                }
            }

            else -> -1
        }
    }

    /**
     * Only the cast runs: null or a String is accepted with no effect, and any other type throws
     * ClassCastException.
     */
    override fun accept(o: Any?) {
        o as String?
    }

    /**
     * Encodes a MessageValue into a fresh byte array with the shared codec; a non-MessageValue
     * input throws ClassCastException before anything is written.
     */
    override fun apply(o: Any?): Any? {
        val value = o as MessageValue
        val codec = CodecHolder.codec
        val byteArrayOutputStream = ByteArrayOutputStream()
        // An IOException is swallowed, so a partial byte array can come back with no sign of the
        // failure.
        try {
            codec.encode(byteArrayOutputStream, value)
        } catch (e: IOException) {
            // ignored; whatever was written so far is returned
        }
        return byteArrayOutputStream.toByteArray()
    }

    /**
     * Both branches only unpack arguments here and run the work on the cached thread pool, so this
     * returns before the request is served; the reply object holds the callback along with a list
     * that starts empty.
     */
    override fun onMessage(o: Any?, callback: ResultCallback?) {
        when (kind) {
            23 -> {
                val wrapped = ArrayList<Any?>()
                // The argument list must have at least one entry or indexing throws; a null entry
                // is allowed by the nullable cast.
                val request = (o as ArrayList<*>)[0] as FirestorePigeonFirebaseApp?
                val reply = w_2(wrapped, callback)
                // Kind 23 sends the app request to a FetchTask with code 19.
                FlutterFirebasePlugin.cachedThreadPool.execute(FetchTask(19, request, reply))
            }

            else -> {
                val wrapped = ArrayList<Any?>()
                // All kinds other than 23 need two entries: the app at index 0 and the document
                // reference request at index 1, either of which may be null.
                val args = o as ArrayList<*>
                val request = args[0] as FirestorePigeonFirebaseApp?
                val options = args[1] as DocumentReferenceRequest?
                val reply = o_2(wrapped, callback)
                FlutterFirebasePlugin.cachedThreadPool.execute(SettingsTask(options, request, reply, 8))
            }
        }
    }

    /**
     * Kind 4 returns the shared scheduled executor and ignores the container; every other kind
     * builds its result from the container through TransportRegistrar.
     */
    override fun create(container: TransportContext?): Any {
        when (kind) {
            4 -> return ExecutorsRegistrar.b.get() as ScheduledExecutorService
            else -> return TransportRegistrar.c(container)
        }
    }

    /**
     * Ignores every event.
     */
    override fun onResult(value: ResultEvent?) {}

    /**
     * Every kind follows the same rule: a reply that is not a list is reported as a channel error
     * naming that kind's channel, a list of more than one entry is reported as a PigeonException,
     * and an empty or one-entry list counts as success and reports nothing.
     */
    override fun reply(o: Any?) {
        when (kind) {
            // Kind 6 names the CustomViewCallback constructor channel.
            6 -> if (o !is List<*>) {
                ErrorReporter.failure(
                    ChannelErrors.channelError("dev.flutter.pigeon.webview_flutter_android.CustomViewCallback.pigeon_newInstance")
                )
                UnitValue.INSTANCE
            } else {
                // An error reply must hold at least three entries: code, message and nullable
                // details. For example listOf("c", "m", null) reports PigeonException("c", "m",
                // null).
                if (o.size > 1) {
                    ErrorReporter.failure(
                        PigeonException(
                            o[0] as String,
                            o[1] as String,
                            o[2] as String?
                        )
                    )
                }
                UnitValue.INSTANCE
            }

            7 -> if (o !is List<*>) {
                ErrorReporter.failure(
                    ChannelErrors.channelError("dev.flutter.pigeon.webview_flutter_android.FileChooserParams.pigeon_newInstance")
                )
                UnitValue.INSTANCE
            } else {
                if (o.size > 1) {
                    ErrorReporter.failure(
                        PigeonException(
                            o[0] as String,
                            o[1] as String,
                            o[2] as String?
                        )
                    )
                }
                UnitValue.INSTANCE
            }

            8 -> if (o !is List<*>) {
                ErrorReporter.failure(
                    ChannelErrors.channelError("dev.flutter.pigeon.webview_flutter_android.View.pigeon_newInstance")
                )
                UnitValue.INSTANCE
            } else {
                if (o.size > 1) {
                    ErrorReporter.failure(
                        PigeonException(
                            o[0] as String,
                            o[1] as String,
                            o[2] as String?
                        )
                    )
                }
                UnitValue.INSTANCE
            }

            9 -> if (o !is List<*>) {
                ErrorReporter.failure(
                    ChannelErrors.channelError("dev.flutter.pigeon.webview_flutter_android.WebChromeClient.pigeon_newInstance")
                )
                UnitValue.INSTANCE
            } else {
                if (o.size > 1) {
                    ErrorReporter.failure(
                        PigeonException(
                            o[0] as String,
                            o[1] as String,
                            o[2] as String?
                        )
                    )
                }
                UnitValue.INSTANCE
            }

            // Kind 10 reports under the onShowCustomView channel name.
            10 -> if (o !is List<*>) {
                ErrorReporter.failure(
                    ChannelErrors.channelError("dev.flutter.pigeon.webview_flutter_android.WebChromeClient.onShowCustomView")
                )
            } else {
                if (o.size > 1) {
                    ErrorReporter.failure(
                        PigeonException(
                            o[0] as String,
                            o[1] as String,
                            o[2] as String?
                        )
                    )
                }
            }

            11 -> if (o !is List<*>) {
                ErrorReporter.failure(
                    ChannelErrors.channelError("dev.flutter.pigeon.webview_flutter_android.WebResourceRequest.pigeon_newInstance")
                )
                UnitValue.INSTANCE
            } else {
                if (o.size > 1) {
                    ErrorReporter.failure(
                        PigeonException(
                            o[0] as String,
                            o[1] as String,
                            o[2] as String?
                        )
                    )
                }
                UnitValue.INSTANCE
            }

            12 -> if (o !is List<*>) {
                ErrorReporter.failure(
                    ChannelErrors.channelError("dev.flutter.pigeon.webview_flutter_android.WebViewClient.pigeon_newInstance")
                )
                UnitValue.INSTANCE
            } else {
                if (o.size > 1) {
                    ErrorReporter.failure(
                        PigeonException(
                            o[0] as String,
                            o[1] as String,
                            o[2] as String?
                        )
                    )
                }
                UnitValue.INSTANCE
            }

            else -> if (o !is List<*>) {
                // Codes outside 6 to 12 report under the WebViewClient request-error channel name.
                ErrorReporter.failure(
                    ChannelErrors.channelError("dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedRequestError")
                )
            } else {
                if (o.size > 1) {
                    ErrorReporter.failure(
                        PigeonException(
                            o[0] as String,
                            o[1] as String,
                            o[2] as String?
                        )
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Adds both offsets to zzdj.zzy(value); the sum is Int and wraps on overflow.
         */
        @JvmStatic
        fun sumWithOffsetAlt(value: Int, first: Int, second: Int): Int =
            zzdj.zzy(value) + first + second

        /**
         * Same shape as sumWithOffsetAlt but starts from zzgww.zzD(value).
         */
        @JvmStatic
        fun sumWithOffset(value: Int, first: Int, second: Int): Int =
            zzgww.zzD(value) + first + second

        /**
         * Multiplies before dividing, with truncating integer division: 7, 3, 2, 1 gives 21 / 2 =
         * 10, then 11. A zero divisor throws ArithmeticException, and a large product can overflow
         * before the division.
         */
        @JvmStatic
        fun scaleAndOffset(first: Int, second: Int, divisor: Int, offset: Int): Int =
            (first * second / divisor) + offset

        /**
         * Calls prepare and then validate on the holder's builder, in that order, and returns that
         * same builder.
         */
        @JvmStatic
        fun configureAndGet(holder: DocumentHolder): DocumentSnapshotBuilder =
            holder.snapshotBuilder().run {
                prepare()
                validate()
                this
            }

        /**
         * The builder receives the value n0_2.a builds from step and config, and the buffer grows
         * by exactly one entry, item.
         */
        @JvmStatic
        fun addToBuilderList(
            step: n0_2.b_2,
            config: n0_2.a_2,
            builder: m0_2,
            buffer: ArrayList<Any?>,
            item: m0_2,
        ): m0_2 {
            // a(...) runs before item is buffered, and the result is a new m0_2, not builder.
            return builder.run {
                a(n0_2.a(step, config))
                buffer.add(item)
                m0_2()
            }
        }

        /**
         * Delegates to TaskUtils.withIndex, passing the index inside a new IndexedFunction.
         */
        @JvmStatic
        fun wrapWithIndex(i: Int, task: IndexedSource): IndexedResult =
            TaskUtils.withIndex(task, IndexedFunction(i))

        /**
         * This mutates the caller's builder: "x" with 5 and "y" gives "x5y". A null text appends
         * the text "null".
         */
        @JvmStatic
        fun appendAndToString(builder: StringBuilder, number: Int, text: String?): String =
            builder.append(number).append(text).toString()

        /**
         * A fresh builder on every call; a null part appends "null", so null and "b" give "nullb".
         */
        @JvmStatic
        fun concatPair(prefix: String?, suffix: String?): StringBuilder =
            StringBuilder().append(prefix).append(suffix)

        /**
         * The start text seeds the builder and must be non-null; "a", null, "c" gives "anullc".
         */
        @JvmStatic
        fun concatTriple(start: String, middle: String?, end: String?): StringBuilder =
            StringBuilder(start).append(middle).append(end)

        /**
         * Writes milliseconds since the epoch as a long, replacing any value already stored under
         * the key.
         */
        @JvmStatic
        fun putCurrentTime(writer: TimestampWriter, bundle: Bundle, key: String?) {
            bundle.putLong(key, System.currentTimeMillis())
        }

        /**
         * The tag goes through unchanged as the first argument, and a null suffix appends the text
         * "null".
         */
        @JvmStatic
        fun reportError(suffix: String?, prefix: String, tag: String?) {
            // The message is prefix followed by suffix, e.g. prefix "at " and suffix "A.kt" give
            // "at A.kt".
            zzdo.zzf(
                tag,
                prefix + suffix
            )
        }
    }
}
