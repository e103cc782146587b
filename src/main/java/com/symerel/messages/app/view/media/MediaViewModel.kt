package com.symerel.messages.app.view.media

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.symerel.messages.app.activity.ActivityMediaView
import com.symerel.messages.app.db.AppDatabase
import com.symerel.messages.app.db.query
import media.MediaDataSource
import paging.MediaBoundaryCallback

/** The viewer's media: the talk ids of the group's media of one type, oldest first. */
class MediaViewModel(
    private val context: Context,
    private val groupId: String,
    private val type: MediaDataSource.MediaType,
    private val loader: MediaBoundaryCallback,
) : ViewModel() {
    val media = MutableLiveData<List<String>>()

    init {
        reload()
    }

    fun reload() {
        media.value = AppDatabase(context).query(type, groupId)
    }

    /** The oldest medium shows: older ones are asked of the server. */
    fun fetchOlderItems() = loader.fetchOlder()

    class Factory(private val activity: ActivityMediaView) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            MediaViewModel(activity.applicationContext, activity.groupId, activity.mediaType, activity.contentLoader) as T
    }
}
