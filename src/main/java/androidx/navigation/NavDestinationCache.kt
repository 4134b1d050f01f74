@file:JvmName("h_2")

package androidx.navigation

import android.os.Bundle
import androidx.collection.ArrayMap
import java.lang.reflect.Method
import kotlin.reflect.KClass

/**
 * Parameter types for a method that takes a single Bundle.
 */
val a = arrayOf(Bundle::class.java)

val b = ArrayMap<KClass<out NavArgs>, Method?>()
