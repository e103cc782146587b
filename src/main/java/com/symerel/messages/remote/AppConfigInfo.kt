package com.symerel.messages.remote

import com.google.gson.Gson
import com.google.gson.internal.Primitives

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
      return if (null != text && 0 < text.length) {
        try {
          val mapper = Gson()
          val parsed: Any? = mapper.fromJson<Any?>(text, AppConfigInfo::class.java)
          Primitives.wrap(AppConfigInfo::class.java).cast(parsed)
        } catch (e: Throwable) {
          null
        }
      } else null
    }
  }
}
