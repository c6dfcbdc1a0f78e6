/*
 * Shows a bottom sheet dialog whose layout resource id is stored in its arguments bundle, so
 * onCreateView can inflate it again when the fragment is re-created. The listener is kept only in
 * a plain field. It hears attach and detach, gets the inflated view with the sheet so it can bind
 * and dismiss it, and hears a cancel. A sheet the system re-creates starts with a null listener,
 * and every callback checks for null.
 */
package com.payu.ui.model.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.payu.ui.R;
import com.payu.ui.model.managers.BottomSheetManager;

/**
 * Bottom sheet with rounded corners whose content is the layout given to newInstance. The
 * listener (or the manager given to newInstance) binds the inflated views and hears attach,
 * detach and close.
 */
public class RoundedCornerBottomSheet extends BottomSheetDialogFragment {
    private static final String LAYOUT_ID = "layoutId";
    /**
     * Null until setListener is called; each callback below is skipped while it is null.
     */
    private OnBottomSheetListener listener;

    public interface OnBottomSheetListener {
        void getInflatedView(View view, RoundedCornerBottomSheet bottomSheet);

        void handleBottomSheetClose();

        void bottomSheetAttach();

        void bottomSheetDetach();
    }

    public static RoundedCornerBottomSheet newInstance(int layoutId) {
        RoundedCornerBottomSheet sheet = new RoundedCornerBottomSheet();
        Bundle args = new Bundle();
        args.putInt(LAYOUT_ID, layoutId);
        // The id is kept in the arguments bundle rather than a field, so it survives re-creation.
        sheet.setArguments(args);
        return sheet;
    }

    public static RoundedCornerBottomSheet newInstance(int layoutId, BottomSheetManager manager) {
        RoundedCornerBottomSheet sheet = newInstance(layoutId);
        sheet.setListener(manager);
        return sheet;
    }

    public void setListener(OnBottomSheetListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (listener != null) {
            listener.bottomSheetAttach();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (listener != null) {
            listener.bottomSheetDetach();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext(), R.style.PayU_BottomSheetDialogTheme);
        // A touch outside does not close the sheet; back still cancels it and reaches onCancel.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog fragment attaches the view itself, so the layout is inflated without adding
        // it to container.
        return inflater.inflate(requireArguments().getInt(LAYOUT_ID), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (listener != null) {
            // The sheet is passed along so the listener can dismiss it from its own click
            // handlers.
            listener.getInflatedView(view, this);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // onCancel runs only when the dialog is cancelled, for example by back; a dismiss() from
        // code does not reach handleBottomSheetClose.
        super.onCancel(dialog);
        if (listener != null) {
            listener.handleBottomSheetClose();
        }
    }
}
