/*
 * Exercises the remote Service against an ApiServer loaded from the stub data file. It covers
 * sign-up and token refresh, the profile and its thumbnail, timeline paging and favourites,
 * letters and tickets, notification settings, and how errors map to Failure subtypes. start()
 * builds a new server and service before every test and signs up device-1, leaving auth for the
 * test; stop() closes the server afterwards. The failure helper runs a block and returns the
 * Failure it throws, after checking its subtype.
 */
package com.symerel.messages.remote

import com.google.gson.JsonParser
import com.symerel.messages.stubs.ApiServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import java.io.File
import java.nio.file.Files

/** The remote library's calls through the real internal.Service, against the server stand-in in stubs/. */
class ServiceTest {
    /**
     * lateinit, because these are assigned in start() inside runBlocking.
     */
    private lateinit var server: ApiServer
    private lateinit var service: Service
    private lateinit var auth: Authorization

    @Before
    fun start() = runBlocking<Unit> {
        server = ApiServer(File("stubs/server/data.json"))
        service = Library.INSTANCE.create(server.baseUrl, "app", "1") { "en" }
        // The second element of createAccount's result is the authorization every test uses.
        auth = service.createAccount("device-1", null).second
    }

    @After
    fun stop() = server.stop()

    /**
     * reified lets the is T check test the caught failure's subtype at run time.
     */
    private inline fun <reified T : Failure> failure(block: () -> Unit): T {
        try {
            block()
        } catch (e: Failure) {
            // A Failure of another subtype fails here, with its text in the message.
            assertTrue("got $e", e is T)
            return e as T
        }
        // fail always throws; the extra throw is there because Kotlin can't see that, and without
        // it the function would not type-check as returning T.
        fail("no failure")
        throw AssertionError()
    }

    @Test
    fun accountSignUpRefreshAndSignOut() = runBlocking<Unit> {
        // Signing up device-1 again maps to the same account; the third element pairs the device
        // name with a flag that is true here and false for device-2.
        val (account, _, device) = service.createAccount("device-1", null)
        assertEquals(Pair("device-1", true), device)
        assertEquals(account, service.getMappedAccount(auth))
        assertFalse(service.createAccount("device-2", null).third.second)

        val refreshed = service.refreshToken(auth)
        // After a refresh the old authorization is rejected with 401 unauthorized, while the new
        // one still maps to the same account.
        val stale = failure<Failure.Api> { runBlocking { service.getMappedAccount(auth) } }
        assertEquals(401, stale.statusCode)
        assertEquals("unauthorized", stale.code)
        assertEquals(account, service.getMappedAccount(refreshed))

        service.signOut(refreshed)
        // After sign-out the refreshed token fails as well.
        failure<Failure.Api> { runBlocking { service.getMappedAccount(refreshed) } }
    }

    @Test
    fun profileSetGetAndThumbnail() = runBlocking<Unit> {
        val profile = Profile("Fan", null, Profile.Sexuality.Female, "JP-13", "fc-9")
        service.setProfile(auth, profile)
        assertEquals(profile, service.getProfile(auth).first)

        val image = Files.createTempFile("face", ".jpg").toFile().apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The progress callback is ignored.
        val url = service.setProfileThumbnail(auth, image) { _, _ -> }
        // server.upload gives the file name, content type and bytes it received at that URL.
        val (fileName, type, bytes) = server.upload(url)!!
        assertEquals(image.name, fileName)
        assertEquals("image/jpeg", type)
        assertEquals(listOf<Byte>(1, 2, 3), bytes.toList())
        assertEquals(url, service.getProfile(auth).second)

        // Deleting the thumbnail clears the URL from the profile and the server's copy.
        service.deleteProfileThumbnail(auth)
        assertNull(service.getProfile(auth).second)
        assertNull(server.upload(url))
    }

    @Test
    fun timelinePagesInOrderAndFavourites() = runBlocking<Unit> {
        // Asks for 11 of the 12 messages, newest first: 112 down to 102 is eleven IDs, and the
        // continuation then gives only 101 and ends.
        val first = service.getTimeline(auth, 1, null, null, null, null, 11, Service.Query.OrderedBy.Descending, null, true, null)
        assertEquals((112L downTo 105L) + listOf(104L, 103L, 102L), first.messages.map { it.id })
        assertEquals(12, first.total)
        val next = service.getTimelineFollowing(auth, 1, first.continuation!!)
        assertEquals(listOf(101L), next.messages.map { it.id })
        assertNull(next.continuation)

        // Marking 102 as favourite makes the favourites-only query return only that message.
        service.setMessageFavorite(auth, 102, true)
        val favourites = service.getTimeline(auth, 1, null, null, null, null, null, null, true, null, null)
        assertEquals(listOf(102L), favourites.messages.map { it.id })
        assertTrue(service.getMessage(auth, 102).isFavorite)
    }

    @Test
    fun letterUsesATicketAndFailsWithNoneLeft() = runBlocking<Unit> {
        val image = Files.createTempFile("letter", ".jpg").toFile().apply { writeBytes(byteArrayOf(9)) }
        // A free send uses group 1's one free ticket, leaving zero.
        val letter = service.sendLetter(auth, 1, 11, 701, BillingType.Free, image, "Dear Kana", "token-1") { _, _ -> }
        assertEquals("Dear Kana", letter.text)
        assertEquals(11L, letter.memberId)
        assertEquals(0, service.getLetterTickets(auth, 1).single().free)

        // A second send with a new token fails with no_available_letter_ticket, and only the first
        // letter is listed.
        val none = failure<Failure.Api> { runBlocking { service.sendLetter(auth, 1, 11, 701, BillingType.Free, image, "Again", "token-2") { _, _ -> } } }
        assertEquals("no_available_letter_ticket", none.code)
        assertEquals(listOf(letter.id), service.getLetters(auth, 1, null, null, null, null, null, null, null, null, null).letters.map { it.id })
    }

    @Test
    fun notificationSettingsWriteThenRead() = runBlocking<Unit> {
        val settings = listOf(NotificationSetting(1, false, true, false, 1, "Aoi Group"))
        service.setNotificationSettings(auth, settings)
        // The read returns an equal list, so every field round-trips.
        assertEquals(settings, service.getNotificationSettingsAll(auth))
    }

    @Test
    fun errorsBecomeTheirFailures() = runBlocking<Unit> {
        // An unknown group gives a parsed API error with its status, code and message.
        val api = failure<Failure.Api> { runBlocking { service.getGroup(auth, 999) } }
        assertEquals(404, api.statusCode)
        assertEquals("not_found", api.code)
        assertNotNull(api.message)

        // A base URL under /other gets a 404 that is not parsed as an API error, so it surfaces as
        // Failure.Http.
        val http = failure<Failure.Http> { runBlocking { Library.INSTANCE.create("${server.baseUrl}/other", "app", "1") { "en" }.getGroupsAll(auth) } }
        assertEquals(404, http.statusCode)

        // A date with fractional seconds is not the wire format, so the body can't be read.
        val data = JsonParser.parseString(File("stubs/server/data.json").readText()).asJsonObject
        data.getAsJsonArray("groups")[0].asJsonObject.addProperty("updated_at", "2026-01-10T09:00:00.500Z")
        // A second server reads the altered copy from a temp file; the finally block stops it even
        // when the check fails.
        val broken = ApiServer(Files.createTempFile("data", ".json").toFile().apply { writeText(data.toString()) })
        try {
            val other = Library.INSTANCE.create(broken.baseUrl, "app", "1") { "en" }
            val token = other.createAccount(null, null).second
            // The unreadable body surfaces as Failure.Fatal.
            failure<Failure.Fatal> { runBlocking { other.getGroupsAll(token) } }
        } finally {
            broken.stop()
        }
    }
}
