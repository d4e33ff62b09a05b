/*
 * Supplies RecyclerView rows for the view model's availableCalendars list, binding each
 * CalendarListEntry and the shared view model into CalendarLayoutBinding. An observer registered
 * at construction redraws the whole list whenever that LiveData changes. Item count and binding
 * read the LiveData's current value, so a null value shows no rows.
 */
package zalvilia.nfcchecklist.engine

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.google.api.services.calendar.model.CalendarListEntry
import zalvilia.nfcchecklist.MainActivityViewModel
import zalvilia.nfcchecklist.databinding.CalendarLayoutBinding

class CalendarsAdapter (private val viewModel: MainActivityViewModel) : RecyclerView.Adapter<CalendarsAdapter.ItemViewHolder>() {

    class ItemViewHolder(private val binding: CalendarLayoutBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(viewModel: MainActivityViewModel, calendar: CalendarListEntry) {
            binding.calendarEntry = calendar
            // The view model is bound with each entry so that the row layout can use it alongside
            // the entry.
            binding.viewModel = viewModel

            // Binding runs now instead of on the next frame, so a recycled row drops its old
            // calendar before it is shown.
            binding.executePendingBindings()
        }
    }

    init {
        // Each new list triggers a full redraw. Notification errors are caught, so the LiveData
        // keeps delivering later updates.
        viewModel.availableCalendars.observeForever {
            try {
                notifyDataSetChanged()
            }
            catch (ex: Throwable) {
                // Notification failures are ignored
            }
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Nothing is bound while the list is null; otherwise position indexes the list whose size
        // getItemCount reported.
        liveDataItems.value?.apply {
            val item = this[position]

            holder.bind(viewModel, item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        val binding = CalendarLayoutBinding.inflate(layoutInflater, parent, false)

        return ItemViewHolder(
            binding
        )
    }

    override fun getItemCount(): Int {
        // A null value counts as zero rows.
        return liveDataItems.value?.size ?: 0
    }

    /**
     * This is the view model's own MutableLiveData, so lists posted to it by other code show up
     * here directly.
     */
    private val liveDataItems: MutableLiveData<List<CalendarListEntry>> = viewModel.availableCalendars
}
