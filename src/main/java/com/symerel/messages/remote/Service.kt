/*
 * Declares the client's calls to a remote service as suspend functions, apart from
 * getAuthorizationSerializer. createAccount and signIn are the only calls that return an
 * Authorization without taking one, and refreshToken trades one Authorization for another. Every
 * other call takes an Authorization as its first argument. Timeline and letter listings pair a
 * first call that takes filters with a follow-up call that takes a cursor. Uploads report progress
 * through a callback.
 */
package com.symerel.messages.remote

import java.io.File
import java.util.Date

interface Service {
    /**
     * Holds only the ordering enum; value is the string each order takes in a query, for example
     * Descending as desc.
     */
    class Query {
        enum class OrderedBy(val value: String) {
            Ascending("asc"),
            Descending("desc")
        }
    }

    /**
     * The one non-suspend member, so it can be called outside a coroutine.
     */
    fun getAuthorizationSerializer(): Authorization.Serializer

    /**
     * Both arguments default to null, so an account can be created with neither a device UUID nor a
     * forced new user.
     */
    suspend fun createAccount(
        deviceUuid: String? = null,
        forceNewUser: Boolean? = null
    ): Triple<Account, Authorization, Pair<String, Boolean>>

    /**
     * Like createAccount, returns the account and authorization together, but its third element is
     * a single string rather than a pair of a string and a flag.
     */
    suspend fun signIn(
        authentication: Authentication
    ): Triple<Account, Authorization, String>

    /**
     * Takes both a current Authorization and an Authentication, yet returns only an Account and no
     * new Authorization.
     */
    suspend fun remapAccount(
        authorization: Authorization,
        authentication: Authentication
    ): Account

    suspend fun signOut(
        authorization: Authorization
    )

    /**
     * Returns a fresh Authorization for the one passed in.
     */
    suspend fun refreshToken(
        authorization: Authorization
    ): Authorization

    suspend fun getMappedAccount(
        authorization: Authorization
    ): Account

    /**
     * Returns the same Triple shape as setProfile, so one handler can take either result; the
     * middle String may be null.
     */
    suspend fun getProfile(
        authorization: Authorization
    ): Triple<Profile, String?, Date>

    suspend fun setProfile(
        authorization: Authorization,
        profile: Profile
    ): Triple<Profile, String?, Date>

    suspend fun getProductsAll(
        authorization: Authorization,
        type: Product.Type?
    ): List<Product>

    /**
     * Takes a StoreReceipt, as its factories build one, and answers with Receipt models, the same
     * type getReceiptsAll returns.
     */
    suspend fun sendReceipt(
        authorization: Authorization,
        storeReceipt: StoreReceipt
    ): List<Receipt>

    suspend fun setDeviceToken(
        authorization: Authorization,
        deviceToken: DeviceToken
    )

    suspend fun getGroup(
        authorization: Authorization,
        groupId: Long
    ): Group

    suspend fun getGroupsAll(
        authorization: Authorization
    ): List<Group>

    /**
     * The InGroup variants, both here and for birthdays, take a groupId; getMembers and
     * getBirthDayMembers take none.
     */
    suspend fun getMembersInGroup(
        authorization: Authorization,
        groupId: Long
    ): List<Member>

    suspend fun getMembers(
        authorization: Authorization
    ): List<Member>

    suspend fun getMember(
        authorization: Authorization,
        memberId: Long
    ): Member

    suspend fun getBirthDayMembersInGroup(
        authorization: Authorization,
        groupId: Long
    ): List<Member>

    suspend fun getBirthDayMembers(
        authorization: Authorization
    ): List<Member>

    suspend fun getAnnouncementsAll(
        authorization: Authorization
    ): List<Announcement>

    suspend fun getMessage(
        authorization: Authorization,
        messageId: Long
    ): Message

    /**
     * One call both sets and clears the mark, chosen by isFavorite; comments and letters use the
     * same form.
     */
    suspend fun setMessageFavorite(
        authorization: Authorization,
        messageId: Long,
        isFavorite: Boolean
    )

    suspend fun getTranslation(
        authorization: Authorization,
        messageId: Long
    ): Translation

    /**
     * Each date bound, limit, order and filter flag may be null when not set; a null one is left
     * out of the query.
     */
    suspend fun getTimeline(
        authorization: Authorization,
        groupId: Long,
        createdFrom: Date?,
        createdTo: Date?,
        updatedFrom: Date?,
        updatedTo: Date?,
        count: Int?,
        orderedBy: Service.Query.OrderedBy?,
        favorite: Boolean?,
        countTotal: Boolean?,
        clearUnread: Boolean?
    ): Timeline

    /**
     * Takes a cursor in place of getTimeline's date, count, order and flag arguments, keeping only
     * the group.
     */
    suspend fun getTimelineFollowing(
        authorization: Authorization,
        groupId: Long,
        cursor: String
    ): Timeline

    /**
     * Takes only an optional order, with none of getTimeline's date or count filters.
     */
    suspend fun getPastMessages(
        authorization: Authorization,
        groupId: Long,
        order: Service.Query.OrderedBy?
    ): PastMessages

    suspend fun sendComment(
        authorization: Authorization,
        messageId: Long,
        body: String
    ): Comment

    suspend fun setCommentFavorite(
        authorization: Authorization,
        commentId: Long,
        isFavorite: Boolean
    )

    /**
     * Returns one LetterTemplate for the group; usage may be null.
     */
    suspend fun getLetterTemplates(
        authorization: Authorization,
        groupId: Long,
        usage: TemplateUsage?
    ): LetterTemplate

    suspend fun getLetter(
        authorization: Authorization,
        letterId: Long
    ): Letter

    /**
     * memberId is null for a letter to no single member. onProgress receives bytes sent so
     * far and the total content length.
     */
    suspend fun sendLetter(
        authorization: Authorization,
        groupId: Long,
        memberId: Long?,
        templateId: Long,
        billingType: BillingType,
        image: File,
        text: String,
        clientToken: String,
        onProgress: (bytesSent: Long, contentLength: Long) -> Unit
    ): Letter

    suspend fun setLetterFavorite(
        authorization: Authorization,
        letterId: Long,
        isFavorite: Boolean
    )

    /**
     * Uses the same progress callback as sendLetter, with bytes sent and total length, and returns
     * a String.
     */
    suspend fun setProfileThumbnail(
        authorization: Authorization,
        file: File,
        onProgress: (bytesSent: Long, contentLength: Long) -> Unit
    ): String

    suspend fun deleteProfileThumbnail(
        authorization: Authorization
    )

    /**
     * Mirrors getTimeline argument for argument, with the same nullable filters, but returns
     * TimelineLetters.
     */
    suspend fun getLetters(
        authorization: Authorization,
        groupId: Long,
        createdFrom: Date?,
        createdTo: Date?,
        updatedFrom: Date?,
        updatedTo: Date?,
        count: Int?,
        orderedBy: Service.Query.OrderedBy?,
        favorite: Boolean?,
        countTotal: Boolean?,
        clearUnread: Boolean?
    ): TimelineLetters

    /**
     * Cursor follow-up to getLetters, as getTimelineFollowing is to getTimeline.
     */
    suspend fun getLettersFollowing(
        authorization: Authorization,
        groupId: Long,
        cursor: String
    ): TimelineLetters

    suspend fun getLetterTickets(
        authorization: Authorization,
        groupId: Long
    ): List<LetterTicket>

    suspend fun getReceiptsAll(
        authorization: Authorization
    ): List<Receipt>

    suspend fun claimPromotion(
        authorization: Authorization,
        code: String
    ): PromotionReceipt

    suspend fun sendWithdrawal(
        authorization: Authorization
    )

    suspend fun getNotificationSettingsAll(
        authorization: Authorization
    ): List<NotificationSetting>

    suspend fun getNotificationSettingBlogsAll(
        authorization: Authorization
    ): List<NotificationSettingBlog>

    suspend fun getNotificationSettingNewsAll(
        authorization: Authorization
    ): List<NotificationSettingNews>

    /**
     * Returns a list of the same type it was given; the Blog and News setters follow the same
     * form.
     */
    suspend fun setNotificationSettings(
        authorization: Authorization,
        settings: List<NotificationSetting>
    ): List<NotificationSetting>

    suspend fun setNotificationSettingBlogs(
        authorization: Authorization,
        settings: List<NotificationSettingBlog>
    ): List<NotificationSettingBlog>

    suspend fun setNotificationSettingNews(
        authorization: Authorization,
        settings: List<NotificationSettingNews>
    ): List<NotificationSettingNews>

    /**
     * Returns a Long together with a Subscription, an interface that Receipt.SubscriptionDetail
     * implements.
     */
    suspend fun subscribe(
        authorization: Authorization,
        groupId: Long
    ): Pair<Long, Subscription>

    /**
     * The Springboard returned has a build method, which takes this announcementId again along
     * with a user name and an API host.
     */
    suspend fun getSpringboard(
        authorization: Authorization,
        announcementId: Long
    ): Springboard

    /**
     * Every fanclub call returns a plain String, so any parsing falls to the caller.
     */
    suspend fun getFanclubToken(
        authorization: Authorization,
        requestBody: String
    ): String

    /**
     * Sends requestBody with the token of the given type, and returns the response as a
     * single string.
     */
    suspend fun refreshFanclubToken(
        authorization: Authorization,
        requestBody: String,
        type: String,
        token: String
    ): String

    suspend fun getFanclubApiBaseUrl(
        authorization: Authorization
    ): String

    suspend fun getFanclubBlackList(
        authorization: Authorization
    ): String

    suspend fun getFanclubTabInfo(
        authorization: Authorization
    ): String

    /**
     * Takes the same request body, type and token arguments as refreshFanclubToken.
     */
    suspend fun getFanclubResource(
        authorization: Authorization,
        requestBody: String,
        type: String,
        token: String
    ): String

    suspend fun log(
        authorization: Authorization,
        message: String
    )

    suspend fun getTag(
        authorization: Authorization,
        tagName: String
    ): Tag

    suspend fun getTagsAll(
        authorization: Authorization
    ): List<Tag>

    suspend fun getChatbotContents(
        authorization: Authorization,
        groupId: Long,
        contentsType: String
    ): ChatbotContents

    suspend fun getBlogAll(
        authorization: Authorization
    ): List<Blog>

    suspend fun getConsecutiveSubscriptionDay(
        authorization: Authorization,
        groupId: Long
    ): ConsecutiveSubscriptionDay

    suspend fun getChatbotScenario(
        authorization: Authorization,
        groupId: Long
    ): ChatbotScenarioURL

    /**
     * Progress is a plain String both here and in setChatbotScenarioProgress, so it passes between
     * them without a model.
     */
    suspend fun getChatbotScenarioProgress(
        authorization: Authorization,
        groupId: Long
    ): String

    suspend fun setChatbotScenarioProgress(
        authorization: Authorization,
        groupId: Long,
        progress: String
    )

    /**
     * Both active-state calls return a plain String rather than a flag.
     */
    suspend fun getCalendarJumpActiveState(
        authorization: Authorization
    ): String

    suspend fun getSearchWordActiveState(
        authorization: Authorization
    ): String
}
