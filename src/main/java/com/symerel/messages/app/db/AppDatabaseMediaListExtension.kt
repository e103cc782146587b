/*
 * Reads media records for one group from the TalkInfo table and turns them into lists in which a
 * HeaderItem comes before each record that starts a new month. Each public AppDatabase extension
 * opens the readable database, runs its SQL while holding a lock on the AppDatabase class, and
 * closes the database through use when done. Cursors are turned into MediaRecord lists by
 * buildMediaList, and insertHeader then adds the month headers. All queries share the WHERE clause
 * from mediaQuerySelectionWithGroupIdPlaceholder, whose groupId placeholder always comes first.
 * Page queries take rows with a LIMIT in the direction's order, then sort them ascending by send
 * date and sort key.
 */
package com.symerel.messages.app.db

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.symerel.messages.app.db.AppDatabase.TalkQueryDirection
import media.MediaDataSource
import media.MediaItem
import ca.TalkId
import java.util.Date

/**
 * Column names in TalkInfo, used both in the SQL text and in the by-name cursor lookups.
 */
private const val COLUMN_TALK_ID = "talkId"
private const val COLUMN_GROUP_ID = "groupId"
private const val COLUMN_TALENT_ID = "talentId"
private const val COLUMN_SORT_KEY = "sortKey"
private const val COLUMN_SEND_DATE_MILLIS = "sendDateMillis"
private const val COLUMN_MEDIA_TYPE = "mediaType"
private const val COLUMN_MEDIA_DURATION = "mediaDuration"
private const val COLUMN_SILENT = "silent"
private const val COLUMN_IS_OPEN = "isOpen"
private const val COLUMN_SENT_MONTH = "sentMonth"

/**
 * position is how many items, records and headers together, come before the page's first record in
 * the full list with one header per month; total is that list's length. Both stay zero when the
 * page is empty.
 */
private data class PositionAndTotal(val position: Int = 0, val total: Int = 0)

/**
 * The inner query keeps only the first row in BEFORE order that passes the shared filters, and the
 * outer query sorts it by send date and sort key. The result has at most one record and no header,
 * and a null cursor gives an empty list.
 */
fun AppDatabase.getLatestMediaItem(mediaType: MediaDataSource.MediaType, groupId: String): List<MediaItem> {
  val db = mOpenHelper.readableDatabase

  return db.use {
    synchronized(AppDatabase::class.java) {
      val cursor = db.rawQuery("""
            WITH Media AS (SELECT $COLUMN_TALK_ID, $COLUMN_DEF_SENT_MONTH, $COLUMN_SEND_DATE_MILLIS, $COLUMN_MEDIA_DURATION, $COLUMN_SILENT, $COLUMN_SORT_KEY, $COLUMN_TALENT_ID FROM TalkInfo
                  WHERE ${mediaQuerySelectionWithGroupIdPlaceholder(mediaType.toInt())}
                  ${mediaQueryOrderBy(TalkQueryDirection.BEFORE)} LIMIT 1)
            SELECT $COLUMN_TALK_ID, $COLUMN_SENT_MONTH, $COLUMN_SEND_DATE_MILLIS, $COLUMN_MEDIA_DURATION, $COLUMN_SILENT, $COLUMN_SORT_KEY, $COLUMN_TALENT_ID
             FROM Media ORDER BY $COLUMN_SEND_DATE_MILLIS, $COLUMN_SORT_KEY
        """.trimIndent(), arrayOf(groupId))

      return@synchronized cursor?.use {
        buildMediaList(it)
      } ?: emptyList()
    }
  }
}

/**
 * The bound date goes into the SQL as its millisecond number, and only groupId is bound. The
 * result is the first record in EQUAL_TO_OR_AFTER order sent at or after that instant, or an empty
 * list.
 */
fun AppDatabase.getMediaItemAfterSpecifiedDate(mediaType: MediaDataSource.MediaType, groupId: String, specifiedDate: Date): List<MediaItem> {
  val db = mOpenHelper.readableDatabase

  return db.use {
    synchronized(AppDatabase::class.java) {
      val cursor = db.rawQuery("""
            WITH Media AS (SELECT $COLUMN_TALK_ID, $COLUMN_DEF_SENT_MONTH, $COLUMN_SEND_DATE_MILLIS, $COLUMN_MEDIA_DURATION, $COLUMN_SILENT, $COLUMN_SORT_KEY, $COLUMN_TALENT_ID FROM TalkInfo
                  WHERE ${mediaQuerySelectionWithGroupIdPlaceholder(mediaType.toInt(), "$COLUMN_SEND_DATE_MILLIS >= ${specifiedDate.time}")}
                  ${mediaQueryOrderBy(TalkQueryDirection.EQUAL_TO_OR_AFTER)} LIMIT 1)
            SELECT $COLUMN_TALK_ID, $COLUMN_SENT_MONTH, $COLUMN_SEND_DATE_MILLIS, $COLUMN_MEDIA_DURATION, $COLUMN_SILENT, $COLUMN_SORT_KEY, $COLUMN_TALENT_ID
             FROM Media ORDER BY $COLUMN_SEND_DATE_MILLIS, $COLUMN_SORT_KEY
        """.trimIndent(), arrayOf(groupId))

      return@synchronized cursor?.use {
        buildMediaList(it)
      } ?: emptyList()
    }
  }
}

/**
 * Returns the first page with headers, plus the page's position and total from
 * calculatePositionAndTotal. The lock covers only running the queries, and rows are read from the
 * cursors after it is released.
 */
fun AppDatabase.queryInitial(mediaType: MediaDataSource.MediaType, groupId: String, keyToFetch: String?, pageSize: Int): Triple<List<MediaItem>, Int, Int> {
  val db = mOpenHelper.readableDatabase

  return db.use {
    val (olderCursor, cursor, positionAndTotal) = synchronized(AppDatabase::class.java) {
      val cursor = queryInitial(db, mediaType.toInt(), groupId, keyToFetch, pageSize)
      // The first row's sort key and talk id anchor the two extra queries. The cursor is then
      // moved back to -1 because buildMediaList starts with moveToNext and would otherwise skip
      // that row.
      if (cursor.moveToNext()) {
        val sortKey = cursor.getString(COLUMN_SORT_KEY)
        val talkId = cursor.getString(COLUMN_TALK_ID)
        // Move first. (fetch older talks)
        cursor.moveToPosition(-1)
        // Fetches the single record just before the page, used only so insertHeader can tell
        // whether the first page record opens a new month.
        val olderCursor = queryMedia(db, mediaType.toInt(), groupId, talkId, 1, TalkQueryDirection.BEFORE)
        Triple(olderCursor, cursor, calculatePositionAndTotal(db, mediaType.toInt(), groupId, sortKey))
      } else {
        Triple(null, cursor, PositionAndTotal())
      }
    }

    cursor.use {
      // For first snapshot.
      val olderItems = olderCursor?.use {
        buildMediaList(it)
      } ?: emptyList<MediaItem.MediaRecord>()

      // When an older record exists, insertHeader compares months with it and then drops it, so
      // the result holds only page records and headers.
      val currentItems = insertHeader(olderItems + buildMediaList(cursor), olderItems.isNotEmpty())
      Triple(currentItems, positionAndTotal.position, positionAndTotal.total)
    }
  }
}

/**
 * With limit 40 and a key, queryPrecedingId returns the earliest of up to 20 records before the
 * key, and 40 records are read from there on, which puts the key near the middle. If nothing comes
 * before the key, the key itself is the start. A null key gives the latest page.
 */
private fun queryInitial(db: SQLiteDatabase, mediaType: Int, groupId: String, keyToFetch: String?, limit: Int): Cursor {
  var currCursor = if (keyToFetch == null) {
    // Query latest with sort order, newest to oldest.
    null
  } else {
    // Query appropriate talkId and previous items. Then reorder.
    val talkId = queryPrecedingId(db, mediaType, groupId, keyToFetch, limit / 2)
    queryMedia(db, mediaType, groupId, talkId, limit, TalkQueryDirection.EQUAL_TO_OR_AFTER)
  }
  // Only a null keyToFetch reaches this branch, because queryMedia always returns a cursor.
  if (currCursor == null) {
    currCursor = queryLatestMedia(db, mediaType, groupId, limit)
  }
  return currCursor
}

/**
 * Lists the talk id of every matching record in EQUAL_TO_OR_AFTER order. Column 0 is read because
 * the query selects only talkId.
 */
fun AppDatabase.query(mediaType: MediaDataSource.MediaType, groupId: String): List<String> {
  val db = mOpenHelper.readableDatabase

  return db.use {
    val cursor = synchronized(AppDatabase::class.java) {
      query(db, mediaType.toInt(), groupId)
    }
    cursor.use {
      sequence {
        while (it.moveToNext()) {
          yield(it.getString(0))
        }
      }.toList()
    }
  }
}

/**
 * Asks for one row more than pageSize. When all pageSize + 1 rows arrive, insertHeader uses the
 * first row only to decide whether the next record starts a month, and leaves it out. Passing id
 * as ignoreAt suppresses the header for a month equal to id, which matters only when id is a month
 * key.
 */
fun AppDatabase.query(mediaType: MediaDataSource.MediaType, groupId: String, id: String,
                      pageSize: Int, direction: TalkQueryDirection): List<MediaItem> {
  val db = mOpenHelper.readableDatabase

  return db.use {
    val cursor = synchronized(AppDatabase::class.java) {
      queryMedia(db, mediaType.toInt(), groupId, id, pageSize + 1, direction)
    }
    cursor.use {
      val listOfMedia = buildMediaList(cursor)
      insertHeader(listOfMedia, cursor.count == (pageSize + 1), id)
    }
  }
}

/**
 * Each result row is one (beforeKey, sentMonth) group with its row count, where beforeKey is 1 for
 * rows whose sort key is below the bound value. Arguments are bound as baseTalkId then groupId,
 * because the sortKey placeholder in the SELECT comes before the WHERE.
 */
private fun queryMediaCount(db: SQLiteDatabase, mediaType: Int, groupId: String, baseTalkId: String): Cursor {
  return db.rawQuery("""
            SELECT COUNT(*), beforeKey, $COLUMN_SENT_MONTH
              FROM (SELECT $COLUMN_SORT_KEY<? AS beforeKey, $COLUMN_DEF_SENT_MONTH FROM TalkInfo
                     WHERE ${mediaQuerySelectionWithGroupIdPlaceholder(mediaType)})
             GROUP BY beforeKey, $COLUMN_SENT_MONTH
        """.trimIndent(), arrayOf(baseTalkId, groupId))
}

/**
 * Example: month A has 3 rows before the key, month B has 2 before and 4 after, and month C has 5
 * after. position = (3+1)+(2+1) = 7, which is header A, three records, header B and two records.
 * total = 14 records + 3 headers = 17.
 */
private fun calculatePositionAndTotal(db: SQLiteDatabase, mediaType: Int, groupId: String, baseTalkId: String): PositionAndTotal {
  val cursor = queryMediaCount(db, mediaType, groupId, baseTalkId)
  return cursor.use {
    val colCount = it.getColumnIndex("COUNT(*)")
    val colBeforeKey = it.getColumnIndex("beforeKey")
    val idxSentMonth = it.getColumnIndex(COLUMN_SENT_MONTH)
    val monthPatterns = mutableSetOf<String>()
    var total = 0
    var position = 0
    while (it.moveToNext()) {
      val currCount = it.getInt(colCount)
      val beforeKey = it.getInt(colBeforeKey) != 0
      val sentMonth = it.getString(idxSentMonth)

      monthPatterns.add(sentMonth)

      if (beforeKey) {
        // The +1 counts that month's header. A month split by the key has its header counted once,
        // in its before group.
        position += (currCount + 1)
      }
      total += currCount
    }
    // One header for each distinct month.
    total += monthPatterns.size
    PositionAndTotal(position, total)
  }
}

/**
 * Reads from the cursor's current position to the end, so the cursor must sit before its first
 * row. Columns are found by name, so any query that selects these aliases works. A null duration
 * or talentId stays null.
 */
private fun buildMediaList(cursor: Cursor): List<MediaItem.MediaRecord> {
  val colTalkId = cursor.getColumnIndex(COLUMN_TALK_ID)
  val colSentMonth = cursor.getColumnIndex(COLUMN_SENT_MONTH)
  val colDate = cursor.getColumnIndex(COLUMN_SEND_DATE_MILLIS)
  val colSilent = cursor.getColumnIndex(COLUMN_SILENT)
  val colDuration = cursor.getColumnIndex(COLUMN_MEDIA_DURATION)
  val colTalentId = cursor.getColumnIndex(COLUMN_TALENT_ID)
  val listOfMedia = mutableListOf<MediaItem.MediaRecord>()
  while (cursor.moveToNext()) {
    val talkId = cursor.getString(colTalkId)
    val originalId = TalkId.parseTalkId(talkId).second
    val sentMonth = cursor.getString(colSentMonth)
    val date = Date(cursor.getLong(colDate))
    val silent = cursor.getInt(colSilent) != 0
    val duration = if (cursor.isNull(colDuration)) null else cursor.getInt(colDuration)
    val talentId = if (cursor.isNull(colTalentId)) null else cursor.getString(colTalentId)
    listOfMedia.add(MediaItem.MediaRecord(talkId, originalId, sentMonth, date, silent, duration, talentId))
  }
  return listOfMedia
}

/**
 * Example: with previousExists true and months [M1, M1, M2], compared is [false, true] and the
 * first record is dropped, giving [r2, Header M2, r3]. Without an earlier record, a true is
 * prepended so the first record always gets a header unless its month equals ignoreAt.
 */
private fun insertHeader(listOfMedia: List<MediaItem.MediaRecord>, previousExists: Boolean, ignoreAt: String? = null): List<MediaItem> {
  if (listOfMedia.isEmpty()) {
    return listOfMedia
  }
  val monthSorted = listOfMedia.map { it.sentMonth }
  val compared = monthSorted.zipWithNext { a, b -> a != b }
  val hasPrev: List<Boolean>
  val target: List<MediaItem.MediaRecord>
  if (previousExists) {
    hasPrev = compared
    target = listOfMedia.drop(1)
  } else {
    hasPrev = listOf(true) + compared
    target = listOfMedia
  }
  return hasPrev.zip(target).flatMap { (notSameMonth, node) ->
    // A month header precedes each record that starts a new month, except for the excluded one.
    if (notSameMonth && node.sentMonth != ignoreAt) {
      listOf<MediaItem>(MediaItem.HeaderItem(node.sentMonth), node)
    } else {
      listOf<MediaItem>(node)
    }
  }
}

/**
 * An id in month form selects by month, and any other id is treated as a talk id.
 */
private fun queryMedia(db: SQLiteDatabase, mediaType: Int, groupId: String, id: String, limit: Int, direction: TalkQueryDirection): Cursor {
  val firstCondition = when {
    id.isSentMonthFormat() -> queryMediaBySentMonth(db, mediaType, groupId, id, limit, direction)
    else -> queryMediaByTalkId(db, mediaType, groupId, id, limit, direction)
  }
  return firstCondition
}

/**
 * Arguments are bound as groupId then sentMonth, matching the order of the placeholders in the
 * WHERE clause.
 */
private fun queryMediaBySentMonth(db: SQLiteDatabase, mediaType: Int, groupId: String, sentMonth: String, pageSize: Int, direction: TalkQueryDirection): Cursor {
  return db.rawQuery("""
            WITH Media AS (SELECT $COLUMN_TALK_ID, $COLUMN_DEF_SENT_MONTH, $COLUMN_SEND_DATE_MILLIS, $COLUMN_MEDIA_DURATION, $COLUMN_SILENT, $COLUMN_SORT_KEY, $COLUMN_TALENT_ID FROM TalkInfo
                  WHERE ${mediaQuerySelectionWithGroupIdPlaceholder(mediaType,
      "$SENT_MONTH${direction.relation}?")}
                  ${mediaQueryOrderBy(direction)} LIMIT $pageSize)
            SELECT $COLUMN_TALK_ID, $COLUMN_SENT_MONTH, $COLUMN_SEND_DATE_MILLIS, $COLUMN_MEDIA_DURATION, $COLUMN_SILENT, $COLUMN_SORT_KEY, $COLUMN_TALENT_ID
             FROM Media ORDER BY $COLUMN_SEND_DATE_MILLIS, $COLUMN_SORT_KEY
        """.trimIndent(), arrayOf(groupId, sentMonth))
}

/**
 * If no row has baseTalkId, the subquery yields NULL, the comparison is never true, and the cursor
 * is empty.
 */
private fun queryMediaByTalkId(db: SQLiteDatabase, mediaType: Int, groupId: String, baseTalkId: String, pageSize: Int, direction: TalkQueryDirection): Cursor {
  return db.rawQuery("""
            WITH Media AS (SELECT $COLUMN_TALK_ID, $COLUMN_DEF_SENT_MONTH, $COLUMN_SEND_DATE_MILLIS, $COLUMN_MEDIA_DURATION, $COLUMN_SILENT, $COLUMN_SORT_KEY, $COLUMN_TALENT_ID FROM TalkInfo
                  WHERE ${mediaQuerySelectionWithGroupIdPlaceholder(mediaType,
      "$COLUMN_SORT_KEY${direction.relation}(SELECT $COLUMN_SORT_KEY FROM TalkInfo WHERE $COLUMN_TALK_ID=?)")}
                  ${mediaQueryOrderBy(direction)} LIMIT $pageSize)
            SELECT $COLUMN_TALK_ID, $COLUMN_SENT_MONTH, $COLUMN_SEND_DATE_MILLIS, $COLUMN_MEDIA_DURATION, $COLUMN_SILENT, $COLUMN_SORT_KEY, $COLUMN_TALENT_ID
             FROM Media ORDER BY $COLUMN_SEND_DATE_MILLIS, $COLUMN_SORT_KEY
        """.trimIndent(), arrayOf(groupId, baseTalkId))
}

/**
 * Takes the first pageSize rows in BEFORE order and sorts them by send date and sort key.
 */
private fun queryLatestMedia(db: SQLiteDatabase, mediaType: Int, groupId: String, pageSize: Int): Cursor {
  return db.rawQuery("""
            WITH Media AS (SELECT $COLUMN_TALK_ID, $COLUMN_DEF_SENT_MONTH, $COLUMN_SEND_DATE_MILLIS, $COLUMN_MEDIA_DURATION, $COLUMN_SILENT, $COLUMN_SORT_KEY, $COLUMN_TALENT_ID FROM TalkInfo
                  WHERE ${mediaQuerySelectionWithGroupIdPlaceholder(mediaType)}
                  ${mediaQueryOrderBy(TalkQueryDirection.BEFORE)} LIMIT $pageSize)
            SELECT $COLUMN_TALK_ID, $COLUMN_SENT_MONTH, $COLUMN_SEND_DATE_MILLIS, $COLUMN_MEDIA_DURATION, $COLUMN_SILENT, $COLUMN_SORT_KEY, $COLUMN_TALENT_ID
             FROM Media ORDER BY $COLUMN_SEND_DATE_MILLIS, $COLUMN_SORT_KEY
        """.trimIndent(), arrayOf(groupId))
}

/**
 * Returns the earliest of up to pageSize records before id, or id itself when there are none. With
 * limit 1, queryInitial passes 0, so LIMIT 0 returns no rows and the key is returned unchanged.
 */
private fun queryPrecedingId(db: SQLiteDatabase, mediaType: Int, groupId: String, id: String, pageSize: Int): String {
  val relation = when {
    id.isSentMonthFormat() -> "$SENT_MONTH${TalkQueryDirection.BEFORE.relation}?"
    else -> "$COLUMN_SORT_KEY${TalkQueryDirection.BEFORE.relation}(SELECT $COLUMN_SORT_KEY FROM TalkInfo WHERE $COLUMN_TALK_ID=?)"
  }

  val cursor = db.rawQuery("""
                WITH Media AS (SELECT $COLUMN_TALK_ID, $COLUMN_SEND_DATE_MILLIS, $COLUMN_SORT_KEY FROM TalkInfo
                                WHERE ${mediaQuerySelectionWithGroupIdPlaceholder(mediaType,
    relation)}
                               ${mediaQueryOrderBy(TalkQueryDirection.BEFORE)} LIMIT $pageSize)
                SELECT $COLUMN_TALK_ID FROM Media ORDER BY $COLUMN_SEND_DATE_MILLIS, $COLUMN_SORT_KEY LIMIT 1
            """.trimIndent(), arrayOf(groupId, id))

  return cursor.use {
    if (cursor.moveToNext()) cursor.getString(0) else id
  }
}

/**
 * This is the shape SENT_MONTH produces. Any string of four characters, a dash, two characters and
 * -01 passes, and queryMedia then treats it as a month.
 */
private fun String.isSentMonthFormat(): Boolean {
  return "^....-..-01$".toRegex().matches(this)
}

/**
 * Example: mediaType 3 with one append gives "groupId=? AND mediaType=3 AND isOpen AND sortKey IS
 * NOT NULL AND NOT isDeleted AND <append>". Any extra placeholders are bound after groupId.
 */
private fun mediaQuerySelectionWithGroupIdPlaceholder(mediaType: Int, vararg append: String): String {
  val base = mutableListOf(
    "$COLUMN_GROUP_ID=?",
    "$COLUMN_MEDIA_TYPE=$mediaType",
    COLUMN_IS_OPEN,
    "$COLUMN_SORT_KEY IS NOT NULL",
    "NOT isDeleted"
  )
  base.addAll(append.toList())
  return base.joinToString(" AND ")
}

/**
 * The sort key breaks ties between records with the same send time, so paging stays in a stable
 * order.
 */
private fun mediaQueryOrderBy(direction: TalkQueryDirection): String {
  return "ORDER BY $COLUMN_SEND_DATE_MILLIS ${direction.order}, $COLUMN_SORT_KEY ${direction.order}"
}

private fun query(db: SQLiteDatabase, mediaType: Int, groupId: String): Cursor {
  return db.rawQuery("""
            SELECT $COLUMN_TALK_ID FROM TalkInfo
             WHERE ${mediaQuerySelectionWithGroupIdPlaceholder(mediaType)}
             ${mediaQueryOrderBy(TalkQueryDirection.EQUAL_TO_OR_AFTER)}
        """.trimIndent(), arrayOf(groupId))
}

// Media type code as stored in the mediaType column.
private fun MediaDataSource.MediaType.toInt(): Int {
  // The mapping is by ordinal, so reordering MediaType's constants changes the stored codes, and
  // any ordinal beyond 2 throws.
  return when (ordinal) {
    0 -> 1
    1 -> 3
    2 -> 2
    else -> throw NoWhenBranchMatchedException()
  }
}

private const val SQL_MEDIA_QUERY = """SELECT $COLUMN_TALK_ID, $COLUMN_SENT_MONTH, $COLUMN_SEND_DATE_MILLIS, $COLUMN_MEDIA_DURATION, $COLUMN_SILENT, $COLUMN_SORT_KEY, $COLUMN_TALENT_ID
             FROM Media ORDER BY $COLUMN_SEND_DATE_MILLIS, $COLUMN_SORT_KEY"""

/**
 * SQLite's substr with start 0 returns the first eight characters of the local date, and appending
 * '01' gives that month's first day. Month boundaries therefore follow the device's time zone.
 */
private const val SENT_MONTH = "substr(date($COLUMN_SEND_DATE_MILLIS/1000., 'unixepoch', 'localtime'), 0, 9) || '01'"

/**
 * Aliases the month expression as sentMonth, so the outer queries and buildMediaList can select it
 * by that name.
 */
private const val COLUMN_DEF_SENT_MONTH = "($SENT_MONTH) AS $COLUMN_SENT_MONTH"

private const val MEDIA_QUERY_COLUMNS_FROM = """SELECT $COLUMN_TALK_ID, $COLUMN_DEF_SENT_MONTH, $COLUMN_SEND_DATE_MILLIS, $COLUMN_MEDIA_DURATION, $COLUMN_SILENT, $COLUMN_SORT_KEY, $COLUMN_TALENT_ID FROM TalkInfo"""

/**
 * Returns an empty string instead of failing when the column is absent. queryInitial uses it to
 * read the first row's sort key and talk id by name.
 */
private fun Cursor.getString(col: String): String {
  val index = getColumnIndex(col)
  return if (index >= 0) {
    getString(index)
  } else {
    ""
  }
}

