package app.utils

import android.util.Base64

/**
 * The content server's encoding of the `data` field of its answers, and of the count requests:
 * Base64 of UTF-8 text.
 */
object DataDecoder {

    /** Throws IllegalArgumentException on text that is not Base64. */
    fun decode(text: String?): String = String(Base64.decode(text, Base64.DEFAULT), Charsets.UTF_8)

    /** Decodes the `data` field of a live answer into its JSON text. */
    fun decodeData(data: String?): String = decode(data)

    /** Decodes the config's cat_list value into the `datas` of the category request. */
    fun decodeCategories(value: String?): String = decode(value)

    fun encode(text: String?): String = Base64.encodeToString(text!!.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
}
