/*
 * Declares a sealed set of products whose only member is ProFunctions.
 */
package com.garrorel.billing

sealed class ProductsSku() {
    object ProFunctions: ProductsSku()
}
