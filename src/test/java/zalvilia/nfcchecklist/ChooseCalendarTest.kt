/*
 * Walks the calendar sheet through a full choice. Of the three calendars on the server, exactly
 * one row is listed. A tap on Home selects it, closes the sheet and ends loading, and the id is
 * stored in shared preferences under CALENDAR. A fresh start of the activity selects the stored
 * calendar again without showing the sheet.
 */
package zalvilia.nfcchecklist

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import zalvilia.nfcchecklist.cloud.CalendarAPI

@RunWith(RobolectricTestRunner::class)
class ChooseCalendarTest {

    @Test
    fun theSheetListsTheAccountsCalendarsAndATappedOneIsSelectedStoredAndLoaded() {
        val home = server.addCalendar(ACCOUNT, null, "Home")
        server.addCalendar(ACCOUNT, "en.usa#holiday@group.v.calendar.google.com", "Holidays")
        server.addCalendar("bob@example.com", null, "Bob's")
        val controller = startSignedIn()
        val activity = controller.get()
        val fragments = activity.supportFragmentManager
        val list = fragments.findFragmentByTag("Calendars")!!.requireView().first<RecyclerView>()!!
        // Of three calendars on the server, only one row is expected once the list loads.
        waitUntil("the calendars listed") { list.adapter?.itemCount == 1 }
        val rows = list.adapter!!

        // Resuming again does not stack a second sheet.
        controller.pause().resume()
        idle()
        assertEquals(1, fragments.fragments.count { it.tag == "Calendars" })

        list.tapRow(0)
        assertEquals("Home", list.findViewHolderForAdapterPosition(0)!!.itemView.first<TextView>()!!.text)
        waitUntil("the calendar loaded") {
            fragments.findFragmentByTag("Calendars") == null && activity.viewModel.calendarLoading.value == false
        }
        assertEquals(home, CalendarAPI.selectedCalendar.value!!.id)
        // Once the sheet is gone, its list adapter must have no observers left.
        assertFalse(rows.hasObservers())
        val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("zalvilia.nfcchecklist", 0)
        // The id is stored under the CALENDAR key in the app's own preferences file.
        assertEquals(home, preferences.getString("CALENDAR", null))

        // The next start of the app uses the stored calendar.
        controller.pause().stop().destroy()
        // Clearing the in-memory selection proves that the later selection is read back from the
        // preferences.
        CalendarAPI.selectedCalendar.value = null
        val next = startSignedIn().get()
        waitUntil("the stored calendar selected") { CalendarAPI.selectedCalendar.value?.id == home }
        assertNull(next.supportFragmentManager.findFragmentByTag("Calendars"))
    }
}
