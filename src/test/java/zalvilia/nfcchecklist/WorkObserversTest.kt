/*
 * Checks the LiveData and WorkManager links the app relies on: data posted for scanned tags,
 * RunnableTask callbacks firing once their work succeeds, the view model following the nav
 * controller, and Repository ignoring an empty status. Work runs under Robolectric's WorkManager
 * while waitUntil polls the main looper. The network is made to look online where the tag work
 * waits for a connection.
 */
package zalvilia.nfcchecklist

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.lifecycle.MutableLiveData
import androidx.navigation.Navigation
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import zalvilia.nfcchecklist.cloud.RunnableTask
import zalvilia.nfcchecklist.engine.Repository
import zalvilia.nfcchecklist.google.drive.DriveAPI

@RunWith(RobolectricTestRunner::class)
class WorkObserversTest {

    @Test
    fun aScannedTagPostsItsData() {
        // The device is online, which the tag work waits for.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        // The active network gets both INTERNET and VALIDATED capabilities, so the work's
        // connection check passes.
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)

        DriveAPI.tagData["04a1b2"] = "Shelf 3"
        DriveAPI.tagData["0c0d"] = "Hall"
        val posted = mutableListOf<String?>()
        DriveAPI.currentTagData.observeForever { posted.add(it) }
        // Two tags scanned before their work runs: each one's data is posted, in scan order.
        DriveAPI.currentTag.value = "04a1b2"
        DriveAPI.currentTag.value = "0c0d"
        waitUntil("the tags' data") { posted.takeLast(2) == listOf("Shelf 3", "Hall") }
        // A tag with no entry in tagData must lead to a null post.
        DriveAPI.currentTag.value = "ffff"
        waitUntil("no data for an unknown tag") { DriveAPI.currentTagData.value == null }
    }

    @Test
    fun runnableTasksRunTheirCallbackOnceTheWorkSucceeded() {
        val workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication())
        // Both requests use the same worker class, so only their ids tell the two tasks apart.
        val calendarWork = OneTimeWorkRequest.Builder(DriveAPI.DownloadDatabaseWorker::class.java).build()
        val repositoryWork = OneTimeWorkRequest.Builder(DriveAPI.DownloadDatabaseWorker::class.java).build()
        var calendarRuns = 0
        var repositoryRuns = 0
        RunnableTask(workManager.getWorkInfoByIdLiveData(calendarWork.id), FunctionRunnable { calendarRuns++ }, 0).run()
        RunnableTask(workManager.getWorkInfoByIdLiveData(repositoryWork.id), FunctionRunnable { repositoryRuns++ }, 3).run()
        // Observing WorkInfo before either request is enqueued must not fire either callback.
        idle()
        assertEquals(listOf(0, 0), listOf(calendarRuns, repositoryRuns))

        workManager.enqueue(listOf(calendarWork, repositoryWork))
        waitUntil("both callbacks") { calendarRuns == 1 && repositoryRuns == 1 }
        // A third request of the same worker is run to completion and time is given; both counts
        // staying at 1 shows each callback fires once, and only for its own request.
        workManager.enqueue(OneTimeWorkRequest.Builder(DriveAPI.DownloadDatabaseWorker::class.java).build()).result.get()
        Thread.sleep(200)
        idle()
        assertEquals(listOf(1, 1), listOf(calendarRuns, repositoryRuns))
    }

    @Test
    fun theViewModelFollowsTheNavigation() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The start destination is the mapping screen; navigating by the moveToEditEvent id must
        // then bring the view model to the checklist screen.
        assertEquals(R.id.nfcMappingFragment, activity.viewModel.currentDestination.value!!.id)
        Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.moveToEditEvent)
        idle()
        assertEquals(R.id.checklistFragment, activity.viewModel.currentDestination.value!!.id)
    }

    @Test
    fun anEmptyStatusIsNotReported() {
        @Suppress("UNCHECKED_CAST")
        val status = Repository::class.java.getDeclaredField("status").apply { isAccessible = true }
            .get(Repository) as MutableLiveData<String>
        Repository.reportStatus("resume=1,choose=0")
        idle()
        Repository.reportStatus("")
        idle()
        // The empty report left the last non-empty status in place.
        assertEquals("resume=1,choose=0", status.value)
    }
}
