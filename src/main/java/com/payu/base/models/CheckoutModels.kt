package com.payu.base.models

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/** An option's logo to fetch; placeholder is shown until (and unless) it arrives. */
class ImageParam(val paymentOption: PaymentOption?, val isCardIssuer: Boolean, val placeholder: Int)

/** Where a payment flow stands: the state the next screen asks for. */
class PaymentFlowState : Serializable {
    var paymentState: PaymentState? = null
}

/** A payment to start: the chosen option and its flow state. Parcelled through Java serialization. */
class PaymentModel(var paymentOption: PaymentOption?, var paymentFlowState: PaymentFlowState?) : Serializable, Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(this)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PaymentModel> {
            override fun createFromParcel(source: Parcel) = source.readSerializable() as PaymentModel
            override fun newArray(size: Int) = arrayOfNulls<PaymentModel>(size)
        }
    }
}

/** What the payment screen's bar shows: its label and the option's extra charge. */
class PayuToolbar(val title: String, val additionalCharge: Double?)

enum class BottomSheetType { L1_BOTTOM_SHEET, L2_TOP_BANKS }

/** One offer: its key, texts and SKU. Parcelled through Java serialization. */
class OfferInfo : Serializable, Parcelable {
    var offerKey: String? = null
    var title: String? = null
    var description: String? = null
    var isSkuOffer: Boolean = false
    var sku: SKU? = null
    var paymentTypes: ArrayList<PaymentType>? = null

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(this)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OfferInfo> {
            override fun createFromParcel(source: Parcel) = source.readSerializable() as OfferInfo
            override fun newArray(size: Int) = arrayOfNulls<OfferInfo>(size)
        }
    }
}

/** The offer the backend applied to the chosen option, with its discounts. */
class SelectedOfferInfo {
    var isValid: Boolean = false
    var isValidated: Boolean = false
    var isAutoApply: Boolean = false
    var isSkuOffer: Boolean = false
    var offerMap: HashMap<String, OfferInfo>? = null
    var failureReason: String? = null
    var totalInstantDiscount: Double? = null
    var totalCashbackDiscount: Double? = null
    var totalDiscountedAmount: Double? = null
}

/** The checkout's flags and offer state, shared by all screens. */
object InternalConfig {
    var selectedOfferInfo: SelectedOfferInfo? = null
    var userSelectedOfferInfo: OfferInfo? = null
    var isPaymentOptionSelected: Boolean = false
    var removeOfferIfNeeded: Boolean = true
    var isRetryTxn: Boolean = false
    var isOfferEnabled: Boolean = false
    var isUserPersonalizedOffersAvailable: Boolean = false
    var isQuickPayEnabled: Boolean = false
    var isQuickPayBottomSheetEnabled: Boolean = false
    /** The user's registered bank accounts (TPV): payments must come from one of them. */
    var userAccountInfoList: ArrayList<PaymentOption>? = null
}
