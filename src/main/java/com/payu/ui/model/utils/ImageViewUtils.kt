package com.payu.ui.model.utils

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.payu.base.models.ImageDetails

object ImageViewUtils {
    /** Shows a fetched bitmap or drawable; a failed fetch (no image) keeps what the view shows. */
    fun setImage(imageView: ImageView?, imageDetails: ImageDetails?) {
        // Values other than a Bitmap or a Drawable are ignored too.
        when (val image = imageDetails?.drawable) {
            is Bitmap -> imageView?.setImageBitmap(image)
            is Drawable -> imageView?.setImageDrawable(image)
        }
    }
}
