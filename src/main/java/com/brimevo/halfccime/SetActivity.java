package com.brimevo.halfccime;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.RadioButton;

public class SetActivity extends Activity {

    private CheckBox checkBoxOption1;
    private CheckBox checkBoxOption2;
    private CheckBox checkBoxOption3;
    private CheckBox checkBoxOption4;
    private CheckBox checkBoxOption5;
    private CheckBox checkBoxOption6;
    private CheckBox checkBoxOption7;
    private CheckBox checkBoxOption8;
    private CheckBox checkBoxOption9;
    private RadioButton radioOption1;
    private RadioButton radioOption2;
    /**
     * Shared by all instances of this activity. onPause only sets or clears the bits listed there,
     * so any other bits read from ImeSettings pass through unchanged.
     */
    private static int mSet; // 输入法选项的位标志


    // 按 mSet 的位标志恢复各选项的选中状态
    private void restoreCheckStates() {
    	// Bit 0x2 chooses between the two radio buttons: when it is clear radioOption1 is checked,
    	// and when it is set radioOption2 is checked.
    	radioOption1.setChecked((mSet & 0x2) == 0x0? true : false);
		radioOption2.setChecked((mSet & 0x2) > 0 ? true : false);
        checkBoxOption1.setChecked((mSet & 0x4) > 0 ? true : false);
        checkBoxOption2.setChecked((mSet & 0x8) > 0 ? true : false);
        checkBoxOption3.setChecked((mSet & 0x20) > 0 ? true : false);
        checkBoxOption4.setChecked((mSet & 0x40) > 0 ? true : false);
        checkBoxOption5.setChecked((mSet & 0x80) > 0 ? true : false);
        checkBoxOption6.setChecked((mSet & 0x100) > 0 ? true : false);
        // checkBoxOption7 maps to 0x10, out of step with the other boxes. This table and the one
        // in onPause must stay identical.
        checkBoxOption7.setChecked((mSet & 0x10) > 0 ? true : false);

        checkBoxOption8.setChecked((mSet & 0x400) > 0 ? true : false);
        checkBoxOption9.setChecked((mSet & 0x800) > 0 ? true : false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);

        radioOption1 = (RadioButton) this.findViewById(R.id.radioButton1);
        radioOption2 = (RadioButton) this.findViewById(R.id.radioButton2);
        checkBoxOption1 = (CheckBox) this.findViewById(R.id.checkBox1);
        checkBoxOption2 = (CheckBox) this.findViewById(R.id.checkBox2);
        checkBoxOption3 = (CheckBox) this.findViewById(R.id.checkBox3);
        checkBoxOption4 = (CheckBox) this.findViewById(R.id.checkBox4);
        checkBoxOption5 = (CheckBox) this.findViewById(R.id.checkBox5);
        checkBoxOption6 = (CheckBox) this.findViewById(R.id.checkBox6);
        checkBoxOption7 = (CheckBox) this.findViewById(R.id.checkBox7);
        checkBoxOption8 = (CheckBox) this.findViewById(R.id.checkBox8);
        checkBoxOption9 = (CheckBox) this.findViewById(R.id.checkBox9);

        // Paired with releaseInstance in onDestroy. It runs before getImeSet reads the stored
        // flags.
        ImeSettings.getInstance(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));
        mSet = ImeSettings.getImeSet();
        restoreCheckStates();
    }


    @Override
    protected void onDestroy() {
        ImeSettings.releaseInstance();
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Only radioOption2 is read here; the bit follows it alone.
        mSet = (radioOption2.isChecked() ? (mSet | 0x2)  : (mSet & (~0x2)));
        mSet = (checkBoxOption1.isChecked() ? (mSet | 0x4)  : (mSet & (~0x4)));
        mSet = (checkBoxOption2.isChecked() ? (mSet | 0x8)  : (mSet & (~0x8)));
        mSet = (checkBoxOption3.isChecked() ? (mSet | 0x20)  : (mSet & (~0x20)));
        mSet = (checkBoxOption4.isChecked() ? (mSet | 0x40) : (mSet & (~0x40)));
        mSet = (checkBoxOption5.isChecked() ? (mSet | 0x80) : (mSet & (~0x80)));
        mSet = (checkBoxOption6.isChecked() ? (mSet | 0x100) : (mSet & (~0x100)));
        mSet = (checkBoxOption7.isChecked() ? (mSet | 0x10) : (mSet & (~0x10)));
        mSet = (checkBoxOption8.isChecked() ? (mSet | 0x400) : (mSet & (~0x400)));
        mSet = (checkBoxOption9.isChecked() ? (mSet | 0x800) : (mSet & (~0x800)));


        // The flags are stored before writeBack so the write includes them. The running IME is
        // synced last.
        ImeSettings.setImeSet(mSet);
        ImeSettings.writeBack();
        PinyinIME.pinyinIME.syncImeSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies mSet as onPause last updated it, so the boxes match what was saved.
        restoreCheckStates();
    }


}
