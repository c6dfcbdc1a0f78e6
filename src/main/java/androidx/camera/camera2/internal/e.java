/*
 * Watches for one camera session update to take effect, completing the held future the first time
 * a capture result proves it. Each result's request tag is checked: an A0 tag whose map holds
 * CameraControlSessionUpdateId at or above the stored id counts as a match.
 */
package androidx.camera.camera2.internal;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

import androidx.camera.core.impl.A0;

public final class e implements k {
   /**
    * Lower bound on the tag's update id; larger ids also match.
    */
   public final long updateId;
   public final androidx.concurrent.futures.CallbackToFutureAdapter.Completer completer;
   public e(long updateId, androidx.concurrent.futures.CallbackToFutureAdapter.Completer completer) {
      this.updateId = updateId;
      this.completer = completer;
   }

   // Completes the future once a result tagged with this or a later update id arrives.
   @Override
   public final boolean a(TotalCaptureResult result) {
      boolean matched;
      check: {
         long updateId = this.updateId;
         CaptureRequest request = result.getRequest();
         // A result without a request, a tag of another type, or a missing id all fall through to
         // no match.
         if (request != null) {
            Object tag = result.getRequest().getTag();
            if (tag instanceof A0) {
               Object updateValue = ((A0)tag).a.get("CameraControlSessionUpdateId");
               // Example: a stored id of 5 matches tag values 5 or 7 but not 4; a value under that
               // key that is not a Long throws ClassCastException.
               if (updateValue != null && (Long)updateValue >= updateId) {
                  matched = true;
                  break check;
               }
            }
         }

         matched = false;
      }

      if (matched) {
         // The future resolves with null and true reports the match, while false leaves the future
         // pending.
         this.completer.set(null);
         return true;
      } else {
         return false;
      }
   }
}
