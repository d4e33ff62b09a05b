// Start command of the app in its host (Robolectric): does the device's part and no more. It starts
// the Calendar stand-in and fills it from the input file (-Dinput), storing the mappings the way
// the app does (compressed into the calendar's description); launches MainActivity, signs in as the
// file's account, picks its calendar on the "Calendars" sheet, holds each tag id of -Dtags to the
// NFC reader, taps the first row of each event sheet that opens, and prints what the screen shows.
package stubs

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.nfc.NfcAdapter
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import zalvilia.nfcchecklist.MainActivity
import zalvilia.nfcchecklist.R
import zalvilia.nfcchecklist.checklist
import zalvilia.nfcchecklist.cloud.CalendarAPI
import zalvilia.nfcchecklist.cloud.Compressor
import zalvilia.nfcchecklist.event
import zalvilia.nfcchecklist.first
import zalvilia.nfcchecklist.idle
import zalvilia.nfcchecklist.row
import zalvilia.nfcchecklist.tag
import zalvilia.nfcchecklist.tapRow
import zalvilia.nfcchecklist.waitUntil
import java.io.File
import java.io.OutputStream
import java.io.PrintStream

@RunWith(RobolectricTestRunner::class)
class Launcher {
    private val out = System.out
    private var toasts = 0

    private fun say(line: String) = out.println(line)

    /** The texts of each row of the list. */
    private fun rows(list: RecyclerView) = (0 until list.adapter!!.itemCount).map { texts(list.row(it)).joinToString(" | ") }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.visibility == View.VISIBLE && view.text.isNotEmpty()) listOf(view.text.toString().replace("\n", " ")) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun colour(view: View, color: Int): String {
        val names = mapOf(R.color.lightGray to "lightGray", R.color.darkGray to "darkGray", R.color.white to "white",
            android.R.color.transparent to "transparent")
        return names.entries.firstOrNull { ContextCompat.getColor(view.context, it.key) == color }?.value
            ?: String.format("#%08X", color)
    }

    private fun messages(activity: Activity) {
        activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.let { say("  Snackbar: ${it.text}") }
        while (toasts < ShadowToast.shownToastCount()) say("  Toast: ${ShadowToast.getTextOfLatestToast()}").also { toasts++ }
    }

    @Test
    fun run() {
        val input = JsonParser.parseString(File(System.getProperty("input")).readText()).asJsonObject
        val account = input.get("account").asString
        val name = input.get("calendar").asString
        // The app prints its own failures as stack traces; the screen log stays on standard output.
        System.setErr(PrintStream(OutputStream.nullOutputStream()))

        val server = CalendarServer.shared()
        val id = server.addCalendar(account, null, name)
        val now = System.currentTimeMillis()
        input.getAsJsonArray("events").map { it.asJsonObject }.forEach { e: JsonObject ->
            server.addEvent(id, event(e.get("summary").asString, now + e.get("start").asLong * 60_000,
                now + e.get("end").asLong * 60_000, e.get("description")?.asString, e.get("allDay")?.asBoolean ?: false))
        }
        server.calendar(id).addProperty("description", Compressor.compress(input.getAsJsonArray("mappings").toString()))
        say("Calendar server at ${server.rootUrl()}: \"$name\" of $account with ${server.events(id).size} events")

        // A device with an NFC reader that is switched on.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        say("MainActivity started: ${activity.title}")

        val signIn = shadowOf(activity).nextStartedActivityForResult
        say("Sign-in screen (request ${signIn.requestCode}): signing in as $account")
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account))
        idle()

        val sheet = activity.supportFragmentManager.findFragmentByTag("Calendars") as DialogFragment
        val calendars = sheet.requireView().first<RecyclerView>()!!
        waitUntil("the calendars") { (calendars.adapter?.itemCount ?: 0) > 0 }
        val names = rows(calendars)
        say("\"Calendars\" sheet: ${names.joinToString(", ")}")
        calendars.tapRow(names.indexOf(name))
        say("Tapped \"$name\"")
        waitUntil("the calendar's data") {
            CalendarAPI.calendarDescription.value?.isNotEmpty() == true && activity.viewModel.calendarLoading.value == false
        }
        say("Loaded: ${CalendarAPI.events.value!!.size} events in the window")

        val adapter = activity.viewModel.nfc.nfcAdapter!!
        shadowOf(adapter).setEnabled(true)
        controller.pause().resume()
        idle()
        messages(activity)

        for (hex in System.getProperty("tags", "").split(",").filter { it.isNotBlank() }) {
            val before = checklist(activity)
            say("Tag $hex held to the reader")
            shadowOf(adapter).dispatchTagDiscovered(tag(hex))
            idle()
            val events = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
                .firstOrNull { it.tag != "Calendars" && it.isAdded }
            val list = events?.view?.first<RecyclerView>()
            if (list != null && (list.adapter?.itemCount ?: 0) > 0) {
                say("  Event sheet: ${rows(list).joinToString(", ")}")
                list.tapRow(0)
                say("  Tapped the first row")
                idle()
            }
            val checklist = checklist(activity)
            if (checklist == null || checklist === before) {
                say("  Nothing opened")
            } else {
                val row = checklist.requireView().first<ViewGroup>()!!.getChildAt(0) as ViewGroup
                val label = row.first<TextView>()!!
                say("  Checklist screen: \"${label.text}\", row ${colour(row, (row.background as ColorDrawable).color)}," +
                    " label ${colour(label, label.currentTextColor)}")
                say("  WebView loaded: ${shadowOf(checklist.requireView().first<WebView>()!!).lastLoadedUrl}")
            }
            messages(activity)
        }
        controller.pause().stop().destroy()
        server.stop()
    }
}
