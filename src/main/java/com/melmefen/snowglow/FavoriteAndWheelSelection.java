/*
 * Lets the user pick a wheel option or a favorite color set, and hands the choice back to the
 * calling screen as an activity result. onCreate copies the wheel type and marker index from the
 * starting intent into static fields of WheelSelectionView and ScrollingValuePicker. It does this
 * before inflating the layout, then passes this activity to both views through setInstance. A
 * wheel choice returns result code 101, with a default-theme type added for SetAsDefault; a
 * favorite color id returns 102. Each path that sets a result then finishes through close.
 */
package com.melmefen.snowglow;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melmefen.xkchrome.sdk.base.ui.BaseActivity;
import com.melmefen.snowglow.graphics.WheelSelectionView;
import com.melmefen.snowglow.tabs.Palette;
import com.melmefen.snowglow.util.XKGColors;
import com.melmefen.snowglow.util.XKGUtil;

public class FavoriteAndWheelSelection extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Extra key for the chosen default theme, one of the three constants below; it is only added
	 * to SetAsDefault results.
	 */
	public final static String SET_DEFAULT_TYPE = "SetDefaultType";
	public static final int STARTUP_THEME = 0;
    public static final int CUSTOM_THEME_1 = 1;
    public static final int CUSTOM_THEME_2 = 2;

	WheelSelectionView wheelSelectionView;      //Wheel selection view
	ScrollingValuePicker favoriteColors;        //Favorite colors picker
	/**
	 * Set-default dialog, null until showSetDefaultDialog runs; it is kept so
	 * sendSelectedDefaultOption can dismiss it before finishing.
	 */
	Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		if (intent != null) {
			// These statics are set before setContentView, so they already hold the intent's
			// values when the layout's views are created. A missing extra stores null, and the
			// marker index falls back to 0.
			XKGColors.WheelType wheelType = (XKGColors.WheelType) intent
					.getSerializableExtra("WheelType");
			WheelSelectionView.selectedWheel = wheelType;
			ScrollingValuePicker.wheelType = wheelType;
			int selectedMarkerIndex = intent.getIntExtra("SelectedMarkerIndex",
					0);
			WheelSelectionView.selectedMarkerIndex = selectedMarkerIndex;
		}
		setContentView(R.layout.favorite_and_wheel_selection);
		wheelSelectionView = (WheelSelectionView) findViewById(R.id.wheelSelection);
		favoriteColors = (ScrollingValuePicker) findViewById(R.id.myScrollingValuePicker);
		wheelSelectionView.setInstance(this);
		favoriteColors.setInstance(this);
		// This must follow findViewById because it sizes favoriteColors.
		setFavWheelLayoutMinHeight();

	}

	private void setFavWheelLayoutMinHeight() {
		float wheelRadius = getResources().getDimension(
				R.dimen.wheel_selection_circle_radius);
		// The minimum height is 1.1 times the wheel diameter, so a 100px radius gives 220px; the
		// int cast truncates fractions.
		int minHeight = (int) (2.2 * wheelRadius);	//Calculate minHeight needed for favoriteColor layout 
		favoriteColors.setMinimumHeight(minHeight); //setMinHeight
	}

	/**
	 * This method is called on the click of selected wheel
	 * 
	 * @param selection
	 *            , this contains an enum used to identify which option has been
	 *            curently selected
	 * */
	public void sendSelection(Palette.WheelSelection selection) {
		// With only an old controller connected there is nothing to choose, so the start-up theme
		// is sent at once; otherwise the user picks a theme in the dialog.
		if (selection == Palette.WheelSelection.SetAsDefault) {
			if (XKGUtil.isOnlyOldControllerConnected()) {
				sendSelectedDefaultOption(STARTUP_THEME);

			} else {
				showSetDefaultDialog();
			}

			// pick for old controller send the request directly
		} else {
			// Code 101 means a wheel option was picked; the caller reads it from "WheelSelected".
			Intent intent = new Intent(this, Palette.class).putExtra(
					"WheelSelected", selection);
			setResult(101, intent);
			close();
		}

	}

	/**
	 * This method is used to add the favorite colors
	 * */
	public void updateFavoriteWheels() {
		favoriteColors.addChildAtFirstPosition();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		close();
	}

	/**
	 * This show the dialog option to set favorite colors as default
	 * */

	public void showSetDefaultDialog() {
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The animation style is set on the window attributes before the content is set and the
		// dialog is shown.
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		wmlp.windowAnimations = R.style.DialogAnimation;

		dialog.setContentView(R.layout.set_default_item_list);
		TextView title = (TextView) dialog.findViewById(R.id.title);
		title.setTextColor(getResources().getColor(
				android.R.color.holo_blue_light));

		TextView startUpTheme = (TextView) dialog
				.findViewById(R.id.startUpTheme);
		TextView customTheme1 = (TextView) dialog.findViewById(R.id.customTheme1);
		TextView customTheme2 = (TextView) dialog.findViewById(R.id.customTheme2);

		// With only the MC type connected, the start-up theme row and its divider are hidden,
		// leaving the two custom themes.
		if (XKGUtil.isOnlyMcTypeConnected()) {
			startUpTheme.setVisibility(View.GONE);
			View firstLine = dialog.findViewById(R.id.firstLine);
			startUpTheme.setVisibility(View.GONE);
			firstLine.setVisibility(View.GONE);

		}
		// All three rows are handled by this activity's onClick.
		startUpTheme.setOnClickListener(this);
		customTheme1.setOnClickListener(this);
		customTheme2.setOnClickListener(this);
		dialog.show();

	}

	/**
	 * This is called on the selected color, and is used to set
	 * the color id to the send request method
	 * */
	public void sendSelectedFavWheel(int colorId) {
		// Code 102 tells the caller that a favorite color id came back, not a wheel option.
		Intent intent = new Intent(this, Palette.class).putExtra("FavColorsID",
				colorId);
		setResult(102, intent);
		close();
	}

	public void close() {
		finish();
	}

	/**
	 * This sends the selected default option to palette class
	 * 
	 * */
	private void sendSelectedDefaultOption(int setDefaultType) {
		// On the old-controller path this is called directly from sendSelection, so the dialog may
		// be null or may never have been shown.
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}

		Intent intent = new Intent(this, Palette.class).putExtra(
				"WheelSelected", Palette.WheelSelection.SetAsDefault);
		intent.putExtra(SET_DEFAULT_TYPE, setDefaultType);
		setResult(101, intent);
		close();
	}

	@Override
	public void onClick(View v) {
		// Each dialog row id maps to its theme constant; any other id is ignored and the activity
		// stays open.
		switch (v.getId()) {
		case R.id.startUpTheme:
			sendSelectedDefaultOption(STARTUP_THEME);
			break;
		case R.id.customTheme1:
            sendSelectedDefaultOption(CUSTOM_THEME_1);
			break;

        case R.id.customTheme2:
            sendSelectedDefaultOption(CUSTOM_THEME_2);
            break;

		default:
			break;
		}
	}

}
