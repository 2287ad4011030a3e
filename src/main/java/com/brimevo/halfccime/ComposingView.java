/*
 * setComposing builds one line from the typed code plus either a tip line or as many completion
 * codes as fit, records how many codes it used, and asks for a new measure and draw. onMeasure
 * sizes the view to that line and onDraw paints it.
 */
package com.brimevo.halfccime;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * Shows the code typed so far and the first completion codes that fit in half the screen;
 * NewComposingView continues with the rest. With option bit 0x10 and one letter typed, that
 * letter's line of ImeSettings.ChineseTipCode is shown instead of the completion codes.
 */
public class ComposingView extends View {
    private final Paint paint = new Paint();
    private String text = "";
    /** How many completion codes this view shows. */
    private int mDisplayNum;

    public ComposingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(context, R.color.composing_color));
        paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.composing_height));
    }

    public void setComposing(String typed, List<String> completionCodes) {
        StringBuilder shown = new StringBuilder(typed);
        mDisplayNum = 0;
        // Only a single typed character yields an index, 0 for 'a' through 25 for 'z'; anything
        // else is -1 or falls outside the bound checked below.
        int letter = typed.length() == 1 ? typed.charAt(0) - 'a' : -1;
        if ((ImeSettings.getImeSet() & ImeSettings.IMESET_ISTIPCHINESECODE) != 0
                && letter >= 0 && letter < ImeSettings.ChineseTipCode.length) {
            shown.append("  ").append(ImeSettings.ChineseTipCode[letter]);
        } else if (typed.length() > 0) {
            float maxWidth = ScreenMetrics.getInstance().getScreenWidth() / 2f;
            // Codes are added while the whole line stays narrower than half the screen; on a
            // 1080-pixel screen the line stays under 540 pixels, and mDisplayNum counts the codes
            // added.
            while (mDisplayNum < completionCodes.size()
                    && paint.measureText(shown + "  " + completionCodes.get(mDisplayNum)) < maxWidth) {
                shown.append("  ").append(completionCodes.get(mDisplayNum++));
            }
        }
        text = shown.toString();
        requestLayout();
        invalidate();
    }

    /** The index of the first completion code that NewComposingView shows. */
    public int getmDisplayNum() {
        return mDisplayNum;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Empty text measures zero wide; otherwise 10 extra pixels cover the 5-pixel offset onDraw
        // uses on the left and the same again on the right.
        int width = text.isEmpty() ? 0 : (int) paint.measureText(text) + getPaddingLeft() + getPaddingRight() + 10;
        setMeasuredDimension(width, fm.bottom - fm.top + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawText(text, getPaddingLeft() + 5, getPaddingTop() - paint.getFontMetricsInt().top, paint);
    }
}
