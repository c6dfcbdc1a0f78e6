package com.payu.base.models

/**
 * The layer the checkout screens call for everything that reaches the payment backend, made
 * with the merchant's payment; a concrete layer provides the calls.
 */
abstract class BaseApiLayer(val payUPaymentParams: PayUPaymentParams?)
