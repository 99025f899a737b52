/*
 * Shows the shared playlist in Music.playList and lets the user pick, reorder and delete songs;
 * the list is reloaded from the database on every resume. A normal tap returns result code 101
 * with the tapped position under SongListIndex, then closes. The edit button or a long press
 * switches to an edit mode: rows show checkboxes and drag handles, close deletes the checked
 * songs, and the add row deletes all songs. Drops and deletions change Music.playList through the
 * adapter and move Music.index so it still points at the playing song. playingSongId marks the
 * highlighted row and comes from the launching intent, a local broadcast, the first song or the
 * state after a deletion.
 */
package com.melmefen.snowglow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.mobeta.android.dslv.DragSortListView;
import com.melmefen.snowglow.helper.SongDetail;
import com.melmefen.snowglow.tabs.Music;
import com.melmefen.snowglow.util.BitmapHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that owns the list UI, the edit-mode flag and the receiver, and acts as click listener
 * for the close, edit and add controls.
 */
public class PlayList extends BaseActivity implements View.OnClickListener {

    /**
     * Rows chosen for deletion. Checkbox clicks add and remove entries and deleteAllSongs adds
     * every playlist entry; deleteSongs consumes the list and then swaps in an empty one.
     */
    List<SongDetail> itemsToDelete = new ArrayList<>();
    ListView listView;
    TextView close, edit, add;
    ImageView addImg;
    LinearLayout addSong;
    SongListAdapter adapter;
    DragSortListView lv;
    MelmeFenDBAdapter db;
    /**
     * Song id of the highlighted row, matched against getSongId() in getView. -1 means no song is
     * marked yet, which lets setAdapter choose the first song.
     */
    long playingSongId = -1;
    /**
     * Edit-mode flag. When true, rows show checkboxes and drag handles and dragging is enabled.
     * Close then deletes the checked songs and the add row deletes all songs.
     */
    boolean isDragable = false;
    /**
     * Action name used both by the intent filter and by the switch in the receiver, so a sender
     * must use exactly this string.
     */
    private final String PLAYLIST_RECEIVER = "PlayListBroadCastReciever";
    private BroadcastReceiver broadcastReceiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            final String action = intent.getAction();
            if (action == null)
                return;
            switch (action){
                case PLAYLIST_RECEIVER:
                    // The sender puts the playing song id under "Id". A missing extra yields -1
                    // and the broadcast is ignored.
                    long id = intent.getLongExtra("Id", -1);
                    if (id == -1)
                        return;
                    playingSongId = id;
                    // Redraws the rows so the highlight and play icon move to the new song.
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_list);

        // Registered with the local manager here and unregistered in unregisterAndQuit and onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, makeIntentFilter());
        db = new MelmeFenDBAdapter(this);
        Intent intent = getIntent();
        // The caller may pass the playing song id as "SongListId". Without it the field stays -1
        // until setAdapter picks a default.
        playingSongId = intent.getLongExtra("SongListId", -1);
        listView = (ListView)findViewById(R.id.listView);
        // The view with id listView in play_list must be a DragSortListView or this cast throws;
        // both fields then refer to the same view.
        lv = (DragSortListView) listView;
        lv.setDropListener(onDrop);
        addSong = (LinearLayout) findViewById(R.id.addSongLayout);
        addSong.setOnClickListener(this);
        close = (TextView) findViewById(R.id.close);
        close.setOnClickListener(this);
        edit = (TextView) findViewById(R.id.edit);
        edit.setOnClickListener(this);
        add = (TextView) findViewById(R.id.addNewSong);
        addImg = (ImageView) findViewById(R.id.add_img);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position equals the index in Music.playList because the adapter is backed by
                // that list.
                setResult(101, new Intent(PlayList.this, Music.class).putExtra("SongListIndex", i));
                unregisterAndQuit();
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Long-press toggles edit mode exactly like the edit button. Returning true
                // consumes the long click so no item click follows.
                isDragable = !isDragable;
                if (isDragable){
                    close.setText(getResources().getString(R.string.delete));
                    edit.setText(getResources().getString(R.string.done));
                    addImg.setImageResource(R.drawable.delete);
                    addImg.setColorFilter(Color.RED);
                    add.setText(getResources().getString(R.string.delete_all_songs));
                } else {
                    close.setText(getResources().getString(R.string.close));
                    edit.setText(getResources().getString(R.string.edit));
                    addImg.setImageResource(R.drawable.add);
                    addImg.setColorFilter(Color.WHITE);
                    add.setText(getResources().getString(R.string.add_new_song));
                }
                lv.setDragEnabled(isDragable);
                adapter.notifyDataSetChanged();
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilding here means songs added in SelectSong appear when this activity resumes after
        // SelectSong finishes.
        setAdapter();
    }

    private IntentFilter makeIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PLAYLIST_RECEIVER);
        return intentFilter;
    }

    private DragSortListView.DropListener onDrop =
            new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    // Removing and re-inserting moves the row. Because the adapter wraps
                    // Music.playList, the shared list is reordered too: [A, B, C] with drop(0, 2)
                    // becomes [B, C, A].
                    SongDetail item = adapter.getItem(from);

                    adapter.remove(item);
                    adapter.insert(item, to);

                    // Keep Music.index pointing at the playing song after reordering
                    if (playingSongId != -1) {
                        // The loop does not stop at the first match, so if two entries share the
                        // song id, the last one sets Music.index. Example: [A, B, C] playing B,
                        // drop(1, 2) gives [A, C, B] and Music.index becomes 2.
                        int index = 0;
                        for (SongDetail detail : Music.playList) {
                            if (detail.getSongId() == playingSongId)
                                Music.index = index;

                            index++;
                        }
                    }
                }
            };

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode and restores the normal labels, icon and color without
        // closing. Only a press outside edit mode finishes the activity.
        if (isDragable) {
            isDragable = false;
            lv.setDragEnabled(false);
            adapter.notifyDataSetChanged();
            close.setText(getResources().getString(R.string.close));
            edit.setText(getResources().getString(R.string.edit));
            addImg.setImageResource(R.drawable.add);
            addImg.setColorFilter(Color.WHITE);
            add.setText(getResources().getString(R.string.add_new_song));
            return;
        } else {
            unregisterAndQuit();
        }
    }

    @Override
    protected void onDestroy() {
        // This also runs after unregisterAndQuit has already unregistered; LocalBroadcastManager
        // simply returns for a receiver it no longer holds.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    private void setAdapter(){
        // A fresh database read replaces the shared list, and the new adapter wraps that same list
        // object, so adapter edits change Music.playList directly.
        Music.playList = db.getPlayList();
        adapter = new SongListAdapter(Music.playList);
        // If no song is marked and the list is not empty, the first song is highlighted and result
        // 101 with index 0 is set in advance. Music then gets that index even when the user leaves
        // with back or close.
        if (playingSongId == -1) {
            if (Music.playList.size() > 0) {
                playingSongId = Music.playList.get(0).getSongId();
                setResult(101, new Intent(this, Music.class).putExtra("SongListIndex", 0));
            }
        }
        listView.setAdapter(adapter);
    }

    /**
     * ArrayAdapter over Music.playList that binds each SongDetail to a list_layout row, reading
     * playingSongId and isDragable from the activity.
     */
    public class SongListAdapter extends ArrayAdapter<SongDetail>{

        Typeface tf;

        public SongListAdapter(List<SongDetail> data) {
            super(PlayList.this, R.layout.list_layout, R.id.title, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // ArrayAdapter inflates list_layout when convertView is null and fills R.id.title. A
            // view other than convertView is a fresh row, so its holder must be built and stored
            // as its tag.
            View listItem = super.getView(position, convertView, parent);
            if (listItem != convertView){
                if (listItem != null) {
                    ViewHolder holder = new ViewHolder();
                    TextView title = (TextView) listItem.findViewById(R.id.title);
                    TextView artist = (TextView) listItem.findViewById(R.id.singer);
                    TextView albumName = (TextView) listItem.findViewById(R.id.album_name);
                    ImageView icon = (ImageView) listItem.findViewById(R.id.img);
                    ImageView dragHandle = (ImageView) listItem.findViewById(R.id.drag_handle);
                    ImageView play = (ImageView) listItem.findViewById(R.id.play);
                    CheckBox chb = (CheckBox)listItem.findViewById(R.id.checkBox);
                    RelativeLayout detail = (RelativeLayout) listItem.findViewById(R.id.detail);
                    View upperLine = listItem.findViewById(R.id.upperLine);
                    View bottomLine = listItem.findViewById(R.id.bottomLine);
                    holder.mainLayout = (FrameLayout) listItem.findViewById(R.id.mainLayout);

                    holder.title = title;
                    holder.artist = artist;
                    holder.albumName = albumName;
                    holder.icon = icon;
                    holder.checkBox = chb;
                    holder.dragHandle = dragHandle;
                    holder.play = play;
                    holder.detail = detail;
                    holder.upperLine = upperLine;
                    holder.bottomLine = bottomLine;

                    listItem.setTag(holder);
                }
            }

            // Reused rows already carry the holder stored when they were first inflated.
            ViewHolder holder = (ViewHolder)listItem.getTag();

            SongDetail popular = getItem(position);

            // The highlight and play icon follow playingSongId; in edit mode the play icon is
            // hidden again further down.
            if (playingSongId == popular.getSongId()) {
                holder.mainLayout.setBackgroundResource(R.drawable.music_list_back);
                holder.play.setVisibility(View.VISIBLE);
            }
            else{
                holder.mainLayout.setBackgroundResource(R.drawable.music_list_trans_back);
                holder.play.setVisibility(View.INVISIBLE);
            }

            // Divider heights in pixels: the first row gets a 2 px top line, the last row a 2 px
            // bottom line, and other rows 1 px each. Three rows give 2/1, 1/1, 1/2. With a single
            // row the position 0 branch wins, so its bottom line stays 1 px.
            if (position == 0) {
                holder.upperLine.getLayoutParams().height = 2;
                holder.bottomLine.getLayoutParams().height = 1;
            }
            else if (position == Music.playList.size() - 1){
                holder.upperLine.getLayoutParams().height = 1;
                holder.bottomLine.getLayoutParams().height = 2;
            }
            else{
                holder.upperLine.getLayoutParams().height = 1;
                holder.bottomLine.getLayoutParams().height = 1;
            }

            holder.title.setText(popular.getTitle());
            holder.artist.setText(popular.getArtist());
            holder.albumName.setText(popular.getAlbumName());

            // Rows without an icon path get the default image. Otherwise the file is decoded on
            // every bind with a 100 by 100 target size.
            if (popular.getIconPath() == null){
                holder.icon.setImageResource(R.drawable.default_audio);
            }
            else{
                holder.icon.setImageBitmap(BitmapHandler.decodeSampledBitmapFromFile(popular.getIconPath(), 100, 100));
            }

            if (isDragable){
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.dragHandle.setVisibility(View.VISIBLE);
                holder.play.setVisibility(View.GONE);
                // The checked state lives on the SongDetail, so a recycled row shows the state of
                // the item it now holds, not of its previous one.
                holder.checkBox.setChecked(popular.isChecked());
                // The tag points the listener at the current item, because the same checkbox is
                // rebound to other songs as rows are recycled.
                holder.checkBox.setTag(popular);
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckBox cb = (CheckBox)view;
                        SongDetail songDetail = (SongDetail) cb.getTag();
                        songDetail.setChecked(cb.isChecked());
                        // Keeps itemsToDelete in step with the checkbox; remove relies on
                        // SongDetail equality to find the entry.
                        if (cb.isChecked()) {
                            itemsToDelete.add(songDetail);
                        }
                        else {
                            itemsToDelete.remove(songDetail);
                        }
                    }
                });
            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.dragHandle.setVisibility(View.GONE);
            }

            return  listItem;
        }
    }

    /**
     * Caches a row's child views so getView looks them up only when the row is first inflated.
     */
    private class ViewHolder {
        public TextView title;
        public TextView artist;
        public TextView albumName;
        public ImageView dragHandle;
        public ImageView icon;
        public ImageView play;
        public CheckBox checkBox;
        FrameLayout mainLayout;
        RelativeLayout detail;
        View upperLine, bottomLine;
    }

    private void deleteSongs(){
        // With nothing selected, a toast is shown and edit mode stays on.
        if (itemsToDelete.size() == 0) {
            Toast.makeText(this, "Please select song to delete", Toast.LENGTH_SHORT).show();
            return;
        }

        // Local variable that shadows the field. It holds the database row id from getId(), not
        // the song id, and 0 stands for no playing song.
        long playingSongId = 0;
        // Music.index is clamped first so the lookup cannot read past the end of the list.
        if (Music.index != -1 && Music.playList.size() != 0) {
            if (Music.index >= Music.playList.size())
                Music.index = Music.playList.size() - 1;

            playingSongId = Music.playList.get(Music.index).getId();
        }

        boolean trackChanged = false;

        // Each selected row is deleted from the database and removed from the adapter, which also
        // removes it from Music.playList. Iterating itemsToDelete rather than the playlist avoids
        // changing the list being iterated.
        for (SongDetail item : itemsToDelete){
            if (item.getId() == playingSongId){
                trackChanged = true;
            }
            db.deleteSong(item.getId());
            adapter.remove(item);
        }

        // An emptied playlist resets the index, tells the player to stop and returns -1 as the
        // selected index.
        if (Music.playList.size() == 0) {
            Music.index = -1;
            LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(new Intent("MusicBroadcast").putExtra("BroadcastAction", "StopTrack"));
            setResult(101, new Intent(this, Music.class).putExtra("SongListIndex", -1));
        }
        else {
            // The playing row was deleted, so the index stays put, clamped to the new end, and the
            // player is told to change track. From [A, B, C, D] playing C at 2, deleting C leaves
            // [A, B, D] and index 2 picks D. Deleting C and D leaves [A, B] and the index becomes
            // 1.
            if (trackChanged) {
                if (Music.index >= Music.playList.size())
                    Music.index = Music.playList.size() - 1;

                LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(new Intent("MusicBroadcast").putExtra("BroadcastAction", "ChangeTrack"));
            } else {
                // The playing row survived, so its new position is found by row id. From [A, B, C,
                // D] playing C at 2, deleting A and B leaves [C, D] and the index becomes 0.
                for (int j = 0; j < Music.playList.size(); j++) {
                    if (playingSongId != 0 && Music.playList.get(j).getId() == playingSongId)
                        Music.index = j;
                }
                if (Music.index >= Music.playList.size())
                    Music.index = Music.playList.size() - 1;
            }
        }

        // The highlight follows the song now at Music.index and is stored in the field, not the
        // local shadow.
        if (Music.index != -1)
            this.playingSongId = Music.playList.get(Music.index).getSongId();

        // Leaves edit mode the same way the edit button does, and starts a fresh deletion list.
        isDragable = false;
        close.setText(getResources().getString(R.string.close));
        edit.setText(getResources().getString(R.string.edit));
        addImg.setImageResource(R.drawable.add);
        addImg.setColorFilter(Color.WHITE);
        add.setText(getResources().getString(R.string.add_new_song));
        lv.setDragEnabled(false);
        itemsToDelete = new ArrayList<>();
        adapter.notifyDataSetChanged();
    }

    private void deleteAllSongs(){
        // Copies a reference to every playlist entry. With an empty playlist nothing is deleted
        // and edit mode stays on.
        itemsToDelete.addAll(Music.playList);

        if (itemsToDelete.size() > 0)
            deleteSongs();
    }

    @Override
    public void onClick(View view) {
        // Close and the add row change meaning with isDragable. In edit mode they delete the
        // checked songs or all songs; otherwise they finish or open SelectSong.
        switch (view.getId()){
            case R.id.close:
                if (isDragable)
                    deleteSongs();
                else
                    unregisterAndQuit();
                break;
            case R.id.addSongLayout:
                if (isDragable)
                    deleteAllSongs();
                else {
                    Intent intent = new Intent(this, SelectSong.class);
                    startActivity(intent);
                }
                break;
            case R.id.edit:
                // Same toggle as the long-press handler in onCreate. The labels set here must
                // match those restored in onBackPressed and deleteSongs.
                isDragable = !isDragable;
                if (isDragable){
                    close.setText(getResources().getString(R.string.delete));
                    edit.setText(getResources().getString(R.string.done));
                    addImg.setImageResource(R.drawable.delete);
                    addImg.setColorFilter(Color.RED);
                    add.setText(getResources().getString(R.string.delete_all_songs));
                } else {
                    close.setText(getResources().getString(R.string.close));
                    edit.setText(getResources().getString(R.string.edit));
                    addImg.setImageResource(R.drawable.add);
                    addImg.setColorFilter(Color.WHITE);
                    add.setText(getResources().getString(R.string.add_new_song));
                }
                lv.setDragEnabled(isDragable);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Any exception from unregistering is ignored, and the finally block still calls finish.
     */
    private void unregisterAndQuit() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {

        } finally {
            finish();
        }
    }
}
