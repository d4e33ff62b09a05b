/*
 * Holds an application-scoped view model with no state or behavior of its own.
 */
package zalvilia.nfcchecklist.ui.main

import android.app.Application

import androidx.lifecycle.AndroidViewModel

class NFCViewModel (
    application: Application
) : AndroidViewModel(application) {

}
