/*
 * Holds one blog entry as mapped by Gson, tying a service and member UUID to a name, an optional
 * group id, a priority and a list of tags.
 */
package com.symerel.messages.remote

import com.google.gson.annotations.SerializedName

data class Blog(
    @SerializedName("service_uuid") val serviceUuid: String,
    @SerializedName("member_uuid")  val memberUuid:  String,
    val name:                                  String,
    @SerializedName("group_id")     val groupId:     String?,
    val priority:                              Int,
    val tags:                                  List<String>
)
