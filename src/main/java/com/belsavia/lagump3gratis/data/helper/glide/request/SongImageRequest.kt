package com.belsavia.lagump3gratis.data.helper.glide.request

import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.belsavia.lagump3gratis.data.model.Song

/** A Glide request for a local song's art: its album's art in the media store. */
class SongImageRequest private constructor(private val requestManager: RequestManager, private val song: Song) {

    private var artUri: Uri? = null

    /** Finds the art's address; call before [builder]. */
    fun prepare(context: Context) {
        artUri = ContentUris.withAppendedId(ALBUM_ART, song.albumId.toLong())
    }

    fun builder(context: Context): SongImageRequest = this

    fun build(): RequestBuilder<Bitmap> = requestManager.asBitmap().load(artUri)

    companion object {
        private val ALBUM_ART: Uri = Uri.parse("content://media/external/audio/albumart")

        @JvmStatic
        fun from(requestManager: RequestManager, song: Song) = SongImageRequest(requestManager, song)
    }
}
