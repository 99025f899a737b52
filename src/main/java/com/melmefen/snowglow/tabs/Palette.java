package com.melmefen.snowglow.tabs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melmefen.snowglow.FavoriteAndWheelSelection;
import com.melmefen.snowglow.R;
import com.melmefen.snowglow.controller.command.manager.SendBaseAnimation;
import com.melmefen.snowglow.controller.command.manager.SendColors;
import com.melmefen.snowglow.controller.command.manager.SetDefaultMarkers;
import com.melmefen.snowglow.controller.command.manager.SetMarkersColorsAnimOnPaletteLoad;
import com.melmefen.snowglow.controller.command.manager.StopAnimation;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.graphics.ColorWheel;
import com.melmefen.snowglow.helper.WheelMarker;
import com.melmefen.snowglow.util.XKGColors;
import com.melmefen.snowglow.util.XKGPreference;

/**
 * The Palette tab: the colour wheel whose markers are the controllers' zones. Colours picked on
 * the wheel go to the zones live; Breath and Strobe run as the controllers' base animations. The
 * plus button opens FavoriteAndWheelSelection, whose result changes the wheel, applies a favourite
 * or stores the palette as the controllers' power-on default.
 */
public class Palette extends Fragment {

    /**
     * What FavoriteAndWheelSelection hands back under result 101.
     */
    public enum WheelSelection {
        SetAsDefault, RGB, White
    }

    private static final int REQUEST_FAVORITE_AND_WHEEL = 100;

    public ColorWheel colorWheelViewGroup;
    private RadioGroup animationTypeGroup;

    private final SendColors sendColors = new SendColors();
    private final SendBaseAnimation sendBaseAnimation = new SendBaseAnimation();
    private final StopAnimation stopAnimation = new StopAnimation();
    private ColorWheel.AnimationType animationType = ColorWheel.AnimationType.Solid;
    private boolean isCameraShown = false;

    public static Palette newInstance() {
        Palette fragment = new Palette();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.palette, container, false);
        colorWheelViewGroup = view.findViewById(R.id.colorWheel);
        colorWheelViewGroup.setPaletteInstance(this);
        animationTypeGroup = view.findViewById(R.id.animationType);
        showAnimationType(ColorWheel.animationType);
        animationTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ColorWheel.AnimationType type = checkedId == R.id.breath ? ColorWheel.AnimationType.Breath
                        : checkedId == R.id.strobe ? ColorWheel.AnimationType.Strobe : ColorWheel.AnimationType.Solid;
                if (type == animationType || colorWheelViewGroup.getSelectedZone() == null)
                    return;
                // Solid / Breath / Strobe for the selected marker (and its group), sent at once.
                colorWheelViewGroup.changeAnimationType(type);
                setAnimation(type);
            }
        });
        return view;
    }

    /**
     * Checks the button of the selected marker's animation type.
     */
    private void showAnimationType(ColorWheel.AnimationType type) {
        if (animationTypeGroup == null)
            return;
        animationType = type;
        animationTypeGroup.check(type == ColorWheel.AnimationType.Breath ? R.id.breath
                : type == ColorWheel.AnimationType.Strobe ? R.id.strobe : R.id.solid);
    }

    public void updateWheelMarkers() {
        if (colorWheelViewGroup != null) {
            colorWheelViewGroup.updateWheelMarkers();
            showAnimationType(ColorWheel.animationType);
        }
    }

    /**
     * Sends each zone the colour and animation its marker holds, as the palette opens.
     */
    public void setMarkersOnPaletteLoad() {
        if (getActivity() == null)
            return;
        new SetMarkersColorsAnimOnPaletteLoad(this).setMarkers(colorWheelViewGroup.getWheelMarkers());
    }

    /**
     * Sends the colour (brightness already applied) to the marker's zones. For a Mono marker the
     * chosen LED colour is also stored as "MonoLedColor", which the readers of that key use.
     */
    public void writeColors(int color, WheelMarker marker) {
        if (marker == null)
            return;
        sendColors.writeColors(color, marker);
        if (marker.getWheelType() == XKGColors.WheelType.Mono && marker.getMarkerBaseColor() != null) {
            Context context = getContext();
            if (context != null)
                context.getSharedPreferences(XKGPreference.MelmeFenPreference, Context.MODE_PRIVATE).edit()
                        .putString("MonoLedColor", marker.getMarkerBaseColor().name()).apply();
        }
    }

    /**
     * Colours are sent as they are picked, so a lifted finger leaves nothing to flush.
     */
    public void stopWriteColor() {
    }

    public void setAnimationType(ColorWheel.AnimationType animationType) {
        this.animationType = animationType;
        showAnimationType(animationType);
    }

    /**
     * Solid stops the selected zone's animation and sends its colour; Breath and Strobe start the
     * base animation on it.
     */
    public void setAnimation(ColorWheel.AnimationType animationType) {
        this.animationType = animationType;
        WheelMarker marker = colorWheelViewGroup == null ? null : colorWheelViewGroup.getSelectedZone();
        if (marker == null)
            return;
        if (animationType == ColorWheel.AnimationType.Solid) {
            stopAnimation.stopAnimation(marker);
            sendColors.writeColors(getColor(marker), marker);
        } else {
            sendBaseAnimation.setMarker(marker);
        }
    }

    /**
     * Restarts the base animation of the selected zone when it is not Solid.
     */
    public void setBaseAnimation() {
        WheelMarker marker = colorWheelViewGroup == null ? null : colorWheelViewGroup.getSelectedZone();
        if (marker == null || animationType == ColorWheel.AnimationType.Solid)
            return;
        sendBaseAnimation.setMarker(marker);
    }

    /**
     * The colour a zone shows: the marker's colour at its brightness. A Mono zone shows its
     * sector's level as grey, the value the Mono wheel sends (its low byte is the Mono write).
     */
    public int getColor(WheelMarker marker) {
        if (marker.getWheelType() == XKGColors.WheelType.Mono) {
            int sectors = XKGColors.WheelType.getTotalNumberOfSectors(XKGColors.WheelType.Mono);
            int level = (int) ((sectors - marker.getBaseColorBrightness()) * 255f / sectors);
            return Color.rgb(level, level, level);
        }
        return XKGColors.getColorWithBrightness(marker.getBrightness(), marker.getColor());
    }

    /**
     * The wheel tells whether picking a colour from the camera applies (Color and Kelvin wheels).
     */
    public void displayCamera(boolean show) {
        isCameraShown = show;
    }

    public void showFavoriteAndWheelSelection(XKGColors.WheelType wheelType, int markerIndex) {
        Intent intent = new Intent(getActivity(), FavoriteAndWheelSelection.class);
        intent.putExtra("WheelType", wheelType);
        intent.putExtra("SelectedMarkerIndex", markerIndex);
        startActivityForResult(intent, REQUEST_FAVORITE_AND_WHEEL);
    }

    /**
     * RGB or White: every non-Mono marker (and its group) takes the chosen wheel and is stored, so
     * the wheel's recolouring, which reloads the markers, sends each one's colour on that wheel.
     */
    private void changeWheelType(XKGColors.WheelType wheelType) {
        MelmeFenDBAdapter db = new MelmeFenDBAdapter(getContext());
        for (WheelMarker marker : colorWheelViewGroup.getWheelMarkers()) {
            if (marker.getWheelType() == XKGColors.WheelType.Mono)
                continue;
            marker.setWheelType(wheelType);
            for (WheelMarker member : marker.getGroupMarkers())
                member.setWheelType(wheelType);
            db.updateWheelMarker(marker);
        }
        colorWheelViewGroup.changeWheelTypeOnSelection(wheelType);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_FAVORITE_AND_WHEEL || data == null || colorWheelViewGroup == null)
            return;
        if (resultCode == 101) {
            WheelSelection selection = (WheelSelection) data.getSerializableExtra("WheelSelected");
            if (selection == null)
                return;
            switch (selection) {
                case RGB:
                    changeWheelType(XKGColors.WheelType.Color);
                    break;
                case White:
                    changeWheelType(XKGColors.WheelType.Kelvin);
                    break;
                case SetAsDefault:
                    new SetDefaultMarkers(this).setDefaultMarkers(data.getIntExtra(FavoriteAndWheelSelection.SET_DEFAULT_TYPE, 0));
                    break;
            }
        } else if (resultCode == 102) {
            colorWheelViewGroup.changeMarkersOnFavWheelSelection(getContext(), data.getIntExtra("FavColorsID", -1));
        }
    }
}
