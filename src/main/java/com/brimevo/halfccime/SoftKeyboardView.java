/*
 * Draws a SoftKeyboard's keys and tracks the one key under the finger, showing a preview balloon
 * and a hint balloon for it. Touch handling calls pressKeyAt on touch, moveKeyAt on moves and
 * releaseKeyAt on lift; these update pressedKey and pressed, which drawKey reads to choose the
 * active background. setSoftKeyboard, setInputModeSwitcher and setPopups must run before keys are
 * drawn or pressed, because drawing and pressing use the keyboard, mode manager and hint balloon
 * without null checks. Skin colors and options are read from ImeSettings on every draw. Without a
 * preview balloon, the pressed key is repainted through dirtyRect instead.
 */
package com.brimevo.halfccime;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import java.util.List;

/**
 * SoftKeyboardView class. Used to show a given SoftKeyboard template.
 */
public class SoftKeyboardView extends View {

	Context context;

	private SoftKeyboard softKeyboard;
	private boolean dimmed;

	/**
	 * True only between a press and its release or dismissal. pressedKey can stay set after that,
	 * so drawKey uses this flag to decide on the active background.
	 */
	private boolean pressed = false;
	private KeyCell pressedKey;
	private CandidateBalloon previewPopup;
	private CandidateBalloon hintPopup;

	private int textSize;
	private int smallTextSize;

	private Paint.FontMetricsInt fontMetrics;

	/**
	 * This is the listener passed to the last pressKeyAt that found a key. It gets onKeyPressed
	 * for a fresh touch and onKeyReleased on lift or when the finger slides away.
	 */
	private SkbContainer.KeyPressListener skbSlidingListener;
	private InputModeManager inputModeSwitcher;

	/**
	 * The view's position inside the container is added to every balloon position, because
	 * balloons are placed in container coordinates. keyLocationInContainer is a scratch pair
	 * reused for both balloons.
	 */
	private int[] offsetToContainer = new int[2];
	private int[] keyLocationInContainer = new int[2];

	private boolean slidingEnabled = false;
	private boolean holdPopups = false;

	private KeySoundPlayer keySoundPlayer;

	private Vibrator vibrator;
	/**
	 * The pattern is in milliseconds: wait 1, then vibrate 20. It plays once because vibrateKey
	 * passes -1 as the repeat index.
	 */
	protected long[] vibratePattern = { 1, 20 };

	// Area to invalidate when no preview popup is used.
	private Rect dirtyRect = new Rect();

	/**
	 * onDraw and drawKey share this single Paint, so color and text size carry over between keys;
	 * onDraw resets both before each key.
	 */
	private Paint paint;
	private Paint.FontMetricsInt paintFontMetrics;

	/**
	 * Construct a SoftKeyboardView for the given context and attribute set.
	 * 
	 * @param context
	 *            Android context
	 * @param attrs
	 *            attribute set passed to the view
	 */
	public SoftKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		keySoundPlayer = KeySoundPlayer.getInstance(context);

		paint = new Paint();
		paint.setAntiAlias(true);

		paintFontMetrics = paint.getFontMetricsInt();
	}

	/**
	 * Draw one key.
	 * 
	 * @param canvas
	 *            The canvas to draw on.
	 * @param kr
	 *            The key cell to draw.
	 * @param gapX
	 *            Horizontal gap between keys.
	 * @param gapY
	 *            Vertical gap between keys.
	 */
	private void drawKey(Canvas canvas, KeyCell kr, int gapX, int gapY) {
		int pxs = ImeSettings.getWSSet();

		// in this layout the letter keys A-Z are drawn without frame and hints
		boolean bQuartWidth = false;
		if (inputModeSwitcher.isQuarterWidth()) {
			if (kr.keyCode >= KeyEvent.KEYCODE_A && kr.keyCode <= KeyEvent.KEYCODE_Z) {
				bQuartWidth = true;
			}
		}

		Drawable d;
		// The active background is used only while pressed is true for this exact key. A released
		// key that is still held in pressedKey draws normally.
		if (pressed && kr == pressedKey) {
			d = kr.getKeyBgActive();
		} else {
			d = kr.getKeyBg();
		}

		int color = kr.getTextColor();

		if (null != d) {
			d.setBounds(kr.left + gapX, kr.top + gapY, kr.right - gapX, kr.bottom - gapY);
		}

		// Set up the shadow for the keys.
		RectF rf = new RectF(kr.left + gapX + 4, kr.top + gapY + 4, kr.right - gapX + 4, kr.bottom - gapY + 4);

		// The fill color chosen by onDraw is saved here because the shadow color replaces it; it
		// is restored before the key face is drawn. With a color or picture skin, the shadow alpha
		// is the skin transparency shifted into the top byte, so 0x80 gives 0x80a0a0a0.
		int oldColor = paint.getColor();

		// color of the key shadow
		if ((pxs & ImeSettings.WS_SKBBKCOLOR) > 0 || (pxs & ImeSettings.WS_PICTURESKIN) > 0)
			paint.setColor(ImeSettings.getWSSKBTransparency() * 0x1000000 + 0xa0a0a0);
		else {
			paint.setColor(0xffa0a0a0);
		}

		// Keys of type id 5 and quarter-width letters get neither a shadow nor a face. The shadow
		// is the face rectangle shifted 4 pixels right and down, drawn first so the face covers
		// all but its lower-right rim.
		if (5 != kr.keyType.id) {
			if (!bQuartWidth) {
				canvas.drawRoundRect(rf, 20, 20, paint);
			}
		}

		rf = new RectF(kr.left + gapX, kr.top + gapY, kr.right - gapX, kr.bottom - gapY);

		paint.setColor(oldColor);

		if (5 != kr.keyType.id) {
			if (!bQuartWidth)
				canvas.drawRoundRect(rf, 20, 20, paint);
		}

		String label = kr.getLabel();

		String strHint = null;
		// Only type 0 keys carry hint text; for other keys strHint stays null.
		if (kr.keyType.id == 0) {
			strHint = kr.getHintLabel();
		}

		Drawable uppericon = kr.getKeyIcon();
		// For key code -31 the icon is drawn after the label instead of centered. Centering puts
		// the odd pixel on the right or bottom: a 101-wide key with a 40-wide icon gives dx 30 and
		// drl 31, so the icon stays 40 wide.
		if (null != uppericon && kr.keyCode != -31) {
			int dx = (kr.getWidth() - uppericon.getIntrinsicWidth()) / 2;
			int drl = kr.getWidth() - uppericon.getIntrinsicWidth() - dx;
			int dy = (kr.getHeight() - uppericon.getIntrinsicHeight()) / 2;
			int dbu = kr.getHeight() - uppericon.getIntrinsicHeight() - dy;

			uppericon.setBounds(kr.left + dx, kr.top + dy, kr.right - drl, kr.bottom - dbu);

			uppericon.draw(canvas);
		} else if (label != null) {
			paint.setColor(color);
			// The label is centered by its measured width. Vertically, dy centers a line of height
			// fh in the face, and subtracting the negative fontMetrics.top turns that top edge
			// into a baseline.
			float startX = kr.left + (kr.getWidth() - paint.measureText(label)) / 2;

			int fh = fontMetrics.bottom - fontMetrics.top;
			float r = rf.height();
			float dy = (r - fh) / 2;

			if (kr.keyType.id == 0) {
				// With a hint, the baseline moves halfway toward the face bottom. A face from 0 to
				// 100 with fh 40 and top -32 gives dy 30 and a baseline of 62, which becomes 81.
				float datum = rf.top + dy - fontMetrics.top;
				boolean mark = strHint != null;
				if (bQuartWidth) {
					mark = false;
				}
				// move down the text line of key for there is hint character
				datum += (rf.bottom - datum) * (mark ? 0.5f : 0.0f);

				// While the temporary-state flag is on, the KEYCODE_TEMP_STATE key draws its label
				// in red.
				if (PinyinIME.mImeTempState) {
					if (kr.keyCode == PinyinIME.KEYCODE_TEMP_STATE)
						paint.setColor(Color.RED);
				}

				canvas.drawText(label, startX, datum, paint);

			} else
				canvas.drawText(label, startX, rf.top + dy - fontMetrics.top, paint);

			if (null != uppericon) {
				// The icon starts where the label text ends, with its top a fifth of the font
				// height above the baseline.
				if (kr.keyCode == -31) {
					startX += paint.measureText(label);
					float dw = fh * 0.2f;
					int posX = (int) startX;
					int posY = (int) (rf.top + dy - fontMetrics.top - dw);
					uppericon.setBounds(posX, posY, posX + uppericon.getIntrinsicWidth(), posY + uppericon.getIntrinsicHeight());
					uppericon.draw(canvas);
				}
			}

			// Corner hints appear only on type 0 keys, when the IMESET_CT_BRIMEVO setting bit is
			// on and the keyboard is in Chinese mode.
			if (0 == kr.keyType.id && ((ImeSettings.getImeSet() & ImeSettings.IMESET_CT_BRIMEVO) > 0) && inputModeSwitcher.getKeyboardMode() == InputModeManager.MODE_CHINESE) {
				String cornerHint = kr.getCornerHint();
				if (bQuartWidth) {
					cornerHint = null;
				}
				// draw the corner hint of the key
				if (null != cornerHint) {
					// Corner hints use half the key text size in gray. They start 10% in from the
					// face's left edge, with the baseline half a font height below the top, and
					// the L key starts 6% further left. The old text size is restored afterwards.
					float oldTextSize = paint.getTextSize();
					paint.setTextSize(textSize * 0.5f);
					paint.setColor(0xffa0a0a0);

					float txtlen = paint.measureText("竺");
					Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
					int txtHeight = metrics.bottom - metrics.top;

					float l = rf.left + rf.width() * 0.10f;
					float t = rf.top + fh * 0.5f;
					if (kr.keyCode == KeyEvent.KEYCODE_L) {
						canvas.drawText(cornerHint, l - rf.width() * 0.06f, t, paint);
					} else {
						canvas.drawText(cornerHint, l, t, paint);
					}

					// On the W key, a box one sample character wide is then painted over the start
					// of the corner hint. Its layers come from the skin colors when a color or
					// picture skin is active, and the paint color is restored afterwards.
					if (kr.keyCode == KeyEvent.KEYCODE_W) {
						RectF rec = new RectF(l, t - txtHeight * 0.3f, l + txtlen, t + fh * 0.1f);
						int a = paint.getColor();

						if ((pxs & ImeSettings.WS_SKBBKCOLOR) > 0 || (pxs & ImeSettings.WS_PICTURESKIN) > 0) {
							if ((pxs & ImeSettings.WS_PICTURESKIN) > 0) {
								paint.setColor(0xffffffff);
								canvas.drawRect(rec, paint);

								paint.setColor(0x30008000);
								canvas.drawRect(rec, paint);
							} else if ((pxs & ImeSettings.WS_SKBBKCOLOR) > 0) {
								paint.setColor(0xffffffff);
								canvas.drawRect(rec, paint);

								int transparent = ImeSettings.getWSSKBBKTransparency() * 0x1000000;
								paint.setColor(ImeSettings.getWSSKBBKColor() + transparent);
								canvas.drawRect(rec, paint);
							}

							paint.setColor(ImeSettings.getWSSKBTransparency() * 0x1000000 + 0xa0a0a0);
							canvas.drawRect(rec, paint);

							paint.setColor(ImeSettings.getWSSKBTransparency() * 0x1000000 + 0xf0f0f0);
						} else
						{
							paint.setColor(0xfff0f0f0);
						}
						canvas.drawRect(rec, paint);

						paint.setColor(a);
					}

					paint.setTextSize(oldTextSize);
				}
			}

			if (0 == kr.keyType.id) {
				if (bQuartWidth) {
					strHint = null;
				}

				//shorten key hint character
				char[] rr = new char[1];
				// The hint is cut to one character. In English modes that is the last character
				// when the hint is longer than 3, and the first when it is exactly 2. Otherwise it
				// is the third for P or L when longer than 2, the first for Q, A or single
				// characters, and the second in all other cases. For example, "abc" on the S key
				// in Chinese mode shows "b".
				if (strHint != null) {
					if (strHint.length() > 3 && (inputModeSwitcher.getKeyboardMode() == InputModeManager.MODE_ENGLISH_LOWER || inputModeSwitcher.getKeyboardMode() == InputModeManager.MODE_ENGLISH_UPPER)) {
						strHint.getChars(strHint.length() - 1, strHint.length(), rr, 0);
					} else if (strHint.length() == 2 && (inputModeSwitcher.getKeyboardMode() == InputModeManager.MODE_ENGLISH_LOWER || inputModeSwitcher.getKeyboardMode() == InputModeManager.MODE_ENGLISH_UPPER)) {
						strHint.getChars(0, 1, rr, 0);
					} else if (((kr.keyCode == KeyEvent.KEYCODE_P) || (kr.keyCode == KeyEvent.KEYCODE_L)) && (strHint.length() > 2)) {
						strHint.getChars(2, 3, rr, 0);
					} else if ((kr.keyCode == KeyEvent.KEYCODE_Q) || (kr.keyCode == KeyEvent.KEYCODE_A) || (strHint.length() <= 1)) {
						strHint.getChars(0, 1, rr, 0);
					} else {
						strHint.getChars(1, 2, rr, 0);
					}

					float oldTextSize = paint.getTextSize();
					paint.setTextSize(textSize * 0.5f);
					paint.setColor(0xffa0a0a0);

					float txtlen = paint.measureText("W");

					// The hint character sits at the top right, its left edge one W width plus 10%
					// of the key width in from the right. On the L key it moves 4% right.
					float l = rf.right - txtlen - kr.getWidth() * 0.10f;
					float t = rf.top + fh * 0.5f;
					if (kr.keyCode == KeyEvent.KEYCODE_L) {
						canvas.drawText(String.valueOf(rr), l + kr.getWidth() * 0.04f, t, paint);
					} else {
						canvas.drawText(String.valueOf(rr), l, t, paint);
					}

					paint.setTextSize(oldTextSize);
				}
			}

		}
	}

	/**
	 * A balloon that asks for forced dismissal is closed first. A showing balloon is then moved in
	 * place at its current size; otherwise it is shown at the given position.
	 */
	private void showPopup(CandidateBalloon popup, int[] position, boolean repeat) {
		if (popup.needForceDismiss())
			popup.delayedDismiss(0);

		if (!popup.isShowing()) {
			popup.delayedShow(0, position);
		} else
			popup.delayedUpdate(0, position, popup.getWidth(), popup.getHeight());
	}

	private void vibrateKey() {

		if (!ImeSettings.getVibrate())
			return;

		// The vibrator service is looked up once, on the first vibration; the setting is checked
		// on every press.
		if (vibrator == null) {
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		}
		vibrator.vibrate(vibratePattern, -1);

	}

	private void playKeySound() {
		if (ImeSettings.getKeySound()) {
			keySoundPlayer.playKeySound();
		}
	}

	/**
	 * Call this when the finger is lifted from a key.
	 * 
	 * @param x
	 *            key x
	 * @param y
	 *            key y
	 * 
	 * @return released KeyCell or null
	 */
	public KeyCell releaseKeyAt(int x, int y) {
		// pressed is cleared first so the repaint below draws the normal background; pressedKey
		// itself is kept.
		pressed = false;

		if (pressedKey == null) {
			return null;
		}

		skbSlidingListener.onKeyReleased();

		if (previewPopup != null) {
			previewPopup.delayedDismiss(200);
		} else {
			dirtyRect.union(pressedKey.left, pressedKey.top, pressedKey.right, pressedKey.bottom);
			invalidate(dirtyRect);
		}

		if (pressedKey.hasPopup()) {
			hintPopup.delayedDismiss(200);
		}

		// Touch coordinates include padding and key bounds do not, so the padding is removed
		// first. Lifting outside the pressed key returns null, which cancels the key.
		if (pressedKey.contains(x - getPaddingLeft(), y - getPaddingTop())) {
			return pressedKey;
		}

		return null;
	}

	/**
	 * Call this when a finger touches the screen to generate a key. this also
	 * handles sliding events over keys.
	 * 
	 * 
	 * @param x
	 *            key x
	 * @param y
	 *            key y
	 * @param container
	 *            The listener notified of the key press.
	 * @return pressed KeyCell, or null if none
	 */
	public KeyCell pressKeyAt(int x, int y, SkbContainer.KeyPressListener container, boolean bSlideIn) {
		// pressed is set again only when a new key is found, so a touch that misses every key
		// leaves nothing pressed. When sliding in onto the same key, mContinue skips all feedback
		// and just returns that key.
		pressed = false;

		boolean mContinue = false;

		if (bSlideIn) {
			KeyCell key = softKeyboard.mapToKey(x, y);
			if (key == pressedKey) {
				mContinue = true;
			}
			pressedKey = key;
		} else {
			pressedKey = softKeyboard.mapToKey(x, y);
		}

		if ((false == mContinue) && (null != pressedKey)) {
			pressed = true;

			// Sound and vibration play only for a fresh touch. Sliding onto a key reports
			// onKeyReleased instead of onKeyPressed.
			if (!bSlideIn) {
				playKeySound();
				vibrateKey();
			}

			skbSlidingListener = container;
			if (!bSlideIn) {
				skbSlidingListener.onKeyPressed();
			} else
				skbSlidingListener.onKeyReleased();

			ScreenMetrics skbMetrics = ScreenMetrics.getInstance();

			if (null != previewPopup) {
				Drawable balloonBg = pressedKey.getKeyBgActive();
				previewPopup.setBalloonBackground(balloonBg);
				int xBalloonPadding = softKeyboard.getKeyXMargin();
				int yBalloonPadding = softKeyboard.getKeyYMargin();

				// The preview balloon is the key size minus both margins on each side, so a 100 by
				// 120 key with margins 4 and 6 gives 92 by 108. The small text size is used for
				// keys whose type id is not 0.
				int iw = pressedKey.getWidth() - 2 * xBalloonPadding;
				int ih = pressedKey.getHeight() - 2 * yBalloonPadding;
				float textSize = skbMetrics.getKeyTextSize((pressedKey.keyType.id != 0));

				// if there is special balloon background
				Drawable balloonSng = pressedKey.getKeyIcon();
				if (null != balloonSng) {
					previewPopup.setIconConfig(balloonSng, iw, ih);
				} else
				{
					previewPopup.setLabelConfig(pressedKey.getLabel(), getDisplayLabel(pressedKey), textSize, true, pressedKey.getPreviewTextColor(), iw, ih, x, y);
				}

				// The balloon is centered over the key, with its bottom at the key's bottom minus
				// the vertical margin. A 100-wide key at left 200 under a 140-wide balloon gives x
				// 180, before padding and container offset are added.
				keyLocationInContainer[0] = getPaddingLeft() + pressedKey.left - (previewPopup.getWidth() - pressedKey.getWidth()) / 2;
				keyLocationInContainer[0] += offsetToContainer[0];
				keyLocationInContainer[1] = getPaddingTop() + (pressedKey.bottom - yBalloonPadding) - previewPopup.getHeight();
				keyLocationInContainer[1] += offsetToContainer[1];

				showPopup(previewPopup, keyLocationInContainer, bSlideIn);
			} else {
				dirtyRect.union(pressedKey.left, pressedKey.top, pressedKey.right, pressedKey.bottom);
				invalidate(dirtyRect);
			}

			// Only type 0 keys with a popup get the hint balloon. It is sized to the key plus
			// balloon padding and placed with its bottom at the key's top; any other key dismisses
			// it at once.
			if ((pressedKey.keyType.id == 0) && pressedKey.hasPopup()) {
				Drawable hintbl = softKeyboard.getPopupBackground();
				hintPopup.setBalloonBackground(hintbl);
				int iw = pressedKey.getWidth() + skbMetrics.getBalloonXPadding();
				int ih = pressedKey.getHeight() + skbMetrics.getBalloonYPadding();
				float textSize = skbMetrics.getBalloonTextSize((pressedKey.keyType.id != 0));
				Drawable balloonSng = pressedKey.getPopupIcon();
				if (null != balloonSng) {
					hintPopup.setIconConfig(balloonSng, iw, ih);
				} else {
					hintPopup.setLabelConfig(pressedKey.getLabel(), getDisplayLabel(pressedKey), textSize, pressedKey.hasPopup(), pressedKey.getPopupTextColor(), iw, ih, x, y);
				}

				keyLocationInContainer[0] = getPaddingLeft() + pressedKey.left + (-(hintPopup.getWidth() - pressedKey.getWidth())) / 2;
				keyLocationInContainer[0] += offsetToContainer[0];
				keyLocationInContainer[1] = getPaddingTop() + pressedKey.top - hintPopup.getHeight();
				keyLocationInContainer[1] += offsetToContainer[1];

				showPopup(hintPopup, keyLocationInContainer, bSlideIn);
			} else {
				hintPopup.delayedDismiss(0);
			}
		}

		return pressedKey;
	}

	/**
	 * Builds the balloon text from the hint label. In English modes, a label longer than 3 has its
	 * last character copied into slot 2 for P or L, slot 0 for Q or A, and slot 1 otherwise, and
	 * the first three are kept, so "abcd" on S gives "adc". In other modes, a label longer than 3
	 * drops its last character. A label of up to 3 is returned as is, except 2 characters on comma
	 * or period keys, which give the second in English modes and the first otherwise. A null label
	 * gives null.
	 */
	public String getDisplayLabel(KeyCell key) {
		String keyLabel = key.getHintLabel();
		if (keyLabel != null) {
			char[] rr = new char[keyLabel.length()];
			keyLabel.getChars(0, keyLabel.length(), rr, 0);
			if (keyLabel.length() > 3) {
				if (inputModeSwitcher.getKeyboardMode() == InputModeManager.MODE_ENGLISH_LOWER || inputModeSwitcher.getKeyboardMode() == InputModeManager.MODE_ENGLISH_UPPER) {
					if (key.keyCode == KeyEvent.KEYCODE_P || key.keyCode == KeyEvent.KEYCODE_L) {
						rr[2] = rr[rr.length - 1];
					} else if ((key.keyCode == KeyEvent.KEYCODE_Q) || (key.keyCode == KeyEvent.KEYCODE_A)) {
						rr[0] = rr[rr.length - 1];
					} else {
						rr[1] = rr[rr.length - 1];
					}

					return String.valueOf(rr).substring(0, 3);
				}
			} else {
				if (keyLabel.length() != 2 || (key.keyCode != KeyEvent.KEYCODE_COMMA && key.keyCode != KeyEvent.KEYCODE_PERIOD)) {
					return keyLabel;
				}
				if (inputModeSwitcher.getKeyboardMode() == InputModeManager.MODE_ENGLISH_LOWER || inputModeSwitcher.getKeyboardMode() == InputModeManager.MODE_ENGLISH_UPPER)
					return String.valueOf(rr).substring(1, 2);
			}
			return String.valueOf(rr).substring(0, keyLabel.length() - 1);
		}
		return keyLabel;
	}

	/**
	 * Resizes and moves the hint balloon for the pressed key from its popup character count. The
	 * count is capped at 3 in English modes, cut by one otherwise when above 3, and a count of 2
	 * becomes 1.
	 */
	public void layoutHintPopup() {
		if (pressedKey == null) {
			return;
		}

		ScreenMetrics skbMetrics = ScreenMetrics.getInstance();

		if (pressedKey.hasPopup()) {
			Drawable hintbl = softKeyboard.getPopupBackground();
			hintPopup.setBalloonBackground(hintbl);
			int drawHintRowAll = pressedKey.popupCharacters.length();

			if (drawHintRowAll > 3) {
				if (inputModeSwitcher.getKeyboardMode() == InputModeManager.MODE_ENGLISH_LOWER
						|| inputModeSwitcher.getKeyboardMode() == InputModeManager.MODE_ENGLISH_UPPER) {
					drawHintRowAll = 3;
				} else {
					drawHintRowAll--;
				}
			} else if (drawHintRowAll == 2) {
				drawHintRowAll--;
			}

			int drawHintRow = 0;
			int drawHintColumn = 0;

			int ib = (drawHintRowAll > 0) ? 1 : 0;

			// ib counts rows and drawHintRow counts the slots in the last row. Five characters
			// fill three slots, start a second row, then fill one slot, so ib is 2 and the balloon
			// is 3 balloon widths wide and 2 tall, each plus padding. Two characters give one row
			// 2 wide, and none give a 0 by 0 size.
			for (int k = 0; k < drawHintRowAll; k++) {
				if (drawHintRow < 3) {
					drawHintRow++;
				} else {
					ib++;
					drawHintRow = 0;
				}
			}

			if (ib > 0) {
				drawHintColumn = skbMetrics.getBalloonHeight() * ib + skbMetrics.getBalloonYPadding();
			}

			int iw = 0;
			if (ib > 1) {
				int aw = skbMetrics.getBalloonWidth();
				iw = 3 * aw + skbMetrics.getBalloonXPadding();
			} else if (ib > 0) {
				int aw = skbMetrics.getBalloonWidth();
				iw = drawHintRow * aw + skbMetrics.getBalloonXPadding();
			}

			// if there is special popup background
			Drawable popupSng = pressedKey.getPopupIcon();
			// A key with a popup icon keeps the balloon size set when it was pressed.
			if (null != popupSng) {
				return;
			}

			hintPopup.setSize(iw, drawHintColumn);

			keyLocationInContainer[0] = getPaddingLeft() + pressedKey.left + (-(hintPopup.getWidth() - pressedKey.getWidth())) / 2;
			keyLocationInContainer[0] += offsetToContainer[0];
			keyLocationInContainer[1] = getPaddingTop() + pressedKey.top - hintPopup.getHeight();
			keyLocationInContainer[1] += offsetToContainer[1];

			showPopup(hintPopup, keyLocationInContainer, false);
		}
	}

	public void dismissKeyPreview(long delay) {
		// Only the first call after a press does anything.
		if (!pressed) {
			return;
		}

		pressed = false;

		if (previewPopup != null) {
			previewPopup.delayedDismiss(delay);
		} else if (pressedKey != null) {
			// dirtyRect is emptied by each onDraw, so the key's own bounds are used then. The
			// whole view is redrawn when no key is known.
			if (dirtyRect.isEmpty()) {
				dirtyRect.set(pressedKey.left, pressedKey.top, pressedKey.right, pressedKey.bottom);
			}
			invalidate(dirtyRect);
		} else {
			invalidate();
		}
		hintPopup.delayedDismiss(delay);
	}

	public void setPopups(CandidateBalloon previewer, CandidateBalloon popup, boolean inputWindowDisplay) {
		previewPopup = previewer;
		hintPopup = popup;
		// When true, sliding off a key in moveKeyAt leaves the balloons and the listener as they
		// are.
		holdPopups = inputWindowDisplay;
	}

	/**
	 * Dim or undim the keyboard and redraw it.
	 * 
	 * @param dimmed
	 *            true means dim the keyboard
	 */
	public void setDimmed(boolean dimmed) {
		this.dimmed = dimmed;
		invalidate();
	}

	public boolean setSoftKeyboard(SoftKeyboard skb) {
		if (skb == null)
			return false;

		softKeyboard = skb;

		Drawable bk = softKeyboard.getSkbBackground();

		int pxs = ImeSettings.getWSSet();

		// A color skin gets a plain white view background, because onDraw paints the skin color
		// over it. Otherwise the keyboard's background is used when it has one.
		if ((pxs & ImeSettings.WS_SKBBKCOLOR) > 0) {
			setBackgroundColor(0xffffffff);
		} else {
			if (bk != null)
				this.setBackground(bk);
		}

		return true;
	}

	/**
	 * Call this when the finger moves; handles sliding from one key to another.
	 * 
	 * @param x
	 *            key x
	 * @param y
	 *            key y
	 * @return the currently pressed KeyCell, or null if none
	 */
	public KeyCell moveKeyAt(int x, int y) {
		if (pressedKey == null) {
			return null;
		}

		// Movement inside the pressed key changes nothing. Leaving it adds the old key's bounds to
		// dirtyRect so the key is repainted unpressed.
		if (pressedKey.contains(x - getPaddingLeft(), y - getPaddingTop())) {
			return pressedKey;
		}

		dirtyRect.union(pressedKey.left, pressedKey.top, pressedKey.right, pressedKey.bottom);

		// With sliding on, the old key's balloons close and its release is reported unless
		// holdPopups is set, and then the key under the finger is pressed as a slide-in. Without
		// sliding, the old key stays pressed and its hint balloon follows the finger to move its
		// selection.
		if (slidingEnabled) {
			if (!holdPopups) {
				if (previewPopup != null) {
					previewPopup.delayedDismiss(0);
				} else {
					invalidate(dirtyRect);
				}

				if (pressedKey.hasPopup()) {
					hintPopup.delayedDismiss(0);
				}

				if (skbSlidingListener != null) {
					skbSlidingListener.onKeyReleased();
				}
			}

			return pressKeyAt(x, y, skbSlidingListener, true);
		} else {
			if (pressedKey.hasPopup() && pressedKey.popupCharacters != null) {
				hintPopup.updateSelection(x, y);
			}
		}

		return pressedKey;
	}

	public SoftKeyboard getSoftKeyboard() {
		return softKeyboard;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas rawcanvas) {
		if (softKeyboard == null)
			return;

		// The skin background is drawn first, with the transparency setting shifted into the alpha
		// byte of the skin color.
		int pxs = ImeSettings.getWSSet();

		if ((pxs & ImeSettings.WS_SKBBKCOLOR) > 0) {
			paint.setColor(ImeSettings.getWSSKBBKColor() + ImeSettings.getWSSKBBKTransparency() * 0x1000000);
			rawcanvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		}

		if ((pxs & ImeSettings.WS_PICTURESKIN) > 0) {
			String fname = ImeSettings.getPictureInfoPath();
			if (null != fname) {
				Bitmap bmp = null;
				int startX = ImeSettings.getPictureInfoX();
				int startY = ImeSettings.getPictureInfoY();
				int endX = ImeSettings.getPictureInfoDX();
				int endY = ImeSettings.getPictureInfoDY();

				// The picture file is decoded on every draw. The crop from settings is used only
				// when both start offsets are positive and the region fits inside the image.
				Bitmap bmpw = BitmapFactory.decodeFile(fname);
				if (null != bmpw) {
					if (startX > 0 && startY > 0 && bmpw.getWidth() > startX + endX && bmpw.getHeight() > startY + endY) {
						bmp = Bitmap.createBitmap(bmpw, startX, startY, endX, endY);
					}
				}

				if (null != bmp) {
					int dx = getWidth();
					int dy = getHeight();

					// The crop is scaled to cover the whole view with its aspect ratio kept. For a
					// 1080 by 600 view and a 400 by 300 crop, 1080*300 exceeds 600*400, so the
					// crop becomes 1080 by 810 and the part below the view is clipped.
					if (dx * endY > dy * endX) {
						dx = getWidth();
						dy = getWidth() * endY / endX;
					} else {
						dy = getHeight();
						dx = getHeight() * endX / endY;
					}
					Bitmap bmptemp = Bitmap.createScaledBitmap(bmp, dx, dy, true);
					if (null != bmptemp) {
						rawcanvas.drawBitmap(bmptemp, new Matrix(), new Paint());
					}
				}
			}
		}

		// From here on, coordinates are relative to the area inside the padding.
		rawcanvas.translate(getPaddingLeft(), getPaddingTop());

		ScreenMetrics skbMetrics = ScreenMetrics.getInstance();
		// Text sizes are refreshed on each draw. textSize serves type 0 keys and, at half size,
		// their hints; smallTextSize serves the other keys.
		textSize = skbMetrics.getKeyTextSize(false);
		smallTextSize = skbMetrics.getKeyTextSize(true);

		final int rc = softKeyboard.getRowNum();
		int gapX = softKeyboard.getKeyXMargin();
		int gapY = softKeyboard.getKeyYMargin();
		int gapYt = (inputModeSwitcher.isQuarterWidth()) ? gapY / 2 : gapY;

		boolean symbolPanel = (inputModeSwitcher.isSymbolPanel());

		float textPaintHeight = 0;
		// Both branches shade the top 24% of the view. The symbol panel draws a band from gapYt
		// down to 24% of the height less twice the gap, so a 400-high view with gap 6 gets 6 to
		// 84.
		if (symbolPanel) {
			float startX = 0;
			float startY = 0;
			float endX = 0;
			float endY = 0;
			if ((pxs & ImeSettings.WS_SKBBKCOLOR) > 0 || (pxs & ImeSettings.WS_PICTURESKIN) > 0) {
				paint.setColor(ImeSettings.getWSSKBTransparency() * 0x1000000 + 0xfafafa);
			} else {
				paint.setColor(0xfffafafa);
			}

			startY = gapYt;
			endX = getWidth();
			textPaintHeight = getHeight() * 0.24f;
			endY = textPaintHeight - gapYt * 2;
			rawcanvas.drawRect(startX, startY, endX, endY, paint);
		} else {
			textPaintHeight = getHeight() * 0.24f;
			paint.setColor(0xa0f0f0f0);
			rawcanvas.drawRect(0, 0, getWidth(), textPaintHeight, paint);
		}

		// draw all the keys
		for (int i = 0; i < rc; i++) {
			SoftKeyboard.KeyRow kr = softKeyboard.getKeyRow(i);
			if (null == kr)
				continue;

			List<KeyCell> keys = kr.keys;
			final int kc = keys.size();
			for (int j = 0; j < kc; j++) {
				KeyCell key = keys.get(j);

				if (key.keyType.id == 0) {
					paint.setTextSize(textSize);
					if ((pxs & ImeSettings.WS_SKBBKCOLOR) > 0 || (pxs & ImeSettings.WS_PICTURESKIN) > 0)
						paint.setColor(ImeSettings.getWSSKBTransparency() * 0x1000000 + 0xf0f0f0);
					else {
						paint.setColor(0xfff0f0f0);
					}
				} else {
					paint.setTextSize(smallTextSize);
					if ((pxs & ImeSettings.WS_SKBBKCOLOR) > 0 || (pxs & ImeSettings.WS_PICTURESKIN) > 0)
						paint.setColor(ImeSettings.getWSSKBTransparency() * 0x1000000 + 0xc0c0c0);
					else
						paint.setColor(0xffc0c0c0);
				}

				// Font metrics are read again after the size change because drawKey centers labels
				// with them.
				fontMetrics = paint.getFontMetricsInt();
				drawKey(rawcanvas, key, gapX, gapYt);
			}
		}

		// Dimming is a translucent black layer drawn over every key.
		if (dimmed) {
			paint.setColor(0xa0000000);
			rawcanvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		}

		// dirtyRect is emptied after each full draw so the next partial repaint covers only the
		// keys touched since then.
		dirtyRect.setEmpty();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored: the size is the keyboard's plus padding, or 0 by 0
		// without a keyboard.
		int contentWidth = 0;
		int contentHeight = 0;

		if (softKeyboard != null) {
			contentWidth = softKeyboard.getSkbWidth();
			contentHeight = softKeyboard.getSkbHeight();
			contentWidth += getPaddingLeft() + getPaddingRight();
			contentHeight += getPaddingTop() + getPaddingBottom();
		}

		setMeasuredDimension(contentWidth, contentHeight);
	}

	/**
	 * Set the InputModeSwitcher object.
	 * 
	 * @param ims
	 *            The InputModeSwitcher object to return keyboard ids.
	 */
	public void setInputModeSwitcher(InputModeManager ims) {
		inputModeSwitcher = ims;
	}

	/**
	 * Set the offset from the SkbContainer to the SoftKeyboardView.
	 * 
	 * @param offset
	 *            The x and y offsets to the container.
	 */
	public void setOffsetToSkbContainer(int[] offset) {
		offsetToContainer[0] = offset[0];
		offsetToContainer[1] = offset[1];
	}
}
