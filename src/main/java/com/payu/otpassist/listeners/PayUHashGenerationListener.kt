/*
 * Receives the merchant's hashes from generateHash, keyed by hash name.
 */
package com.payu.otpassist.listeners

interface PayUHashGenerationListener {
    fun onHashGenerated(hashData: HashMap<String, String>)
}
