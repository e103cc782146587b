/*
 * Stand-in for the app's API server, which can't be had here: a small working replacement on this
 * machine's loopback for every endpoint that remote/internal/Service.kt calls (paths under /v2),
 * kept in memory, with its content read from stubs/server/data.json at start ("${base}" there becomes the
 * server's own base URL). Billing answers unpaid: no receipt and no paid subscription, unless a
 * test's own call to grant() has set one up (a group of the data file may have a free one, as the
 * server's own data). The fan-club sign-in endpoints hand out tokens to anyone. A new account
 * starts with the data's account_comments and account_letters; messages marked "past" come only
 * as a group's past messages.
 * It also stands in for the blog service (/blog/articles: a member's posts by time), the news
 * service (/news/articles), the web pages of posts, news and the fan club (data.json's "pages"),
 * the fan club's login page (/fc/login, whose link carries a code back to the app),
 * and the messages' pictures (stubs/server/files).
 */
package com.symerel.messages.stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

fun main(args: Array<String>) {
    val server = ApiServer(File(args.getOrElse(1) { "stubs/server/data.json" }), args.getOrElse(0) { "0" }.toInt())
    println(server.baseUrl)
}

class ApiServer(private val dataFile: File, port: Int = 0) {
    class ApiError(val status: Int, val code: String, message: String, val parameter: String? = null) : Exception(message)

    class Account(val username: String, val deviceUuid: String) {
        var authType: String? = null
        var password: String? = null
        var snsToken: String? = null
        var profile = JsonObject()
        var thumbnail: String? = null
        val favorites = mutableSetOf<String>()
        val comments = mutableListOf<JsonObject>()
        val letters = mutableListOf<JsonObject>()
        val tickets = mutableMapOf<Long, IntArray>()
        val settings = mutableMapOf<String, JsonArray>()
        val progress = mutableMapOf<Long, String>()
        val receipts = JsonArray()
        val subscriptions = mutableMapOf<Long, JsonObject>()
        val devices = mutableListOf<String>()
        val logs = mutableListOf<String>()
    }

    private class Call(val exchange: HttpExchange, val path: List<String>, val query: Map<String, String>, val body: ByteArray) {
        lateinit var account: Account
        val text get() = String(body, Charsets.UTF_8)
        val json: JsonObject get() = JsonParser.parseString(text).asJsonObject
        fun id(index: Int) = path[index].toLong()
    }

    private class Route(val method: String, val pattern: List<String>, val auth: Boolean, val handle: (Call) -> Any?)

    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    val baseUrl = "http://127.0.0.1:${http.address.port}"
    private val gson = GsonBuilder().serializeNulls().create()
    private val data = JsonParser.parseString(dataFile.readText().replace("\${base}", baseUrl)).asJsonObject
    private val accounts = mutableListOf<Account>()
    private val accessTokens = mutableMapOf<String, Account>()
    private val refreshTokens = mutableMapOf<String, Pair<Account, String>>()
    private val files = mutableMapOf<String, Triple<String?, String?, ByteArray>>()
    private val pages = mutableMapOf<String, Pair<Int?, List<JsonObject>>>()
    private var nextId = 10000L
    private val routes = mutableListOf<Route>()

    init {
        routes()
        http.createContext("/") { exchange -> synchronized(this) { serve(exchange) } }
        http.start()
    }

    fun stop() = http.stop(0)

    /** The test hook: the only way to make an account paid (a receipt and, for a subscription, its groups). */
    fun grant(username: String, receipt: JsonObject) = synchronized(this) {
        val account = accounts.first { it.username == username }
        account.receipts.add(receipt)
        receipt.getAsJsonObject("subscription_detail")?.let { detail ->
            detail.getAsJsonArray("groups").forEach { account.subscriptions[it.asLong] = detail }
        }
    }

    fun account(username: String) = synchronized(this) { accounts.first { it.username == username } }

    /** An uploaded file as it came in: (file name, content type, bytes). */
    fun upload(url: String) = synchronized(this) { files[url.substringAfterLast('/')] }

    private fun route(method: String, path: String, auth: Boolean = true, handle: (Call) -> Any?) {
        routes += Route(method, path.trim('/').split('/'), auth, handle)
    }

    private fun routes() {
        route("POST", "signup", auth = false) { call -> signUp(call.json) }
        route("POST", "signin", auth = false) { call -> signIn(call.json) }
        route("POST", "account") { call ->
            val body = call.json
            call.account.authType = body.str("auth_type")
            call.account.password = body.str("password")
            call.account.snsToken = body.str("token")
            accountJson(call.account)
        }
        route("GET", "account") { call -> accountJson(call.account) }
        route("POST", "signout") { call ->
            refreshTokens.remove(call.json.str("refresh_token"))?.let { accessTokens.remove(it.second) }
            null
        }
        route("POST", "update_token", auth = false) { call ->
            val (account, access) = refreshTokens.remove(call.json.str("refresh_token"))
                ?: throw ApiError(401, "unauthorized", "unknown refresh token", "refresh_token")
            accessTokens.remove(access)
            issueTokens(account)
        }
        route("POST", "withdrawal") { call ->
            accounts.remove(call.account)
            accessTokens.values.removeAll { it == call.account }
            refreshTokens.values.removeAll { it.first == call.account }
            null
        }
        route("GET", "profile") { call -> call.account.profile }
        route("POST", "profile") { call ->
            val profile = call.json
            profile.addProperty("thumbnail", call.account.thumbnail)
            profile.addProperty("updated_at", now())
            call.account.profile = profile
            profile
        }
        route("POST", "profile/thumbnail") { call ->
            val part = multipart(call)["thumbnail"] ?: throw ApiError(400, "missing_parameter", "no thumbnail", "thumbnail")
            call.account.thumbnail = store(part)
            call.account.profile.addProperty("thumbnail", call.account.thumbnail)
            obj("thumbnail" to call.account.thumbnail)
        }
        route("DELETE", "profile/thumbnail") { call ->
            call.account.thumbnail?.let { files.remove(it.substringAfterLast('/')) }
            call.account.thumbnail = null
            call.account.profile.add("thumbnail", JsonNull.INSTANCE)
            null
        }
        route("GET", "files/*", auth = false) { call ->
            val (_, type, bytes) = files[call.path[1]] ?: throw ApiError(404, "not_found", "no such file")
            call.exchange.responseHeaders.add("Content-Type", type ?: "application/octet-stream")
            bytes
        }
        route("GET", "products") { call ->
            list("products").filter { call.query["type"] == null || it.str("type") == call.query["type"] }
        }
        route("POST", "receipts") { call -> call.account.receipts }
        route("GET", "receipts") { call -> call.account.receipts }
        route("POST", "subscriptions") { call ->
            val groupId = call.json.get("group_id").asLong
            val detail = call.account.subscriptions[groupId]
                ?: throw ApiError(403, "subscription_required", "no subscription for group $groupId")
            detail.deepCopy().apply { addProperty("group_id", groupId); remove("groups") }
        }
        route("POST", "promotion/claim") { call ->
            val code = call.json.str("code")
            call.account.receipts.map { it.asJsonObject }.firstOrNull { it.str("promotion_code") == code }
                ?: throw ApiError(404, "not_found", "no promotion $code for this account", "code")
        }
        route("POST", "devices") { call -> call.account.devices += call.json.str("token") ?: ""; null }
        route("GET", "groups") { call -> list("groups").map { groupJson(call.account, it) } }
        route("GET", "groups/*") { call -> groupJson(call.account, group(call.id(1))) }
        route("GET", "groups/*/members") { call -> members(call.query["filter"]).filter { it.inGroup(call.id(1)) } }
        route("GET", "members") { call -> members(call.query["filter"]) }
        route("GET", "members/*") { call -> members(null).find(call.id(1)) }
        route("GET", "announcements") { list("announcements") }
        route("GET", "announcements/*/springboard") { call ->
            list("announcements").find(call.id(1))
            obj("token" to UUID.randomUUID().toString(), "expires_in" to 300, "url" to "$baseUrl/springboard/${call.path[1]}")
        }
        route("GET", "messages/*") { call -> messageJson(call.account, list("messages").find(call.id(1))) }
        route("POST", "messages/*/favorite") { call -> favorite(call, true) }
        route("DELETE", "messages/*/favorite") { call -> favorite(call, false) }
        route("POST", "comments/*/favorite") { call -> favorite(call, true) }
        route("DELETE", "comments/*/favorite") { call -> favorite(call, false) }
        route("POST", "letters/*/favorite") { call -> favorite(call, true) }
        route("DELETE", "letters/*/favorite") { call -> favorite(call, false) }
        route("POST", "messages/*/comments") { call ->
            list("messages").find(call.id(1))
            val comment = obj("id" to nextId++, "message_id" to call.id(1), "root_message_id" to call.id(1), "root_letter_id" to null,
                "text" to call.json.str("text"), "is_favorite" to false, "created_at" to now(), "updated_at" to now())
            call.account.comments += comment
            comment
        }
        route("GET", "translations/messages/*") { call ->
            list("messages").find(call.id(2))
            obj("message_id" to call.id(2), "translations" to data.getAsJsonObject("translations").get(call.path[2]))
        }
        route("GET", "groups/*/timeline") { call -> page(call, timeline(call), "messages", "letters", "comments") }
        route("GET", "groups/*/letters") { call ->
            page(call, call.account.letters.filter { it.long("group_id") == call.id(1) }.map { letterJson(call.account, it) }, "letters")
        }
        route("GET", "groups/*/past_messages") { call ->
            val messages = list("messages").filter { it.long("group_id") == call.id(1) && it.has("past") }.map { messageJson(call.account, it) }
            obj("messages" to ordered(messages, call.query["order"]))
        }
        route("POST", "groups/*/letters") { call -> sendLetter(call) }
        route("GET", "letters/*") { call -> letterJson(call.account, call.account.letters.find(call.id(1))) }
        route("GET", "groups/*/letter-templates") { call ->
            group(call.id(1))
            val templates = data.getAsJsonObject("letter_templates")
            obj("templates" to templates.getAsJsonArray("templates").map { it.asJsonObject }
                .filter { call.query["usage"] == null || it.str("usage") == call.query["usage"] },
                "types" to templates.get("types"))
        }
        route("GET", "groups/*/letter-tickets") { call ->
            val (free, paid) = tickets(call.account, call.id(1))
            listOf(obj("uuid" to "group-${call.path[1]}", "free" to free, "paid" to paid))
        }
        route("GET", "groups/*/consecutive-subscription-day") { call ->
            val subscription = call.account.subscriptions[call.id(1)]
            val days = subscription?.let { ((Date().time - parse(it.str("start_at")!!).time) / 86_400_000L) + 1 }
            obj("id" to call.id(1), "current" to days, "max" to days, "current_start_at_date" to subscription?.str("start_at"), "today" to now())
        }
        route("GET", "groups/*/chatbot/scenario") { call -> chatbot(call).get("url").let { obj("url" to it) } }
        route("GET", "groups/*/chatbot/scenario/files/*") { call ->
            chatbot(call).getAsJsonObject("files").get(call.path[5]) ?: throw ApiError(404, "not_found", "no such file")
        }
        route("GET", "groups/*/chatbot/scenario/progress") { call -> call.account.progress[call.id(1)] ?: "{}" }
        route("POST", "groups/*/chatbot/scenario/progress") { call -> call.account.progress[call.id(1)] = call.text; null }
        for (kind in listOf("groups", "blogs", "news")) {
            route("GET", "settings/notification/$kind") { call ->
                call.account.settings[kind] ?: data.getAsJsonObject("notification_settings").getAsJsonArray(kind)
            }
            route("POST", "settings/notification/$kind") { call ->
                JsonParser.parseString(call.text).asJsonArray.also { call.account.settings[kind] = it }
            }
        }
        route("POST", "log") { call -> call.account.logs += call.text; null }
        route("GET", "tags") { list("tags") }
        route("GET", "tags/*") { call -> list("tags").firstOrNull { it.str("name") == call.path[1] } ?: throw ApiError(404, "not_found", "no such tag") }
        route("GET", "blogs") { list("blogs") }
        route("GET", "server_configs/*") { call ->
            data.getAsJsonObject("server_configs").get(call.path[1])?.toString() ?: throw ApiError(404, "not_found", "no such config")
        }
        route("POST", "fcapi/auth/token") { fanclubToken() }
        route("POST", "fcapi/auth/refresh") { call ->
            if (call.exchange.requestHeaders.getFirst("X-Fcapi-Authorization") == null) throw ApiError(401, "unauthorized", "no fan-club token")
            fanclubToken()
        }
        route("POST", "fcapi/auth/resource") { call ->
            if (call.exchange.requestHeaders.getFirst("X-Fcapi-Authorization") == null) throw ApiError(401, "unauthorized", "no fan-club token")
            obj("result" to data.get("fanclub_profile"))
        }
    }

    private fun serve(exchange: HttpExchange) {
        val rawPath = exchange.requestURI.rawPath
        when (rawPath) {
            "/blog/articles" -> return blogArticles(exchange, query(exchange.requestURI.rawQuery))
            "/news/articles" -> return newsArticles(exchange, query(exchange.requestURI.rawQuery))
            "/fc/login" -> return fanclubLogin(exchange, query(exchange.requestURI.rawQuery))
        }
        val media = File(dataFile.parentFile, rawPath.removePrefix("/"))
        if (rawPath.startsWith("/files/") && media.isFile && rawPath.endsWith(".json")) {
            return respond(exchange, 200, "application/json", media.readText().replace("\${base}", baseUrl).toByteArray())
        }
        if (rawPath.startsWith("/files/") && media.isFile) {
            return respond(exchange, 200, "image/png", media.readBytes())
        }
        if (!rawPath.startsWith("/v2/")) {
            val page = data.getAsJsonObject("pages").get(rawPath) ?: return respond(exchange, 404, "text/plain", "Not Found".toByteArray())
            return respond(exchange, 200, "text/html; charset=utf-8", page.asString.toByteArray())
        }
        try {
            val path = rawPath.removePrefix("/v2/").trim('/').split('/').map { URLDecoder.decode(it, "UTF-8") }
            val route = routes.firstOrNull { it.method == exchange.requestMethod && matches(it.pattern, path) }
                ?: throw ApiError(404, "not_found", "no such endpoint")
            val call = Call(exchange, path, query(exchange.requestURI.rawQuery), exchange.requestBody.readBytes())
            if (route.auth) {
                val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
                call.account = accessTokens[token] ?: throw ApiError(401, "unauthorized", "missing or stale token")
            }
            when (val result = route.handle(call)) {
                null -> respond(exchange, 200, "application/json", ByteArray(0))
                is ByteArray -> respond(exchange, 200, null, result)
                is String -> respond(exchange, 200, "text/plain; charset=utf-8", result.toByteArray())
                else -> respond(exchange, 200, "application/json; charset=utf-8", gson.toJson(result).toByteArray())
            }
        } catch (e: ApiError) {
            val body = obj("code" to e.code, "message" to e.message, "parameter" to e.parameter)
            respond(exchange, e.status, "application/json; charset=utf-8", gson.toJson(body).toByteArray())
        } catch (e: RuntimeException) {
            val body = obj("code" to "invalid_request_format", "message" to e.toString())
            respond(exchange, 400, "application/json; charset=utf-8", gson.toJson(body).toByteArray())
        }
    }

    /**
     * The blog service's "articles": the member's posts before ("old") or after ("new") the time,
     * nearest first, or oldest first with order=old; at most count.
     */
    private fun blogArticles(exchange: HttpExchange, query: Map<String, String>) {
        val time = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(query.getValue("time")).time
        val older = query["direction"] == "old"
        val posts = list("blog_articles").filter { it.str("memberCode") == query["member"] }
            .filter { if (older) it.long("publishedAt") < time else it.long("publishedAt") > time }
            .sortedBy { it.long("publishedAt") }
            .let { if (older && query["order"] != "old") it.reversed() else it }
            .take(query.getValue("count").toInt())
        respond(exchange, 200, "application/json; charset=utf-8", gson.toJson(posts).toByteArray())
    }

    /** The news service's "articles" of one news, newest first. */
    private fun newsArticles(exchange: HttpExchange, query: Map<String, String>) {
        val articles = list("news_articles").filter { it.str("news") == query["news"] }.sortedByDescending { it.long("publishedAt") }
        respond(exchange, 200, "application/json; charset=utf-8", gson.toJson(articles).toByteArray())
    }

    private fun respond(exchange: HttpExchange, status: Int, type: String?, body: ByteArray) {
        type?.let { exchange.responseHeaders.add("Content-Type", it) }
        exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    private fun matches(pattern: List<String>, path: List<String>) =
        pattern.size == path.size && pattern.indices.all { pattern[it] == "*" || pattern[it] == path[it] }

    private fun query(raw: String?) = raw?.split('&')?.filter { it.isNotEmpty() }?.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    } ?: emptyMap()

    private fun signUp(body: JsonObject): JsonObject {
        val deviceUuid = body.str("device_uuid") ?: UUID.randomUUID().toString()
        val seen = accounts.lastOrNull { it.deviceUuid == deviceUuid }
        val recycled = seen != null && body.get("force_new_user")?.asBoolean != true
        val account = if (recycled) seen!! else Account("user${nextId++}", deviceUuid).also {
            it.profile = obj("name" to null, "birthday" to null, "sex" to "unspecified", "subdivision" to "", "thumbnail" to null,
                "fc_account_id" to null, "updated_at" to now())
            data.getAsJsonArray("account_comments")?.forEach { comment -> it.comments += comment.asJsonObject.deepCopy() }
            data.getAsJsonArray("account_letters")?.forEach { letter -> it.letters += letter.asJsonObject.deepCopy() }
            accounts += it
        }
        return issueTokens(account).apply { addProperty("is_recycled", recycled) }
    }

    private fun signIn(body: JsonObject): JsonObject {
        val account = accounts.firstOrNull {
            it.authType != null && it.authType == body.str("auth_type") &&
                if (it.authType == "password") it.username == body.str("username") && it.password == body.str("password")
                else it.snsToken == body.str("token")
        } ?: throw ApiError(400, "invalid_username_or_password", "no account for these credentials")
        return issueTokens(account)
    }

    private fun issueTokens(account: Account): JsonObject {
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        accessTokens[access] = account
        refreshTokens[refresh] = account to access
        // Tokens issued here stay valid until signout, update_token or withdrawal removes them:
        // this stub never enforces the expires_in of 3600 seconds or the refresh_token_expires_in
        // that its answer names.
        return obj("username" to account.username, "auth_type" to account.authType, "access_token" to access, "expires_in" to 3600,
            "refresh_token" to refresh, "refresh_token_expires_in" to 86400 * 30, "device_uuid" to account.deviceUuid)
    }

    private fun accountJson(account: Account) = obj("username" to account.username, "auth_type" to account.authType)

    private fun list(name: String) = data.getAsJsonArray(name).map { it.asJsonObject }

    private fun List<JsonObject>.find(id: Long) = firstOrNull { it.long("id") == id } ?: throw ApiError(404, "not_found", "no such item $id")

    private fun group(id: Long) = list("groups").find(id)

    private fun groupJson(account: Account, group: JsonObject) = group.deepCopy().apply {
        val id = long("id")
        add("subscription", account.subscriptions[id]?.deepCopy()?.apply { remove("groups") } ?: get("subscription"))
        addProperty("unread_count", list("messages").count { it.long("group_id") == id })
    }

    private fun JsonObject.inGroup(groupId: Long) = getAsJsonArray("groups").any { it.asLong == groupId }

    private fun members(filter: String?): List<JsonObject> {
        val today = SimpleDateFormat("MM-dd", Locale.US).format(Date())
        return list("members").filter { filter != "birthday" || it.str("birthday") == today }
            .map { it.deepCopy().apply { remove("birthday") } }
    }

    private fun messageJson(account: Account, message: JsonObject) =
        message.deepCopy().apply { addProperty("is_favorite", "messages/${long("id")}" in account.favorites) }

    private fun letterJson(account: Account, letter: JsonObject) =
        letter.deepCopy().apply { addProperty("is_favorite", "letters/${long("id")}" in account.favorites) }

    private fun favorite(call: Call, on: Boolean): Any? {
        val key = "${call.path[0]}/${call.path[1]}"
        when (call.path[0]) {
            "messages" -> list("messages").find(call.id(1))
            "letters" -> call.account.letters.find(call.id(1))
            else -> call.account.comments.find(call.id(1))
        }
        if (on) call.account.favorites += key else call.account.favorites -= key
        return null
    }

    /** The group's messages, and the account's own letters and comments in it, as the query filters them. */
    private fun timeline(call: Call): List<JsonObject> {
        val groupId = call.id(1)
        val messages = list("messages").filter { it.long("group_id") == groupId && !it.has("past") }
        val messageIds = messages.map { it.long("id") }.toSet()
        return messages.map { messageJson(call.account, it) } +
            call.account.letters.filter { it.long("group_id") == groupId }.map { letterJson(call.account, it) } +
            call.account.comments.filter { it.long("message_id") in messageIds }
                .map { c -> c.deepCopy().apply { addProperty("is_favorite", "comments/${long("id")}" in call.account.favorites) } }
    }

    /** One page of items, in the asked order; the rest waits under the continuation that the answer names. */
    private fun page(call: Call, all: List<JsonObject>, vararg kinds: String): JsonObject {
        val (total, items) = call.query["continuation"]?.let { pages.remove(it) ?: throw ApiError(400, "invalid_parameter", "unknown continuation", "continuation") }
            ?: run {
                val q = call.query
                val selected = all.filter { item ->
                    val created = parse(item.str("published_at") ?: item.str("created_at")!!)
                    val updated = parse(item.str("updated_at")!!)
                    (q["created_from"] == null || !created.before(parse(q["created_from"]!!))) &&
                        (q["created_to"] == null || !created.after(parse(q["created_to"]!!))) &&
                        (q["updated_from"] == null || !updated.before(parse(q["updated_from"]!!))) &&
                        (q["updated_to"] == null || !updated.after(parse(q["updated_to"]!!))) &&
                        (q["favorite"] != "true" || item.get("is_favorite").asBoolean)
                }
                (if (q["count_total"] == "true") selected.size else null) to ordered(selected, q["order"])
            }
        val count = call.query["count"]?.toInt() ?: items.size
        val continuation = if (items.size > count) UUID.randomUUID().toString().also { pages[it] = total to items.drop(count) } else null
        val shown = items.take(count)
        val answer = obj("continuation" to continuation, "total" to total)
        for (kind in kinds) {
            answer.add(kind, gson.toJsonTree(shown.filter { kindOf(it) == kind }))
        }
        return answer
    }

    private fun kindOf(item: JsonObject) = when {
        item.has("published_at") -> "messages"
        item.has("message_id") -> "comments"
        else -> "letters"
    }

    private fun ordered(items: List<JsonObject>, order: String?): List<JsonObject> {
        val ascending = items.sortedBy { parse(it.str("published_at") ?: it.str("created_at")!!) }
        return if (order == "desc") ascending.reversed() else ascending
    }

    private fun tickets(account: Account, groupId: Long) = account.tickets.getOrPut(groupId) {
        val tickets = data.getAsJsonObject("letter_tickets")
        intArrayOf(tickets.get("free").asInt, tickets.get("paid").asInt)
    }

    private fun sendLetter(call: Call): JsonObject {
        val groupId = call.id(1)
        if (!group(groupId).get("is_letter_destination").asBoolean) throw ApiError(400, "invalid_parameter", "group takes no letters")
        val parts = multipart(call)
        fun field(name: String) = parts[name]?.let { String(it.third, Charsets.UTF_8) } ?: throw ApiError(400, "missing_parameter", "no $name", name)
        val image = parts["image"] ?: throw ApiError(400, "missing_parameter", "no image", "image")
        val billingType = field("billing_type")
        val tickets = tickets(call.account, groupId)
        val slot = if (billingType == "paid") 1 else 0
        if (tickets[slot] <= 0) throw ApiError(403, "no_available_letter_ticket", "no $billingType letter ticket left")
        tickets[slot]--
        val url = store(image)
        val letter = obj("id" to nextId++, "group_id" to groupId, "member_id" to parts["member_id"]?.let { String(it.third).toLong() },
            "template_id" to field("template_id").toLong(), "text" to field("text"), "file" to url, "thumbnail" to url,
            "thumbnail_width" to 0, "thumbnail_height" to 0, "is_favorite" to false, "client_token" to field("client_token"),
            "opened_at" to null, "created_at" to now(), "updated_at" to now())
        call.account.letters += letter
        return letter
    }

    private fun chatbot(call: Call): JsonObject =
        data.getAsJsonObject("chatbot").getAsJsonObject(call.path[1]) ?: throw ApiError(404, "not_found", "no chatbot for this group")

    private fun fanclubToken() = obj("token_type" to "Bearer", "access_token" to UUID.randomUUID().toString(), "expires_in" to "3600",
        "refresh_token" to UUID.randomUUID().toString())

    /** The parts of a multipart/form-data body by name: (file name, content type, bytes). */
    private fun multipart(call: Call): Map<String, Triple<String?, String?, ByteArray>> {
        val boundary = call.exchange.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "")?.trim('"')
        if (boundary.isNullOrEmpty()) throw ApiError(400, "invalid_request_format", "not multipart")
        val body = String(call.body, Charsets.ISO_8859_1)
        return body.split("--$boundary").drop(1).filter { !it.startsWith("--") }.associate { part ->
            val head = part.substringBefore("\r\n\r\n")
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: ""
            val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            val type = Regex("(?i)content-type:\\s*([^\r\n]*)").find(head)?.groupValues?.get(1)
            name to Triple(fileName, type, content.toByteArray(Charsets.ISO_8859_1))
        }
    }

    private fun store(part: Triple<String?, String?, ByteArray>): String {
        val id = UUID.randomUUID().toString()
        files[id] = part
        return "$baseUrl/v2/files/$id"
    }

    private fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply { pairs.forEach { add(it.first, gson.toJsonTree(it.second)) } }

    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString

    private fun JsonObject.long(name: String) = get(name).asLong

    private fun now() = wireFormat().format(Date())

    /** Dates of the data file and answers: yyyy-MM-dd'T'HH:mm:ss'Z' in UTC; those of queries carry an offset. */
    private fun parse(text: String): Date =
        (if (text.endsWith("Z")) wireFormat() else SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US)).parse(text)

    private fun wireFormat() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    /** The fan club's login page: its link goes back to the app's redirect address with a new code. */
    private fun fanclubLogin(exchange: HttpExchange, query: Map<String, String>) {
        val target = "${query["redirect_uri"]}?code=${UUID.randomUUID()}"
        respond(exchange, 200, "text/html; charset=utf-8", "<html><body><a href=\"$target\">Log in</a></body></html>".toByteArray())
    }
}
