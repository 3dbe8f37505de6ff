// Stand-in for the BaseRatingBar of the com.willy.ratingbar library (served by no registry here): only what
// the app calls, written from its callers (the rating popups, doctor screens and doctor widgets).
package com.willy.ratingbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of stars: whole stars up to the rating are filled, the next one in part. Once a listener is set,
 * a tap or drag sets the rating to the star under the finger and tells the listener; a bar without one,
 * or with android:isIndicator, only shows its rating and leaves touches to its parent.
 * Reads android:numStars (default 5), android:rating and android:isIndicator.
 */
public class BaseRatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    /**
     * This stub reads the platform's android:numStars, rating and isIndicator. The library's own
     * bar reads its srb_-prefixed attributes (srb_numStars, srb_rating, srb_isIndicator).
     */
    private static final int[] ATTRS = {android.R.attr.numStars, android.R.attr.rating, android.R.attr.isIndicator};

    private final int numStars;
    private final boolean indicator;
    private float rating;
    private Drawable filledDrawable;
    private Drawable emptyDrawable;
    private OnRatingChangeListener listener;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
        numStars = Math.max(1, a.getInt(0, 5));
        rating = a.getFloat(1, 0f);
        indicator = a.getBoolean(2, false);
        a.recycle();
        // This stub starts with the platform's star_big_on and star_big_off images, whereas the
        // library draws its own default star drawables.
        filledDrawable = context.getDrawable(android.R.drawable.star_big_on);
        emptyDrawable = context.getDrawable(android.R.drawable.star_big_off);
        for (int i = 0; i < numStars; i++) {
            ImageView star = new ImageView(context);
            star.setAdjustViewBounds(true);
            addView(star, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        refreshStars();
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    public void setFilledDrawable(Drawable drawable) {
        filledDrawable = drawable;
        refreshStars();
    }

    public void setEmptyDrawable(Drawable drawable) {
        emptyDrawable = drawable;
        refreshStars();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indicator || listener == null || !isEnabled() || getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float starWidth = (float) getWidth() / numStars;
            setRating((float) Math.ceil(Math.max(event.getX(), 1f) / starWidth), true);
        }
        return true;
    }

    private void setRating(float value, boolean fromUser) {
        float clamped = Math.max(0f, Math.min(numStars, value));
        if (clamped == rating) {
            return;
        }
        rating = clamped;
        refreshStars();
        if (listener != null) {
            listener.onRatingChange(this, rating, fromUser);
        }
    }

    private void refreshStars() {
        for (int i = 0; i < getChildCount(); i++) {
            float part = Math.max(0f, Math.min(1f, rating - i));
            Drawable star;
            if (part >= 1f) {
                star = copy(filledDrawable);
            } else if (part <= 0f || filledDrawable == null || emptyDrawable == null) {
                star = copy(emptyDrawable);
            } else {
                ClipDrawable clip = new ClipDrawable(copy(filledDrawable), Gravity.START, ClipDrawable.HORIZONTAL);
                clip.setLevel((int) (part * 10000));
                star = new LayerDrawable(new Drawable[]{copy(emptyDrawable), clip});
            }
            ((ImageView) getChildAt(i)).setImageDrawable(star);
        }
    }

    /** Each star gets its own drawable, so one star's bounds and level don't change another's. */
    private static Drawable copy(Drawable drawable) {
        if (drawable == null || drawable.getConstantState() == null) {
            return drawable;
        }
        return drawable.getConstantState().newDrawable().mutate();
    }
}
