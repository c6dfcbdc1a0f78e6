/*
 * One class, h, implements many unrelated callback, adapter and store interfaces, and picks its
 * behaviour from the integer kind fixed at construction. Each interface method casts the shared
 * target field to the object that kind needs, so a method is only valid on an instance whose
 * constructor stored a matching target, and a wrong pairing fails with a ClassCastException. Media
 * loader callbacks branch on kind 7 to drive an RTSP source held in target. The preference methods
 * send kind 18 to an encrypted store and every other kind on to a nested store. The remaining
 * methods each serve a single target type: image format checks, MediaCodec input queuing, Mp4
 * WebVTT cue parsing, window insets, HLS track preparation, PDF opening and window-layout listener
 * registration.
 */
package androidx.emoji2.viewsintegration

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.media.AudioAttributes
import android.media.MediaCodec
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.media3.common.K
import androidx.media3.common.Z
import androidx.media3.common.s
import androidx.media3.common.util.n
import androidx.media3.common.util.u
import androidx.media3.exoplayer.ThreadHandler
import androidx.media3.exoplayer.mediacodec.m
import androidx.media3.exoplayer.rtsp.q
import androidx.media3.exoplayer.rtsp.r
import androidx.media3.exoplayer.rtsp.t
import androidx.media3.exoplayer.rtsp.w
import androidx.media3.exoplayer.rtsp.y
import androidx.media3.exoplayer.source.a0
import androidx.media3.exoplayer.source.d0
import androidx.media3.exoplayer.source.e0
import androidx.media3.exoplayer.source.m0
import androidx.media3.exoplayer.upstream.o
import androidx.media3.extractor.text.k
import androidx.media3.extractor.text.l
import com.cashfree.pg.core.api.utils.CFErrorResponse
import com.cashfree.pg.core.api.utils.CFUPIUtil
import com.cashfree.pg.core.api.utils.CFUtil
import com.cashfree.pg.core.hidden.network.response.models.ConfigResponse
import com.cashfree.pg.core.hidden.utils.CFPaymentModes
import com.cashfree.pg.ui.hidden.seamless.CFDropSeamlessActivity
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.common.collect.Lists
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore
import media.playback.rtsp.errors.RtspPlaybackException
import java.io.IOException
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.net.BindException
import java.util.Collections
import java.util.Objects
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Callers choose the interface and kind together; nothing checks that a method's kind matches the
 * object in target.
 */
class h :
    d0,
    androidx.media3.exoplayer.image.c,
    m,
    androidx.media3.exoplayer.upstream.j,
    a0,
    l,
    com.cashfree.pg.base.persistence.PreferenceStore,
    com.cashfree.pg.ui.hidden.dao.ConfigCallback,
    com.github.barteksc.pdfviewer.source.a_2,
    com.google.android.datatransport.runtime.dagger.internal.b,
    OnApplyWindowInsetsListener,
    com.google.android.material.button.a_2,
    com.google.android.material.resources.a_2 {
    /**
     * Selects the branch in the constructors and in the methods that switch on it; it never
     * changes after construction.
     */
    @JvmField
    val kind: Int

    /**
     * Holds the per-kind collaborator, such as an RTSP source, a MediaCodec, a preference store, a
     * ClassLoader or a byte array, and is cast on every use.
     */
    @JvmField
    var target: Any? = null

    constructor(kind: Int, unused: Boolean) {
        this.kind = kind
    }

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Kind 18 builds the encrypted preference file itself; any other kind builds a store and keeps
     * it in target, so later calls delegate to it.
     */
    constructor(kind: Int, context: Context, prefName: String) {
        this.kind = kind
        when (kind) {
            18 -> {
                target = androidx.security.crypto.f.a(
                    prefName,
                    androidx.security.crypto.i.a(androidx.security.crypto.i.a),
                    context,
                    androidx.security.crypto.d.AES256_SIV,
                    androidx.security.crypto.e.AES256_GCM
                )
            }

            else -> {
                // Encryption stays on unless the app manifest metadata sets the flag to false;
                // missing metadata or a missing key also leaves it true.
                var isEncryptionEnabled = true

                try {
                    isEncryptionEnabled =
                        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData?.getBoolean(
                            "cashfree_pg_core_encrypt_pref_enabled",
                            true
                        ) ?: true
                } catch (e: PackageManager.NameNotFoundException) {
                    // Encryption stays enabled when the app info is unavailable.
                }

                // Any exception while building the chosen store, including failure to create the
                // encrypted file, falls back to a plain store, so target is never left null.
                target = try {
                    if (isEncryptionEnabled) {
                        // Recursing with kind 18 gives the outer instance a nested h, so putString
                        // and the other store methods pass through it to the encrypted
                        // preferences.
                        androidx.emoji2.viewsintegration.h(18, context, prefName)
                    } else {
                        com.cashfree.pg.base.persistence.PlainPreferenceStore(
                            context,
                            prefName
                        )
                    }
                } catch (e: Exception) {
                    com.cashfree.pg.base.persistence.PlainPreferenceStore(context, prefName)
                }
            }
        }
    }

    /**
     * Kinds 10, 14 and 29 get an empty container or buffer, and any other kind gets an analytics
     * object built with 24.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            10 -> {
                target = CopyOnWriteArrayList<Any>()
            }

            14 -> target = androidx.media3.common.util.n()

            29 -> {
                target = Lists.newArrayList<Any>()
            }

            else -> target = androidx.media3.exoplayer.analytics.b(24)
        }
    }

    /**
     * Copies content type, flags and usage from the media attributes into a platform
     * AudioAttributes, then adds settings that exist only on newer API levels.
     */
    constructor(attributes: androidx.media3.common.e) {
        this.kind = 1

        val builder = AudioAttributes.Builder().setContentType(attributes.a_5)
            .setFlags(attributes.b)
            .setUsage(attributes.c)

        val sdkInt = u.a_5
        // setAllowedCapturePolicy exists from API 29 and setSpatializationBehavior from API 32, so
        // these guards keep the build from calling missing methods on older devices.
        if (sdkInt >= 29) {
            builder.setAllowedCapturePolicy(AudioAttributes.ALLOW_CAPTURE_BY_ALL)
        }
        if (sdkInt >= 32) {
            builder.setSpatializationBehavior(AudioAttributes.SPATIALIZATION_BEHAVIOR_AUTO)
        }
        target = builder.build()
    }

    constructor(view: TextView) {
        this.kind = 0
        target = androidx.emoji2.viewsintegration.g(view)
    }

    constructor(uuid: UUID, unused: Int, bytes: ByteArray) {
        kind = 13
        target = uuid
    }

    override fun y(
        loadable: androidx.media3.exoplayer.upstream.l,
        elapsedRealtimeMs: Long,
        loadDurationMs: Long,
        released: Boolean
    ) {
        when (kind) {
            7 -> {
                val rtspLoadable = loadable as androidx.media3.exoplayer.rtsp.f
            }

            else -> {
                val otherLoadable = loadable as w
            }
        }
    }

    /**
     * Completion callback; for kind 7 it either closes out the finished loadable inside the RTSP
     * source or hands the source to r.x.
     */
    override fun w(
        loadable: androidx.media3.exoplayer.upstream.l,
        elapsedRealtimeMs: Long,
        loadDurationMs: Long
    ) {
        when (kind) {
            7 -> {
                val rtspLoadable = loadable as androidx.media3.exoplayer.rtsp.f
                val source = target as r
                // When p() is nonzero, the loop finds the single entry whose loader matches this
                // loadable by identity, calls a() on it, sets d.o to 1 and returns before the r.x
                // path.
                if (source.p() != 0L) {
                    var i = 0
                    while (true) {
                        val entries = source.e

                        if (i >= entries.size) {
                            break
                        }

                        val entry = entries[i] as q

                        if (entry.a_5.b === rtspLoadable) {
                            entry.a()
                            break
                        }
                        i++
                    }
                    source.d.o = 1
                    return
                }
                // r.x is skipped once the source's v flag is set, so a source with v already true
                // is not handed to r.x again.
                if (!source.v) {
                    r.x(source)
                }
            }

            else -> {
                val otherLoadable = loadable as w
            }
        }
    }

    /**
     * Error callback that decides what the loader does next after a failed load.
     */
    override fun i(
        loadable: androidx.media3.exoplayer.upstream.l,
        elapsedRealtimeMs: Long,
        loadDurationMs: Long,
        error: IOException,
        errorCount: Int
    ): androidx.media3.exoplayer.upstream.i {
        return when (kind) {
            7 -> {
                val rtspLoadable = loadable as androidx.media3.exoplayer.rtsp.f
                val source = target as r
                // Before s is set, the error is only recorded in k; afterwards, a BindException
                // cause gets retries and any other error becomes an RtspPlaybackException in l.
                if (!source.s) {
                    source.k = error
                } else if (error.cause is BindException) {
                    // The post-increment allows three retries: counts 0, 1 and 2 return o.d, and
                    // the fourth BindException, seeing 3, falls through to o.e.
                    if (source.u_2++ < 3) {
                        return o.d
                    }
                } else {
                    source.l = RtspPlaybackException(rtspLoadable.b.b_3.toString(), error)
                }
                o.e
            }

            else -> {
                // Other kinds only cast the loadable and the target and always return o.e.
                val otherLoadable = loadable as w
                if (!(target as y).f) {
                    val handler: ThreadHandler = (target as y).a
                }
                o.e
            }
        }
    }

    override fun s(): Int = 2
    override fun shutdown() {}
    override fun flush() {}
    override fun h() {}
    /**
     * Keeps the message and wraps the cause when there is one, so k always holds an IOException
     * whose message is the given text.
     */
    override fun v(message: String, cause: IOException?) {
        (target as r).k =
            cause?.let { IOException(message, it) } ?: IOException(message)
    }

    /**
     * An error of type t hands the source to r.x, as the completion path does, unless v is already
     * set; every other error is stored in l.
     */
    override fun r(error: RtspPlaybackException) {
        val source = target as r
        if (error is t && !source.v) {
            r.x(source)
        } else {
            source.l = error
        }
    }

    override fun q() {
        val source = target as r
        source.b.post(androidx.media3.exoplayer.rtsp.o(source, 1))
    }

    override fun l(source: e0) {
        val wrapper = source as androidx.media3.exoplayer.hls.r
        val mediaPeriod = target as androidx.media3.exoplayer.hls.l
        mediaPeriod.q.l(mediaPeriod)
    }

    /**
     * Returns a capability value from e.f whose first argument is 4 for supported image MIME
     * types, 1 for types accepted by K.i but unsupported here, and 0 when the format has no MIME
     * type or K.i rejects it.
     */
    override fun x(format: s): Int {
        format.m?.let { mimeType ->
            if (K.i(mimeType)) {
                // Support depends on the API level in u.a_5. For example, image/heic gives 1 on
                // level 25 and 4 on level 26, and image/avif needs level 34.
                var isFormatSupported = true
                when (mimeType) {
                    "image/avif" -> {
                        isFormatSupported = u.a_5 >= 34
                    }

                    "image/heic",
                    "image/heif" -> {
                        isFormatSupported = u.a_5 >= 26
                    }

                    "image/bmp",
                    "image/jpeg",
                    "image/png",
                    "image/webp" -> {}

                    else -> isFormatSupported = false
                }

                if (isFormatSupported) {
                    return androidx.media3.exoplayer.e.f(4, 0, 0, 0)
                } else {
                    return androidx.media3.exoplayer.e.f(1, 0, 0, 0)
                }
            }
        }
        return androidx.media3.exoplayer.e.f(0, 0, 0, 0)
    }

    /**
     * Queues a filled input buffer to the MediaCodec held in target, always from offset 0 of that
     * buffer.
     */
    override fun e(index: Int, size: Int, presentationTimeUs: Long, flags: Int) {
        (target as MediaCodec).queueInputBuffer(
            index,
            0,
            size,
            presentationTimeUs,
            flags
        )
    }

    /**
     * The encrypted variant passes the crypto info held in info.i with the buffer index, so the
     * codec decrypts before decoding.
     */
    override fun a(
        index: Int,
        info: androidx.media3.decoder.c,
        presentationTimeUs: Long,
        flags: Int
    ) {
        val cryptoInfo = info.i
        (target as MediaCodec).queueSecureInputBuffer(
            index,
            0,
            cryptoInfo,
            presentationTimeUs,
            flags
        )
    }

    override fun b(bundle: Bundle) {
        (target as MediaCodec).setParameters(bundle)
    }

    /**
     * Parses Mp4 WebVTT sample bytes into cues. Each top-level box starts with an 8-byte header of
     * size and type, and only vttc boxes yield a cue.
     */
    override fun f(
        bytes: ByteArray,
        offset: Int,
        length: Int,
        out: k,
        consumer: androidx.media3.common.util.c
    ) {
        val sampleData = target as n
        // The parse covers bytes from offset up to offset plus length; for example, offset 10 and
        // length 40 make the end position 50, given to E, while G gets 10.
        val endPosition: Int = offset + length

        sampleData.E(bytes, endPosition)
        sampleData.G(offset)

        val outputCues = ArrayList<androidx.media3.common.text.b>()
        // Loops while bytes remain, and the assertion stops on a trailing fragment shorter than an
        // 8-byte header.
        while (sampleData.a() > 0) {
            androidx.media3.common.util.a_2.d("Incomplete Mp4Webvtt Top Level box header found.", sampleData.a() >= 8)

            val boxSize: Int = sampleData.h()
            val boxType: Int = sampleData.h()
            // 'vttc' box
            if (boxType == 1987343459) {
                // The box size includes its own 8-byte header. For example, a vttc box of size 40
                // leaves 32 bytes of child boxes.
                val boxPayloadSize: Int = boxSize - 8
                var cueText: CharSequence? = null
                var cueBuilder: androidx.media3.common.text.a_2? = null
                var remainingCueBoxBytes: Int = boxPayloadSize

                // Walks the child boxes inside a vttc box; each child costs 8 header bytes plus
                // its payload. For example, a 20-byte sttg child leaves 32 − 8 − 12 = 12 bytes for
                // the next child.
                while (remainingCueBoxBytes > 0) {
                    androidx.media3.common.util.a_2.d("Incomplete vtt cue box header found.", remainingCueBoxBytes >= 8)

                    val cueBoxSize: Int = sampleData.h()
                    val cueBoxType: Int = sampleData.h()
                    remainingCueBoxBytes -= 8

                    val payloadLength: Int = cueBoxSize - 8
                    // The payload is decoded as UTF-8 straight from the backing array at the
                    // current position, then skipped, so the read position always advances past
                    // it.
                    val cueBoxContents = String(sampleData.a_5, sampleData.b, payloadLength, com.google.common.base.Charsets.UTF_8)
                    sampleData.H(payloadLength)

                    remainingCueBoxBytes -= payloadLength

                    // 'sttg' settings box
                    if (cueBoxType == 1937011815) {
                        val settings = androidx.media3.extractor.text.webvtt.g()
                        androidx.media3.extractor.text.webvtt.h.e(cueBoxContents, settings)
                        cueBuilder = settings.a()
                        // Settings build a fresh cue builder; if a vttc box holds more than one
                        // sttg child, the last one wins.
                        continue
                    }

                    // 'payl' payload box
                    if (cueBoxType == 1885436268) {
                        // Characters up to and including space are trimmed from both ends before
                        // markup parsing; no style blocks are supplied.
                        cueText =
                            androidx.media3.extractor.text.webvtt.h.f(
                                null,
                                cueBoxContents.trim { it <= ' ' },
                                Collections.emptyList()
                            )
                    }
                }
                // A vttc box with no payl child still produces a cue, with empty text.
                if (cueText == null) {
                    cueText = ""
                }
                val cue: androidx.media3.common.text.b
                // Without an sttg child, the cue comes from default settings carrying only the
                // text.
                if (cueBuilder != null) {
                    cueBuilder.a = cueText
                    cue = cueBuilder.a()
                } else {
                    val settings = androidx.media3.extractor.text.webvtt.g()
                    settings.c = cueText
                    cue = settings.a().a()
                }
                outputCues.add(cue)
            } else {
                // Non-vttc box found. Skip.
                sampleData.H(boxSize - 8)
            }
        }
        // All cues from this sample are sent together in one call to the consumer, even when the
        // list is empty.
        consumer.accept(
            androidx.media3.extractor.text.a_2(
                outputCues,
                -9223372036854775807L,
                -9223372036854775807L
            )
        )
    }

    /**
     * Writes through apply, so the change is stored asynchronously.
     */
    override fun putString(key: String, value: String?) {
        // Only kind 18 holds the encrypted store; the others wrap a store of either kind.
        if (kind != 18) return (target as com.cashfree.pg.base.persistence.PreferenceStore).putString(key, value)
        val editor = (target as androidx.security.crypto.f).edit() as androidx.security.crypto.b
        editor.putString(key, value)
        editor.apply()
    }

    override fun getString(key: String): String? {
        if (kind != 18) return (target as com.cashfree.pg.base.persistence.PreferenceStore).getString(key)
        val sharedPrefs = target as androidx.security.crypto.f

        // A missing key returns an empty string rather than null.
        return sharedPrefs.getString(key, "")
    }

    /**
     * Removal uses commit, which writes synchronously before returning, unlike putString.
     */
    override fun removeTxnId() {
        if (kind != 18) return (target as com.cashfree.pg.base.persistence.PreferenceStore).removeTxnId()
        val editor = (target as androidx.security.crypto.f).edit() as androidx.security.crypto.b
        editor.remove("TXN_ID")
        editor.commit()
    }

    /**
     * All keys are removed in one editor and committed once, so they disappear together; an empty
     * array still commits.
     */
    override fun removeKeys(keys: Array<String>) {
        if (kind != 18) return (target as com.cashfree.pg.base.persistence.PreferenceStore).removeKeys(keys)
        val editor = (target as androidx.security.crypto.f).edit()
        keys.forEach { key ->
            (editor as androidx.security.crypto.b).remove(key)
        }
        (editor as androidx.security.crypto.b).commit()
    }

    override fun n(context: Context?, core: PdfiumCore?, password: String?): PdfDocument {
        // core must not be null; target must hold the document bytes as a ByteArray, which are
        // opened with the given password.
        return core!!.i(password, target as ByteArray?)
    }

    override fun o(typeface: Typeface?) {
        val textHelper = target as com.google.android.material.internal.b
        if (textHelper.m(typeface)) {
            textHelper.i(false)
        }
    }

    /**
     * Any configuration failure ends the seamless activity with the received error response.
     */
    override fun onFailure(response: CFErrorResponse?) {
        (target as com.cashfree.pg.ui.hidden.viewModel.SeamlessViewModel).activity.finishWithError(response)
    }

    /**
     * Builds the event store from the Context held by target's a field, under a fixed backend
     * name.
     */
    override fun get(): Any {
        val ctx = (target as androidx.activity.result.contract.a_2).a as Context

        val persistence: Int = com.google.android.datatransport.runtime.scheduling.persistence.j.d
        val backendName = "com.google.android.datatransport.events"

        return com.google.android.datatransport.runtime.scheduling.persistence.j(
            persistence,
            ctx,
            backendName
        )
    }

    override fun start() {}
    /**
     * Copies order, merchant and UPI app priority and blacklist data onto the activity before
     * deciding what to show.
     */
    override fun onConfig(response: ConfigResponse, extras: ArrayList<*>) {
        val target: CFDropSeamlessActivity = (target as com.cashfree.pg.ui.hidden.viewModel.SeamlessViewModel).activity
        target.orderDetails = response.orderDetails
        target.merchantInfo = response.merchantInfo
        target.priorityApps = response.featureConfig.paymentModeConfig.upiPriorityApps
        target.blacklistedApps = response.featureConfig.paymentModeConfig.upiBlacklistedApps
        // UPI must be among the enabled modes in extras; otherwise the activity ends with a
        // failure response.
        if (extras.contains(CFPaymentModes.UPI)) {
            // The installed UPI app list is looked up once and delivered through a callback; when
            // it is already loaded, it is shown directly.
            if (target.upiApps == null) {
                CFUPIUtil.getInstalledUPIApps(target, com.cashfree.pg.ui.hidden.seamless.SeamlessUpiAppsCallback(target))
            } else {
                target.showApps()
            }
        } else {
            target.finishWithError(
                CFUtil.getResponseFromError(
                    CFUtil.getFailedResponse(
                        "UPI is not enabled for this order."
                    )
                )
            )
        }
    }

    /**
     * Registers a window-layout listener through reflection and returns an e object holding the
     * remove method, the component and the proxy, which are needed to unregister the same listener
     * later.
     */
    fun p(
        component: Any,
        clazz: kotlin.reflect.KClass<*>?,
        activity: Activity,
        callback: androidx.window.layout.adapter.extensions.b
    ): androidx.window.core.e {
        val interfaceMethodHandler = androidx.window.core.d(
            clazz,
            callback
        )
        // The Consumer interface is loaded through the ClassLoader in target so the proxy's type
        // matches the parameter type that the component's methods declare.
        val classLoader = target as ClassLoader
        val consumerObj =
            Proxy.newProxyInstance(
                classLoader,
                arrayOf(
                    classLoader.loadClass("java.util.function.Consumer")
                ),
                interfaceMethodHandler
            )
        val componentClass = component.javaClass
        val plClazz: Class<*> = classLoader.loadClass("java.util.function.Consumer")
        val addMet = componentClass.getMethod(
            "addWindowLayoutInfoListener",
            Activity::class.java,
            plClazz
        )
        // invoke throws if the component has no such method or the call fails; nothing here
        // catches it.
        addMet.invoke(component, activity, consumerObj)
        val remMet: Method =
            component.javaClass.getMethod(
                "removeWindowLayoutInfoListener",
                classLoader.loadClass(
                    "java.util.function.Consumer"
                )
            )
        return androidx.window.core.e(
            remMet,
            component,
            consumerObj
        )
    }

    /**
     * Kind 22 feeds insets to a collapsing toolbar; every other kind treats target as a snackbar
     * view.
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        return when (kind) {
            22 -> {
                val toolbarLayout = target as CollapsingToolbarLayout
                // When the toolbar does not fit system windows, it stores null instead of the
                // insets.
                val currentInsets = if (toolbarLayout.getFitsSystemWindows()) insets else null
                // Layout is requested only when the stored insets actually change, which avoids a
                // layout pass on identical insets.
                if (!Objects.equals(toolbarLayout.A, currentInsets)) {
                    toolbarLayout.A = currentInsets
                    toolbarLayout.requestLayout()
                }
                // The toolbar consumes the system window insets; the snackbar branch returns them
                // unchanged for other views.
                insets.consumeSystemWindowInsets()
            }

            else -> {
                // Stores the bottom, left and right system insets on the snackbar and calls e() to
                // apply them.
                val snackbarView = target as com.google.android.material.snackbar.j
                snackbarView.m_2 = insets.systemWindowInsetBottom
                snackbarView.n = insets.systemWindowInsetLeft
                snackbarView.o = insets.systemWindowInsetRight
                snackbarView.e()
                insets
            }
        }
    }

    /**
     * Called once per stream wrapper; r_2 counts the ones still pending, and only the final call
     * builds the combined track groups.
     */
    override fun u() {
        val mediaPeriod = target as androidx.media3.exoplayer.hls.l
        if (--mediaPeriod.r_2 > 0) {
            return
        }
        // The first pass only totals group counts to size the array; the second fills it in
        // wrapper order. For example, wrappers with 2 and 3 groups fill indices 0–1 and then 2–4.
        var totalTrackGroupCount = 0
        for (streamWrapper in mediaPeriod.t) {
            streamWrapper.a()
            totalTrackGroupCount += streamWrapper.I.a
        }
        val trackGroups = arrayOfNulls<Z>(totalTrackGroupCount)
        var trackGroupIndex = 0
        for (streamWrapper in mediaPeriod.t) {
            streamWrapper.a()
            val wrapperTrackGroupCount = streamWrapper.I.a
            var trackIndex = 0
            while (trackIndex < wrapperTrackGroupCount) {
                streamWrapper.a()
                trackGroups[trackGroupIndex] = streamWrapper.I.a(trackIndex)
                trackIndex++
                trackGroupIndex++
            }
        }
        // The track groups are stored on s before q.j is called, so the callback can read them.
        mediaPeriod.s = m0(trackGroups)
        mediaPeriod.q.j(mediaPeriod)
    }
}
