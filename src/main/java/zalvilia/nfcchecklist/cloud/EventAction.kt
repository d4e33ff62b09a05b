/*
 * Wraps one calendar event as LiveData fields for display and search: active state, summary,
 * formatted dates, a link found in the description, future and past flags, and a readable time
 * span. Derived fields are MediatorLiveData fed from startDate, endDate or checklistLink. Their
 * values are computed against the clock when a source emits, not as time passes.
 */
package zalvilia.nfcchecklist.cloud

import android.util.Patterns
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.api.services.calendar.model.Event
import java.text.DateFormat
import java.util.concurrent.TimeUnit
import org.joda.time.DateTimeFieldType
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormatterBuilder

class EventAction(val event: Event) {
    /**
     * Evaluated once at construction from isActive; it does not change when the event later starts
     * or ends.
     */
    @JvmField val active : MutableLiveData<Boolean> = MutableLiveData(isActive)
    @JvmField val summary : MutableLiveData<String?> = MutableLiveData(event.summary)
    /**
     * Empty string when the event has no usable start, since startMillis is then 0.
     */
    val startDate : MutableLiveData<String> = MutableLiveData(formatDate(startMillis))
    val endDate : MutableLiveData<String> = MutableLiveData(formatDate(endMillis))

    // first web link found in the description; an empty description is kept as is
    val checklistLink = MutableLiveData<String?>(event.description?.run{
        // A null description leaves the link null; an empty one gives an empty link, which
        // linkAssigned still counts as unassigned.
        if (isEmpty()) return@run this
        val matcher = Patterns.WEB_URL.matcher(this)
        if (matcher.find()) this.substring(matcher.start(), matcher.end())
        else null
    }).also{ it.observeForever(Observer{}) } // keep data in sync always
    @JvmField val linkAssigned : MediatorLiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(checklistLink) {
            // postValue sets the value later on the main thread, so right after construction this
            // may still read null.
            postValue(!(it.isNullOrEmpty()))
        }
    }.also{ it.observeForever(Observer{}) } // keep data in sync always

    @JvmField val future : MediatorLiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(startDate) {
            // A missing start gives 0, which is never in the future, so future is false.
            postValue( startMillis > System.currentTimeMillis())
        }
    }.also{ it.observeForever(Observer{}) } // keep data in sync always

    @JvmField val past : MediatorLiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(endDate) {
            // A missing end (0) is treated as not past rather than as long ago.
            postValue(if (endMillis != 0L) endMillis < System.currentTimeMillis() else false)
        }
    }.also{ it.observeForever(Observer{}) } // keep data in sync always

    @JvmField val activeTimeSpan = MediatorLiveData<String>().apply {
        addSource(startDate) {
            postValue(
                if (event.start?.dateTime == null) {
                    // All-day event: the end date is added only when the span exceeds one day, so
                    // an end exactly 24 hours after the start shows the start date alone.
                    buildString {
                        append(startDate.getValue())
                        if (endMillis - startMillis > TimeUnit.DAYS.toMillis(1)) {
                            append("\n➤\n")
                            append(endDate.getValue())
                        }
                    }
                } else {
                    buildString {
                        append(startDate.getValue())
                        // Timed event within one local day: start date and time, the arrow, then
                        // end time; for example 9:05 to 17:30 gives " 9:05" and "17:30", with
                        // unpadded hours and two-digit minutes.
                        if (LocalDate(startMillis).toDateTimeAtStartOfDay() == LocalDate(endMillis).toDateTimeAtStartOfDay()) {
                            append(" ${DateTimeFormatterBuilder().appendDecimal(DateTimeFieldType.hourOfDay(), 1, 2).appendLiteral(':').appendDecimal(DateTimeFieldType.minuteOfHour(), 2, 2).toFormatter().print(startMillis)}")
                            append("\n➤\n")
                            append(DateTimeFormatterBuilder().appendDecimal(DateTimeFieldType.hourOfDay(), 1, 2).appendLiteral(':').appendDecimal(DateTimeFieldType.minuteOfHour(), 2, 2).toFormatter().print(endMillis))
                        } else {
                            append("\n➤\n")
                            append(endDate.getValue())
                        }
                    }
                }
            )
        }
        // Builds the same text as the startDate source; whichever date emits last supplies the
        // value.
        addSource(endDate) {
            postValue(
                if (event.start?.dateTime == null) {
                    buildString {
                        append(startDate.getValue())
                        if (endMillis - startMillis > TimeUnit.DAYS.toMillis(1)) {
                            append("\n➤\n")
                            append(endDate.getValue())
                        }
                    }
                } else {
                    buildString {
                        append(startDate.getValue())
                        if (LocalDate(startMillis).toDateTimeAtStartOfDay() == LocalDate(endMillis).toDateTimeAtStartOfDay()) {
                            append(" ${DateTimeFormatterBuilder().appendDecimal(DateTimeFieldType.hourOfDay(), 1, 2).appendLiteral(':').appendDecimal(DateTimeFieldType.minuteOfHour(), 2, 2).toFormatter().print(startMillis)}")
                            append("\n➤\n")
                            append(DateTimeFormatterBuilder().appendDecimal(DateTimeFieldType.hourOfDay(), 1, 2).appendLiteral(':').appendDecimal(DateTimeFieldType.minuteOfHour(), 2, 2).toFormatter().print(endMillis))
                        } else {
                            append("\n➤\n")
                            append(endDate.getValue())
                        }
                    }
                }
            )
        }
    }.also{ it.observeForever(Observer{}) }

    fun matchesSearch(text: String?): Boolean {
        val search = text?.toLowerCase() ?: ""
        // A null or empty search matches every event.
        return if (text.isNullOrEmpty()) {
            true
        } else {
            // Each side falls back to false while its value is still null, for example before the
            // posted values arrive.
            summary.getValue()?.toLowerCase()?.contains(search) ?: false ||
              activeTimeSpan.getValue()?.toLowerCase()?.contains(search) ?: false
        }
    }

    // all-day events resolve to the start of their day
    val endMillis : Long
        get() {
            // With neither a timed nor an all-day end the result is 0, which formatDate shows as
            // empty.
            return event.end?.dateTime?.value ?: event.end?.date?.value?.let { LocalDate(it).toDateTimeAtStartOfDay().millis } ?: return 0L
        }

    val startMillis : Long
        get() {
            return event.start?.dateTime?.value ?: event.start?.date?.value?.let { LocalDate(it).toDateTimeAtStartOfDay().millis } ?: return 0L
        }
    val isActive : Boolean
        get() {
            // Both bounds are exclusive, so the event counts as inactive at its exact start and
            // end instants.
            return try {
                (startMillis < System.currentTimeMillis() && endMillis > System.currentTimeMillis())
            } catch (t: Throwable) {
                t.printStackTrace()
                false
            }
        }

    companion object {
        fun formatDate(dateTime: Long): String {
            return try {
                // 0 marks a missing date and formats as an empty string; other values use the
                // default-locale medium date style.
                if (dateTime == 0L)
                    ""
                else
                    DateFormat.getDateInstance().format(dateTime)
            } catch (t: Throwable) {
                // Any formatting failure is printed and shown as the text "error".
                t.printStackTrace()
                ("error")
            }
        }
    }
}
