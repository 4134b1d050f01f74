package androidx.navigation.fragment

import androidx.fragment.app.Fragment
import androidx.navigation.NavArgs
import androidx.navigation.NavArgsLazy
import androidx.navigation.NavController

/**
 * The NavController of the NavHostFragment that holds this fragment.
 */
public fun Fragment.findNavController(): NavController = NavHostFragment.findNavController(this)

/**
 * This fragment's arguments as Args, read on first access; a fragment without arguments throws.
 */
public inline fun <reified Args : NavArgs> Fragment.navArgs(): NavArgsLazy<Args> =
    NavArgsLazy(Args::class) {
      arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }
