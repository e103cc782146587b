package tasks

import com.symerel.messages.app.api.ApiClient
import va.ChatBotViewModel

/** Reads a chatbot's conversation again, off the main thread. */
class RefreshTask(private val viewModel: ChatBotViewModel, private val mode: ApiClient.CachePolicy) : Runnable {
    override fun run() = viewModel.refresh(mode)
}
