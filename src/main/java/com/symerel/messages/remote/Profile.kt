/*
 * Gson model of a user profile whose birthday passes through a yyyy-MM-dd date adapter.
 */
package com.symerel.messages.remote

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class Profile @JvmOverloads constructor(
    val name: String? = null,

    @JsonAdapter(Profile.BirthdayAdapter::class)
    val birthday: Date? = null,

    val sex: Sexuality = Sexuality.Unspecified,
    val subdivision: String = "",
    val fc_account_id: String?
) {

    enum class Sexuality {
        @SerializedName("unspecified")
        Unspecified,
        @SerializedName("male")
        Male,
        @SerializedName("female")
        Female
    }

    /**
     * Locale.US keeps date parsing independent of the device locale.
     */
    class BirthdayAdapter : DateFormatAdapter(SimpleDateFormat("yyyy-MM-dd", Locale.US))
}
