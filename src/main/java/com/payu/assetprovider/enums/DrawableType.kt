/*
 * Lists the two forms a drawable asset can take: a picture or a bitmap.
 */
package com.payu.assetprovider.enums

enum class DrawableType { PictureDrawable, Bitmap }
