/*
 * Lists the calls the app makes on a store's billing. init hands over the callback, the SKU calls
 * buy and query products, and resume and onNewIntent pass on the activity's events.
 */
package com.garrorel.billing

import android.app.Activity
import android.content.Intent

/**
 * A store's in-app billing, as the app drives it; RuStoreBilling is the one this build has.
 */
interface BillingSystem {
    fun init(billingCallback: BillingCallback)

    fun resume()

    fun purchase(activity: Activity, sku: String)

    fun isPurchased(sku: String): Boolean

    fun getProductPrice(sku: String): String?

    fun getPurchases()

    fun isPurchasesLoaded(): Boolean

    fun onNewIntent(intent: Intent)
}
