// Stand-in for the HMS IAP SDK's ConsumeOwnedPurchaseResult: the answer to a purchase that was consumed.
package com.huawei.hms.iap.entity;

/**
 * Empty here; the real result also carries the consumed purchase data and its signature.
 */
public class ConsumeOwnedPurchaseResult {
}
