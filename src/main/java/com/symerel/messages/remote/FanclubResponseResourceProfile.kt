/*
 * Holds eleven profile values as String properties, with value-based equals, hashCode, copy and
 * toString from the data class.
 */
package com.symerel.messages.remote

data class FanclubResponseResourceProfile
(
    val email: String,
    val birthday: String,
    val gender: String,
    val last_name: String,
    val first_name: String,
    val last_name_kana: String,
    val first_name_kana: String,
    val zip_code: String,
    val country: String,
    val phone_number: String,
    val cell_phone_number: String
)
