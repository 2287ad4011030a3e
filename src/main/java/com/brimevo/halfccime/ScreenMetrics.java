package com.brimevo.halfccime;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * The class to record the screen, key, balloon and other metric information.
 *
 * SCREEN SIZE
 * -----------
 * screenWidth : the screen width
 * screenHeight: the screen height
 *
 * KEY SIZE
 * ------------
 * keyHeight : the minimum key height, a key might be a bit taller because of
 *             padding.
 *
 * The class follow the singleton pattern.
 */
public class ScreenMetrics {
  // 六行的条件没有弄清楚，直接用五行输出
	// Ratio of key height to screen height in landscape orientation.
  private static final float KEY_HEIGHT_RATIO_LANDSCAPE = 0.11f;
  // Ratio of key height to screen height in portrait orientation.
  private static final float KEY_HEIGHT_RATIO_PORTRAIT = 0.095f;

  // Ratio of the key balloon width to the shorter screen side.
  private static final float KEY_BALLOON_WIDTH_PLUS_RATIO = 0.04f;

  // Ratio of the key balloon height to the shorter screen side.
  private static final float KEY_BALLOON_HEIGHT_PLUS_RATIO = 0.04f;

  // Ratio of the horizontal padding on a balloon to the shorter screen side.
  private static final float KEY_XPADDING_BALLOON_RATIO = 0.02f;

  // Ratio of the vertical padding on a balloon to the shorter screen side.
  private static final float KEY_YPADDING_BALLOON_RATIO = 0.02f;

  // Ratio of the normal key text size to the shorter screen side.
  private static final float NORMAL_KEY_TEXT_SIZE_RATIO = 0.055f;

  // Ratio of the function key text size to the shorter screen side.
  private static final float FUNCTION_KEY_TEXT_SIZE_RATIO = 0.055f;

  // Ratio of the normal balloon text size to the shorter screen side.
  private static final float NORMAL_BALLOON_TEXT_SIZE_RATIO = 0.080f;
  // Shares of the keyboard area height for the function area and the candidates area.
  private static final float FUCTION_AREA_HEIGHT_RATIO_PORTRAIT_INSKBCONTAINER = 0.76f;
  /**
   * The function and candidates shares add up to 1.0 (0.76 + 0.24) of the keyboard area.
   */
  private static final float CANDIDATES_AREA_HEIGHT_RATIO_PORTRAIT_INSKBCONTAINER = 0.24f;
  // Ratio of the function balloon text size to the shorter screen side.
  private static final float FUNCTION_BALLOON_TEXT_SIZE_RATIO = 0.085f;

  // Ratio of the candidate area height to the screen height in normal mode, portrait.
  private static final float CANDIDATES_AREA_HEIGHT_RATIO_PORTRAIT = 0.084f;

  // Ratio of the candidate area height to the screen height in normal mode, landscape.
  private static final float CANDIDATES_AREA_HEIGHT_RATIO_LANDSCAPE = 0.125f;
  /**
   * The landscape shares also add up to 1.0.
   */
  private static final float FUCTION_AREA_HEIGHT_RATIO_LANDSCAPE_INSKBCONTAINER = 0.76f;
  private static final float CANDIDATES_AREA_HEIGHT_RATIO_LANDSCAPE_INSKBCONTAINER = 0.24f;

  /**********************************************
   * Pixel number definitions. Properties below depend on the screen resolution.
   *********************************************/
  private int screenWidth;
  private int screenHeight;
  private int keyHeight;
  private int candidatesHeight;
  private int keyBalloonWidth;
  private int keyBalloonHeight;
  private int balloonWidth;
  private int balloonHeight;
  private int balloonXPadding;
  private int balloonYPadding;
  private int normalKeyTextSize;
  private int functionKeyTextSize;
  private int normalBalloonTextSize;
  private int functionBalloonTextSize;

  /**
   * The current configuration, used to detect orientation changes.
   */
  private Configuration configuration = new Configuration();

  private boolean visible = false;

  /**
   * Stays true until the first recompute reads the pixel sizes.
   */
  private boolean portrait = true;

  /**
   * The instance for this singleton.
   */
  private static ScreenMetrics mInstance = null;

  /**
   * Gets this class' instance.
   */
  public static ScreenMetrics getInstance() {
    // Created lazily on the first call; this check has no locking.
    if (null == mInstance) {
      mInstance = new ScreenMetrics();
    }

    return mInstance;
  }

  private ScreenMetrics() {
  }

  public int getCandidatesAreaHeight(boolean smallIme) {

    if (smallIme) {
      // Keep the height of small IME equal to the height of keys but not
      // getKeyboardAreaHeight()- getFunctionAreaHeight() for rounding issues.
      return keyHeight;
    }

    // Example: keyHeight 182 gives an area of 910, and 910 * 0.24 = 218.4, truncated to 218.
    return portrait ?
        (int) (getKeyboardAreaHeight() * CANDIDATES_AREA_HEIGHT_RATIO_PORTRAIT_INSKBCONTAINER) :
        (int) (getKeyboardAreaHeight() * CANDIDATES_AREA_HEIGHT_RATIO_LANDSCAPE_INSKBCONTAINER);
  }

  public Configuration getConfiguration() {
    return configuration;
  }

  /**
   * Update the configuration and reset all the metrics.
   *
   * @param newConf the new configuration
   */
  public void updateMetrics(Configuration newConf, Context context) {
    // Pixel metrics are recomputed only when the orientation changes. Other configuration fields
    // are still copied below on every call.
    if (configuration.orientation != newConf.orientation) {
      WindowManager wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

      DisplayMetrics displayMetrics = new DisplayMetrics();
      wManager.getDefaultDisplay().getMetrics(displayMetrics);
      screenWidth = displayMetrics.widthPixels;
      screenHeight = displayMetrics.heightPixels;


      // Portrait is decided from pixel sizes, not from newConf. At 1080x1920, keyHeight = 182
      // (from 182.4) and candidatesHeight = 161 (from 161.28).
      if (screenHeight > screenWidth) {
        keyHeight = (int) (screenHeight * KEY_HEIGHT_RATIO_PORTRAIT);
        candidatesHeight = (int) (screenHeight * CANDIDATES_AREA_HEIGHT_RATIO_PORTRAIT);
        portrait = true;
      } else {
        keyHeight = (int) (screenHeight * KEY_HEIGHT_RATIO_LANDSCAPE);
        candidatesHeight = (int) (screenHeight * CANDIDATES_AREA_HEIGHT_RATIO_LANDSCAPE);
        portrait = false;
      }

      // When the sides are equal the height is used, which is the same value. With 1080, normal
      // key text = 59 and normal balloon text = 86.
      int smallest = portrait ? screenWidth : screenHeight;
      normalKeyTextSize = (int) (smallest * NORMAL_KEY_TEXT_SIZE_RATIO);
      functionKeyTextSize = (int) (smallest * FUNCTION_KEY_TEXT_SIZE_RATIO);
      normalBalloonTextSize = (int) (smallest * NORMAL_BALLOON_TEXT_SIZE_RATIO);
      functionBalloonTextSize = (int) (smallest * FUNCTION_BALLOON_TEXT_SIZE_RATIO);
      keyBalloonWidth = (int) (smallest * KEY_BALLOON_WIDTH_PLUS_RATIO);
      // Key balloons are square.
      keyBalloonHeight = keyBalloonWidth;
      balloonXPadding = (int) (smallest * KEY_XPADDING_BALLOON_RATIO);
      balloonYPadding = (int) (smallest * KEY_YPADDING_BALLOON_RATIO);

      Paint textPaint = new Paint();
      Rect textBounds = new Rect(0, 0, 0, 0);
      textPaint.setAntiAlias(true);
      String textSample = "M";
      // The bounds of "M" use the default paint size; only their height-to-width ratio is used
      // below.
      textPaint.getTextBounds(textSample, 0, textSample.length(), textBounds);

      balloonWidth = normalBalloonTextSize + 2 * balloonXPadding;
      // Multiplying before dividing keeps precision. Example: an "M" 10 wide and 12 high with text
      // 86 and padding 21 gives 86*12/10 = 103, plus 42 = 145.
      balloonHeight = normalBalloonTextSize * (textBounds.bottom - textBounds.top)
          / (textBounds.right - textBounds.left) + 2 * balloonYPadding;
    }
    // Copied even when the orientation is unchanged, so the keyboard fields read by
    // hasSoftKeyboard stay current.
    configuration.updateFrom(newConf);
  }

  /**
   * @return the screen width
   */
  public int getScreenWidth() {
    return screenWidth;
  }

  /**
   * @return the key text size, for function keys if functionKey is true
   */
  public int getKeyTextSize(boolean functionKey) {
    if (functionKey) {
      return functionKeyTextSize;
    }
    return normalKeyTextSize;
  }

  /**
   * @return the screen height
   */
  public int getScreenHeight() {
    return screenHeight;
  }

  /**
   * @return the balloon text size, for function balloons if functionBalloon is true
   */
  public int getBalloonTextSize(boolean functionBalloon) {
    if (functionBalloon) {
      return functionBalloonTextSize;
    }
    return normalBalloonTextSize;
  }

  // The default scale
  public float getDefaultScale() {
    return 1.0f;
  }

  /**
   * Any orientation other than landscape, including undefined, scales by 1.0.
   */
  public float getOrientationScale() {
    if (Configuration.ORIENTATION_PORTRAIT == configuration.orientation) {
      return 1.0f;
    } else if (Configuration.ORIENTATION_LANDSCAPE == configuration.orientation) {
      return 0.70f;
    }

    return 1.0f;
  }

  /**
   * @return the keyHeight
   */
  public int getKeyHeight() {
    return keyHeight;
  }

  /**
   * @return the keyBalloonWidth
   */
  public int getKeyBalloonWidth() {
    return keyBalloonWidth;
  }

  /**
   * @return the keyBalloonHeight
   */
  public int getKeyBalloonHeight() {
    return keyBalloonHeight;
  }

  /**
   * @return the balloonWidth
   */
  public int getBalloonWidth() {
    return balloonWidth;
  }

  /**
   * @return the balloonHeight
   */
  public int getBalloonHeight() {
    return balloonHeight;
  }

  /**
   * @return the horizontal padding
   */
  public int getBalloonXPadding() {
    return balloonXPadding;
  }

  /**
   * @return the vertical padding
   */
  public int getBalloonYPadding() {
    return balloonYPadding;
  }

  /**
   * Return the height of the keyboard area in pixels under a specific screen
   * configuration.
   *
   * @return The height of the keyboard area
   */
  public int getKeyboardAreaHeight() {
    // Five rows of keys, e.g. 182 * 5 = 910. The result is 0 until a portrait or landscape
    // configuration has been stored.
    return ((Configuration.ORIENTATION_PORTRAIT == configuration.orientation) ||
        Configuration.ORIENTATION_LANDSCAPE == configuration.orientation) ?
        keyHeight * 5 : 0;
  }

  /**
   * Return the height of function area in pixels under a specific screen
   * configuration.
   *
   * @return The height of the function area
   */
  public int getFunctionAreaHeight() {
    // This uses the pixel-based portrait flag, while the area uses the configuration orientation.
    // For 910, 910 * 0.76 truncates to 691, which plus 218 is 909, one pixel short.
    return portrait ?
        (int) (getKeyboardAreaHeight() * FUCTION_AREA_HEIGHT_RATIO_PORTRAIT_INSKBCONTAINER) :
        (int) (getKeyboardAreaHeight() * FUCTION_AREA_HEIGHT_RATIO_LANDSCAPE_INSKBCONTAINER);
  }

  /**
   * @return true if hard keyboard is used by users
   */
  public boolean hasSoftKeyboard() {
    // True only when the configuration reports keys and the hard keyboard is not marked hidden.
    return (Configuration.KEYBOARD_NOKEYS != configuration.keyboard)
        && (Configuration.HARDKEYBOARDHIDDEN_YES != configuration.hardKeyboardHidden);
  }

  public boolean isVisible() {
    return visible;
  }
}
