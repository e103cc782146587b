package com.symerel.messages.remote

import jsonannotation.JsonKey

data class Account(
  @JsonKey("username")
  val userName: String,
  @JsonKey("auth_type")
  val authType: Authentication.Type?,
)
