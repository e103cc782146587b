package media

import java.util.Date

/** A row of the media gallery: a month's header, or one medium (a talk row) with its send date. */
sealed class MediaItem {
    /** The paging key: the month key of a header, the talk id of a medium. */
    abstract val key: String

    data class HeaderItem(val sentMonth: String) : MediaItem() {
        override val key get() = sentMonth
    }

    data class MediaRecord(
        @JvmField
        val id: String,
        val originalId: String,
        val sentMonth: String,
        val date: Date,
        val silent: Boolean,
        val duration: Int?,
        val talentId: String?,
    ) : MediaItem() {
        override val key get() = id
    }
}
