/*
 * Hands a true-or-false result back to the caller.
 */
package app.music.core.listener.callback

interface BooleanCallback {
    fun onResult(result: Boolean)
}
