/*
 * Holds a template response as two Gson-mapped lists, templates and types. Each Template names its
 * type as a plain string, and each Type lists product ids.
 */
package com.symerel.messages.remote

import com.google.gson.annotations.SerializedName
import java.util.Date

data class LetterTemplate(
    val templates: List<Template>,
    val types: List<Type>,
) {
    /**
     * consecutiveSubscriptionDays and birthDayMemberId are nullable, so a template may carry
     * neither value.
     */
    data class Template(
        val id: Long,
        val type: String,
        val file: String,
        val thumbnail: String,
        val priority: Int,
        val usage: TemplateUsage,
        @SerializedName("consecutive_subscription_days") val consecutiveSubscriptionDays: Int?,
        @SerializedName("birthday_member_id") val birthDayMemberId: Int?,
        @SerializedName("updated_at") val updatedAt: Date
    )

    data class Type(val uuid: String, val name: String, val products: List<Long>)
}
