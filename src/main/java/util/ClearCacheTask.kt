package util

import android.app.Activity
import com.symerel.messages.app.db.AppDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * Deletes the cache: the talks kept in the database and the files in the app's cache folder;
 * then the callback runs on the main thread.
 */
class ClearCacheTask(
    private val activity: Activity,
    private val callback: Runnable,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        synchronized(AppDatabase::class.java) {
            AppDatabase(activity).mOpenHelper.writableDatabase.delete("TalkInfo", null, null)
        }
        activity.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        withContext(Dispatchers.Main) { callback.run() }
    }
}
