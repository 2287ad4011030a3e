/*
 * A borderless popup window whose content view draws a centred icon, a centred label with a small
 * line of characters along its top, or a grid of single-character cells with one highlighted. The
 * setters store what to draw and invalidate; setSize turns the characters into a grid, and
 * updateSelection maps a finger position to the cell that getSelection returns. Showing, moving
 * and dismissing all pass through schedule, which keeps at most one delayed action on the handler,
 * so a newer request cancels an older one.
 */
package com.brimevo.halfccime;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * The balloon shown over a pressed key: the preview of the key, or the popup of its hint
 * characters, which are laid out in cells to choose from once the key is held. Its position is in
 * the coordinates of the SkbContainer it floats over.
 */
public class CandidateBalloon extends PopupWindow {
    /**
     * Cells are filled three to a row, left to right; updateSelection and onDraw both derive
     * columns and rows from this.
     */
    private static final int CELLS_PER_ROW = 3;

    private final View container;
    private final View keyboardView;
    private final BalloonView balloonView;
    /**
     * Created with the constructing thread's looper, so the delayed show, update and dismiss run
     * on that thread.
     */
    private final Handler handler = new Handler();
    private final Paint paint = new Paint();

    private Drawable background;
    private Drawable icon;
    private String label;
    /** The characters shown; they become cells to choose from once setSize lays them out. */
    private String cells;
    private boolean showCells;
    /**
     * True only after setSize found characters to lay out; setIconConfig and setLabelConfig clear
     * it, so selection and cell drawing wait for the next setSize.
     */
    private boolean cellsLaidOut;
    /**
     * Index into cells of the highlighted cell, or -1 for none.
     */
    private int selection;
    private int textColor;
    /**
     * Top-left of the balloon in container coordinates, written when a scheduled placement runs;
     * updateSelection measures from it.
     */
    private int[] position = new int[2];

    /** The pending show, update or dismiss. */
    private Runnable pending;
    private boolean dismissPending;

    public CandidateBalloon(Context context, View container, View keyboardView) {
        super(context);
        this.container = container;
        this.keyboardView = keyboardView;
        balloonView = new BalloonView(context);
        setContentView(balloonView);
        setBackgroundDrawable(null);
        // Lets the popup extend past the screen edges instead of being pushed back inside them.
        setClippingEnabled(false);
        setTouchable(false);
        paint.setAntiAlias(true);
    }

    public void setBalloonBackground(Drawable drawable) {
        background = drawable;
    }

    public void setIconConfig(Drawable icon, int width, int height) {
        this.icon = icon;
        label = null;
        cells = null;
        cellsLaidOut = false;
        setWidth(width);
        setHeight(height);
        balloonView.invalidate();
    }

    /**
     * Shows label, or with showCells the display label's characters; x and y are where the key
     * was pressed.
     */
    public void setLabelConfig(String label, String displayLabel, float textSize, boolean showCells,
            int textColor, int width, int height, int x, int y) {
        icon = null;
        this.label = label;
        this.cells = displayLabel;
        this.showCells = showCells;
        this.textColor = textColor;
        cellsLaidOut = false;
        selection = -1;
        paint.setTextSize(textSize);
        setWidth(width);
        setHeight(height);
        balloonView.invalidate();
    }

    /** Lays the characters out in cells of the given total size, ready to be chosen. */
    public void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
        // A null or empty set of characters leaves nothing to choose, so selection stays -1.
        cellsLaidOut = cells != null && cells.length() > 0;
        selection = cellsLaidOut ? 0 : -1;
        balloonView.invalidate();
    }

    /** Selects the cell under a point given in the keyboard view's coordinates. */
    public void updateSelection(int x, int y) {
        if (!cellsLaidOut) return;
        int n = cells.length();
        int columns = Math.min(n, CELLS_PER_ROW);
        int rows = (n + CELLS_PER_ROW - 1) / CELLS_PER_ROW;
        int cellWidth = Math.max(1, getWidth() / columns);
        int cellHeight = Math.max(1, getHeight() / rows);
        // Adding the keyboard view's left and top turns the point into container coordinates, and
        // subtracting position makes it relative to the balloon. Example: five characters in 300 x
        // 200 give 3 columns, 2 rows and 100 x 100 cells; a point 250, 150 into the balloon gives
        // column 2, row 1, index 5, which the next line caps at 4.
        int column = clamp((x + keyboardView.getLeft() - position[0]) / cellWidth, columns - 1);
        int row = clamp((y + keyboardView.getTop() - position[1]) / cellHeight, rows - 1);
        selection = Math.min(row * CELLS_PER_ROW + column, n - 1);
        balloonView.invalidate();
    }

    /** The chosen character, or null while none is. */
    public String getSelection() {
        return (cellsLaidOut && selection >= 0) ? cells.substring(selection, selection + 1) : null;
    }

    private static int clamp(int value, int max) {
        // Pins value into 0..max, so a point left of or above the balloon selects the first column
        // or row.
        return value < 0 ? 0 : (value > max ? max : value);
    }

    public boolean needForceDismiss() {
        return dismissPending;
    }

    public void delayedShow(long delay, int[] location) {
        place(delay, location, -1, -1);
    }

    public void delayedUpdate(long delay, int[] location, int width, int height) {
        place(delay, location, width, height);
    }

    /** Shows the balloon at a point of the container, or moves it there; -1 keeps a size. */
    private void place(long delay, int[] location, final int width, final int height) {
        // Copies the coordinates now, so later changes to the caller's array do not move a balloon
        // shown after the delay.
        final int x = location[0], y = location[1];
        schedule(delay, false, new Runnable() {
            @Override
            public void run() {
                position[0] = x;
                position[1] = y;
                // Without a window token the container is not attached and no popup can be shown;
                // position still records the latest request.
                if (container.getWindowToken() == null) return;
                int[] origin = new int[2];
                container.getLocationInWindow(origin);
                if (isShowing()) {
                    update(origin[0] + x, origin[1] + y, width, height);
                } else {
                    showAtLocation(container, Gravity.LEFT | Gravity.TOP, origin[0] + x, origin[1] + y);
                }
                balloonView.invalidate();
            }
        });
    }

    public void delayedDismiss(long delay) {
        schedule(delay, true, new Runnable() {
            @Override
            public void run() {
                if (isShowing()) dismiss();
            }
        });
    }

    /** Runs action after delay, replacing whatever was pending; at once when delay is 0. */
    private void schedule(long delay, boolean dismiss, Runnable action) {
        // Cancelling first keeps at most one action pending, so a show requested after a delayed
        // dismiss wins over it.
        if (pending != null) handler.removeCallbacks(pending);
        pending = null;
        dismissPending = false;
        if (delay <= 0) {
            action.run();
        } else {
            pending = action;
            // needForceDismiss reports true only while a delayed dismiss is waiting.
            dismissPending = dismiss;
            handler.postDelayed(action, delay);
        }
    }

    private class BalloonView extends View {
        BalloonView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth(), h = getHeight();
            if (background != null) {
                background.setBounds(0, 0, w, h);
                background.draw(canvas);
            }
            if (icon != null) {
                // The icon keeps its intrinsic size and is centred; the return skips all text
                // drawing.
                int dx = (w - icon.getIntrinsicWidth()) / 2, dy = (h - icon.getIntrinsicHeight()) / 2;
                icon.setBounds(dx, dy, dx + icon.getIntrinsicWidth(), dy + icon.getIntrinsicHeight());
                icon.draw(canvas);
                return;
            }
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            if (cellsLaidOut) {
                int n = cells.length();
                int columns = Math.min(n, CELLS_PER_ROW), rows = (n + CELLS_PER_ROW - 1) / CELLS_PER_ROW;
                float cw = (float) w / columns, ch = (float) h / rows;
                for (int i = 0; i < n; i++) {
                    float left = (i % CELLS_PER_ROW) * cw, top = (i / CELLS_PER_ROW) * ch;
                    if (i == selection) {
                        paint.setColor(0x608ab4f8);
                        canvas.drawRect(left, top, left + cw, top + ch, paint);
                    }
                    paint.setColor(textColor);
                    String s = cells.substring(i, i + 1);
                    // The baseline top + (ch - textHeight) / 2 - fm.top centres the glyphs' full
                    // height in the cell.
                    canvas.drawText(s, left + (cw - paint.measureText(s)) / 2,
                            top + (ch - (fm.bottom - fm.top)) / 2 - fm.top, paint);
                }
            } else if (label != null) {
                paint.setColor(textColor);
                canvas.drawText(label, (w - paint.measureText(label)) / 2, (h - (fm.bottom - fm.top)) / 2 - fm.top, paint);
                if (showCells && cells != null) {
                    float size = paint.getTextSize();
                    // The characters are drawn at half size, and the size is restored afterwards
                    // because the same paint draws the next frame's label.
                    paint.setTextSize(size * 0.5f);
                    paint.setColor(0xff80868b);
                    canvas.drawText(cells, (w - paint.measureText(cells)) / 2, -paint.getFontMetricsInt().top, paint);
                    paint.setTextSize(size);
                }
            }
        }
    }
}
