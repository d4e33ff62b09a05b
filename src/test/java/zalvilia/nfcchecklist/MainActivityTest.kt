/*
 * Checks what starting MainActivity sets up: the home navigation destination, a pending job with
 * three trigger URIs, a registered CalendarChangedReceiver, and a loading overlay bound to
 * calendarLoading. Destroying the activity must unregister the receiver.
 */
package zalvilia.nfcchecklist

import android.app.job.JobScheduler
import android.os.Looper
import android.view.View
import androidx.navigation.Navigation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import zalvilia.nfcchecklist.cloud.CalendarChangedReceiver

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun receiverRegistered() = shadowOf(RuntimeEnvironment.getApplication()).registeredReceivers
        .any { it.broadcastReceiver is CalendarChangedReceiver }

    @Test
    fun startShowsHomeWatchesTheCalendarAndBindsTheOverlay() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()

        val nav = Navigation.findNavController(activity, R.id.nav_host_fragment)
        assertEquals(R.id.nfcMappingFragment, nav.currentDestination?.id)

        val job = activity.getSystemService(JobScheduler::class.java)!!.getPendingJob(7856)!!
        // The job is looked up by the id 7856 and must watch three content URIs.
        assertEquals(3, job.triggerContentUris!!.size)
        assertTrue(receiverRegistered())

        val overlay = activity.findViewById<View>(R.id.loading_overlay)!!
        // The binding applies the new value only after queued main-looper work runs, so the looper
        // is idled before each visibility check.
        activity.viewModel.calendarLoading.value = true
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, overlay.visibility)
        activity.viewModel.calendarLoading.value = false
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, overlay.visibility)

        controller.pause().stop().destroy()
        // The receiver must be gone after destroy, or it would outlive the activity.
        assertTrue(!receiverRegistered())
    }
}
