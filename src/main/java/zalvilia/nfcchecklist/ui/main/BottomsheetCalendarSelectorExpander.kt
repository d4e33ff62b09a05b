/*
 * Runs as a task that reaches into the fragment's bottom sheet dialog and sets the sheet to skip
 * its collapsed state and to peek at the content's measured height. If any cast on that path
 * fails, the sheet is stretched to match its parent instead. Either way, the sheet's container
 * turns transparent.
 */
package zalvilia.nfcchecklist.ui.main

import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior

class BottomsheetCalendarSelectorExpander(
    private val fragment: BottomsheetCalendarSelectorFragment
): Runnable {
    override fun run() {
        // Does nothing when the dialog or its sheet view is absent.
        fragment.dialog?.let { dialog ->
            dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let {
                try {
                    val parent = fragment.view?.parent as View
                    val params = parent.layoutParams as CoordinatorLayout.LayoutParams
                    val behavior = params.behavior as BottomSheetBehavior<View>
                    behavior.setSkipCollapsed(true)
                    // The measured height is zero until layout has run.
                    behavior.peekHeight = fragment.view?.measuredHeight ?: 0

                } catch (e: Throwable) {
                    it.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                    e.printStackTrace()
                }
                (it.parent as View).setBackgroundColor(Color.TRANSPARENT)
            }
        }
    }
}
