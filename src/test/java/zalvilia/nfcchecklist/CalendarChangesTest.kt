/*
 * Checks that a change in the calendar provider reloads Repository.eventActions from the test
 * server. The reload can come from a provider-changed broadcast or from the job service that
 * watches content URIs. Each test starts with one event and then adds a second on the server, so a
 * finished reload shows as a second summary.
 */
package zalvilia.nfcchecklist

import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Vibrator
import android.provider.CalendarContract
import androidx.work.WorkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import zalvilia.nfcchecklist.cloud.CalendarAPI
import zalvilia.nfcchecklist.cloud.CalendarUpdaterJobService
import zalvilia.nfcchecklist.engine.Repository

@RunWith(RobolectricTestRunner::class)
class CalendarChangesTest {

    // A value the app posts in a test's last moment must not be left for the next test.
    @After
    fun settleTheWork() = settle()

    private val now = System.currentTimeMillis()

    /**
     * 7856 matches the job id that MainActivityTest finds pending. With no URIs, both the
     * triggered URI array and the authority array are null.
     */
    private fun params(vararg uris: Uri) = JobParameters(null, null, 7856, null, null, null, 0, false, false, false,
        if (uris.isEmpty()) null else arrayOf(*uris), if (uris.isEmpty()) null else arrayOf("com.android.calendar"), null)

    /**
     * Returns summaries in list order; !! fails the test if events were never loaded.
     */
    private fun summaries() = Repository.eventActions.value!!.map { it.summary.value }

    @Test
    fun aCalendarProviderBroadcastReloadsTheEvents() {
        startWithCalendar(null, null, event("Kitchen clean-up", now - HOUR, now + HOUR))
        server.addEvent(CalendarAPI.selectedCalendar.value!!.id, event("Hall party", now + DAY, now + 2 * DAY))

        // MainActivityTest shows the activity registering a CalendarChangedReceiver. This
        // provider-changed broadcast on the calendar authority must reach it and cause a reload.
        RuntimeEnvironment.getApplication().sendBroadcast(
            Intent(Intent.ACTION_PROVIDER_CHANGED, Uri.parse("content://com.android.calendar")))
        waitUntil("the events reloaded") { summaries() == listOf("Kitchen clean-up", "Hall party") }
    }

    @Test
    fun theWatcherJobVibratesRefreshesAndFinishesOnlyForTriggeredUris() {
        startWithCalendar(null, null, event("Kitchen clean-up", now - HOUR, now + HOUR))
        server.addEvent(CalendarAPI.selectedCalendar.value!!.id, event("Hall party", now + DAY, now + 2 * DAY))
        val vibrator = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        fun workflow() = WorkManager.getInstance(RuntimeEnvironment.getApplication())
            .getWorkInfosForUniqueWork("CALENDAR_WORKFLOW").get().map { it.id }

        // A job with no triggered URIs must still return true, but it must neither vibrate nor
        // change the CALENDAR_WORKFLOW work. The sleep and the idle give any stray background work
        // time to show before the checks.
        val idle = Robolectric.buildService(CalendarUpdaterJobService::class.java).create().get()
        val before = workflow()
        assertTrue(idle.onStartJob(params()))
        Thread.sleep(500)
        idle()
        assertFalse(vibrator.isVibrating)
        // If the unique work's ids are unchanged, nothing was enqueued or replaced under that
        // name.
        assertEquals(before, workflow())

        val service = Robolectric.buildService(CalendarUpdaterJobService::class.java).create().get()
        // With the events URI triggered, the service vibrates for 500 ms at once. The job stays
        // open until the main looper runs, then finishes, and the reload follows.
        assertTrue(service.onStartJob(params(CalendarContract.Events.CONTENT_URI)))
        assertTrue(vibrator.isVibrating)
        assertEquals(500L, vibrator.milliseconds)
        assertFalse(shadowOf(service).isJobFinished)
        idle()
        assertTrue(shadowOf(service).isJobFinished)
        waitUntil("the events reloaded") { summaries() == listOf("Kitchen clean-up", "Hall party") }
    }
}
