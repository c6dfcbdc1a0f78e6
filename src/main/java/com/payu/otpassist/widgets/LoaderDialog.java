/*
 * Shows a full-screen dialog that inflates the OTP progress layout and starts an animated vector
 * loader in its image view. All setup happens in the constructor, which stores the loader view
 * through its setter and reads it back through the getter.
 */
package com.payu.otpassist.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.payu.otpassist.R;
import com.payu.otpassist.utils.LoaderAnimationCallback;

public final class LoaderDialog extends Dialog {

    public View contentView;
    public final Activity activity;
    public AppCompatImageView loaderView;

    public LoaderDialog(Context context, View view) {
        super(context, R.style.Theme_AppCompat_Light_NoActionBar);

        // The context must be an Activity, or this cast throws ClassCastException; the activity is
        // then used to load the animated drawable.
        activity = (Activity)context;
        // Inflated without a parent; setContentView then attaches it to the dialog.
        contentView = LayoutInflater.from(context).inflate(R.layout.payu_prog_dialog_otpassist, null, false);

        if (contentView != null) {
            setContentView(contentView);

            View loader = contentView.findViewById(R.id.upi_payu_loader);
            // If the loader view is missing or is not an AppCompatImageView, loaderView stays null
            // and no animation is started.
            AppCompatImageView progressBar = loader instanceof AppCompatImageView ?
                    (AppCompatImageView) loader : null;

            setLoaderView(progressBar);

            AppCompatImageView loaderImage = getLoaderView();

            if(loaderImage != null){

                AnimatedVectorDrawableCompat progressAnimatedVectorDrawable = AnimatedVectorDrawableCompat.create(activity, R.drawable.payu_loader);

                loaderImage.setImageDrawable(progressAnimatedVectorDrawable);
                progressAnimatedVectorDrawable.registerAnimationCallback(new LoaderAnimationCallback(progressAnimatedVectorDrawable));
                progressAnimatedVectorDrawable.start();

            }
        }
        // Back press can dismiss the loader, but a touch outside cannot.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    public final AppCompatImageView getLoaderView() {
        return loaderView;
    }

    public final void setLoaderView(AppCompatImageView loaderView) {
        this.loaderView = loaderView;
    }
}
