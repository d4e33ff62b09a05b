/*
 * A bottom sheet for picking a calendar. It watches CalendarAPI.availableCalendars and fetches
 * calendars off the main thread. When a list arrives, it posts an expander to its view. The layout
 * is bound to the activity-scoped MainActivityViewModel, whose closeCalendarSelector flag
 * dismisses the sheet. onStart makes the sheet skip its collapsed state.
 */
package zalvilia.nfcchecklist.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.DividerItemDecoration
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import zalvilia.nfcchecklist.MainActivityViewModel
import zalvilia.nfcchecklist.R
import zalvilia.nfcchecklist.cloud.CalendarAPI
import zalvilia.nfcchecklist.databinding.FragmentBottomsheetCalendarSelectorBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BottomsheetCalendarSelectorFragment(

) : BottomSheetDialogFragment() {
    private lateinit var binding: FragmentBottomsheetCalendarSelectorBinding

    private lateinit var viewModel: MainActivityViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val availableCalendars = CalendarAPI.availableCalendars

       // Tied to the fragment's lifecycle, so values arrive only once it has started, after
       // onCreateView has set view.
       availableCalendars.observe(this, Observer {
           if(it != null) {
               this.view?.post (BottomsheetCalendarSelectorExpander(this))
           }
        })

        CoroutineScope(Dispatchers.IO).launch {
            // Results come back through availableCalendars, observed above.
            CalendarAPI.getCalendars("")
        }

        binding = DataBindingUtil.inflate<FragmentBottomsheetCalendarSelectorBinding>(inflater, R.layout.fragment_bottomsheet_calendar_selector, container, false)

        // Scoped to the activity, so the sheet shares this view model and its close flag with the
        // activity.
        viewModel = ViewModelProvider(activity as ViewModelStoreOwner).get(MainActivityViewModel::class.java)

        binding.setLifecycleOwner(viewLifecycleOwner)
        binding.viewModel = viewModel
        binding.calendarList.let {
            it.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
                setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.divider)!!)
            })

            viewModel.closeCalendarSelector.observe(viewLifecycleOwner) {
                if (it == true) {
                    // Resetting the flag first stops a later sheet, which observes the same
                    // LiveData, from closing at once on the stale true.
                    viewModel.closeCalendarSelector.setValue(false)
                    dismiss()
                }
            }
        }

        return binding.root
    }

    override fun onDestroyView() {
        // The adapter lives on in the view model: letting go of it keeps the closed list from
        // being held and refreshed.
        binding.calendarList.adapter = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        (view?.parent as View).layoutParams
            .let { (it as CoordinatorLayout.LayoutParams).behavior }
            .let { (it as BottomSheetBehavior<*>).setSkipCollapsed(true) }
    }
}
