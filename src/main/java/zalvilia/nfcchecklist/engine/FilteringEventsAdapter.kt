package zalvilia.nfcchecklist.engine

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.recyclerview.widget.RecyclerView
import zalvilia.nfcchecklist.MainActivityViewModel
import zalvilia.nfcchecklist.cloud.EventAction
import zalvilia.nfcchecklist.databinding.EventSelectorLayoutBinding

class FilteringEventsAdapter(private val viewModel: MainActivityViewModel,
                             private val items: LiveData<ArrayList<EventAction>>,
                             private val searchFilter: LiveData<String>
) : RecyclerView.Adapter<FilteringEventsAdapter.ItemViewHolder>() {

    val filteredItems : MediatorLiveData<ArrayList<EventAction>>

    init {
        filteredItems = MediatorLiveData()
        // A new source list is filtered with the search text's current value; a null list is
        // ignored and the last filtered result stays.
        filteredItems.addSource(items) {
            if (it == null)
                return@addSource
            // For example, with items [A, B, C] where only B matches the text, filteredItems
            // becomes [B].
            filteredItems.value = ArrayList(it.filter {item -> item.matchesSearch(searchFilter.value) })
        }
        // A new search text refilters the current items; until items has a value, the change is
        // dropped.
        filteredItems.addSource(searchFilter) {
            if (items.value == null)
                return@addSource
            filteredItems.value = ArrayList(items.value!!.filter {item -> item.matchesSearch(it) } )
        }
        //observe the items changes
        filteredItems.observeForever {
            try {
                notifyDataSetChanged()
            }catch (t: Throwable){
            }
        }
    }

    class ItemViewHolder(private val _binding: EventSelectorLayoutBinding)
        : RecyclerView.ViewHolder(_binding.root) {
        fun bind(eventAction: EventAction, viewModel: MainActivityViewModel) {
            try {
                _binding.lifecycleOwner =
                    itemView.context as LifecycleOwner
            }catch (t: Throwable){
                t.printStackTrace()
            }
            _binding.action = eventAction
            _binding.executePendingBindings()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ItemViewHolder {
        //add event layout in
        return ItemViewHolder(
            EventSelectorLayoutBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false))
    }

    /**
     * A null filtered list gives zero rows.
     */
    override fun getItemCount(): Int = if (filteredItems.value == null) 0 else filteredItems.value!!.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        if (filteredItems.value == null)
            return
        // The position indexes the filtered list, so row 0 is the first matching item, not the
        // first source item.
        holder.bind(filteredItems.value!![position], viewModel)
    }
}
