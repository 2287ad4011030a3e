/*
 * A narrow control strip view beside a candidate list, drawn from skin template cells. onMeasure
 * fixes the width to one eighth of the screen width and picks a text size. It then calls
 * loadTemplate, which fetches the slot cells and sizes them through layoutCells. onDraw shows
 * cells with index 1–2 when the container is collapsed and 3–6 when it is expanded. The container
 * forwards touches to handleTouch, and a press-then-release is reported back through
 * onControlCellClicked, so setContainer must be called before any draw or touch.
 */
package com.brimevo.halfccime;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Vector;

public class CandidateCtrolView extends View {
	private CandidatesContainer container;
	/**
	 * Pairs of template index and cell; the index selects which mode the cell belongs to.
	 */
	private Vector<IndexedValue> slots;
	
	private Paint.FontMetricsInt fontMetrics;
	private Paint paint;
	private int unitSize;

	private Context context;

	public CandidateCtrolView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(50);
		fontMetrics = paint.getFontMetricsInt();
	}

	private void drawCell(Canvas canvas, KeyCell cell, int offsetX, int offsetY) {
		if (cell == null)
			return;
		int color = cell.getTextColor();
		String text = cell.getLabel();

		Drawable icon = cell.getKeyIcon();
		if (icon != null) {
			int marginX = (cell.getWidth() - icon.getIntrinsicWidth())/2;
			// The right margin is computed separately so an odd remainder goes to the right, e.g.
			// cell width 45 and icon 30 give marginX 7 and marginR 8.
			int marginR = cell.getWidth() - icon.getIntrinsicWidth() - marginX;
			int marginY = (cell.getHeight() - icon.getIntrinsicHeight())/2;
			int marginB = cell.getHeight() - icon.getIntrinsicHeight() - marginY;
			icon.setBounds(cell.left + marginX, cell.top + marginY,
					cell.right - marginR, cell.bottom - marginB);
			icon.draw(canvas);
		} else if (text != null) {
			paint.setColor(color);
			// Text is shifted by the left padding, while icons are not.
			float x = getPaddingLeft() + cell.left + (cell.getWidth() - paint.measureText(text))/2;
			int fontHeight = fontMetrics.bottom - fontMetrics.top;
			float y = (cell.getHeight() - fontHeight) / 2f;

			// fontMetrics.top is negative, so subtracting it moves the baseline down until the
			// glyph box's top sits at the centering offset y.
			canvas.drawText(text, x, cell.top + y - fontMetrics.top, paint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int colorBackup = paint.getColor();
		paint.setColor(0xffc0c0c0);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(colorBackup);

		// Collapsed mode draws slots 1 and 2; expanded mode draws slots 3 to 6. Missing slots come
		// back null and are skipped by drawCell.
		int idx = container.expanded ? 3:1;
		int end = container.expanded ? 6:2;
		for (; idx <= end; idx++) {
			KeyCell cell = this.findCell(idx);
			drawCell(canvas, cell, 0, 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int skbWidth = ScreenMetrics.getInstance().getScreenWidth();
		int skbHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

		unitSize = skbWidth;
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(
				skbWidth / 8,
				MeasureSpec.EXACTLY);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(skbHeight,
				MeasureSpec.EXACTLY);
		
		// Grow the text size until three characters fill the view width (capped at 60)
		int textSize = 1;
		paint.setTextSize(textSize);
		float textWidth = paint.measureText("词");
		fontMetrics = paint.getFontMetricsInt();
		while (3*textWidth < this.getMeasuredWidth() && textSize < 60) {
			paint.setTextSize(++textSize);
			textWidth = paint.measureText("词");
			fontMetrics = paint.getFontMetricsInt();
		}

		loadTemplate();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void loadTemplate() {
		slots = SkinRegistry.getInstance()
								.getSkin(R.xml.skb_template1, context)
									.getUnits();
		layoutCells();
	}

	public void setContainer(CandidatesContainer newContainer) {
		this.container = newContainer;
	}

	private KeyCell pressedCell = null;
	
	public boolean handleTouch(MotionEvent me) {
		// Touches arrive in container coordinates; subtracting the width difference assumes the
		// strip is right-aligned, e.g. container 1080 and strip 135 turn a touch at 1000 into x
		// 55.
		int x = (int) me.getX() - (this.container.getWidth() - this.getWidth());
		int y = (int) me.getY();

		switch (me.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressedCell = findCellAt(x, y);
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		case MotionEvent.ACTION_UP:
			if (pressedCell != null) {
				this.container.onControlCellClicked(pressedCell);
				// Cleared so a later release without a new press does not fire again.
				pressedCell = null;
			}
			break;
		}
		// Reports true only when x lies strictly inside the strip horizontally, whatever the
		// action.
		return x > 0 && x < this.getWidth();

	}
	
	/**
	 * Linear scan returning the first slot with this index, or null.
	 */
	public KeyCell findCell(int type) {
		for (int i = 0, count = slots.size(); i < count; i++) {
			IndexedValue value = slots.get(i);
			if (value.index == type) return value.value;
		}
		return null;
	}
	
	public KeyCell findCellAt(int x, int y) {
		for (int i = 0, count = slots.size(); i < count; i++) {
			IndexedValue value = slots.get(i);
			// Skips slots hidden in the current mode, the inverse of onDraw's range; bounds are
			// strict, so points on a cell edge match nothing.
			if (container.expanded ? (value.index >= 1 && value.index <= 2) : (value.index >= 3 && value.index <= 6))
				continue;
			KeyCell cell = value.value;
			if (x > cell.left && x < cell.right && y > cell.top && y < cell.bottom) {
				return cell;
			}
		}
		return null;
	}
	
	public void layoutCells() {
		int innerWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int innerHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		for (int i = 0, count = slots.size(); i < count; i++) {
			// Every cell is sized against the padded inner area, not the full view.
			slots.get(i).value.resize(innerWidth, innerHeight);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		return super.onTouchEvent(me);
	}
}
