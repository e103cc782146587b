package com.symerel.messages.app.view.talk

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.symerel.messages.app.db.AppDatabase
import com.symerel.messages.app.db.Dto
import com.symerel.messages.app.db.dto.TalkInfo
import ja.Talk
import va.TalkViewModelImpl

/**
 * The timeline shown at a search hit: the talks that hold the search word, in order, and where a
 * jump to another hit goes.
 */
class TalkSearchResultViewModel(context: Context, groupId: Long, favorite: Boolean, sortKey: String?) :
    TalkViewModelImpl(context, groupId, favorite, sortKey?.let { talkIdOf(it) }) {
    class Factory(private val context: Context, private val groupId: Long, private val favorite: Boolean, private val sortKey: String?) :
        ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = TalkSearchResultViewModel(context.applicationContext, groupId, favorite, sortKey) as T
    }

    companion object {
        /** A sort key is the send time, 13 digits, then the talk id. */
        fun talkIdOf(sortKey: String) = sortKey.drop(13)
    }

    val searchResults = MutableLiveData<List<Talk>>()
    val jumpResult = MutableLiveData<Any>()

    fun fetchSearchResults(activity: Activity, groupId: String, favorite: Boolean, word: String?) {
        val database = AppDatabase(activity)
        val group = database.getGroupInfo(groupId)
        val rows = Dto.simpleQueryForDtoCollection(database.mOpenHelper,
            "WHERE groupId=? AND NOT isDeleted AND instr(lower(text), lower(?)) > 0" + (if (favorite) " AND isFavorite=1" else "") + " ORDER BY sortKey",
            TalkInfo::class.java, ArrayList(), groupId, word ?: "")
        searchResults.value = rows.map { Talk(it, group, null) }
    }

    /** The list is kept whole in the database: the jump goes to the key at once. */
    fun loadAround(activity: Activity, groupId: String, favorite: Boolean, key: String) {
        jumpResult.value = key
    }
}
