package com.belsavia.lagump3gratis.ui.activity

import androidx.navigation.c0.d_2

/**
 * Adapts a lambda to d_2.c_2, and a() evaluates it on every call.
 */
class BooleanFunctionAdapter(private val predicate: () -> Boolean) : d_2.c_2 {

    override fun a(): Boolean {
        return predicate()
    }
}
