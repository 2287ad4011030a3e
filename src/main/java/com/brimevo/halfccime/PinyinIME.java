/*
 * Ties the keyboard, candidate, composing and toolbar views to a code-table decoder and the
 * editor's input connection. Soft keys arrive in onSoftKeyAction, which switches mode, edits the
 * typed code and calls search, or commits text; chooseCandidate commits a candidate and swaps in
 * its predictions. typedCode, candidateList and imeState are the shared state, and updateViews
 * pushes them to every view after each change. The views exist only after onCreateInputView, so
 * showKeyboard and updateViews return early before then.
 */
package com.brimevo.halfccime;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The input method service: it builds the input view and turns its keys into text, looking typed
 * codes up in the code-table decoder.
 */
public class PinyinIME extends InputMethodService implements SharedPreferences.OnSharedPreferenceChangeListener {

    /** This service, once it is created. */
    public static PinyinIME pinyinIME;
    /** While on, typed codes are looked up in the pinyin table; key -32 turns it on and off. */
    public static boolean mImeTempState = false;

    /**
     * Soft key codes handled here, after InputModeManager has had the chance to take a mode key.
     */
    static final int KEYCODE_EMOJI = -4;
    static final int KEYCODE_TEMP_STATE = -32;

    public enum ImeState {
        /**
         * Idle with nothing typed or predicted, input while a code is typed, predict while
         * predictions follow a committed candidate.
         */
        STATE_IDLE, STATE_INPUT, STATE_PREDICT
    }

    /** The candidates shown and the codes that complete what is typed. */
    public static class CandidateList {
        public List<String> candidates = new ArrayList<String>();
        public List<String> pinyinStrings = new ArrayList<String>();
        /** Set while the candidates are predictions for the text last committed. */
        public boolean candidateFlagsSet;
    }

    private ImeState imeState = ImeState.STATE_IDLE;
    private final CandidateList candidateList = new CandidateList();
    /**
     * The letters typed so far in Chinese mode; search looks them up, and commitText or
     * flushDecoder empties them.
     */
    private final StringBuilder typedCode = new StringBuilder();
    /** The text committed last, which predictions continue. */
    private String lastCommitted = "";
    private final InputModeManager inputModeManager = new InputModeManager();
    private final HardKeyHandler hardKeyHandler = new HardKeyHandler();
    private CodeTableDecoder decoder;
    private SharedPreferences preferences;

    private SoftKeyboardView keyboardView;
    private CandidatesContainer candidatesContainer;
    private ComposingView composingView;
    private NewComposingView newComposingView;
    private RecyclerView toolbar;
    private EmojiContainer emojiContainer;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so views reaching the service through the static field find it.
        pinyinIME = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // ImeSettings is given the preferences before the decoder reads its option bits below.
        ImeSettings.getInstance(preferences);
        preferences.registerOnSharedPreferenceChangeListener(this);
        ScreenMetrics.getInstance().updateMetrics(getResources().getConfiguration(), this);
        File folder = getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is not available; the internal
        // files folder is used then.
        decoder = new CodeTableDecoder(folder != null ? folder : getFilesDir());
        decoder.setOptions(ImeSettings.getImeSet());
        sendPhoneId();
    }

    @Override
    public void onDestroy() {
        // The listener is removed before the settings are released, so no change arrives after.
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        ImeSettings.releaseInstance();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Metrics are updated before the superclass handles the change, which may rebuild the
        // input view at the new size.
        ScreenMetrics.getInstance().updateMetrics(newConfig, this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onEvaluateFullscreenMode() {
        // The input view never takes over the screen, so the editor's own field stays visible.
        return false;
    }

    @Override
    public View onCreateInputView() {
        View view = getLayoutInflater().inflate(R.layout.input_view, null);
        keyboardView = (SoftKeyboardView) view.findViewById(R.id.keyboard_view);
        keyboardView.setInputModeSwitcher(inputModeManager);
        candidatesContainer = (CandidatesContainer) view.findViewById(R.id.candidates_container);
        ((CandidateCtrolView) view.findViewById(R.id.candidate_ctrol)).setContainer(candidatesContainer);
        composingView = (ComposingView) view.findViewById(R.id.composing_view);
        newComposingView = (NewComposingView) view.findViewById(R.id.new_composing_view);
        // NewComposingView reads composingView's count to know where its own codes start.
        newComposingView.setComposingView(composingView);

        toolbar = (RecyclerView) view.findViewById(R.id.toolbar);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        toolbar.setLayoutManager(layoutManager);
        // The adapter receives this service, and the items appear in this order along the
        // horizontal strip.
        toolbar.setAdapter(new FruitAdapter(new ArrayList<FruitItem>(Arrays.asList(
                new FruitItem(getString(R.string.tool_winstyle), R.drawable.ic_windows_style_24dp),
                new FruitItem(getString(R.string.tool_settings), R.drawable.ic_settings_black_24dp),
                new FruitItem(getString(R.string.tool_codetable), R.drawable.ic_autorenew_black_24dp),
                new FruitItem(getString(R.string.tool_help), R.drawable.ic_help_black_24dp),
                new FruitItem(getString(R.string.tool_home), R.drawable.ic_home_black_24dp),
                new FruitItem(getString(R.string.tool_9key), R.drawable.ic_keyboard_9key_24dp),
                new FruitItem(getString(R.string.tool_update), R.drawable.ic_swap_vert_black_24dp),
                new FruitItem(getString(R.string.tool_register), R.drawable.ic_favorite_black_24dp))), this));
        // Matching the collapsed candidate strip's height keeps the input view steady when
        // updateViews swaps the toolbar and candidates.
        toolbar.getLayoutParams().height = ScreenMetrics.getInstance().getCandidatesAreaHeight(false);

        emojiContainer = (EmojiContainer) view.findViewById(R.id.emoji_container);
        emojiContainer.initialize(this);
        // Called here because showKeyboard and updateViews did nothing while the views were still
        // null.
        showKeyboard();
        updateViews();
        return view;
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        // Clearing the typed code and predictions on each new field keeps text from one editor out
        // of the next.
        flushDecoder();
        showKeyboard();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware key handler gets first claim; keys it leaves go to the default handling.
        if (hardKeyHandler.handleKeyEvent(getCurrentInputConnection(), event, event.isShiftPressed(), true)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The toolbar's 9-key item changes the keyboard shown.
        showKeyboard();
    }

    /** Shows the keyboard of the current mode at the keyboard area's size. */
    private void showKeyboard() {
        if (keyboardView == null) return;
        ScreenMetrics metrics = ScreenMetrics.getInstance();
        keyboardView.setSoftKeyboard(inputModeManager.getSoftKeyboard(this, metrics.getScreenWidth(), metrics.getKeyboardAreaHeight()));
        keyboardView.requestLayout();
        keyboardView.invalidate();
    }

    public void onSoftKeyAction(KeyCell key) {
        int code = key.keyCode;
        if (inputModeManager.switchModeForKey(code)) {
            // A mode change drops the typed code and shows the new mode's keyboard.
            flushDecoder();
            showKeyboard();
        } else if (code == KEYCODE_EMOJI) {
            emojiContainer.setVisibility(View.VISIBLE);
        } else if (code == KEYCODE_TEMP_STATE) {
            mImeTempState = !mImeTempState;
            // A code already typed is looked up again in the table the new state selects.
            if (typedCode.length() > 0) search();
            keyboardView.invalidate();
        } else if (code >= KeyEvent.KEYCODE_A && code <= KeyEvent.KEYCODE_Z) {
            // Android's letter key codes are consecutive, so KEYCODE_C maps to 'a' + 2, which is
            // 'c'.
            char letter = (char) ('a' + code - KeyEvent.KEYCODE_A);
            if (inputModeManager.isChinese()) {
                typedCode.append(letter);
                search();
            } else {
                commitString(String.valueOf(inputModeManager.getKeyboardMode() == InputModeManager.MODE_ENGLISH_UPPER
                        ? Character.toUpperCase(letter) : letter));
            }
        } else if (code == KeyEvent.KEYCODE_SPACE) {
            if (typedCode.length() > 0 && !candidateList.candidates.isEmpty()) {
                // Space with a typed code commits the first candidate and may bring its
                // predictions.
                chooseCandidate(0);
            } else {
                // With no candidates, space commits the raw typed code, or a space when nothing is
                // typed; commitText sees the text equals the code and adds no candidate.
                commitText(typedCode.length() > 0 ? typedCode.toString() : " ");
            }
        } else if (code == KeyEvent.KEYCODE_DEL) {
            if (typedCode.length() > 0) {
                typedCode.setLength(typedCode.length() - 1);
                if (typedCode.length() > 0) search(); else flushDecoder();
            } else {
                // With nothing typed, backspace also drops any predictions and removes one
                // character before the cursor.
                resetCandidateFlags();
                InputConnection ic = getCurrentInputConnection();
                if (ic != null) ic.deleteSurroundingText(1, 0);
            }
        } else if (code == KeyEvent.KEYCODE_ENTER) {
            commitText(typedCode.length() > 0 ? typedCode.toString() : "\n");
        } else if (code == KeyEvent.KEYCODE_COMMA || code == KeyEvent.KEYCODE_PERIOD) {
            // The comma and period commit the label the keyboard view displays for the key rather
            // than its raw label.
            commitText(keyboardView.getDisplayLabel(key));
        } else if (code == 0 && key.getLabel() != null) {
            // A symbol key, or a character chosen from a key's popup.
            commitText(key.getLabel());
        }
    }

    /** Commits text, after the first candidate of a typed code, and leaves the typed state. */
    private void commitText(String text) {
        // When text differs from the typed code, the first candidate is committed ahead of it: a
        // typed code followed by the comma key commits that candidate, then the comma, while
        // Enter, whose text equals the code, commits the code alone.
        if (typedCode.length() > 0 && !candidateList.candidates.isEmpty() && !text.equals(typedCode.toString())) {
            commitString(candidateList.candidates.get(0));
        }
        // Flushing before committing clears the candidates whether or not one was used.
        flushDecoder();
        commitString(text);
    }

    public void commitString(String text) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) ic.commitText(text, 1);
    }

    private void search() {
        CodeTableDecoder.Result result = decoder.search(typedCode.toString(),
                mImeTempState ? CodeTableDecoder.TABLE_PINYIN : CodeTableDecoder.TABLE_ERFEN);
        candidateList.candidates = result.words;
        candidateList.pinyinStrings = result.codes;
        // Fresh search results are never predictions, so a later choice commits them whole.
        candidateList.candidateFlagsSet = false;
        imeState = ImeState.STATE_INPUT;
        updateViews();
    }

    /** Commits a candidate; while prediction is on, the predictions for it follow. */
    public void chooseCandidate(int index) {
        if (index < 0 || index >= candidateList.candidates.size()) return;
        String word = candidateList.candidates.get(index);
        // A prediction continues the text committed before it.
        commitString(candidateList.candidateFlagsSet && word.startsWith(lastCommitted)
                ? word.substring(lastCommitted.length()) : word);
        // The whole word is kept, not the part committed: after '中' is committed, choosing the
        // prediction '中国' commits '国' and stores '中国'.
        lastCommitted = word;
        typedCode.setLength(0);
        // Predictions are asked for with the full word; when there are none, resetCandidateFlags
        // returns to idle since typedCode was just emptied.
        List<String> predictions = decoder.predict(word);
        if (predictions.isEmpty()) {
            resetCandidateFlags();
            return;
        }
        candidateList.candidates = predictions;
        // Predictions carry no completion codes, so the composing views show none.
        candidateList.pinyinStrings = new ArrayList<String>();
        candidateList.candidateFlagsSet = true;
        imeState = ImeState.STATE_PREDICT;
        updateViews();
    }

    /** Leaves the prediction state: the predictions are dropped. */
    public void resetCandidateFlags() {
        candidateList.candidates = new ArrayList<String>();
        candidateList.pinyinStrings = new ArrayList<String>();
        candidateList.candidateFlagsSet = false;
        imeState = typedCode.length() > 0 ? ImeState.STATE_INPUT : ImeState.STATE_IDLE;
        updateViews();
    }

    /** Drops the typed code and its candidates. */
    public void flushDecoder() {
        typedCode.setLength(0);
        resetCandidateFlags();
    }

    private void updateViews() {
        if (candidatesContainer == null) return;
        // A typed code keeps the candidate strip visible even when the search found nothing.
        boolean showCandidates = typedCode.length() > 0 || !candidateList.candidates.isEmpty();
        candidatesContainer.setCandidates(candidateList.candidates);
        candidatesContainer.setVisibility(showCandidates ? View.VISIBLE : View.GONE);
        // Exactly one of the toolbar and the candidate strip is visible at a time.
        toolbar.setVisibility(showCandidates ? View.GONE : View.VISIBLE);
        composingView.setComposing(typedCode.toString(), candidateList.pinyinStrings);
        newComposingView.setVisibility(View.VISIBLE);
        newComposingView.updateCandidates(candidateList, imeState);
    }

    /** Hands the option bits to the decoder and redraws the keyboard and the candidates. */
    public void syncImeSettings() {
        decoder.setOptions(ImeSettings.getImeSet());
        showKeyboard();
        // A typed code is searched again under the new options; otherwise only the views are
        // refreshed.
        if (typedCode.length() > 0) search(); else updateViews();
    }

    /** Runs a code-table operation of the toolbar's menus and tells the user its outcome. */
    public void setDecoderMode(int mode) {
        // The decoder's returned message is shown as a long toast, and then the typed code and
        // candidates are dropped.
        Toast.makeText(this, decoder.runOperation(mode), Toast.LENGTH_LONG).show();
        flushDecoder();
    }

    public String getDecoderInfo() {
        return decoder.getInfo();
    }

    public void sendDeviceInfo(String data1, String data2, String data3, String data4) {
        boolean registered = decoder.register(data1, data2, data3, data4);
        // The toast reports, in Chinese, either success or an invalid registration code.
        Toast.makeText(this, registered ? "注册成功" : "注册失败，注册码无效", Toast.LENGTH_LONG).show();
    }

    /** Hands the decoder the phone's id: the device id while READ_PHONE_STATE is granted, else ANDROID_ID. */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public void sendPhoneId() {
        String id = null;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                id = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
            } catch (SecurityException e) {
                // Newer systems keep the device id from ordinary apps.
            }
        }
        // Used when the permission is missing, the call was refused or it returned null.
        if (id == null) id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        decoder.setPhoneId(id == null ? "" : id);
    }

    private void startActivityFromService(Class<?> activity) {
        // Starting an activity from a service needs FLAG_ACTIVITY_NEW_TASK, since there is no
        // calling task to join.
        startActivity(new Intent(this, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void openWinstyleActivity() {
        startActivityFromService(WinstyleActivity.class);
    }

    public void openSetActivity() {
        startActivityFromService(SetActivity.class);
    }

    public void openMainActivity() {
        startActivityFromService(MainActivity.class);
    }

    public void openRegisterActivity() {
        startActivityFromService(RegisterActivity.class);
    }
}
