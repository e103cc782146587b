/*
 * JSON helpers share one Gson that handles Date through Rfc3339UtcDateAdapter, with json to write
 * values and Gson.parse to read generic types.
 */
package com.symerel.messages.remote.internal

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import com.symerel.messages.remote.UtcDateFormat

import java.util.Date

val Rfc3339UtcDateFormat = UtcDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")

/**
 * Every Date read or written by this Gson goes through the adapter, not Gson's default date
 * handling.
 */
val jsonHelper: Gson = GsonBuilder().registerTypeAdapter(Date::class.java, Rfc3339UtcDateAdapter()).create()

fun <T> json(src: T): String = jsonHelper.toJson(src)

// The target type is only known where this is inlined.
inline fun <reified T> Gson.parse(text: String): T = fromJson(text, object : TypeToken<T>() {}.type)
