/*
 * Shows each TilesData of the list as a row with its name and, when present, its icon. Entries of
 * any other type still take a row but are not bound.
 */
package com.payu.ui.model.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.payu.ui.model.models.TilesData

/** Tiles of installed apps (TPV summary). */
class HorizontalTilesAdapter(private val tiles: ArrayList<*>) : RecyclerView.Adapter<OptionRowHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = OptionRowHolder(OptionRowHolder.inflate(parent))

    override fun getItemCount() = tiles.size

    override fun onBindViewHolder(holder: OptionRowHolder, position: Int) {
        val tile = tiles[position] as? TilesData ?: return
        holder.name.text = tile.name
        tile.icon?.let { holder.icon.setImageDrawable(it) }
    }
}
