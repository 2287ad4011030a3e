/*
 * Shows one row of pinyin strings from the shared candidate list and turns a tap on one of them
 * into simulated key presses. The row starts at the index given by the attached ComposingView's
 * getmDisplayNum. updateCandidates stores the list, remeasures, and asks for layout and a redraw.
 * onMeasure adds up padded string widths until the screen width is reached. onDraw and
 * onTouchEvent each walk the same strings again, so a tap's x position can be matched to the
 * string drawn under it. setComposingView must be called before any pass that sees a non-empty
 * list, because every loop reads composingView.
 */
package com.brimevo.halfccime;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/** Widget shown above PinyinIME widget, to show the composing strings. */
public class NewComposingView extends View {

    // Left and right margins in pixels.
    private static final int LEFT_RIGHT_MARGIN = 5;
    /**
     * Screen width in pixels, refreshed on each onMeasure pass. onDraw and onTouchEvent use it as
     * their right limit, so it stays 0 until the first measure.
     */
    private int maxWidth;

    /**
     * Latest list passed to updateCandidates. Only its pinyinStrings and candidateFlagsSet are
     * read here.
     */
    PinyinIME.CandidateList candidates;
    /** The paint used to draw candidates. */
    private Paint paint;

    /**
     * Supplies the first index to show through getmDisplayNum. Strings before that index are never
     * measured, drawn or hit-tested.
     */
    private ComposingView composingView;

    /**
     * X position where onDraw started its row. onTouchEvent starts its hit-test walk from here, so
     * drawing and touching share one origin.
     */
    private float drawX = 0;

    /**
     * Cached once from the paint. top is negative, so padding top minus top puts the baseline just
     * below the padding, and bottom minus top gives the line height.
     */
    private Paint.FontMetricsInt fontMetrics;

    /** Text size of the composing strings. */
    private int composingHeight;

    /** The color to draw the composing strings. */
    private int composingColor;

    /**
     * The font metrics are read after setTextSize because they depend on the text size.
     */
    public NewComposingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources r = context.getResources();
        composingColor = ContextCompat.getColor(context, R.color.composing_color);
        composingHeight = r.getDimensionPixelSize(R.dimen.composing_height);

        paint = new Paint();
        paint.setColor(composingColor);
        paint.setAntiAlias(true);
        paint.setTextSize(composingHeight);
        fontMetrics = paint.getFontMetricsInt();
    }

    public void setComposingView(ComposingView composingViewVal) {
        composingView = composingViewVal;
    }

    /**
     * Stores the list, then measures, requests layout and invalidates, so both the view's size and
     * its drawn row follow the new strings.
     */
    public void updateCandidates(PinyinIME.CandidateList candidates_, PinyinIME.ImeState imeState) {
        candidates = candidates_;
        this.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.requestLayout();
        invalidate();
    }

    /**
     * Reads candidates without a null check, so updateCandidates must run before the first draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float x = getPaddingLeft() + LEFT_RIGHT_MARGIN;
        float y = getPaddingTop() - fontMetrics.top;

        paint.setColor(composingColor);

        int size = candidates.pinyinStrings.size();
        if (size > 0) {
            drawX = x;

            for( int i = composingView.getmDisplayNum(); i < size ; i++ ){

                // Pads each string before drawing. A 2-character string gets two spaces before and
                // one after, a 1-character string two spaces on each side, and longer strings one
                // on each side; "a" becomes "  a  ". onTouchEvent repeats this rule, so the two
                // must change together.
                String strHz = (candidates.pinyinStrings.get(i).length() == 2 ? "  " + candidates.pinyinStrings.get(i)+" ":
                        (candidates.pinyinStrings.get(i).length() == 1 ? "  " + candidates.pinyinStrings.get(i)+"  ": " " + candidates.pinyinStrings.get(i)+" "));
                // Stops at the first string that would reach maxWidth. Later strings are not
                // drawn, even if they are shorter.
                if ((x + paint.measureText(strHz,0, strHz.length())) < maxWidth) {
                    canvas.drawText(strHz, 0, strHz.length(), x, y, paint);
                    x += paint.measureText(strHz,0,strHz.length());
                } else {
                    break;
                }

            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        ScreenMetrics sm = ScreenMetrics.getInstance();
        maxWidth = sm.getScreenWidth();
        
        // Height of one text line plus vertical padding, whatever strings are present.
        int desiredHeight = getPaddingTop() + getPaddingBottom()
                + fontMetrics.bottom - fontMetrics.top;

        float width = 0;

        if (candidates != null) {
            // Width starts at the horizontal padding plus a fixed 10 pixels, and each string that
            // still fits inside the screen width is added to it.
            width = getPaddingLeft() + getPaddingRight() + 10;
            int size = candidates.pinyinStrings.size();

            if (size > 0) {

                for( int i = composingView.getmDisplayNum(); i < size ; i++ ){

                    // Measuring uses leading spaces only: three before a 2-character string, four
                    // before a 1-character string, two before longer ones.
                    String strHz = (candidates.pinyinStrings.get(i).length() == 2 ? "   " + candidates.pinyinStrings.get(i)+"":
                            (candidates.pinyinStrings.get(i).length() == 1 ? "    " + candidates.pinyinStrings.get(i)+"": "  " + candidates.pinyinStrings.get(i)+""));
                    if ((width + paint.measureText(strHz,0, strHz.length())) < maxWidth) {
                        width += paint.measureText(strHz,0, strHz.length());
                    } else {
                        break;
                    }

                }

            }
        }

        // No list leaves width at 0. An empty list, or a first string too wide to fit, leaves
        // width at its starting base (10 with zero padding). In either case the view collapses to
        // zero size and is hidden.
        if( width == 0 || width == (getPaddingLeft() + getPaddingRight() + 10) ){
            setMeasuredDimension(0, 0);
            setVisibility(INVISIBLE);
        }else{
            // Rounds the float width to the nearest pixel.
            setMeasuredDimension((int) (width + 0.5f), desiredHeight);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        float xBegin = drawX;
        float yBegin = getPaddingTop() - fontMetrics.top;

        int candiSize = candidates.pinyinStrings.size();

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            break;

        case MotionEvent.ACTION_MOVE:

            break;
        case MotionEvent.ACTION_CANCEL:

            break;
        // Only the x position decides the hit. The loop adds each drawn string's width to xBegin
        // and picks the first string whose right edge passes the tap. With drawX 5 and widths 40
        // and 30, a tap at x 60 passes the first edge (45) and lands in the second (75).
        case MotionEvent.ACTION_UP:
            if (candiSize > 0) {

                for( int i = composingView.getmDisplayNum(); i < candiSize ; i++ ){

                    String strHz = (candidates.pinyinStrings.get(i).length() == 2 ? "  " + candidates.pinyinStrings.get(i)+" ":
                            (candidates.pinyinStrings.get(i).length() == 1 ? "  " + candidates.pinyinStrings.get(i)+"  ": " " + candidates.pinyinStrings.get(i)+" "));
                    if ((xBegin + paint.measureText(strHz,0, strHz.length())) < maxWidth) {
                        xBegin += paint.measureText(strHz,0, strHz.length());
                    } else {
                        break;
                    }

                    if (xBegin > x) {

                        // Replay the touched string as key presses.
                        KeyCell sfKeyPress = new KeyCell();
                        String choiceStr = candidates.pinyinStrings.get(i);
                        int candiStrLen = choiceStr.length();
                        int qwertyCode = 0;
                        // Clears pending state before replaying a non-empty string: candidate
                        // flags are reset if set, otherwise the decoder is flushed.
                        if (candiStrLen > 0) {
                            if (candidates.candidateFlagsSet) {
                                PinyinIME.pinyinIME.resetCandidateFlags();
                            } else {
                                PinyinIME.pinyinIME.flushDecoder();
                            }
                        }

                        for (int j = 0; j < choiceStr.length(); j++) {
                            char pinyinChar = choiceStr.charAt(j);
                            // Maps a lowercase letter to its Android key code: 'a' becomes
                            // KeyEvent.KEYCODE_A, and only 'a' to 'z' land in the letter range.
                            qwertyCode = pinyinChar - 'a' + KeyEvent.KEYCODE_A;
                            // One KeyCell is reused for every character, and each key is sent to
                            // onSoftKeyAction in string order.
                            sfKeyPress.setKey(qwertyCode, null, false, false);
                            PinyinIME.pinyinIME.onSoftKeyAction(sfKeyPress);
                        }

                        break;
                    }

                }

            }

        // ACTION_UP has no break and falls through to here.
        default:

        }
        // Any non-empty list consumes every event, DOWN and MOVE included, so the following UP is
        // delivered here. With an empty list the event gets default View handling.
        if(candiSize > 0){
            return true;
        }else{
            return super.onTouchEvent(event);
        }
    }
}
