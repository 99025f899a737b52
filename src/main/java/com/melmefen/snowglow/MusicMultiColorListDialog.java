/*
 * Shows the stored multi-color patterns in a draggable list inside a frameless dialog, for the
 * music or the motion pattern as set by the MULTI_COLOR_LIST_TYPE argument. Tapping a row copies
 * it into the matching AppGlobal pattern and announces the change by local broadcast, and a quick
 * second tap on the same row also closes the dialog. A long press enters an edit mode where the
 * top-bar buttons become Done and Delete, and rows can be reordered or checked for deletion.
 * NewMusicMultiColorPattern creates and edits patterns, and the list is reloaded from the database
 * when it returns.
 */
package com.melmefen.snowglow;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.mobeta.android.dslv.DragSortListView;
import com.melmefen.snowglow.graphics.MusicMultiColorView;
import com.melmefen.snowglow.helper.MusicMultiColorListItemHolder;
import com.melmefen.snowglow.helper.PatternColorPalettes;

import java.util.ArrayList;
import java.util.List;

public class MusicMultiColorListDialog extends DialogFragment implements View.OnClickListener{
	public static final String MULTI_COLOR_LIST_TYPE = "MultiColorListType";
	public static final String MUSIC = "Music";
	public static final String MOTION = "Motion";
	/**
	 * Either MUSIC or MOTION, read from the arguments. It decides which global pattern is matched
	 * at start and which one sendResult overwrites.
	 */
	String multiColorListType;
	
	List<MusicMultiColorListItemHolder> colorListItems;
	LayoutInflater mInflater;
	MusicMultiColorListAdapter adapter;
	/**
	 * Position of the highlighted row in colorListItems, or -1 when none; getView compares each
	 * position against it.
	 */
	int selectedIndex = -1;
	
	ListView multiColorList;
	DragSortListView dragSortListView;
	/**
	 * True while in edit mode. Rows then show a drag handle and a checkbox instead of the info
	 * button, and the top bar reads Done/Delete.
	 */
	boolean isDragable = false;
	/**
	 * Holds rows checked for deletion as items rather than positions, so reordering keeps the
	 * marks.
	 */
	List<MusicMultiColorListItemHolder> addToDelete;
	MelmeFenDBAdapter db;
	/**
	 * Time of the previous tap in ms. It starts at 0, so the first tap always counts as a single
	 * tap.
	 */
	long firstTapTime;
	long lastTapTime;
	LinearLayout addLayout;
	TextView addNew;
	TextView close;
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener(){
		@Override
		public void drop(int from, int to) {			
			// Moves the item within the adapter by removing it and reinserting it at the target
			// slot. For example, dragging row 1 to 4 while row 3 is highlighted leaves the
			// highlight on row 2.
			MusicMultiColorListItemHolder item = adapter.getItem(from);
			adapter.remove(item);
			adapter.insert(item, to);
			// A dragged selected row keeps the highlight. Rows between the two end positions shift
			// by one toward the slot the dragged row left.
			if (selectedIndex == from)
				selectedIndex = to;
			else if (from < selectedIndex && selectedIndex <= to)
				selectedIndex--;
			else if (to <= selectedIndex && selectedIndex < from)
				selectedIndex++;
		}
	};
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless Holo light style without an action bar, so the layout supplies its own top
        // bar.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.music_multi_color_list_fragment, container, false);
        // The arguments must carry MULTI_COLOR_LIST_TYPE, because later calls invoke equals on
        // this value.
        multiColorListType = getArguments().getString(MULTI_COLOR_LIST_TYPE);
        db = new MelmeFenDBAdapter(getActivity());
        colorListItems =  new ArrayList<MusicMultiColorListItemHolder>();
        colorListItems = db.getMusicMultiColorList();
        if (colorListItems.size() > 0){
	        if (multiColorListType.equals(MUSIC)){
	        	// indexOf gives -1 when the global pattern is not in the list, so no row is
	        	// highlighted. An empty list also leaves the highlight at -1.
	        	selectedIndex = colorListItems.indexOf(AppGlobal.musicMultiColorPattern);
	        }else{
	        	selectedIndex = colorListItems.indexOf(AppGlobal.motionMultiColorPattern);
	        }
        }
        
        multiColorList = (ListView) v.findViewById(R.id.multiColorList);
        addNew = (TextView) v.findViewById(R.id.add_new);
        close = (TextView) v.findViewById(R.id.close);
       
        // The top-bar labels depend on isDragable, so they are set only after both TextViews are
        // found.
        setTopBar();
        mInflater = LayoutInflater.from(getActivity());
        addToDelete = new ArrayList<MusicMultiColorListItemHolder>();
        
        // The layout's list is a DragSortListView. Dragging stays off until a long press turns
        // edit mode on.
        dragSortListView = (DragSortListView) multiColorList;
        dragSortListView.setDropListener(onDrop);
        // mInflater is set before the adapter is bound because getView inflates rows with it.
        setAdapter();
        
		addNew.setOnClickListener(this);
		close.setOnClickListener(this);
		
		multiColorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				detectTap(position);
			}
		});
		
		multiColorList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press on any row enters edit mode, and returning true keeps it from also
				// firing a click. The redraw makes every row switch to its edit controls.
				dragSortListView.setDragEnabled(isDragable = true);
				setTopBar();
				adapter.notifyDataSetChanged();
				return true;
			}
		});
        
        return v;
    }

	private void setAdapter() {
		colorListItems = db.getMusicMultiColorList();
		// The adapter is built after the reload because its getCount and getView read the
		// colorListItems field directly.
		adapter = new MusicMultiColorListAdapter();
		multiColorList.setAdapter(adapter);
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 comes from the new-pattern screen. On result code 111 the highlight moves
		// down one row before the reload, for example from 2 to 3, or from -1 to 0.
		if (requestCode == 100 && resultCode == 111){
			selectedIndex = selectedIndex + 1;
			setAdapter();
		}else if (requestCode == 101 && resultCode == 111){
			setAdapter();
			if (selectedIndex >= 0)
				sendResult(selectedIndex);
		}
	}

	private void sendResult(int position) {
		if (multiColorListType.equals(MUSIC)){
			// Stores a new holder built from the chosen row, then notifies listeners. Music
			// listeners get a MusicBroadcast with a ChangeMultiColor action extra, and motion
			// listeners get a MultiColorChange broadcast.
			AppGlobal.musicMultiColorPattern = new MusicMultiColorListItemHolder(colorListItems.get(position));
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("MusicBroadcast").putExtra("BroadcastAction", "ChangeMultiColor"));
		}else{
			AppGlobal.motionMultiColorPattern = new MusicMultiColorListItemHolder(colorListItems.get(position));
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("MultiColorChange"));
		}
		
	}

	private void addNew() {
		// Opens the editor in New mode; its result returns to onActivityResult as request 100.
		startActivityForResult(new Intent(getActivity(), NewMusicMultiColorPattern.class).putExtra("Action", NewMusicMultiColorPattern.PatternAction.New), 100);
	}
	
	private void editPattern(int pos) {
		// Opens the editor in Edit mode for the row's database id; its result returns as request
		// 101.
		startActivityForResult(new Intent(getActivity(), NewMusicMultiColorPattern.class).putExtra("Action", NewMusicMultiColorPattern.PatternAction.Edit).putExtra("Id", colorListItems.get(pos).getId()), 101);
	}
	
	/**
	 * Row of the previous tap, so a double tap must hit the same row twice.
	 */
	int lastTapPosition = -1;
	// A second tap on the same item within 350 ms confirms the choice and closes the dialog
	private void detectTap(int position){
		// Example with taps at 1000 ms and 1200 ms on row 2. The first comes 1000 ms after
		// firstTapTime 0, so it highlights row 2 and sends it. The second comes 200 ms later on
		// the same row, so it sends again and closes the dialog. A fast second tap on a different
		// row only becomes the new previous tap.
		lastTapTime = System.currentTimeMillis();
		if (lastTapTime - firstTapTime < 350){
			if (lastTapPosition == position){
				sendResult(position);
				dismiss();
			}
		}else{
			selectedIndex = position;
			adapter.notifyDataSetChanged();
			sendResult(position);
		}
		
		// Whichever branch ran, the current tap becomes the reference for the next one.
		firstTapTime = lastTapTime;
		lastTapTime = 0;
		lastTapPosition = position;
		
	}
	
	private class MusicMultiColorListAdapter extends ArrayAdapter<MusicMultiColorListItemHolder> {

		public MusicMultiColorListAdapter() {
			// Backed by colorListItems with R.id.title as the text view, although getView fills
			// every view itself.
			super(getActivity(), R.layout.music_multi_color_list_layout, R.id.title, colorListItems);
		}
		
		@Override
		public int getCount() {
			// Counts from the field, which setAdapter and deleteMyPatterns change.
			return colorListItems.size();
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ListHolder holder;
			// Recycled rows carry their ListHolder as a tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				holder = new ListHolder();
				convertView = mInflater.inflate(R.layout.music_multi_color_list_layout, parent, false);
				
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.dragHandle = (ImageView) convertView.findViewById(R.id.drag_handle);
				holder.info = (ImageView) convertView.findViewById(R.id.info);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
				holder.colorView = (MusicMultiColorView) convertView.findViewById(R.id.colorSectors);
				holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.mainLayout);
				
				convertView.setTag(holder);
			}else{
				holder = (ListHolder) convertView.getTag();
			}
			
			// Each bound row sets both its background and its color-strip height, so a recycled
			// row never keeps a previous highlight.
			if (position == selectedIndex){
				holder.mainLayout.setBackgroundColor(Color.parseColor("#595E63"));
				holder.colorView.getLayoutParams().height = (int) MusicMultiColorListDialog.this.getResources().getDimension(R.dimen.music_multi_color_view_height_selected);
			}else{
				holder.mainLayout.setBackgroundColor(Color.parseColor("#30363C"));
				holder.colorView.getLayoutParams().height = (int) MusicMultiColorListDialog.this.getResources().getDimension(R.dimen.music_multi_color_view_height);
			}
			
			MusicMultiColorListItemHolder item = colorListItems.get(position);
			if (isDragable){
				holder.dragHandle.setVisibility(View.VISIBLE);
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.info.setVisibility(View.GONE);
				// The checked state comes from addToDelete rather than the recycled view, so marks
				// survive scrolling and drags.
				holder.checkBox.setChecked(addToDelete.contains(item));
				
				// Listeners are replaced on each bind so the captured position matches the row now
				// shown.
				holder.checkBox.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						CheckBox checkBox = (CheckBox) v;
						MusicMultiColorListItemHolder listItem = colorListItems.get(position);
						
						if (checkBox.isChecked()){
							if (!addToDelete.contains(listItem))
								addToDelete.add(listItem);
						}else{
							addToDelete.remove(listItem);
						}
					}
				});
			}else{
				holder.dragHandle.setVisibility(View.GONE);
				holder.checkBox.setVisibility(View.GONE);
				holder.info.setVisibility(View.VISIBLE);
				
				holder.info.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						editPattern(position);
					}
				});
			}
			
			holder.title.setText(item.getTitle());
			// Copies the palette colors, in list order, into an int array for the color strip.
			int[] colorsArray = new int[item.getColorPalettes().size()];
			int count = 0;
			for (PatternColorPalettes patternColors : item.getColorPalettes()){
				colorsArray[count] = patternColors.getColor();
				count++;
			}
			holder.colorView.setColors(colorsArray);
			
			return convertView;
		}
	}
	
	private class ListHolder{
		TextView title;
		ImageView dragHandle;
		ImageView info;
		CheckBox checkBox;
		MusicMultiColorView colorView;
		LinearLayout mainLayout;
	}
	
	private void setTopBar(){
		// In edit mode the New button reads Done and Close becomes a red Delete; onClick branches
		// on isDragable the same way.
		if (isDragable){
			addNew.setTextColor(Color.WHITE);
			addNew.setText(getResources().getString(R.string.done));
			
			close.setTextColor(Color.RED);
			close.setText(getResources().getString(R.string.delete));
		}else{
			addNew.setTextColor(Color.WHITE);
			addNew.setText(getResources().getString(R.string.new_));
			
			close.setTextColor(Color.WHITE);
			close.setText(getResources().getString(R.string.close));
		}
	}

	private void deleteMyPatterns() {
		// With nothing checked, only a toast is shown. If every row is checked, isDeleteAll shows
		// a notice and nothing is deleted, so one pattern stays.
		if (addToDelete.size() > 0){
			if (isDeleteAll()){
				return;
			}
			
			// Remembers the highlighted item before removals shift the positions.
			MusicMultiColorListItemHolder deletrSelectedItem = selectedIndex >= 0 ? colorListItems.get(selectedIndex) : null;
			boolean isSelectedItemDeleted = false;
			
			for (MusicMultiColorListItemHolder delitem : addToDelete){
				db.deleteMusicMultiColorItem(delitem);
				// Each checked item is deleted from the database and the list. The highlighted
				// item counts as deleted when indexOf finds it at the same position as a checked
				// item.
				if (deletrSelectedItem != null && colorListItems.indexOf(delitem) == colorListItems.indexOf(deletrSelectedItem))
					isSelectedItemDeleted = true;
				
				colorListItems.remove(delitem);
			}
			
			addToDelete.clear();
			// If the highlighted item was removed, row 0 becomes the highlight and detectTap sends
			// it. Otherwise the old item is found at its new position, so a highlight on row 3
			// moves to row 1 after rows 0 and 1 are deleted.
			if (isSelectedItemDeleted){
				selectedIndex = 0;
				detectTap(0);
			}else{
				selectedIndex = colorListItems.indexOf(deletrSelectedItem);
			}
			adapter.notifyDataSetChanged();
		}else{
			Toast.makeText(getActivity(), "Please select item to delete", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	private boolean isDeleteAll() {
		// Compares the number of checked items with the row count.
		if (addToDelete.size() == adapter.getCount()){
			new AlertDialog.Builder(getContext()).setCancelable(false).setTitle(R.string.music_multi_color_delete_theme_dialog_title)
			.setMessage(R.string.music_multi_color_delete_theme_dialog_content).setPositiveButton(R.string.got_it, new DialogInterface.OnClickListener() {
						
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
			}).show();

			return true;
		}
		
		return false;
	}

	private void done() {
		if (isDragable){
			dragSortListView.setDragEnabled(isDragable = false);
			setTopBar();
			adapter.notifyDataSetChanged();
		}else{
			dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Each top-bar button has two roles chosen by isDragable: add_new is New or Done, and
		// close is Close or Delete.
		switch (v.getId()) {
		case R.id.add_new:
			// Leaving edit mode disables dragging, restores the labels and redraws the rows
			// without edit controls.
			if (isDragable){
				dragSortListView.setDragEnabled(isDragable = false);
				setTopBar();
				adapter.notifyDataSetChanged();	
			}else{
				addNew();
			}
			break;
			
		case R.id.close:
			if (isDragable){
				deleteMyPatterns();
			}else{
				dismiss();
			}
			break;
		}
	}
}
