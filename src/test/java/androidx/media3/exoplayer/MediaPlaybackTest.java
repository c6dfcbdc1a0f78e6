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
        @Implementation
        protected boolean native_setOutputDevice(int deviceId) {
            return true;
        }
    }

    @Test
    public void playerEventsReachListenersAndAnalytics() {
        List<String> heard = new ArrayList<>();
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
        player.L = new H("Live stream");
        new g(new H("Episode 1"), 16).invoke(listener);
        new g(new androidx.media3.common.e(1, 0, 1), 17).invoke(listener);
        new g(new F(player), 19).invoke(listener);
        System.out.println(heard);
        assertEquals("[metadata Episode 1, audio usage 1, metadata Live stream]", heard.toString());

        j analytics = new j();
        f counters = new f();
        counters.g = 3;
        counters.e = 120;
        g framesEvent = new g(counters, 22);
        framesEvent.invoke(analytics);
        framesEvent.invoke(analytics);
        m error = new m("decoder failed");
        new g(error, 23).invoke(analytics);
        new g(null, null, new androidx.media3.exoplayer.rtsp.reader.g(4), null, false).invoke(analytics);
        System.out.println("dropped " + analytics.x + ", played " + analytics.y + ", error " + analytics.n.getMessage()
                + ", load error data type " + analytics.v);
        assertEquals(6, analytics.x);
        assertEquals(240, analytics.y);
        assertSame(error, analytics.n);
        assertEquals(4, analytics.v);
    }

    @Test
    public void flacSeekAndCodecScore() {
        g seek = new g(new t(44100, 10000), 0);
        System.out.println("0.5 s -> sample " + seek.c(500000) + ", 0.1 s -> sample " + seek.c(100000));
        assertEquals(9999, seek.c(500000));
        assertEquals(4410, seek.c(100000));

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
    public void releasedTrackIsReportedAndTheLastReleaseStopsTheExecutor() throws Exception {
        AudioTrack track = new AudioTrack.Builder().setAudioFormat(new AudioFormat.Builder()
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT).setSampleRate(44100).setChannelMask(AudioFormat.CHANNEL_OUT_STEREO).build())
                .setBufferSizeInBytes(4096).build();
        AudioDeviceInfo speaker = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build();
        ReflectionHelpers.setField(ReflectionHelpers.getField(speaker, "mPort"), "mRole", 2); // an output
        z.a(track, new androidx.media3.exoplayer.audio.j(speaker));
        System.out.println("routed to " + track.getPreferredDevice().getType());
        assertSame(speaker, track.getPreferredDevice());
        z.a(track, null);
        assertNull(track.getPreferredDevice());

        HandlerThread playback = new HandlerThread("playback");
        playback.start();
        List<String> released = new ArrayList<>();
        K config = new K();
        com.google.firebase.b releasedCondition = new com.google.firebase.b();
        ExecutorService releaser = Executors.newSingleThreadExecutor();
        J.n0_2 = releaser;
        J.o0 = 1;
        releaser.execute(new y(track, (androidx.datastore.preferences.core.d) released1 -> released.add(
                (released1 == config) + " on " + Thread.currentThread().getName()), new Handler(playback.getLooper()), config, releasedCondition, 0));
        assertTrue(releasedCondition.block(5000));
        assertTrue(releaser.awaitTermination(5, TimeUnit.SECONDS));
        new Handler(playback.getLooper()).runWithScissors(() -> { }, 5000);
        System.out.println("track state " + track.getState() + ", listener heard " + released + ", pending " + J.o0
                + ", executor " + J.n0_2);
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
        assertEquals("[true on playback]", released.toString());
        assertNull(J.n0_2);
        playback.quit();
    }
}
