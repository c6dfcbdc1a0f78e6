/*
 * Lists the image types handled; SVG is the only one.
 */
package com.payu.assetprovider.enums

enum class ImageType { SVG }
