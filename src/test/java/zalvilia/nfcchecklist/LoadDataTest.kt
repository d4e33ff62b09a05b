/*
 * Checks the first load after a calendar is chosen. Events, tag mappings and subscriptions all
 * come from the test server, and the loading overlay must clear whether the load succeeds or the
 * server fails.
 */
package zalvilia.nfcchecklist

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import zalvilia.nfcchecklist.engine.Repository

@RunWith(RobolectricTestRunner::class)
class LoadDataTest {

    // A value the app posts in a test's last moment must not be left for the next test.
    @After
    fun settleTheWork() = settle()

    @Test
    fun theWindowsEventsTheMappingsAndTheSubscriptionsAreLoaded() {
        val now = System.currentTimeMillis()
        val activity = startWithCalendar(
            """[{"alias":"Kitchen","tag":"04a1b2"},{"alias":"Hall","tag":"0c0d"}]""",
            """{"ten_tags":${now + DAY},"twenty_tags":${now - DAY}}""",
            event("Kitchen clean-up", now - HOUR, now + HOUR, "https://example.com/list"),
            event("Hall party", now + 10 * DAY, now + 11 * DAY, allDay = true),
            event("Long gone", now - 120 * DAY, now - 119 * DAY),
            event("Far ahead", now + 420 * DAY, now + 421 * DAY)).get()
        // Events outside the load window are dropped: the one 120 days back and the one 420 days
        // ahead are missing. The running event and the one ten days ahead stay, in server order.
        assertEquals(listOf("Kitchen clean-up", "Hall party"), Repository.eventActions.value!!.map { it.summary.value })
        assertEquals(listOf("Kitchen", "Hall"), Repository.mappings.value!!.map { it.label.value })
        assertEquals(listOf("04a1b2", "0c0d"), Repository.mappings.value!!.map { it.nfcID.value })
        // ten_tags is unexpired and twenty_tags expired, so the count is the base of two plus ten,
        // which is 12.
        waitUntil("the subscriptions counted") { Repository.keepAlive.mappingsCount.value == 12 }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loading_overlay)!!.visibility)
    }

    @Test
    fun aFailingServerClearsTheOverlayToo() {
        val controller = startWithCalendar(null, null)

        // finally restores the server, so a failed assertion cannot leave it failing for later
        // tests.
        server.failing = true
        try {
            controller.pause().resume()
            // Resuming starts a reload, so the flag is true at once. It must fall back to false
            // even though the server fails.
            assertEquals(true, controller.get().viewModel.calendarLoading.value)
            waitUntil("the failed load") { controller.get().viewModel.calendarLoading.value == false }
        } finally {
            server.failing = false
        }
    }
}
