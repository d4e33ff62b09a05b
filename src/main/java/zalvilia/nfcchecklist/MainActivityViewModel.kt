/*
 * Holds the LiveData flags that the activity, its sheets and its fragments observe, and passes
 * user and NFC input on to Repository and CalendarAPI. A scanned tag's id becomes a hex string for
 * onMappingSelected. The event action picker opens only if Repository then reports a current
 * mapping. Choosing or creating a calendar stores the choice, closes the selector and raises
 * calendarLoading until Repository's refresh calls back. addCalendar does its network call on the
 * IO dispatcher and then goes back to the main looper to select the result.
 */
package zalvilia.nfcchecklist

import android.app.Application
import android.nfc.NfcAdapter
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.util.Consumer
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavDestination
import com.google.api.services.calendar.model.CalendarListEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import zalvilia.nfcchecklist.cloud.CalendarAPI
import zalvilia.nfcchecklist.engine.CalendarsAdapter
import zalvilia.nfcchecklist.engine.Repository
import zalvilia.nfcchecklist.hardware.NFC
import zalvilia.nfcchecklist.hardware.toHexString

/**
 * The state the activity, its sheets and its fragments share.
 */
class MainActivityViewModel(application: Application) : AndroidViewModel(application) {

    val nfcEnabled = MutableLiveData(false)
    val showEventActionPicker = MutableLiveData(false)
    val showTagDialog = MutableLiveData(false)
    val actionSelected = MutableLiveData(false)
    /**
     * JvmField exposes this as a plain field for Java and generated binding code. LoadDataTest
     * expects it to be true while a reload runs and false after the reload succeeds or fails.
     */
    @JvmField val calendarLoading = MutableLiveData(false)
    val closeCalendarSelector = MutableLiveData(false)
    val calendarSaving = MutableLiveData(false)
    val currentDestination = MutableLiveData<NavDestination>()

    val availableCalendars = CalendarAPI.availableCalendars
    @JvmField val calendarsAdapter: LiveData<CalendarsAdapter> = MutableLiveData(CalendarsAdapter(this))
    val currentMapping = Repository.getCurrentMapping()

    // Hands each tag that the reader finds on as its id in hex.
    val nfc = NFC().apply {
        nfcAdapter = NfcAdapter.getDefaultAdapter(application)
        tagCallback = Consumer { tag -> onMappingSelected(tag.id.toHexString()) }
    }

    fun onMappingSelected(id: String?) {
        Repository.setCurrentMapping(id)
        // currentMapping already reflects Repository's choice at this point. MappingRulesTest
        // shows that a known tag whose mapping has no active event leaves it null, so no picker
        // opens.
        if (currentMapping.value != null) showEventActionPicker.value = true
    }

    fun checkSelectedAction() {
        // The flag is set only when there is a current mapping with a non-empty active link; a
        // null mapping gives a null link, which isNullOrEmpty treats as empty. Nothing here ever
        // resets the flag.
        if (!currentMapping.value?.getActiveLink().isNullOrEmpty()) actionSelected.value = true
    }

    fun selectCalendar(entry: CalendarListEntry?) {
        CalendarAPI.selectedCalendar.value = entry
        CalendarAPI.storeCalendarInSharedPreferences()
        closeCalendarSelector.value = true
        calendarLoading.value = true
        // The success and the failure callback both post false, so the loading overlay clears
        // either way. postValue lets them run off the main thread.
        Repository.refreshData({ calendarLoading.postValue(false) }, { calendarLoading.postValue(false) })
    }

    // Creates a calendar named by the view's text off the main thread, then selects it there.
    fun addCalendar(view: View) {
        val name = (view as TextView).text.toString()
        CoroutineScope(Dispatchers.IO).launch {
            // A null result from createCalendar ends the coroutine without selecting anything.
            val entry = CalendarAPI.createCalendar(name) ?: return@launch
            // selectCalendar sets LiveData values with setValue, which needs the main thread. The
            // work is therefore posted to the main looper instead of running on the IO thread.
            Handler(Looper.getMainLooper()).post(CalendarEntryRunnable(this@MainActivityViewModel, entry))
        }
    }
}
