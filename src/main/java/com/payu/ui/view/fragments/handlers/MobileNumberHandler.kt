/*
 * Ties the mobile-number field to CardViewModel both ways. Typed text goes from the formatting
 * watcher through onValueChanged to the view model. The view model's mobileError comes back
 * through observeViewModel and sets the field's stroke colour and the error line. Call bindViews
 * before observeViewModel, or the error updates find null views.
 */
package com.payu.ui.view.fragments.handlers

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.payu.ui.R
import com.payu.ui.model.utils.ViewUtils
import com.payu.ui.view.InputFormatWatcher
import com.payu.ui.view.fragments.InputListener
import com.payu.ui.viewmodel.CardViewModel

/** The mobile number of the EMI forms that check it with the bank. */
class MobileNumberHandler(private val viewModel: CardViewModel) : InputListener {
    private var mobileLayout: View? = null
    private var mobileError: TextView? = null

    fun bindViews(root: View) {
        mobileLayout = root.findViewById(R.id.rlMobile)
        mobileError = root.findViewById(R.id.tvErrorMobile)
        root.findViewById<EditText>(R.id.etMobile)?.let {
            // This handler is passed as the watcher's listener, so the formatted value returns
            // through onValueChanged.
            it.addTextChangedListener(InputFormatWatcher(it, 11, Character.MIN_VALUE, this))
        }
    }

    override fun onValueChanged(value: String, fieldId: Int?) {
        // Only the mobile field's id is forwarded; a null or other id is ignored.
        if (fieldId == R.id.etMobile) viewModel.onMobileChanged(value)
    }

    /** The context must be a LifecycleOwner. */
    fun observeViewModel(context: Context) {
        // The cast throws ClassCastException when the context is not a LifecycleOwner.
        viewModel.mobileError.observe(context as LifecycleOwner) { error ->
            if (error == null) ViewUtils.updateStrokeColor(context, mobileLayout)
            else ViewUtils.updateStrokeColor(context, mobileLayout, R.color.payu_color_de350b)
            mobileError?.visibility = if (error == null) View.GONE else View.VISIBLE
            // A null error also clears the old text, not just hides it.
            mobileError?.text = error
        }
    }
}
