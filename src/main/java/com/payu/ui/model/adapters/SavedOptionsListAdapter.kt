/*
 * Shows the vault's saved modes with the delete icon always visible. Tapping the icon reports the
 * row's position and the mode's first option. The row itself gets no click listener here.
 */
package com.payu.ui.model.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption

/** The vault's saved options, each with a delete icon. */
class SavedOptionsListAdapter(
    private val savedOptions: ArrayList<PaymentMode>,
    private val listener: SavedOptionsListener
) : RecyclerView.Adapter<OptionRowHolder>() {

    interface SavedOptionsListener {
        fun onDeleteClicked(position: Int, option: PaymentOption)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = OptionRowHolder(OptionRowHolder.inflate(parent))

    override fun getItemCount() = savedOptions.size

    override fun onBindViewHolder(holder: OptionRowHolder, position: Int) {
        val mode = savedOptions[position]
        holder.bind(mode)
        holder.delete.visibility = View.VISIBLE
        holder.delete.setOnClickListener {
            // A mode without options gives no delete callback.
            mode.optionDetail?.firstOrNull()?.let { listener.onDeleteClicked(position, it) }
        }
    }
}
