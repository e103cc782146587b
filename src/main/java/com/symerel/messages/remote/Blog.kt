package com.symerel.messages.remote

import json.JsonName

/**
 * groupId is the only nullable field here; every other field must have a value.
 */
data class Blog(
    @JsonName("service_uuid") val serviceUuid: String,
    @JsonName("member_uuid")  val memberUuid:  String,
    val name:                                  String,
    @JsonName("group_id")     val groupId:     String?,
    val priority:                              Int,
    val tags:                                  List<String>
)
