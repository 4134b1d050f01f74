/*
 * Passes a true-or-false result, as SongRepository.deleteSongById reports.
 */
package app.callback.listener

interface BooleanCallback {
    fun onCompleted(result: Boolean)
}
