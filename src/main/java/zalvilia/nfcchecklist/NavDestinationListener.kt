/*
 * Mirrors every navigation destination change into the activity's view model, so observers of
 * currentDestination see the screen now shown.
 */
package zalvilia.nfcchecklist

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination

class NavDestinationListener(val activity: MainActivity) : NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        activity.viewModel.currentDestination.setValue(destination)
    }

}
