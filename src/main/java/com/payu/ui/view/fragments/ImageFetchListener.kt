/*
 * Hands a fetched image result, which may be null, to ImageViewUtils.setImage together with the
 * ImageView given at construction.
 */
package com.payu.ui.view.fragments

import android.widget.ImageView
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.models.ImageDetails
import com.payu.ui.model.utils.ImageViewUtils

/** Puts a fetched logo into its view. */
class ImageFetchListener(private val imageView: ImageView) : OnFetchImageListener {
    override fun onImageGenerated(imageDetails: ImageDetails?) {
        ImageViewUtils.setImage(imageView, imageDetails)
    }
}
