/*
 * Checks the rules EventAction derives from a calendar event: active, future or past from its
 * times against now; the displayed time span; the checklist link taken from the description; and
 * search matching. The derived values are LiveData, so each test idles before reading them.
 */
package zalvilia.nfcchecklist

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.google.api.services.calendar.model.Event
import zalvilia.nfcchecklist.cloud.EventAction
import java.time.Instant

@RunWith(RobolectricTestRunner::class)
class EventRulesTest {

    private val now = System.currentTimeMillis()
    /**
     * Turns an ISO-8601 instant with a Z offset into epoch milliseconds.
     */
    private fun at(time: String) = Instant.parse(time).toEpochMilli()

    @Test
    fun anEventIsActiveFutureOrPastByItsTimes() {
        val running = action("Running", now - HOUR, now + HOUR)
        val coming = action("Coming", now + DAY, now + 2 * DAY)
        val over = action("Over", now - 2 * DAY, now - DAY)
        // Built with only a summary, this event has no start or end, so it is not active, not
        // future and not past.
        val undated = EventAction(Event().setSummary("Undated"))
        idle()
        assertEquals(listOf(true, false, false, false), listOf(running, coming, over, undated).map { it.isActive })
        assertEquals(listOf(false, true, false, false), listOf(running, coming, over, undated).map { it.future.value })
        // An event without an end never counts as past.
        assertEquals(listOf(false, false, true, false), listOf(running, coming, over, undated).map { it.past.value })
    }

    @Test
    fun theTimeSpanShowsDatesForAllDayEventsAndHoursForTimedOnesOfOneDay() {
        // All-day events show only dates, and just one date when the end is the next midnight, as
        // Holiday shows. A timed event within one day shows its date, start time and end time. A
        // timed event that crosses midnight shows both dates.
        val spans = listOf(
            action("Trip", at("2026-12-20T00:00:00Z"), at("2026-12-23T00:00:00Z"), allDay = true),
            action("Holiday", at("2026-12-20T00:00:00Z"), at("2026-12-21T00:00:00Z"), allDay = true),
            action("Meeting", at("2026-12-20T09:05:00Z"), at("2026-12-20T10:30:00Z")),
            action("Night shift", at("2026-12-20T22:00:00Z"), at("2026-12-21T06:00:00Z")))
        idle()
        assertEquals(listOf("Dec 20, 2026\n➤\nDec 23, 2026", "Dec 20, 2026", "Dec 20, 2026 9:05\n➤\n10:30",
            "Dec 20, 2026\n➤\nDec 21, 2026"), spans.map { it.activeTimeSpan.value })
    }

    @Test
    fun theChecklistLinkIsTheDescriptionsFirstWebLink() {
        // Only the first web link counts. An empty description gives an empty string, while text
        // without a link, or no description, gives null. linkAssigned is true only for the
        // non-empty link.
        val linked = action("A", now, now + HOUR, "Steps: https://example.com/list then http://other.org")
        val empty = action("B", now, now + HOUR, "")
        val plain = action("C", now, now + HOUR, "no link here")
        val none = action("D", now, now + HOUR)
        idle()
        assertEquals("https://example.com/list", linked.checklistLink.value)
        assertEquals("", empty.checklistLink.value)
        assertNull(plain.checklistLink.value)
        assertNull(none.checklistLink.value)
        assertEquals(listOf(true, false, false, false), listOf(linked, empty, plain, none).map { it.linkAssigned.value })
    }

    @Test
    fun aSearchMatchesTheSummaryOrTheTimeSpanIgnoringCase() {
        val meeting = action("Kitchen Clean-up", at("2026-12-20T09:05:00Z"), at("2026-12-20T10:30:00Z"))
        idle()
        assertTrue(meeting.matchesSearch("KITCHEN"))
        assertTrue(meeting.matchesSearch("dec 20"))
        // A null or empty search matches everything. The dec 20 search matches through the time
        // span text, not the summary.
        assertTrue(meeting.matchesSearch(null))
        assertTrue(meeting.matchesSearch(""))
        assertFalse(meeting.matchesSearch("bath"))
    }
}
