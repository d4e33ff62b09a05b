/*
 * Shows the event list as a bottom sheet bound to the repository's current event mapping, and
 * shares the activity's view model. The sheet closes when the view model's calendar-saving flag
 * turns true, and it clears that flag. It also closes when the mapping reports a selected event
 * action, after which it asks the view model to check that action. The list lets go of its adapter
 * before the view goes.
 */
package zalvilia.nfcchecklist.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.DividerItemDecoration

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import zalvilia.nfcchecklist.MainActivityViewModel
import zalvilia.nfcchecklist.R
import zalvilia.nfcchecklist.databinding.FragmentBottomsheetEventSelectorBinding
import zalvilia.nfcchecklist.engine.Repository

class BottomsheetEventSelectorFragment: BottomSheetDialogFragment() {

    lateinit var binding: FragmentBottomsheetEventSelectorBinding

    lateinit var viewModel: MainActivityViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_bottomsheet_event_selector, container, false)
        viewModel = ViewModelProvider(activity as ViewModelStoreOwner).get(MainActivityViewModel::class.java)

        binding.lifecycleOwner = viewLifecycleOwner
        // This is read once at creation, so a mapping set later doesn't reach this binding.
        binding.eventMapping = Repository.getCurrentMapping().value

        binding.eventList.addItemDecoration(
            DividerItemDecoration(
                requireContext(), DividerItemDecoration.VERTICAL
            ).apply {
                // The !! throws if the divider drawable can't be loaded.
                setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.recyclerview_divider)!!)
            }
        )
        viewModel.calendarSaving.observe(viewLifecycleOwner, Observer {
            it?.let {
                // Clearing the flag first keeps a re-created sheet, which gets the last value
                // again, from dismissing on the same save.
                if (it) { viewModel.calendarSaving.value = false; dismiss() }
            }
        })
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With a null mapping no observer is added, and a null action is ignored.
        binding.eventMapping?.selectedEventAction?.observe(viewLifecycleOwner, Observer {
            it?.let {
                dismiss()
                viewModel.checkSelectedAction()
            }
        })
    }

    override fun onDestroyView() {
        // The adapter lives on in the mapping: letting go of it keeps the closed list from being
        // held and refreshed.
        binding.eventList.adapter = null
        super.onDestroyView()
    }
}
