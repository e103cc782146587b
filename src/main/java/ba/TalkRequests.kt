package ba

import android.content.Context
import ca.TalkId
import ca.TalkRef
import com.symerel.messages.app.App
import com.symerel.messages.app.db.AppDatabase
import com.symerel.messages.app.db.toTalkInfo
import com.symerel.messages.remote.Service

/** The group's past messages, kept as talk rows; the refs of the rows, oldest first. */
class PastTalkRequest(private val context: Context, private val groupId: String, @Suppress("UNUSED_PARAMETER") owner: Context) :
    suspend (App, Service) -> Any {
    override suspend fun invoke(app: App, service: Service): Any {
        val rows = service.getPastMessages(app.getAuthorization(), groupId.toLong(), Service.Query.OrderedBy.Ascending).messages.map { it.toTalkInfo() }
        AppDatabase(context).putTalkInfoList(rows)
        return rows.map { TalkRef(it.talkId) }
    }
}

/** Marks a message, letter or comment as a favourite, or not. */
class FavoriteRequest(private val originalId: Pair<TalkId.Kind, String>, private val favorite: Boolean) : suspend (App, Service) -> Any {
    override suspend fun invoke(app: App, service: Service): Any {
        val id = originalId.second.toLong()
        when (originalId.first) {
            TalkId.Kind.LETTER -> service.setLetterFavorite(app.getAuthorization(), id, favorite)
            TalkId.Kind.COMMENT -> service.setCommentFavorite(app.getAuthorization(), id, favorite)
            else -> service.setMessageFavorite(app.getAuthorization(), id, favorite)
        }
        return favorite
    }
}

/** A message's translation in the first of the languages that the server has. */
class TranslationRequest(@Suppress("UNUSED_PARAMETER") context: Context, private val messageId: String, private val languages: List<String>) :
    suspend (App, Service) -> Any {
    override suspend fun invoke(app: App, service: Service): Any {
        val translations = service.getTranslation(app.getAuthorization(), messageId.toLong()).translations.orEmpty()
        return languages.firstNotNullOfOrNull { language -> translations.firstOrNull { it.language == language } }?.text
            ?: translations.firstOrNull()?.text ?: ""
    }
}

/** The address of a chatbot group's scenario. */
class ScenarioRequestHandler(@Suppress("UNUSED_PARAMETER") context: Context, private val groupId: String, @Suppress("UNUSED_PARAMETER") continuation: String?) :
    suspend (App, Service) -> Any {
    override suspend fun invoke(app: App, service: Service): Any = service.getChatbotScenario(app.getAuthorization(), groupId.toLong())
}
