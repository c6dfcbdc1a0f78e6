/*
 * Connects the checkout screens to the payment backend. Every call goes through post, which adds
 * the merchant key and transaction id, sends JSON with OkHttp, and delivers the answer or an error
 * on the main thread. fetchPaymentOptions must run first: it reads config into InternalConfig,
 * builds a PayuResponse and fills CheckoutProStore.paymentOptionsMap by type and code. The
 * recommended tiles, the other modes, the bank-down flags, the EMI forms and the meal-card
 * identifier all come from that step. updatePaymentState turns the chosen option into a payment
 * post, an EMI tenure form or a UPI SDK payment, adding the applied offer and an optional hash.
 */
package com.payu.ui.model.api

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.payu.assetprovider.task.ImageFetchTask
import com.payu.base.listeners.BaseApiListener
import com.payu.base.listeners.OnCalculateEmiListener
import com.payu.base.listeners.OnCardBinInfoListener
import com.payu.base.listeners.OnDeleteSavedOptionListener
import com.payu.base.listeners.OnFetchBalanceListener
import com.payu.base.listeners.OnFetchImageListener
import com.payu.base.listeners.OnFetchPaymentOptionsListener
import com.payu.base.listeners.OnPaymentResultListener
import com.payu.base.listeners.OnValidateOfferListener
import com.payu.base.listeners.OnVaultUnlockListener
import com.payu.base.listeners.VerifyServiceListener
import com.payu.base.models.ApiResponse
import com.payu.base.models.BaseApiLayer
import com.payu.base.models.BnplOption
import com.payu.base.models.CardBinInfo
import com.payu.base.models.CardOption
import com.payu.base.models.EMIOption
import com.payu.base.models.ErrorResponse
import com.payu.base.models.ImageDetails
import com.payu.base.models.ImageParam
import com.payu.base.models.InternalConfig
import com.payu.base.models.OfferInfo
import com.payu.base.models.PayUPaymentParams
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentModel
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.PaymentType
import com.payu.base.models.PayuToolbar
import com.payu.base.models.SKU
import com.payu.base.models.SavedCardOption
import com.payu.base.models.SelectedOfferInfo
import com.payu.base.models.SodexoCardOption
import com.payu.base.models.UPIOption
import com.payu.base.models.WalletOption
import com.payu.base.models.calculateEmi.CalculateEmiRequest
import com.payu.checkoutpro.factory.PaymentHashFactory
import com.payu.checkoutpro.handlers.UpiCategoryFilter
import com.payu.checkoutpro.models.PayUCheckoutProConfig
import com.payu.checkoutpro.parser.utils.CustomNoteParser
import com.payu.checkoutpro.parser.utils.SkuDetailsParser
import com.payu.checkoutpro.reConverter.PaymentModeConverter
import com.payu.checkoutpro.utils.CheckoutProStore
import com.payu.checkoutpro.utils.CheckoutUtils
import com.payu.india.Model.MerchantInfo
import com.payu.india.Model.PaymentDetails
import com.payu.india.Model.PayuResponse
import com.payu.india.Model.QuickPay.QuickPaySavedOption
import com.payu.india.Model.TaxSpecification
import com.payu.india.Model.Upi
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.utils.Utils
import com.payu.ui.viewmodel.ActivityViewModel
import com.payu.upisdk.bean.UpiConfig
import com.payu.upisdk.callbacks.PayUUPICallback
import com.payu.upisdk.PaymentOption as UpiApp
import com.payu.upisdk.Upi as UpiSdk
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.URLEncoder

/**
 * The checkout's API layer: each call is a JSON POST to the payment backend at baseUrl, answered
 * on the main thread. The payment-options answer fills CheckoutProStore, and the saved options
 * become modes through the checkoutpro converters.
 */
class CheckoutApiLayer(
    private val context: Context,
    val baseUrl: String,
    payUPaymentParams: PayUPaymentParams,
    private val resultListener: OnPaymentResultListener
) : BaseApiLayer(payUPaymentParams) {
    /**
     * readConfig overwrites parts of this config from the payment-options answer. Until then it
     * holds the defaults set by its constructor.
     */
    override val config = PayUCheckoutProConfig()
    /**
     * One client serves every call here.
     */
    private val client = OkHttpClient()
    /**
     * OkHttp calls back on its own threads, so answers are posted to this handler so that
     * listeners can touch views.
     */
    private val mainThread = Handler(Looper.getMainLooper())

    /** Posts the body to path; onAnswer gets the JSON answer, listener the failure. */
    private fun post(path: String, body: JSONObject, listener: BaseApiListener?, onAnswer: (JSONObject) -> Unit) {
        // The dialog is shown before the call and hidden in answer, on success and failure alike.
        // A null listener shows no dialog.
        listener?.showProgressDialog(true)
        // Every request carries key and txnid, and these replace any values the caller already put
        // under those names.
        body.put("key", payUPaymentParams?.key).put("txnid", payUPaymentParams?.transactionId)
        val request = Request.Builder().url(baseUrl + path)
            .post(body.toString().toRequestBody("application/json".toMediaType())).build()
        client.newCall(request).enqueue(object : Callback {
            // A transport failure carries the exception's message, or "Network error" when it has
            // none.
            override fun onFailure(call: Call, e: IOException) = answer(null, e.message ?: "Network error")

            override fun onResponse(call: Call, response: Response) {
                // use closes the response after the body is read once as text.
                val text = response.use { it.body?.string() }
                // A body that does not parse as a JSON object counts as no JSON at all.
                val json = text?.let { runCatching { JSONObject(it) }.getOrNull() }
                // Success needs both a 2xx code and a JSON body. For example, a 200 with an HTML
                // body yields the error "Error 200", and a 400 with {"error":"x"} yields "x".
                if (response.isSuccessful && json != null) answer(json, null)
                else answer(null, json?.optString("error") ?: "Error ${response.code}")
            }

            private fun answer(json: JSONObject?, error: String?) {
                // Both outcomes run on the main thread. With no listener, the error goes to
                // SdkUiInitializer.errorListener if one is set.
                mainThread.post {
                    listener?.showProgressDialog(false)
                    if (json != null) onAnswer(json)
                    else ErrorResponse().apply { errorMessage = error }
                        .let { listener?.onError(it) ?: SdkUiInitializer.errorListener?.invoke(it) }
                }
            }
        })
    }

    /**
     * Only the first component of the result is sent, as userToken.
     */
    private fun userToken() = Utils.getGlobalVaultStoredUserToken(context)

    override fun fetchPaymentOptions(listener: OnFetchPaymentOptionsListener) {
        // The amount and the vault token let the backend answer with this user's saved options.
        val body = JSONObject().put("amount", payUPaymentParams?.amount).put("userToken", userToken().first)
        post("paymentOptions", body, listener) { json ->
            readConfig(json.optJSONObject("config"))
            // The answer must contain paymentOptions, since getJSONObject throws without it.
            // config, savedOptions, recommended and emi are optional.
            val response = readPayuResponse(json.getJSONObject("paymentOptions"))
            // The order of these steps matters. The store and the map are filled before
            // readListOptions flags banks and adds the phone-collect UPI entry, and before the
            // recommended tiles look their codes up in the map.
            CheckoutProStore.payuResponse = response
            CheckoutProStore.sodexoIdentifier = json.optString("sodexoIdentifier").ifEmpty { null }
            fillOptionsMap(response)
            readListOptions(json.getJSONObject("paymentOptions"))
            val saved = json.optJSONArray("savedOptions")?.let { readSavedOptions(it) } ?: emptyList()
            val recommended = ArrayList<PaymentMode>()
            json.optJSONArray("recommended")?.let { codes ->
                for (i in 0 until codes.length()) recommendedMode(codes.getJSONObject(i))?.let { recommended.add(it) }
            }
            // EMI groups enter the map before otherModes reads it, so the EMI row appears only
            // when the answer has emi.
            json.optJSONArray("emi")?.let { readEmiOptions(it) }
            listener.onPaymentOptionFetched(
                PaymentModeConverter.toPaymentModes(context, saved), recommended, otherModes(response)
            )
        }
    }

    /**
     * With no config object, InternalConfig and config keep their previous values.
     */
    private fun readConfig(json: JSONObject?) {
        json ?: return
        // Missing booleans read as false, except enableREOptions, which defaults to true.
        InternalConfig.isOfferEnabled = json.optBoolean("offersEnabled")
        InternalConfig.isUserPersonalizedOffersAvailable = json.optBoolean("personalizedOffers")
        InternalConfig.isQuickPayEnabled = json.optBoolean("quickPay")
        InternalConfig.isQuickPayBottomSheetEnabled = json.optBoolean("quickPayBottomSheet")
        config.enableREOptions = json.optBoolean("enableREOptions", true)
        config.primaryColor = json.optString("primaryColor").ifEmpty { null }
        // The custom notes are replaced only when the array is present; otherwise they are set to
        // null.
        config.customNoteDetails = json.optJSONArray("customNotes")?.let { CustomNoteParser.INSTANCE.parseCustomNotes(toMaps(it)) }
    }

    /** JSON objects as the merchant-data parsers take them: maps, with lists for arrays. */
    private fun toMaps(array: JSONArray): ArrayList<HashMap<String, Any>> = ArrayList((0 until array.length()).map { i ->
        val json = array.getJSONObject(i)
        // Each object becomes a HashMap. Nested arrays become ArrayLists of their raw elements,
        // and nested objects stay JSONObjects. For example, {"a":[1,2]} gives a mapped to [1, 2].
        HashMap(json.keys().asSequence().associateWith { key ->
            json.get(key).let { value -> if (value is JSONArray) ArrayList((0 until value.length()).map(value::get)) else value }
        })
    })

    /** The order's items the merchant passed ("skuDetails", a JSON list), which SKU offers apply to. */
    private val skus by lazy {
        // This is computed on first use. The skuDetails value is read through its string form as a
        // JSON array, and with no value or no parse result the list is empty.
        payUPaymentParams?.additionalParams?.get("skuDetails")?.let { SkuDetailsParser.parseSkuDetails(toMaps(JSONArray(it.toString())))?.skus }.orEmpty()
    }

    /**
     * Returns null when the array is absent, so that response list stays null.
     */
    private fun readDetails(array: JSONArray?): ArrayList<PaymentDetails>? = array?.let {
        ArrayList((0 until it.length()).map { i -> it.getJSONObject(i).let { o -> fillDetails(PaymentDetails(), o) } })
    }

    private fun <T : PaymentDetails> fillDetails(details: T, json: JSONObject): T = details.apply {
        // Empty strings become null, so the empty default of optString never reaches the model.
        bankCode = json.optString("bankCode").ifEmpty { null }
        bankName = json.optString("bankName").ifEmpty { null }
        additionalCharge = json.optString("additionalCharge").ifEmpty { null }
        // An entry that names no category is of the default flow.
        category = json.optString("category").ifEmpty { PaymentState.Default.name }
    }

    private fun readPayuResponse(json: JSONObject) = PayuResponse().apply {
        creditCard = readDetails(json.optJSONArray("creditCard"))
        debitCard = readDetails(json.optJSONArray("debitCard"))
        // The checkout's flows: default net banking (and the TPV banks for a payment from registered accounts), and UPI.
        netBanks = readDetails(json.optJSONArray("netBanks"))?.also { banks ->
            val tpv = payUPaymentParams?.additionalParams?.containsKey("beneficiarydetail") == true
            // The allowed categories are Default plus TPV when additionalParams has
            // beneficiarydetail, and Default alone otherwise.
            UpiCategoryFilter.filterByCategory(banks, if (tpv) arrayOf(PaymentState.Default.name, "TPV") else arrayOf(PaymentState.Default.name))
        }
        cashCard = readDetails(json.optJSONArray("cashCard"))
        bnpl = readDetails(json.optJSONArray("bnpl"))
        mealCard = readDetails(json.optJSONArray("mealCard"))
        // The UPI entry is dropped entirely when the filter does not allow its category.
        upi = json.optJSONObject("upi")?.let { fillDetails(Upi(), it) }?.takeIf { UpiCategoryFilter.isAllowedCategory(it) }
        isSodexoAvailable = json.optBoolean("sodexoAvailable")
        isClosedLoopWalletPayAvailable = json.optBoolean("closedLoopWallet")
        merchantInfo = MerchantInfo().apply { walletIdentifier = json.optString("walletIdentifier").ifEmpty { null } }
        taxSpecification = json.optJSONObject("taxSpecification")?.let { tax ->
            TaxSpecification().apply {
                ccTaxValue = tax.optString("cc").ifEmpty { null }
                dcTaxValue = tax.optString("dc").ifEmpty { null }
                nbTaxValue = tax.optString("nb").ifEmpty { null }
                upiTaxValue = tax.optString("upi").ifEmpty { null }
                bnplTaxValue = tax.optString("bnpl").ifEmpty { null }
                cashTaxValue = tax.optString("cash").ifEmpty { null }
                mealCardTaxValue = tax.optString("mealCard").ifEmpty { null }
            }
        }
    }

    /** One option per bank, wallet, BNPL and UPI code, as the converters look them up. */
    private fun fillOptionsMap(response: PayuResponse) {
        // The map is cleared first, so a repeated fetch keeps no options from an earlier answer,
        // EMI included.
        val map = CheckoutProStore.paymentOptionsMap
        map.clear()
        fun put(type: PaymentType, pg: String, list: List<PaymentDetails>?, make: () -> PaymentOption) {
            // Entries are keyed by bank code, and a null code is stored under an empty key. If two
            // entries share a code, the later one replaces the earlier, because associate keeps
            // the last.
            map[type] = HashMap(list.orEmpty().associate { details ->
                details.bankCode.orEmpty() to make().apply {
                    bankName = details.bankName.orEmpty()
                    bankCode = details.bankCode
                    paymentType = type
                    otherParams = CheckoutUtils.buildOtherParams(pg, details.bankCode)
                    imageURL = logoUrl(details.bankCode)
                    // Tax and charges are applied once the option's fields above are set.
                    PaymentModeConverter.applyTaxAndCharges(this, type)
                }
            })
        }
        put(PaymentType.NB, "nb", response.netBanks) { PaymentOption() }
        put(PaymentType.WALLET, "cashcard", response.cashCard) { WalletOption() }
        put(PaymentType.BNPL, "bnpl", response.bnpl) { BnplOption() }
        // UPI collect under its code, and the UPI apps' flow under INTENT, as saved UPI options look them up.
        put(PaymentType.UPI, "upi", listOfNotNull(response.upi, response.upi?.let { Upi().apply { bankCode = "INTENT"; bankName = it.bankName } })) { UPIOption() }
    }

    /**
     * Missing strings read as empty rather than null, and isPgUP defaults to true.
     */
    private fun readSavedOptions(array: JSONArray) = (0 until array.length()).map { i ->
        val json = array.getJSONObject(i)
        QuickPaySavedOption().apply {
            pgId = json.optString("pgId")
            paymentType = json.optString("paymentType")
            ibiboCode = json.optString("ibiboCode")
            pgTitle = json.optString("pgTitle")
            isPgUP = json.optBoolean("isPgUP", true)
            pgDetails = json.optString("pgDetails")
            phoneNumber = json.optString("phoneNumber")
            isTokenTxn = json.optBoolean("isTokenTxn")
            userCredential = json.optString("userCredential")
            category = json.optString("category")
        }
    }

    private fun recommendedMode(json: JSONObject): PaymentMode? {
        // The type must name a PaymentType constant, since valueOf throws otherwise.
        val type = PaymentType.valueOf(json.getString("type"))
        val option = CheckoutProStore.paymentOptionsMap[type]?.get(json.optString("code")) as? PaymentOption
        // Cards need no map entry. For example, {type: CARD} gives a card tile holding an empty
        // CardOption, while {type: NB, code: X} with X not in the map gives no tile.
        if (type != PaymentType.CARD && option == null) return null
        return PaymentMode().apply {
            this.type = type
            name = option?.bankName ?: json.optString("name")
            optionDetail = arrayListOf(option ?: CardOption().apply { paymentType = PaymentType.CARD })
        }
    }

    /** The other options: one row per payment type the merchant accepts. */
    private fun otherModes(response: PayuResponse): ArrayList<PaymentMode> {
        val modes = ArrayList<PaymentMode>()
        // A type with no options adds no row. Rows keep the order of the calls below.
        fun add(type: PaymentType, name: String, options: Collection<Any>?) {
            if (options.isNullOrEmpty()) return
            modes.add(PaymentMode().apply {
                this.type = type
                this.name = name
                // The cast expects every value passed in to be a PaymentOption.
                optionDetail = ArrayList(options.map { it as PaymentOption })
            })
        }
        val cards = response.creditCard.orEmpty() + response.debitCard.orEmpty()
        // Cards show one row holding a single empty CardOption whenever either card list has
        // entries. For example, an empty creditCard with one debitCard entry still adds the row.
        add(PaymentType.CARD, "Cards", if (cards.isEmpty()) null else listOf(CardOption().apply { paymentType = PaymentType.CARD }))
        // The INTENT entry is only for saved UPI-intent options' lookup, not a row.
        add(PaymentType.UPI, "UPI", CheckoutProStore.paymentOptionsMap[PaymentType.UPI]?.filterKeys { it != "INTENT" }?.values)
        add(PaymentType.NB, "Net Banking", CheckoutProStore.paymentOptionsMap[PaymentType.NB]?.values)
        add(PaymentType.EMI, "EMI", CheckoutProStore.paymentOptionsMap[PaymentType.EMI]?.values)
        add(PaymentType.WALLET, "Wallets", CheckoutProStore.paymentOptionsMap[PaymentType.WALLET]?.values)
        add(PaymentType.BNPL, "Pay Later", CheckoutProStore.paymentOptionsMap[PaymentType.BNPL]?.values)
        // Meal cards need both the availability flag and a non-empty optionDetail from
        // CheckoutProStore.buildSodexoMode.
        if (response.isSodexoAvailable == true) {
            add(PaymentType.SODEXO, "Meal Cards", CheckoutProStore.buildSodexoMode(response).optionDetail)
        }
        return modes
    }

    /**
     * For example, code ABC gives baseUrl followed by logos/ABC, and a null code appends the text
     * null.
     */
    private fun logoUrl(code: String?) = baseUrl + "logos/" + code

    override fun unlockSavedOptions(phone: String, listener: OnVaultUnlockListener) {
        post("vault/unlock", JSONObject().put("phone", phone), listener) { json ->
            listener.onVaultUnlocked(json.optString("token").ifEmpty { null }, json.optString("phone").ifEmpty { null })
        }
    }

    /** UPI: the VPA is checked and its holder's name returned; BNPL: the phone's eligibility. */
    override fun verifyEligibilityAPI(paymentOption: PaymentOption, listener: VerifyServiceListener) {
        // An option without a type is checked as UPI. The vpa is sent only for UPIOption, since
        // put drops null values.
        val body = JSONObject().put("type", paymentOption.paymentType?.name ?: PaymentType.UPI.name)
            .put("bankCode", paymentOption.bankCode).put("phone", paymentOption.phoneNumber)
            .put("vpa", (paymentOption as? UPIOption)?.vpa)
        // No listener is passed to post, so no progress dialog shows, and errors go to
        // SdkUiInitializer.errorListener rather than to this VerifyServiceListener.
        post("eligibility", body, null) { json ->
            val eligible = json.optBoolean("eligible")
            // The eligibility is written into the caller's own option object, which the answer
            // then returns in its list.
            when (paymentOption) {
                is BnplOption -> paymentOption.isEligible = eligible
                is UPIOption -> paymentOption.isEligible = eligible
            }
            listener.eligibilityDetails(ApiResponse().apply {
                paymentOptionList = arrayListOf(paymentOption)
                successMessage = json.optString("name")
                errorMessage = json.optString("message").ifEmpty { null }
            })
        }
    }

    /** Starts the payment with the chosen option; the answer goes to the merchant's listener. */
    override fun updatePaymentState(paymentModel: PaymentModel?, toolbar: PayuToolbar?) {
        // With no model or no option, nothing is paid.
        val option = paymentModel?.paymentOption ?: return
        // An EMI bank entry, as opposed to a tenure, opens its tenure form instead of paying when
        // a form applies. Otherwise the payment goes ahead with the bank option.
        if (option is EMIOption && option.isBankOption && openEmiTenures(option, paymentModel.paymentFlowState?.paymentState)) return
        val params = payUPaymentParams
        val body = JSONObject().put("amount", params?.amount).put("productinfo", params?.productInfo)
            .put("firstname", params?.firstName).put("email", params?.email)
            .put("pg", (option.otherParams as? HashMap<*, *>)?.get("pg") ?: option.paymentType?.name)
            .put("bankcode", option.bankCode).put("phone", option.phoneNumber)
            .put("additionalCharge", toolbar?.additionalCharge).put("store_card", "1".takeIf { option.shouldSaveCard })
        when (option) {
            is UPIOption -> body.put("vpa", option.vpa)
            is SavedCardOption -> body.put("cardToken", option.cardToken)
            is SodexoCardOption -> body.put("loadAmount", option.loadAmount)
        }
        // The applied offer goes with a payment of a type it is for.
        val category = Utils.getCategoryForOffer(body.optString("pg"))
        InternalConfig.selectedOfferInfo?.takeIf { it.isValid }?.offerMap?.values
            ?.firstOrNull { offer -> offer.paymentTypes.orEmpty().any { it.name == category } }?.let { body.put("offer_key", it.offerKey) }
        // The host's params add what the payment does not carry (not the number the user verified,
        // nor the host's offer keys: only the offer applied on the screen goes).
        params?.additionalParams?.forEach { (key, value) -> if (key != "offer_key" && body.optString(key).isEmpty()) body.put(key, value) }
        // put overwrites, so the card form's values, offer_key and phone included, replace any set
        // above.
        putCardDetails(option, body)
        // The UPI SDK is tried first, and the payment post is the fallback. The result counts as
        // success only when the answer's status is "success".
        val pay = { if (!payWithUpiApp(option, body)) post("payment", body, null) { json ->
            resultListener.onPaymentResult(json.optString("status") == "success", json.toString())
        } }
        val hashGenerator = SdkUiInitializer.hashGenerator
        // Without a hash generator or params the payment goes without a hash. Otherwise it waits
        // for the generator's callback, which adds the payment_source hash and then pays.
        if (hashGenerator == null || params == null) pay()
        else hashGenerator(PaymentHashFactory(params, option).buildHashMap("payment_source")) { body.put("hash", it["payment_source"]); pay() }
    }

    override fun getBalanceFromSodexo(listener: OnFetchBalanceListener) {
        // The identifier comes from the last payment-options answer. Before that answer it is
        // null, and put leaves the key out.
        post("mealCardBalance", JSONObject().put("sodexoIdentifier", CheckoutProStore.sodexoIdentifier), listener) { json ->
            listener.onBalanceFetched(json.getString("balance"))
        }
    }

    /** The closed-loop wallet's balance: the merchant's wallet identifier and the payer's wallet URN. */
    override fun getClosedLoopWalletBalance(listener: OnFetchBalanceListener) {
        val body = JSONObject().put("walletIdentifier", CheckoutProStore.payuResponse?.merchantInfo?.walletIdentifier)
            .put("walletUrn", payUPaymentParams?.additionalParams?.get("walletUrn"))
        // The answer must contain balance, since getString throws without it.
        post("walletBalance", body, listener) { json -> listener.onBalanceFetched(json.getString("balance")) }
    }

    /** The backend applies the best offer for the option (or the user's offer key), or says why not. */
    override fun validateOfferDetails(
        category: String?, bankName: String?, bankCode: String?, cardToken: String?,
        offerParams: HashMap<String, Any?>?, listener: OnValidateOfferListener
    ) {
        // offerParams are added last, so they overwrite category, bankCode or cardToken of the
        // same name. post then sets key and txnid over both.
        val body = JSONObject().put("category", category).put("bankCode", bankCode).put("cardToken", cardToken)
        offerParams?.forEach { (key, value) -> body.put(key, value) }
        post("validateOffer", body, listener) { json ->
            val info = SelectedOfferInfo().apply {
                isValid = json.optBoolean("isValid")
                // isValidated is set on every answer, valid or not, to mark that a check ran.
                isValidated = true
                failureReason = json.optString("failureReason").ifEmpty { null }
            }
            // With no offer object, the info carries only the validity and the reason, and no
            // offer map.
            json.optJSONObject("offer")?.let { offer ->
                fun offerInfo(item: SKU?) = OfferInfo().apply {
                    offerKey = offer.getString("offerKey")
                    title = offer.optString("title")
                    description = offer.optString("description")
                    paymentTypes = offer.optJSONArray("paymentTypes")?.let { types ->
                        ArrayList((0 until types.length()).map { PaymentType.valueOf(types.getString(it)) })
                    }
                    isSkuOffer = item != null
                    sku = item
                }
                info.isAutoApply = offer.optBoolean("autoApply")
                info.isSkuOffer = offer.optBoolean("skuOffer")
                // A SKU offer applies per item of the order that names it, keyed by offer key and SKU id.
                val key = offer.getString("offerKey")
                // For example, offer K named by SKUs s1 and s2 gives the keys Ks1 and Ks2. A SKU
                // offer that no order item names falls back to one entry under K.
                val items = if (info.isSkuOffer) skus.filter { it.offerKeys?.contains(key) == true } else emptyList()
                info.offerMap = if (items.isEmpty()) hashMapOf(key to offerInfo(null))
                else LinkedHashMap(items.associate { key + it.skuId to offerInfo(it) })
                info.totalInstantDiscount = offer.optDouble("instantDiscount", 0.0)
                info.totalCashbackDiscount = offer.optDouble("cashbackDiscount", 0.0)
                info.totalDiscountedAmount = offer.optDouble("discountedAmount", 0.0)
            }
            // This replaces any earlier offer info globally, and updatePaymentState reads it to
            // set offer_key.
            InternalConfig.selectedOfferInfo = info
            listener.onValidateOfferResponse(info.isValid)
        }
    }

    override fun deleteSavedOption(paymentOption: PaymentOption, listener: OnDeleteSavedOptionListener) {
        // cardToken and vpa are sent only for their own option classes, with nulls dropped by put,
        // together with the vault token.
        val body = JSONObject().put("userToken", userToken().first).put("type", paymentOption.paymentType?.name)
            .put("bankCode", paymentOption.bankCode).put("cardToken", (paymentOption as? SavedCardOption)?.cardToken)
            .put("vpa", (paymentOption as? UPIOption)?.vpa)
        post("deleteSavedOption", body, listener) { json ->
            listener.onDeleteSavedOptionResponse(json.optString("status") == "success")
        }
    }

    /** The option's logo; until it arrives, and if it fails, the placeholder. */
    override fun getImageForPaymentOption(imageParam: ImageParam, listener: OnFetchImageListener) {
        // The placeholder is delivered at once, so the row has an image even when no fetch
        // follows.
        listener.onImageGenerated(ImageDetails(null, ContextCompat.getDrawable(context, imageParam.placeholder)))
        // A card's scheme picks the logo unless the issuer's logo is asked for, in which case the
        // bank code is used. With neither, no fetch happens.
        val code = (imageParam.paymentOption as? CardOption)?.cardBinInfo?.cardScheme?.name
            ?.takeIf { !imageParam.isCardIssuer } ?: imageParam.paymentOption?.bankCode ?: return
        getBitmapImageFormURL(logoUrl(code), listener)
    }

    override fun getBitmapImageFormURL(url: String, listener: OnFetchImageListener) {
        ImageFetchTask(object : OnFetchImageListener {
            override fun onImageGenerated(imageDetails: ImageDetails?) {
                // Results without a drawable are dropped, which leaves the placeholder in place.
                if (imageDetails?.drawable != null) listener.onImageGenerated(imageDetails)
            }
        }).execute(url)
    }

    // Net-banking / EMI / UPI lists.
    /**
     * What the bank lists add to the options: the net banks that are down ("down": true) and
     * Google Pay's collect by phone number ("tezOmni").
     */
    private fun readListOptions(json: JSONObject) {
        // This runs after fillOptionsMap because it updates entries already in the map. Banks not
        // in the map are skipped.
        val map = CheckoutProStore.paymentOptionsMap
        json.optJSONArray("netBanks")?.let { banks ->
            for (i in 0 until banks.length()) {
                val bank = banks.getJSONObject(i)
                (map[PaymentType.NB]?.get(bank.optString("bankCode")) as? PaymentOption)?.isBankDown = bank.optBoolean("down")
            }
        }
        json.optJSONObject("tezOmni")?.let { tez ->
            map[PaymentType.UPI]?.put(tez.getString("bankCode"), UPIOption().apply {
                bankName = tez.optString("bankName")
                bankCode = tez.getString("bankCode")
                paymentType = PaymentType.UPI
                otherParams = CheckoutUtils.buildOtherParams("upi", bankCode)
                PaymentModeConverter.applyTaxAndCharges(this, PaymentType.UPI)
            })
        }
    }

    // Card and EMI screens: EMI options, the tenure form of an EMI bank, card details of a
    // payment, BIN lookup and EMI calculation.
    private val emiForms = HashMap<String, PaymentState>()

    /** The EMI groups (credit card, debit card, cardless...), each with its banks and their tenures. */
    private fun readEmiOptions(groups: JSONArray) {
        // The json argument supplies the fee, and bank supplies the identity, card type and GST.
        // GST and fee default to 0.
        fun emiOption(json: JSONObject, bank: JSONObject) = EMIOption().apply {
            bankCode = bank.getString("bankCode")
            bankName = bank.getString("bankName")
            paymentType = PaymentType.EMI
            cardBinInfo = CardBinInfo(cardType = CheckoutUtils.getCardType(bank.getString("type")), gstFlatValue = bank.optDouble("gstFlat", 0.0))
            gstPercentageValue = bank.optDouble("gst", 0.0)
            additionalCharge = json.optDouble("fee", 0.0)
            imageURL = logoUrl(bankCode)
        }
        // Groups are keyed by group name and replace the map's EMI entry as a whole.
        CheckoutProStore.paymentOptionsMap[PaymentType.EMI] = HashMap((0 until groups.length()).associate { i ->
            val group = groups.getJSONObject(i)
            val banks = group.getJSONArray("banks")
            group.getString("group") to EMIOption().apply {
                bankName = group.getString("group")
                paymentType = PaymentType.EMI
                optionList = ArrayList((0 until banks.length()).map { j ->
                    val bank = banks.getJSONObject(j)
                    val tenures = bank.getJSONArray("tenures")
                    // form must name a PaymentState, since valueOf throws otherwise.
                    emiForms[bank.getString("bankCode")] = PaymentState.valueOf(bank.getString("form"))
                    emiOption(bank, bank).apply {
                        isBankOption = true
                        // The bank entry is built from the bank object, so its fee is zeroed here.
                        // Each tenure takes its fee from its own object.
                        additionalCharge = 0.0
                        optionList = ArrayList((0 until tenures.length()).map { k ->
                            val tenure = tenures.getJSONObject(k)
                            emiOption(tenure, bank).apply {
                                months = tenure.getInt("months")
                                interestRate = tenure.getDouble("rate")
                                // The tenure's code goes into otherParams under the EMI pg.
                                otherParams = CheckoutUtils.buildOtherParams("EMI", tenure.getString("code"))
                            }
                        })
                    }
                })
            }
        })
    }

    /**
     * An EMI bank picked on the list opens its tenure form, in the state the list passed or else
     * the one the bank asks for; false when no form applies.
     */
    private fun openEmiTenures(bank: EMIOption, state: PaymentState?): Boolean {
        // Tenure forms need an activity host. Without one this returns false, and the bank option
        // is paid as is.
        val host = resultListener as? FragmentActivity ?: return false
        // A state passed by the list counts only if its name ends in TenureEligibility. Any other
        // state falls back to the bank's stored form, and a bank with no stored form gives false.
        val formState = state?.takeIf { it.name.endsWith("TenureEligibility") } ?: emiForms[bank.bankCode] ?: return false
        // The form opens through the host activity's ActivityViewModel, with the bank's tenures.
        ViewModelProvider(host)[ActivityViewModel::class.java].openEmiTenures(bank.optionList, formState)
        return true
    }

    /**
     * A chosen UPI-intent app the UPI SDK pays with goes to its facade with the payment as post
     * data; its success, failure, error, approved back or terminate goes to the result listener.
     * False for other apps.
     */
    private fun payWithUpiApp(option: PaymentOption, body: JSONObject): Boolean {
        // Only options whose package name is in UPI_SDK_APPS go through the SDK, and all others
        // fall back to the payment post.
        val app = UPI_SDK_APPS[(option as? UPIOption)?.packageName] ?: return false
        val host = resultListener as? FragmentActivity ?: return false
        // This path bypasses post, so key and txnid are added here.
        body.put("key", payUPaymentParams?.key).put("txnid", payUPaymentParams?.transactionId)
        val config = UpiConfig().apply {
            // Values are URL-encoded and keys are left as they are. For example, amount 10 and vpa
            // a@b give amount=10 and vpa=a%40b, joined by &.
            payuPostData = body.keys().asSequence().joinToString("&") { it + "=" + URLEncoder.encode(body.get(it).toString(), "UTF-8") }
        }
        UpiSdk.makePayment(app, host, config, object : PayUUPICallback {
            // The availability check and back-dismiss are ignored, so only outcomes reach the
            // result listener.
            override fun isPaymentOptionAvailable(isAvailable: Boolean, paymentOption: UpiApp?) {}
            override fun onPaymentSuccess(payuResponse: String?, merchantResponse: String?) = resultListener.onPaymentResult(true, payuResponse.orEmpty())
            override fun onPaymentFailure(payuResponse: String?, merchantResponse: String?) = resultListener.onPaymentResult(false, payuResponse.orEmpty())
            override fun onUpiErrorReceived(code: Int, errorMessage: String?) =
                resultListener.onPaymentResult(false, JSONObject().put("status", "error").put("code", code).put("message", errorMessage).toString())
            override fun onBackApprove() = resultListener.onPaymentResult(false, JSONObject().put("status", "cancelled").toString())
            override fun onBackDismiss() {}
            override fun onPaymentTerminate() = resultListener.onPaymentResult(false, JSONObject().put("status", "terminated").toString())
        })
        return true
    }

    /** A card or EMI payment carries the card details (and tenure, mobile, PAN) the form set. */
    private fun putCardDetails(option: PaymentOption, body: JSONObject) {
        // Without a map in otherParams nothing is added. Only the listed keys are copied, and null
        // values are skipped.
        val params = option.otherParams as? Map<*, *> ?: return
        CARD_KEYS.forEach { key -> params[key]?.let { body.put(key, it) } }
    }

    override fun getCardBinInfo(cardBin: String, listener: OnCardBinInfoListener) {
        post("binInfo", JSONObject().put("bin", cardBin), listener) { json ->
            listener.onCardBinInfo(if (!json.optBoolean("found")) null else EMIOption().apply {
                bankCode = json.getString("bankCode")
                bankName = json.getString("bankName")
                cardBinInfo = CardBinInfo(cardBin, CheckoutUtils.getCardType(json.getString("type")), CheckoutUtils.getCardScheme(json.getString("scheme")))
            })
        }
    }

    override fun calculateEmi(bankCode: String?, request: CalculateEmiRequest, listener: OnCalculateEmiListener) {
        // binList and offerKeyList are sent as JSON arrays.
        val body = JSONObject().put("bankCode", bankCode).put("amount", request.amount)
            .put("bins", JSONArray(request.binList)).put("offerKeys", JSONArray(request.offerKeyList))
        post("calculateEmi", body, listener) { json ->
            val tenures = json.getJSONArray("tenures")
            listener.onEmiCalculated(ArrayList((0 until tenures.length()).map { i ->
                val tenure = tenures.getJSONObject(i)
                EMIOption().apply {
                    this.bankCode = bankCode
                    months = tenure.getInt("months")
                    emiValue = tenure.getDouble("emiAmount")
                    interestCharged = tenure.getDouble("interest")
                    totalAmount = tenure.getDouble("total")
                    discount = tenure.getDouble("discount")
                    // An absent or JSON-null offerKey gives null, because isNull is true in both
                    // cases. The same holds for offerMessage.
                    offerKey = tenure.optString("offerKey").takeIf { !tenure.isNull("offerKey") }
                }
            }), json.optString("offerMessage").takeIf { !json.isNull("offerMessage") })
        }
    }

    private companion object {
        /**
         * Maps package names to the UPI SDK's apps. Only these packages are paid through
         * payWithUpiApp.
         */
        val UPI_SDK_APPS = mapOf("com.google.android.apps.nbu.paisa.user" to UpiApp.TEZ, "com.valdano.app" to UpiApp.PHONEPE)
        /**
         * These are the keys putCardDetails copies from an option's otherParams into the payment
         * body, overwriting earlier values.
         */
        val CARD_KEYS = listOf("bankcode", "ccnum", "ccexpmon", "ccexpyr", "ccvv", "store_card", "pan", "offer_key", "phone")
    }
}
