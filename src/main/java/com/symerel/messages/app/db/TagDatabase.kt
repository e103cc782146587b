/*
 * Keeps tags, their name/value metadata and group-to-tag links in the SQLite tables Tag, TagMeta
 * and TaggedGroup, reached through one SQLiteOpenHelper. Each public method locks on the
 * AppDatabase class object, opens a database from the helper and closes it with use when done.
 * Reads first load bare Tag rows as ProtoTag and then add each tag's TagMeta entries to build a
 * Tag. replace brings the Tag table in line with a given collection and rebuilds TagMeta from
 * scratch. Company tags are those with a TagMeta row named "dimension" with value "company";
 * section tags are all the rest.
 */
package com.symerel.messages.app.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.symerel.messages.remote.Tag
import java.util.Date

class TagDatabase(private val openHelper: SQLiteOpenHelper) {

    companion object {
        private const val UUID = "uuid"
        private const val NAME = "name"
        private const val PRIORITY = "priority"
        private const val UPDATED_AT = "updatedAt"
        private const val GROUP_ID = "groupId"

        private const val VALUE = "value"

        /**
         * Subquery shared by the company and section lookups; its two placeholders are filled from
         * Q_ARGS_COMPANY_TAG_UUID, in that order.
         */
        private const val Q_COMPANY_TAG_UUID =
            "SELECT uuid FROM TagMeta WHERE name=? AND value=?"
        private val Q_ARGS_COMPANY_TAG_UUID = arrayOf("dimension", "company")


        @JvmStatic
        fun from(context: Context) = TagDatabase(AppSQLiteOpenHelper(context))
    }


    /**
     * Issues one extra TagMeta query per stored tag, inside the same lock and open database.
     */
    fun getAll(): Collection<Tag> = synchronized(AppDatabase::class.java) {
        openHelper.readableDatabase.use {
            getProtoTags(it).map { protoTag -> protoTag.toTag(it) }
        }
    }

    /**
     * Company tag uuids, highest priority first.
     */
    fun getUuidSetOfCompany(): Collection<String> = synchronized(AppDatabase::class.java) {
        openHelper.readableDatabase.use {
            ArrayList<String>().apply {
                it.rawQuery(
                    "SELECT uuid FROM Tag WHERE uuid IN ($Q_COMPANY_TAG_UUID) ORDER BY $PRIORITY DESC",
                    Q_ARGS_COMPANY_TAG_UUID
                ).use { c ->
                    while (c.moveToNext()) {
                        add(c.getString(UUID))
                    }
                }
            }
        }
    }

    /**
     * Complement of getUuidSetOfCompany: the same subquery under NOT IN, so the two lists share no
     * uuid.
     */
    fun getUuidSetOfSection(): Collection<String> = synchronized(AppDatabase::class.java) {
        openHelper.readableDatabase.use {
            ArrayList<String>().apply {
                it.rawQuery(
                    "SELECT uuid FROM Tag WHERE uuid NOT IN ($Q_COMPANY_TAG_UUID) ORDER BY $PRIORITY DESC",
                    Q_ARGS_COMPANY_TAG_UUID
                ).use { c ->
                    while (c.moveToNext()) {
                        add(c.getString(UUID))
                    }
                }
            }
        }
    }

    /**
     * Deletes stored tags missing from tags, updates stored ones whose updatedAt millis differ,
     * and inserts unknown ones; returns deleted plus updated plus inserted rows. Example: stored
     * A(t1), B(t1), given A(t2), C gives B deleted 1, A updated 1, C inserted 1, so 3.
     */
    fun replace(tags: Collection<Tag>): Int = synchronized(AppDatabase::class.java) {
        openHelper.writableDatabase.use {
            val protoTags = getProtoTags(it)
            val tagIdSet = protoTags.map { protoTag -> protoTag.uuid }
            val newTagIdSet = tags.map { tag -> tag.uuid }
            val removedNumber = (tagIdSet - newTagIdSet).let { idSet ->
                it.delete(
                    "Tag",
                    "$UUID IN (${idSet.joinToString(",") { "?" }})",
                    idSet.toTypedArray())
            }
            // A matching stored row with an unchanged timestamp counts 0, and a failed insert (-1)
            // also counts 0.
            val replaceNumber =
                tags.map { tag ->
                    protoTags.find { it.uuid == tag.uuid }?.let { protoTag ->
                        if (protoTag.date != tag.updatedAt.time) {
                            it.update(
                                "Tag",
                                tag.toContentValuesWithoutUuid(),
                                "$UUID=?",
                                arrayOf(tag.uuid)
                            )
                        } else {
                            0
                        }
                    } ?: if (it.insert("Tag", null, tag.toContentValues()) == -1L) 0 else 1
                }.sum()
            // All metadata is cleared, whether or not a tag changed, and then rewritten from each
            // tag's meta.
            it.delete("TagMeta", null, null)
            // One ContentValues is reused: uuid is overwritten per tag and name/value per entry by
            // merge, so each insert sees the current tag and entry.
            val commonValues = ContentValues()
            tags.forEach { tag ->
                commonValues.put("uuid", tag.uuid)
                tag.meta?.forEach { entry ->
                    it.insert("TagMeta", null, entry.merge(commonValues))
                }
            }
            removedNumber + replaceNumber
        }
    }

    /**
     * Keeps rows in cursor order; since ProtoTag is a data class, fully identical rows would
     * collapse into one.
     */
    private fun getProtoTags(pdb: SQLiteDatabase): Set<ProtoTag> = linkedSetOf<ProtoTag>().apply {
        pdb.query(
            "Tag",
            arrayOf(UUID, NAME, PRIORITY, UPDATED_AT),
            null, null, null, null, null
        ).use { c ->
            while (c.moveToNext()) {
                add(ProtoTag(c))
            }
        }
    }

    /**
     * Compares the group's current TaggedGroup uuids with uuidSet, deletes links no longer wanted
     * and inserts new ones; returns rows deleted plus rows inserted. Example: old {a,b}, new {b,c}
     * deletes a and inserts c, giving 2.
     */
    fun setTags(groupId: String, uuidSet: Collection<String>): Int = synchronized(AppDatabase::class.java) {
        openHelper.writableDatabase.use { database ->
            val oldUuidSet = ArrayList<String>()
            database.query(
                "TaggedGroup", arrayOf(UUID), "$GROUP_ID=?", arrayOf(groupId),
                null, null, null
            ).use { c ->
                while (c.moveToNext()) {
                    // Index 0 is safe here because uuid is the only column requested.
                    oldUuidSet.add(c.getString(0))
                }
            }
            val removed = (oldUuidSet - uuidSet).map { uuid ->
                database.delete("TaggedGroup", "$UUID=? and $GROUP_ID=?", arrayOf(uuid, groupId))
            }.sum()
            // Reused for every insert: groupId stays fixed while uuid is overwritten each round.
            val values = ContentValues()
            values.put(GROUP_ID, groupId)
            val added = (uuidSet - oldUuidSet).map { uuid ->
                values.put(UUID, uuid)
                if (database.insert("TaggedGroup", null, values) == -1L) 0 else 1
            }.sum()
            removed + added
        }
    }

    fun uuidSetOfGroup(groupId: String): Collection<String> = synchronized(AppDatabase::class.java) {
        openHelper.readableDatabase.use {
            it.query(
                "TaggedGroup", arrayOf(UUID), "$GROUP_ID=?", arrayOf(groupId),
                null, null, null
            ).use { c ->
                linkedSetOf<String>().apply {
                    while (c.moveToNext()) {
                        add(c.getString(UUID))
                    }
                }
            }
        }
    }

    data class ProtoTag(
        val uuid: String,
        val name: String,
        val priority: Int,
        val date: Long
    ) {
        /**
         * Columns absent from the cursor fall back to "" or -1 through the Cursor helpers at the
         * end of the file.
         */
        constructor(c: Cursor) : this(
            c.getString(UUID),
            c.getString(NAME),
            c.getInt(PRIORITY),
            c.getLong(UPDATED_AT)
        )

        /**
         * If a tag has two rows with the same name, the later row overwrites the earlier one in
         * the map.
         */
        private fun getMetaOfTag(pdb: SQLiteDatabase, tagId: String) =
            mutableMapOf<String, String>().apply {
                pdb.query(
                    "TagMeta", arrayOf(NAME, VALUE),
                    "uuid=?", arrayOf(tagId), null, null, null
                ).use { c ->
                    while (c.moveToNext()) {
                        put(c.getString("name"), c.getString("value"))
                    }
                }
            }

        fun toTag(pdb: SQLiteDatabase) =
            Tag(uuid, name, priority, getMetaOfTag(pdb, uuid), Date(date))
    }
}

/**
 * Fills and returns the ContentValues passed in rather than a new one; the value is stored as its
 * toString text.
 */
private fun Map.Entry<String, Any>.merge(commonValues: ContentValues) = commonValues.apply {
    put("name", key)
    put("value", value.toString())
}

private fun Tag.toContentValues() = toContentValuesWithoutUuid().apply {
    put("uuid", uuid)
}

private fun Tag.toContentValuesWithoutUuid() = ContentValues().apply {
    put("name", name)
    put("priority", priority)
    put("updatedAt", updatedAt.time)
}

/**
 * Returns "" when the column is not in the cursor instead of throwing.
 */
private fun Cursor.getString(column: String): String {
    val index = getColumnIndex(column)
    return if (index >= 0) getString(index) else ""
}

/**
 * Returns -1 when the column is absent, as does getInt below.
 */
private fun Cursor.getLong(column: String) =
    getColumnIndex(column).let { if (it >= 0) getLong(it) else -1L }

private fun Cursor.getInt(column: String) =
    getColumnIndex(column).let { if (it >= 0) getInt(it) else -1 }
