package com.payu.india.Model

/** The merchant's settings; walletIdentifier names its closed-loop wallet. */
class MerchantInfo {
    /**
     * Null when there is no closed-loop wallet; buildWalletMode then builds an option without a
     * name.
     */
    var walletIdentifier: String? = null
}
