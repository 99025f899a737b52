/*
 * Sets up the app process: when it starts, it prepares shared singletons and the database, loads
 * drawing sizes from resources, and reads the bundled defaults.json asset into `data`. The base
 * patterns parsed from that text go into AppGlobal.basePatterns, which everything else reads. On
 * the first launch only, it also parses the default wave and music patterns and inserts them into
 * the database. `data` has to be loaded before addBasePatterns and setDefaults run, because each
 * of them does nothing when `data` is null. A lifecycle callback then keeps `numStart` as a
 * running count of started activities, and the static getApplication returns the instance saved in
 * onCreate.
 */
package com.melmefen.snowglow;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import com.melmefen.snowglow.circle.helper.AppSocialGlobal;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.graphics.MusicPlayerWheel;
import com.melmefen.snowglow.helper.BasePattern;
import com.melmefen.snowglow.helper.Frame;
import com.melmefen.snowglow.helper.MusicMultiColorListItemHolder;
import com.melmefen.snowglow.helper.PatternColorPalettes;
import com.melmefen.snowglow.helper.WavePatternHolder;
import com.melmefen.snowglow.util.BasicPattern;
import com.melmefen.snowglow.util.XKGPreference;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MelmeFen extends Application {

    private final String TAG = MelmeFen.class.getSimpleName();
    /**
     * Stays null until onCreate runs, so getApplication returns null if it is called before the
     * Application has been created.
     */
    private static MelmeFen mInstance;
    MelmeFenDBAdapter db;
    SharedPreferences preferences;
    /**
     * Raw text of defaults.json, or null if the asset could not be read; every parser below
     * returns null or adds nothing when it is null.
     */
    String data = null;
    /**
     * Number of activities that are started and not yet stopped; it is only changed by the
     * callbacks registered in registerLifecycleCallbacks.
     */
    private int numStart = 0;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so the secondary dex files load before onCreate runs any
        // code that may live in them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so getApplication already works inside the init calls that follow.
        mInstance = this;

        TeamCircleManager.getInstance().init(this);
        AppSocialGlobal.getInstance().init(); // A instance for holding different variables data
        AppGlobal.initiateGlobals(); // A instance for holding different variables data
        BasicPattern.initiateBasicPatterns(); // to load the basic pattern and holds the data

        db = new MelmeFenDBAdapter(this); // Instantiating Database object
        // Runs on every launch, not only the first, so marker groupings never carry over from one
        // process start to the next.
        db.ungroupAllMarkers(); //Ungroup all markers

        preferences = getSharedPreferences(XKGPreference.MelmeFenPreference, MODE_PRIVATE);

        setMusicPlayerWheelValues();
        // Must come before addBasePatterns and setDefaults, which both parse this string.
        data = loadJSONFromAsset();
        addBasePatterns();
        SharedPreferences.Editor editor = preferences.edit();

        // The "DefaultPattern" flag is missing on first install, so the defaults are inserted once
        // and the flag stops later launches from inserting duplicates.
        if (!preferences.getBoolean("DefaultPattern", false)) {
            setDefaults();
            editor.putBoolean("DefaultPattern", true);
        }

        // These two connection values are reset on every start, whatever the previous session left
        // behind.
        editor.putString("DisconnectedControllerDeviceAddress", "");
        editor.putBoolean("ReconnectedByItSelf", false);

        // commit writes synchronously, so the flag and the reset values are saved together before
        // registration continues.
        editor.commit();

        registerLifecycleCallbacks();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        TeamCircleManager.getInstance().destroy();
    }

    public static MelmeFen getApplication() {
        return mInstance;
    }

    //Addes default waves and music patterns to the database
    private void setDefaults() {
        if (data != null) {
            addDefaultWavePattern();
            addDefaultMusicPatterns();
        }
    }

    //Adds the default wave pattern
    private void addDefaultWavePattern() {
        // A null result means the JSON was missing or failed to parse; in that case nothing is
        // inserted.
        List<WavePatternHolder> holders = getDefaultWavePatterns();
        if (holders != null) {
            for (WavePatternHolder holder : holders) {
                db.addWavePattern(holder);
            }
        }
    }

    //Addes the default music patterns
    private void addDefaultMusicPatterns() {
        List<MusicMultiColorListItemHolder> holders = getDefaultMusicPatterns();
        if (holders != null) {
            for (MusicMultiColorListItemHolder holder : holders) {
                db.addMusicMultiColorItem(holder);
            }
        }
    }

    //Returns the json into raw string
    private String loadJSONFromAsset() {
        String json = null;
        try {
            // Reads the whole asset into a buffer sized by available() and decodes it as UTF-8; on
            // IOException it logs and returns null.
            InputStream is = getAssets().open("defaults.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    //Returns the default wave patterns in holder format using the json string
    public List<WavePatternHolder> getDefaultWavePatterns() {
        if (data == null)
            return null;

        try {
            // Every call re-parses the full `data` string; nothing parsed earlier is cached.
            JSONObject obj = new JSONObject(data);
            JSONArray m_jArry = obj.getJSONArray("patterns");
            ArrayList<WavePatternHolder> wavePatternHolders = new ArrayList<WavePatternHolder>();

            for (int i = 0, size = m_jArry.length(); i < size; i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                WavePatternHolder wavePatternHolder = new WavePatternHolder();
                wavePatternHolder.setTitle(jo_inside.getString("name"));
                wavePatternHolder.setBaseName(jo_inside.getString("baseName"));
                // Speed is stored as a string and converted with Float.parseFloat; a non-numeric
                // value throws NumberFormatException, which the JSONException handler does not
                // catch.
                wavePatternHolder.setSpeed(Float.parseFloat(jo_inside.getString("speed")));

                List<PatternColorPalettes> colorPalettesArrayList = new ArrayList<PatternColorPalettes>();
                JSONArray colorsJSON = jo_inside.getJSONArray("colors");
                for (int k = 0, size2 = colorsJSON.length(); k < size2; k++) {
                    // Each color entry is an array whose first three items are numeric strings.
                    // Each is scaled by 255 and truncated: for example, "0.5" becomes 127 and "1"
                    // becomes 255.
                    JSONArray colorData = colorsJSON.getJSONArray(k);
                    PatternColorPalettes palette = new PatternColorPalettes();
                    int red = (int) (Float.parseFloat(colorData.getString(0)) * 255);
                    int green = (int) (Float.parseFloat(colorData.getString(1)) * 255);
                    int blue = (int) (Float.parseFloat(colorData.getString(2)) * 255);
                    palette.setColor(Color.argb(255, red, green, blue));   //Setting the color
                    palette.setLocation(new PointF(999, 999));
                    palette.setPaletteType("Wave");
                    colorPalettesArrayList.add(palette);
                }
                wavePatternHolder.setColorPalettes(colorPalettesArrayList);
                wavePatternHolders.add(wavePatternHolder);
            }
            // Reversed, so the list (and the database insert order in addDefaultWavePattern) runs
            // from the last JSON entry to the first.
            Collections.reverse(wavePatternHolders);
            return wavePatternHolders;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    //Returns the default music patterns in holder format using the json string
    public List<MusicMultiColorListItemHolder> getDefaultMusicPatterns() {

        if (data == null)
            return null;

        try {
            JSONObject obj = new JSONObject(data);
            // Same parsing as getDefaultWavePatterns, but from "musicColors": each item carries a
            // scale instead of a speed, and its palettes are tagged "Music".
            JSONArray m_jArry = obj.getJSONArray("musicColors");
            ArrayList<MusicMultiColorListItemHolder> musicMultiColorListItemHolders = new ArrayList<MusicMultiColorListItemHolder>();

            for (int i = 0, size = m_jArry.length(); i < size; i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);
                MusicMultiColorListItemHolder musicMultiColorListItemHolder = new MusicMultiColorListItemHolder();
                musicMultiColorListItemHolder.setTitle(jo_inside.getString("name"));
                musicMultiColorListItemHolder.setScale(Float.parseFloat(jo_inside.getString("scale")));

                List<PatternColorPalettes> colorPalettesArrayList = new ArrayList<PatternColorPalettes>();
                JSONArray colorsJSON = jo_inside.getJSONArray("colors");
                for (int k = 0, size2 = colorsJSON.length(); k < size2; k++) {
                    JSONArray colorData = colorsJSON.getJSONArray(k);
                    PatternColorPalettes palette = new PatternColorPalettes();
                    int red = (int) (Float.parseFloat(colorData.getString(0)) * 255);
                    int green = (int) (Float.parseFloat(colorData.getString(1)) * 255);
                    int blue = (int) (Float.parseFloat(colorData.getString(2)) * 255);
                    palette.setColor(Color.argb(255, red, green, blue));   //Setting the color
                    palette.setLocation(new PointF(999, 999));
                    palette.setPaletteType("Music");
                    colorPalettesArrayList.add(palette);
                }
                musicMultiColorListItemHolder.setColorPalettes(colorPalettesArrayList);
                musicMultiColorListItemHolders.add(musicMultiColorListItemHolder);
            }
            // Reversed for the same reason as the wave list: insertion starts from the last JSON
            // entry.
            Collections.reverse(musicMultiColorListItemHolders);
            return musicMultiColorListItemHolders;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    //Returns the base pattern by using the default json string
    //We are using these base patterns to draw preview patterns
    private List<BasePattern> addBasePatterns() {
        if (data == null)
            return null;

        try {
            JSONObject obj = new JSONObject(data);
            JSONArray basePatternJSONArrays = obj.getJSONArray("basePatterns");

            // Each base pattern holds a duration and an ordered list of frames, each with fading,
            // brightness, key flag and location, copied field by field.
            for (int j = 0, size = basePatternJSONArrays.length(); j < size; j++) {
                JSONObject basePattern = basePatternJSONArrays.getJSONObject(j);
                BasePattern basePattern1 = new BasePattern();
                basePattern1.setBaseName(basePattern.getString("baseName"));
                basePattern1.setDuration(basePattern.getDouble("duration"));

                JSONArray framesJSONArray = basePattern.getJSONArray("frames");
                List<Frame> frames = new ArrayList<>();
                for (int k = 0, size2 = framesJSONArray.length(); k < size2; k++) {
                    JSONObject frame = framesJSONArray.getJSONObject(k);
                    Frame frame1 = new Frame();
                    frame1.setFading(frame.getBoolean("fading"));
                    frame1.setBrightness(frame.getInt("brightness"));
                    frame1.setKey(frame.getBoolean("isKey"));
                    frame1.setLocation(frame.getDouble("location"));
                    frames.add(frame1);
                }

                basePattern1.setFrames(frames);
                // Appends to the shared static list; entries are never replaced, so each run of
                // this method adds to whatever the list already holds.
                AppGlobal.basePatterns.add(basePattern1);
            }

            return AppGlobal.basePatterns;

        } catch (Exception e) {
            e.printStackTrace();
            AppGlobal.basePatterns.clear();
        }
        return null;
    }

    //Setting the values for plus button music player
    private void setMusicPlayerWheelValues() {
        // getDimension returns the resource value in pixels for the current display density, as a
        // float.
        MusicPlayerWheel.plusButtonBackRad = getResources().getDimension(R.dimen.plus_button_arc_radius);
        MusicPlayerWheel.plusArcStroke = getResources().getDimension(R.dimen.plus_button_stroke_width);
        MusicPlayerWheel.plusBtnCenterGap = getResources().getDimension(R.dimen.plus_button_center_gap);
        MusicPlayerWheel.musicProgressStroke = getResources().getDimension(R.dimen.music_progress_stroke);
        MusicPlayerWheel.plusButtonHalfLineLength = getResources().getDimension(R.dimen.plus_button_half_line_length);
        // Reads the same dimension resource as plusArcStroke, so the two fields always start out
        // equal.
        MusicPlayerWheel.plusButtonStrokeWidth = getResources().getDimension(R.dimen.plus_button_stroke_width);
    }

    //Application lifecycle listeners counting the started activities
    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // When one activity opens another, the new one is started before the old one is
                // stopped. For example, 1 goes to 2 and then back to 1, so the count reaches 0
                // only when every activity has been stopped.
                MelmeFen.this.numStart = numStart + 1;
                int size = numStart;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                MelmeFen.this.numStart = numStart - 1;
                int size = numStart;
            }
        });
    }
}
