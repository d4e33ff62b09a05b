/*
 * Checks how subscriptions limit the number of licensed mappings. KeepAlive turns a map of
 * subscription names to expiry times into mappingsCount. A mapping positioned past that count is
 * drawn in the unlicensed colours, and one within the count in the licensed colours.
 */
package zalvilia.nfcchecklist

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.nfc.NfcAdapter
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import zalvilia.nfcchecklist.cloud.KeepAlive
import zalvilia.nfcchecklist.engine.Repository

@RunWith(RobolectricTestRunner::class)
class LicenceTest {

    private val now = System.currentTimeMillis()

    @Test
    fun mappingsBelowTheCountShowLicensedColoursAndTheOthersUnlicensed() {
        // Only an expired subscription: the count stays at the base of two mappings.
        val controller = startWithCalendar(
            """[{"alias":"Attic","tag":"a1"},{"alias":"Bath","tag":"b2"},{"alias":"Cellar","tag":"c3"}]""",
            """{"ten_tags":${now - DAY}}""",
            event("Attic check", now - HOUR, now + HOUR, "https://example.com/attic"),
            event("Bath check", now - HOUR, now + HOUR, "https://example.com/bath"),
            event("Cellar check", now - HOUR, now + HOUR, "https://example.com/cellar"))
        val activity = controller.get()

        // Sends a tag-discovered intent for the id and waits until the checklist's first row shows
        // the expected alias. For c3 that alias is Cellar; for any other id scanned here it is
        // Attic.
        fun scan(id: String): ViewGroup {
            controller.newIntent(Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag(id)))
            var row: ViewGroup? = null
            waitUntil("the checklist of tag $id") {
                row = checklist(activity)?.view?.first<ViewGroup>()?.getChildAt(0) as? ViewGroup
                row?.first<TextView>()?.text == (if (id == "c3") "Cellar" else "Attic")
            }
            return row!!
        }

        waitUntil("the count") { Repository.keepAlive.mappingsCount.value == 2 }
        val cellar = scan("c3")
        // Cellar is the third mapping, beyond the count of two, so its row has a light gray
        // background and white text.
        assertEquals(ContextCompat.getColor(activity, R.color.lightGray), (cellar.background as ColorDrawable).color)
        assertEquals(ContextCompat.getColor(activity, R.color.white), cellar.first<TextView>()!!.currentTextColor)

        val attic = scan("a1")
        // Attic is the first mapping, within the count, so it keeps a transparent background and
        // dark gray text.
        assertEquals(ContextCompat.getColor(activity, android.R.color.transparent), (attic.background as ColorDrawable).color)
        assertEquals(ContextCompat.getColor(activity, R.color.darkGray), attic.first<TextView>()!!.currentTextColor)
    }

    @Test
    fun unexpiredSubscriptionsAddTheirTagsToTheBaseOfTwo() {
        // Ten plus fifty plus the base of two gives 62. The expired hundred and the unknown name
        // add nothing.
        val alive = KeepAlive(hashMapOf("ten_tags" to now + DAY, "fifty_tags_one_year" to now + DAY,
            "hundred_tags" to now - DAY, "unknown" to now + DAY))
        waitUntil("the count") { alive.mappingsCount.value != null }
        assertEquals(62, alive.mappingsCount.value)
    }
}
