/*
 * Builds a fixed configuration whose use case type is METERING_REPEATING, filling one option store
 * in the constructor and handing that same store back from n.
 */
package androidx.camera.camera2.internal;

import android.graphics.ImageFormat;

import androidx.camera.core.impl.E0;
import androidx.camera.core.impl.G0;

import java.util.UUID;

public final class e0 implements E0 {
   public final androidx.camera.core.impl.b0 options;
   public e0() {
      androidx.camera.core.impl.b0 options = androidx.camera.core.impl.b0.h();
      I configOption = new I();
      options.m(E0.m4, configOption);
      options.m(androidx.camera.core.impl.V.Y3, ImageFormat.PRIVATE);
      options.m(androidx.camera.core.internal.k.x4, f0.class);
      // A random UUID appended to f0's canonical name makes this value differ for every instance.
      options.m(androidx.camera.core.internal.k.w4, f0.class.getCanonicalName() + "-" + UUID.randomUUID());
      this.options = options;
   }

   @Override
   public final androidx.camera.core.impl.L n() {
      return this.options;
   }

   @Override
   public final G0 v() {
      return G0.METERING_REPEATING;
   }
}
