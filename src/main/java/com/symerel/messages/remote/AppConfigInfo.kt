/*
 * Holds one named configuration entry and builds it from JSON text.
 */
package com.symerel.messages.remote

import com.google.gson.Gson

data class AppConfigInfo(
  val uuid: String,
  val type: String,
  val name: String,
  val value: String,
  val description: String,
) {
  companion object {
    @JvmStatic
    fun fromJson(text: String?): AppConfigInfo? {
      // Null or empty text returns null, and any parse error is caught and also returns null, so
      // callers get either an entry or null.
      return if (null != text && 0 < text.length) {
        try {
          Gson().fromJson(text, AppConfigInfo::class.java)
        } catch (e: Throwable) {
          null
        }
      } else null
    }
  }
}
