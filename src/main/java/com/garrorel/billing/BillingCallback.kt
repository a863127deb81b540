package com.garrorel.billing

/**
 * What a BillingSystem reports to, handed to it in init. Nothing calls it in this version.
 */
interface BillingCallback
