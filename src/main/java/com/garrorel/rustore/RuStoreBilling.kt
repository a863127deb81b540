/*
 * Implements BillingSystem with methods that do nothing, so callers see no purchases, no prices
 * and purchases never loaded. Two flags in the companion object are shared by all instances and
 * can be read or set without an instance.
 */
package com.garrorel.rustore

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import com.garrorel.billing.BillingCallback
import com.garrorel.billing.BillingSystem

// Stub billing system: every operation is a no-op and nothing is ever purchased.
class RuStoreBilling(context: Context, ruStoreAppId: String) : BillingSystem {

    companion object {

        /**
         * Starts true and changes only through setAppIsNotAvailable.
         */
        private var appIsNotAvailable = true
        private var rustoreIsNotInstalled = false

        fun getAppIsNotAvailable(): Boolean {
            return appIsNotAvailable
        }

        fun getRustoreIsNotInstalled(): Boolean {
            return rustoreIsNotInstalled
        }

        fun setAppIsNotAvailable(value: Boolean) {
            appIsNotAvailable = value
        }

        fun setRustoreIsNotInstalled(value: Boolean) {
            rustoreIsNotInstalled = value
        }

        fun appInit(application: Application, ruStoreAppId: String) {
        }
    }

    override fun init(billingCallback: BillingCallback) {
    }

    override fun resume() {
    }

    override fun purchase(activity: Activity, sku: String) {
    }

    /**
     * Returns false for any sku, so anything gated on a purchase stays locked.
     */
    override fun isPurchased(sku: String): Boolean {
        return false
    }

    override fun getProductPrice(sku: String): String? {
        return null
    }

    override fun getPurchases() {
    }

    override fun isPurchasesLoaded(): Boolean {
        // Always false, so code waiting for loaded purchases never proceeds.
        return false
    }

    override fun onNewIntent(intent: Intent) {
    }
}
