/*
 * A preference screen for key sound, vibration and prediction that also guides the user toward
 * using this input method. onCreate inflates the screen, finds the three check boxes by their
 * string-resource keys, drops the advanced entry when nothing can handle its intent, and loads the
 * boxes from ImeSettings; onResume reloads them and onPause writes them back with writeBack. On
 * creation it also opens the system input method settings if this package is not enabled, shows
 * the picker if it is not the default, and requests storage write permission.
 */
package com.brimevo.halfccime;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.List;

public class SettingActivity extends PreferenceActivity implements
        Preference.OnPreferenceChangeListener {

    /**
     * Found in onCreate by key; each box mirrors one ImeSettings flag, read in
     * loadPreferenceStates and written in onPause.
     */
    private CheckBoxPreference keySoundPreference;
    private CheckBoxPreference vibratePreference;
    private CheckBoxPreference predictionPreference;

    private static String TAG = "SettingsActivity";

    /**
     * load保存的按钮状态
     */
    private void loadPreferenceStates() {
        keySoundPreference.setChecked(ImeSettings.getKeySound());
        vibratePreference.setChecked(ImeSettings.getVibrate());
        predictionPreference.setChecked(ImeSettings.getPrediction());
    }

    /**
     * Removes the preference with the given key when it carries an intent that no installed
     * activity resolves; a missing key, or a preference with no intent, leaves the group
     * unchanged.
     */
    public void removePreferenceIfUnresolvable(PreferenceGroup preferenceGroup, String key) {
        Preference preference = preferenceGroup.findPreference(key);
        if (preference == null)
            return;
        Intent intent = preference.getIntent();
        if (intent != null) {
            PackageManager pm = getPackageManager();
            List<android.content.pm.ResolveInfo> list = pm.queryIntentActivities(intent, 0);
            if (list.size() == 0)
                preferenceGroup.removePreference(preference);
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);

        // 获取SharedPreference保存的Preference状态
        PreferenceScreen prefScreen = getPreferenceScreen();
        keySoundPreference = (CheckBoxPreference) prefScreen.
                findPreference(getString(R.string.setting_sound_key));
        vibratePreference = (CheckBoxPreference) prefScreen.
                findPreference(getString(R.string.setting_vibrate_key));
        predictionPreference = (CheckBoxPreference) prefScreen.
                findPreference(getString(R.string.setting_prediction_key));

        prefScreen.setOnPreferenceChangeListener(this);

        // Runs before loadPreferenceStates, whose getters go through ImeSettings.
        ImeSettings.getInstance(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));

        removePreferenceIfUnresolvable(prefScreen,
                getString(R.string.setting_advanced_key));

        loadPreferenceStates();


        // Enabled means some entry in the enabled input method list has this app's package name;
        // with no InputMethodManager the flag stays false and the settings screen is opened.
        boolean imeEnabled = false;
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            List<InputMethodInfo> imis = imm.getEnabledInputMethodList();
            for (InputMethodInfo imi : imis) {
                if (getPackageName().equals(imi.getPackageName())) {
                    imeEnabled = true;
                    break;
                }
            }
        }

        if (!imeEnabled) {
            startActivity(new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS));
        }
        // The secure setting holds the default input method's id; a null value, or one not
        // containing this package name, counts as not selected, so the picker is shown.
        String defaultIme =  Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        boolean imeSelected = defaultIme != null && defaultIme.contains(getPackageName());
        if (!imeSelected) {
            ((InputMethodManager)getApplicationContext().getSystemService(INPUT_METHOD_SERVICE)).showInputMethodPicker();
        }

        // Request code 1 is the one onRequestPermissionsResult handles.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //申请写权限
            ActivityCompat.requestPermissions(this, new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 1);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        loadPreferenceStates();
    }


    @Override
    protected void onDestroy() {
        ImeSettings.releaseInstance();
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Copies the three boxes into ImeSettings, and writeBack then stores them, so edits made
        // on this screen persist when it leaves the foreground.
        ImeSettings.setKeySound(keySoundPreference.isChecked());
        ImeSettings.setVibrate(vibratePreference.isChecked());
        ImeSettings.setPrediction(predictionPreference.isChecked());
        ImeSettings.writeBack();
    }


    /**
     * Returning true lets each proposed value be stored by the preference; the values reach
     * ImeSettings only in onPause.
     */
    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults){
        switch (requestCode) {
            case 1:
                // An empty result array, as when the request is interrupted, is treated like a
                // denial.
                if (grantResults.length<=0||grantResults[0]!= PackageManager.PERMISSION_GRANTED){
                    Toast.makeText(this,"您拒绝了存储权限，输入法不能为您提供正常服务！请于设置中设置输入法存储权限！",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
        }
    }
}
