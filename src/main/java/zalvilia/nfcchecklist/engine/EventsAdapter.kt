/*
 * Shows each EventAction from the mapping's eventActions LiveData as an inflated event row. The
 * adapter observes that LiveData for its whole life and redraws every row on each change, while
 * the item count and each bound row read the LiveData's current value, with null counted as an
 * empty list.
 */
package zalvilia.nfcchecklist.engine

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import zalvilia.nfcchecklist.cloud.EventAction
import zalvilia.nfcchecklist.databinding.EventLayoutBinding

class EventsAdapter(
    val mapping: TagToEventMapping
) : RecyclerView.Adapter<EventsAdapter.ItemViewHolder>() {

    private val items = mapping.eventActions

    init {
        //observe the items changes
        items.observeForever {
            try {
                notifyDataSetChanged()
            }catch (t: Throwable){
            }
        }
    }

    class ItemViewHolder(private val _binding: EventLayoutBinding)
        : RecyclerView.ViewHolder(_binding.root) {
        fun bind(mapping: TagToEventMapping, eventAction: EventAction) {
            try {
                // The cast works only when the row's context is itself a LifecycleOwner; if it
                // fails, the trace is printed and binding goes on without an owner.
                _binding.lifecycleOwner =
                    itemView.context as LifecycleOwner
            }catch (t: Throwable){
                t.printStackTrace()
            }
            _binding.action = eventAction
            // Applies the new action at once, so a recycled row doesn't briefly show the previous
            // item's values.
            _binding.executePendingBindings()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ItemViewHolder {
        //add event layout in
        return ItemViewHolder(
            EventLayoutBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    /**
     * A null value, such as before the LiveData is first set, gives zero rows.
     */
    override fun getItemCount(): Int = if (items.value == null) 0 else items.value!!.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        if (items.value == null)
            return
        holder.bind(mapping, items.value!![position])
    }
}
