/*
 * Binds each CFUPIApp in the list to a row with its name, its icon decoded from base64, and a
 * radio button that is checked when the app's id equals selectedAppId. Each bind gives the row and
 * its radio button one shared ItemClickListener that carries the adapter, the position and the
 * radio button.
 */
package com.cashfree.pg.ui.hidden.checkout.dialog;

import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.core.api.utils.CFUPIApp;
import com.cashfree.pg.ui.R;

import java.util.ArrayList;

/**
 * The UPI apps to pick from, the picked one checked; a pick arms the host dialog's proceed button.
 */
public final class UpiAppAdapter extends RecyclerView.Adapter<UpiAppAdapter.AppViewHolder> {
    public final ArrayList apps;
    public final androidx.media3.extractor.mp4.ListHost host;
    /**
     * Starts null, which leaves every row unchecked.
     */
    public String selectedAppId;

    public UpiAppAdapter(ArrayList apps, androidx.media3.extractor.mp4.ListHost host) {
        this.apps = apps;
        this.host = host;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cf_item_upi_app_option, parent, false));
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        // Every element must be a CFUPIApp, or the cast throws.
        CFUPIApp app = (CFUPIApp) apps.get(position);
        holder.name.setText(app.getDisplayName());
        if (app.getBase64Icon() != null) {
            // The icon string is decoded with NO_WRAP; an app without an icon leaves the view's
            // current image in place.
            byte[] png = Base64.decode(app.getBase64Icon(), Base64.NO_WRAP);
            holder.icon.setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
        }
        // The comparison calls equals on the app's id, so a null selectedAppId checks no row.
        holder.radioButton.setChecked(app.getAppId().equals(selectedAppId));
        // A new listener is made on each bind with this position; setting it on both the row and
        // the radio button makes either tap act the same.
        ItemClickListener listener = new ItemClickListener(this, position, 1, holder.radioButton);
        holder.itemView.setOnClickListener(listener);
        holder.radioButton.setOnClickListener(listener);
    }

    public static final class AppViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final AppCompatRadioButton radioButton;

        /**
         * The views are looked up once per created holder and reused across binds.
         */
        AppViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_upi_app);
            name = itemView.findViewById(R.id.tv_upi_app_name);
            radioButton = itemView.findViewById(R.id.rb_upi_app);
        }
    }
}
