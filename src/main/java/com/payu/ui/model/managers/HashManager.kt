package com.payu.ui.model.managers

import com.payu.ui.SdkUiInitializer

/**
 * The checkout's deferred hash step, run by androidx.camera.camera2.internal.f (case 3) as the OTP
 * status poll's hash reset is by case 2: the launcher's hash generator is forgotten, so no later
 * payment asks a launcher that has gone.
 */
object HashManager {
    @JvmStatic
    fun clearHashGenerator() {
        // Once cleared, the initializer holds no hash generator until one is set again.
        SdkUiInitializer.hashGenerator = null
    }
}
