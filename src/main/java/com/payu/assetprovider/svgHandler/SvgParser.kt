package com.payu.assetprovider.svgHandler

import android.graphics.Picture
import com.caverock.androidsvg.SVG
import java.io.InputStream

/**
 * A parsed SVG document, backed by the AndroidSVG library.
 */
class SvgParser private constructor(private val svg: SVG) {

    /**
     * Renders the whole document again on every call, so keep the Picture if it is reused.
     */
    fun toPicture(): Picture = svg.renderToPicture()

    companion object {
        fun parse(input: InputStream): SvgParser = SvgParser(SVG.getFromInputStream(input))
    }
}
