/*
 * Holds the views of one EMI bank row: a clickable header with logo, name and arrow, and a
 * collapsible detail section containing a nested RecyclerView. The divider drawable and decoration
 * are built once per holder, so the adapter can reuse them on every bind. setExpanded switches the
 * section, the row's activated state and the arrow together.
 */
package com.cashfree.pg.ui.hidden.checkout.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.view.CFNetworkImageView;
import com.cashfree.pg.ui.R;

public final class EmiBankViewHolder extends RecyclerView.ViewHolder {

    public final RelativeLayout bankInfoLayout;
    public final LinearLayoutCompat emiDetailLayout;
    public final CFNetworkImageView bankImage;
    public final TextView bankName;
    public final AppCompatImageView arrowIcon;
    public final RecyclerView detailRecycler;
    public final Drawable dividerDrawable;
    public final DividerItemDecoration dividerDecoration;
    public final CFTheme theme;

    public EmiBankViewHolder(@NonNull View itemView, CFTheme cfTheme) {
        super(itemView);

        this.theme = cfTheme;
        bankInfoLayout = itemView.findViewById(R.id.rl_emi_bank_info);
        emiDetailLayout = itemView.findViewById(R.id.ll_emi_detail);
        bankImage =
                itemView.findViewById(R.id.emi_bank_img);
        bankName =
                itemView.findViewById(R.id.tv_emi_bank_name);
        arrowIcon =
                itemView.findViewById(R.id.iv_emi_detail_arrow);
        detailRecycler =
                itemView.findViewById(R.id.emi_detail_rv);
        // The drawable is resolved with the item's context theme. ResourcesCompat.getDrawable may
        // return null, which the adapter checks before applying it.
        dividerDrawable =
                ResourcesCompat.getDrawable(
                        itemView.getContext().getResources(),
                        R.drawable.cf_emi_item_divider,
                        itemView.getContext().getTheme()
                );
        // A vertical divider decoration, whose default drawable the adapter replaces with the
        // custom one.
        dividerDecoration = new DividerItemDecoration(itemView.getContext(), DividerItemDecoration.VERTICAL);
    }

    public void setExpanded(boolean isExpanded) {
        // An expanded row is activated and shows its detail section; a collapsed row uses GONE, so
        // the section takes no space.
        itemView.setActivated(isExpanded);
        int visibility = isExpanded ? View.VISIBLE : View.GONE;
        emiDetailLayout.setVisibility(visibility);

        if (isExpanded) {
            // Rotates over 200 ms to the absolute angle (180 when expanded, 0 when collapsed), so
            // repeating the same state leaves the arrow where it is.
            arrowIcon.animate().setDuration(200)
                    .rotation(180);
        } else {
            arrowIcon.animate().setDuration(200)
                    .rotation(0);
        }
    }
}
