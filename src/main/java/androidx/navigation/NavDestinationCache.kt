package androidx.navigation

import android.os.Bundle
import androidx.collection.ArrayMap
import java.lang.reflect.Method
import kotlin.reflect.KClass

/**
 * Parameter types for a method that takes a single Bundle.
 */
internal val methodSignature = arrayOf(Bundle::class.java)

/**
 * The fromBundle(Bundle) method of each Args class, looked up once.
 */
internal val methodMap = ArrayMap<KClass<out NavArgs>, Method?>()
