/*
 * Refreshes the repository's data on any broadcast it receives and ignores both result callbacks.
 */
package zalvilia.nfcchecklist.cloud

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import zalvilia.nfcchecklist.engine.Repository

class CalendarChangedReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Repository.refreshData({}, {})
    }
}
