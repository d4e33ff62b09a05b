/*
 * Empty class that carries only the BindingBuildInfo annotation and declares no members.
 */
package zalvilia.nfcchecklist;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingTriggerClass{
}
