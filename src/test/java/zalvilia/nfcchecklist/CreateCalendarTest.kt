/*
 * Checks the create-calendar control on the calendar sheet. The add button stays disabled, with
 * the disabled drawable, while the search input is empty. Typed text enables it, and a click
 * creates a calendar with that name on the server and selects it.
 */
package zalvilia.nfcchecklist

import android.widget.ImageButton
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import zalvilia.nfcchecklist.cloud.CalendarAPI

@RunWith(RobolectricTestRunner::class)
class CreateCalendarTest {

    @Test
    fun aTypedNameEnablesTheButtonThatCreatesAndSelectsTheCalendar() {
        val activity = startSignedIn().get()
        val sheet = activity.supportFragmentManager.findFragmentByTag("Calendars")!!.requireView()
        val input = sheet.findViewById<TextInputEditText>(R.id.search_input)!!
        val button = sheet.first<ImageButton>()!!
        idle()
        assertFalse(button.isEnabled)
        // createdFromResId shows which drawable the button displays, so the icon change is checked
        // as well as the enabled flag.
        assertEquals(R.drawable.add_disabled, shadowOf(button.drawable).createdFromResId)

        input.setText("Groceries")
        idle()
        assertTrue(button.isEnabled)
        assertEquals(R.drawable.add_enabled, shadowOf(button.drawable).createdFromResId)

        button.performClick()
        waitUntil("the new calendar selected") { CalendarAPI.selectedCalendar.value?.summary == "Groceries" }
        val created = CalendarAPI.selectedCalendar.value!!.id
        // The new calendar must be the only entry in ACCOUNT's list, and its summary on the server
        // must be the typed name.
        assertEquals(listOf(created), server.calendarList(ACCOUNT))
        assertEquals("Groceries", server.calendar(created).get("summary").asString)
    }
}
