/*
 * Three ApiRequest kinds map the server's talk, blog and news notification settings to one row
 * type, PushList, and back, so one settings screen can show and save any of them. Each load maps
 * the server list to rows in the same order. Each save rebuilds the server objects from all the
 * rows and sends the whole list.
 */
package helper

import com.symerel.messages.app.api.ApiClient
import com.symerel.messages.remote.Authorization
import com.symerel.messages.remote.NotificationSetting
import com.symerel.messages.remote.NotificationSettingBlog
import com.symerel.messages.remote.NotificationSettingNews
import com.symerel.messages.remote.Service
import model.PushList
import request.ApiRequest

/** The talk push settings: one row a group. */
class TalkPushRequest(client: ApiClient) : ApiRequest(client) {
    override suspend fun load(service: Service, authorization: Authorization) = service.getNotificationSettingsAll(authorization).map {
        // Only talk rows fill the sixth field, the group id; blog and news rows pass null there.
        PushList(it.id, it.name, it.enabled, it.vibration, it.customSound, it.groupId)
    }

    override suspend fun save(service: Service, authorization: Authorization, rows: List<PushList>) {
        // NotificationSetting takes custom sound before vibration, the reverse of the order
        // PushList is built with.
        service.setNotificationSettings(authorization, rows.map { NotificationSetting(it.id, it.enabled, it.customSound, it.vibration, it.groupId, it.name) })
    }
}

/** The blog push settings: one row a member's blog. */
class BlogPushRequest(client: ApiClient) : ApiRequest(client) {
    override suspend fun load(service: Service, authorization: Authorization) = service.getNotificationSettingBlogsAll(authorization).map {
        // Blog rows keep the service uuid and the member uuid, because save sends them back; the
        // member uuid is read back from the row's uuid field.
        PushList(it.id, it.name, it.enabled, it.vibration, it.customSound, null, it.serviceUuid, it.memberUuid)
    }

    override suspend fun save(service: Service, authorization: Authorization, rows: List<PushList>) {
        service.setNotificationSettingBlogs(authorization,
            rows.map { NotificationSettingBlog(it.id, it.enabled, it.customSound, it.vibration, it.serviceUuid, it.uuid, it.name) })
    }
}

/** The news push settings: one row a news service. */
class NewsPushRequest(client: ApiClient) : ApiRequest(client) {
    override suspend fun load(service: Service, authorization: Authorization) = service.getNotificationSettingNewsAll(authorization).map {
        // News settings have no custom sound, so rows load with false and save leaves the field
        // out.
        PushList(it.id, it.name, it.enabled, it.vibration, false, null, it.serviceUuid, it.newsUuid)
    }

    override suspend fun save(service: Service, authorization: Authorization, rows: List<PushList>) {
        service.setNotificationSettingNews(authorization, rows.map { NotificationSettingNews(it.id, it.enabled, it.vibration, it.serviceUuid, it.uuid, it.name) })
    }
}
