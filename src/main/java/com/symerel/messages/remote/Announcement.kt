/*
 * Models an announcement parsed from JSON, with publication and update dates, an optional image,
 * thumbnail, promotion and button label, and a type.
 */
package com.symerel.messages.remote

import java.util.Date
import com.google.gson.annotations.SerializedName

data class Announcement(
  val id: Long,
  val title: String,
  val text: String,
  val image: String?,
  val thumbnail: String?,
  @SerializedName("published_at")
  val publishedAt: Date,
  @SerializedName("updated_at")
  val updatedAt: Date,
  val promotion: Promotion?,
  val type: Type,
  val button_label: String?,
) {
  /**
   * The JSON values normal and presale map to these constants.
   */
  enum class Type {
    @SerializedName("normal")
    Normal,
    @SerializedName("presale")
    Presale
  }
}
