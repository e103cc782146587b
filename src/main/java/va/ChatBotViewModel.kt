/*
 * Presents a chatbot group's conversation as a paged list of talk rows read from the local history
 * store, and appends a user answer plus the scenario's evaluated reply to that store. Each refresh
 * or send invalidates the current data source, and the paging factory then builds a new one that
 * re-reads the whole history.
 */
package va

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.paging.PositionalDataSource
import com.symerel.messages.app.R
import com.symerel.messages.app.api.ApiClient
import com.symerel.messages.app.chatbot.ChatBotContentType
import com.symerel.messages.app.chatbot.ChatbotMessage
import com.symerel.messages.app.chatbot.ChatbotScenarioList
import com.symerel.messages.app.db.AppDatabase
import ja.Talk
import storage.ChatbotTalkHistoryStore
import java.util.Date

/**
 * A chatbot group's conversation for its screen: the kept history as talk rows, and an answer
 * added to it with the scenario's reply.
 */
class ChatBotViewModel(context: Context, groupId: Long) : ViewModel() {
    /**
     * The third argument is ignored; the model gets the application context.
     */
    class Factory(private val activity: Activity, private val groupId: Long, @Suppress("UNUSED_PARAMETER") unused: Any?) :
        ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = ChatBotViewModel(activity.applicationContext, groupId) as T
    }

    private val context = context.applicationContext
    private val group = groupId.toString()
    /**
     * The latest data source made by the factory, kept so refresh can invalidate it.
     */
    private var source: DataSource<Int, Talk>? = null
    val talks: LiveData<PagedList<Talk>>
    val scenarios = MutableLiveData<ChatbotScenarioList>()
    val isLoading = MutableLiveData(false)

    /** The answer that waits to be sent. */
    var input: String? = null

    init {
        val config = PagedList.Config.Builder().setPageSize(context.resources.getInteger(R.integer.count_talk_paging_items))
            .setEnablePlaceholders(false).build()
        talks = LivePagedListBuilder(object : DataSource.Factory<Int, Talk>() {
            override fun create(): DataSource<Int, Talk> = HistoryDataSource().also { source = it }
        }, config).build()
    }

    /**
     * The cache policy is ignored: every refresh re-reads the store.
     */
    fun refresh(@Suppress("UNUSED_PARAMETER") mode: ApiClient.CachePolicy) {
        source?.invalidate()
    }

    /** The waiting answer and the scenario's reply to it join the conversation. */
    fun send(type: ChatBotContentType) {
        // Without a waiting answer nothing happens; the answer is cleared at once so the same text
        // can't be sent twice.
        val text = input ?: return
        input = null
        isLoading.value = true
        val store = ChatbotTalkHistoryStore(context, null)
        val histories = store.getHistories(group)
        val date = Date()
        histories.saveHistory(Pair(listOf(ChatbotMessage.createUserInputMessage(type, text)), histories.getCurrentScenarioID()), date)
        // The scenario list comes from the observed value when set, else from the store, and is
        // evaluated against the current scenario id, the answer and the database's groups.
        val reply = (scenarios.value ?: store.getScenarioList(group)).evaluate(histories.getCurrentScenarioID(), text, AppDatabase(context).groupInfoList)
        // The reply is dated 500 ms after the answer, so its date never ties with the answer's.
        histories.saveHistory(reply, Date(date.time + 500))
        store.putHistories(group, histories)
        isLoading.value = false
        // Invalidating the source makes the list re-read the history just written.
        refresh(ApiClient.CachePolicy.RespectCache)
    }

    private inner class HistoryDataSource : PositionalDataSource<Talk>() {
        override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<Talk>) {
            val rows = rows()
            // Positions index the whole history list, which is read in full for every load.
            val position = computeInitialLoadPosition(params, rows.size)
            callback.onResult(rows.drop(position).take(computeInitialLoadSize(params, position, rows.size)), position, rows.size)
        }

        override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<Talk>) {
            callback.onResult(rows().drop(params.startPosition).take(params.loadSize))
        }

        private fun rows(): List<Talk> {
            val database = AppDatabase(context)
            val groupInfo = database.getGroupInfo(group)
            // A talk whose talent id has no row in the database gets a null talent.
            val talents = database.talentInfoList.associateBy { it.talentId }
            return ChatbotTalkHistoryStore(context, null).getHistories(group).getTalkHistory()
                .map { it.toTalkInfo(group) }.map { Talk(it, groupInfo, talents[it.talentId]) }
        }
    }
}
