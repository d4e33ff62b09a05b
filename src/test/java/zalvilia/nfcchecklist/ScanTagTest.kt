/*
 * Drives NFC scans through MainActivity on a Robolectric device that has the NFC feature, with a
 * calendar whose Kitchen mapping points at tag 04a1b2 and two Kitchen events running now. One test
 * hands the tag over through the adapter's reader mode, picks the first event in the bottom sheet
 * and checks the checklist screen. The other delivers tags as ACTION_TAG_DISCOVERED intents and
 * checks the snackbar and the current mapping. settle() after each test keeps posted calendar work
 * out of the next one.
 */
package zalvilia.nfcchecklist

import android.content.Intent
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import zalvilia.nfcchecklist.engine.Repository
import zalvilia.nfcchecklist.ui.main.BottomsheetEventSelectorFragment
import zalvilia.nfcchecklist.ui.main.ChecklistFragment
import zalvilia.nfcchecklist.ui.main.ScanFragmentDirections

@RunWith(RobolectricTestRunner::class)
class ScanTagTest {

    // A value the app posts in a test's last moment must not be left for the next test.
    @After
    fun settleTheWork() = settle()

    private val now = System.currentTimeMillis()

    // A device with an NFC reader; two events of the kitchen run now, so the user picks one.
    private fun startKitchen() = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        .setSystemFeature(PackageManager.FEATURE_NFC, true).let { startWithCalendar(
        """[{"alias":"Kitchen","tag":"04a1b2"}]""", null,
        event("Kitchen clean-up", now - HOUR, now + HOUR, "Steps: https://example.com/kitchen"),
        event("Kitchen restock", now - HOUR, now + 2 * HOUR, "https://example.com/restock")) }

    @Test
    fun aTagHeldToTheReaderOpensTheChecklistOfThePickedEvent() {
        val controller = startKitchen()
        val activity = controller.get()
        waitUntil("the kitchen mapping live") { Repository.mappings.value!![0].isLive() }
        // The reader is switched on; back in the app, its tags go to the view model's NFC.
        val adapter = activity.viewModel.nfc.nfcAdapter!!
        shadowOf(adapter).setEnabled(true)
        // Pausing and resuming gives the activity a fresh onResume with the adapter enabled, after
        // which reader mode must be on.
        controller.pause().resume()
        assertTrue(shadowOf(adapter).isInReaderMode)

        shadowOf(adapter).dispatchTagDiscovered(tag("04a1b2"))
        idle()
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<BottomsheetEventSelectorFragment>().single()
        val list = sheet.requireView().first<RecyclerView>()!!
        // Both events started an hour ago and end one and two hours from now, so both are active
        // and the sheet lists 2 rows.
        waitUntil("the active events listed") { list.adapter?.itemCount == 2 }
        val rows = list.adapter!!
        // tapRow measures and lays the list out at 1080 by 1920 before clicking, since a list that
        // has never been laid out has no view holders; row 0 is the clean-up event.
        list.tapRow(0)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Kitchen clean-up", row.first<TextView>()!!.text)

        waitUntil("the checklist screen") {
            Navigation.findNavController(activity, R.id.nav_host_fragment).currentDestination?.id == R.id.checklistFragment
        }
        // Once the sheet is gone, its list no longer observes the adapter it held.
        assertEquals(0, activity.supportFragmentManager.fragments.count { it is BottomsheetEventSelectorFragment })
        assertFalse(rows.hasObservers())
        // Two argument-less directions must compare equal, so a set of both has size 1.
        assertEquals(1, setOf(ScanFragmentDirections.ActionScanFragmentToChecklistFragment(),
            ScanFragmentDirections.ActionScanFragmentToChecklistFragment()).size)
        val checklist = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.fragments.filterIsInstance<ChecklistFragment>().single().requireView()
        // idle() lets the checklist bind its mapping before its views are read.
        idle()
        assertEquals("Kitchen", checklist.first<TextView>()!!.text)
        // Its icons: live and linked; not unassigned, past, future or unlinked.
        val icons = checklist.first<ViewGroup>()!!.getChildAt(0) as ViewGroup
        assertEquals(listOf(false, false, false, true, true, false),
            (0 until 6).map { icons.getChildAt(it).visibility == View.VISIBLE })
        assertEquals("https://example.com/kitchen", shadowOf(checklist.first<WebView>()!!).lastLoadedUrl)
    }

    @Test
    fun aTagFromAnIntentShowsItsIdAndAnUnknownTagOpensNothing() {
        val controller = startKitchen()
        val activity = controller.get()
        waitUntil("the kitchen mapping live") { Repository.mappings.value!![0].isLive() }

        // A tag in an intent arrives through onNewIntent rather than reader mode; its id shows in
        // the snackbar as the hex text 04a1b2.
        controller.newIntent(Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag("04a1b2")))
        idle()
        val snackbar = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)!!
        assertEquals("04a1b2", snackbar.text)
        // The known tag selects the Kitchen mapping and opens exactly one event sheet.
        assertEquals("Kitchen", Repository.getCurrentMapping().value!!.alias)
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is BottomsheetEventSelectorFragment })

        controller.newIntent(Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag("ff01")))
        idle()
        // The unknown tag ff01 clears the current mapping and opens no further sheet, so the count
        // stays 1.
        assertNull(Repository.getCurrentMapping().value)
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is BottomsheetEventSelectorFragment })
    }
}
