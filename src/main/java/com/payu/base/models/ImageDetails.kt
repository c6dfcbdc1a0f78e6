package com.payu.base.models

import com.payu.assetprovider.enums.DrawableType

/**
 * A fetched image: a PictureDrawable or a Bitmap, as drawableType says; both null when the
 * fetch failed.
 */
data class ImageDetails(val drawableType: DrawableType?, val drawable: Any?)
