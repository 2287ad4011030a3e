/*
 * Drives the settings screens with Robolectric: the setup wizard, the preference screen, the
 * option and window-style pages, the picture background picker and the registration page. Most
 * checks pause the activity and then read the default shared preferences, since pausing is when
 * these screens save. Two tests also start ImeHarness, so they can see a saved value change the
 * running IME or reach its decoder info.
 */
package com.brimevo.halfccime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static SharedPreferences preferences() {
        // Returns the preferences file the activities write, which the tests read back after
        // pause.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static void grant(String permission) {
        // Grants the permission to the application as a whole, so any activity created afterwards
        // sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
    }

    @Test
    public void theWizardFinishesOnceTheInputMethodIsEnabledAndChosen() {
        ImeHarness.resetStatics();
        ActivityController<SettingsActivity> firstRun = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity first = firstRun.get();
        // Step 1 opens the system input method settings. The finish button stays hidden while the
        // IME is neither enabled nor chosen.
        first.findViewById(R.id.button_SetStep1).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(first).getNextStartedActivity().getAction());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.button_SetFinish).getVisibility());
        first.findViewById(R.id.button_SetStep2).performClick();
        // Step 2 posts a polling runnable, and pressing it again replaces that runnable, so the
        // first is no longer queued. Destroying the activity removes the current one as well.
        Runnable poll = first.pollInputMethodRunnable;
        first.findViewById(R.id.button_SetStep2).performClick();
        assertFalse(first.handler.hasCallbacks(poll));
        firstRun.pause().stop().destroy();
        assertFalse(first.handler.hasCallbacks(first.pollInputMethodRunnable));

        // On the second run storage is granted and the IME is both enabled in the manager's list
        // and the secure default. The wizard then opens with both steps done and not clickable,
        // step 3 hidden and finish shown; finish closes it.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        InputMethodManager imm = (InputMethodManager) RuntimeEnvironment.getApplication().getSystemService(Activity.INPUT_METHOD_SERVICE);
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo("com.brimevo.halfccime", PinyinIME.class.getName(), "ime", SettingActivity.class.getName())));
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD, "com.brimevo.halfccime/.PinyinIME");
        Activity wizard = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(wizard.findViewById(R.id.button_SetStep1).isClickable());
        assertFalse(wizard.findViewById(R.id.button_SetStep2).isClickable());
        assertEquals(View.INVISIBLE, wizard.findViewById(R.id.button_SetStep3).getVisibility());
        View finish = wizard.findViewById(R.id.button_SetFinish);
        assertEquals(View.VISIBLE, finish.getVisibility());
        finish.performClick();
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void settingsBoxesAreSavedOnPause() {
        ImeHarness.resetStatics();
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        CheckBoxPreference sound = (CheckBoxPreference) controller.get().getPreferenceScreen()
                .findPreference(controller.get().getString(R.string.setting_sound_key));
        // The sound box starts unchecked, and only pausing writes it. The pause also writes the
        // settings bits, whose stored value the test expects to be 2061.
        assertFalse(sound.isChecked());
        sound.setChecked(true);
        controller.pause();
        assertTrue(preferences().getBoolean("Sound", false));
        assertEquals(2061, preferences().getInt("ImeSet", 0));
    }

    @Test
    public void optionBitsAreSavedAndReachTheRunningInputMethod() {
        // The harness starts first so that the IME is already running when the option page saves.
        ImeHarness h = new ImeHarness();
        ActivityController<SetActivity> controller = Robolectric.buildActivity(SetActivity.class).setup();
        CheckBox prediction = (CheckBox) controller.get().findViewById(R.id.checkBox1);
        CheckBox tip = (CheckBox) controller.get().findViewById(R.id.checkBox7);
        assertTrue(prediction.isChecked());
        prediction.setChecked(false);
        tip.setChecked(true);
        controller.pause();
        // Unticking prediction removes 0x4 and ticking the tip box adds 0x10, so the stored bits
        // become 2061 - 4 + 16 = 2073.
        assertEquals(2061 - 0x4 + 0x10, preferences().getInt("ImeSet", 0));

        // There is no syncImeSettings call here, yet the running IME already follows the saved
        // bits. Space commits 中 and no predictions come up.
        h.tap("拼");
        h.type("zhong");
        h.tap("空格");
        assertEquals("中", h.text());
        assertTrue(h.completions.candidates.candidates.isEmpty());
    }

    @Test
    public void windowStyleTabsSwitchAndTheirValuesAreSaved() {
        ImeHarness.resetStatics();
        ActivityController<WinstyleActivity> controller = Robolectric.buildActivity(WinstyleActivity.class).setup();
        WinstyleActivity activity = controller.get();
        TextView skinTab = (TextView) activity.findViewById(R.id.textView_Skin);
        TextView typefaceTab = (TextView) activity.findViewById(R.id.textView_Typeface);
        // The selected tab is drawn in 0xff008000. Clicking the typeface tab moves the pager to
        // page 1 and moves that colour with it.
        assertEquals(0xff008000, skinTab.getCurrentTextColor());
        typefaceTab.performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(0xff008000, typefaceTab.getCurrentTextColor());
        assertFalse(skinTab.getCurrentTextColor() == 0xff008000);

        ((CheckBox) activity.findViewById(R.id.checkBox_candColor)).setChecked(true);
        ((EditText) activity.findViewById(R.id.editText_candColor)).setText("123456");
        ((SeekBar) activity.findViewById(R.id.seekBar_candTransparency)).setProgress(0x80);
        ((SeekBar) activity.findViewById(R.id.seekBar_textSize)).setProgress(70);
        // Pausing saves the four controls set above. The colour box makes WSSet exactly
        // WS_CANDBKCOLOR, the hex text 123456 becomes 0x123456, the transparency progress 0x80 is
        // stored unchanged, and text size progress 70 is stored as 120f.
        controller.pause();
        assertEquals(ImeSettings.WS_CANDBKCOLOR, preferences().getInt("WSSet", -1));
        assertEquals(0x123456, preferences().getInt("CANDBKColor", 0));
        assertEquals(0x80, preferences().getInt("CANDBKTransparency", 0));
        assertEquals(120f, preferences().getFloat("ratioCandTextSize", 0), 0);
    }

    @Test
    public void aPictureSelectionIsSavedAsTheKeyboardBackground() throws IOException {
        ImeHarness.resetStatics();
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A 640 by 480 PNG in the app's files directory is the picked image, and its sizes are the
        // units the saved position is checked in.
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "skin.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PictureActivity activity = Robolectric.buildActivity(PictureActivity.class).setup().get();
        // Creating PictureActivity starts an ACTION_PICK request for a result. Answering it with
        // the file Uri and then idling lets the image load and the selection view appear.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        ImeHarness.idle();
        View select = activity.findViewById(R.id.view_PictureSelect);
        View picture = activity.findViewById(R.id.imageView_PictureSkin);
        assertEquals(View.VISIBLE, select.getVisibility());

        // Touches go to the first child of the content view, the activity's own layout, at a point
        // computed from the selection view's bounds. The touch then drags 20 left and 10 down.
        View root = select.getRootView().findViewById(android.R.id.content);
        root = ((android.view.ViewGroup) root).getChildAt(0);
        float x = select.getLeft() + select.getWidth() / 2f, y = select.getTop() + select.getHeight() / 2f;
        ImeHarness.touch(root, MotionEvent.ACTION_DOWN, x, y);
        ImeHarness.touch(root, MotionEvent.ACTION_MOVE, x - 20, y + 10);
        ImeHarness.touch(root, MotionEvent.ACTION_UP, x - 20, y + 10);
        // The offsets are measured after the drag, from the picture view's top-left corner to the
        // selection's.
        int left = select.getLeft() - picture.getLeft(), top = select.getTop() - picture.getTop();
        activity.findViewById(R.id.button_makesure).performClick();

        assertEquals(image.getPath(), ImeSettings.getPictureInfoPath());
        // View offsets are scaled to image pixels and truncated by integer division. A selection
        // 100 px right of the picture in a 320 px wide view saves X as 100 * 640 / 320 = 200. Y
        // uses 480 and the view height, and DX scales the selection width the same way.
        assertEquals(left * 640 / picture.getWidth(), ImeSettings.getPictureInfoX());
        assertEquals(top * 480 / picture.getHeight(), ImeSettings.getPictureInfoY());
        assertEquals(select.getWidth() * 640 / picture.getWidth(), ImeSettings.getPictureInfoDX());
        // Confirming also sets the picture skin bit in WSSet and closes the activity.
        assertTrue((ImeSettings.getWSSet() & ImeSettings.WS_PICTURESKIN) != 0);
        assertTrue(activity.isFinishing());

        // Sets up two sources that give no file path. One is a provider at authority photos whose
        // rows hold only _id; the other is a documents URI whose authority the package manager
        // resolves as a documents provider.
        Robolectric.setupContentProvider(NoPathProvider.class, "photos");
        ResolveInfo documents = new ResolveInfo();
        documents.providerInfo = new ProviderInfo();
        documents.providerInfo.authority = "com.android.providers.downloads.documents";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), documents);
        PictureActivity again = Robolectric.buildActivity(PictureActivity.class).setup().get();
        for (Uri noPath : new Uri[] {Uri.parse("content://photos/1"), DocumentsContract.buildDocumentUri(documents.providerInfo.authority, "msf:12")}) {
            again.onActivityResult(PictureActivity.CHOOSE_PHOTO, Activity.RESULT_OK, new Intent().setData(noPath));
            assertEquals("failed to get image", ShadowToast.getTextOfLatestToast());
            // Resetting the toast record makes each pass prove that it showed its own toast.
            ShadowToast.reset();
        }
        // A file Uri still works afterwards in the same activity. With no drag, the saved X and DX
        // follow the selection's starting place.
        again.onActivityResult(PictureActivity.CHOOSE_PHOTO, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        ImeHarness.idle();
        select = again.findViewById(R.id.view_PictureSelect);
        picture = again.findViewById(R.id.imageView_PictureSkin);
        again.findViewById(R.id.button_makesure).performClick();
        assertEquals((select.getLeft() - picture.getLeft()) * 640 / picture.getWidth(), ImeSettings.getPictureInfoX());
        assertEquals(select.getWidth() * 640 / picture.getWidth(), ImeSettings.getPictureInfoDX());
    }

    /** A photo provider whose rows carry no file path. */
    public static class NoPathProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id"});
            cursor.addRow(new Object[] {1});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void registrationShowsTheUserDataAndIsRefused() {
        ImeHarness h = new ImeHarness();
        Activity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The user data field shows the decoder info the running IME reports. Any code entered in
        // the first field is refused, and the page closes after the refusal toast.
        assertEquals(h.ime.getDecoderInfo(), ((EditText) activity.findViewById(R.id.editText_userdata)).getText().toString());
        ((EditText) activity.findViewById(R.id.editText_data1)).setText("1234");
        activity.findViewById(R.id.button_register).performClick();
        assertEquals("注册失败，注册码无效", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
