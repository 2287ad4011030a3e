package android.support.v7.c.a;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

/**
 * Drawable that forwards nearly every call to the wrapped drawable held in a_3, and registers
 * itself as that drawable's callback so its invalidations and scheduling reach this wrapper's own
 * callback.
 */
public class a extends Drawable implements Drawable.Callback {

    private Drawable a_3;

    public a(Drawable drawable) {
        a(drawable);
    }

    public Drawable a() {
        return a_3;
    }

    /**
     * Detaches the old drawable's callback first, so a replaced drawable can no longer invalidate
     * or schedule through this wrapper. Most other methods use a_3 without a null check, so a
     * drawable must be set before they are called.
     */
    public void a(Drawable drawable) {
        if (a_3 != null) {
            a_3.setCallback(null);
        }

        a_3 = drawable;

        if (drawable != null) {
            drawable.setCallback(this);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        a_3.draw(canvas);
    }

    @Override
    public int getChangingConfigurations() {
        return a_3.getChangingConfigurations();
    }

    @Override
    public Drawable getCurrent() {
        return a_3.getCurrent();
    }

    @Override
    public int getIntrinsicHeight() {
        return a_3.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return a_3.getIntrinsicWidth();
    }

    @Override
    public int getMinimumHeight() {
        return a_3.getMinimumHeight();
    }

    @Override
    public int getMinimumWidth() {
        return a_3.getMinimumWidth();
    }

    @Override
    public int getOpacity() {
        return a_3.getOpacity();
    }

    @Override
    public boolean getPadding(Rect rect) {
        return a_3.getPadding(rect);
    }

    @Override
    public int[] getState() {
        return a_3.getState();
    }

    @Override
    public Region getTransparentRegion() {
        return a_3.getTransparentRegion();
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
        return DrawableCompat.isAutoMirrored(a_3);
    }

    @Override
    public boolean isStateful() {
        return a_3.isStateful();
    }

    @Override
    public boolean setState(final int[] stateSet) {
        return a_3.setState(stateSet);
    }

    @Override
    public void jumpToCurrentState() {
        DrawableCompat.jumpToCurrentState(a_3);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Keeps the wrapped drawable's bounds identical to this wrapper's bounds, so draw() paints
        // it in the same area.
        a_3.setBounds(bounds);
    }

    @Override
    protected boolean onLevelChange(int level) {
        return a_3.setLevel(level);
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        // Scheduling and unscheduling are passed up as this wrapper's own, matching how
        // invalidations are forwarded.
        scheduleSelf(what, when);
    }

    @Override
    public void setAlpha(int alpha) {
        a_3.setAlpha(alpha);
    }

    @Override
    public void setAutoMirrored(boolean mirrored) {
        DrawableCompat.setAutoMirrored(a_3, mirrored);
    }

    @Override
    public void setChangingConfigurations(int configs) {
        a_3.setChangingConfigurations(configs);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        a_3.setColorFilter(cf);
    }

    @Override
    public void setDither(boolean dither) {
        a_3.setDither(dither);
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        a_3.setFilterBitmap(filter);
    }

    @Override
    public void setHotspot(float x, float y) {
        DrawableCompat.setHotspot(a_3, x, y);
    }

    @Override
    public void setHotspotBounds(int left, int top, int right, int bottom) {
        DrawableCompat.setHotspotBounds(a_3, left, top, right, bottom);
    }

    @Override
    public void setTint(int tintColor) {
        DrawableCompat.setTint(a_3, tintColor);
    }

    @Override
    public void setTintList(ColorStateList tint) {
        DrawableCompat.setTintList(a_3, tint);
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        DrawableCompat.setTintMode(a_3, tintMode);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        return super.setVisible(visible, restart) | a_3.setVisible(visible, restart);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }

}
