/*
 * Downloads an image from a URL string and wraps it in an ImageDetails. A URL whose path ends in
 * "svg" is parsed into a PictureDrawable, and any other URL is decoded as a Bitmap. doInBackground
 * builds the result, and onPostExecute hands whatever it receives to the listener given at
 * construction. An invalid URL or any exception produces an ImageDetails with both fields null
 * instead of propagating.
 */
package com.payu.assetprovider.task

import android.graphics.BitmapFactory
import android.graphics.drawable.PictureDrawable
import android.util.Log
import android.webkit.URLUtil
import com.payu.assetprovider.enums.DrawableType
import com.payu.assetprovider.enums.ImageType
import com.payu.assetprovider.svgHandler.SvgParser
import com.payu.assetprovider.task.base.BackgroundTask
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.models.ImageDetails
import java.net.HttpURLConnection
import java.net.URL

class ImageFetchTask(private val listener: OnFetchImageListener) : BackgroundTask<String, Void, ImageDetails>() {

    override fun doInBackground(vararg params: String?): ImageDetails {
        params.let {
            // Only the first parameter is read; an empty array or a string URLUtil rejects skips
            // the network and returns the all-null result.
            if (it.isNotEmpty() && URLUtil.isValidUrl(it[0])) {

                var urlConnection: HttpURLConnection? = null
                try {
                    val url = URL(params[0])
                    urlConnection = url.openConnection() as HttpURLConnection
                    urlConnection.connect()
                    return if (url.path.endsWith(ImageType.SVG.name.lowercase())) {
                        val svg = SvgParser.parse(urlConnection.inputStream)
                        val picDrawable = PictureDrawable(svg.toPicture())
                        ImageDetails(drawableType = DrawableType.PictureDrawable, drawable = picDrawable)
                    } else {
                        // BitmapFactory.decodeStream returns null for data it cannot decode,
                        // giving a Bitmap-typed result with a null drawable rather than reaching
                        // the catch.
                        val bmp = BitmapFactory.decodeStream(urlConnection.inputStream)
                        ImageDetails(drawableType = DrawableType.Bitmap, drawable = bmp)
                    }
                } catch (ex: Exception) {
                    Log.d(ImageFetchTask::class.simpleName, "Exception while Fetching Image : ${ex.message}")
                    return ImageDetails(drawableType = null, drawable = null)
                } finally {
                    // The finally block runs after the return value is fully built, so the stream
                    // has been read before the connection is closed.
                    urlConnection?.disconnect()
                }
            } else {
                Log.d(ImageFetchTask::class.simpleName, "Exception invalid url  ")
                return ImageDetails(drawableType = null, drawable = null)
            }
        }
    }

    override fun onPostExecute(result: ImageDetails?) {
        super.onPostExecute(result)
        listener.onImageGenerated(result)
    }
}
