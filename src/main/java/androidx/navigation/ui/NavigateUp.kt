/*
 * Extension that lets a NavController navigate up under an AppBarConfiguration through
 * NavigationUI, returning its Boolean result.
 */
package androidx.navigation.ui

import androidx.navigation.NavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI

public fun NavController.navigateUp(appBarConfiguration: AppBarConfiguration): Boolean {
  return NavigationUI.navigateUp(this, appBarConfiguration)
}
