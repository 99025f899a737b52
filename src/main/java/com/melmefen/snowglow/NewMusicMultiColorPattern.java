/*
 * Loads or builds a MusicMultiColorListItemHolder, lets the user edit it in the colour editor
 * view, and writes it to the DB on save. onCreate reads the "Action" extra. Edit loads the row
 * named by the "Id" extra and fills the name, the scale bar and a copy of its palettes. Any other
 * value, or no extra at all, starts a fresh item at scale 0.5. The colour view calls back into
 * setColors and disableSave, so the preview strip and the Save button follow its palette list.
 */
package com.melmefen.snowglow;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.graphics.MusicMultiColorView;
import com.melmefen.snowglow.graphics.NewPatternColorsView;
import com.melmefen.snowglow.helper.MusicMultiColorListItemHolder;
import com.melmefen.snowglow.helper.PatternColorPalettes;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates or edits a music colour palette: its name, its colours and its scale (how far the
 * music level moves the brightness, 0..1). Saving writes the DB and returns result 111.
 */
public class NewMusicMultiColorPattern extends BaseActivity implements View.OnClickListener {

	/**
	 * New adds a DB row on save; Edit updates the row loaded from the "Id" extra.
	 */
	public enum PatternAction {
		New, Edit
	}

	NewPatternColorsView newPatternColorsView;
	MusicMultiColorView multiColorView;
	SeekBar scaleBar;
	EditText title;
	ImageView back;
	TextView save;

	PatternAction action;
	MusicMultiColorListItemHolder item;
	MelmeFenDBAdapter db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_music_multi_color_pattern);

		db = new MelmeFenDBAdapter(this);

		newPatternColorsView = (NewPatternColorsView) findViewById(R.id.newPatternColor);
		multiColorView = (MusicMultiColorView) findViewById(R.id.colorSectors);
		scaleBar = (SeekBar) findViewById(R.id.scaleBar);
		back = (ImageView) findViewById(R.id.back);
		save = (TextView) findViewById(R.id.save);
		title = (EditText) findViewById(R.id.title);
		title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf"));

		back.setOnClickListener(this);
		save.setOnClickListener(this);

		// Hands this activity to the colour view, so the view can call back into setColors and
		// disableSave.
		newPatternColorsView.setMusicInstance(this, NewPatternColorsView.PatternType.MusicPattern);

		action = (PatternAction) getIntent().getSerializableExtra("Action");
		if (action == PatternAction.Edit) {
			// Without an "Id" extra, the lookup uses id 0.
			item = db.getMusicMultiColorListItem(getIntent().getIntExtra("Id", 0));
			title.setText(item.getTitle());
			// A scale of 0..1 maps to progress 0..100. For example, 0.75 shows as 75; the int cast
			// drops any fraction of a percent.
			scaleBar.setProgress((int) (item.getScale() * 100));
			// The view gets a copy of the list, so its changes do not reach the item's own list
			// until save sets it.
			newPatternColorsView.setColorPalettes(new ArrayList<>(item.getColorPalettes()));
		} else {
			// A null or unexpected action is treated as New, so save calls addMusicMultiColorItem.
			action = PatternAction.New;
			item = new MusicMultiColorListItemHolder();
			scaleBar.setProgress(50);
		}
	}

	/**
	 * The preview strip: the colour view calls this when it draws its marker (colours added, moved, loaded), disableSave once the last one is deleted.
	 */
	public void setColors(List<PatternColorPalettes> palettes) {
		// An empty list gives an empty array, which clears the strip.
		int[] colors = new int[palettes.size()];
		for (int i = 0; i < colors.length; i++)
			colors[i] = palettes.get(i).getColor();
		multiColorView.setColors(colors);
	}

	public void disableSave() {
		save.setEnabled(false);
		save.setAlpha(0.3f);
		// Redraws the strip from the colours that remain, so it matches the list after a deletion.
		setColors(newPatternColorsView.getColorPalettes());
	}

	public void enableSave() {
		save.setEnabled(true);
		save.setAlpha(1f);
	}

	/**
	 * A blank name or a palette without colours keeps the screen open with a toast.
	 */
	private void savePattern() {
		// The name is trimmed, so one made only of spaces counts as blank, and the trimmed form is
		// what gets stored.
		String name = title.getText().toString().trim();
		if (name.isEmpty()) {
			Toast.makeText(this, "Please enter pattern name", Toast.LENGTH_SHORT).show();
			return;
		}
		List<PatternColorPalettes> palettes = newPatternColorsView.getColorPalettes();
		if (palettes == null || palettes.isEmpty()) {
			Toast.makeText(this, "Please add a color", Toast.LENGTH_SHORT).show();
			return;
		}
		// Every palette is tagged with the type "Music" before the item is written.
		for (PatternColorPalettes palette : palettes)
			palette.setPaletteType("Music");
		item.setTitle(name);
		// For example, progress 75 stores a scale of 0.75.
		item.setScale(scaleBar.getProgress() / 100f);
		item.setColorPalettes(palettes);
		if (action == PatternAction.Edit)
			db.updateMusicMultiColorItem(item);
		else
			db.addMusicMultiColorItem(item);
		// The opener gets result code 111 only after a successful save; back leaves the default
		// result.
		setResult(111);
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.save:
				savePattern();
				break;
			default:
				break;
		}
	}
}
