package androidx.navigation

import android.os.Bundle
import java.lang.reflect.Method
import kotlin.reflect.KClass

/**
 * Builds the Args class from the Bundle that argumentProducer gives, through its static
 * fromBundle(Bundle), on first access; the method is looked up once per class and kept in methodMap.
 */
public class NavArgsLazy<Args : NavArgs>(
    private val navArgsClass: KClass<Args>,
    private val argumentProducer: () -> Bundle
) : Lazy<Args> {
  private var cached: Args? = null

  override val value: Args
    get() {
      var args = cached
      if (args == null) {
        val method: Method = methodMap[navArgsClass]
            ?: navArgsClass.java.getMethod("fromBundle", *methodSignature).also { methodMap[navArgsClass] = it }
        @Suppress("UNCHECKED_CAST")
        args = method.invoke(null, argumentProducer()) as Args
        cached = args
      }
      return args
    }

  override fun isInitialized(): Boolean = cached != null
}
