/*
 * Extension that binds a NavigationView to a NavController by passing both to
 * NavigationUI.setupWithNavController.
 */
package androidx.navigation.ui

import androidx.navigation.NavController
import androidx.navigation.ui.NavigationUI
import com.google.android.material.navigation.NavigationView

public fun NavigationView.setupWithNavController(navController: NavController) {
  return NavigationUI.setupWithNavController(this, navController)
}
