package androidx.databinding

import android.view.View

/**
 * Stands in for androidx.databinding.ViewDataBinding (data binding's runtime is not served): the
 * base of a layout's binding class, holding the layout's root view.
 */
abstract class ViewDataBinding(val root: View) {

    /** Lets go of the views; hand-written bindings observe nothing, so there is nothing to remove. */
    open fun unbind() {}
}
