@file:JvmName("h_2")

package androidx.navigation

import android.os.Bundle
import java.lang.reflect.Method
import kotlin.reflect.KClass

/**
 * Parameter types for a method that takes a single Bundle.
 */
val a = arrayOf(Bundle::class.java)

val b = c.e.a<KClass<out f_2>, Method?>()
