package request

import android.graphics.BitmapFactory
import com.symerel.messages.app.App
import com.symerel.messages.app.api.ApiClient
import com.symerel.messages.app.db.AppDatabase
import com.symerel.messages.app.db.dto.FanletterTemplateInfo
import com.symerel.messages.remote.Service
import storage.TranslateHelper
import java.io.File
import java.net.URL
import kotlin.coroutines.Continuation

/**
 * The group's letter papers: each picture and its thumbnail are kept in the paper's folder, and
 * the papers in the database. A paper whose type is named a card is a card (0), any other a
 * letter (1). The text goes on the paper inside a tenth of its width and height from each edge.
 */
class TemplateRequest(private val groupId: String, continuation: Continuation<*>?) : ApiClient.Work {
    override suspend fun run(app: App, service: Service): Any {
        val answer = service.getLetterTemplates(app.getAuthorization(), groupId.toLong(), null)
        val cards = answer.types.filter { it.name.contains("card", ignoreCase = true) }.map { it.uuid }
        val templates = answer.templates.map { template ->
            val dir = TranslateHelper.getTemplateDir(app, template.id.toInt())
            fetch(template.file, File(dir, "template"))
            fetch(template.thumbnail, File(dir, "thumbnail"))
            val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(File(dir, "template").path, size)
            FanletterTemplateInfo(template.id.toInt(), if (template.type in cards) 0 else 1, template.priority).apply {
                textAreaX = size.outWidth / 10
                textAreaY = size.outHeight / 10
                textAreaWidth = size.outWidth * 8 / 10
                textAreaHeight = size.outHeight * 8 / 10
            }
        }
        AppDatabase(app).putFanletterTemplateInfoList(templates)
        return templates
    }

    private fun fetch(url: String, file: File) {
        if (file.length() == 0L) {
            URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        }
    }
}
