/*
 * Watches a WorkInfo and, when its state is SUCCEEDED, raises and catches an exception so that
 * only a stack trace is printed. Every other state does nothing.
 */
package zalvilia.nfcchecklist.google.drive

import androidx.lifecycle.Observer
import androidx.work.WorkInfo

class SpreadsheetWorkObserver : Observer<WorkInfo> {
    override fun onChanged(workInfo: WorkInfo) {
        try {
            if (workInfo.state == WorkInfo.State.SUCCEEDED) {
                throw NullPointerException()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

}
