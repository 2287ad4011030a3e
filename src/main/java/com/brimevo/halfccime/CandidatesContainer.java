/*
 * Candidates are laid out afresh on every draw and touch: layoutCandidates fills cells from
 * pageStart until the rows run out and records pageEnd, and drawing, hit-testing and paging all
 * read those results. Paging forward pushes the old start onto previousPages and page-up pops it,
 * so pages can differ in size. All touches are intercepted here; the control view gets the first
 * look, and a release on a cell commits that candidate by its absolute index.
 */
package com.brimevo.halfccime;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the decoder's candidates over the keyboard's top strip, in one row, or while expanded in
 * all rows over the keyboard. CandidateCtrolView sits at its right edge; its cells expand,
 * collapse and page the candidates. A touched candidate is committed.
 */
public class CandidatesContainer extends FrameLayout {
    static final int CODE_EXPAND = -101;
    static final int CODE_NEXT = -102;
    static final int CODE_COLLAPSE = -103;
    static final int CODE_PAGE_UP = -104;
    static final int CODE_PAGE_DOWN = -105;

    /** True while the candidates cover the whole keyboard. */
    public boolean expanded = false;

    private CandidateCtrolView ctrolView;
    private List<String> candidates = new ArrayList<String>();
    /** The index of the first candidate shown, and those of the pages before it. */
    private int pageStart;
    private final List<Integer> previousPages = new ArrayList<Integer>();
    /** Where the candidates of the page stand, from pageStart on, and the index after the last. */
    private final List<RectF> cells = new ArrayList<RectF>();
    private int pageEnd;
    private final Paint paint = new Paint();

    public CandidatesContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this the candidates would not be painted.
        setWillNotDraw(false);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ctrolView = (CandidateCtrolView) findViewById(R.id.candidate_ctrol);
    }

    public void setCandidates(List<String> list) {
        candidates = list;
        // A new list starts at its first page, with no pages to go back to.
        pageStart = 0;
        previousPages.clear();
        if (list.isEmpty()) setExpanded(false);
        invalidate();
    }

    public void setExpanded(boolean expand) {
        if (expanded == expand) return;
        expanded = expand;
        requestLayout();
        ctrolView.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ScreenMetrics metrics = ScreenMetrics.getInstance();
        // Expanded takes the keyboard area's height, collapsed the candidate strip's; the height
        // is forced exactly, whatever the parent offers.
        int height = expanded ? metrics.getKeyboardAreaHeight() : metrics.getCandidatesAreaHeight(false);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The control view's cells are laid out once this container's size is known, so they
        // follow an expand or collapse.
        ctrolView.layoutCells();
    }

    /** Lays the page out in rows as tall as the collapsed strip, as many as the height holds. */
    private void layoutCandidates() {
        ScreenMetrics metrics = ScreenMetrics.getInstance();
        float textSize = metrics.getKeyTextSize(false) * ImeSettings.getWSRatioCandTextSize() / 100f;
        float space = textSize * ImeSettings.getWSRatioCandWordSpace() / 100f;
        paint.setTextSize(textSize);
        // At least 1, so the division below cannot be by zero; rows is at least 1 too, so one row
        // is always laid out.
        int rowHeight = Math.max(1, metrics.getCandidatesAreaHeight(false));
        int rows = Math.max(1, getHeight() / rowHeight);
        int areaWidth = getWidth() - ctrolView.getWidth();
        cells.clear();
        float x = 0;
        int row = 0;
        int i = pageStart;
        for (; i < candidates.size(); i++) {
            // Each cell is the text plus the word space plus half the text size; with textSize 40
            // and a space ratio of 20, a 60-pixel word takes 60 + 8 + 20 = 88 pixels.
            float width = paint.measureText(candidates.get(i)) + space + textSize * 0.5f;
            // The x > 0 test puts a word wider than the area alone on its row instead of pushing
            // it on to the next one.
            if (x > 0 && x + width > areaWidth) {
                // Breaking leaves i at the first candidate that did not fit, which becomes pageEnd
                // and the start of the next page.
                if (++row >= rows) break;
                x = 0;
            }
            cells.add(new RectF(x, row * rowHeight, x + width, (row + 1) * rowHeight));
            x += width;
        }
        pageEnd = i;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if ((ImeSettings.getWSSet() & ImeSettings.WS_CANDBKCOLOR) != 0) {
            // Multiplying by 0x1000000 shifts the transparency into the colour's top byte, its
            // alpha, above the RGB setting.
            paint.setColor(ImeSettings.getWSCANDBKColor() + ImeSettings.getWSCANDBKTransparency() * 0x1000000);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        } else {
            Drawable background = SkinRegistry.getInstance().getSkin(R.xml.skb_template1, getContext()).getCandidateBackground();
            background.setBounds(0, 0, getWidth(), getHeight());
            background.draw(canvas);
        }
        // Laid out on each draw, since the size, settings or page may have changed since the last
        // one.
        layoutCandidates();
        paint.setColor(0xff202124);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        for (int i = 0; i < cells.size(); i++) {
            RectF cell = cells.get(i);
            String word = candidates.get(pageStart + i);
            canvas.drawText(word, cell.centerX() - paint.measureText(word) / 2,
                    cell.centerY() - (fm.bottom + fm.top) / 2f, paint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Every touch comes to onTouchEvent, so child views never receive one directly.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ctrolView.handleTouch(event)) return true;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            layoutCandidates();
            for (int i = 0; i < cells.size(); i++) {
                if (cells.get(i).contains(event.getX(), event.getY())) {
                    PinyinIME.pinyinIME.chooseCandidate(pageStart + i);
                    break;
                }
            }
        }
        return true;
    }

    /** Acts on a control cell of skb_template1; any other key code goes to the input method. */
    public void onControlCellClicked(KeyCell cell) {
        switch (cell.keyCode) {
            case CODE_EXPAND:
                setExpanded(true);
                break;
            case CODE_COLLAPSE:
                setExpanded(false);
                break;
            case CODE_NEXT:
            case CODE_PAGE_DOWN:
                layoutCandidates();
                // More candidates remain after this page; the current start is saved for page-up.
                if (pageEnd < candidates.size()) {
                    previousPages.add(pageStart);
                    pageStart = pageEnd;
                } else if (cell.keyCode == CODE_NEXT) {
                    // In one row, the last page is followed by the first.
                    pageStart = 0;
                    previousPages.clear();
                }
                break;
            case CODE_PAGE_UP:
                // Pops the start of the page before; on the first page nothing changes.
                if (!previousPages.isEmpty()) pageStart = previousPages.remove(previousPages.size() - 1);
                break;
            default:
                PinyinIME.pinyinIME.onSoftKeyAction(cell);
                break;
        }
        invalidate();
    }
}
