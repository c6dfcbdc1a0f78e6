/*
 * Shows recommended modes as tiles in the shared row holder. A tile's own l1OptionSubText, when
 * set, replaces the option detail. Taps go to the lambda given to setOnItemClickListener.
 */
package com.payu.ui.model.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.PaymentMode

/** The recommended tiles; the click listener gets the tile's view, mode and position. */
class RecommendedOptionAdapter(private val tiles: ArrayList<PaymentMode>) : RecyclerView.Adapter<OptionRowHolder>() {
    /**
     * This stays null until a listener is set, and taps before that do nothing.
     */
    private var onItemClick: ((View?, PaymentMode, Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (View?, PaymentMode, Int) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = OptionRowHolder(OptionRowHolder.inflate(parent))

    override fun getItemCount() = tiles.size

    override fun onBindViewHolder(holder: OptionRowHolder, position: Int) {
        val mode = tiles[position]
        holder.bind(mode)
        // This overrides the detail that bind() set. Without l1OptionSubText the option's detail
        // stays as bound.
        mode.l1OptionSubText?.let {
            holder.subText.text = it
            holder.subText.visibility = View.VISIBLE
        }
        holder.itemView.setOnClickListener { onItemClick?.invoke(it, mode, position) }
    }
}
