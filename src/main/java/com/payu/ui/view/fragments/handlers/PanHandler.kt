/*
 * Ties the PAN field to CardViewModel in the same way the mobile field is tied. Typed text is
 * formatted by the watcher and passed to onPanChanged through onValueChanged. The view model's
 * panError is registered with an ActionObserver, and showPanError sets the stroke colour and error
 * line from that value. bindViews must run first, so that the layout and error views are cached
 * before an error is drawn.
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

/** The PAN of the cardless EMI form; its error comes from the view model as a string id (0: none). */
class PanHandler(private val viewModel: CardViewModel) : InputListener {
    private var panLayout: View? = null
    private var panError: TextView? = null

    fun bindViews(root: View) {
        panLayout = root.findViewById(R.id.rlPan)
        panError = root.findViewById(R.id.tvErrorPan)
        root.findViewById<EditText>(R.id.etPan)?.let {
            it.addTextChangedListener(InputFormatWatcher(it, 11, Character.MIN_VALUE, this))
        }
    }

    override fun onValueChanged(value: String, fieldId: Int?) {
        // Values from any other field id, null included, are dropped.
        if (fieldId == R.id.etPan) viewModel.onPanChanged(value)
    }

    /** The context must be a LifecycleOwner. */
    fun observeViewModel(context: Context) {
        // The cast throws ClassCastException when the context is not a LifecycleOwner.
        viewModel.panError.observe(context as LifecycleOwner, ActionObserver(context, 1, this))
    }

    companion object {
        @JvmStatic
        fun showPanError(handler: PanHandler, context: Context, error: Int?) {
            // Both null and 0 mean no error, so the field keeps its default stroke.
            if (error == null || error == 0) ViewUtils.updateStrokeColor(context, handler.panLayout)
            else ViewUtils.updateStrokeColor(context, handler.panLayout, R.color.payu_color_de350b)
            handler.panError?.visibility = if (error == null || error == 0) View.GONE else View.VISIBLE
            // Filtering out 0 keeps getString from being called with id 0, which would throw
            // Resources.NotFoundException. Without an error the text is cleared.
            handler.panError?.text = error?.takeIf { it != 0 }?.let { context.getString(it) }
        }
    }
}
