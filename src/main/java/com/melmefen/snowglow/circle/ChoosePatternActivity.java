/*
 * Lists locally stored wave patterns and lets the user pick one to share, saving the choice to the
 * SDK's share setting. onCreate loads patterns from the database, leaves out those downloaded from
 * TC, clears their selection flags and binds them to the list. initThumbnailPath then gives each
 * row index a unique PNG path, and processSelectedTheme restores an earlier choice by matching the
 * saved thumbnail path. Selecting a row snapshots its view to that PNG and goes through
 * onBackPressed, which writes or clears the share setting, removes other thumbnails and finishes.
 * selectedIndex, patterns and the two index-keyed maps are shared by all these steps.
 */
package com.melmefen.snowglow.circle;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.melmefen.snowglow.R;
import com.melmefen.snowglow.adapters.ChoosePatternAdapter;
import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.helper.WavePatternHolder;
import com.melmefen.snowglow.util.BasicPattern;
import com.melmefen.xkchrome.sdk.TeamCircleSDK;
import com.melmefen.xkchrome.sdk.model.bean.ShareJson;
import com.melmefen.xkchrome.sdk.model.enumeration.TeamCircleTheme;
import com.melmefen.xkchrome.sdk.utils.StatusBarUtil;
import com.elvishew.xlog.XLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoosePatternActivity extends BaseActivity {

	private final String TAG = ChoosePatternActivity.class.getSimpleName();

	private RecyclerView rvTheme;
	private ChoosePatternAdapter adapter;

	private MelmeFenDBAdapter db;

	private List<WavePatternHolder> patterns = new ArrayList<>();
	/**
	 * Row index of the chosen pattern, or -1 when none is chosen. onBackPressed saves or clears
	 * the share setting based on it.
	 */
	private int selectedIndex = -1;

	private File thumbnailSaveDir;
	/**
	 * Maps a row index to its target PNG path. initThumbnailPath fills it once, with one entry per
	 * pattern in list order.
	 */
	private HashMap<Integer, String> thumbnailSavePathMap = new HashMap<>();
	/**
	 * Row indexes whose thumbnail file is known to exist, either written by generateThemeThumbnail
	 * or restored from the saved share setting.
	 */
	private HashMap<Integer, String> cachedThumbnailMap = new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applied before setContentView so the layout is inflated with the dark or light style.
		setTheme(TeamCircleSDK.getInstance().getUiSetting().getTheme() == TeamCircleTheme.DARK ? R.style.XKDefaultTheme
				: R.style.XKLightTheme);
		setContentView(R.layout.activity_choose_pattern);

		ImageView back = (ImageView) findViewById(R.id.iv_back);
		if (TeamCircleSDK.getInstance().getUiSetting().getTheme() == TeamCircleTheme.DARK) {
			StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.xk_dark_background_color));
			findViewById(R.id.llChoosePattern).setBackgroundColor(ContextCompat.getColor(this, R.color.xk_dark_background_color));
			StatusBarUtil.setLightMode(this);
			back.setImageResource(R.drawable.xk_dark_back);
		} else {
			StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.xk_light_background_color));
			findViewById(R.id.llChoosePattern).setBackgroundColor(ContextCompat.getColor(this, R.color.xk_light_background_color));
			StatusBarUtil.setDarkMode(this);
			back.setImageResource(R.drawable.xk_light_back);
		}
		back.setOnClickListener(v -> {
			onBackPressed();
		});

		rvTheme = (RecyclerView)findViewById(R.id.rvTheme);

		BasicPattern.initiateBasicPatterns();
		db = new MelmeFenDBAdapter(this);

		List<WavePatternHolder> wavePatternHolders = db.getWavePatterns();
		if (wavePatternHolders != null && !wavePatternHolders.isEmpty()) {
			for (WavePatternHolder wavePatternHolder : wavePatternHolders) {
				// Patterns downloaded from TC are left out, so row indexes count only local
				// patterns.
				if (wavePatternHolder.isDownloadedFromTC()) {
					continue;
				}
				patterns.add(wavePatternHolder);
			}
		}


		// Flags saved in the database are reset so no row starts highlighted. processSelectedTheme
		// later sets the one to show.
		clearSelected(patterns);
		adapter = new ChoosePatternAdapter(patterns);

		rvTheme.setLayoutManager(new LinearLayoutManager(this));
		adapter.setHasStableIds(true);
		rvTheme.setAdapter(adapter);
		// Change animations are turned off, so toggling a row's selection redraws it without the
		// cross-fade.
		if (rvTheme.getItemAnimator() != null) {
			((SimpleItemAnimator) rvTheme.getItemAnimator()).setSupportsChangeAnimations(false);
		}
		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.bg_divider));
		rvTheme.addItemDecoration(dividerItemDecoration);

		adapter.setOnItemClickListener((adapter, view, index) -> {
			// Tapping the selected row toggles its flag. Example: with row 2 chosen, tapping 2
			// clears it, sets selectedIndex to -1 and returns with the screen still open. Tapping
			// 2 again then takes the else branch and selects it. Tapping any other row selects it
			// and clears every other flag.
			if (selectedIndex == index) {
				WavePatternHolder patternHolder = patterns.get(index);
				patternHolder.setLastSelected(!patternHolder.isLastSelected());
				adapter.notifyItemChanged(index);
				if (!patternHolder.isLastSelected()) {
					selectedIndex = -1;
					return;
				}
			} else {
				selectedIndex = index;
				for (int i = 0; i < patterns.size(); i++) {
					patterns.get(i).setLastSelected(i == selectedIndex);
				}
				adapter.notifyDataSetChanged();
			}
			// The thumbnail is captured before onBackPressed, while the row is still on screen. An
			// index already in the cache is not captured again.
			if (!cachedThumbnailMap.containsKey(index)) {
				generateThemeThumbnail(index);
			}
			onBackPressed();
		});

		initThumbnailPath();
		// Must run after initThumbnailPath, since it looks for the saved thumbnail among the paths
		// built there.
		processSelectedTheme();
	}

	private void initThumbnailPath() {
		String dir = getExternalCacheDir().getAbsolutePath() + "/ChooseTheme/";
		thumbnailSaveDir = new File(dir);
		if (!thumbnailSaveDir.exists()) {
			thumbnailSaveDir.mkdirs();
		}

		List<String> temp = new ArrayList<>();
		for (int i = 0; i < patterns.size(); i++) {
			WavePatternHolder wavePatternHolder = patterns.get(i);
			// Paths come from titles, so repeated titles get a numeric suffix. Example: titles
			// Wave, Wave, Wave give Wave.png, Wave1.png and Wave2.png. Each pattern adds exactly
			// one path, so list position i matches row i.
			String originPath = String.format("%s/%s%s.png", thumbnailSaveDir.getAbsolutePath(), wavePatternHolder.getTitle(), "");
			if (temp.contains(originPath)) {
				for (int j = 1; j < Integer.MAX_VALUE; j++) {
					String path = String.format("%s/%s%s.png", thumbnailSaveDir.getAbsolutePath(), wavePatternHolder.getTitle(), j + "");
					if (!temp.contains(path)) {
						temp.add(path);
						break;
					}
				}
			} else {
				temp.add(originPath);
			}
		}
		for (int i = 0; i < temp.size(); i++) {
			String originPath = temp.get(i);
			thumbnailSavePathMap.put(i, originPath);
		}
		temp.clear();
	}

	private void processSelectedTheme() {
		ShareJson shareJson = TeamCircleSDK.getInstance().getShareJsonSetting().getShareJson();
		if (shareJson == null) {
			return;
		}
		String thumbnail = shareJson.getThumbnail();
		for (Map.Entry<Integer, String> entry : thumbnailSavePathMap.entrySet()) {
			// The earlier choice is restored by an exact path match. If nothing matches,
			// no row is selected.
			if (entry.getValue().equals(thumbnail)) {
				selectedIndex = entry.getKey();
				WavePatternHolder patternHolder = patterns.get(selectedIndex);
				patternHolder.setLastSelected(true);

				// Marked as cached so that picking this row again keeps the existing file instead
				// of capturing a new one.
				cachedThumbnailMap.put(selectedIndex, thumbnail);
				adapter.notifyItemChanged(selectedIndex);
				break;
			}
		}
	}


	/**
	 * Snapshots the row's flTheme view through the drawing cache and writes it as a full-quality
	 * PNG to the row's mapped path. It returns without writing if the layout manager is missing,
	 * the index is out of range, or the row has no laid-out view, for example when it is scrolled
	 * off screen.
	 */
	private void generateThemeThumbnail(int index) {
		System.currentTimeMillis();
		if (rvTheme.getLayoutManager() == null) {
			return;
		}
		if (index >= rvTheme.getLayoutManager().getItemCount()) {
			return;
		}
		View view = rvTheme.getLayoutManager().findViewByPosition(index);
		if (view == null) {
			return;
		}
		view = view.findViewById(R.id.flTheme);
		if (view == null) {
			return;
		}
		view.setDrawingCacheEnabled(true);
		view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		Bitmap bmp = view.getDrawingCache();
		String bmpSavePath = thumbnailSavePathMap.get(index);
		try (FileOutputStream out = new FileOutputStream(bmpSavePath)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);

			// Recorded only after compress ran without an IOException. On failure the index stays
			// uncached.
			cachedThumbnailMap.put(index, bmpSavePath);
			view.setDrawingCacheEnabled(false);
		} catch (IOException e) {
			XLog.e("Generate theme thumbnail failed. error:%s", e.getMessage());
		}
	}

	private void clearSelected(List<WavePatternHolder> patterns) {
		if (patterns == null) {
			return;
		}
		for (WavePatternHolder wavePatternHolder : patterns) {
			wavePatternHolder.setLastSelected(false);
		}
	}

	@Override
	public void onBackPressed() {
		// The share setting is written after super.onBackPressed and before finish. Every way out
		// of this screen, whether the back arrow, system back or a row tap, stores the current
		// choice.
		super.onBackPressed();
		clearThumbnail();
		// The saved content is the pattern's JSON, and the thumbnail is the path mapped to its
		// index.
		if (selectedIndex != -1) {
			WavePatternHolder patternHolder = patterns.get(selectedIndex);
			ShareJson shareJson = new ShareJson();
			shareJson.setAppId(getPackageName());
			shareJson.setAppLogo(R.drawable.icon);
			shareJson.setName(patternHolder.getTitle());
			shareJson.setContent(patternHolder.toJson());
			XLog.e("wavePatternHolder.toJson()" + patternHolder.toJson());
			shareJson.setThumbnail(thumbnailSavePathMap.get(selectedIndex));
			TeamCircleSDK.getInstance().getShareJsonSetting().setShareJson(shareJson);
		} else {
			// With nothing selected, any earlier shared choice is removed.
			TeamCircleSDK.getInstance().getShareJsonSetting().clearShareJson();
		}
		finish();
	}

	// Deletes every cached thumbnail except the one of the selected pattern
	private void clearThumbnail() {
		String path = null;
		if (selectedIndex != -1) {
			path = thumbnailSavePathMap.get(selectedIndex);
		}
		// listFiles returns null if the folder is missing or cannot be read, and then nothing is
		// deleted.
		File[] fileList = thumbnailSaveDir.listFiles();
		if (fileList != null) {
			for (File f : fileList) {
				// Matched case-insensitively. When nothing is selected,
				// path is null, so every file in the folder is deleted.
				if (!f.getAbsolutePath().equalsIgnoreCase(path)) {
					f.delete();
				}
			}
		}
	}
}
