/*
 * Measurement, padding, opacity, state, level, bounds, visibility, tint and drawing all reach the
 * held instance, so callers see its behaviour through this object. mDrawable is the only shared
 * state, and setWrappedDrawable is the one place that changes it and rebinds the callback. Tint,
 * hotspot, auto-mirroring and jumpToCurrentState go through DrawableCompat rather than straight to
 * the wrapped instance.
 */
package android.support.v7.graphics.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * Drawable that forwards nearly every call to the wrapped drawable held in mDrawable, and registers
 * itself as that drawable's callback so its invalidations and scheduling reach this wrapper's own
 * callback.
 */
public class DrawableWrapper extends Drawable implements Drawable.Callback {

    /**
     * The one piece of state: whatever it points to receives the bounds, state, level, tint and
     * draw calls, and holds this wrapper as its callback.
     */
    private Drawable mDrawable;

    public DrawableWrapper(Drawable drawable) {
        // Goes through the setter rather than assigning the field, so the given drawable gets this
        // wrapper as its callback from the start.
        setWrappedDrawable(drawable);
    }

    public Drawable getWrappedDrawable() {
        return mDrawable;
    }

    /**
     * Detaches the old drawable's callback first, so a replaced drawable can no longer invalidate
     * or schedule through this wrapper. Most other methods use mDrawable without a null check, so a
     * drawable must be set before they are called.
     */
    public void setWrappedDrawable(Drawable drawable) {
        if (mDrawable != null) {
            mDrawable.setCallback(null);
        }

        mDrawable = drawable;

        if (drawable != null) {
            drawable.setCallback(this);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws the wrapped drawable at the bounds onBoundsChange copied to it; this wrapper
        // paints nothing of its own.
        mDrawable.draw(canvas);
    }

    @Override
    public int getChangingConfigurations() {
        return mDrawable.getChangingConfigurations();
    }

    @Override
    public Drawable getCurrent() {
        return mDrawable.getCurrent();
    }

    @Override
    public int getIntrinsicHeight() {
        return mDrawable.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return mDrawable.getIntrinsicWidth();
    }

    @Override
    public int getMinimumHeight() {
        return mDrawable.getMinimumHeight();
    }

    @Override
    public int getMinimumWidth() {
        return mDrawable.getMinimumWidth();
    }

    @Override
    public int getOpacity() {
        // Reports the wrapped drawable's opacity, so a caller treats the wrapper as opaque or
        // translucent exactly as it would the wrapped one.
        return mDrawable.getOpacity();
    }

    @Override
    public boolean getPadding(Rect rect) {
        return mDrawable.getPadding(rect);
    }

    @Override
    public int[] getState() {
        // Together with the setState override, the state reported and changed is the wrapped
        // drawable's, not one kept by this wrapper.
        return mDrawable.getState();
    }

    @Override
    public Region getTransparentRegion() {
        return mDrawable.getTransparentRegion();
    }

    /**
     * The source drawable is ignored; any invalidation from the wrapped drawable is reported as an
     * invalidation of this wrapper.
     */
    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    /**
     * DrawableCompat is used here so the call also works on platform versions whose Drawable lacks
     * this method.
     */
    @Override
    public boolean isAutoMirrored() {
        return DrawableCompat.isAutoMirrored(mDrawable);
    }

    @Override
    public boolean isStateful() {
        return mDrawable.isStateful();
    }

    @Override
    public boolean setState(final int[] stateSet) {
        return mDrawable.setState(stateSet);
    }

    @Override
    public void jumpToCurrentState() {
        DrawableCompat.jumpToCurrentState(mDrawable);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Keeps the wrapped drawable's bounds identical to this wrapper's bounds, so draw() paints
        // it in the same area.
        mDrawable.setBounds(bounds);
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Drawable.setLevel stores the level on this wrapper and returns this result, so its
        // caller learns whether the wrapped drawable changed.
        return mDrawable.setLevel(level);
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        // Scheduling and unscheduling are passed up as this wrapper's own, matching how
        // invalidations are forwarded.
        scheduleSelf(what, when);
    }

    @Override
    public void setAlpha(int alpha) {
        mDrawable.setAlpha(alpha);
    }

    @Override
    public void setAutoMirrored(boolean mirrored) {
        DrawableCompat.setAutoMirrored(mDrawable, mirrored);
    }

    @Override
    public void setChangingConfigurations(int configs) {
        mDrawable.setChangingConfigurations(configs);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mDrawable.setColorFilter(cf);
    }

    @Override
    public void setDither(boolean dither) {
        mDrawable.setDither(dither);
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        mDrawable.setFilterBitmap(filter);
    }

    @Override
    public void setHotspot(float x, float y) {
        DrawableCompat.setHotspot(mDrawable, x, y);
    }

    @Override
    public void setHotspotBounds(int left, int top, int right, int bottom) {
        DrawableCompat.setHotspotBounds(mDrawable, left, top, right, bottom);
    }

    @Override
    public void setTint(int tintColor) {
        DrawableCompat.setTint(mDrawable, tintColor);
    }

    @Override
    public void setTintList(ColorStateList tint) {
        DrawableCompat.setTintList(mDrawable, tint);
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        DrawableCompat.setTintMode(mDrawable, tintMode);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // The non-short-circuit | makes sure the wrapped drawable's visibility is set even when
        // this wrapper's own visibility changed; the result is true if either one changed.
        return super.setVisible(visible, restart) | mDrawable.setVisible(visible, restart);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        // As in scheduleDrawable, the source drawable is ignored and the runnable is removed
        // through this wrapper's own callback.
        unscheduleSelf(what);
    }

}
