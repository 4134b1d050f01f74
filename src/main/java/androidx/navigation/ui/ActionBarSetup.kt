/*
 * Extension that connects an AppCompatActivity's action bar to a NavController by passing both,
 * with the AppBarConfiguration, to NavigationUI.setupActionBarWithNavController.
 */
package androidx.navigation.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI

public fun AppCompatActivity.setupActionBarWithNavController(
    navController: NavController,
    configuration: AppBarConfiguration
) {
  return NavigationUI.setupActionBarWithNavController(this, navController, configuration)
}
