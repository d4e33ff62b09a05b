/*
 * Supplies rows for a RecyclerView from the activeEventActions LiveData of a single
 * TagToEventMapping. Each row binds one EventAction together with the shared mapping through
 * EventActiveLayoutBinding. An observer registered at construction refreshes the whole list on
 * every change. Item count and binding both read the LiveData's current value, so the rows always
 * reflect the latest list.
 */
package zalvilia.nfcchecklist.engine

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import zalvilia.nfcchecklist.cloud.EventAction
import zalvilia.nfcchecklist.databinding.EventActiveLayoutBinding

class ActiveEventsAdapter (val mapping: TagToEventMapping) : RecyclerView.Adapter<ActiveEventsAdapter.ItemViewHolder>() {

    class ItemViewHolder(private val binding: EventActiveLayoutBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(mapping: TagToEventMapping, eventAction: EventAction) {
            try {
                // The cast fails when the context is not a LifecycleOwner. The error is logged and
                // binding continues without an owner, so the row still gets its values.
                binding.lifecycleOwner = itemView.context as LifecycleOwner
            } catch (ex: Throwable) {
                // Couldn't set lifecycle owner
                ex.printStackTrace()
            }

            binding.tagMapping = mapping
            binding.action = eventAction

            // Binding immediately rather than on the next frame makes a recycled row show its new
            // action before it is laid out.
            binding.executePendingBindings()
        }
    }

    init {
        // Any change to the list redraws every row. Exceptions from the notification are swallowed
        // so that the LiveData dispatch isn't interrupted.
        mapping.activeEventActions.observeForever {
            try {
                notifyDataSetChanged()
            }
            catch (ex: Throwable) {
                // Notification failures are ignored
            }
        }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // A null list binds nothing; otherwise position indexes the same list whose size
        // getItemCount reported.
        items.value?.apply {
            val item = this[position]

            holder.bind(mapping, item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        val binding = EventActiveLayoutBinding.inflate(layoutInflater, parent, false)

        return ItemViewHolder(
            binding
        )
    }

    /**
     * This is the same LiveData the init observer watches, so count, binding and refresh all come
     * from one source.
     */
    private val items: LiveData<List<EventAction>> = mapping.activeEventActions

    override fun getItemCount(): Int {
        // No value yet means an empty list rather than an error.
        return items.value?.size ?: 0
    }
}
