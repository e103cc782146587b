/*
 * Carries one billing failure report to the API. The constructor takes the user, product and error
 * details and fixes the log type to "error" and the category to "billing". getJson then turns the
 * whole object into the JSON body with Gson.
 */
package com.symerel.messages.app.common;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

import com.symerel.messages.app.api.ApiClient;

import com.google.gson.Gson;

import com.google.gson.annotations.SerializedName;

@Keep
public final class BillingErrorLog implements
        ApiClient.JsonSerializable {

    @SerializedName(value = "username")
    private final String userName;

    @SerializedName(value = "product_type")
    private final String productType;

    @SerializedName(value = "product_id")
    private final String productId;

    @SerializedName(value = "error_type")
    private final String errorType;

    @SerializedName(value = "error_code")
    private final Integer errorCode;

    @SerializedName(value = "error_message")
    private final String errorMessage;

    @SerializedName(value = "log_type")
    private final String type;

    @SerializedName(value = "log_category")
    private final String category;

    /**
     * Only productId and errorCode may be null; a null for any of the other four String arguments
     * throws at once from the Kotlin null check.
     */
    public BillingErrorLog(String userName, String productType, String productId,
                           String errorType, Integer errorCode, String errorMessage) {
        super();
        Intrinsics.checkNotNullParameter(userName, "userName");
        Intrinsics.checkNotNullParameter(productType, "productType");
        Intrinsics.checkNotNullParameter(errorType, "errorType");
        Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
        this.userName = userName;
        this.productType = productType;
        this.productId = productId;
        this.errorType = errorType;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        type = "error";
        category = "billing";
    }

    public final String getUserName() {
        return userName;
    }

    public final String getProductType() {
        return productType;
    }

    public final String getProductId() {
        return productId;
    }

    public final String getErrorType() {
        return errorType;
    }

    public final Integer getErrorCode() {
        return errorCode;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    public final String getType() {
        return type;
    }

    public final String getCategory() {
        return category;
    }

    @Override
    public String getJson() {
        // Gson writes each field under its SerializedName key, e.g. userName as "username"; with a
        // default Gson instance, null fields such as a missing errorCode are left out of the
        // output.
        String json = new Gson().toJson(this);
        Intrinsics.checkNotNullExpressionValue(json, "Gson().toJson(this)");
        return json;
    }
}
