/*
 * Shows a layout chosen by the caller inside a bottom sheet dialog and hands the inflated view to
 * a listener. The layout id comes from the fragment arguments in onCreate and is inflated in
 * onCreateView. The listener is either set directly on the field or taken from the host in
 * onAttach. After inflation onViewCreated passes the view to the listener, and onCancel reports
 * the sheet closing.
 */
package com.payu.commonui.model.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.payu.commonui.R;

public final class BottomSheetFragment extends BottomSheetDialogFragment {
    public Integer layoutId;
    public BottomSheetListener listener;
    public static final Companion companion = new Companion();

    public interface BottomSheetListener {
        void getInflatedView(View view, BottomSheetFragment bottomSheetFragment);

        void handleBottomSheetClose();
    }

    public static final class Companion {
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // A listener assigned before attach wins, and the host is used only when it implements the
        // interface; otherwise no callbacks are sent.
        if (this.listener != null || !(context instanceof BottomSheetListener)) {
            return;
        }
        this.listener = (BottomSheetListener) context;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (this.listener == null) {
            return;
        }
        this.listener.handleBottomSheetClose();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        // The arguments must carry "layoutId" before the view is inflated, because onCreateView
        // passes this field straight to the inflater.
        this.layoutId = arguments.getInt("layoutId");
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(requireContext(), R.style.PayU_BottomSheetDialogTheme);
        // A touch outside does not cancel the sheet, so onCancel, and with it
        // handleBottomSheetClose, only runs on other cancel paths such as the back button.
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.getBehavior().i(false);
        return bottomSheetDialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // The root is passed only for layout parameters; the fragment framework attaches the
        // returned view itself.
        return inflater.inflate(this.layoutId, viewGroup, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (this.listener == null) {
            return;
        }
        this.listener.getInflatedView(view, this);
    }

    @Override
    public final int getTheme() {
        return R.style.PayU_BottomSheetDialogTheme;
    }
}
