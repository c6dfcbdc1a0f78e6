package com.payu.ui.view.customViews

import com.payu.ui.model.models.FragmentModel

/** Back on a fragment the quick-pay flow pushed: takes that fragment off its manager's stack. */
class FragmentBackPressHandler(private val model: FragmentModel) : () -> Unit {
    override fun invoke() {
        // Throws IllegalStateException if the fragment is no longer attached to a fragment
        // manager.
        model.fragment.parentFragmentManager.popBackStack()
    }
}
