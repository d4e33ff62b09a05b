package zalvilia.nfcchecklist

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import com.google.api.client.util.DateTime
import com.google.api.services.calendar.model.Event
import com.google.api.services.calendar.model.EventDateTime
import com.google.gson.JsonObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.CalendarServer
import zalvilia.nfcchecklist.cloud.CalendarAPI
import zalvilia.nfcchecklist.cloud.Compressor
import zalvilia.nfcchecklist.cloud.EventAction
import zalvilia.nfcchecklist.ui.main.ChecklistFragment
import java.time.Duration

const val ACCOUNT = "ana@example.com"
const val HOUR = 3_600_000L
const val DAY = 24 * HOUR

/** The Calendar stand-in; the app reaches it through the calendar.rootUrl setting. */
val server: CalendarServer get() = CalendarServer.shared()

/** Runs what the main thread has due, frames included. */
fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

/** Lets the main thread and the app's background work run until the condition holds. */
fun waitUntil(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (true) {
        idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        Thread.sleep(20)
    }
}

/** Starts MainActivity and, when it asks, signs in as the account on the sign-in screen. */
fun startSignedIn(account: String = ACCOUNT): ActivityController<MainActivity> {
    server
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val shadow = shadowOf(controller.get())
    shadow.nextStartedActivityForResult?.let {
        shadow.receiveResult(it.intent, Activity.RESULT_OK, Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account))
    }
    idle()
    return controller
}

/**
 * Stores a calendar as an earlier run of the app left it (its selection gone from memory), with
 * the mappings (JSON) compressed into its description and the subscriptions into its location,
 * then starts the app signed in and waits until the calendar's data is loaded.
 */
fun startWithCalendar(mappings: String?, subscriptions: String?, vararg events: JsonObject): ActivityController<MainActivity> {
    CalendarAPI.selectedCalendar.value = null
    CalendarAPI.calendarDescription.value = null
    val id = server.addCalendar(ACCOUNT, null, "Home")
    events.forEach { server.addEvent(id, it) }
    server.calendar(id).apply {
        mappings?.let { addProperty("description", Compressor.compress(it)) }
        subscriptions?.let { addProperty("location", Compressor.compress(it)) }
    }
    RuntimeEnvironment.getApplication().getSharedPreferences("zalvilia.nfcchecklist", 0)
        .edit().putString("CALENDAR", id).commit()
    val controller = startSignedIn()
    waitUntil("the calendar's data") {
        CalendarAPI.calendarDescription.value == (mappings ?: "") && controller.get().viewModel.calendarLoading.value == false
    }
    settle()
    return controller
}

/** Waits until the app's calendar work has run out: all of it finished, and nothing new for a while. */
fun settle() {
    val workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication())
    var seen = emptyList<Any>()
    var since = System.currentTimeMillis()
    waitUntil("the calendar work to settle") {
        val infos = workManager.getWorkInfosForUniqueWork("CALENDAR_WORKFLOW").get()
        if (infos.map { it.id } != seen) {
            seen = infos.map { it.id }
            since = System.currentTimeMillis()
        }
        infos.all { it.state.isFinished } && System.currentTimeMillis() - since > 500
    }
}

/** A tag with the id (hex) as the NFC reader hands it on. */
fun tag(hex: String): android.nfc.Tag = android.nfc.Tag.createMockTag(
    ByteArray(hex.length / 2) { hex.substring(2 * it, 2 * it + 2).toInt(16).toByte() }, intArrayOf(), arrayOf<android.os.Bundle>(), 0L)

/** The checklist screen on show, if it is. */
fun checklist(activity: MainActivity) = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
    .childFragmentManager.primaryNavigationFragment as? ChecklistFragment

/** The row at the position, as the list shows it on a screen. */
fun RecyclerView.row(position: Int): android.view.View {
    measure(0, 0)
    layout(0, 0, 1080, 1920)
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** Taps the row at the position, as a finger on the screen would. */
fun RecyclerView.tapRow(position: Int) = row(position).performClick()

/** An event as the Calendar API writes it: timed, or all-day on the days of start and end. */
fun event(summary: String, start: Long, end: Long, description: String? = null, allDay: Boolean = false) =
    JsonObject().apply {
        addProperty("summary", summary)
        description?.let { addProperty("description", it) }
        for ((key, time) in listOf("start" to start, "end" to end)) {
            add(key, JsonObject().apply {
                if (allDay) addProperty("date", DateTime(true, time, 0).toStringRfc3339())
                else addProperty("dateTime", DateTime(time).toStringRfc3339())
            })
        }
    }

/** The first view of the type under this one, as a person finds it on screen. */
inline fun <reified T : android.view.View> android.view.View.first(): T? = firstOf(T::class.java)

fun <T : android.view.View> android.view.View.firstOf(type: Class<T>): T? {
    if (type.isInstance(this)) return type.cast(this)
    if (this is android.view.ViewGroup) for (i in 0 until childCount) getChildAt(i).firstOf(type)?.let { return it }
    return null
}

/** An event action the way Repository makes them, from a Calendar API event. */
fun action(summary: String?, start: Long, end: Long, description: String? = null, allDay: Boolean = false): EventAction {
    fun time(at: Long) = if (allDay) EventDateTime().setDate(DateTime(true, at, 0)) else EventDateTime().setDateTime(DateTime(at))
    return EventAction(Event().setSummary(summary).setDescription(description).setStart(time(start)).setEnd(time(end)))
}
