/*
 * Shows the saved wave patterns from the database in a drag-sortable list, lets the user apply the
 * selected pattern to chosen zone markers, and sends those marker-to-pattern assignments to the
 * lights. Data flows from the database into the patterns list and the PatternZoneMap map (marker
 * to pattern), then into markerPatternMap (pattern to its markers), which a 300 ms timer drains
 * one group per tick through SendRgbAnimation. Loading happens in initiatePatternRunnable, posted
 * after the view is created and again on a PATTERN_SAVE broadcast, while UPDATE_MARKERS reloads
 * zones and the list. selectedIndex, selectedZones and map are shared by the row click handler,
 * the zone chips and the adapter rows. A long press switches the list to a reorder and delete
 * mode, and the set-default flow streams the selected zones' patterns to their controllers on a
 * second timer.
 */
package com.melmefen.snowglow.tabs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melmefen.snowglow.AppGlobal;
import com.melmefen.snowglow.NewPattern;
import com.melmefen.snowglow.PatternModel;
import com.melmefen.snowglow.R;
import com.melmefen.xkchrome.sdk.base.ui.LazyLoadFragment;
import com.melmefen.snowglow.controller.command.manager.SendRgbAnimation;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.mobeta.android.dslv.DragSortListView;
import com.melmefen.snowglow.graphics.MyPatternView;
import com.melmefen.snowglow.helper.PatternColorPalettes;
import com.melmefen.snowglow.helper.WavePatternHolder;
import com.melmefen.snowglow.helper.WheelMarker;
import com.melmefen.snowglow.helper.MelmeFenController;
import com.melmefen.snowglow.map.MarkerPatternMap;
import com.melmefen.snowglow.map.PatternZoneMap;
import com.melmefen.snowglow.style.TextViewBold;
import com.melmefen.snowglow.style.TextViewLight;
import com.melmefen.snowglow.util.BasicPattern;
import com.melmefen.xkchrome.sdk.utils.DisplayUtils;
import com.melmefen.snowglow.util.XKGUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Pattern extends LazyLoadFragment implements OnClickListener{


	/**
	 * Local broadcast actions registered in onViewCreated: PATTERN_SAVE reruns the full load,
	 * UPDATE_MARKERS saves the map and reloads zones and rows.
	 */
	public static final String PATTERN_SAVE = "PatternSave";
	public static final String UPDATE_MARKERS = "PatternMarkersUpdate";
	/**
	 * ArrayAdapter keeps the list it is given, so remove and insert on it also reorder the
	 * patterns list that getView reads.
	 */
	MyPatternArrayAdapter adapter;
	MelmeFenDBAdapter db;
	TextView newPattern;
	ListView myPatternListView;
	LayoutInflater mInflater;
	Dialog dialog;
	LinearLayout markerLayout;
	private ExecutorService executorService;
	List<WavePatternHolder> patterns;
	/**
	 * Patterns checked in delete mode; emptied after deleteMyPatterns runs.
	 */
	List<WavePatternHolder> addToDelete;
	/**
	 * Position in patterns of the selected pattern, or -1 for none; it drives the row highlight,
	 * manageMapOnClick and the set-default icon.
	 */
	int selectedIndex = -1;
	/**
	 * True from a long press until onBackPressed or until deleting leaves no rows; rows then show
	 * checkboxes and drag handles and the button reads Delete.
	 */
	boolean isDragable = false;
	/**
	 * Markers the selected pattern is applied to; getMarkers resets it to every individual marker
	 * and the zone chips remove or add members.
	 */
	List<WheelMarker> selectedZones = new ArrayList<WheelMarker>();
	Handler handler = new Handler();
	/**
	 * Created in onViewCreated and used from the animation timer's thread.
	 */
	SendRgbAnimation sendRgbAnimation;
	
	public static Pattern newInstance() {
		Bundle args = new Bundle();
		Pattern fragment = new Pattern();
		fragment.setArguments(args);
		return fragment;
	}

	DragSortListView lv;
	

	/**
	 * Reorders rows and renumbers their sort values, which the renumbering treats as falling by
	 * one per row; e.g. sorts 5,4,3,2,1 with from=4, to=1: the moved row takes 4 and the rows now
	 * at 2..4 become 3,2,1.
	 */
	private DragSortListView.DropListener onDrop = 
			new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			if (from == to) {
				return;
			}
			// The moved item is read before the list changes, so it takes the sort number of the
			// row it was dropped onto.
			WavePatternHolder item = adapter.getItem(from);
			item.setSort(adapter.getItem(to).getSort());
			adapter.remove(item);
			adapter.insert(item, to);
			// The rows are renumbered here on the UI thread. The database writes are queued on the
			// single-thread executor, so successive drops are stored in the order they happened,
			// away from the UI thread.
			final List<WavePatternHolder> shifted = new ArrayList<WavePatternHolder>();
			// After the insert, the rows between to and from have each moved one place and take
			// their neighbour's old number, decremented when moving up and incremented when moving
			// down.
			int i = from;
			if(i > to) {
				for(;i > to; i--) {
					WavePatternHolder object = adapter.getItem(i);
					object.setSort(object.getSort()-1);
					shifted.add(object);
				}
			} else {
				for(;i < to; i++) {
					WavePatternHolder object = adapter.getItem(i);
					object.setSort(object.getSort()+1);
					shifted.add(object);
				}
			}
			lv.post(() -> executorService.execute(() -> {
				db.updatePatternSort(item.getId(), item.getSort());
				for (WavePatternHolder object : shifted) {
					db.updatePatternSort(object.getId(), object.getSort());
				}
			}));
			// E.g. from=4, to=1 with row 2 selected: that row moved down to 3, so selectedIndex
			// becomes 3.
			if (selectedIndex == from) {
				selectedIndex = to;
			} else {
				// only the rows between from and to shift by one
				if (from > to && selectedIndex >= to && selectedIndex < from)
					selectedIndex += 1;
				else if (from < to && selectedIndex > from && selectedIndex <= to)
					selectedIndex -= 1;
			}
		}
	};

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A single worker thread runs the sort writes one after another; onDestroy shuts it down.
		if (executorService == null)
			executorService = Executors.newFixedThreadPool(1);
		BasicPattern.initiateBasicPatterns();
		View view = inflater.inflate(R.layout.pattern, container, false);
		db = new MelmeFenDBAdapter(getActivity());
		addToDelete = new ArrayList<WavePatternHolder>();
		mInflater = LayoutInflater.from(getActivity());
		myPatternListView = (ListView)view.findViewById(R.id.patternDesignList);
		newPattern = (TextView)view.findViewById(R.id.newPattern);
		markerLayout = (LinearLayout)view.findViewById(R.id.markerLayout);
		newPattern.setOnClickListener(this);
		// The list view in the layout is a DragSortListView; dragging is switched on only by the
		// long press handler and off again in onBackPressed.
		lv = (DragSortListView) myPatternListView;
		lv.setDropListener(onDrop);
		myPatternListView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long arg3) {
				// updateSelection must run while selectedIndex still holds the old row so that
				// row's lastSelected flag can be cleared; the selected zones are then moved to the
				// new pattern and the animation restarts.
				updateSelection(position, selectedIndex);
				selectedIndex = position;
				Pattern.this.adapter.notifyDataSetChanged();
				manageMapOnClick(position);
				setMapAnimaion(map);
			}
			
		});
		myPatternListView.setOnItemLongClickListener(new OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Any row's long press enters drag mode for the whole list; returning true
				// consumes the press so no item click follows.
				lv.setDragEnabled(true);
				isDragable = true;
				setDragInModeUI();
				adapter.notifyDataSetChanged();
				return true;
			}
		});
		return view;
	}
	
	
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Cleared here because editPattern fills this global before opening the editor.
		AppGlobal.patternZoneMarkers.clear();
		// Unregistered in onDestroy.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(patternBroadCastReceiver,
				makePatternIntentFilter());

		sendRgbAnimation = new SendRgbAnimation();
		// The first load runs 100 ms later through the fragment's handler; PATTERN_SAVE posts the
		// same runnable.
		handler.postDelayed(initiatePatternRunnable, 100);
	}


	/**
	 * Set in onResume; visibility changes and refreshPatterns do nothing until then.
	 */
	private boolean isInit;
	/**
	 * Set by markRefreshPatterns and consumed the next time the fragment becomes visible.
	 */
	private boolean isNeedRefreshPatterns;

	@Override
	public void setUserVisibleHint(boolean isVisible) {
		super.setUserVisibleHint(isVisible);
		// On becoming visible, either reload once or, after 500 ms, resend the current map's
		// animation.
		if(isInit && isVisible) {
			if(isNeedRefreshPatterns) {
				isNeedRefreshPatterns = false;
				refreshPatterns();
			} else {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						setMapAnimaion(map);
					}
				}, 500);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isInit = true;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		System.gc();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// shutdown lets already queued sort writes finish while accepting no new ones.
		if (executorService != null)
			executorService.shutdown();
		// Any exception from saving the map or unregistering is swallowed, so destruction carries
		// on.
		try {
			savePatternZoneMap();
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(patternBroadCastReceiver);
		} catch (Exception e) {

		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 is the editor started by editPattern; result 111 carries the edited
		// pattern's id, with 0 meaning none.
		if (requestCode == 100 && resultCode == 111) {
			int updatedPatternId = data.getIntExtra("UpdatedPatternId", 0);
			if (updatedPatternId != 0) {
				updateMapIfPatternExist(updatedPatternId);
			}
		}
	}

	/**
	 * Defers a reload to the next setUserVisibleHint(true) instead of reloading at once.
	 */
	public void markRefreshPatterns() {
		isNeedRefreshPatterns = true;
	}

	/**
	 * Only refreshes after the first load has set patterns; the selection is restored from the
	 * pattern flagged lastSelected, else -1.
	 */
	public void refreshPatterns() {
		if(!isAdded() || !isInit || patterns == null) return;
		patterns = db.getWavePatterns();
		if (patterns.size() > 0 ) {
			selectedIndex = -1;
			for (int i = 0; i < patterns.size(); i++) {
				if (patterns.get(i).isLastSelected()) {
					selectedIndex = i;
					break;
				}
			}
		}
		// The adapter swap is posted to the list, so the map update and animation below run before
		// the rows are rebuilt.
		myPatternListView.post(() -> {
			adapter = new MyPatternArrayAdapter(patterns);
			myPatternListView.setAdapter(adapter);
			Pattern.this.adapter.notifyDataSetChanged();
		});
		if (patterns.size() > 0 ) {
			if (selectedIndex != -1)
				manageMapOnClick(selectedIndex);
			if(map.size() == 0)
				return;
			setMapAnimaion(map);
		}
	}

	/**
	 * Reloads the edited pattern, replaces it in the list, then copies its palettes into the first
	 * map entry whose pattern has the same id; a missing pattern or empty map ends after the list
	 * step.
	 */
	private void updateMapIfPatternExist(int updatedPatternId) {
		WavePatternHolder pattern = db.getWavePatternItem(updatedPatternId);
		updateMapIfPatternExist(pattern); // update pattern in a saved pattern list
		if (pattern == null || (map.size() == 0))
			return;
		for (PatternZoneMap.MyMapEntry entry : (Set<PatternZoneMap.MyMapEntry>) map.entrySet()) {
			if (entry.getValue().getId() == updatedPatternId) {
				entry.getValue().setColorPalettes(pattern.getColorPalettes());
				break;
			}
		}

	}

	/**
	 * Matches by id, not by object, because the reloaded pattern is a new object; the adapter is
	 * notified even when no row matched.
	 */
	private void updateMapIfPatternExist(WavePatternHolder pattern) {
		if (pattern != null && patterns != null && patterns.size() > 0) {
			for (int i = 0; i < patterns.size(); i++) {
				if (patterns.get(i).getId() == pattern.getId()) {
					//  replace old pattern from list
					patterns.set(i, pattern);
					break;
				}
			}
		}
		adapter.notifyDataSetChanged();
	}


	public void updateAnimation() {
		setMapAnimaion(map);
	}

	/**
	 * Persists the whole marker-to-pattern map; called on destroy and before UPDATE_MARKERS
	 * reloads the map from the database, so current assignments survive the reload.
	 */
	private void savePatternZoneMap() {
		db.updatePatternZoneMap(map);

	}

	private IntentFilter makePatternIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(PATTERN_SAVE);
		intentFilter.addAction(UPDATE_MARKERS);
		return intentFilter;
	}

	private BroadcastReceiver patternBroadCastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			switch (action) {
				case PATTERN_SAVE:
					handler.postDelayed(initiatePatternRunnable, 100);
					break;
				case UPDATE_MARKERS:
					// Order matters: the map is saved first because setZone replaces it from the
					// database, then markers and rows reload and the selected pattern is reapplied
					// to all zones.
					savePatternZoneMap();
					setZone();
					setAdapter();
					if(patterns.size() > 0) {
						manageMapOnClick(selectedIndex);
					}
					adapter.notifyDataSetChanged();
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setMapAnimaion(map);
						}
					});
					break;
			}
		}
	};
	
	/**
	 * Full load: patterns and their selection, then the map, markers and chips, then the selected
	 * pattern applied to every zone, then the rows and animation; with no patterns, the list keeps
	 * its previous adapter and no animation is sent.
	 */
	private Runnable initiatePatternRunnable = new Runnable() {

		@Override
		public void run() {
			patterns = db.getWavePatterns();
			if(patterns.size() > 0 ) {
				selectedIndex = -1;
				for(int i = 0; i < patterns.size(); i++) {
					if(patterns.get(i).isLastSelected()) {
						selectedIndex = i;
						break;
					}
				}
			}
			
			setZone();
			
			if(patterns.size() > 0 ) {
				if (selectedIndex != -1)
					manageMapOnClick(selectedIndex);
				
				setAdapter();
				if(map.size() == 0) 
					return;
				setMapAnimaion(map);
			}
			
			
		}
	};
	
	/**
	 * Reloads patterns from the database, so patterns becomes a new list that the new adapter
	 * wraps; skipped when the fragment is detached.
	 */
	private void setAdapter() {
		if(getActivity() == null)
			return;
		patterns = db.getWavePatterns();
		adapter = new MyPatternArrayAdapter(patterns);
		myPatternListView.setAdapter(adapter);
	}
	
	/**
	 * The old index is checked against the size since the list may have shrunk; only the new
	 * pattern's id is written to the database.
	 */
	private void updateSelection(int newSelectedIndex, int oldSelectedIndex) {
		patterns.get(newSelectedIndex).setLastSelected(true);
		if (oldSelectedIndex != -1 && patterns.size() > oldSelectedIndex) {
			patterns.get(oldSelectedIndex).setLastSelected(false);
		}
		db.updatePatternSelection(patterns.get(newSelectedIndex).getId());
	}

	/**
	 * Marker to pattern assignments; replaced by setZone, edited by manageMapOnClick and the
	 * chips, saved on destroy and on UPDATE_MARKERS.
	 */
	PatternZoneMap map = new PatternZoneMap();
	
	private void setZone() {
		map.clear();
		map = db.getPatternZoneMap();
		getMarkers();
		setMarkerLayout();
	}


	/**
	 * Must be called by the host; leaves drag mode, but addToDelete keeps its checks for the next
	 * time.
	 */
	public void onBackPressed() {
		if(isDragable) {
			isDragable = false;
			lv.setDragEnabled(false);
			setDragOutModeUI();
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * A group marker contributes its member markers instead of itself, so selectedZones holds only
	 * individual markers, all selected.
	 */
	private void getMarkers() {
		List<WheelMarker> markerList = db.getWheelMarkers();
		selectedZones = new ArrayList<WheelMarker>();
		/**
		 *  if marker is not group , add in list else add groupMarker
		 */
		for (WheelMarker wheelMarker : markerList) {
			if (wheelMarker.getGroupMarkers().size() > 0)
				selectedZones.addAll(wheelMarker.getGroupMarkers());
			else
				selectedZones.add(wheelMarker);
		}
	}
	
	/**
	 * Points every marker in selectedZones at the pattern at the given index; markers outside
	 * selectedZones keep their current pattern, and an index past the list removes the markers
	 * without reassigning them.
	 */
	private void manageMapOnClick(int selectedIndex) {
		
		if (selectedIndex == -1) return;
		/**
		 * remove selected marker form map for new pattern
		 */
		for (WheelMarker wheelMarker : selectedZones) {
			map.remove(wheelMarker);
		}
		/**
		 * add marker in map with respect to selected pattern
		 */
		for (WheelMarker wheelMarker : selectedZones) {
			if (patterns.size() > selectedIndex) 
				map.put(wheelMarker, patterns.get(selectedIndex));
		}
	}
	
	/**
	 * Groups markers by pattern, then a timer sends one group every 300 ms and removes it, e.g.
	 * three patterns go out at 0, 300 and 600 ms and the timer cancels itself on the next tick; a
	 * new call cancels the previous timer first.
	 */
	private void setMapAnimaion(PatternZoneMap map) {
		if(map.size() == 0)
			return;
		// Locked because the timer thread reads and removes entries from the same map.
		synchronized (markerPatternMap) {
		markerPatternMap.clear();

		/**
		 * add markers sharing the same pattern in a list and add list in markerPatternMap
		 */
		for(PatternZoneMap.MyMapEntry mapEntry : (Set<PatternZoneMap.MyMapEntry>) map.entrySet()) {
			if(markerPatternMap.containsKey(mapEntry.getValue())){
				List<WheelMarker> markers = markerPatternMap.get(mapEntry.getValue());
				if (markers != null )
					markers.add(mapEntry.getKey());
			}else{
				// Wrapped in an ArrayList because Arrays.asList gives a fixed-size list and later
				// markers are added to it.
				markerPatternMap.put(mapEntry.getValue(), new ArrayList<WheelMarker>(Arrays.asList(mapEntry.getKey())));
			}
		}
		}
		
		/**
		 * run timer for animation
		 */
		if (animationTimer != null)
			animationTimer.cancel();
		final Timer timer = new Timer();
		animationTimer = timer;
		TimerTask animationTask = new TimerTask() {
			public void run() {
				
				synchronized (markerPatternMap) {
					if(markerPatternMap.size() == 0) {
						cancel();
						timer.cancel();
					} else {
						
						// Takes the first remaining group by position and removes it once sent.
						List<WheelMarker> markers = markerPatternMap.get(0);
						WavePatternHolder pattern = markerPatternMap.getKey(0);
						if (markers != null && pattern != null) {
							sendRgbAnimation.setRgbAnimation(markers, pattern);
							markerPatternMap.remove(0);
						} 
					}	
				}
				
			}
		};
		timer.scheduleAtFixedRate(animationTask, 0, 300);    
		
	}
	
	private Timer animationTimer = null;
	List<WheelMarker> tempMarkers = null;
	List<WavePatternHolder> tempPatterns = null;
	/**
	 * Final so the lock shared by the UI thread and the timer thread stays the same object.
	 */
	private final MarkerPatternMap markerPatternMap = new MarkerPatternMap();
	
	/**
	 * Rebuilds one chip per selected marker sorted by zone id; a marker's members are listed
	 * instead only if that marker has group members of its own.
	 */
	private void setMarkerLayout() {
		markerLayout.removeAllViews();
		List<WheelMarker> markerList = new ArrayList<WheelMarker>(selectedZones);
			
		Collections.sort(markerList, new CustomComparator());
		for (WheelMarker wheelMarker : markerList) {
			if (wheelMarker.getGroupMarkers().size() > 0) {
				for (WheelMarker marker : wheelMarker.getGroupMarkers()) {
					addMarkerToLayout(marker);
				}
			} else {
				addMarkerToLayout(wheelMarker);
			}
		}
			
	}
	
	/**
	 * Compares zone ids as text, so 10 sorts before 9.
	 */
	public class CustomComparator implements Comparator<WheelMarker> {
		@Override
		public int compare(WheelMarker o1, WheelMarker o2) {
			return String.valueOf(o1.getZoneId()).compareTo(String.valueOf(o2.getZoneId()));
		}
		
	}
	
	/**
	 * Each chip carries its marker as tag and its zone id as view id.
	 */
	private void addMarkerToLayout(WheelMarker wheelMarker) {
		if(getActivity() == null)
			return;
		TextViewBold textView = new TextViewBold(getActivity(), null);
		textView.setGravity(Gravity.CENTER);
		textView.setText(String.valueOf(wheelMarker.getZoneId()));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14); 
		textView.setBackgroundResource(R.drawable.number_round_back); 
		textView.setPadding(0, 0, 0, 5);
		LayoutParams params = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 10, 0);
		textView.setLayoutParams(params);
		textView.setId(wheelMarker.getZoneId());
		textView .setTag(wheelMarker);
		textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Deselecting dims the chip and is refused for the last selected zone, so at least
				// one stays; the deselected marker keeps its current pattern in map.
				if (selectedZones.contains((WheelMarker) v.getTag())) {
					if(selectedZones.size() > 1) {
						v.setAlpha(0.3f);
						selectedZones.remove((WheelMarker) v.getTag());
						if(selectedIndex == -1)
							return;
						manageMapOnClick(selectedIndex);
					}
				} else {
					// Reselecting drops the marker's old entry and reapplies the selected pattern;
					// neither branch restarts the animation or redraws the rows.
					v.setAlpha(1.0f);
					selectedZones.add((WheelMarker) v.getTag());
					if (selectedIndex == -1)
						return;
					map.remove((WheelMarker) v.getTag());
					manageMapOnClick(selectedIndex);
				}	
			}
		});
		markerLayout.addView(textView);
	}
	
	private void setDragInModeUI() {
		newPattern.setText("Delete");
	}
	
	private void setDragOutModeUI() {
		newPattern.setText("New");
	}

	@Override
	protected void requestData() {

	}

	/**
	 * Handles the New/Delete button and the three options of the set-default dialog, whose
	 * defaultType 0, 1 or 2 picks the type byte in SetDefaultTimerTask.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.newPattern:
			if(isDragable) {
				deleteMyPatterns();
			} else {
				startActivity(new Intent(getActivity(), NewPattern.class).putExtra("Action", NewPattern.ACTION_NEW));
			}
			break;
		case R.id.startUpTheme:
			defaultType = 0;
			sendSetDefaultSelection();
			break;
		case R.id.customTheme1:
			defaultType = 1;
			sendSetDefaultSelection();
			break;
		case R.id.customTheme2:
			defaultType = 2;
			sendSetDefaultSelection();
			break;
		}
	}
	
	/**
	 * Views of one row, looked up once and kept in the row's tag for reuse.
	 */
	private class ListHolder {
		TextView title;
		MyPatternView pattern;
		View upperLine;
		View bottomLine;
		TextViewLight tvDownloadMark;
		ImageView info;
		ImageView dragHandle;
		ImageView setDefault;
		CheckBox checkBox;
		LinearLayout zoneLayout;
		RelativeLayout mainLayout;
	}
	
	private class MyPatternArrayAdapter extends ArrayAdapter<WavePatternHolder> {
		
		private Rect rect = new Rect();
		
		private int screenWidth = DisplayUtils.getScreenWidth(getContext());
		private int offSetWidth = DisplayUtils.dpToPx(getContext(), 69);

		public MyPatternArrayAdapter(List<WavePatternHolder> patterns) {
			super(getActivity(), R.layout.my_pattern_list_layout, R.id.pattern, patterns);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ListHolder holder;
			View row = convertView;
		    if(row==null) {
		        holder = new ListHolder();
		        row = mInflater.inflate(R.layout.my_pattern_list_layout, parent, false);
		        holder.mainLayout = (RelativeLayout) row.findViewById(R.id.mainLayout);
		        holder.pattern = (MyPatternView) row.findViewById(R.id.pattern);
		        holder.upperLine = row.findViewById(R.id.upperLine); 
		        holder.bottomLine = row.findViewById(R.id.bottomLine); 
		        holder.info = (ImageView)row.findViewById(R.id.info);
		        holder.dragHandle = (ImageView)row.findViewById(R.id.drag_handle);
		        holder.checkBox = (CheckBox)row.findViewById(R.id.checkBox);
		        holder.title = (TextView)row.findViewById(R.id.title);
		        holder.zoneLayout = (LinearLayout)row.findViewById(R.id.zoneLayout);
		        holder.setDefault = (ImageView)row.findViewById(R.id.setDefault);
		        
		        row.setTag(holder);
		    } else {
		        holder = (ListHolder)row.getTag();
		    }
			// Reads the fragment's patterns field; setAdapter and refreshPatterns build the
			// adapter over that same list.
			WavePatternHolder pattern = patterns.get(position);
			// Collects the markers whose assigned pattern equals this row's pattern; they become
			// the small zone chips on the row.
			Iterator it = map.entrySet().iterator();
			List<WheelMarker> markers = new ArrayList<WheelMarker>();
			while (it.hasNext()) {
				Map.Entry pairs = (Map.Entry) it.next();
				if (pairs.getValue() != null && pattern != null && (pairs.getValue().equals(pattern))) {
					markers.add((WheelMarker) pairs.getKey());
				
				}
			}
			
			if(position == selectedIndex) {
				holder.mainLayout.setBackgroundColor(Color.parseColor("#242A31"));
			} else {
				holder.mainLayout.setBackgroundColor(getResources().getColor(R.color.bg_color));
			}
			
			Collections.sort(markers, new CustomComparator());
			holder.zoneLayout.removeAllViews();
			for (WheelMarker wheelMarker : markers) {
				TextViewBold textView = new TextViewBold(getActivity(), null);
				textView.setGravity(Gravity.CENTER);
				textView.setText(String.valueOf(wheelMarker.getZoneId()));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,10); 
				textView.setBackgroundResource(R.drawable.number_round_back_small); 
				textView.setPadding(0, 0, 0, 5);
				LayoutParams params = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, 10, 0);
				textView.setLayoutParams(params);
				holder.zoneLayout.addView(textView);
			}
			
			/*
			 * Set upper and  bottom line size 
	         */
			if(position == 0){
				holder.upperLine.getLayoutParams().height = 2;
				holder.bottomLine.getLayoutParams().height = 1;
			}else if(position == patterns.size()-1){
				holder.upperLine.getLayoutParams().height = 1;
				holder.bottomLine.getLayoutParams().height = 2;
			}else{
				holder.upperLine.getLayoutParams().height = 1;
				holder.bottomLine.getLayoutParams().height = 1;
			}
			
			holder.pattern.setBasePattern(pattern);
			holder.title.setText(pattern.getTitle());
			// Reset on every bind because rows are recycled and the icon is shown again only
			// below.
			holder.setDefault.setVisibility(View.GONE);
			
			if (isDragable) {
				holder.pattern.setDrawingCacheEnabled(false);
				holder.pattern.setDrawingCacheEnabled(true);
				holder.dragHandle.setVisibility(View.VISIBLE);
				holder.info.setVisibility(View.INVISIBLE);
				holder.checkBox.setVisibility(View.VISIBLE);
				// The checkbox reflects addToDelete, and its listener looks up the pattern at
				// click time.
				holder.checkBox.setChecked(addToDelete.contains(pattern));
				holder.checkBox.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						WavePatternHolder pattern = patterns.get(position);
						if (cb.isChecked()) {
							if(!addToDelete.contains(pattern))
								addToDelete.add(pattern);
						} else {
							addToDelete.remove(pattern);
						}
						
					}
				});
			} else {
				holder.dragHandle.setVisibility(View.GONE);
				holder.info.setVisibility(View.VISIBLE);
				holder.checkBox.setVisibility(View.GONE);
				holder.info.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						editPattern(position);
					}
				});
				// The set-default icon appears only on the selected row and only when that pattern
				// is assigned to at least one zone.
				if(!markers.isEmpty()) {
					if(position == selectedIndex) {
						holder.setDefault.setVisibility(View.VISIBLE);
						holder.setDefault.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								AlertDialog.Builder builder =  new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_DARK);
								builder.setTitle(R.string.set_default_dialog_title);

								// Add the buttons
								builder.setMessage(R.string.set_default_text)
										.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface arg0, int arg1) {
														setDefault();
													}
												})
										.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										});
								builder.setCancelable(false);

								// Create the AlertDialog
								AlertDialog dialog = builder.create();
								dialog.show();
							}
						});
					}
				}
			}
			
		
			
			return row;
		}
		
	}
	
	/**
	 * Copies the markers currently assigned to the pattern, matched by id, into the global list
	 * for the editor and tells it whether the pattern is live on any zone; the result comes back
	 * in onActivityResult.
	 */
	private void editPattern(int index) {
		List<WheelMarker> zones= new ArrayList<WheelMarker>();
		
		Set set = map.entrySet();
		int patternId = patterns.get(index).getId();
		for(Map.Entry entry : (Set<Map.Entry>) set) {
			if (((WavePatternHolder) entry.getValue()).getId() == patternId)
				zones.add(new WheelMarker((WheelMarker) entry.getKey()));
		}
		boolean isCurrentAnimation = false;
		if (zones.size() > 0) {
			AppGlobal.patternZoneMarkers = new ArrayList<WheelMarker>(zones);
			isCurrentAnimation = true;
		} 
		Intent intent = new Intent(getActivity(), NewPattern.class);
		intent.putExtra("Action", NewPattern.ACTION_EDIT);
		intent.putExtra("WavePatternId", patterns.get(index).getId());
		intent.putExtra(NewPattern.IS_CURRENT_ANIMATION, isCurrentAnimation); 
		startActivityForResult(intent, 100);
		
	}
	
	/**
	 * Holds the selected pattern so its index can be found again after removals, e.g. selected row
	 * 3 with row 1 deleted becomes 2, and a deleted selection becomes -1.
	 */
	private void deleteMyPatterns() {
		if(addToDelete.size() > 0) {
			// The selection stays on the chosen pattern when rows above it go.
			WavePatternHolder selected = selectedIndex == -1 ? null : patterns.get(selectedIndex);
			for(WavePatternHolder pattern : addToDelete) {
				patterns.remove(pattern);
				db.deleteWavePattern(pattern);
				adapter.notifyDataSetChanged();
			}
			addToDelete.clear();
			selectedIndex = patterns.indexOf(selected);
			if(patterns.size() == 0) {
				isDragable = false;
				adapter.notifyDataSetChanged();
				setDragOutModeUI();
			}
		} else {
			// Nothing is checked, so nothing is deleted.
			Toast.makeText(getActivity(), "Please select pattern to delete", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Non-null while a set-default send is running; setDefault starts no second run meanwhile.
	 */
	private Timer setDefaultTimer = null;
	private SetDefaultTimerTask setDefaultTimerTask = null;
	/**
	 * 0 from the startUpTheme option or when only old controllers are connected, 1 and 2 from the
	 * two custom theme options.
	 */
	int defaultType = 0;
	/**
	 * Parallel lists: marker i goes with pattern i, and each tick consumes the head of both.
	 */
	List<WheelMarker> defaultMarkers = new ArrayList<WheelMarker>();
	List<WavePatternHolder> defaultPatterns = new ArrayList<WavePatternHolder>();
	/**
	 * Each tick sends one marker's pattern: its palette colors and base name, speed and brightness
	 * become a payload, sent with a header of zone type, 6 and a type byte to the controller at
	 * the marker's device address.
	 */
	private class SetDefaultTimerTask extends TimerTask {

		public void run() {
		  // Both lists empty means every marker has been handled, so the timer stops.
		  if(defaultMarkers.size() == 0 && defaultPatterns.size() == 0){
			  defaultMarkers.clear();
			  defaultPatterns.clear();
			  stopDefaultTimerTask();
			  return;
		  }

			WavePatternHolder patternHolder = defaultPatterns.get(0);
			List<Integer> colors = new ArrayList<>();
			List<PatternColorPalettes> colorPalettes = patternHolder.getColorPalettes();
			for (PatternColorPalettes palettes : colorPalettes) {
				colors.add(palettes.getColor());
			}

			List<Short> animationPayload = new PatternModel().getAnimationPayload(patternHolder.getBaseName(), patternHolder.getSpeed(), patternHolder.getBrightness(), colors);
			MelmeFenController controller = XKGUtil.getController(defaultMarkers.get(0).getDeviceAddress());
			// Without a payload, controller or GATT connection nothing is sent, but the marker is
			// still dropped so the run moves on.
			if (animationPayload != null && controller != null && controller.getGatt() != null) {

				byte type = 0;
				final byte FIRST_TYPE = 0x01;
				final byte SECOND_TYPE = 0x02;
				// Below revision 16 the type byte is the payload length, e.g. 40 entries give 40;
				// otherwise it comes from defaultType.
				if (controller.getFirmwareRevision() < 16) {
					type = (byte) animationPayload.size();
				} else {
					switch (defaultType) {
						case 0:
							// With type 0, a revision whose low four bits are 9 (e.g. 25) skips
							// this marker without sending; e.g. 20 has low bits 4 and is sent.
							byte customAnimType = (byte) (controller.getFirmwareRevision() & (byte) 0xF);
							if (customAnimType == 9) {
								defaultMarkers.remove(0);
								defaultPatterns.remove(0);
								return;
							}
							break;
						case 1:
							type = FIRST_TYPE;
							break;
						case 2:
							type = SECOND_TYPE;
							break;
					}
				}
				ArrayList<Byte> bytes = new ArrayList<Byte>(Arrays.asList(
						(byte)defaultMarkers.get(0).getZoneType(),
						(byte)6,
						type));
				AppGlobal.mBluetoothLeService.setRGBDefaultAnimation(bytes, animationPayload, controller.getGatt());
			}
			defaultMarkers.remove(0);
			defaultPatterns.remove(0);

		}
	}
	
	/**
	 * schedule runs the first tick at once, then every 300 ms measured from the end of the
	 * previous run.
	 */
	private void startDefaultTimerTask() {
		setDefaultTimer = new Timer();
		setDefaultTimerTask = new SetDefaultTimerTask();
		setDefaultTimer.schedule(setDefaultTimerTask, 0, 300); 
	}
	
	/**
	 * Also called from inside the task on the timer thread; nulling the fields lets setDefault
	 * start a new run.
	 */
	private void stopDefaultTimerTask() {
		if(setDefaultTimer != null) {
			setDefaultTimer.cancel();
			setDefaultTimer = null;
			setDefaultTimerTask.cancel();
			setDefaultTimerTask = null;
		}
	}
	
	/**
	 * Collects the assignment of every currently selected zone, then either sends with type 0 at
	 * once when only old controllers are connected or asks the user to choose a type.
	 */
	private void setDefault() {
		if(setDefaultTimer == null && map.size() > 0) {
			defaultMarkers.clear();
			defaultPatterns.clear();
			for(PatternZoneMap.MyMapEntry entry : (Set<PatternZoneMap.MyMapEntry>) map.entrySet()) {
				WheelMarker key = entry.getKey();
				if(selectedZones.contains(key)) {
					defaultMarkers.add(key);
					defaultPatterns.add(entry.getValue());
				}
			}

			if (XKGUtil.isOnlyOldControllerConnected()) {
				defaultType = 0;
				sendSetDefaultSelection();
			} else {
				showSetDefaultDialog();
			}
		}
	}

	/**
	 * Each option's click goes to this fragment's onClick; when only MC-type controllers are
	 * connected the startup option and its divider are hidden.
	 */
	public void showSetDefaultDialog() {
		FragmentActivity context = getActivity();
		if (context == null)
			return;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.setContentView(R.layout.set_default_item_list);
		TextView title = (TextView) dialog.findViewById(R.id.title);
		title.setTextColor(getResources().getColor(android.R.color.holo_blue_light));
		TextView startUpView = (TextView) dialog.findViewById(R.id.startUpTheme);
		TextView customTheme1View = (TextView) dialog.findViewById(R.id.customTheme1);
		TextView customTheme2View = (TextView) dialog.findViewById(R.id.customTheme2);
		if (XKGUtil.isOnlyMcTypeConnected()) {
			startUpView.setVisibility(View.GONE);
			View line = dialog.findViewById(R.id.firstLine);
			startUpView.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		startUpView.setOnClickListener(this);
		customTheme1View.setOnClickListener(this);
		customTheme2View.setOnClickListener(this);
		dialog.show();
	}

	/**
	 * If the fragment is detached nothing starts and the collected lists stay filled; otherwise
	 * the dialog closes and the send timer starts.
	 */
	private void sendSetDefaultSelection() {
		FragmentActivity context = getActivity();
		if (context == null) {
			return;
		}
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		Toast.makeText(context, getResources().getString(R.string.pattern_default_msg), Toast.LENGTH_LONG).show();
		startDefaultTimerTask();
	}
}
