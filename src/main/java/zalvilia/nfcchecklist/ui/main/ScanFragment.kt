/*
 * Inflates the scan screen through data binding and links it to the view model that is shared with
 * the host activity. It holds no logic beyond this setup.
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
import zalvilia.nfcchecklist.databinding.ScanFragmentBinding

class ScanFragment : Fragment() {

    lateinit var binding: ScanFragmentBinding
    lateinit var viewModel: MainActivityViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.scan_fragment, container, false)
        // Scoping to the activity gives the same instance that other fragments of that activity
        // get. The cast fails if the host is null.
        viewModel = ViewModelProvider(activity as ViewModelStoreOwner).get(MainActivityViewModel::class.java)

        // Without this, LiveData bound in the layout would not update the view.
        binding.lifecycleOwner = viewLifecycleOwner

        return binding.root
    }
}
