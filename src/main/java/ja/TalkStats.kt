package ja

import androidx.lifecycle.MutableLiveData

/** Tells the talk lists that a group's rows changed in the database (its past messages loaded, a row marked). */
class TalkStats {
    companion object {
        @JvmField
        val changes = MutableLiveData<String>()

        fun markLoaded(groupId: String) = changed(groupId)

        @JvmStatic
        fun changed(groupId: String) = changes.postValue(groupId)
    }
}
