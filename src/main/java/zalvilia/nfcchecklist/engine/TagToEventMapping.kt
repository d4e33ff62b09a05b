/*
 * Holds one NFC tag's alias and tag id, mirrors them into LiveData, and builds a filtered list of
 * event actions from the repository. The list is filtered by the current label and is filtered
 * again whenever the label changes. The status flags are recomputed from that list each time it is
 * posted. Edits made through label and nfcID are copied back into the Gson-exposed alias and tag
 * fields.
 */
package zalvilia.nfcchecklist.engine

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.google.gson.annotations.Expose
import zalvilia.nfcchecklist.cloud.EventAction

data class TagToEventMapping(@Expose var alias:String? = null, @Expose var tag: String? = null){

    val label = MutableLiveData<String?>(alias)
    val nfcID = MutableLiveData<String?>(tag)
    val expanded = MutableLiveData<Boolean>(false)
    val eventActions = MediatorLiveData<ArrayList<EventAction>>()
    val activeEventActions: LiveData<List<EventAction>> = eventActions.map { it.filter { it.isActive } }
    val selectedEventAction = MutableLiveData<EventAction?>()

    val linkAssigned: MediatorLiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(eventActions){
            // True only if the list is non-empty and some action's linkAssigned is true; later
            // changes to an action's own flag do not trigger a recompute.
            postValue(it != null && it.isNotEmpty() && it.any { it.linkAssigned.value ?: false })
        }
    }
    val unassigned: MediatorLiveData<Boolean?> = MediatorLiveData<Boolean?>().apply {
        addSource(eventActions){
            postValue(it?.isEmpty())
        }
    }
    val future: MediatorLiveData<Boolean?> = MediatorLiveData<Boolean?>().apply {
        addSource(eventActions){
            postValue(it?.isNotEmpty() ?: false && it.any { it.future.value ?: false })
        }
    }
    val past: MediatorLiveData<Boolean?> = MediatorLiveData<Boolean?>().apply {
        addSource(eventActions){
            // Null gives false, while an empty list gives true, because none on an empty list is
            // true.
            postValue(it?.none { it.active.value  ?: false || it.future.value ?: false } ?: false)
        }
    }

    val interactive: MediatorLiveData<Boolean?> = MediatorLiveData<Boolean?>().apply {
        // isLive reads eventActions.value, which already holds the new list when this source
        // fires.
        addSource(eventActions){ postValue(isLive()) }
    }

    init {
        label.observeForever { newAlias -> alias = newAlias }
        nfcID.observeForever { newTag -> tag = newTag }

        eventActions.apply{
            addSource(Repository.eventActions) {
                // A null or empty repository list is ignored, so the previous filtered list stays.
                if(it != null && it.isNotEmpty())
                    postValue(ArrayList(it.filter { event -> event.matchesSearch(label.value) }))
            }
            addSource(label) {
                Repository.eventActions.value?.let { eventActions ->
                    postValue(ArrayList(eventActions.filter { event -> event.matchesSearch(it) }))
                }

            }
            // Empty forever-observers keep each mediator active, so its sources stay subscribed
            // without a lifecycle owner.
            observeForever {  }
        }
        linkAssigned.observeForever { }
        unassigned.observeForever { }
        future.observeForever { }
        past.observeForever { }
        interactive.observeForever {  }
    }

    var eventsAdapter: LiveData<EventsAdapter> = MutableLiveData<EventsAdapter>(EventsAdapter(this))
    var activeEventsAdapter: LiveData<ActiveEventsAdapter> = MutableLiveData<ActiveEventsAdapter>(ActiveEventsAdapter(this))

    fun getActiveLink() : String?{
        return selectedEventAction.value?.checklistLink?.value
    }

    fun rename(eventAction: EventAction) {
        label.value = eventAction.summary.value!!
    }

    fun expand(){
        expanded.value = !(expanded.value!!)
    }
    fun filter(_filter:String?) : Boolean{
        val filter = _filter?.toLowerCase() ?: ""
        // A null or empty filter matches everything; otherwise the match is a case-insensitive
        // substring check on alias or tag, then on any action.
        return if(_filter?.isNotEmpty() != true)
            true
        else if(alias?.toLowerCase()?.contains(filter) == true || tag?.toLowerCase()?.contains(filter) == true)
            true
        else eventActions.value?.any { it.matchesSearch(filter) } == true
    }
    /**
     * Any exception is printed and counts as not live.
     */
    fun isLive(): Boolean = try{ eventActions.value?.any{ it.isActive } ?: false }catch (t:Throwable){ t.printStackTrace();false }
    fun selectEvent(eventAction: EventAction){
        selectedEventAction.value = eventAction
    }
}
