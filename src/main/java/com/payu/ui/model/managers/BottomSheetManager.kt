package com.payu.ui.model.managers

import com.payu.ui.model.widgets.RoundedCornerBottomSheet

/**
 * A sheet's own logic, handed to RoundedCornerBottomSheet.newInstance(layout, manager): it binds
 * the inflated views; attach, detach and close do nothing unless overridden.
 */
abstract class BottomSheetManager : RoundedCornerBottomSheet.OnBottomSheetListener {
    /**
     * Empty defaults, so a subclass overrides only the callbacks it needs.
     */
    override fun handleBottomSheetClose() {}

    override fun bottomSheetAttach() {}

    override fun bottomSheetDetach() {}
}
