/*
 * Describes the single navigation action from the scan screen to the checklist screen as a
 * NavDirections value with no arguments. All of its instances are equal and hash to the action ID.
 */
package zalvilia.nfcchecklist.ui.main

import android.os.Bundle

import androidx.navigation.NavDirections

import zalvilia.nfcchecklist.R

class ScanFragmentDirections private constructor() {
  class ActionScanFragmentToChecklistFragment : NavDirections {
    public override fun getActionId(): Int = R.id.action_scanFragment_to_checklistFragment

    /**
     * The bundle is always empty because the action passes nothing on.
     */
    public override fun getArguments(): Bundle = Bundle().apply {
    }

    public override fun hashCode(): Int {
      // Instances carry no fields, so all of them hash alike, as equals needs.
      return actionId
    }

    public override fun equals(other: Any?): Boolean {
      if (this === other) {
          return true
      }
      if (other !is ActionScanFragmentToChecklistFragment) {
          return false
      }
      return true
    }

    public override fun toString(): String =
        "ActionScanFragmentToChecklistFragment(formURL=null)"
  }

  /**
   * Empty, so nothing here builds the action.
   */
  companion object {
  }
}
