package com.belsavia.lagump3gratis.ui.activity

import androidx.navigation.ui.AppBarConfiguration

/**
 * Adapts a lambda to AppBarConfiguration.OnNavigateUpListener, and onNavigateUp() evaluates it on every call.
 */
class BooleanFunctionAdapter(private val predicate: () -> Boolean) : AppBarConfiguration.OnNavigateUpListener {

    override fun onNavigateUp(): Boolean {
        return predicate()
    }
}
