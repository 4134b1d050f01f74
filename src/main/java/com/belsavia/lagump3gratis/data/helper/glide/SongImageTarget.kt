/*
 * Displays a loaded bitmap and hands subclasses one colour taken from it.
 */
package com.belsavia.lagump3gratis.data.helper.glide

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition

/** Shows a song's art in [view] and reports the art's average colour. */
abstract class SongImageTarget(view: ImageView) : BitmapImageViewTarget(view) {

    abstract fun onColorReady(color: Int)

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        super.onResourceReady(resource, transition)
        // A filtered 1x1 scale blends the image into one pixel; its ARGB int is reported after
        // super has shown the image.
        onColorReady(Bitmap.createScaledBitmap(resource, 1, 1, true).getPixel(0, 0))
    }
}
