/*
 * Keeps an in-memory map from tag strings to data, plus LiveData for the tag scanned last and the
 * data found for it. Setting currentTag to a non-empty string queues a ProcessNfcTag job in one
 * shared, appended work chain that waits for a connected network. That job looks up its own tag in
 * tagData and posts the result to currentTagData. The other two workers return success straight
 * away.
 */
package zalvilia.nfcchecklist.google.drive

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import zalvilia.nfcchecklist.App

object DriveAPI {
    /**
     * Read by ProcessNfcTag from a background worker thread, keyed by the tag string that the job
     * was queued with.
     */
    val tagData = HashMap<String, String>()

    // Every non-empty tag queues a ProcessNfcTag job
    val currentTag = MutableLiveData<String>("").apply {
        observeForever {
            // The initial "" is delivered as soon as observeForever registers, before workManager
            // and networkConstraints below are initialised, and this check keeps that first call
            // away from them.
            if (it.isNotEmpty()) {
                // With one unique chain name and APPEND, each job waits behind earlier ones, so
                // tags are handled one at a time in scan order.
                workManager
                    .beginUniqueWork(
                        "spreadsheet_flow",
                        ExistingWorkPolicy.APPEND,
                        OneTimeWorkRequest.Builder(ProcessNfcTag::class.java)
                            .addTag("checklist_flow")
                            .setInputData(Data.Builder().putString("tag", it).build())
                            .setConstraints(networkConstraints)
                            .build()
                    )
                    .enqueue()
            }
        }
    }

    val currentTagData = MutableLiveData("")

    private val workManager = WorkManagerImpl.getInstance(App.getInstance())

    /**
     * Jobs stay queued until a network is connected.
     */
    private val networkConstraints =
        Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()


    class ProcessNfcTag(ctx: Context, workerParams: WorkerParameters) :
            CoroutineWorker(ctx, workerParams) {
        override suspend fun doWork() =
            try {
                // Each job reads the tag it was queued for, not the one scanned last.
                val data = tagData[inputData.getString("tag")]
                // A tag missing from tagData posts null. postValue delivers only the latest of
                // several quick posts.
                currentTagData.postValue(data)

                Result.success()
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                // Under APPEND, a failure also fails every job queued after this one in the chain.
                Result.Failure()
            }
    }

    class GetUserPermissionWorker(ctx: Context, workerParams: WorkerParameters) :
        CoroutineWorker(ctx, workerParams) {
        override suspend fun doWork() =
            try {
                Result.success()
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                Result.Failure()
            }
    }

    class DownloadDatabaseWorker(ctx: Context, workerParams: WorkerParameters) :
        CoroutineWorker(ctx, workerParams) {
        override suspend fun doWork() = Result.success()
    }
}
