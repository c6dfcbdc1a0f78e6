/*
 * Lists quick payment options as radio rows in the quick checkout dialog and keeps one selection
 * among them. Binding fills each row with a masked phone number or shortened UPI ID, a name, a
 * mode title and an icon, then attaches an ItemClickListener with action 0. Both that listener and
 * the optional row 0 preselection set checkedPosition, put a PaymentInitiationData on the dialog's
 * proceed button tag and enable the button. selectedHolders collects every bound holder so that a
 * click can uncheck the others.
 */
package com.cashfree.pg.ui.hidden.checkout.dialog;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.cf_analytics.network.request.AnalyticsRequest;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.api.state.PaymentMode;
import com.cashfree.pg.core.api.ui.PaymentInitiationData;
import com.cashfree.pg.core.api.view.CFNetworkImageView;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.hidden.checkout.QuickPaymentOption;

import common.util.text.builder.StringBuilders;

import java.util.HashSet;
import java.util.List;

public final class QuickPaymentModeAdapter extends RecyclerView.Adapter {
    public final CFTheme theme;
    public final List<QuickPaymentOption> items;
    /**
     * Grows with each bind; because it is a set, a recycled holder that is bound again is stored
     * only once.
     */
    public final HashSet<Selectable> selectedHolders = new HashSet<>();
    /**
     * Its owner must be a QuickCheckoutDialog, since both this adapter and the click listener cast
     * it to that type.
     */
    public final androidx.media3.extractor.mp4.ListHost host;
    /**
     * When true, binding row 0 preselects it, until a row click sets this back to false.
     */
    public boolean selectFirst = false;
    /** The row whose radio is checked, -1 before any. */
    public int checkedPosition = -1;

    public QuickPaymentModeAdapter(CFTheme theme, AnalyticsRequest source, androidx.media3.extractor.mp4.ListHost host) {
        this.theme = theme;
        // The request body must hold a List of QuickPaymentOption.
        this.items = (List) source.body;
        this.host = host;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        QuickPaymentViewHolder viewHolder = (QuickPaymentViewHolder) holder;

        QuickPaymentOption paymentOption = items.get(position);
        // Rows with a phone number show it masked; otherwise UPI collect rows show their ID and
        // rows of other modes hide the field.
        boolean phoneNoMissing = androidx.camera.core.impl.utils.executor.TextChecks.isNullOrEmpty(paymentOption.phoneNo);
        TextView paymentNumber = viewHolder.paymentNumber;

        if (!phoneNoMissing) {
            // Only the first two and the last three digits are shown
            String phoneNo = paymentOption.phoneNo;
            // Needs at least ten characters or substring throws; for example 9876543210 becomes
            // 98XXXXX210, and anything past the tenth character is dropped.
            phoneNo = phoneNo.substring(0, 2) + "XXXXX" + phoneNo.substring(7, 10);
            paymentNumber.setText(phoneNo);
            paymentNumber.setVisibility(View.VISIBLE);
        } else if (paymentOption.mode == PaymentMode.UPI_COLLECT) {
            String id = paymentOption.id;
            // split drops trailing empty strings, so an ID made only of @ characters gives an
            // empty array and is shown unchanged; an ID with no @ has one part and gets no suffix.
            String[] split = id.split("@");
            if (split.length != 0) {
                String prefix = "", suffix = "";
                String shownId = "";
                // Long VPA handles are shortened to their first and last four characters
                if (split[0].length() > 11) {
                    prefix = split[0].substring(0, 4);
                    suffix = split[0].substring(split[0].length() - 4);
                    shownId = prefix + "..." + suffix;
                } else {
                    shownId += split[0];
                }
                if (split.length > 1) {
                    // Only the part after the first @ is added back, so a@b@c shows as a@b.
                    shownId = StringBuilders.builderOf(shownId, "@").append(split[1]).toString();
                }
                id = shownId;
            }
            paymentNumber.setText(id);
            paymentNumber.setVisibility(View.VISIBLE);
        } else {
            paymentNumber.setVisibility(View.GONE);
        }

        TextView appName = viewHolder.appName;
        TextView appMode = viewHolder.appMode;
        // UPI collect rows use the mode title as their name and hide the mode line; other modes
        // show the option's name along with the title.
        if (paymentOption.mode == PaymentMode.UPI_COLLECT) {
            appMode.setVisibility(View.GONE);
            appName.setText(viewHolder.getModeTitle(paymentOption.mode));
        } else {
            appMode.setVisibility(View.VISIBLE);
            appMode.setText(viewHolder.getModeTitle(paymentOption.mode));
            appName.setText(paymentOption.name);

        }

        CFNetworkImageView appImage = viewHolder.appImage;
        if (paymentOption.mode == PaymentMode.UPI_INTENT) {
            String base64Icon = paymentOption.base64Icon;
            // A null icon leaves appImage as it was.
            if (base64Icon != null) {
                byte[] decodedString = Base64.decode(base64Icon, Base64.NO_WRAP);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                appImage.setImageBitmap(decodedByte);
            }
        } else {
            String imageUrl = paymentOption.imageUrl;
            int placeholderId;
            // Rows that are not UPI intent load imageUrl with a mode placeholder; UPI_COLLECT and
            // any unlisted mode both fall back to the UPI icon.
            switch (paymentOption.mode) {
                case UPI_COLLECT:
                    placeholderId = R.drawable.cf_ic_upi;
                    break;
                case WALLET:
                    placeholderId = R.drawable.cf_ic_wallet;
                    break;
                case PAY_LATER:
                    placeholderId = R.drawable.cf_ic_pay_later;
                    break;
                case NET_BANKING:
                    placeholderId = R.drawable.cf_ic_bank_placeholder;
                    break;
                default:
                    placeholderId = R.drawable.cf_ic_upi;
                    break;
            }

            Resources resources = viewHolder.itemView.getResources();
            Drawable placeholderDrawable = ResourcesCompat.getDrawable(resources, placeholderId, null);

            int primaryIconColor = Color.parseColor(viewHolder.theme.getNavigationBarBackgroundColor());
            if (placeholderDrawable != null) {
                DrawableCompat.setTintList(placeholderDrawable, ColorStateList.valueOf(primaryIconColor));
            }

            appImage.loadUrl(imageUrl, placeholderDrawable);

        }

        // A recycled holder may still show another row's check.
        viewHolder.radioButton.setChecked(position == checkedPosition);
        // Builds the same PaymentInitiationData a click on row 0 would, so proceed is usable
        // without a tap. This runs again whenever row 0 is rebound before a row is clicked.
        if (selectFirst && position == 0) {
            checkedPosition = 0;
            viewHolder.radioButton.setChecked(true);
            QuickPaymentOption option = items.get(position);
            PaymentInitiationData paymentInitiationData = new PaymentInitiationData(option.mode);
            paymentInitiationData.setName(option.name);
            paymentInitiationData.setCode(option.code);
            paymentInitiationData.setPhoneNo(option.phoneNo);
            paymentInitiationData.setId(option.id);
            QuickCheckoutDialog dialog = (QuickCheckoutDialog) host.owner;
            dialog.proceedButton.setTag(paymentInitiationData);
            dialog.proceedButton.setEnabled(true);
        }
        // The listener captures this bind's position and holder; a later rebind replaces it with a
        // new one.
        ItemClickListener itemClickListener = new ItemClickListener(this, position, 0, viewHolder);
        viewHolder.appLayout.setOnClickListener(itemClickListener);

        selectedHolders.add(viewHolder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the RecyclerView does not apply the layout root's
        // layout_ attributes.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.cf_dialog_item_quick_payment_mode, null);

        return new QuickPaymentViewHolder(inflate, theme);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        QuickPaymentViewHolder viewHolder = (QuickPaymentViewHolder) holder;
        super.onViewDetachedFromWindow(viewHolder);
    }
}
