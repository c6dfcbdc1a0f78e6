package com.google.android.material.bottomsheet;

import androidx.fragment.app.DialogFragment;

/**
 * Stand-in for Material's BottomSheetDialogFragment: Material's styles and layouts cannot be
 * compiled by the aapt used here, so the sheet is a plain DialogFragment.
 */
public class BottomSheetDialogFragment extends DialogFragment {
}
