/*
 * Keeps the app's Google Calendar state in LiveData fields that the UI observes: the selected
 * calendar, its events and ACL rules, and the location and description text decoded from the
 * selected calendar. Reads and edits either run at once in IO coroutines or are chained as
 * WorkManager requests under the one unique name CALENDAR_WORKFLOW, so queued uploads and
 * downloads run one after another. Most chains end with a download worker whose WorkInfo is
 * observed on the main thread to fire the caller's callback. The Calendar service is built once on
 * first use and reused by every method and worker.
 */
package zalvilia.nfcchecklist.cloud

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.SyncRequest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl

import com.google.api.client.googleapis.json.GoogleJsonResponseException
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.client.util.DateTime
import com.google.api.services.calendar.Calendar
import com.google.api.services.calendar.model.AclRule
import com.google.api.services.calendar.model.CalendarListEntry
import com.google.api.services.calendar.model.Event
import com.google.api.services.calendar.model.EventDateTime
import com.google.api.services.calendar.model.Events

import zalvilia.nfcchecklist.App
import zalvilia.nfcchecklist.R

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlin.text.contains

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Calendar state shared by the UI and the workers. Workers read selectedCalendar from this object
 * when they run rather than from their input data, so it must be set before work is enqueued.
 */
object CalendarAPI {
    /**
     * CALENDAR_WORKFLOW is the unique work name that every chain shares; the other names are only
     * added as tags to the requests.
     */
    private const val  CALENDAR_WORKFLOW        = "CALENDAR_WORKFLOW"
    private const val  DOWNLOAD_ACL_WORK_NAME   = "DOWNLOAD_ACL_WORK_NAME"
    private const val  DOWNLOAD_EVENTS_WORK_NAME= "DOWNLOAD_EVENTS_WORK_NAME"
    private const val  REMOVE_ACL_WORK_NAME     = "REMOVE_ACL_WORK_NAME"
    private const val  ADD_ACL_WORK_NAME        = "ADD_ACL_WORK_NAME"
    private const val  UPLOAD_LOCATION_WORK_NAME= "UPLOAD_LOCATION_WORK_NAME"
    private const val  ID_WORK_NAME             = "ID_WORK_NAME"
    private const val  DOWNLOAD_MAPPINGS_WORK_NAME= "DOWNLOAD_MAPPINGS_WORK_NAME"
    private const val  UPLOAD_MAPPINGS_WORK_NAME= "UPLOAD_MAPPINGS_WORK_NAME"

    /**
     * Set only when getCalendarService first builds the service.
     */
    private lateinit var httpTransport  : NetHttpTransport
    private lateinit var jsonFactory    : GsonFactory
    /**
     * Null until the first getCalendarService call, which builds it and caches it for every later
     * request.
     */
    private var service                 : Calendar? = null

    /**
     * SharedPreferences key under which the selected calendar id is stored.
     */
    private const val CALENDAR: String = "CALENDAR"

    /**
     * Workers read this with .value when they run. A postValue that has not yet reached the main
     * thread is not visible to them.
     */
    val  selectedCalendar       = MutableLiveData<CalendarListEntry>()
    /**
     * Length in characters of the compressed description, not of the decoded text. For example, a
     * payload that compresses to 1200 characters posts 1200.
     */
    val  payloadSize            = MutableLiveData(0)
    private val resolver        = App.getInstance().contentResolver

    /**
     * Hold decoded text. Both are set to an empty string when the remote field is null or empty.
     */
    val  calendarLocation       = MutableLiveData("")
    val  calendarDescription    = MutableLiveData("")
    /**
     * Updated only by getCalendars called with an empty id.
     */
    val  availableCalendars     = MutableLiveData(listOf<CalendarListEntry>())
    val  events                 = MutableLiveData(arrayListOf<Event>())
    val  aclRules               = MutableLiveData(arrayListOf<AclRule>())
    /**
     * One WorkManager instance, tied to the application context, runs every request built below.
     */
    private val workManager: WorkManager = WorkManagerImpl.getInstance(App.getInstance())
    /**
     * An empty Constraints set, so no request waits for network, charging or idle.
     */
    private val constraints     = Constraints.Builder().build()
    /**
     * Replaced by removeAclRule with a copy of the rules it was given.
     */
    var accessRules             = arrayListOf<AccessRule>()
    // A failed call in a launched coroutine is printed instead of ending the app.
    private val printError      = CoroutineExceptionHandler { _, e -> e.printStackTrace() }

    // Runs onDataReceived once the observed work has succeeded, then stops observing.
    fun onCompleted(liveData: LiveData<WorkInfo>, onDataReceived: Runnable? = null)
    {
        // observeForever requires the main thread, so registration is posted there. The callback
        // runs only on SUCCEEDED; any finished state stops observing.
        val mainLooper = Looper.getMainLooper()
        Handler(mainLooper).post {
            liveData.observeForever(object : Observer<WorkInfo?> {
                override fun onChanged(info: WorkInfo?) {
                    try {
                        if (info?.state == WorkInfo.State.SUCCEEDED) onDataReceived?.run()
                        if (info?.state?.isFinished == true) liveData.removeObserver(this)
                    } catch (e: Throwable){e.printStackTrace()}
                }
            })
        }

    }

    /**
     * True when READ_CALENDAR has not been granted to the app.
     */
    private fun permissionDenied() = ContextCompat.checkSelfPermission(App.getInstance(),
        Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED

     /**
      * Decodes the calendar's location and description with Compressor.decompress and posts the
      * results, so it can be called from a worker thread. payloadSize is taken from the encoded
      * description before decoding, and it is left unchanged when the description is empty. If
      * decompress throws, the error is printed, and any field posted before the throw keeps its
      * new value.
      */
     fun consumePayload(location: String?, description: String?) {
         try {
             if (!location.isNullOrEmpty()) calendarLocation.postValue(Compressor.decompress(location))
             else calendarLocation.postValue("")

             if (!description.isNullOrEmpty()) {
                 payloadSize.postValue(description.length)
                 calendarDescription.postValue(Compressor.decompress(description))
             }
             else calendarDescription.postValue("")
         } catch (e: Throwable){e.printStackTrace()}
    }

    fun createAnotherCalendar(calendarName: String)
    {
        getCalendarService().CalendarList().delete(calendarName)
    }

    /**
     * Inserts a calendar with the given summary, then looks it up by the new id through
     * getCalendars. It returns null when the insert gives nothing or the lookup finds no entry.
     * Both network calls run on the calling thread, so this must not be called on the main thread.
     */
    @SuppressLint("MissingPermission")

    fun createCalendar(calendarName: String): CalendarListEntry? {

        // Fully qualified because Calendar here names the service class, not the model.
        val other       = com.google.api.services.calendar.model.Calendar()
        other.setSummary(calendarName)
        val calendar    = getCalendarService().calendars().insert(other).execute()?:return null
        val summary     = calendar.id
        val calendars   = getCalendars(summary)
        return if (calendars.isNullOrEmpty()) null else calendars[0]
    }

    /**
     * Adds a one-hour event to the selected calendar, then reloads its events into the events
     * LiveData. The reload sets no page token or time range, unlike downloadEvents.
     */
    fun createEvent(calendarName: String, eventName: String, time: DateTime)
    {
        CoroutineScope(Dispatchers.IO).launch(printError) {
            // With no calendar selected, the coroutine ends without sending anything.
            if (selectedCalendar.value==null) return@launch

            val event = Event()
            event.setSummary(eventName)
            event.setDescription(eventName)

            event.setStart(EventDateTime().setDateTime(time))
            // End is start plus 3,600,000 ms. For example, a start at 10:00 gives an end at 11:00.
            event.setEnd(EventDateTime().setDateTime(DateTime(time.value + 3600000)))

            getCalendarService().Events().insert(selectedCalendar.value?.id, event).execute()

            val events = getCalendarService().Events().list(selectedCalendar.value?.id).execute()

            // Replaces the whole event list with the reloaded one.
            CalendarAPI.events.postValue(ArrayList(events.items))

        }

    }

    /**
     * Removes the selected calendar from the account's calendar list; the call runs in an IO
     * coroutine and any error is printed.
     */
    fun deleteCalendar(calendarName: String) {
        CoroutineScope(Dispatchers.IO).launch(printError) {
            if (selectedCalendar.value==null) return@launch
            getCalendarService().CalendarList().delete(selectedCalendar.value?.id).execute()
        }
    }

    /**
     * Runs synchronously on the calling thread; DownloadEventsWorker is the caller. Fetches the
     * selected calendar's events from 100 days ago to 400 days ahead, then posts the whole set at
     * once. With no selection it returns before any network call and leaves events untouched.
     */
    fun downloadEvents()
    {
        val sel = selectedCalendar.value
        if (sel==null) return

        val allEvents                   = ArrayList<Event>()
        // The window is measured from this moment. For example, if called on day 0, it covers day
        // −100 to day +400.
        val start   = DateTime(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(100))
        val end     = DateTime(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(400))

        val calendarService = getCalendarService()
        val calendars       = calendarService.CalendarList().list().execute()

        val calendarItems   = calendars.items

        // The list is filtered to the selected id. If the selected calendar is not in the
        // account's list, the loop never runs and an empty list is posted.
        for (calendarListEntry in calendarItems.filter{it.id == sel.id}) {

            var pageToken: String? = null

            // Each page adds its items and passes its nextPageToken to the next request. The last
            // page carries no token, which ends the loop.
            do {
                // singleEvents expands recurring events into separate instances. Each page holds
                // at most 2500 of them.
                val events: Events? = getCalendarService().Events()
                        .list(calendarListEntry.id)
                        .setPageToken(pageToken)
                        .setMaxResults(2500)
                        .setTimeMin(start)
                        .setTimeMax(end)
                        .setSingleEvents(true)
                        .execute()

                if (events != null) {
                    allEvents.addAll(events.items)
                    pageToken = events.nextPageToken
                }
            } while (pageToken != null)
        }

        // Posted once after every page is collected, so observers never see a partial list.
        CalendarAPI.events.postValue(allEvents)
    }

    /**
     * Opens the system calendar editor through ACTION_EDIT with the event MIME type and a
     * calendar_id extra. A negative request code makes this behave like startActivity, so no
     * result comes back.
     */
    fun editEvent(activity: Activity, calendarId: String){
        ActivityCompat.startActivityForResult(activity,
            Intent(Intent.ACTION_EDIT)
                .setType("vnd.android.cursor.item/event")
                .putExtra("calendar_id", calendarId),
            -1, null)
    }

    /**
     * With an empty id, returns every listed calendar whose id does not contain
     * "v.calendar.google.com" and posts them to availableCalendars. With a non-empty id, returns
     * only the entry with that id and posts nothing. Any error is printed and gives an empty list.
     */
    fun getCalendars(id: String):List<CalendarListEntry> {

        try {
            val calendars       = getCalendarService().CalendarList().list().execute()
            val calendarItems   = calendars.items

            val items = calendarItems
                .filter {
                    !it.id.contains("v.calendar.google.com")
                            && (id.isEmpty() || it.id == id)
                }

            if (id.isEmpty())
                availableCalendars.postValue(items)

            return items
        } catch (e: Throwable){e.printStackTrace()}

        return emptyList()
    }

    /**
     * Each call builds a new request with a new id. The instance whose id is observed must
     * therefore be the same one that is enqueued.
     */
    private fun getMappings(): OneTimeWorkRequest
    {
        return OneTimeWorkRequest
            .Builder(DownloadMappingsWorker::class.java)
            .addTag(DOWNLOAD_MAPPINGS_WORK_NAME)
            .setConstraints(constraints)
            .build()
    }

    /**
     * Data limits its serialized size to Data.MAX_DATA_BYTES, so build() throws for a payload that
     * is too large. The callers catch and print that error.
     */
    private fun setMappings(payload: String): OneTimeWorkRequest
    {
        return OneTimeWorkRequest
            .Builder(UploadMappingsWorker::class.java)
            .addTag(UPLOAD_MAPPINGS_WORK_NAME)
            .setInputData(Data.Builder().putString("payload", payload).build())
            .setConstraints(constraints)
            .build()
    }


    /**
     * Request for DownloadEventsWorker, which refills events.
     */
    private fun downloadEventsRequest(): OneTimeWorkRequest {
        return OneTimeWorkRequest
            .Builder(DownloadEventsWorker::class.java)
            .addTag(DOWNLOAD_EVENTS_WORK_NAME)
            .setConstraints(constraints)
            .build()
    }

    /**
     * Request for DownloadAclRulesWorker, which refills aclRules.
     */
    private fun downloadAclRulesRequest(): OneTimeWorkRequest {
        return OneTimeWorkRequest
            .Builder(DownloadAclRulesWorker::class.java)
            .addTag(DOWNLOAD_ACL_WORK_NAME)
            .setConstraints(constraints)
            .build()
    }

    /**
     * The rule ids go to the worker as a string array under "payload".
     */
    private fun removeAclRuleRequest(ids: Array<String>): OneTimeWorkRequest {
        return OneTimeWorkRequest
            .Builder(RemoveAclRuleWorker::class.java)
            .addTag(REMOVE_ACL_WORK_NAME)
            .setInputData(Data.Builder().putStringArray("payload", ids).build())
            .setConstraints(constraints)
            .build()
    }

    /**
     * The payload is the address to add as a reader.
     */
    private fun addAclRuleRequest(payload: String): OneTimeWorkRequest {
        return OneTimeWorkRequest
            .Builder(AddAclRuleWorker::class.java)
            .addTag(ADD_ACL_WORK_NAME)
            .setInputData(Data.Builder().putString("payload", payload).build())
            .setConstraints(constraints)
            .build()
    }

    /**
     * The payload is the plain location text; the worker compresses it.
     */
    private fun setLocation(payload: String): OneTimeWorkRequest
    {
        return OneTimeWorkRequest
            .Builder(UploadLocationWorker::class.java)
            .addTag(UPLOAD_LOCATION_WORK_NAME)
            .setInputData(Data.Builder().putString("payload", payload).build())
            .setConstraints(constraints)
            .build()
    }

    /**
     * Built lazily with whatever GoogleAuth.credential holds on the first call. Later calls reuse
     * the same service and its credential.
     */
    fun getCalendarService(): Calendar
    {
        if (service==null) {
            httpTransport   = NetHttpTransport()
            jsonFactory     = GsonFactory.getDefaultInstance()
            service         = Calendar.Builder(httpTransport, jsonFactory, GoogleAuth.credential)
                .setApplicationName(App.getInstance().resources.getString(R.string.app_name))
                // The server's address is a setting; it defaults to the library's own root.
                .setRootUrl(System.getProperty("calendar.rootUrl", Calendar.DEFAULT_ROOT_URL))
                .build()
        }

        // Non-null here, because the block above assigns it whenever it was null.
        return service!!
    }

    /**
     * REPLACE cancels any pending CALENDAR_WORKFLOW work and starts a fresh chain: download
     * events, then download mappings. Only the mappings step is observed. WorkManager fails the
     * dependents of a failed step, so a failure in either step reaches FAILED and calls onFailure.
     * A chain cancelled by a later REPLACE calls neither callback.
     */
    fun refreshData(onSuccess: () -> Unit, onFailure: () -> Unit)
    {
        try {
            val completeWorkflow = workManager
                .beginUniqueWork(CALENDAR_WORKFLOW,
                    ExistingWorkPolicy.REPLACE,
                    downloadEventsRequest())

            val downloadMappings = getMappings()
            // The request id is fixed at build time, so its WorkInfo can be observed before the
            // chain is enqueued.
            val liveData = workManager.getWorkInfoByIdLiveData(downloadMappings.id)
            Handler(Looper.getMainLooper()).post {
                liveData.observeForever(object : Observer<WorkInfo?> {
                    override fun onChanged(info: WorkInfo?) {
                        try {
                            when (info?.state) {
                                WorkInfo.State.SUCCEEDED ->
                                {
                                    Log.d(CALENDAR_WORKFLOW, "calendar refreshed")
                                    onSuccess()
                                    liveData.removeObserver(this)
                                }
                                // A failed or cancelled refresh stops observing too; onFailure
                                // runs once.
                                WorkInfo.State.FAILED ->
                                {
                                    onFailure()
                                    liveData.removeObserver(this)
                                }
                                WorkInfo.State.CANCELLED -> liveData.removeObserver(this)
                                else -> {}
                            }
                        } catch (e: Throwable){e.printStackTrace()}
                    }
                })
            }


            // Mappings run only after the events download has succeeded.
            completeWorkflow
                .then(listOf(downloadMappings))
                .enqueue()
        } catch (e: Throwable){e.printStackTrace()}


    }

    /**
     * Queues a chain that deletes the given rule ids and then reloads aclRules. onDataReceived
     * runs only when the reload succeeds.
     */
    fun removeAclRule(rulesToRemove: List<AccessRule>, onDataReceived: Runnable? = null)
    {
        try {
            // RemoveAclRuleWorker gets the ids in its own input data, so a removal queued behind
            // this one does not change what this one deletes.
            accessRules = ArrayList(rulesToRemove)

            // APPEND_OR_REPLACE queues this chain after any pending CALENDAR_WORKFLOW work; after a
            // failed or cancelled step it starts a new chain instead of failing too.
            val completeWorkflow = workManager.beginUniqueWork(CALENDAR_WORKFLOW,
                ExistingWorkPolicy.APPEND_OR_REPLACE,
                removeAclRuleRequest(rulesToRemove.map { it.id }.toTypedArray()))

            // The callback is tied to the reload rather than the delete, so aclRules already holds
            // the new list when it runs.
            val downloadAclRulesWorker = downloadAclRulesRequest()
            val liveData = workManager.getWorkInfoByIdLiveData(downloadAclRulesWorker.id)
            onCompleted(liveData, onDataReceived)

            completeWorkflow
                .then(listOf(downloadAclRulesWorker))
                .enqueue()
        } catch (e: Throwable){e.printStackTrace()}
    }

    /**
     * Queues a chain that adds data as a reader address and then reloads aclRules. onSuccess runs
     * after a successful reload.
     */
    fun addAclRule(data: String, onSuccess: Runnable? = null)
    {
        try {
            val completeWorkflow = workManager.beginUniqueWork(CALENDAR_WORKFLOW,
                ExistingWorkPolicy.APPEND_OR_REPLACE,
                addAclRuleRequest(data))

            val downloadAclRequest = downloadAclRulesRequest()
            val liveData = workManager.getWorkInfoByIdLiveData(downloadAclRequest.id)
            onCompleted(liveData, onSuccess)
            completeWorkflow
                .then(listOf(downloadAclRequest))
                .enqueue()
        } catch (e: Throwable){e.printStackTrace()}
    }

    /**
     * A single step with no download after it. onDataReceived runs when the upload succeeds,
     * including when the worker skips the upload because the stored location already matches.
     */
    fun uploadLocation(data: String, onDataReceived: Runnable? = null)
    {
        try {
            val policy = ExistingWorkPolicy.APPEND_OR_REPLACE
            val setLocation = setLocation(data)
            val liveData = workManager.getWorkInfoByIdLiveData(setLocation.id)
            onCompleted(liveData, onDataReceived)
            val completeWorkflow = workManager.beginUniqueWork(CALENDAR_WORKFLOW, policy, setLocation)
            completeWorkflow.enqueue()
        } catch (e: Throwable){e.printStackTrace()}
    }

    /**
     * Queues an upload of the mappings, then a download, so that calendarDescription and
     * payloadSize are refilled from the server. onDataReceived waits for the download.
     */
    fun uploadMappings(data: String, onDataReceived: Runnable? = null)
    {
        try {
            val policy = ExistingWorkPolicy.APPEND_OR_REPLACE
            val setMappings = setMappings(data)

            val downloadMappings = getMappings()
            val liveData = workManager.getWorkInfoByIdLiveData(downloadMappings.id)
            onCompleted(liveData, onDataReceived)

            val completeWorkflow = workManager.beginUniqueWork(CALENDAR_WORKFLOW, policy, setMappings)
            completeWorkflow.then(listOf(downloadMappings)).enqueue()
        } catch (e: Throwable){e.printStackTrace()}
    }

    /**
     * Renames the first calendar whose summary equals currentName; if none matches, nothing is
     * sent. The list lookup, read and update run in an IO coroutine.
     */
    fun renameCalendar(currentName: String, newName: String) {
        CoroutineScope(Dispatchers.IO).launch(printError) {
            val calendars    = getCalendarService().CalendarList().list().execute()
            val calendarItems = calendars.items

            val first = calendarItems
                .firstOrNull { it.summary == currentName } ?: return@launch

            val calendar: com.google.api.services.calendar.model.Calendar
                        = getCalendarService().Calendars().get(first.id).execute()
            calendar.setSummary(newName)
            getCalendarService().Calendars().update(calendar.id, calendar).execute()
        }
    }

    /**
     * Returns the in-memory selection's id if there is one. Otherwise it loads the stored id and
     * looks it up over the network. It returns null when nothing is stored, the calendar is no
     * longer listed, or an error occurs. It must therefore run off the main thread.
     */
    fun readCalendarFromSharedPreferences(): String? {
        try {
            val summary = App.getInstance()
                .getSharedPreferences(App.getInstance().packageName, 0)
                .getString(CALENDAR, null)

            return if (selectedCalendar.value?.id != null)
                selectedCalendar.value?.id
            else
            {
                val readCalendar = App.getInstance()
                    .getSharedPreferences(App.getInstance().packageName,0)
                    .getString(CALENDAR, null)

                if (readCalendar != null)
                {
                    val availableCalendars = getCalendars(readCalendar)
                    if (!availableCalendars.isNullOrEmpty()) {
                        // postValue is asynchronous, so selectedCalendar.value may still be null
                        // right after this. The id is returned directly instead.
                        selectedCalendar.postValue(availableCalendars[0])
                        availableCalendars[0].id
                    } else null
                } else null
            }
        }
        catch (e: Throwable){e.printStackTrace()}
        return null
    }

    /**
     * Renames the first event in the selected calendar whose summary equals currentName. Only the
     * events returned by one unparameterized list call are searched.
     */
    fun renameEvent(currentName: String, newName: String) {
        CoroutineScope(Dispatchers.IO).launch(printError) {

            if (selectedCalendar.value==null) return@launch

            val events: List<Event> = getCalendarService().Events().list(selectedCalendar.value?.id).execute()?.items
                ?: return@launch

            val first   = events.firstOrNull { it.summary == currentName } ?: return@launch
            first.setSummary(newName)
            getCalendarService().Events().update(selectedCalendar.value?.id, first.id, first).execute()
        }
    }

    /**
     * Shows a toast from any thread by switching to the main dispatcher.
     */
    fun showMessage(msg: String) {
        GlobalScope.launch{
            withContext(Dispatchers.Main){ Toast.makeText(App.getInstance(), msg, Toast.LENGTH_LONG).show() }
        }
    }

    /**
     * commit writes synchronously. With no calendar selected, putString gets null, which removes
     * the stored key.
     */
    fun storeCalendarInSharedPreferences()
    {
        try {
            val editor = App.getInstance()
                .getSharedPreferences(App.getInstance().packageName, 0).edit()
            editor.putString(CALENDAR, selectedCalendar.value?.id)
            editor.commit()
        } catch (e: Throwable){e.printStackTrace()}
    }

    /**
     * Asks for a periodic sync of the credential's account on the com.android.calendar authority,
     * every 60 seconds with 20 seconds of flex. Errors, such as a missing account, are printed.
     */
    fun requestCalendarSync()
    {
        try {
            val syncRequest = SyncRequest.Builder()
                .syncPeriodic(60, 20)
                .setSyncAdapter(GoogleAuth.credential?.selectedAccount, "com.android.calendar")
                .setExtras(Bundle()).build()
            ContentResolver.requestSync(syncRequest)
        } catch (e: Throwable){e.printStackTrace()}
    }

    /**
     * Writes the description exactly as given, with no Compressor step. Nothing is sent if
     * calendarId is not in the account's calendar list.
     */
    fun setCalendarDescription(calendarId: String, description: String) {
        CoroutineScope(Dispatchers.IO).launch(printError) {
            val calendars    = getCalendarService().CalendarList().list().execute()
            val calendarItems = calendars.items

            val selected = calendarItems.firstOrNull { it.id == calendarId } ?: return@launch

            val calendar: com.google.api.services.calendar.model.Calendar = getCalendarService()
                .Calendars().get(selected.id).execute()
            calendar.setDescription(description)
            getCalendarService().Calendars().update(calendar.id, calendar).execute()
        }
    }

    /**
     * Gives userEmail reader access to the selected calendar unless an existing ACL rule id
     * already contains that address.
     */
    fun shareCalendarByEmail(calendarName: String, userEmail: String) {

        val rule = AclRule()
        val scope = AclRule.Scope()
        scope.setType("user").value = userEmail
        rule.setScope(scope).role = "reader"
        CoroutineScope(Dispatchers.IO).launch(printError) {
            if (selectedCalendar.value==null) return@launch
            val acl                 = getCalendarService().acl()
            var exists = false
            for (candidate in acl.list(selectedCalendar.value?.id).execute().items) {

                // Once a match is found, exists stays true for the remaining rules.
                if (!exists) exists = candidate.id.contains(userEmail)
            }

            if (!exists)
            {
                getCalendarService().acl().insert(selectedCalendar.value?.id, rule).execute()
            }
        }

    }

    /**
     * Reads the selected calendar, compares the decoded stored location with the payload, and
     * writes the compressed payload only when they differ. An API error shows its message as a
     * toast and fails the step.
     */
    class UploadLocationWorker(ctx: Context, params: WorkerParameters): CoroutineWorker(ctx, params) {
        override suspend fun doWork(): Result {
            try {
                val payload                 = inputData.getString("payload")?:""
                val calendar: com.google.api.services.calendar.model.Calendar
                    = getCalendarService().Calendars().get(selectedCalendar.value?.id).execute()

                // Skip the upload when the stored location already holds this payload
                if (!calendar.location.isNullOrEmpty()
                        && payload == Compressor.decompress(calendar.location)) return Result.success()

                calendar.setLocation(Compressor.compress(payload))
                getCalendarService().Calendars().update(selectedCalendar.value?.id, calendar).execute()
            }
            catch (e: GoogleJsonResponseException)
            {
                showMessage( e.message?:"shared calendar update error!" )
                return Result.Failure()
            }
            catch (e: Throwable){e.printStackTrace(); return Result.Failure()}
            return Result.success()
        }
    }

    /**
     * Any exception from downloadEvents fails this step. In refreshData, that also fails the
     * mappings step chained after it.
     */
    class DownloadEventsWorker(ctx: Context, params: WorkerParameters): CoroutineWorker(ctx, params) {
        override suspend fun doWork(): Result {
            try {
                downloadEvents()
            }
            catch (e: Throwable){e.printStackTrace(); return Result.Failure()}
            return if (events.value==null) Result.Failure() else Result.success()
        }
    }

    /**
     * With no calendar selected, it succeeds without a fetch, so a chain ending here still calls
     * its success callback.
     */
    class DownloadMappingsWorker(ctx: Context, params: WorkerParameters): CoroutineWorker(ctx, params) {
        override suspend fun doWork(): Result {
            try {
                if (selectedCalendar.value==null) return Result.success()
                val calendar: com.google.api.services.calendar.model.Calendar
                        = getCalendarService().Calendars().get(selectedCalendar.value?.id).execute()
                consumePayload(calendar.location, calendar.description)
            }
            catch (e: Throwable){e.printStackTrace(); return Result.Failure()}
            return Result.success()
        }
    }

    /**
     * A missing payload becomes an empty address. The step fails if the insert throws or returns
     * null.
     */
    class AddAclRuleWorker(ctx: Context, params: WorkerParameters): CoroutineWorker(ctx, params) {
        override suspend fun doWork(): Result {
            try {
                val payload         = inputData.getString("payload")?:""
                val rule            = AclRule()
                val scope           = AclRule.Scope()
                scope.setType("user").value = payload
                rule.setScope(scope).role = "reader"

                val acl = getCalendarService().acl()
                val created         = acl.insert(selectedCalendar.value?.id, rule).execute()
                if (created==null) return Result.Failure()
            }
            catch (e: Throwable){e.printStackTrace(); return Result.Failure()}
            return Result.success()
        }
    }

    /**
     * Replaces aclRules with a copy of the selected calendar's rules.
     */
    class DownloadAclRulesWorker(ctx: Context, params: WorkerParameters): CoroutineWorker(ctx, params) {
        override suspend fun doWork(): Result {
            try {
                val acl = getCalendarService().acl()
                val list            = acl.list(selectedCalendar.value?.id).execute()
                aclRules.postValue(ArrayList(list.items))
            }
            catch (e: Throwable){e.printStackTrace(); return Result.Failure()}
            return if (aclRules.value==null) Result.Failure() else Result.success()
        }
    }

    /**
     * Deletes the rules one at a time. The first error stops the loop and fails the step, and any
     * rules already deleted stay deleted.
     */
    class RemoveAclRuleWorker(ctx: Context, params: WorkerParameters): CoroutineWorker(ctx, params) {
        override suspend fun doWork(): Result {
            try {
                for (id in inputData.getStringArray("payload") ?: arrayOf()) getCalendarService().acl().delete(selectedCalendar.value?.id, id).execute()
            }
            catch (e: Throwable){e.printStackTrace(); return Result.Failure()}
            return Result.success()
        }
    }

    /**
     * Compresses the payload and stores it as the selected calendar's description.
     * calendarDescription is cleared while payloadSize takes the new compressed length. An API
     * error shows a toast built from the R.string.payload format and that length.
     */
    class UploadMappingsWorker(ctx: Context, params: WorkerParameters): CoroutineWorker(ctx, params) {
        override suspend fun doWork(): Result {

            val payload = inputData.getString("payload")?:""
            val mappingsPayload = Compressor.compress( payload )

            try {
                val calendar: com.google.api.services.calendar.model.Calendar
                        = getCalendarService().Calendars().get(selectedCalendar.value?.id).execute()

                payloadSize.postValue(mappingsPayload.length)
                calendar.setDescription(mappingsPayload)
                // The decoded text stays empty until a later DownloadMappingsWorker reads it back
                // from the server.
                calendarDescription.postValue("")
                getCalendarService().Calendars().update(selectedCalendar.value?.id, calendar).execute()
            }
            catch (ge: GoogleJsonResponseException){
                showMessage( String.format( App.getInstance().resources.getString(R.string.payload),
                    mappingsPayload.length ) )
                return Result.Failure()
            }
            catch (e: Throwable){e.printStackTrace(); return Result.Failure()}
            return Result.success()
        }
    }
}
