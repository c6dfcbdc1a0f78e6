/*
 * Decides stream use case settings for camera configurations on API 33 and above. Two static
 * tables, filled once at class load, map stream use case values to the use case types they accept.
 * isEligibleCaptureType checks a single type or a stream-sharing child list against them,
 * withStreamUseCase writes the chosen value into a configuration, and usesZeroShutterLag tests
 * capture options. Below API 33 the tables stay empty and eligibility is false.
 */
package androidx.camera.camera2.internal;

import android.os.Build;

import androidx.camera.core.impl.E0;
import androidx.camera.core.impl.G0;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class g0 {
    /**
     * Option key holding the stream use case as a Long, with no default value.
     */
    public static final androidx.camera.core.impl.c STREAM_USE_CASE_OPTION = new androidx.camera.core.impl.c("camera2.streamSpec.streamUseCase", Long.TYPE, null);
    /**
     * ELIGIBLE_TYPES lists the use case types each allowed alone for a stream use case;
     * SHARING_CHILDREN lists the exact set of children a stream-sharing use case must have.
     */
    public static final HashMap ELIGIBLE_TYPES = new HashMap();
    public static final HashMap SHARING_CHILDREN = new HashMap();

    static {
        // The tables are filled only on API 33 and above; isEligibleCaptureType returns false
        // before reading them on lower levels.
        if (Build.VERSION.SDK_INT >= 33) {
            HashSet hashSet = new HashSet();
            hashSet.add(G0.PREVIEW);
            hashSet.add(G0.METERING_REPEATING);
            ELIGIBLE_TYPES.put(4L, hashSet);
            HashSet hashSet2 = new HashSet();
            hashSet2.add(G0.PREVIEW);
            hashSet2.add(G0.METERING_REPEATING);
            hashSet2.add(G0.IMAGE_ANALYSIS);
            ELIGIBLE_TYPES.put(1L, hashSet2);
            HashSet hashSet3 = new HashSet();
            hashSet3.add(G0.IMAGE_CAPTURE);
            ELIGIBLE_TYPES.put(2L, hashSet3);
            HashSet hashSet4 = new HashSet();
            hashSet4.add(G0.VIDEO_CAPTURE);
            ELIGIBLE_TYPES.put(3L, hashSet4);
            HashSet hashSet5 = new HashSet();
            hashSet5.add(G0.PREVIEW);
            hashSet5.add(G0.IMAGE_CAPTURE);
            hashSet5.add(G0.VIDEO_CAPTURE);
            // Sharing is defined only for keys 4 and 3; any other key makes a sharing check fail.
            SHARING_CHILDREN.put(4L, hashSet5);
            HashSet hashSet6 = new HashSet();
            hashSet6.add(G0.PREVIEW);
            hashSet6.add(G0.VIDEO_CAPTURE);
            SHARING_CHILDREN.put(3L, hashSet6);
        }
    }

    public static androidx.camera.camera2.impl.b withStreamUseCase(androidx.camera.camera2.impl.b config, long streamUseCase) {
        androidx.camera.core.impl.c option = STREAM_USE_CASE_OPTION;
        // Returns null when the config already holds the same value, so callers must read null as
        // no change: with 3 stored, asking for 3 gives null and asking for 4 gives a new config.
        if (config.a(option) && ((Long) config.c(option)).longValue() == streamUseCase) {
            return null;
        }
        // The value is set on b0.k(config) and the result is wrapped in a new config.
        androidx.camera.core.impl.b0 mutableConfig = androidx.camera.core.impl.b0.k(config);
        mutableConfig.m(option, Long.valueOf(streamUseCase));
        return new androidx.camera.camera2.impl.b(mutableConfig, 16);
    }

    public static boolean isEligibleCaptureType(G0 useCaseType, long streamUseCase, List<G0> list) {
        if (Build.VERSION.SDK_INT < 33) {
            return false;
        }
        if (useCaseType != G0.STREAM_SHARING) {
            // A single type passes only if its key exists and lists it: IMAGE_ANALYSIS passes for
            // 1 but not for 4.
            if (ELIGIBLE_TYPES.containsKey(Long.valueOf(streamUseCase)) && ((Set) ELIGIBLE_TYPES.get(Long.valueOf(streamUseCase))).contains(useCaseType)) {
                return true;
            }
        } else {
            if (!SHARING_CHILDREN.containsKey(Long.valueOf(streamUseCase))) {
                return false;
            }
            Set set = (Set) SHARING_CHILDREN.get(Long.valueOf(streamUseCase));
            // The check compares sizes and then membership, so duplicates count toward the size:
            // PREVIEW, PREVIEW, VIDEO_CAPTURE also passes for key 4.
            if (list.size() != set.size()) {
                return false;
            }
            Iterator<G0> it = list.iterator();
            while (it.hasNext()) {
                if (!set.contains(it.next())) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static boolean usesZeroShutterLag(androidx.camera.core.impl.l0 config, G0 useCaseType) {
        // An absent E0.q4 counts as false; when it is true the answer is false whatever else is
        // set.
        if (((Boolean) config.j(E0.q4, Boolean.FALSE)).booleanValue()) {
            return false;
        }
        androidx.camera.core.impl.c option = androidx.camera.core.impl.U.b;
        // U.b must be present and equal to 2, and then only IMAGE_CAPTURE qualifies.
        if (!config.a(option) || ((Integer) config.c(option)).intValue() != 2) {
            return false;
        }
        return useCaseType == G0.IMAGE_CAPTURE;
    }
}
