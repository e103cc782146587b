/*
 * Holds an account's user name and optional authentication type, mapped from the JSON keys
 * username and auth_type.
 */
package com.symerel.messages.remote

import com.google.gson.annotations.SerializedName

data class Account(
  @SerializedName("username")
  val userName: String,
  @SerializedName("auth_type")
  val authType: Authentication.Type?,
)
