/*
 * Shows each string of the list as a name-only row with its icon hidden, and passes the tapped
 * row's string to onSelected. The list is kept by reference, so the count follows later changes to
 * it.
 */
package com.payu.ui.model.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** Chips of offer keys; a tap hands the key to onSelected. */
class HorizontalAdapter(
    private val items: ArrayList<String>,
    private val onSelected: (String) -> Unit
) : RecyclerView.Adapter<OptionRowHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = OptionRowHolder(OptionRowHolder.inflate(parent))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: OptionRowHolder, position: Int) {
        val key = items[position]
        holder.name.text = key
        holder.icon.visibility = View.GONE
        holder.itemView.setOnClickListener { onSelected(key) }
    }
}
