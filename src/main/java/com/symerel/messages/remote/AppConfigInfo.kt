package com.symerel.messages.remote

import json.JsonMapper
import primitives.PrimitiveTypes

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
          val mapper = JsonMapper()
          val parsed: Any? = mapper.parse(text, AppConfigInfo::class.java)
          PrimitiveTypes.wrap(AppConfigInfo::class.java).cast(parsed)
        } catch (e: Throwable) {
          null
        }
      } else null
    }
  }
}
