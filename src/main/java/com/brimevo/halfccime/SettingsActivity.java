/*
 * A step-by-step setup screen: step 1 opens the system input method settings, step 2 shows the
 * input method picker, step 3 requests storage write permission, and a finish button closes the
 * screen. refreshStepStatus checks whether this package is enabled and is the default input
 * method, dims finished steps, and reveals the finish button once step 2 is done and step 3 is
 * hidden. It runs on create, on resume, and from a 2-second poll started by step 2. The storage
 * permission result hides step 3 and then requests phone-state permission, whose result is stored
 * through ImeSettings.setPhonePermission.
 */
package com.brimevo.halfccime;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import java.util.List;

public class SettingsActivity extends Activity implements View.OnClickListener {
    Button step1Button;
    Button step2Button;
    Button step3Button;
    Button finishButton;

    /**
     * Both flags are only ever set to true, so once a step is seen as done it stays done for the
     * life of the activity, even if the user later changes the system setting.
     */
    boolean imeEnabled = false;
    boolean imeSelected = false;

    /**
     * Created during construction on the main thread, so posted runnables run there and may touch
     * the buttons.
     */
    Handler handler = new Handler();
    Runnable pollInputMethodRunnable;

    public void refreshStepStatus() {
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

        // A finished step is dimmed to half opacity and made unclickable; the button stays
        // visible.
        if (imeEnabled) {
            step1Button.setClickable(false);
            step1Button.setAlpha(0.5f);
        }

        String defaultIme =  Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (defaultIme != null && defaultIme.contains(getPackageName())) {
            imeSelected = true;
        }

        if (imeSelected) {
            step2Button.setClickable(false);
            step2Button.setAlpha(0.5f);

            // step3Button is made invisible only once storage permission is granted, so the finish
            // button needs both the default input method and that permission.
            if (step3Button.getVisibility() == View.INVISIBLE) {
                finishButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_SetStep1:
                // 开启第一步新的 Activity
                startActivity(new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS));
                break;
            case R.id.button_SetStep2:
                // 开启第二步
                ((InputMethodManager)getApplicationContext().getSystemService(INPUT_METHOD_SERVICE)).showInputMethodPicker();
                // showInputMethodPicker returns nothing, so the secure setting is re-read every
                // 2000 ms until imeSelected turns true. The chain ends by not reposting, and a
                // new tap or onDestroy removes the chain already posted.
                handler.removeCallbacks(pollInputMethodRunnable);
                pollInputMethodRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (imeSelected) {
                            handler.removeCallbacks(this);
                            return;
                        }

                        // Trace: the user picks this IME one second after tapping; the run at 2000
                        // ms sets imeSelected and still reposts, and the run at 4000 ms sees the
                        // flag and stops.
                        refreshStepStatus();
                        handler.postDelayed(this, 2000);
                    }
                };
                handler.postDelayed(pollInputMethodRunnable, 2000);

                break;
            case R.id.button_SetStep3:
                // 开启第三步
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    //申请写权限
                    ActivityCompat.requestPermissions(this, new String[] {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, 1);
                }
                break;
            case R.id.button_SetFinish:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        step1Button = (Button) this.findViewById(R.id.button_SetStep1);
        step2Button = (Button) this.findViewById(R.id.button_SetStep2);
        step3Button = (Button) this.findViewById(R.id.button_SetStep3);
        finishButton = (Button) this.findViewById(R.id.button_SetFinish);

        // 给按钮加点击事件
        step1Button.setOnClickListener(this);
        step2Button.setOnClickListener(this);
        step3Button.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        ImeSettings.getInstance(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));

        // Without storage permission, step 3 stays visible and the phone-state request waits until
        // the storage result arrives; with it, step 3 is hidden at once and phone state is
        // requested here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //申请写权限
            ActivityCompat.requestPermissions(this, new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 1);
        } else {
            step3Button.setVisibility(View.INVISIBLE);
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                //申请电话权限
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_PHONE_STATE},2);
            }
        }
        // Called after the permission check, so the finish-button test sees step 3's visibility
        // already set.
        refreshStepStatus();
    }


    @Override
    protected void onDestroy() {
        ImeSettings.releaseInstance();
        // Stops a poll still waiting to run, so it does not touch the views after destruction.
        handler.removeCallbacks(pollInputMethodRunnable);
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the system state when the user returns from the settings screen or the picker.
        refreshStepStatus();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults){
        switch (requestCode) {
            case 1:
                // An empty result array counts as a denial, which keeps step 3 visible.
                if (grantResults.length>0&&grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    step3Button.setVisibility(View.INVISIBLE);
                    if (imeSelected) {
                        finishButton.setVisibility(View.VISIBLE);
                    }
                }else{
                    step3Button.setVisibility(View.VISIBLE);
                    Toast.makeText(this,"您拒绝了存储权限，输入法不能为您提供正常服务！请于设置中设置输入法存储权限！",Toast.LENGTH_SHORT).show();
                }
                // Whatever the storage answer, phone-state permission is requested next if it is
                // missing.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    //申请电话权限
                    ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_PHONE_STATE},2);
                }
                break;
            case 2:
                if (grantResults.length>0&&grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    // Either answer is stored, so a later denial overwrites an earlier grant.
                    ImeSettings.setPhonePermission(true);
                }else{
                    Toast.makeText(this,"您拒绝了电话权限，输入法注册服务将不能使用您的手机唯一识别码IMEI数据！请于设置中设置输入法电话权限！",Toast.LENGTH_SHORT).show();
                    ImeSettings.setPhonePermission(false);
                }
                break;
            default:
        }
    }
}
