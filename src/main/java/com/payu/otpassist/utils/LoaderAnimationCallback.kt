package com.payu.otpassist.utils

import android.graphics.drawable.Drawable
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

/** Restarts the loader's animation each time it ends, so it loops while the dialog shows. */
class LoaderAnimationCallback(private val drawable: AnimatedVectorDrawableCompat) :
    Animatable2Compat.AnimationCallback() {
    override fun onAnimationEnd(animated: Drawable?) {
        // Each end starts the drawable again, so the loop goes on until this callback is
        // unregistered.
        drawable.start()
    }
}
