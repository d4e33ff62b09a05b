/*
 * Handles a content-triggered job: when the system reports the content authorities and URIs that
 * fired it, it vibrates briefly and refreshes the repository. In every case it then posts a
 * callback that calls jobFinished, and returning true keeps the job open until then.
 */
package zalvilia.nfcchecklist.cloud

import android.annotation.TargetApi
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Vibrator
import zalvilia.nfcchecklist.App
import zalvilia.nfcchecklist.engine.Repository

@TargetApi(Build.VERSION_CODES.N)
class CalendarUpdaterJobService : JobService() {
    companion object {
        val JOB_ID = 0
    }

    /**
     * Bound to the looper of the thread that creates the service, so posting to it lets onStartJob
     * return before jobFinished runs.
     */
    private val handler = Handler()
    private var jobParams: JobParameters? = null

    override fun onStartJob(params: JobParameters): Boolean {
        try {
            jobParams = params

            // Check we have a job parameters and any URIs that have triggered the job.
            if (params.triggeredContentAuthorities != null && params.triggeredContentUris != null) {

                // Uri changed do something.
                val vibrator = App.getInstance().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                vibrator.vibrate(500)

                Repository.refreshData({}, {})
            }

            handler.post(pollRunnable)
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        return true
    }

    @Synchronized
    override fun onStopJob(params: JobParameters): Boolean {
        // Returning false tells the scheduler not to reschedule the job when it is stopped early.
        return false
    }

    // finishes the job
    private val pollRunnable = {
        jobFinished(jobParams, false)
    }
}
