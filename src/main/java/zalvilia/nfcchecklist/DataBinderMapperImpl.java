/*
 * Maps layout resource ids and root-view tags to binding objects for nine layouts. getDataBinder
 * turns the incoming layout id into a local constant through layoutIds and rejects a root view
 * with no tag. It then checks that the tag equals the expected "layout/<name>_0" string before
 * building the matching binding class. getLayoutId goes the other way, from that tag string to the
 * resource id, and convertBrIdToString turns a variable id into its name. All lookup tables are
 * static and filled in static initializers.
 */
package zalvilia.nfcchecklist;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import zalvilia.nfcchecklist.databinding.CalendarLayoutBindingImpl;
import zalvilia.nfcchecklist.databinding.EventActiveLayoutBindingImpl;
import zalvilia.nfcchecklist.databinding.EventLayoutBindingImpl;
import zalvilia.nfcchecklist.databinding.EventSelectorLayoutBindingImpl;
import zalvilia.nfcchecklist.databinding.FragmentBottomsheetCalendarSelectorBindingImpl;
import zalvilia.nfcchecklist.databinding.FragmentBottomsheetEventSelectorBindingImpl;
import zalvilia.nfcchecklist.databinding.FragmentChecklistBindingImpl;
import zalvilia.nfcchecklist.databinding.MainActivityBindingImpl;
import zalvilia.nfcchecklist.databinding.ScanFragmentBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper{
	/**
	 * The local constants run from 1 to 9 and leave 0 free, because SparseIntArray.get returns 0
	 * for a missing key, so 0 means the layout is not handled here.
	 */
	private static final int LAYOUT_CALENDARLAYOUT = 1;
	private static final int LAYOUT_EVENTACTIVELAYOUT = 2;
	private static final int LAYOUT_EVENTLAYOUT = 3;
	private static final int LAYOUT_EVENTSELECTORLAYOUT = 4;
	private static final int LAYOUT_FRAGMENTBOTTOMSHEETCALENDARSELECTOR = 5;
	private static final int LAYOUT_FRAGMENTBOTTOMSHEETEVENTSELECTOR = 6;
	private static final int LAYOUT_FRAGMENTCHECKLIST = 7;
	private static final int LAYOUT_MAINACTIVITY = 8;
	private static final int LAYOUT_SCANFRAGMENT = 9;
	public static final SparseIntArray layoutIds;
	static{
		layoutIds=new SparseIntArray(9);
		// Keys are the layout ids passed to getDataBinder; values are the LAYOUT_ constants, which start
		// at 1.
		layoutIds.put(R.layout.calendar_layout,LAYOUT_CALENDARLAYOUT);
		layoutIds.put(R.layout.event_active_layout,LAYOUT_EVENTACTIVELAYOUT);
		layoutIds.put(R.layout.event_layout,LAYOUT_EVENTLAYOUT);
		layoutIds.put(R.layout.event_selector_layout,LAYOUT_EVENTSELECTORLAYOUT);
		layoutIds.put(R.layout.fragment_bottomsheet_calendar_selector,LAYOUT_FRAGMENTBOTTOMSHEETCALENDARSELECTOR);
		layoutIds.put(R.layout.fragment_bottomsheet_event_selector,LAYOUT_FRAGMENTBOTTOMSHEETEVENTSELECTOR);
		layoutIds.put(R.layout.fragment_checklist,LAYOUT_FRAGMENTCHECKLIST);
		layoutIds.put(R.layout.main_activity,LAYOUT_MAINACTIVITY);
		layoutIds.put(R.layout.scan_fragment,LAYOUT_SCANFRAGMENT);
	}
	public static class InnerLayoutIdLookup{
		/**
		 * Maps a tag string to a resource id for getLayoutId; each key is the same string
		 * getDataBinder compares with the root view's tag, e.g. "layout/event_layout_0" gives
		 * R.layout.event_layout.
		 */
		static final HashMap<String,Integer>sKeys=new HashMap<String,Integer>(9);
		static{
			sKeys.put("layout/calendar_layout_0",R.layout.calendar_layout);
			sKeys.put("layout/event_active_layout_0",R.layout.event_active_layout);
			sKeys.put("layout/event_layout_0",R.layout.event_layout);
			sKeys.put("layout/event_selector_layout_0",R.layout.event_selector_layout);
			sKeys.put("layout/fragment_bottomsheet_calendar_selector_0",R.layout.fragment_bottomsheet_calendar_selector);
			sKeys.put("layout/fragment_bottomsheet_event_selector_0",R.layout.fragment_bottomsheet_event_selector);
			sKeys.put("layout/fragment_checklist_0",R.layout.fragment_checklist);
			sKeys.put("layout/main_activity_0",R.layout.main_activity);
			sKeys.put("layout/scan_fragment_0",R.layout.scan_fragment);
		}
	}
	public static class InnerBrLookup{
		/**
		 * Maps a variable id to its name for convertBrIdToString; ids 0 and 4 agree with BR._all
		 * and BR.viewModel.
		 */
		static final SparseArray<String>sKeys=new SparseArray<String>(5);
		static{
			sKeys.put(0,"_all");
			sKeys.put(1,"calendar");
			sKeys.put(2,"eventAction");
			sKeys.put(3,"mapping");
			sKeys.put(4,"viewModel");
		}
	}

	@Override
	public final List<DataBinderMapper> collectDependencies(){
		ArrayList<DataBinderMapper>arrayList=new ArrayList<DataBinderMapper>(1);
		arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
		return arrayList;
	}

	@Override
	public final ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent,View view,int layoutId){
		// An unregistered layoutId yields 0 here, skips the whole block and ends in null at the
		// bottom rather than throwing.
		int localizedLayoutId=DataBinderMapperImpl.layoutIds.get(layoutId);
		if(localizedLayoutId>0){
			Object tag=view.getTag();
			// A known layout whose root view has no tag fails at once, before any check specific
			// to the layout.
			if(tag==null){
				throw new RuntimeException("view must have a tag");
			}
			switch(localizedLayoutId){
				case LAYOUT_SCANFRAGMENT:{
					// Only an exact tag match builds the binding; any other tag, such as one for a
					// different layout, falls through to the IllegalArgumentException that reports
					// the received tag.
					if ("layout/scan_fragment_0".equals(tag)){
						// mapBindings is asked for one slot with no view-id map, and slot 0 is the
						// root cast to ConstraintLayout; a root of another type would throw
						// ClassCastException here.
						ScanFragmentBindingImpl binding=new ScanFragmentBindingImpl(dataBindingComponent,view,(ConstraintLayout)ScanFragmentBindingImpl.mapBindings(dataBindingComponent,view,1,null)[0]);
						// This -1L is overwritten with 2L under the binding's lock below, so 2L is
						// the value left when requestRebind is called.
						binding.dirtyFlags=-1L;
						// The root's tag is cleared only after the tag check passed, and the
						// binding is then stored on the view under key R.id.dataBinding.
						binding.rootLayout.setTag(null);
						view.setTag(R.id.dataBinding,binding);
						// mark all bindings dirty and schedule a rebind
						synchronized(binding){
							binding.dirtyFlags=2L;
						}
						binding.requestRebind();
						return binding;
					}
					throw new IllegalArgumentException("The tag for scan_fragment is invalid. Received: "+tag);
				}
				case LAYOUT_MAINACTIVITY:{
					if ("layout/main_activity_0".equals(tag)){
						Object[] bindings=MainActivityBindingImpl.mapBindings(dataBindingComponent,view,2,MainActivityBindingImpl.viewIdMap);
						// Two slots here: slot 0 is the FrameLayout root and slot 1 a second view,
						// and both go to the constructor.
						MainActivityBindingImpl binding=new MainActivityBindingImpl(dataBindingComponent,view,(FrameLayout)bindings[0],(View)bindings[1]);
						binding.dirtyFlags=-1L;
						binding.container.setTag(null);
						view.setTag(R.id.dataBinding,binding);
						// Unlike scan_fragment, this branch marks the binding dirty through
						// invalidateAll instead of setting dirtyFlags and calling requestRebind
						// itself.
						binding.invalidateAll();
						return binding;
					}
					throw new IllegalArgumentException("The tag for main_activity is invalid. Received: "+tag);
				}
				case LAYOUT_FRAGMENTCHECKLIST:{
					if ("layout/fragment_checklist_0".equals(tag)){
						// This layout and the six after it pass the view straight to the binding
						// constructor; this method does no tag clearing or dirty marking for them.
						return new FragmentChecklistBindingImpl(dataBindingComponent,view);
					}
					throw new IllegalArgumentException("The tag for fragment_checklist is invalid. Received: "+tag);
				}
				case LAYOUT_FRAGMENTBOTTOMSHEETEVENTSELECTOR:{
					if ("layout/fragment_bottomsheet_event_selector_0".equals(tag)){
						return new FragmentBottomsheetEventSelectorBindingImpl(dataBindingComponent,view);
					}
					throw new IllegalArgumentException("The tag for fragment_bottomsheet_event_selector is invalid. Received: "+tag);
				}
				case LAYOUT_FRAGMENTBOTTOMSHEETCALENDARSELECTOR:{
					if ("layout/fragment_bottomsheet_calendar_selector_0".equals(tag)){
						return new FragmentBottomsheetCalendarSelectorBindingImpl(dataBindingComponent,view);
					}
					throw new IllegalArgumentException("The tag for fragment_bottomsheet_calendar_selector is invalid. Received: "+tag);
				}
				case LAYOUT_EVENTSELECTORLAYOUT:{
					if ("layout/event_selector_layout_0".equals(tag)){
						return new EventSelectorLayoutBindingImpl(dataBindingComponent,view);
					}
					throw new IllegalArgumentException("The tag for event_selector_layout is invalid. Received: "+tag);
				}
				case LAYOUT_EVENTLAYOUT:{
					if ("layout/event_layout_0".equals(tag)){
						return new EventLayoutBindingImpl(dataBindingComponent,view);
					}
					throw new IllegalArgumentException("The tag for event_layout is invalid. Received: "+tag);
				}
				case LAYOUT_EVENTACTIVELAYOUT:{
					if ("layout/event_active_layout_0".equals(tag)){
						return new EventActiveLayoutBindingImpl(dataBindingComponent,view);
					}
					throw new IllegalArgumentException("The tag for event_active_layout is invalid. Received: "+tag);
				}
				case LAYOUT_CALENDARLAYOUT:{
					if ("layout/calendar_layout_0".equals(tag)){
						return new CalendarLayoutBindingImpl(dataBindingComponent,view);
					}
					throw new IllegalArgumentException("The tag for calendar_layout is invalid. Received: "+tag);
				}
			}
		}
		// Reached only when layoutId is not in layoutIds, because all nine known layouts either
		// return a binding or throw inside the switch.
		return null;
	}

	@Override
	public final ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent,View[] views,int layoutId){
		int localizedLayoutId=0;
		// An empty array returns null before any lookup; otherwise only the tag of views[0] is
		// checked, and because the switch has only a default branch, every path that does not
		// throw returns null.
		if(views.length==0){
			return null;
		}
		localizedLayoutId=DataBinderMapperImpl.layoutIds.get(layoutId);
		if(localizedLayoutId>0){
			Object object=views[0].getTag();
			if(object==null){
				throw new RuntimeException("view must have a tag");
			}
			switch(localizedLayoutId){
				default:{
					return null;
				}
			}
		}
		return null;
	}

	@Override
	public int getLayoutId(String tag){
		// A null tag short-circuits to null, and HashMap.get also gives null for an unknown tag;
		// both become 0, e.g. "layout/scan_fragment_0" returns R.layout.scan_fragment while "x"
		// returns 0.
		Integer id=tag==null?null:InnerLayoutIdLookup.sKeys.get(tag);
		return id==null?0:id;
	}

	@Override
	public String convertBrIdToString(int localId){
		// SparseArray.get returns null for an id that is not in InnerBrLookup, e.g. 4 gives
		// "viewModel" and 5 gives null.
		return InnerBrLookup.sKeys.get(localId);
	}
}
