/*
 * Checks what CalendarAPI writes to and reads from the calendar server the app is pointed at:
 * mappings kept in a calendar's description, subscriptions in its location, reader ACL rules,
 * events, the calendar's name, and the calendar choice kept in shared preferences. Each test
 * starts the app signed in on a new calendar through selected(), fires a CalendarAPI call, then
 * polls with waitUntil until its callback has bumped done or the server's JSON shows the change.
 * It then inspects the server's stored objects. The calls run as background work, so settle() in
 * @After waits for that work to run out and no late result reaches the next test.
 */
package zalvilia.nfcchecklist

import android.content.Intent
import com.google.api.client.util.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import zalvilia.nfcchecklist.cloud.AccessRule
import zalvilia.nfcchecklist.cloud.CalendarAPI
import zalvilia.nfcchecklist.cloud.Compressor
import zalvilia.nfcchecklist.engine.Repository

@RunWith(RobolectricTestRunner::class)
class SaveToCalendarTest {

    // A value the app posts in a test's last moment must not be left for the next test.
    @After
    fun settleTheWork() = settle()

    /**
     * JUnit makes a new instance for each test method, so every test's event times are measured
     * from its own start.
     */
    private val now = System.currentTimeMillis()
    /**
     * Counts runs of callback across one test, so successive waits expect 1, 2, and so on, in call
     * order; a call whose callback never runs leaves it unchanged, as the refused save shows.
     */
    private var done = 0
    private val callback = Runnable { done++ }

    /**
     * Starts with neither mappings nor subscriptions, so startWithCalendar waits for an empty
     * description; the !! relies on that start having selected the calendar whose id it stored in
     * shared preferences.
     */
    private fun selected(): String {
        startWithCalendar(null, null)
        return CalendarAPI.selectedCalendar.value!!.id
    }

    @Test
    fun mappingsAreSavedCompressedAndReadBackAndARefusedSaveShowsItsSize() {
        val id = selected()
        val json = """[{"alias":"Kitchen","tag":"04a1b2"}]"""
        CalendarAPI.uploadMappings(json, callback)
        waitUntil("the mappings saved and read back") { done == 1 }
        // The description is held compressed on the server; decompressing it must give back
        // exactly the JSON sent, and Repository must have parsed that JSON into one mapping
        // labelled Kitchen.
        assertEquals(json, Compressor.decompress(server.calendar(id).get("description").asString))
        assertEquals(listOf("Kitchen"), Repository.mappings.value!!.map { it.label.value })

        // The server refuses the next save: the message tells the size of what was to be stored.
        val next = """[{"alias":"Kitchen","tag":"04a1b2"},{"alias":"Hall","tag":"0c0d"}]"""
        // With failing set, the server answers 503 to every request; finally clears it even when
        // the wait times out, since one server serves the whole process.
        server.failing = true
        try {
            CalendarAPI.uploadMappings(next, callback)
            // The expected toast is R.string.payload formatted with the length of the compressed
            // two-mapping JSON, not the length of the raw JSON.
            val message = RuntimeEnvironment.getApplication().getString(R.string.payload, Compressor.compress(next).length)
            waitUntil("the refusal shown") { ShadowToast.getTextOfLatestToast() == message }
        } finally {
            server.failing = false
        }
        // The description still holds the first JSON and done is still 1, so the refused save
        // neither changed the server nor ran the callback.
        assertEquals(json, Compressor.decompress(server.calendar(id).get("description").asString))
        assertEquals(1, done)

        // The refused save does not hold up the next one.
        settle()
        // settle() first lets the refused work finish; the same payload then goes through and done
        // reaches 2.
        CalendarAPI.uploadMappings(next, callback)
        waitUntil("the next save") { done == 2 }
        assertEquals(next, Compressor.decompress(server.calendar(id).get("description").asString))
    }

    @Test
    fun theLocationIsSavedCompressedAndAnUnchangedOneIsNotSentAgain() {
        val id = selected()
        val payload = """{"ten_tags":${now + DAY}}"""
        CalendarAPI.uploadLocation(payload, callback)
        waitUntil("the location saved") { done == 1 }
        val stored = server.calendar(id)
        assertEquals(payload, Compressor.decompress(stored.get("location").asString))

        CalendarAPI.uploadLocation(payload, callback)
        waitUntil("the second upload done") { done == 2 }
        // assertSame compares identity: the server puts a new JsonObject in place on each calendar
        // PUT, so getting the same object back means the unchanged location was not sent again,
        // though done still reached 2.
        assertSame(stored, server.calendar(id))
    }

    @Test
    fun readersAreAddedOnceAndRemoved() {
        val id = selected()
        fun rules() = server.acl(id).associate { it.get("id").asString to it.get("role").asString }

        CalendarAPI.addAclRule("bob@example.com", callback)
        waitUntil("bob added") { done == 1 }
        assertEquals("reader", rules()["user:bob@example.com"])
        // The app's aclRules must hold exactly the ids the server has, that is, the owner rule
        // plus bob.
        assertEquals(rules().keys, CalendarAPI.aclRules.value!!.map { it.id }.toSet())

        CalendarAPI.shareCalendarByEmail("Home", "carol@example.com")
        waitUntil("carol added") { rules()["user:carol@example.com"] == "reader" }
        val carol = server.acl(id).single { it.get("id").asString == "user:carol@example.com" }
        // A second share with carol must send nothing: the server's ACL POST drops the old rule
        // and adds a new object, so the same object after the pause shows no request. There is no
        // callback to wait on, hence the fixed half second.
        CalendarAPI.shareCalendarByEmail("Home", "carol@example.com")
        Thread.sleep(500)
        assertSame(carol, server.acl(id).single { it.get("id").asString == "user:carol@example.com" })

        CalendarAPI.removeAclRule(listOf(AccessRule("user:bob@example.com"), AccessRule("user:carol@example.com")), callback)
        waitUntil("the readers removed") { done == 2 }
        // Only the owner rule, which the server adds when it creates a calendar, is left.
        assertEquals(setOf("user:$ACCOUNT"), rules().keys)
        assertEquals(listOf("user:$ACCOUNT"), CalendarAPI.aclRules.value!!.map { it.id })

        // Two removals asked for at once each remove their own readers.
        CalendarAPI.addAclRule("dave@example.com", callback)
        CalendarAPI.addAclRule("erin@example.com", callback)
        waitUntil("dave and erin added") { done == 4 }
        // Each removal names only its own rule; both callbacks running (done 6) with just the
        // owner left shows the second call did not drop or replace the first.
        CalendarAPI.removeAclRule(listOf(AccessRule("user:dave@example.com")), callback)
        CalendarAPI.removeAclRule(listOf(AccessRule("user:erin@example.com")), callback)
        waitUntil("both removed") { done == 6 }
        assertEquals(setOf("user:$ACCOUNT"), rules().keys)
    }

    @Test
    fun aRefusedCallInTheBackgroundDoesNotEndTheApp() {
        selected()
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // The process-wide handler is swapped so an exception escaping any background thread is
        // recorded instead of ending the run; finally puts the old handler back.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        server.failing = true
        try {
            CalendarAPI.createEvent("Home", "Team lunch", DateTime(now + DAY))
            CalendarAPI.shareCalendarByEmail("Home", "carol@example.com")
            // Neither call takes a callback, so a fixed second is given for their refused requests
            // to play out.
            Thread.sleep(1000)
        } finally {
            server.failing = false
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun eventsAreCreatedRenamedAndOpenedForEditing() {
        val id = selected()
        CalendarAPI.createEvent("Home", "Team lunch", DateTime(now + DAY))
        waitUntil("the event created") { CalendarAPI.events.value!!.any { it.summary == "Team lunch" } }
        val created = CalendarAPI.events.value!!.single()
        // The event must end one hour after its start: a start at now + DAY gives an end at now +
        // DAY + HOUR.
        assertEquals(now + DAY + HOUR, created.end.dateTime.value)
        assertEquals(now + DAY, created.start.dateTime.value)

        CalendarAPI.renameEvent("Team lunch", "Team dinner")
        waitUntil("the event renamed") { server.events(id).single().get("summary").asString == "Team dinner" }

        val activity = startSignedIn().get()
        // Robolectric records the intent that editEvent starts instead of opening another app, so
        // its action, MIME type and calendar_id extra can be read back.
        CalendarAPI.editEvent(activity, id)
        val edit = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_EDIT, edit.action)
        assertEquals("vnd.android.cursor.item/event", edit.type)
        assertEquals(id, edit.getStringExtra("calendar_id"))
    }

    @Test
    fun theCalendarIsRenamedDescribedAndLeftOut() {
        val id = selected()
        // The summary is set on the server's object directly, so the old name passed to
        // renameCalendar matches the calendar.
        server.calendar(id).addProperty("summary", "Cottage")
        CalendarAPI.renameCalendar("Cottage", "Chalet")
        waitUntil("the calendar renamed") { server.calendar(id).get("summary").asString == "Chalet" }
        CalendarAPI.setCalendarDescription(id, "notes")
        waitUntil("the description set") { server.calendar(id).get("description")?.asString == "notes" }
        CalendarAPI.deleteCalendar("Chalet")
        // Deleting is checked through the account's calendar list, because the server's
        // calendarList DELETE only removes the id from that list.
        waitUntil("the calendar gone from the list") { id !in server.calendarList(ACCOUNT) }
    }

    @Test
    fun theSelectedCalendarIsStoredAndReadBack() {
        val id = selected()
        val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("zalvilia.nfcchecklist", 0)
        // Clearing first means the CALENDAR entry read back can only have come from
        // storeCalendarInSharedPreferences.
        preferences.edit().clear().commit()
        CalendarAPI.storeCalendarInSharedPreferences()
        assertEquals(id, preferences.getString("CALENDAR", null))

        CalendarAPI.selectedCalendar.value = null
        // The read returns the stored id at once, while selectedCalendar is filled only after
        // idle() runs what the main thread has posted.
        assertEquals(id, CalendarAPI.readCalendarFromSharedPreferences())
        idle()
        assertEquals(id, CalendarAPI.selectedCalendar.value!!.id)

        // A stored calendar that the account no longer lists is not taken.
        CalendarAPI.selectedCalendar.value = null
        // An id missing from the account's calendar list makes the read give null.
        preferences.edit().putString("CALENDAR", "gone@group.calendar.google.com").commit()
        assertNull(CalendarAPI.readCalendarFromSharedPreferences())
    }

    @Test
    fun compressedTextComesBackWhole() {
        val text = """[{"alias":"Küche ✓ 日本語","tag":"ä1"}]"""
        val compressed = Compressor.compress(text)
        // The first two chars are the gzip magic bytes 0x1f 0x8b, one byte per char. Text outside
        // ASCII, such as the accents, check mark and Japanese here, must still come back
        // unchanged.
        assertEquals("\u001f\u008b", compressed.substring(0, 2))
        assertEquals(text, Compressor.decompress(compressed))
    }
}
