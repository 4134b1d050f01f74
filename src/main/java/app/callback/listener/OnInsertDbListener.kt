/*
 * Notified after a database insert; the call carries no result.
 */
package app.callback.listener

interface OnInsertDbListener {
    fun onInserted()
}
