package com.symerel.messages.app.api

import android.app.Activity
import android.content.Context
import apisupport.LoginRequest
import apisupport.RegisterRequest
import ba.DeviceRequest
import com.symerel.messages.app.App
import com.symerel.messages.app.common.ProfileLoader
import com.symerel.messages.app.R
import com.symerel.messages.app.common.OpenIdService
import com.symerel.messages.app.db.AnnouncementDatabase
import com.symerel.messages.app.db.AppDatabase
import com.symerel.messages.app.db.TagDatabase
import com.symerel.messages.app.db.dto.GroupInfo
import com.symerel.messages.app.db.dto.TalentInfo
import com.symerel.messages.remote.BillingType
import com.symerel.messages.remote.DeviceToken
import com.symerel.messages.remote.Group
import com.symerel.messages.remote.Failure
import com.symerel.messages.remote.Service
import grouplist.GroupUpdates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import requests.ContentUrlInfo
import responses.LoginResponse
import tasks.ApiCallback
import java.io.IOException
import java.net.URL
import java.util.Date
import java.util.concurrent.Callable
import kotlin.coroutines.CoroutineContext

/**
 * The app's front to the remote Service: runs a request off the main thread, keeps what the
 * account needs (its id in "hot_preference", its Authorization in App), and answers the callback
 * on the main thread with the result or the error code.
 */
object ApiClient {
    const val LOGIN = 1

    enum class RequestMode { STANDARD }

    enum class CachePolicy { ForceRefresh, RespectCache }

    @JvmField
    val defaultScope = RequestMode.STANDARD

    /** Runs one of the screens' request blocks for the callback. */
    @JvmStatic
    fun execute(activity: Activity, callback: ApiCallback, scope: RequestMode, request: suspend (App, Service) -> Any) =
        call(activity, callback, request)

    /** The address of a message's media file. */
    @JvmStatic
    fun requestMediaUrl(activity: Activity, messageId: String, callback: ApiCallback) =
        call(activity, callback) { app, service -> service.getMessage(app.getAuthorization(), messageId.toLong()).file ?: throw Failure.Fatal("message $messageId has no file", null) }

    /** How many days in a row the group has been subscribed to. */
    @JvmStatic
    fun requestSubscriptionDay(activity: Activity, groupId: String, policy: CachePolicy, callback: ApiCallback) =
        call(activity, callback) { app, service -> service.getConsecutiveSubscriptionDay(app.getAuthorization(), groupId.toLong()) }

    /** Creates the account for this device (type LOGIN). */
    @JvmStatic
    fun post(activity: Activity, callback: ApiCallback, type: Int, request: DeviceRequest) =
        call(activity, callback) { app, service ->
            val (account, authorization, _) = service.createAccount(request.deviceId, request.forceNewUser)
            app.setAuthorization(authorization)
            saveAccountId(activity, account.userName)
            account
        }

    /** Signs in with, or links, a service's token. */
    fun request(activity: Activity, callback: ApiCallback, mode: RequestMode, request: Any) =
        call(activity, callback) { app, service ->
            when (request) {
                is LoginRequest -> {
                    val (account, authorization, _) = service.signIn(request.authentication)
                    app.setAuthorization(authorization)
                    LoginResponse(account.userName, OpenIdService.of(account.authType).ordinal, Date())
                }
                is RegisterRequest -> service.remapAccount(app.getAuthorization(), request.authentication)
                is ba.StatusRequest -> request.send(service, app.getAuthorization())
                is Work -> request.run(app, service)
                else -> throw IllegalArgumentException("unknown request $request")
            }
        }

    /**
     * The groups: from the database when it has them and the cache is respected, else from the
     * server, then kept in the database with their members, their tags and the server's talk switches.
     */
    fun loadGroups(activity: Activity, policy: CachePolicy, callback: ApiCallback) {
        val database = AppDatabase(activity)
        if (policy == CachePolicy.RespectCache) {
            val cached = database.groupInfoList
            if (cached.isNotEmpty()) {
                callback.onSuccess(cached)
                return
            }
        }
        call(activity, callback) { app, service ->
            val now = System.currentTimeMillis()
            val groups = service.getGroupsAll(app.getAuthorization())
            database.putGroupInfoList(groups.map { groupInfoOf(it, now) })
            database.putTalentInfoList(service.getMembers(app.getAuthorization()).map {
                TalentInfo(it.id.toString(), it.name, it.priority, false, it.thumbnail == null, it.updatedAt.time, it.updatedAt.time, it.isLetterDestination, it.groups)
            })
            val tags = service.getTagsAll(app.getAuthorization())
            TagDatabase.from(activity).run {
                replace(tags)
                groups.forEach { group -> setTags(group.id.toString(), tags.filter { it.name in (group.tags ?: emptyList()) }.map { it.uuid }) }
            }
            // The server's switches for the talk screen's search and calendar, read before a talk opens.
            activity.getSharedPreferences("hot_preference", Context.MODE_PRIVATE).edit()
                .putBoolean("KEY_CALENDAR_JUMP_ACTIVE_STATE", isOn(service.getCalendarJumpActiveState(app.getAuthorization())))
                .putBoolean("KEY_SEARCH_WORD_ACTIVE_STATE", isOn(service.getSearchWordActiveState(app.getAuthorization()))).apply()
            GroupUpdates.changes.tryEmit(Unit)
            database.groupInfoList
        }
    }

    /** Registers this device's push token; the time of the call is kept. */
    @JvmStatic
    fun registerPushToken(activity: Activity, token: String) =
        call(activity, object : ApiCallback {
            override fun onSuccess(result: Any?) {
                activity.getSharedPreferences("hot_preference", Context.MODE_PRIVATE).edit()
                    .putLong("KEY_API_CALL_TIME_KEY_API_USE_FOR_PUSH_TOKEN", System.currentTimeMillis()).apply()
            }

            override fun onError(errorCode: String?) {
            }
        }) { app, service -> service.setDeviceToken(app.getAuthorization(), DeviceToken.createAndroidToken(token)) }

    /** Fetches the announcements into the database; the callback gets them. */
    @JvmStatic
    fun fetchInformation(activity: Activity, database: AnnouncementDatabase, unreadOnly: Boolean, callback: ApiCallback) =
        call(activity, callback) { app, service ->
            service.getAnnouncementsAll(app.getAuthorization()).also { database.replace(it) }
        }

    /** A group as the database keeps it; remaining time counts from now. */
    private fun groupInfoOf(group: Group, now: Long): GroupInfo {
        val subscription = group.subscription
        val state = when (subscription?.type) {
            null -> GroupInfo.SUBSCRIPTION_STATE_NONE
            BillingType.Paid -> GroupInfo.SUBSCRIPTION_STATE_PAID
            BillingType.Free -> GroupInfo.SUBSCRIPTION_STATE_FREE
            BillingType.Trial -> GroupInfo.SUBSCRIPTION_STATE_TRIAL
        }
        val expireDate = subscription?.endAt?.time ?: if (subscription != null) Long.MAX_VALUE else 0L
        val status = when (group.state) {
            Group.State.Open -> if (group.endAt != null) GroupInfo.STATUS_END_RESERVE else GroupInfo.STATUS_OPEN
            Group.State.Closed -> GroupInfo.STATUS_DISABLE
            else -> GroupInfo.STATUS_END
        }
        return GroupInfo(
            group.id.toString(), group.name, group.priority, state, group.trialDays ?: GroupInfo.SUBSCRIPTION_FREE,
            ((expireDate - now) / 1000).coerceIn(0, Int.MAX_VALUE.toLong()).toInt(), expireDate, group.unreadCount ?: 0,
            subscription?.state?.ordinal?.plus(1) ?: GroupInfo.SUBSCRIPTION_PAYMENT_STATE_NOT_SUBSCRIBED_YET,
            status, group.endAt?.time, null, null, group.thumbnail == null, group.updatedAt.time, group.updatedAt.time,
            group.isLetterDestination, true, true, group.isLetterDestination, false, false, null,
            group.options?.get("is_chatbot") == true, group.options?.get("enable_chatbot_text") != false,
            group.options?.get("enable_chatbot_qr") != false, null,
        )
    }

    /** A server setting that is switched on. */
    private fun isOn(config: String) = org.json.JSONObject(config).optString("value") == "true"

    private fun saveAccountId(context: Context, accountId: String) {
        context.getSharedPreferences("hot_preference", Context.MODE_PRIVATE).edit().putString("ACCOUNT_ID", accountId).apply()
    }

    /**
     * The profile on the server: saved, then its picture uploaded from the profile's "tmp" file
     * when the profile screen left one; or the picture removed. Kept as ProfileLoader does.
     */
    object ProfileApi {
        @JvmStatic
        fun updateProfile(activity: Activity, nickname: String?, birthday: Date?, prefecture: Int?, sex: Int?, fanclubAccount: String?, callback: ApiCallback) =
            call(activity, callback) { app, service ->
                val (profile, thumbnail, _) = service.setProfile(app.getAuthorization(), ProfileLoader.profileOf(nickname, birthday, prefecture, sex, fanclubAccount))
                val file = java.io.File(storage.TranslateHelper.profileDir(activity), "tmp")
                val icon = if (file.isFile) service.setProfileThumbnail(app.getAuthorization(), file) { _, _ -> }.also { file.delete() } else thumbnail
                ProfileLoader.keep(activity, profile, icon)
            }

        @JvmStatic
        fun deleteIcon(activity: Activity, callback: ApiCallback) =
            call(activity, callback) { app, service ->
                service.deleteProfileThumbnail(app.getAuthorization())
                activity.getSharedPreferences("hot_preference", Context.MODE_PRIVATE).edit().remove("PROFILE_THUMBNAIL").apply()
                AppDatabase(activity).updateProfileInfoNotSetIcon(true)
            }
    }

    /** Runs work with the app's Service off the main thread; the callback gets its result or error code on it. */
    internal fun call(activity: Activity, callback: ApiCallback, work: suspend (App, Service) -> Any) {
        val app = activity.application as App
        GlobalScope.launch(Dispatchers.Main) {
            try {
                callback.onSuccess(withContext(Dispatchers.IO) { work(app, app.service) })
            } catch (e: Failure.Api) {
                callback.onError(e.code)
            } catch (e: Failure) {
                callback.onError(e.message ?: e.toString())
            }
        }
    }

    /** Where follow-up requests (readying a call's voice) run. */
    @JvmField
    val requestContext: CoroutineContext = Dispatchers.IO

    /** The URL of a message's content. */
    fun fetchContentUrl(activity: Activity, messageId: String, callback: ApiCallback) =
        call(activity, callback) { app, service -> ContentUrlInfo(service.getMessage(app.getAuthorization(), messageId.toLong()).file) }

    fun fetchChatbotContents(activity: Activity, groupId: String, contentsType: String, callback: ApiCallback) =
        call(activity, callback) { app, service -> service.getChatbotContents(app.getAuthorization(), groupId.toLong(), contentsType) }

    /** The address of a chatbot file, from the scenario's contents. */
    fun downloadFile(activity: Activity, groupId: String, fileId: String, callback: ApiCallback) =
        call(activity, callback) { app, service ->
            service.getChatbotContents(app.getAuthorization(), groupId.toLong(), fileId).fileURL ?: throw Failure.Fatal("chatbot file $fileId has no address", null)
        }

    /** Runs a blocking request in the context; the callback gets its result, or its error's message, on the main thread. */
    fun runRequest(activity: Activity, callback: ApiCallback, context: CoroutineContext, request: Callable<*>) {
        GlobalScope.launch(Dispatchers.Main) {
            try {
                callback.onSuccess(withContext(context) { request.call() })
            } catch (e: Exception) {
                callback.onError(e.message ?: e.toString())
            }
        }
    }

    /** Runs work with the app's Service on the calling worker thread, and returns its result. */
    private fun <T> blocking(activity: Activity, work: suspend (App, Service) -> T): T {
        val app = activity.application as App
        return runBlocking { work(app, app.service) }
    }

    /** The account's profile, its thumbnail's address (null when none is set) and its time; for a worker thread. */
    @Throws(Failure::class, IOException::class)
    fun getProfile(activity: Activity) = blocking(activity) { app, service -> service.getProfile(app.getAuthorization()) }

    @Throws(Failure::class, IOException::class)
    fun getGroup(activity: Activity, groupId: String) = blocking(activity) { app, service -> service.getGroup(app.getAuthorization(), groupId.toLong()) }

    @Throws(Failure::class, IOException::class)
    fun getMember(activity: Activity, memberId: String) = blocking(activity) { app, service -> service.getMember(app.getAuthorization(), memberId.toLong()) }

    @Throws(Failure::class, IOException::class)
    fun getLetter(activity: Activity, letterId: String) = blocking(activity) { app, service -> service.getLetter(app.getAuthorization(), letterId.toLong()) }

    /** The address of a content's thumbnail as a talk row keeps it: a path is taken from the API server. */
    @JvmStatic
    @Throws(Failure::class, IOException::class)
    fun getContentThumbnailUrl(activity: Activity, contentId: String): String =
        URL(URL(activity.getString(R.string.api_base_url)), contentId).toString()

    /** A request that does its own work with the Service (the letter screens' requests). */
    interface Work {
        suspend fun run(app: App, service: Service): Any
    }

    @JvmField
    val REQUEST_TYPE = RequestMode.STANDARD

    const val FANLETTER_SEND = 2

    @JvmField
    val instance = this

    /** Runs a Work request of the given type (FANLETTER_SEND). */
    fun call(activity: Activity, callback: ApiCallback, type: Int, request: Work) =
        call(activity, callback) { app, service -> request.run(app, service) }

    /** A body that is sent as its JSON text (the billing error log). */
    interface JsonSerializable {
        val json: String
    }
}
