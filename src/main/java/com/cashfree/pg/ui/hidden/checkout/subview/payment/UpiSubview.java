/*
 * Adds the UPI mode with a collapsible grid of up to six app tiles. When there are more than five
 * apps, a "More" entry with no icon is inserted at index five of a copy of the list. The grid then
 * shows the first five apps followed by More. Each tile's CheckoutClickListener gets its own app
 * and the whole copied list, More included.
 */
package com.cashfree.pg.ui.hidden.checkout.subview.payment;

import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cashfree.pg.core.api.utils.CFUPIApp;
import com.cashfree.pg.core.hidden.network.response.models.config.OrderDetails;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.hidden.checkout.CashfreeNativeCheckoutActivity;
import com.cashfree.pg.ui.hidden.checkout.adapter.CheckoutClickListener;

import java.util.ArrayList;

/**
 * The UPI mode: a tile per installed app; past five apps, the sixth tile is "More", which lists
 * them all.
 */
public final class UpiSubview extends android.support.v4.media.session.PaymentModeView {
    public final CashfreeNativeCheckoutActivity activity;
    public final OrderDetails orderDetails;
    public boolean saveMethod;
    private final View body;

    public UpiSubview(CashfreeNativeCheckoutActivity activity, ViewGroup parent, OrderDetails orderDetails, ArrayList<CFUPIApp> apps) {
        this.activity = activity;
        this.orderDetails = orderDetails;
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.cf_item_payment_mode_upi, parent, false);
        parent.addView(view);
        body = view.findViewById(R.id.ll_mode_body);
        // Tapping the title toggles the body between shown and hidden, while open() only ever
        // shows it.
        view.findViewById(R.id.tv_mode_title).setOnClickListener(v -> body.setVisibility(body.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        // The list is copied, so inserting More leaves the caller's list unchanged.
        ArrayList<CFUPIApp> tiles = new ArrayList<>(apps);
        if (tiles.size() > 5) {
            // With 8 apps the copy holds 9 entries: apps 0 to 4, then More, then apps 5 to 7. With
            // exactly 5 apps nothing is inserted and all five are shown.
            tiles.add(5, new CFUPIApp("More", null, activity.getString(R.string.cf_more)));
        }
        ViewGroup grid = view.findViewById(R.id.gl_upi_apps);
        // The cap of six only matters once More is present: for example, 9 entries show only the
        // first 6.
        for (CFUPIApp app : tiles.subList(0, Math.min(6, tiles.size()))) {
            View tile = inflater.inflate(R.layout.cf_item_upi_app, grid, false);
            ((TextView) tile.findViewById(R.id.tv_upi_app_name)).setText(app.getDisplayName());
            ImageView icon = tile.findViewById(R.id.iv_upi_app);
            // More, and any app without an icon, keeps the image from the tile layout.
            if (app.getBase64Icon() != null) {
                byte[] png = Base64.decode(app.getBase64Icon(), Base64.NO_WRAP);
                // If the bytes are not a decodable image, decodeByteArray returns null and the
                // tile shows no bitmap.
                icon.setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
            }
            tile.setOnClickListener(new CheckoutClickListener(this, app, tiles, 1));
            grid.addView(tile);
        }
    }

    @Override
    public void open() {
        body.setVisibility(View.VISIBLE);
    }
}
