package com.symerel.messages.remote

import m8.a_2
import m8.b_2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Java callers get overloads that omit trailing defaults; fc_account_id is always required.
 */
data class Profile @JvmOverloads constructor(
    val name: String? = null,

    @a_2(Profile.BirthdayAdapter::class)
    val birthday: Date? = null,

    val sex: Sexuality = Sexuality.Unspecified,
    val subdivision: String = "",
    val fc_account_id: String?
) {

    enum class Sexuality {
        @b_2("unspecified")
        Unspecified,
        @b_2("male")
        Male,
        @b_2("female")
        Female
    }

    /**
     * Birthdays look like 1990-04-07 and are fixed to Locale.US.
     */
    class BirthdayAdapter : DateFormatAdapter(SimpleDateFormat("yyyy-MM-dd", Locale.US))
}
