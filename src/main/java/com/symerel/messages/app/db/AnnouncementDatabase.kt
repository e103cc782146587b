package com.symerel.messages.app.db

import android.content.Context
import com.symerel.messages.remote.Announcement

/**
 * The announcements the app knows, and which of them were read (kept in "announcement").
 */
class AnnouncementDatabase private constructor(context: Context) {
    private val preferences = context.getSharedPreferences("announcement", Context.MODE_PRIVATE)

    /** Keeps the announcements that the server lists; forgets the read state of those gone. */
    fun replace(announcements: List<Announcement>) {
        val ids = announcements.map { it.id.toString() }.toSet()
        preferences.edit()
            .putStringSet(KEY_ALL, ids)
            .putStringSet(KEY_READ, preferences.getStringSet(KEY_READ, emptySet())!!.intersect(ids))
            .apply()
    }

    fun markRead(id: Long) {
        preferences.edit().putStringSet(KEY_READ, preferences.getStringSet(KEY_READ, emptySet())!! + id.toString()).apply()
    }

    fun isRead(id: Long) = preferences.getStringSet(KEY_READ, emptySet())!!.contains(id.toString())

    fun unreadCount(): Int =
        (preferences.getStringSet(KEY_ALL, emptySet())!! - preferences.getStringSet(KEY_READ, emptySet())!!).size

    companion object {
        private const val KEY_ALL = "ALL"
        private const val KEY_READ = "READ"

        @JvmStatic
        fun from(context: Context) = AnnouncementDatabase(context.applicationContext)
    }
}
