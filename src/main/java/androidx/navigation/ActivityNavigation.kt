/*
 * Lets an Activity look up its NavController by view id through Navigation.
 */
package androidx.navigation

import android.app.Activity
import androidx.annotation.IdRes

public fun Activity.findNavController(@IdRes viewId: Int): NavController {
  return Navigation.findNavController(this, viewId)
}
