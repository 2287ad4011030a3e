/*
 * Shows the input method's registration screen: it fills the user field from
 * PinyinIME.pinyinIME.getDecoderInfo(), collects four entries and passes them to sendDeviceInfo
 * when the register button is tapped. It requests the phone-state permission with request code 2.
 * Once that permission is held, either through onRequestPermissionsResult or on a later onResume,
 * it calls sendPhoneId and refreshes the user field. Two more buttons open web pages in an
 * external viewer. ImeSettings is obtained in onCreate and released in onDestroy, and every
 * handler dereferences the static PinyinIME.pinyinIME, so it must already be set.
 */
package com.brimevo.halfccime;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class RegisterActivity extends Activity {

    EditText userDataEdit, data1Edit, data2Edit, data3Edit, data4Edit;
    Button registerButton, zhifuHtmlButton, zhifuAlipayButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // The return value is unused; this call is paired with ImeSettings.releaseInstance in
        // onDestroy.
        ImeSettings.getInstance(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            // Request code 2 must match the case in onRequestPermissionsResult. When the
            // permission is already granted no dialog appears, and onResume does the phone-id work
            // instead.
            ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.READ_PHONE_STATE }, 2);
        }

        userDataEdit = (EditText) findViewById(R.id.editText_userdata);
        data1Edit = (EditText) findViewById(R.id.editText_data1);
        data2Edit = (EditText) findViewById(R.id.editText_data2);
        data3Edit = (EditText) findViewById(R.id.editText_data3);
        data4Edit = (EditText) findViewById(R.id.editText_data4);
        userDataEdit.setText(PinyinIME.pinyinIME.getDecoderInfo());
        // The user field is prefilled, so focus goes to the first entry the user has to type.
        data1Edit.requestFocus();

        registerButton = (Button) findViewById(R.id.button_register);
        zhifuHtmlButton = (Button) findViewById(R.id.button_zhifuhtml);
        zhifuAlipayButton = (Button) findViewById(R.id.button_zhifuzfb);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // All four texts are sent as they are, including empty strings, and the screen
                // closes right after.
                PinyinIME.pinyinIME.sendDeviceInfo(data1Edit.getText().toString(), data2Edit.getText().toString(),
                        data3Edit.getText().toString(), data4Edit.getText().toString());
                RegisterActivity.this.finish();
            }
        });

        zhifuHtmlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.ime-vendor.example/register.html"));
                RegisterActivity.this.startActivity(intent);
            }
        });

        zhifuAlipayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://QR.ALIPAY.COM/YOUR_PAYMENT_CODE?t=1536198574943"));
                RegisterActivity.this.startActivity(intent);
            }
        });

    }

    @Override
    protected void onDestroy() {
        ImeSettings.releaseInstance();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only request code 2 is handled; any other result is ignored.
            case 2: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PinyinIME.pinyinIME.sendPhoneId();
                    userDataEdit.setText(PinyinIME.pinyinIME.getDecoderInfo());
                }
                else {
                    // On denial nothing is sent, and the toast tells the user to grant the phone
                    // permission in settings.
                    Toast.makeText(this, "您拒绝了电话权限，输入法注册服务将不能使用您的手机唯一识别码IMEI数据！" +
                            "请于设置中设置输入法电话权限！", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on each return to the screen, so a permission granted later in system settings
        // is still picked up.
        if (ImeSettings.getPhonePermission()) {
            PinyinIME.pinyinIME.sendPhoneId();
            userDataEdit.setText(PinyinIME.pinyinIME.getDecoderInfo());
        }
    }
}
