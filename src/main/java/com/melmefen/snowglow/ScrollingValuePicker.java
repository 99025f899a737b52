/*
 * Builds a horizontally scrolling row of Favorite views, one for each favorite circle stored for
 * the current static wheelType; the circles are read from the database when the view is
 * constructed. Each Favorite uses its circle's id as its view id. A click passes that id to the
 * FavoriteAndWheelSelection given through setInstance, and a swipe deletes the circle from the
 * database, from favoriteCircles and from the row. wheelType must be set before construction
 * because init reads it, and setInstance must be called before the first click.
 */
package com.melmefen.snowglow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melmefen.snowglow.db.TableFavoriteCircles;
import com.melmefen.snowglow.db.MelmeFenDBAdapter;
import com.melmefen.snowglow.graphics.Favorite;
import com.melmefen.snowglow.helper.FavoriteCircle;
import com.melmefen.snowglow.util.XKGColors;

import java.util.List;

public class ScrollingValuePicker extends FrameLayout implements View.OnClickListener {

    /**
     * Shared by all pickers and read in getFavoriteCircles. Mono loads mono circles; Color and
     * Kelvin both load the combined RGB and Kelvin list; any other value leaves favoriteCircles
     * unchanged.
     */
    public static XKGColors.WheelType wheelType;

    private ObservableHorizontalScrollView mScrollView;
    public LinearLayout container;
    TableFavoriteCircles.FavoriteCircleType favoriteCircleType;
    List<FavoriteCircle> favoriteCircles;
    MelmeFenDBAdapter db;
    FavoriteAndWheelSelection selection;

    public ScrollingValuePicker(Context context) {
        this(context, null);
    }

    public ScrollingValuePicker(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ScrollingValuePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        db = new MelmeFenDBAdapter(context);
        // Loaded before the views are built so the loop below can add one Favorite per circle.
        getFavoriteCircles();

        mScrollView = new ObservableHorizontalScrollView(context, attrs);
        mScrollView.setHorizontalScrollBarEnabled(false);
        addView(mScrollView);

        container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        mScrollView.addView(container);
        if (favoriteCircles != null && favoriteCircles.size() > 0) {
            for (FavoriteCircle item : favoriteCircles) {
                // Only circles with at least one marker get a view in the initial row.
                if (item.getMarkers() != null && item.getMarkers().size() > 0)
                    addFavView(item);
            }
        }
    }

    private void getFavoriteCircles(){
        if (wheelType == XKGColors.WheelType.Mono) {
            favoriteCircleType = TableFavoriteCircles.FavoriteCircleType.Mono;
            favoriteCircles = db.getFavoriteCircles(favoriteCircleType);
        } else if (wheelType == XKGColors.WheelType.Color
                || wheelType == XKGColors.WheelType.Kelvin){
            favoriteCircleType = TableFavoriteCircles.FavoriteCircleType.RGB;
            favoriteCircles = db.getRGBAndKelvinFavoriteCircles();
        }
    }

    public void addFavView(FavoriteCircle item) {
        Favorite fav = new Favorite(getContext(), item);
        // The circle id becomes the view id, which onClick forwards and findFavoriteCircle matches
        // on.
        fav.setId(item.getId());
        fav.setOnClickListener(this);
        SwipeDismissTouchListener swipeDismissTouchListener = new SwipeDismissTouchListener(fav, null, new SwipeDismissTouchListener.DismissCallbacks() {
            @Override
            public boolean canDismiss(Object token) {
                // Every favorite may be swiped away.
                return true;
            }

            @Override
            public void onDismiss(View view, Object token) {
                // The view id is the FavoriteCircle id, so the circle is found by id rather than
                // by its index in container.
                FavoriteCircle circle = findFavoriteCircle(view);
                db.deleteFavoriteCircle(circle);
                favoriteCircles.remove(circle);
                container.removeView(view);
            }
        });
        fav.setOnTouchListener(swipeDismissTouchListener);
        container.addView(fav);
    }

    private FavoriteCircle findFavoriteCircle(View view) {
        // Linear search by id; it returns null when no circle in the list has the view's id.
        for (FavoriteCircle circle : favoriteCircles) {
            if (circle.getId() == view.getId())
                return circle;
        }
        return null;
    }

    public void addChildAtFirstPosition(){
        // Re-reads the list, takes element 0 as the circle to show and inserts its view at the
        // front of the row. The list must not be empty, and no marker check is applied here.
        getFavoriteCircles();
        FavoriteCircle item = favoriteCircles.get(0);
        final Favorite fav = new Favorite(getContext(), item);
        fav.setId(item.getId());
        fav.setOnClickListener(this);
        SwipeDismissTouchListener swipeDismissTouchListener = new SwipeDismissTouchListener(fav, null, new SwipeDismissTouchListener.DismissCallbacks() {
            @Override
            public boolean canDismiss(Object token) {
                return true;
            }

            @Override
            public void onDismiss(View view, Object token) {
                FavoriteCircle circle = findFavoriteCircle(view);
                db.deleteFavoriteCircle(circle);
                favoriteCircles.remove(circle);
                container.removeView(view);
            }
        });
        fav.setOnTouchListener(swipeDismissTouchListener);
        container.addView(fav, 0);
    }

    @Override
    public void onClick(View v) {
        // Forwards the circle id of the tapped Favorite; selection stays null until setInstance is
        // called.
        selection.sendSelectedFavWheel(v.getId());
    }

    public void setInstance(FavoriteAndWheelSelection wheel) {
        selection = wheel;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
