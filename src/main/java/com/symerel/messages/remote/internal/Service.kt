/*
 * Implements the remote messaging API over HTTP with the Fuel client, turning each interface call
 * into one request against the server's /v2 paths and one returned value. Construction writes the
 * Accept and X-Talk-App-ID headers and the base path into the process-wide FuelManager.instance,
 * so every Fuel request in the process shares them and the last Service built wins. Each endpoint
 * method builds a Request with the Accept-Language, JSON content type and token headers. It then
 * passes the request and a parse lambda to process, which awaits the reply and routes it through
 * processResponse and handleFuelError. Success bodies are decoded by jsonHelper, HTTP errors
 * become Failure.Api or Failure.Http, and decoding errors become Failure.Fatal.
 */
package com.symerel.messages.remote.internal

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FileDataPart
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.coroutines.awaitStringResponseResult
import com.github.kittinunf.result.Result

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

import com.symerel.messages.remote.Account
import com.symerel.messages.remote.Announcement
import com.symerel.messages.remote.Authentication
import com.symerel.messages.remote.Authorization
import com.symerel.messages.remote.BillingType
import com.symerel.messages.remote.Blog
import com.symerel.messages.remote.ChatbotContents
import com.symerel.messages.remote.ChatbotScenarioURL
import com.symerel.messages.remote.Comment
import com.symerel.messages.remote.ConsecutiveSubscriptionDay
import com.symerel.messages.remote.DeviceToken
import com.symerel.messages.remote.Failure
import com.symerel.messages.remote.Group
import com.symerel.messages.remote.Letter
import com.symerel.messages.remote.LetterTemplate
import com.symerel.messages.remote.LetterTicket
import com.symerel.messages.remote.Library
import com.symerel.messages.remote.Member
import com.symerel.messages.remote.Message
import com.symerel.messages.remote.NotificationSetting
import com.symerel.messages.remote.NotificationSettingBlog
import com.symerel.messages.remote.NotificationSettingNews
import com.symerel.messages.remote.PastMessages
import com.symerel.messages.remote.Product
import com.symerel.messages.remote.Profile
import com.symerel.messages.remote.PromotionReceipt
import com.symerel.messages.remote.Receipt
import com.symerel.messages.remote.Service.Query.OrderedBy
import com.symerel.messages.remote.Springboard
import com.symerel.messages.remote.StoreReceipt
import com.symerel.messages.remote.Subscription
import com.symerel.messages.remote.SubscriptionState
import com.symerel.messages.remote.Tag
import com.symerel.messages.remote.TalkError
import com.symerel.messages.remote.TemplateUsage
import com.symerel.messages.remote.Timeline
import com.symerel.messages.remote.TimelineLetters
import com.symerel.messages.remote.Translation

import java.io.File
import java.net.HttpURLConnection
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Of the constructor values, only currentAcceptLanguage is kept. The other three are consumed once
 * in init and live on only in the global FuelManager settings.
 */
class Service(
    baseUrl: String,
    talkApplicationId: String,
    talkApiVersion: String,
    private val currentAcceptLanguage: Library.AcceptLanguage
) : com.symerel.messages.remote.Service {
    /**
     * Runs on each construction and replaces the global base headers with a new map rather than
     * merging into it, so any base headers set elsewhere before this point are dropped. The app id
     * header carries the id and the API version joined by one space, e.g. "app" and "2" give "app
     * 2".
     */
    init {
        FuelManager.instance.baseHeaders = mapOf(
            acceptHeader to applicationJson,
            xTalkAppIdHeader to "$talkApplicationId $talkApiVersion")
        // Every relative path below is resolved against this, so "/groups" is requested under
        // baseUrl followed by "/v2/groups".
        FuelManager.instance.basePath = "$baseUrl/v2"
    }

    /**
     * Hands out a new AuthorizationConverter on every call. The same type's companion also builds
     * the refresh-token bodies in refreshToken and signOut and the Authorization values in
     * makeAuthorizationFrom.
     */
    override fun getAuthorizationSerializer(): Authorization.Serializer {
        return AuthorizationConverter()
    }

    override suspend fun getAnnouncementsAll(authorization: Authorization): List<Announcement> {
        // Every call sends platform=android, taken from the companion constant.
        val parameters = listOf("platform" to platform)

        val fuel = Fuel
            .get(path = "/announcements", parameters)
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))

        // The body is a JSON array. Parsing into an Array and then calling toList yields the List
        // the interface returns, and every list endpoint in this class does the same.
        return process(request = fuel) { jsonHelper.parse<Array<Announcement>>(text = it).toList() }
    }

    override suspend fun getBlogAll(authorization: Authorization): List<Blog> {
        val fuel = Fuel
            .get(path = "/blogs")
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
        return process(request = fuel) { jsonHelper.parse<Array<Blog>>(text = it).toList() }
    }

    override suspend fun sendReceipt(
        authorization: Authorization,
        receipt: StoreReceipt
    ): List<Receipt> {
        // The store receipt is serialized as the JSON body, and the reply is parsed as an array,
        // so one upload returns a list of Receipt entries.
        val fuel = Fuel
            .post(
                path = "/receipts"
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
            .body(json(receipt))

        return process(request = fuel) { jsonHelper.parse<Array<Receipt>>(text = it).toList() }
    }

    override suspend fun getReceiptsAll(authorization: Authorization): List<Receipt> {
        val fuel = Fuel
            .get(
                path = "/receipts"
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
        return process(request = fuel) { jsonHelper.parse<Array<Receipt>>(text = it).toList() }
    }

    override suspend fun getProductsAll(authorization: Authorization, productType: Product.Type?): List<Product> {
        val typeParameter = productType?.let {
            // The when is an expression over Product.Type, so it must stay exhaustive: adding a
            // type to that enum fails to compile until it gets a wire string here.
            val typeString = when (it) {
                Product.Type.Subscription -> "subscription"
                Product.Type.Letter -> "letter"
            }
            listOf("type" to typeString)
        }

        // store=google_play always comes first, and type is appended only when productType is
        // given. For example, Letter gives store=google_play&type=letter, while null gives
        // store=google_play alone.
        val parameters = listOf("store" to "google_play") + (typeParameter ?: emptyList())

        val fuel = Fuel
            .get(
                path = "/products",
                parameters = parameters
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))

        return process(request = fuel) { jsonHelper.parse<Array<Product>>(text = it).toList() }
    }

    override suspend fun subscribe(authorization: Authorization, groupId: Long): Pair<Long, Subscription> {
        // The property is literally named group_id, so serializing by field name gives the body
        // the key group_id without any annotation.
        val requestJSON = GroupId(group_id = groupId)

        val fuel = Fuel
            .post(
                path = "/subscriptions"
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
            .body(json(requestJSON))

        return process(request = fuel) {
            // The parsed SubscriptionEx is itself the Subscription that is returned, and its
            // groupId is also lifted into the Pair's first slot for the caller.
            val subscription = jsonHelper.parse<SubscriptionEx>(text = it)
            Pair(subscription.groupId, subscription)
        }
    }

    override suspend fun claimPromotion(authorization: Authorization, code: String): PromotionReceipt {
        val claim = Claim(code = code)
        val fuel = Fuel
            .post(
                path = "/promotion/claim"
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
            .body(json(claim))

        return process(request = fuel) { jsonHelper.parse<PromotionReceipt>(text = it) }
    }

    override suspend fun createAccount(deviceUuid: String?, forceNewUser: Boolean?): Triple<Account, Authorization, Pair<String, Boolean>> {
        val data = SignUp(deviceUuid = deviceUuid, forceNewUser = forceNewUser)
        // Sign-up carries no authHeader because no Authorization exists yet. The body holds only
        // the device_uuid and force_new_user values, either of which may be null.
        val fuel = Fuel
            .post(
                path = "/signup"
            )
            .header(acceptLanguage + contentTypeApplicationJson)
            .body(json(data))
        return process(request = fuel) {
            val info = jsonHelper.parse<UserInformation>(text = it)
            Triple(
                first = Account(userName = info.name, authType = info.authentication),
                second = makeAuthorizationFrom(token = info),
                third = Pair(info.deviceUuid, info.isRecycled!!)
            )
        }
    }

    override suspend fun deleteProfileThumbnail(authorization: Authorization) {
        val fuel = Fuel
            .delete(
                path = "/profile/thumbnail"
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
        // The empty lambda discards the body. For Unit endpoints like this, only the error mapping
        // in process matters, and a success reply of any content completes normally.
        process(request = fuel) { }
    }

    override suspend fun getBirthDayMembers(authorization: Authorization): List<Member> {
        // filter=birthday is the only parameter. Without it this is the same /members request that
        // getMembers makes.
        val parameters = mutableListOf<Pair<String, Any?>>()
        parameters.add(Pair("filter", "birthday"))

        val fuel = Fuel
            .get(
                path = "/members",
                parameters = parameters
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
        return process(request = fuel) { jsonHelper.parse<Array<Member>>(text = it).toList() }
    }

    override suspend fun getBirthDayMembersInGroup(authorization: Authorization, groupId: Long): List<Member> {
        val parameters = mutableListOf<Pair<String, Any?>>()
        // Same filter as getBirthDayMembers, scoped to one group's member path, which
        // getMembersInGroup requests unfiltered.
        parameters.add(Pair("filter", "birthday"))

        val fuel = Fuel
            .get(
                path = "/groups/$groupId/members",
                parameters = parameters
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
        return process(request = fuel) { jsonHelper.parse<Array<Member>>(text = it).toList() }
    }

    override suspend fun getCalendarJumpActiveState(authorization: Authorization): String {
        val fuel = Fuel
            .get(
                path = "/server_configs/appconfig_active_calendar_jump"
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
        // An identity parse returns the raw body string undecoded, leaving its meaning to the
        // caller. The other server_configs readers and the fan-club calls work the same way.
        return process(request = fuel) { it }
    }

    override suspend fun getChatbotContents(authorization: Authorization, groupId: Long, fileName: String): ChatbotContents {
        // Unlike getChatbotScenario, this fetches one named file beneath the scenario and decodes
        // it as ChatbotContents. fileName is placed into the path as given.
        val path = "/groups/$groupId/chatbot/scenario/files/$fileName"

        val fuel = Fuel
            .get(
                path = path
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
        return process(request = fuel) { jsonHelper.parse<ChatbotContents>(text = it) }
    }

    override suspend fun getChatbotScenario(authorization: Authorization, groupId: Long): ChatbotScenarioURL {
        val fuel = Fuel
            .get(
                path = "/groups/$groupId/chatbot/scenario"
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
        return process(request = fuel) { jsonHelper.parse<ChatbotScenarioURL>(text = it) }
    }

    override suspend fun getChatbotScenarioProgress(authorization: Authorization, groupId: Long): String {
        val fuel = Fuel
            .get(
                path = "/groups/$groupId/chatbot/scenario/progress"
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
        // Progress comes back as the raw body, the same opaque string that
        // setChatbotScenarioProgress posts.
        return process(request = fuel) { it }
    }

    override suspend fun setChatbotScenarioProgress(authorization: Authorization, groupId: Long, progress: String) {
        val fuel = Fuel
            .post(
                path = "/groups/$groupId/chatbot/scenario/progress"
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
            .body(progress)

        process(request = fuel) { }
    }

    override suspend fun getConsecutiveSubscriptionDay(authorization: Authorization, groupId: Long): ConsecutiveSubscriptionDay {
        val path = "/groups/$groupId/consecutive-subscription-day"

        val fuel = Fuel
            .get(
                path = path
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
        return process(request = fuel) { jsonHelper.parse<ConsecutiveSubscriptionDay>(text = it) }
    }

    override suspend fun getFanclubApiBaseUrl(authorization: Authorization): String {
        val fuel = Fuel
            .get(
                path = "/server_configs/fc_api_base_url"
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
        return process(request = fuel) { it }
    }

    override suspend fun getFanclubBlackList(authorization: Authorization): String {
        val fuel = Fuel
            .get(
                path = "/server_configs/fc_blacklist"
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
        return process(request = fuel) { it }
    }

    override suspend fun getFanclubResource(authorization: Authorization, requestBody: String, type: String, token: String): String {
        // The "{type} {token}" template is filled by two plain string replacements, e.g. type
        // "Bearer" and token "t1" give "Bearer t1". Because type is inserted first, any literal
        // "{token}" inside type would also be replaced in the second step.
        val authHeaderValue = fanclubAuthorizationHeaderValue
            .replace("{type}", type)
            .replace("{token}", token)

        val fuel = Fuel
            .post(
                path = "/fcapi/auth/resource"
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
            .header(xFanclubAuthorizationHeader, authHeaderValue)
            .body(requestBody)
        return process(request = fuel) { it }
    }

    override suspend fun getFanclubTabInfo(authorization: Authorization): String {
        val fuel = Fuel
            .get(
                path = "/server_configs/fc_tab"
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
        return process(request = fuel) { it }
    }

    /**
     * Unlike getFanclubResource and refreshFanclubToken, this sends no X-Fcapi-Authorization
     * header. Only the app auth and the caller's raw body go out.
     */
    override suspend fun getFanclubToken(authorization: Authorization, requestBody: String): String {
        val fuel = Fuel
            .post(
                path = "/fcapi/auth/token"
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
            .body(requestBody)
        return process(request = fuel) { it }
    }

    override suspend fun getGroup(authorization: Authorization, groupId: Long): Group {
        val fuel = Fuel
            .get(
                path = "/groups/$groupId"
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
        return process(request = fuel) { jsonHelper.parse<Group>(text = it) }
    }

    override suspend fun getGroupsAll(authorization: Authorization): List<Group> {
        val fuel = Fuel
            .get(
                path = "/groups"
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
        return process(request = fuel) { jsonHelper.parse<Array<Group>>(text = it).toList() }
    }

    override suspend fun getLetter(authorization: Authorization, letterId: Long): Letter {
        val fuel = Fuel
            .get(
                path = "/letters/$letterId"
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
        return process(request = fuel) { jsonHelper.parse<Letter>(text = it) }
    }

    override suspend fun getLetterTemplates(authorization: Authorization, groupId: Long, usage: TemplateUsage?): LetterTemplate {
        val parameters = mutableListOf<Pair<String, Any?>>()
        // usage is optional. Its value string becomes the usage parameter only when it is given;
        // otherwise the list stays empty and no query parameter is added.
        usage?.run {
            parameters.add(Pair("usage", value))
        }
        val fuel = Fuel
            .get(
                path = "/groups/$groupId/letter-templates",
                parameters = parameters
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
        return process(request = fuel) { jsonHelper.parse<LetterTemplate>(text = it) }
    }

    override suspend fun getLetterTickets(authorization: Authorization, groupId: Long): List<LetterTicket> {
        val fuel = Fuel
            .get(
                path = "/groups/$groupId/letter-tickets"
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
        return process(request = fuel) { jsonHelper.parse<Array<LetterTicket>>(text = it).toList() }
    }

    override suspend fun getLetters(
        authorization: Authorization,
        groupId: Long,
        createdFrom: Date?,
        createdTo: Date?,
        updatedFrom: Date?,
        updatedTo: Date?,
        count: Int?,
        orderedBy: OrderedBy?,
        favorite: Boolean?,
        countTotal: Boolean?,
        clearUnread: Boolean?
    ): TimelineLetters {
        // All nine filters pass through buildTimelineQueryParamList, so null arguments are left
        // out of the query rather than sent as empty values.
        val parameters = buildTimelineQueryParamList(
            createdFrom = createdFrom,
            createdTo = createdTo,
            updatedFrom = updatedFrom,
            updatedTo = updatedTo,
            count = count,
            orderedBy = orderedBy,
            favorite = favorite,
            countTotal = countTotal,
            clearUnread = clearUnread
        )

        val fuel = Fuel
            .get(
                path = "/groups/$groupId/letters",
                parameters = parameters
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
        return process(request = fuel) { jsonHelper.parse<TimelineLetters>(text = it) }
    }

    override suspend fun getLettersFollowing(authorization: Authorization, groupId: Long, continuation: String): TimelineLetters {
        // A follow-up page sends only the continuation token, with none of the filters, to the
        // same path getLetters uses.
        val parameters = listOf("continuation" to continuation)

        val fuel = Fuel
            .get(
                path = "/groups/$groupId/letters",
                parameters = parameters
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
        return process(request = fuel) { jsonHelper.parse<TimelineLetters>(text = it) }
    }

    override suspend fun getMappedAccount(authorization: Authorization): Account {
        val fuel = Fuel
            .get(
                path = "/account"
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
        // Reads the account on the same /account path that remapAccount posts to.
        return process(request = fuel) { jsonHelper.parse<Account>(text = it) }
    }

    override suspend fun getMember(authorization: Authorization, memberId: Long): Member {
        val fuel = Fuel
            .get(
                path = "/members/$memberId"
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
        return process(request = fuel) { jsonHelper.parse<Member>(text = it) }
    }

    override suspend fun getMembers(authorization: Authorization): List<Member> {
        val fuel = Fuel
            .get(
                path = "/members"
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
        return process(request = fuel) { jsonHelper.parse<Array<Member>>(text = it).toList() }
    }

    override suspend fun getMembersInGroup(authorization: Authorization, groupId: Long): List<Member> {
        val fuel = Fuel
            .get(
                path = "/groups/$groupId/members"
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
        return process(request = fuel) { jsonHelper.parse<Array<Member>>(text = it).toList() }
    }

    override suspend fun getMessage(authorization: Authorization, messageId: Long): Message {
        val fuel = Fuel
            .get(
                path = "/messages/$messageId"
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
        return process(request = fuel) { jsonHelper.parse<Message>(text = it) }
    }

    override suspend fun getNotificationSettingBlogsAll(authorization: Authorization): List<NotificationSettingBlog> {
        // Blog, news and group settings share one generic helper and differ only in the last path
        // segment: blogs, news or groups.
        return getNotificationSettingsAll<NotificationSettingBlog>(endPoint = "blogs", authorization = authorization)
    }

    override suspend fun getNotificationSettingNewsAll(authorization: Authorization): List<NotificationSettingNews> {
        return getNotificationSettingsAll<NotificationSettingNews>(endPoint = "news", authorization = authorization)
    }

    override suspend fun getNotificationSettingsAll(authorization: Authorization): List<NotificationSetting> {
        return getNotificationSettingsAll<NotificationSetting>(endPoint = "groups", authorization = authorization)
    }

    override suspend fun getPastMessages(
        authorization: Authorization,
        groupId: Long,
        orderedBy: OrderedBy?
    ): PastMessages {
        // Only the ordering is forwarded. Every other filter is null and therefore omitted, so the
        // query holds at most an order parameter.
        val parameters = buildTimelineQueryParamList(
            createdFrom = null,
            createdTo = null,
            updatedFrom = null,
            updatedTo = null,
            count = null,
            orderedBy = orderedBy,
            favorite = null,
            countTotal = null,
            clearUnread = null
        )

        val fuel = Fuel
            .get(
                path = "groups/$groupId/past_messages",
                parameters = parameters
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
        return process(request = fuel) { jsonHelper.parse<PastMessages>(text = it) }
    }

    override suspend fun getProfile(authorization: Authorization): Triple<Profile, String?, Date> {
        val fuel = Fuel
            .get(
                path = "/profile"
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
        // createTripleOfProfileFrom serves as the parse step, so the profile, the thumbnail and
        // updated_at are all taken from one body.
        return process(request = fuel, parse = ::createTripleOfProfileFrom)
    }

    override suspend fun setProfile(authorization: Authorization, profile: Profile): Triple<Profile, String?, Date> {
        val fuel = Fuel
            .post(
                path = "/profile"
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
            .body(json(profile))
        // The reply to a profile update has the same shape as getProfile's, so the same parser
        // returns the stored profile along with its thumbnail and timestamp.
        return process(request = fuel, parse = ::createTripleOfProfileFrom)
    }

    override suspend fun getSearchWordActiveState(authorization: Authorization): String {
        val fuel = Fuel
            .get(
                path = "/server_configs/appconfig_active_search"
            ).header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
        return process(request = fuel) { it }
    }

    override suspend fun getSpringboard(authorization: Authorization, announcementId: Long): Springboard {
        val fuel = Fuel
            .get(
                path = "announcements/$announcementId/springboard"
            ).header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
        // Decodes the springboard attached to one announcement.
        return process(request = fuel) { jsonHelper.parse<Springboard>(text = it) }
    }

    override suspend fun getTag(authorization: Authorization, name: String): Tag {
        val fuel = Fuel
            .get(
                path = "/tags/$name"
            ).header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
        return process(request = fuel) { jsonHelper.parse<Tag>(text = it) }
    }

    override suspend fun getTagsAll(authorization: Authorization): List<Tag> {
        val fuel = Fuel
            .get(
                path = "/tags"
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
        return process(request = fuel) { jsonHelper.parse<Array<Tag>>(text = it).toList() }
    }

    override suspend fun getTimeline(
        authorization: Authorization,
        groupId: Long,
        createdFrom: Date?,
        createdTo: Date?,
        updatedFrom: Date?,
        updatedTo: Date?,
        count: Int?,
        orderedBy: OrderedBy?,
        favorite: Boolean?,
        countTotal: Boolean?,
        clearUnread: Boolean?
    ): Timeline {
        val parameters = buildTimelineQueryParamList(
            createdFrom = createdFrom,
            createdTo = createdTo,
            updatedFrom = updatedFrom,
            updatedTo = updatedTo,
            count = count,
            orderedBy = orderedBy,
            favorite = favorite,
            countTotal = countTotal,
            clearUnread = clearUnread
        )

        val fuel = Fuel
            .get(
                path = "/groups/$groupId/timeline",
                parameters = parameters
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
        return process(request = fuel) { jsonHelper.parse<Timeline>(text = it) }
    }

    override suspend fun getTimelineFollowing(authorization: Authorization, groupId: Long, continuation: String): Timeline {
        // Same continuation-only paging as getLettersFollowing, applied to the timeline path.
        val parameters = listOf("continuation" to continuation)

        val fuel = Fuel
            .get(
                path = "/groups/$groupId/timeline",
                parameters = parameters
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
        return process(request = fuel) { jsonHelper.parse<Timeline>(text = it) }
    }

    override suspend fun getTranslation(authorization: Authorization, messageId: Long): Translation {
        val fuel = Fuel
            .get(
                path = "/translations/messages/$messageId"
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
        return process(request = fuel) { jsonHelper.parse<Translation>(text = it) }
    }

    override suspend fun log(authorization: Authorization, text: String) {
        val fuel = Fuel
            .post(
                path = "/log")
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
            .body(text)
        process(request = fuel) { }
    }

    override suspend fun refreshFanclubToken(authorization: Authorization, requestBody: String, type: String, token: String): String {
        val authHeaderValue = fanclubAuthorizationHeaderValue
            .replace("{type}", type)
            .replace("{token}", token)

        val fuel = Fuel
            .post(
                path = "/fcapi/auth/refresh"
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
            .header(xFanclubAuthorizationHeader, authHeaderValue)
            .body(requestBody)
        return process(request = fuel) { it }
    }

    override suspend fun refreshToken(authorization: Authorization): Authorization {
        // The body comes from makeRefreshTokenJson applied to the current Authorization, and no
        // authHeader is sent, so this request is authenticated only through that body.
        val json = AuthorizationConverter.makeRefreshTokenJson(authorization)
        val fuel = Fuel
            .post(
                path = "/update_token"
            )
            .header(acceptLanguage + contentTypeApplicationJson)
            .body(json)
        // makeAuthorizationFrom stamps the new Authorization with the time at which this reply is
        // parsed, not the time the request was sent.
        return process(request = fuel) {
            val refreshedToken = jsonHelper.parse<RefreshedToken>(text = it)
            makeAuthorizationFrom(token = refreshedToken)
        }
    }

    override suspend fun remapAccount(authorization: Authorization, authentication: Authentication): Account {
        val fuel = Fuel
            .post(
                path = "/account"
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
            .body(json(authentication))

        return process(request = fuel) { jsonHelper.parse<Account>(text = it) }
    }

    override suspend fun sendComment(authorization: Authorization, messageId: Long, text: String): Comment {
        // Wrapping the text in ReplyingComment makes the body an object with a single text key
        // instead of a bare JSON string.
        val replyingComment = ReplyingComment(text = text)

        val fuel = Fuel
            .post(
                path = "/messages/$messageId/comments"
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
            .body(json(replyingComment))
        return process(request = fuel) { jsonHelper.parse<Comment>(text = it) }
    }

    override suspend fun sendLetter(
        authorization: Authorization,
        groupId: Long,
        memberId: Long?,
        templateId: Long,
        billingType: BillingType,
        image: File,
        text: String,
        clientToken: String,
        onProgress: (Long, Long) -> Unit
    ): Letter {
        // Form fields are built by formData; member_id is present only when memberId is set.
        val parameters = formData(memberId, templateId, billingType, text, clientToken)
        val mediaKey = "image"
        val mediaType = "image/jpeg"
        // The image is sent as the multipart part named image and is labelled image/jpeg
        // regardless of the file's actual contents.
        val file = FileDataPart(image, name = mediaKey, contentType = mediaType)

        // Fuel.upload sends a multipart form, so the JSON content type is left out of the headers.
        // The form fields travel as parts beside the file.
        val fuel = Fuel
            .upload(
                path = "/groups/$groupId/letters",
                parameters = parameters
            )
            .add(file)
            .progress(onProgress)
            .header(acceptLanguage + authHeader(authorization))

        return process(request = fuel) { jsonHelper.parse<Letter>(text = it) }
    }

    override suspend fun sendWithdrawal(authorization: Authorization) {
        val fuel = Fuel
            .post(
                path = "/withdrawal"
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
        process(request = fuel) { }
    }

    override suspend fun setCommentFavorite(authorization: Authorization, commentId: Long, favorite: Boolean) {
        // postOrDelete maps favorite=true to POST, which marks the item, and false to DELETE,
        // which unmarks it on the same path. The comment, letter and message variants differ only
        // in that path.
        val fuel = Fuel.postOrDelete(
            post = favorite,
            path = "/comments/$commentId/favorite"
        ).header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
        process(request = fuel) { }
    }

    override suspend fun setLetterFavorite(authorization: Authorization, letterId: Long, favorite: Boolean) {
        val fuel = Fuel.postOrDelete(
            post = favorite,
            path = "/letters/$letterId/favorite"
        ).header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
        process(request = fuel) { }
    }

    override suspend fun setMessageFavorite(authorization: Authorization, messageId: Long, favorite: Boolean) {
        val fuel = Fuel.postOrDelete(
            post = favorite,
            path = "/messages/$messageId/favorite"
        ).header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
        process(request = fuel) { }
    }

    override suspend fun setNotificationSettingBlogs(
        authorization: Authorization,
        settings: List<NotificationSettingBlog>
    ): List<NotificationSettingBlog> {
        // Sends the whole list as one JSON array to settings/notification/blogs and returns the
        // list the server sends back.
        return setNotificationSettings(endPoint = "blogs", authorization = authorization, settings = settings)
    }

    override suspend fun setNotificationSettingNews(
        authorization: Authorization,
        settings: List<NotificationSettingNews>
    ): List<NotificationSettingNews> {
        return setNotificationSettings(endPoint = "news", authorization = authorization, settings = settings)
    }

    override suspend fun setNotificationSettings(authorization: Authorization, settings: List<NotificationSetting>): List<NotificationSetting> {
        return setNotificationSettings(endPoint = "groups", authorization = authorization, settings = settings)
    }

    override suspend fun setProfileThumbnail(authorization: Authorization, thumbnail: File, onProgress: (Long, Long) -> Unit): String {
        val mediaKey = "thumbnail"
        val mediaType = "image/jpeg"
        val file = FileDataPart(thumbnail, name = mediaKey, contentType = mediaType)
        // Same multipart pattern as sendLetter, with a part named thumbnail and no extra form
        // fields. The reply's thumbnail string is what gets returned.
        val fuel = Fuel
            .upload(
                path = "/profile/thumbnail"
            )
            .add(file)
            .progress(onProgress)
            .header(acceptLanguage + authHeader(authorization))
        return process(request = fuel) { jsonHelper.parse<ProfileThumbnail>(text = it).thumbnail }
    }

    override suspend fun setDeviceToken(authorization: Authorization, deviceToken: DeviceToken) {
        val fuel = Fuel
            .post(
                path = "/devices"
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
            .body(json(deviceToken))
        process(request = fuel) { }
    }

    override suspend fun signIn(authentication: Authentication): Triple<Account, Authorization, String> {
        // Like createAccount this carries no authHeader, and it decodes the same UserInformation
        // shape. Here the third value is only the device uuid, so isRecycled is never touched.
        val fuel = Fuel
            .post(
                path = "/signin")
            .header(acceptLanguage + contentTypeApplicationJson)
            .body(json(authentication))
        return process(request = fuel) {
            val info = jsonHelper.parse<UserInformation>(text = it)
            Triple(
                first = Account(userName = info.name, authType = info.authentication),
                second = makeAuthorizationFrom(token = info),
                third = info.deviceUuid
            )
        }
    }

    override suspend fun signOut(authorization: Authorization) {
        // Signing out sends the same refresh-token body that refreshToken builds, this time
        // together with the current auth headers.
        val json = AuthorizationConverter.makeRefreshTokenJson(authorization)
        val fuel = Fuel
            .post(
                path = "/signout"
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
            .body(json)
        process(request = fuel) { }
    }

    /**
     * A reified T lets jsonHelper.parse<Array<T>> know the element type at run time, which
     * requires the function to be inline. The settings list is serialized as a single JSON array.
     */
    private suspend inline fun <reified T> setNotificationSettings(endPoint: String, authorization: Authorization, settings: List<T>): List<T> {
        val fuel = Fuel
            .post(
                path = "/settings/notification/$endPoint"
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
            .body(json(settings))
        return process(request = fuel) { jsonHelper.parse<Array<T>>(text = it).toList() }
    }

    private suspend inline fun <reified T> getNotificationSettingsAll(endPoint: String, authorization: Authorization): List<T> {
        val fuel = Fuel
            .get(
                path = "/settings/notification/$endPoint"
            )
            .header(acceptLanguage + contentTypeApplicationJson + authHeader(authorization))
        return process(request = fuel) { jsonHelper.parse<Array<T>>(text = it).toList() }
    }

    /**
     * Fields come out in a fixed order, with member_id first only when memberId is non-null. For
     * example, memberId null and templateId 7 give template_id=7, billing_type, text and
     * client_token, in that order.
     */
    private fun formData(memberId: Long?, templateId: Long, billingType: BillingType, text: String, clientToken: String): List<Pair<String, String>> {
        val member = memberId?.let {
            listOf("member_id" to it.toString())
        } ?: emptyList()
        return member + listOf(
            "template_id" to templateId.toString(),
            "billing_type" to billingType.value,
            "text" to text,
            "client_token" to clientToken
        )
    }

    /**
     * This is a getter, not a stored value, so each request reads currentAcceptLanguage anew and a
     * language change takes effect on the next call.
     */
    private val acceptLanguage: Map<String, String>
        get() = mapOf(acceptLanguageHeader to currentAcceptLanguage.get())

    /**
     * Picks the HTTP method from a flag so that the three favorite toggles can share one call site
     * each.
     */
    private fun Fuel.postOrDelete(post: Boolean, path: String): Request {
        return if (post) {
            this.post(path = path)
        } else {
            this.delete(path = path)
        }
    }

    /**
     * awaitStringResponseResult normally reports failure inside the Result. If a FuelError is
     * thrown anyway, its wrapped exception is rethrown so that callers see the underlying cause
     * instead of the Fuel wrapper. Any other exception passes through unchanged.
     */
    private suspend fun <T> process(request: Request, parse: (String) -> T): T {
        try {
            val response = request.awaitStringResponseResult()

            return processResponse(response = response, parse = parse)
        } catch (e: FuelError) {
            throw e.exception
        }
    }

    /**
     * Returns Nothing, because every path throws, so it can stand as the value of the Failure
     * branch in processResponse's when.
     */
    private fun handleFuelError(error: FuelError): Nothing {
        val errorResponse = error.response
        // A 401 wins over everything else: the body is never read, and the code is always
        // TalkError's Unauthorized value, so every 401 reaches callers with the same code whatever
        // the server wrote.
        if (errorResponse.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            throw Failure.Api(HttpURLConnection.HTTP_UNAUTHORIZED, TalkError.Code.Unauthorized.value, errorResponse.responseMessage, null, null)
        }

        // The header lookup yields a collection, and firstOrNull gives null when the header is
        // absent. The != true test then treats null like a non-JSON type. A value such as
        // application/json; charset=utf-8 still passes, because only the prefix is checked.
        val contentType = errorResponse.headers["Content-Type"].firstOrNull()
        if (contentType?.startsWith("application/json") != true) {
            throw Failure.Http(errorResponse.statusCode, errorResponse.responseMessage, error.exception)
        }

        // The error body is decoded as UTF-8 into ErrorMessage. If that decoding throws, the
        // exception escapes here and processResponse reports it as Failure.Fatal instead of
        // Failure.Api.
        val json = errorResponse.data.toString(Charsets.UTF_8)
        val errorMessage = jsonHelper.parse<ErrorMessage>(json)
        throw Failure.Api(errorResponse.statusCode, errorMessage.code, errorMessage.message, errorMessage.parameter, errorMessage.policy)
    }

    /**
     * Only the Response and the Result of the triple are used; the Request is ignored.
     */
    private fun <T> processResponse(response: Triple<Request, Response, Result<String, FuelError>>, parse: (String) -> T): T {
        val (_, fuelResponse, result) = response

        // The catch order matters. Failure.Http and Failure.Api are rethrown untouched before the
        // general Exception clause, otherwise they would be rewrapped as Fatal. Only other errors,
        // mostly from parse or from decoding ErrorMessage, get wrapped.
        return try {
            when (result) {
                is Result.Success -> parse(result.value)
                is Result.Failure -> {
                    handleFuelError(error = result.error)
                }
            }
        } catch (e: Failure.Http) {
            throw e
        } catch (e: Failure.Api) {
            throw e
        } catch (e: Exception) {
            // Report the response of the success, or else the one carried by the error
            val data = result.component1()?.let { fuelResponse } ?: result.component2()!!.response
            throw Failure.Fatal("Parse error: $data", e)
        }
    }

    private fun buildTimelineQueryParamList(
        createdFrom: Date?,
        createdTo: Date?,
        updatedFrom: Date?,
        updatedTo: Date?,
        count: Int?,
        orderedBy: OrderedBy?,
        favorite: Boolean?,
        countTotal: Boolean?,
        clearUnread: Boolean?
    ): List<Pair<String, String>> {
        // Keys are added in a fixed order, and each null argument is skipped. For example, count
        // 20 and favorite true with everything else null give [count=20, favorite=true].
        val timelineQueryParameters = mutableListOf<Pair<String, String>>()

        addPairOf(timelineQueryParameters, "created_from", createdFrom)
        addPairOf(timelineQueryParameters, "created_to", createdTo)
        addPairOf(timelineQueryParameters, "updated_from", updatedFrom)
        addPairOf(timelineQueryParameters, "updated_to", updatedTo)
        addPairOf(timelineQueryParameters, "count", count)
        addPairOf(timelineQueryParameters, "order", orderedBy)
        addPairOf(timelineQueryParameters, "favorite", favorite)
        addPairOf(timelineQueryParameters, "count_total", countTotal)
        addPairOf(timelineQueryParameters, "clear_unread", clearUnread)
        return timelineQueryParameters
    }

    /**
     * Shared core of the typed overloads. A null value adds nothing and returns null. Otherwise
     * toText renders the value and the result of add, which is true for a list, is returned. No
     * caller uses the return value.
     */
    private fun <T :Any> addPairOf(bag: MutableList<Pair<String, String>>, key: String, value: T?, toText: (T) -> String): Boolean? {
        return value?.run {
            val text = toText(this)
            bag.add(Pair(key, text))
        }
    }

    private fun addPairOf(bag: MutableList<Pair<String, String>>, key: String, value: Int?): Boolean? {
        return addPairOf(bag, key, value) { it.toString() }
    }

    private fun addPairOf(bag: MutableList<Pair<String, String>>, key: String, value: Boolean?): Boolean? {
        return addPairOf(bag, key, value) { it.toString() }
    }

    private fun addPairOf(bag: MutableList<Pair<String, String>>, key: String, value: Date?): Boolean? {
        // A new SimpleDateFormat is made per call because that class holds mutable state and
        // cannot be shared across threads. It formats in the JVM's default time zone with an ISO
        // offset such as +09:00, or Z for UTC, and Locale.US keeps the digits ASCII.
        return addPairOf(bag, key, value) { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(it) }
    }

    private fun addPairOf(bag: MutableList<Pair<String, String>>, key: String, value: OrderedBy?): Boolean? {
        // The order parameter carries OrderedBy's own value string.
        return addPairOf(bag, key, value) { it.value }
    }

    private fun authHeader(authorization: Authorization): Map<String, String> {
        // Relies on every Authorization passed in also implementing HttpHeader. Any other
        // implementation fails here with ClassCastException, before a request is sent and outside
        // process's error mapping.
        val authorizationHeaderConvertible = authorization as HttpHeader
        return authorizationHeaderConvertible.headerMap
    }

    private fun makeAuthorizationFrom(token: Token): Authorization {
        // Expiry is stored in epoch milliseconds. expiresIn 3600 gives now plus 3,600,000. The
        // 1000L makes the multiplication Long, so large second counts cannot overflow Int.
        // refreshTokenExpiresIn is not used.
        val now = Date()
        return AuthorizationConverter.create(
            token.token,
            token.refreshToken,
            now.time,
            now.time + token.expiresIn * 1000L
        )
    }

    /**
     * The thumbnail and updated_at come back beside the Profile rather than inside it.
     * fc_account_id keeps its wire name in Profile.
     */
    private fun createTripleOfProfileFrom(text: String): Triple<Profile, String?, Date> {
        val profileEx = jsonHelper.parse<ProfileEx>(text = text)
        return Triple(
            first = Profile(
                name = profileEx.name,
                birthday = profileEx.birthday,
                sex = profileEx.sex,
                subdivision = profileEx.subdivision,
                fc_account_id = profileEx.fc_account_id
            ),
            second = profileEx.thumbnail,
            third = profileEx.updatedAt
        )
    }

    /**
     * Request body for createAccount. The annotations map the Kotlin names to the snake_case keys
     * the signup endpoint reads.
     */
    data class SignUp(@SerializedName("device_uuid") val deviceUuid: String?,
                      @SerializedName("force_new_user") val forceNewUser: Boolean?)

    /**
     * Reply to setProfileThumbnail; only its thumbnail string reaches the caller.
     */
    data class ProfileThumbnail(val thumbnail: String)

    /**
     * Body for subscribe.
     */
    data class GroupId(val group_id: Long)

    /**
     * Body for sendComment, giving the text its own key.
     */
    data class ReplyingComment(
            val text: String
    )

    /**
     * Body for claimPromotion. platform defaults to android, independent of the companion
     * constant, so a caller passing only code still sends both keys.
     */
    data class Claim(val code: String,
                     val platform: String = "android")

    /**
     * Common token shape of RefreshedToken and UserInformation, letting makeAuthorizationFrom
     * build an Authorization from a refresh reply as well as from a sign-in or sign-up reply.
     */
    interface Token {
        val token: String
        val expiresIn: Int  // seconds
        val refreshToken: String
        val refreshTokenExpiresIn: Int? // Client does not use
    }

    /**
     * Reply to refreshToken: the token fields alone, with no account data.
     */
    data class RefreshedToken (
        @SerializedName("access_token") override val token: String,
        @SerializedName("expires_in") override val expiresIn: Int, // seconds
        @SerializedName("refresh_token") override val refreshToken: String,
        @SerializedName("refresh_token_expires_in") override val refreshTokenExpiresIn: Int? // Client does not use
    ): Token

    /**
     * Reply to both signup and signin. It adds the account name, auth type, device uuid and
     * recycle flag on top of the token fields.
     */
    data class UserInformation(
        @SerializedName("username") val name: String,
        @SerializedName("auth_type") val authentication: Authentication.Type?,
        @SerializedName("access_token") override val token: String,
        @SerializedName("expires_in") override val expiresIn: Int, // seconds
        @SerializedName("refresh_token") override val refreshToken: String,
        @SerializedName("refresh_token_expires_in") override val refreshTokenExpiresIn: Int?, // Client does not use
        @SerializedName("device_uuid") val deviceUuid: String,
        @SerializedName("is_recycled") val isRecycled: Boolean?
    ): Token

    /**
     * Superset of Profile as read from the wire, adding thumbnail and updated_at. birthday is
     * decoded by Profile.BirthdayAdapter rather than by the default date handling.
     */
    data class ProfileEx(val name: String?,
                         @JsonAdapter(Profile.BirthdayAdapter::class) val birthday: Date?,
                         val sex: Profile.Sexuality,
                         val subdivision: String,
                         val thumbnail: String?,
                         val fc_account_id: String?,
                         @SerializedName("updated_at") val updatedAt: Date)

    /**
     * Subscription plus the group_id the subscribe reply carries, so subscribe can return the
     * group id beside the subscription.
     */
    data class SubscriptionEx(@SerializedName("group_id") val groupId: Long,
                              override val type: BillingType,
                              override val state: SubscriptionState,
                              @SerializedName("start_at") override val startAt: Date,
                              @SerializedName("end_at") override val endAt: Date?) : Subscription

    /**
     * Header names and values shared by all requests. Only contentTypeApplicationJson is visible
     * outside the class.
     */
    companion object {
        /**
         * Sent as the platform query parameter by getAnnouncementsAll.
         */
        private const val platform = "android"

        // Header
        private const val acceptHeader = "Accept"
        /**
         * Its value is read from currentAcceptLanguage on every request through the acceptLanguage
         * getter.
         */
        private const val acceptLanguageHeader = "Accept-Language"
        /**
         * Set once in init as a global base header.
         */
        private const val xTalkAppIdHeader = "X-Talk-App-ID"
        /**
         * Used only to build contentTypeApplicationJson. handleFuelError looks up the same name as
         * a literal when it reads error responses.
         */
        private const val contentTypeHeader = "Content-Type"
        /**
         * Carries the filled fanclubAuthorizationHeaderValue on the fan-club resource and refresh
         * calls.
         */
        private const val xFanclubAuthorizationHeader = "X-Fcapi-Authorization"

        // Content Type
        private const val applicationJson = "application/json"
        // Headers
        @JvmField
        val contentTypeApplicationJson = mapOf(contentTypeHeader to applicationJson)

        /**
         * Filled in by two plain replacements, {type} first and then {token}.
         */
        private const val fanclubAuthorizationHeaderValue = "{type} {token}"
    }
}
