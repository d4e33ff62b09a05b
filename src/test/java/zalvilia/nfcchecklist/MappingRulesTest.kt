/*
 * Checks TagToEventMapping and Repository's tag selection against three shared events: two named
 * for the kitchen and one for the bath. A mapping picks its events by its label and derives its
 * flags from them. It is live only when it has an active event. setCurrentMapping selects by tag
 * id, and null leaves the current choice in place.
 */
package zalvilia.nfcchecklist

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import zalvilia.nfcchecklist.engine.Repository
import zalvilia.nfcchecklist.engine.TagToEventMapping

@RunWith(RobolectricTestRunner::class)
class MappingRulesTest {

    private val now = System.currentTimeMillis()
    private val cleanUp = action("Kitchen clean-up", now - HOUR, now + HOUR, "https://example.com/kitchen")
    private val restock = action("Kitchen restock", now + DAY, now + 2 * DAY)
    private val wash = action("Bath wash", now - HOUR, now + HOUR)

    init {
        Repository.eventActions.value = arrayListOf(cleanUp, restock, wash)
    }

    @Test
    fun aMappingHoldsTheEventsItsLabelNames() {
        val kitchen = TagToEventMapping("Kitchen", "04a1b2")
        val garage = TagToEventMapping("Garage", "99")
        idle()
        assertEquals(listOf(cleanUp, restock), kitchen.eventActions.value)
        assertEquals(listOf(cleanUp), kitchen.activeEventActions.value)
        // The kitchen mapping has a running event with a link and one event still to come. It is
        // therefore assigned, future, not past and interactive.
        assertEquals(listOf(true, false, true, false, true), with(kitchen) {
            listOf(linkAssigned.value, unassigned.value, future.value, past.value, interactive.value) })
        assertTrue(kitchen.isLive())
        // No events: unassigned, and past because none is active or to come.
        assertEquals(listOf(false, true, false, true, false), with(garage) {
            listOf(linkAssigned.value, unassigned.value, future.value, past.value, interactive.value) })
        assertFalse(garage.isLive())

        // filter matches null, the label, part of the tag id and its events' summaries, ignoring
        // case; bath matches none of these.
        assertTrue(kitchen.filter(null))
        assertTrue(kitchen.filter("KIT"))
        assertTrue(kitchen.filter("a1b"))
        assertTrue(kitchen.filter("restock"))
        assertFalse(kitchen.filter("bath"))
    }

    @Test
    fun renamingExpandingAndSelectingAnEvent() {
        val kitchen = TagToEventMapping("Kitchen", "04a1b2")
        idle()
        // No event is selected yet, so there is no active link; selecting cleanUp gives its
        // description's link.
        assertNull(kitchen.getActiveLink())
        kitchen.selectEvent(cleanUp)
        assertEquals("https://example.com/kitchen", kitchen.getActiveLink())

        // Each call to expand flips the flag.
        kitchen.expand()
        assertEquals(true, kitchen.expanded.value)
        kitchen.expand()
        assertEquals(false, kitchen.expanded.value)

        // rename takes the event's summary as the new alias, and the event list follows the new
        // name, leaving only Bath wash.
        kitchen.rename(wash)
        idle()
        assertEquals("Bath wash", kitchen.alias)
        assertEquals(listOf(wash), kitchen.eventActions.value)
    }

    @Test
    fun aScannedTagSelectsItsLiveMappingAndPresetsASingleActiveEvent() {
        val kitchen = TagToEventMapping("Kitchen", "04a1b2")
        val garage = TagToEventMapping("Garage", "99")
        Repository.mappings.value = arrayListOf(garage, kitchen)
        idle()
        // The kitchen mapping is live, and its single active event, cleanUp, is preselected.
        Repository.setCurrentMapping("04a1b2")
        assertEquals(kitchen, Repository.getCurrentMapping().value)
        assertEquals(cleanUp, kitchen.selectedEventAction.value)
        // A null id keeps the current mapping unchanged.
        Repository.setCurrentMapping(null)
        assertEquals(kitchen, Repository.getCurrentMapping().value)
        // A known tag whose mapping has no active event is not live.
        Repository.setCurrentMapping("99")
        assertNull(Repository.getCurrentMapping().value)
    }
}
