/*
 * Runs one fixed static action chosen by the mode: nothing for mode 0, a static field read for
 * mode 1, hash resets and tooltip hiding for modes 2 to 4, and the Crashlytics plugin call for
 * every other value.
 */
package androidx.camera.camera2.internal;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;
import com.payu.otpassist.apis.StatusHashResetter;
import com.payu.ui.model.managers.HashManager;
import com.payu.ui.model.utils.ViewUtils;

import io.flutter.plugins.firebase.crashlytics.FlutterFirebaseCrashlyticsPlugin;

// Runs the static action selected by the mode passed to the constructor.
public final class f implements Runnable {
   /**
    * Set at construction; values outside 0 to 4, negatives included, reach the default branch.
    */
   public final int mode;

   public f(int mode) {
      this.mode = mode;
   }

   @Override
   public final void run() {
      switch(this.mode) {
         case 0:
            // Mode 0 does nothing.
            break;
         case 1:
            // Touches the receiver's static field; the value is unused.
            int unusedValue = AlarmManagerSchedulerBroadcastReceiver.a;
            break;
         case 2:
            StatusHashResetter.resetHash();
            break;
         case 3:
            HashManager.clearHashGenerator();
            break;
         case 4:
            // Goes through the INSTANCE singleton of ViewUtils.
            ViewUtils.INSTANCE.hideToolTip();
            break;
         default:
            FlutterFirebaseCrashlyticsPlugin.d();
      }
   }
}
