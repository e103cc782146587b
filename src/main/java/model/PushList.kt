package model

import java.io.Serializable

/**
 * One row of a kind of push settings (a group's talks, a blog, a news service): switched on or
 * off, with the server's other values of the row kept to be sent back.
 */
data class PushList(
    @JvmField val id: Long,
    @JvmField val name: String?,
    @JvmField var enabled: Boolean,
    val vibration: Boolean,
    val customSound: Boolean,
    val groupId: Long? = null,
    val serviceUuid: String? = null,
    val uuid: String? = null,
) : Serializable
