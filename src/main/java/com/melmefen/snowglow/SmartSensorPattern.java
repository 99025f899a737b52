/*
 * Fills the editor from a copy of AppGlobal.smartSensorPatternHolder: name, base pattern, speed,
 * brightness and palettes. setPattern and setColors keep the preview views and the copy in step as
 * the base pattern and colours change. Save writes the bar values and the palettes into the copy,
 * puts the copy in the global holder and returns RESULT_OK with the pattern id. Back finishes
 * without touching the holder, so the caller gets the default result.
 */
package com.melmefen.snowglow;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melmefen.snowglow.adapters.BasicPatternListAdapter;
import com.melmefen.snowglow.graphics.MusicMultiColorView;
import com.melmefen.snowglow.graphics.MyPatternView;
import com.melmefen.snowglow.graphics.NewPatternColorsView;
import com.melmefen.snowglow.helper.BasePatternUI;
import com.melmefen.snowglow.helper.PatternColorPalettes;
import com.melmefen.snowglow.helper.WavePatternHolder;
import com.melmefen.snowglow.util.BasicPattern;
import com.melmefen.snowglow.util.ListUtil;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the smart-sensor pattern of one zone, on the pattern editor's screen. The pattern comes
 * in and goes back through AppGlobal.smartSensorPatternHolder (EditDeviceInfo saves it to the DB
 * and the controller); the edits are made on a copy that replaces the holder only on save.
 */
public class SmartSensorPattern extends BaseActivity implements View.OnClickListener {

	NewPatternColorsView newPatternColorsView;
	MyPatternView myPatternView;
	MusicMultiColorView multiColorView;
	SeekBar speedBar, brightnessBar;
	ListView basicPatternList;
	EditText title;
	ImageView back;
	TextView save;
	BasicPatternListAdapter adapter;

	WavePatternHolder pattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the new-pattern layout; that layout's input clear icon is hidden here.
		setContentView(R.layout.new_pattern);

		newPatternColorsView = (NewPatternColorsView) findViewById(R.id.newPatternColor);
		myPatternView = (MyPatternView) findViewById(R.id.myPattern);
		multiColorView = (MusicMultiColorView) findViewById(R.id.colorSectors);
		speedBar = (SeekBar) findViewById(R.id.speedBar);
		brightnessBar = (SeekBar) findViewById(R.id.brightnessBar);
		basicPatternList = (ListView) findViewById(R.id.basicPatternListView);
		back = (ImageView) findViewById(R.id.back);
		save = (TextView) findViewById(R.id.save);
		title = (EditText) findViewById(R.id.title);
		title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf"));
		findViewById(R.id.ivInputClear).setVisibility(View.GONE);

		back.setOnClickListener(this);
		save.setOnClickListener(this);

		// The adapter is built for the smart-sensor sender type.
		adapter = new BasicPatternListAdapter(this, NewPatternColorsView.SenderType.SmartSensor);
		basicPatternList.setAdapter(adapter);
		ListUtil.setListViewHeightBasedOnChildren(basicPatternList);

		newPatternColorsView.setSmartSensorInstance(this);

		// EditDeviceInfo sets the holder before it opens this screen; "WavePatternId" names the
		// same pattern.
		WavePatternHolder source = AppGlobal.smartSensorPatternHolder;
		// With no holder there is nothing to edit, so the screen closes. The return keeps onCreate
		// from going on with a null pattern.
		if (source == null) {
			finish();
			return;
		}
		pattern = new WavePatternHolder(source);
		title.setText(pattern.getTitle());
		// Finds where the pattern's base name sits in BasicPattern.basePatternUIs, comparing
		// without case. For example, a match at the third entry stops the loop with index 2.
		int index = 0;
		for (BasePatternUI basePatternUI : BasicPattern.basePatternUIs) {
			if (basePatternUI.getBaseName().equalsIgnoreCase(pattern.getBaseName()))
				break;
			index++;
		}
		// With no match, index ends equal to the list size. Then no row is selected, and the
		// preview and the base name stay as copied.
		if (index < BasicPattern.basePatternUIs.size()) {
			adapter.setIndex(index);
			setPattern(BasicPattern.basePatternUIs.get(index));
		}
		// Speed and brightness of 0..1 map to progress 0..100. For example, a speed of 0.4 shows
		// as 40.
		speedBar.setProgress((int) (pattern.getSpeed() * 100));
		brightnessBar.setProgress((int) (pattern.getBrightness() * 100));
		// The palette list is copied, so edits left unsaved do not reach the caller's pattern.
		if (pattern.getColorPalettes() != null)
			newPatternColorsView.setColorPalettes(new ArrayList<>(pattern.getColorPalettes()));
	}

	/**
	 * Points the preview at the chosen base pattern and records it on the working copy, by name
	 * and by UI object. It lasts only if save makes the copy the holder.
	 */
	public void setPattern(BasePatternUI basePatternUI) {
		myPatternView.setBasePattern(basePatternUI);
		pattern.setBaseName(basePatternUI.getBaseName());
		pattern.setBasePatternUI(basePatternUI);
	}

	/**
	 * Both previews get the same colour array; an empty list gives an empty array.
	 */
	public void setColors(List<PatternColorPalettes> patColors) {
		int[] colors = new int[patColors.size()];
		for (int i = 0; i < colors.length; i++)
			colors[i] = patColors.get(i).getColor();
		myPatternView.setColors(colors);
		multiColorView.setColors(colors);
	}

	private void savePattern() {
		String name = title.getText().toString().trim();
		// A blank name keeps the title the copy came with.
		if (!name.isEmpty())
			pattern.setTitle(name);
		pattern.setSpeed(speedBar.getProgress() / 100f);
		pattern.setBrightness(brightnessBar.getProgress() / 100f);
		// The list the view holds is stored on the copy as it is.
		pattern.setColorPalettes(newPatternColorsView.getColorPalettes());
		// The caller reads the edited pattern from the global holder; the "WavePatternId" extra
		// only names which pattern it is.
		AppGlobal.smartSensorPatternHolder = pattern;
		setResult(RESULT_OK, new Intent().putExtra("WavePatternId", pattern.getId()));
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
