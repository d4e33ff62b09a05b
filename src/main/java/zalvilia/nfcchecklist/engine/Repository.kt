/*
 * Repository is an app-wide singleton that turns CalendarAPI data into LiveData state. Mappings
 * are parsed from the calendar description JSON, event actions are wrapped from calendar events,
 * and keep-alive subscriptions are parsed from the calendar location. Empty forever observers keep
 * each mediator active, so parsing happens even when no screen is observing. licensedMapping
 * combines keepAlive.mappingsCount with a mapping's list position, and setCurrentMapping picks a
 * mapping by NFC id. Refreshes call requestCalendarSync and then refreshData, either on an IO
 * coroutine, on the caller's thread, or inside a WorkManager worker.
 */
package zalvilia.nfcchecklist.engine

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import com.google.api.services.calendar.model.Event
import com.google.common.reflect.TypeToken
import com.google.gson.GsonBuilder
import zalvilia.nfcchecklist.App
import zalvilia.nfcchecklist.cloud.CalendarAPI
import zalvilia.nfcchecklist.cloud.EventAction
import zalvilia.nfcchecklist.cloud.KeepAlive
import java.util.ArrayList
import java.util.HashMap
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object Repository {

    /**
     * These strings serve as work tags; this file itself uses only COMPLETE_REFRESH.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Tasks {
        companion object {
            var REQUEST_SYNC = "REQUEST_SYNC"
            var REFRESH_CALENDARS = "REFRESH_CALENDARS"
            var QUERY_PURCHASES = "QUERY_PURCHASES"
            var REFRESH_SUBSCRIPTIONS = "REFRESH_SUBSCRIPTIONS"
            var KEEP_ALIVE = "KEEP_ALIVE"
            var REFRESH_WORKFLOW = "REFRESH_WORKFLOW"
            var COMPLETE_REFRESH = "COMPLETE_REFRESH"
            var BILLING_REFRESH = "BILLING_REFRESH"
        }
    }

    private val workManager: WorkManager = WorkManagerImpl.getInstance(App.getInstance())
    /**
     * An empty Constraints places no conditions on the work, so it may run at once.
     */
    private val constraints = Constraints.Builder().build()

    private val currentMapping = MutableLiveData<TagToEventMapping?>()

    private val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()

    /**
     * Generics are erased at runtime, so these TypeTokens carry the full list and map types that
     * Gson needs.
     */
    private val mappingType = object : TypeToken<ArrayList<TagToEventMapping>>() {}.type
    private val keepAliveType = object : TypeToken<HashMap<String, Long>>() {}.type

    val mappings = MediatorLiveData<ArrayList<TagToEventMapping>>()

    val eventActions = MediatorLiveData<ArrayList<EventAction>>()

    var keepAlive: KeepAlive

    /**
     * Holds one cached mediator per mapping key, looked up through the mapping's equals and
     * hashCode; a null key is allowed.
     */
    private val licenses = HashMap<TagToEventMapping?, LiveData<Boolean>>()

    private val status = MutableLiveData("")

    init {
        mappings.setValue(ArrayList())
        mappings.addSource(CalendarAPI.calendarDescription,
                {
                    try {
                        if (it != null && it.isNotEmpty()) {
                            // A null or empty description leaves the previous mappings in place,
                            // and malformed JSON is caught below with the same result.
                            val parsedMappings: ArrayList<TagToEventMapping> = gson.fromJson(it, mappingType)
                            // Update mappings
                            // LiveData wrappers should always be there, regardless of the wrapped content.
                            parsedMappings.forEach { mapping ->
                                mapping.label.setValue(mapping.alias)

                                // The tag is copied into nfcID, which is the value
                                // setCurrentMapping matches scanned ids against.
                                mapping.nfcID.setValue(mapping.tag)
                            }

                            // Replaced mappings stop following the events, but for the one on
                            // show, so they are not kept and refiltered for ever.
                            mappings.getValue()?.forEach { if (it !== currentMapping.getValue()) it.eventActions.removeSource(eventActions) }
                            // MediatorLiveData delivers source callbacks on the main thread, so
                            // setValue is allowed here.
                            mappings.setValue(parsedMappings)
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                })

        // Keeps the mediator active so that its source is observed.
        mappings.observeForever { }

        eventActions.addSource(
                CalendarAPI.events,
                {
                    // Each Event becomes one EventAction, in the same order as the events.
                    eventActions.setValue(parseEvents(it!!))
                }
        )

        // Keeps the mediator active so that its source is observed.
        eventActions.observeForever { }

        val alive = KeepAlive()
        CalendarAPI.calendarLocation.observeForever {
            try {
                if (it != null && it.isNotEmpty()) {
                    // updateMappingsCount is called only after the new subscriptions are assigned;
                    // parse failures leave the old subscriptions untouched.
                    alive.subscriptions = gson.fromJson<HashMap<String, Number>>(it, keepAliveType)
                    alive.updateMappingsCount()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        // The observer captured the local alive, so later updates go to this same object.
        keepAlive = alive
    }

    fun getCurrentMapping(): MutableLiveData<TagToEventMapping?> {
        return currentMapping
    }

    /**
     * Builds a one-off request for CompleteRefreshWorker, tagged so it can be looked up by tag.
     */
    private fun completeRefresh(): OneTimeWorkRequest {
        return OneTimeWorkRequest.Builder(CompleteRefreshWorker::class.java)
                .addTag(Tasks.COMPLETE_REFRESH)
                .setConstraints(constraints)
                .build()
    }

    class CompleteRefreshWorker(ctx: Context, params: WorkerParameters) : CoroutineWorker(ctx, params) {

        /**
         * Any throwable from the sync or refresh makes the work fail, and observeCompleted then
         * skips its callback.
         */
        override suspend fun doWork(): Result {
            try {
                CalendarAPI.requestCalendarSync()
                CalendarAPI.refreshData({}, {})
            } catch (e: Throwable) {
                e.printStackTrace()

                return Result.Failure()
            }

            return Result.success()
        }

    }

    /**
     * Returns one cached LiveData per mapping, so repeated calls share a single observer. The
     * value is true while the mapping's index is below mappingsCount. With a count of 3, index 2
     * gives true and index 3 gives false. A null count, or a mapping not in the list (index -1),
     * also gives true.
     */
    fun licensedMapping(mapping: TagToEventMapping?): LiveData<Boolean> {
        val isLicensed = licenses[mapping]

        // We already had it, return it.
        if (isLicensed != null) {

            return isLicensed
        }

        // We did not yet have this item, create it.
        val newLicense = MediatorLiveData<Boolean>()

        newLicense.addSource(
                keepAlive.mappingsCount,
                {
                    // If mappings is null, the index falls back to 0, so any positive count yields
                    // true.
                    newLicense.setValue(it?.run {
                        (mappings.getValue()?.indexOf(mapping) ?: 0) < this
                    } ?: true)
                }
        )

        // Keeps the mediator active so that its source is observed.
        newLicense.observeForever { }

        // We have to add it to our HashMap for later use.
        licenses[mapping] = newLicense

        return newLicense
    }

    fun refreshData(onSuccess: () -> Unit, onFailure: () -> Unit) {
        // A fresh scope is created on each call and is not tied to any lifecycle. A thrown
        // exception reports its message through status instead of calling onFailure.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                CalendarAPI.requestCalendarSync()
                CalendarAPI.refreshData(onSuccess, onFailure)

            } catch (e: Throwable) {
                e.printStackTrace()

                e.message?.also {
                    reportStatus(it)
                }
            }
        }
    }

    @JvmStatic
    fun observeCompleted(workInfo: LiveData<WorkInfo>, onCompleted: Runnable? = null) {
        // observeForever must be called on the main thread, so registration is posted to the main
        // looper.
        Handler(Looper.getMainLooper()).post {
            workInfo.observeForever(object : Observer<WorkInfo?> {
                override fun onChanged(info: WorkInfo?) {
                    try {
                        // Only SUCCEEDED runs the callback; any finished state stops observing.
                        if (info?.state == WorkInfo.State.SUCCEEDED) onCompleted?.run()
                        if (info?.state?.isFinished == true) workInfo.removeObserver(this)
                    } catch (e: Throwable) {

                        e.printStackTrace()
                    }
                }

            })
        }
    }

    private fun parseEvents(events: ArrayList<Event>): ArrayList<EventAction> {
        val result = ArrayList<EventAction>()

        if (events.isEmpty()) return result

        events.forEach {
            result.add(EventAction(it))
        }

        return result
    }

    /**
     * This runs on the caller's thread with no catch, and its failure callback does nothing.
     */
    fun enqueueIntent(onSuccess: () -> Unit) {
        CalendarAPI.requestCalendarSync()
        CalendarAPI.refreshData(onSuccess, {})
    }

    fun reportStatus(message: String) {
        // postValue can be called from any thread; empty messages are dropped.
        if (message.isNotEmpty()) status.postValue(message)
    }

    fun setCurrentMapping(nfcID: String?) {
        nfcID?.also {

            // The first mapping whose nfcID matches and which isLive() wins. If none matches, the
            // current mapping is cleared. A null nfcID changes nothing.
            mappings.getValue()?.firstOrNull { it.nfcID.getValue() == nfcID && it.isLive() }?.also { mapping ->
                mapping.selectedEventAction.setValue(
                        mapping.activeEventActions.getValue()?.run {
                            // An action is preselected only when exactly one is active; zero or
                            // several give null.
                            if (this.size == 1) mapping.activeEventActions.getValue()?.get(0) else null
                        }
                )

                currentMapping.setValue(mapping)
            } ?: run {
                currentMapping.setValue(null)
            }
        }
    }
}
