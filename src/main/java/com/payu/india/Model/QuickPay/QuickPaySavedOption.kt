package com.payu.india.Model.QuickPay

/**
 * An option the user paid with before. paymentType is the mode code ("cc", "dc", "nb",
 * "cashcard", "upi", "bnpl"), ibiboCode the bank, wallet or app code, pgTitle its title
 * ("bank-number" for cards, "app-..." for UPI), pgDetails the card token, VPA or subtext.
 */
class QuickPaySavedOption {
    var pgId: String? = null
    /**
     * Never null: empty until set, and compared against the lower-case codes.
     */
    var paymentType: String = ""
    var ibiboCode: String? = null
    var pgTitle: String? = null
    var isPgUP: Boolean = false
    var pgDetails: String? = null
    var phoneNumber: String? = null
    var isTokenTxn: Boolean = false
    var userCredential: String? = null
    var category: String? = null
}
