/*
 * Builds rows of the four list adapters the way a RecyclerView would, then checks their texts,
 * icon visibility and tap behaviour. The init block fills the shared Repository.eventActions with
 * one event running now and one starting a day later, and the adapters build their rows from that
 * state. row creates and binds a holder, then idles before the row is read. texts collects
 * TextView text depth-first. shownIcons reports, in layout order, whether each direct child that
 * is neither a TextView nor a ViewGroup is visible.
 */
package zalvilia.nfcchecklist

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.google.api.services.calendar.model.CalendarListEntry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import zalvilia.nfcchecklist.cloud.CalendarAPI
import zalvilia.nfcchecklist.engine.ActiveEventsAdapter
import zalvilia.nfcchecklist.engine.CalendarsAdapter
import zalvilia.nfcchecklist.engine.EventsAdapter
import zalvilia.nfcchecklist.engine.FilteringEventsAdapter
import zalvilia.nfcchecklist.engine.Repository
import zalvilia.nfcchecklist.engine.TagToEventMapping

@RunWith(RobolectricTestRunner::class)
class AdaptersTest {

    /**
     * One timestamp is used for every event, so their states are fixed relative to one another.
     * cleanUp spans now minus one hour to now plus one hour, and restock starts one day ahead.
     */
    private val now = System.currentTimeMillis()
    private val cleanUp = action("Kitchen clean-up", now - HOUR, now + HOUR, "https://example.com/kitchen")
    private val restock = action("Kitchen restock", now + DAY, now + 2 * DAY)
    /**
     * The set-up activity supplies the view model and the context for the parent that holders are
     * inflated into.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val parent = FrameLayout(activity)

    init {
        // JUnit makes a new instance for each test, so each test starts with exactly these two
        // events.
        Repository.eventActions.value = arrayListOf(cleanUp, restock)
    }

    /** The row at the position, made and bound the way the list makes it. */
    private fun <H : RecyclerView.ViewHolder> RecyclerView.Adapter<H>.row(position: Int): ViewGroup {
        val holder = createViewHolder(parent, getItemViewType(position))
        bindViewHolder(holder, position)
        // Pending work runs before the row's views are read, so values applied through bindings
        // are in place.
        idle()
        return holder.itemView as ViewGroup
    }

    /**
     * Recurses into nested groups, so a title inside a nested layout still comes out in document
     * order.
     */
    private fun ViewGroup.texts(): List<CharSequence> = (0 until childCount).flatMap {
        when (val child = getChildAt(it)) {
            is TextView -> listOf(child.text)
            is ViewGroup -> child.texts()
            else -> emptyList()
        }
    }

    /**
     * Only direct children count. A row with five plain views yields five booleans in their layout
     * order.
     */
    private fun ViewGroup.shownIcons() = (0 until childCount).map { getChildAt(it) }
        .filter { it !is TextView && it !is ViewGroup }.map { it.visibility == View.VISIBLE }

    @Test
    fun eventRowsShowTheMappingsEventsWithTheirIcons() {
        val adapter = EventsAdapter(TagToEventMapping("Kitchen", "04a1b2"))
        idle()
        // Both events carry the Kitchen label, so the mapping lists two of them. Position 1 is
        // restock, which starts tomorrow.
        assertEquals(2, adapter.itemCount)
        val row = adapter.row(1)
        assertEquals(listOf("Kitchen restock", restock.activeTimeSpan.value), row.texts())
        // Not active, not past, to come, no link.
        assertEquals(listOf(false, false, true, false, true), row.shownIcons())
    }

    @Test
    fun theSearchTextNarrowsTheFilteredRows() {
        val search = MutableLiveData<String>()
        val adapter = FilteringEventsAdapter(activity.viewModel, MutableLiveData(arrayListOf(cleanUp, restock)), search)
        // Observing forever keeps filteredItems computed and current without a lifecycle owner.
        adapter.filteredItems.observeForever { }
        assertEquals(2, adapter.itemCount)
        // Matching ignores case, so RESTOCK keeps only Kitchen restock.
        search.value = "RESTOCK"
        assertEquals(1, adapter.itemCount)
        assertEquals("Kitchen restock", adapter.row(0).texts().first())
    }

    @Test
    fun activeRowsListTheActiveEventsAndATapSelectsOne() {
        val kitchen = TagToEventMapping("Kitchen", "04a1b2")
        val adapter = ActiveEventsAdapter(kitchen)
        idle()
        // Only cleanUp is running now, so the active list has a single row.
        assertEquals(1, adapter.itemCount)
        val row = adapter.row(0)
        assertEquals(listOf("Kitchen clean-up"), row.texts())
        assertEquals(listOf(true, false, false), row.shownIcons())
        // A tap makes the row's event the mapping's selected event.
        row.performClick()
        assertEquals(cleanUp, kitchen.selectedEventAction.value)
    }

    @Test
    fun calendarRowsShowTheCalendarsAndATapSelectsOne() {
        server
        val adapter = CalendarsAdapter(activity.viewModel)
        val home = CalendarListEntry().setId("home@example.com").setSummary("Home")
        // Setting availableCalendars drives the adapter's item count directly, without a fetch.
        CalendarAPI.availableCalendars.value = listOf(CalendarListEntry().setId("w@example.com").setSummary("Work"), home)
        assertEquals(2, adapter.itemCount)
        val row = adapter.row(1)
        assertEquals(listOf("Home"), row.texts())
        row.performClick()
        // The tap ends in the same CalendarAPI.selectedCalendar that the view model's
        // selectCalendar sets.
        assertEquals(home, CalendarAPI.selectedCalendar.value)
    }
}
