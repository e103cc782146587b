package com.symerel.messages.remote

import java.util.Date
import jsonannotation.JsonKey

data class Announcement(
  val id: Long,
  val title: String,
  val text: String,
  val image: String?,
  val thumbnail: String?,
  @JsonKey("published_at")
  val publishedAt: Date,
  @JsonKey("updated_at")
  val updatedAt: Date,
  val promotion: Promotion?,
  val type: Type,
  val button_label: String?,
) {
  /**
   * Mapped from the JSON strings "normal" and "presale". Any other value is not covered by this
   * enum.
   */
  enum class Type {
    @JsonKey("normal")
    Normal,
    @JsonKey("presale")
    Presale
  }
}
