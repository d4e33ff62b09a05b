package zalvilia.nfcchecklist

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import zalvilia.nfcchecklist.cloud.CalendarAPI
import zalvilia.nfcchecklist.cloud.Compressor
import zalvilia.nfcchecklist.engine.Repository

@RunWith(RobolectricTestRunner::class)
class LoadDataTest {

    /** A calendar stored by an earlier run of the app, whose selection is gone from memory. */
    private fun storedCalendar(): String {
        CalendarAPI.selectedCalendar.value = null
        val id = server.addCalendar(ACCOUNT, null, "Home")
        RuntimeEnvironment.getApplication().getSharedPreferences("zalvilia.nfcchecklist", 0)
            .edit().putString("CALENDAR", id).commit()
        return id
    }

    @Test
    fun theWindowsEventsTheMappingsAndTheSubscriptionsAreLoaded() {
        val id = storedCalendar()
        val now = System.currentTimeMillis()
        server.addEvent(id, event("Kitchen clean-up", now - HOUR, now + HOUR, "https://example.com/list"))
        server.addEvent(id, event("Hall party", now + 10 * DAY, now + 11 * DAY, allDay = true))
        server.addEvent(id, event("Long gone", now - 120 * DAY, now - 119 * DAY))
        server.addEvent(id, event("Far ahead", now + 420 * DAY, now + 421 * DAY))
        server.calendar(id).apply {
            addProperty("description", Compressor.compress("""[{"alias":"Kitchen","tag":"04a1b2"},{"alias":"Hall","tag":"0c0d"}]"""))
            addProperty("location", Compressor.compress("""{"ten_tags":${now + DAY},"twenty_tags":${now - DAY}}"""))
        }

        val activity = startSignedIn().get()
        waitUntil("the data loaded") {
            Repository.mappings.value!!.size == 2 && activity.viewModel.calendarLoading.value == false
        }
        assertEquals(listOf("Kitchen clean-up", "Hall party"), Repository.eventActions.value!!.map { it.summary.value })
        assertEquals(listOf("Kitchen", "Hall"), Repository.mappings.value!!.map { it.label.value })
        assertEquals(listOf("04a1b2", "0c0d"), Repository.mappings.value!!.map { it.nfcID.value })
        waitUntil("the subscriptions counted") { Repository.keepAlive.mappingsCount.value == 12 }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loading_overlay)!!.visibility)
    }

    @Test
    fun aFailingServerClearsTheOverlayToo() {
        storedCalendar()
        val controller = startSignedIn()
        waitUntil("the first load") { controller.get().viewModel.calendarLoading.value == false }

        server.failing = true
        try {
            controller.pause().resume()
            assertEquals(true, controller.get().viewModel.calendarLoading.value)
            waitUntil("the failed load") { controller.get().viewModel.calendarLoading.value == false }
        } finally {
            server.failing = false
        }
    }
}
