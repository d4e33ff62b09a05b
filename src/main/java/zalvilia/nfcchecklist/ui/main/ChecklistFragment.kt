/*
 * Shows the checklist for the current mapping. It inflates the data-bound layout, binds it to the
 * activity-scoped view model and loads the selected event's link into the web view each time the
 * view is created.
 */
package zalvilia.nfcchecklist.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import zalvilia.nfcchecklist.MainActivityViewModel
import zalvilia.nfcchecklist.R
import zalvilia.nfcchecklist.databinding.FragmentChecklistBinding

class ChecklistFragment : Fragment() {

    lateinit var binding: FragmentChecklistBinding
    lateinit var viewModel: MainActivityViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_checklist, container, false)
        // The view model is scoped to the activity, so it is shared with the other fragments.
        viewModel = ViewModelProvider(activity as ViewModelStoreOwner).get(MainActivityViewModel::class.java)

        // With a lifecycle owner, the binding observes the view model's LiveData and stops when
        // the fragment's view is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel

        // The checklist is the selected event's link.
        viewModel.currentMapping.value?.getActiveLink()?.let { binding.webView.loadUrl(it) }

        return binding.root
    }
}
