/*
 * Immutable pair of purchase data and its signature, neither allowed to be null; the billing
 * update helpers write the two values into the sendPurchase and sendSignature columns.
 */
package com.symerel.messages.app.db;

import kotlin.jvm.internal.Intrinsics;

public final class PurchaseToken {

    private final String purchase;

    private final String signature;

    public PurchaseToken(String purchase, String signature) {
        super();
        Intrinsics.checkNotNullParameter(purchase, "purchase");
        Intrinsics.checkNotNullParameter(signature, "signature");
        this.purchase = purchase;
        this.signature = signature;
    }

    public final String getPurchase() {
        return purchase;
    }

    public final String getSignature() {
        return signature;
    }
}
