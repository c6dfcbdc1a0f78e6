/*
 * Drives media3 player internals under Robolectric by calling small event and task objects by
 * hand, without playing any media. The cases cover listener and analytics events, audio-focus
 * changes, FLAC seeking and codec scores, RTSP load failures, HLS preparation, MP4 WebVTT cues,
 * image support and audio attributes, and audio-track routing and release. The RoutingAudioTrack
 * shadow is installed for the whole class, so preferred-device calls succeed.
 */
package androidx.media3.exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.camera.camera2.internal.g;
import androidx.emoji2.viewsintegration.h;
import androidx.media3.common.H;
import androidx.media3.common.Q;
import androidx.media3.common.s;
import androidx.media3.exoplayer.analytics.j;
import androidx.media3.exoplayer.audio.J;
import androidx.media3.exoplayer.audio.K;
import androidx.media3.exoplayer.audio.y;
import androidx.media3.exoplayer.audio.z;
import androidx.media3.exoplayer.mediacodec.o;
import androidx.media3.extractor.t;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Job 3: what the player posts to its listeners and analytics, FLAC seeking, codec scores, audio-track release and routing. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaPlaybackTest.RoutingAudioTrack.class)
public class MediaPlaybackTest {

    /** The platform's audio routing is native; this device accepts every route it is given. */
    @Implements(AudioTrack.class)
    public static class RoutingAudioTrack extends ShadowAudioTrack {
        /**
         * Returning true accepts every output-device request, so setPreferredDevice keeps the
         * device it is given.
         */
        @Implementation
        protected boolean native_setOutputDevice(int deviceId) {
            return true;
        }
    }

    @Test
    public void playerEventsReachListenersAndAnalytics() {
        List<String> heard = new ArrayList<>();
        // Only the two overridden callbacks record anything. Each event becomes a line of text, so
        // order and content are checked with one string comparison.
        Q listener = new Q() {
            @Override
            public void onMediaMetadataChanged(H metadata) {
                heard.add("metadata " + metadata.a);
            }

            @Override
            public void onAudioAttributesChanged(androidx.media3.common.e attributes) {
                heard.add("audio usage " + attributes.c);
            }
        };
        I player = new I();
        // The player's own metadata differs from the one passed directly below, so the third event
        // can be told apart.
        player.L = new H("Live stream");
        new g(new H("Episode 1"), 16).invoke(listener);
        new g(new androidx.media3.common.e(1, 0, 1), 17).invoke(listener);
        // Built from the player, this event is expected to report the player's metadata, which
        // gives "metadata Live stream".
        new g(new F(player), 19).invoke(listener);
        androidx.media3.exoplayer.source.F period = new androidx.media3.exoplayer.source.F("period-0");
        // The lambda formats the window index, the period id and a field of the data object. The
        // expected text shows window 2, period-0 and data 1, taken from the arguments here.
        new androidx.camera.camera2.internal.compat.c(new androidx.media3.exoplayer.drm.e(2),
                (androidx.media3.exoplayer.source.J) (window, id, data) -> heard.add("format change in window " + window + " of " + id.a + ", data " + data.a_5),
                period, new androidx.media3.exoplayer.rtsp.reader.g(1), 5).run();
        System.out.println(heard);
        assertEquals("[metadata Episode 1, audio usage 1, metadata Live stream, format change in window 2 of period-0, data 1]", heard.toString());

        j analytics = new j();
        f counters = new f();
        // Each event carries 3 and 120, so two invocations are expected to add up to 6 in x and
        // 240 in y.
        counters.g = 3;
        counters.e = 120;
        g framesEvent = new g(counters, 22);
        framesEvent.invoke(analytics);
        framesEvent.invoke(analytics);
        m error = new m("decoder failed");
        new g(error, 23).invoke(analytics);
        // The reader built with 4 is expected to put its load-error data type of 4 into
        // analytics.v.
        new g(null, null, new androidx.media3.exoplayer.rtsp.reader.g(4), null, false).invoke(analytics);
        System.out.println("dropped " + analytics.x + ", played " + analytics.y + ", error " + analytics.n.getMessage()
                + ", load error data type " + analytics.v);
        assertEquals(6, analytics.x);
        assertEquals(240, analytics.y);
        assertSame(error, analytics.n);
        assertEquals(4, analytics.v);
    }

    @Test
    public void audioFocusChangesDuckPauseAndResume() {
        I player = new I();
        d music = new d(new androidx.media3.common.e(2, 0, 1), new F(player));
        c focus = new c(music);
        List<String> steps = new ArrayList<>();
        // AudioManager focus changes in order: -3 may duck, -2 is a transient loss, 1 is a gain
        // and -1 is a loss, while 7 is not a defined focus change. The expected trace: -3 lowers
        // the volume to 0.2 and keeps command 1; -2 restores the volume and sets command 0; 1
        // returns to command 1; 7 changes nothing; -1 sets command -1 and gives focus up.
        for (int change : new int[] {-3, -2, 1, 7, -1}) {
            new androidx.camera.camera2.internal.h(change, 3, focus).run();
            steps.add(change + ": state " + music.state + " volume " + music.volume + " command " + player.playerCommand);
        }
        System.out.println(steps);
        assertEquals("[-3: state 4 volume 0.2 command 1, -2: state 3 volume 1.0 command 0, 1: state 2 volume 1.0 command 1, "
                + "7: state 2 volume 1.0 command 1, -1: state 1 volume 1.0 command -1]", steps.toString());
        assertTrue(music.focusGivenUp);

        I listener = new I();
        // These are the attributes that the image and attributes test maps to speech content. For
        // them a duck request is expected to pause, with state 3 and command 0, instead of
        // lowering the volume.
        d speech = new d(new androidx.media3.common.e(1, 0, 1), new F(listener));
        new androidx.camera.camera2.internal.h(-3, 3, new c(speech)).run();
        assertEquals(3, speech.state);
        assertEquals(0, listener.playerCommand);
    }

    @Test
    public void flacSeekAndCodecScore() {
        // 44100 Hz with 10000 samples in total. 0.5 s would be sample 22050 and is held at the
        // last sample, 9999; 0.1 s gives 4410.
        g seek = new g(new t(44100, 10000), 0);
        System.out.println("0.5 s -> sample " + seek.c(500000) + ", 0.1 s -> sample " + seek.c(100000));
        assertEquals(9999, seek.c(500000));
        assertEquals(4410, seek.c(100000));

        // Formats at 4 Mb/s are scored against a codec given 10_000_000. Expected scores: 1 for a
        // matching type, 1 for Dolby Vision on the HEVC codec, 0 for a type mismatch, and 0 for 40
        // Mb/s, which is above the codec's figure.
        g hevcScore = new g(new s("video/hevc", 4_000_000), 0);
        g dolbyScore = new g(new s("video/dolby-vision", 4_000_000), 0);
        g highScore = new g(new s("video/hevc", 40_000_000), 0);
        o hevc = new o("video/hevc", 10_000_000);
        o avc = new o("video/avc", 10_000_000);
        System.out.println("hevc on hevc " + hevcScore.a(hevc) + ", dolby on hevc " + dolbyScore.a(hevc)
                + ", hevc on avc " + hevcScore.a(avc) + ", 40 Mb/s on hevc " + highScore.a(hevc));
        assertEquals(1, hevcScore.a(hevc));
        assertEquals(1, dolbyScore.a(hevc));
        assertEquals(0, hevcScore.a(avc));
        assertEquals(0, highScore.a(hevc));
    }

    @Test
    public void rtspLoadsFallBackToTcpAndKeepTheirErrors() {
        HandlerThread thread = new HandlerThread("rtsp");
        thread.start();
        // The period's handler runs on its own thread, and the test later waits on that looper for
        // work posted there.
        androidx.media3.exoplayer.rtsp.r period = new androidx.media3.exoplayer.rtsp.r(new Handler(thread.getLooper()));
        androidx.media3.exoplayer.rtsp.f video = new androidx.media3.exoplayer.rtsp.f(android.net.Uri.parse("rtsp://cam.example/live/trackID=0"));
        period.e.add(new androidx.media3.exoplayer.rtsp.q(video));
        h listener = new h(period, 7);

        // With no data received yet, the first load end is expected to set v, the switch to TCP.
        listener.w(video, 0, 0);
        System.out.println("no data over UDP -> TCP " + period.v);
        assertTrue(period.v);
        // With data buffered, the same call is expected to cancel the first loader and raise the
        // counter on d to 1.
        period.bufferedPositionUs = 2_000_000;
        listener.w(video, 0, 0);
        assertTrue(period.e.get(0).canceled);
        assertEquals(1, period.d.o);

        // A load error is expected to be kept in k; the last argument is the error count.
        listener.i(video, 0, 0, new java.io.IOException("refused"), 1);
        assertEquals("refused", period.k.getMessage());
        period.s = true;
        java.io.IOException bind = new java.io.IOException(new java.net.BindException("port in use"));
        List<Integer> actions = new ArrayList<>();
        // With s set, the same bind failure is reported four times. The returned action codes are
        // expected to be 0 for the first three counts and 2 for the fourth.
        for (int i = 0; i < 4; i++) {
            actions.add(listener.i(video, 0, 0, bind, i + 1).a);
        }
        // A later plain IOException is expected to leave an exception in l whose message is the
        // track URI.
        listener.i(video, 0, 0, new java.io.IOException("reset"), 1);
        System.out.println("bind failures -> " + actions + ", then " + period.l.getMessage());
        assertEquals("[0, 0, 0, 2]", actions.toString());
        assertEquals("rtsp://cam.example/live/trackID=0", period.l.getMessage());

        listener.v("DESCRIBE failed", null);
        assertEquals("DESCRIBE failed", period.k.getMessage());
        // v is cleared so that the next check shows the call to r sets it again.
        period.v = false;
        listener.r(new androidx.media3.exoplayer.rtsp.t("UDP refused"));
        assertTrue(period.v);
        listener.q();
        // runWithScissors with an empty task blocks until the work queued before it on the RTSP
        // thread has run, so prepared is set before it is read.
        new Handler(thread.getLooper()).runWithScissors(() -> { }, 5000);
        assertTrue(period.prepared);
        thread.quit();
    }

    @Test
    public void hlsPeriodIsPreparedOnceEveryWrapperIs() {
        List<String> heard = new ArrayList<>();
        androidx.media3.exoplayer.hls.r audio = new androidx.media3.exoplayer.hls.r();
        androidx.media3.exoplayer.hls.r video = new androidx.media3.exoplayer.hls.r();
        androidx.media3.exoplayer.hls.l hls = new androidx.media3.exoplayer.hls.l(new androidx.media3.exoplayer.hls.l.Callback() {
            @Override
            public void l(androidx.media3.exoplayer.source.e0 source) {
                heard.add("continue loading");
            }

            @Override
            public void j(androidx.media3.exoplayer.hls.l period) {
                heard.add("prepared with " + period.s.a + " groups, last " + period.s.a(period.s.a - 1).a);
            }
        }, audio, video);
        h callback = new h(hls, 0);
        // Only the audio wrapper has track groups at this point, so the first call is expected to
        // ask only to continue loading.
        audio.I = new androidx.media3.exoplayer.source.m0(new androidx.media3.common.Z[] {new androidx.media3.common.Z("audio:en")});
        callback.u();
        callback.l(audio);
        video.I = new androidx.media3.exoplayer.source.m0(new androidx.media3.common.Z[] {
                new androidx.media3.common.Z("video:720p"), new androidx.media3.common.Z("video:1080p")});
        // Once video has two groups, the second call is expected to prepare the period with three
        // groups, the last being video:1080p.
        callback.u();
        System.out.println(heard);
        assertEquals("[continue loading, prepared with 3 groups, last video:1080p]", heard.toString());
    }

    /**
     * Concatenates the arrays in argument order.
     */
    private static byte[] join(byte[]... parts) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    /** An MP4 box: size, type, body. */
    private static byte[] box(String type, byte[]... parts) {
        // The size is a big-endian 4-byte int that counts the 8-byte header, so box("vtte") with
        // no parts is 8 bytes. The type must be four ASCII characters to fit the header.
        byte[] body = join(parts);
        return java.nio.ByteBuffer.allocate(8 + body.length).putInt(8 + body.length)
                .put(type.getBytes(java.nio.charset.StandardCharsets.US_ASCII)).put(body).array();
    }

    @Test
    public void mp4WebvttSampleBecomesCues() {
        // A cue box with settings and a payload that holds markup, an entity and surrounding
        // whitespace.
        byte[] cues1 = box("vttc", box("sttg", "align:start line:10%".getBytes()), box("payl", " <b>Pay</b> &amp; go \n".getBytes()));
        // The three leading bytes are padding: parsing starts at offset 3 with a length that
        // excludes them. The vtte box is an empty cue and yields no entry.
        byte[] sample = join(new byte[3], cues1, box("vtte"), box("vttc", box("payl", "Done".getBytes())));
        int length = sample.length - 3;
        List<androidx.media3.extractor.text.a_2> parsed = new ArrayList<>();
        new h(14).f(sample, 3, length, new androidx.media3.extractor.text.k(), value -> parsed.add((androidx.media3.extractor.text.a_2) value));

        List<androidx.media3.common.text.b> cues = parsed.get(0).a;
        for (androidx.media3.common.text.b cue : cues) {
            System.out.println("cue '" + cue.a + "' align " + cue.b + " line " + cue.c);
        }
        assertEquals(2, cues.size());
        // Tags are stripped, &amp; is decoded and whitespace is trimmed. align:start is expected
        // as ALIGN_NORMAL and line:10% as 10.
        assertEquals("Pay & go", cues.get(0).a.toString());
        assertEquals(android.text.Layout.Alignment.ALIGN_NORMAL, cues.get(0).b);
        assertEquals(10f, cues.get(0).c, 0f);
        assertEquals("Done", cues.get(1).a.toString());
    }

    @Test
    public void imageSupportAndAudioAttributes() {
        h images = new h(0, false);
        // Expected levels: 4 for png, avif and heic, 1 for gif, and 0 for a video type.
        String[] types = {"image/png", "image/avif", "image/heic", "image/gif", "video/avc"};
        StringBuilder support = new StringBuilder();
        for (String type : types) {
            support.append(type).append('=').append(images.x(new s(type, 0))).append(' ');
        }
        System.out.println(support);
        assertEquals("image/png=4 image/avif=4 image/heic=4 image/gif=1 video/avc=0 ", support.toString());

        // target holds the platform AudioAttributes built from the media3 attributes (1, 0, 1).
        android.media.AudioAttributes attributes = (android.media.AudioAttributes) new h(new androidx.media3.common.e(1, 0, 1)).target;
        System.out.println("attributes: content " + attributes.getContentType() + ", usage " + attributes.getUsage()
                + ", capture " + attributes.getAllowedCapturePolicy());
        assertEquals(android.media.AudioAttributes.CONTENT_TYPE_SPEECH, attributes.getContentType());
        assertEquals(android.media.AudioAttributes.USAGE_MEDIA, attributes.getUsage());
        assertEquals(android.media.AudioAttributes.ALLOW_CAPTURE_BY_ALL, attributes.getAllowedCapturePolicy());
    }

    @Test
    public void releasedTrackIsReportedAndTheLastReleaseStopsTheExecutor() throws Exception {
        AudioTrack track = new AudioTrack.Builder().setAudioFormat(new AudioFormat.Builder()
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT).setSampleRate(44100).setChannelMask(AudioFormat.CHANNEL_OUT_STEREO).build())
                .setBufferSizeInBytes(4096).build();
        AudioDeviceInfo speaker = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build();
        ReflectionHelpers.setField(ReflectionHelpers.getField(speaker, "mPort"), "mRole", 2); // an output
        // With the shadow accepting routes, the device is stored; passing null clears it again.
        z.setPreferredDevice(track, new androidx.media3.exoplayer.audio.j(speaker));
        System.out.println("routed to " + track.getPreferredDevice().getType());
        assertSame(speaker, track.getPreferredDevice());
        z.setPreferredDevice(track, null);
        assertNull(track.getPreferredDevice());

        HandlerThread playback = new HandlerThread("playback");
        playback.start();
        List<String> released = new ArrayList<>();
        K config = new K();
        com.google.firebase.b releasedCondition = new com.google.firebase.b();
        ExecutorService releaser = Executors.newSingleThreadExecutor();
        // The release below starts with one release pending and this single-thread executor. It is
        // expected to bring the executor field back to null.
        J.n0_2 = releaser;
        J.o0 = 1;
        // The listener records whether the config it gets back is the same object, and the thread
        // it ran on. The expected result is the playback handler thread, not the executor thread.
        releaser.execute(new y(track, (androidx.datastore.preferences.core.d) released1 -> released.add(
                (released1 == config) + " on " + Thread.currentThread().getName()), new Handler(playback.getLooper()), config, releasedCondition, 0));
        assertTrue(releasedCondition.block(5000));
        // awaitTermination can only return true if the executor was shut down during the release.
        assertTrue(releaser.awaitTermination(5, TimeUnit.SECONDS));
        // Flushes the playback thread so the posted listener call has run before released is read.
        new Handler(playback.getLooper()).runWithScissors(() -> { }, 5000);
        System.out.println("track state " + track.getState() + ", listener heard " + released + ", pending " + J.o0
                + ", executor " + J.n0_2);
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
        assertEquals("[true on playback]", released.toString());
        assertNull(J.n0_2);
        playback.quit();
    }
}
