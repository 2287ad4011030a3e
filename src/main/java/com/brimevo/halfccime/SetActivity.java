/*
 * Lets the user edit the input method's option bits. onCreate loads the bits from ImeSettings into
 * the static mSet, and restoreCheckStates sets two radio buttons and nine check boxes from them.
 * onPause copies every widget back into mSet one bit at a time, stores the result through
 * ImeSettings.setImeSet and writeBack, and then asks the running PinyinIME to sync. onResume
 * redraws the widgets from mSet, and onDestroy releases the ImeSettings instance that onCreate
 * obtained.
 */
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
     * Static, so the value is shared by every instance of this activity; onCreate reloads it from
     * ImeSettings each time, and between pause and resume it holds what onPause last built.
     */
    private static int mSet; // 输入法选项的位标志


    // 按 mSet 的位标志恢复各选项的选中状态
    private void restoreCheckStates() {
    	// Bit 0x2 picks one of the two radio buttons, so exactly one is checked: mSet 0x6 checks
    	// radioOption2, and mSet 0x4 checks radioOption1.
    	radioOption1.setChecked((mSet & 0x2) == 0x0? true : false);
		radioOption2.setChecked((mSet & 0x2) > 0 ? true : false);
        checkBoxOption1.setChecked((mSet & ImeSettings.IMESET_PREDICTION) > 0);
        checkBoxOption2.setChecked((mSet & ImeSettings.IMESET_AUTOMATICWORD) > 0);
        checkBoxOption3.setChecked((mSet & ImeSettings.IMESET_KEYSOUND) > 0);
        checkBoxOption4.setChecked((mSet & ImeSettings.IMESET_VIBRATE) > 0);
        checkBoxOption5.setChecked((mSet & ImeSettings.IMESET_COMPLETECODE_PREVENTED) > 0);
        checkBoxOption6.setChecked((mSet & ImeSettings.IMESET_H_PREVENTED) > 0);
        // checkBoxOption7 maps to IMESET_ISTIPCHINESECODE (0x10), out of step with the other boxes.
        // This table and the one in onPause must stay identical.
        checkBoxOption7.setChecked((mSet & ImeSettings.IMESET_ISTIPCHINESECODE) > 0);

        checkBoxOption8.setChecked((mSet & ImeSettings.IMESET_INPUTFANTIZI) > 0);
        checkBoxOption9.setChecked((mSet & ImeSettings.IMESET_CANDCODE) > 0);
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

        // Obtains the ImeSettings instance over the default shared preferences before getImeSet
        // reads from it; onDestroy pairs this call with releaseInstance.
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

        // Each step sets or clears only its own bit, so bits that no widget shows pass through
        // unchanged; for example, mSet 0x6 with radioOption1 checked becomes 0x6 & ~0x2 = 0x4.
        mSet = (radioOption2.isChecked() ? (mSet | 0x2)  : (mSet & (~0x2)));
        mSet = (checkBoxOption1.isChecked() ? (mSet | ImeSettings.IMESET_PREDICTION)  : (mSet & (~ImeSettings.IMESET_PREDICTION)));
        mSet = (checkBoxOption2.isChecked() ? (mSet | ImeSettings.IMESET_AUTOMATICWORD)  : (mSet & (~ImeSettings.IMESET_AUTOMATICWORD)));
        mSet = (checkBoxOption3.isChecked() ? (mSet | ImeSettings.IMESET_KEYSOUND)  : (mSet & (~ImeSettings.IMESET_KEYSOUND)));
        mSet = (checkBoxOption4.isChecked() ? (mSet | ImeSettings.IMESET_VIBRATE) : (mSet & (~ImeSettings.IMESET_VIBRATE)));
        mSet = (checkBoxOption5.isChecked() ? (mSet | ImeSettings.IMESET_COMPLETECODE_PREVENTED) : (mSet & (~ImeSettings.IMESET_COMPLETECODE_PREVENTED)));
        mSet = (checkBoxOption6.isChecked() ? (mSet | ImeSettings.IMESET_H_PREVENTED) : (mSet & (~ImeSettings.IMESET_H_PREVENTED)));
        mSet = (checkBoxOption7.isChecked() ? (mSet | ImeSettings.IMESET_ISTIPCHINESECODE) : (mSet & (~ImeSettings.IMESET_ISTIPCHINESECODE)));
        mSet = (checkBoxOption8.isChecked() ? (mSet | ImeSettings.IMESET_INPUTFANTIZI) : (mSet & (~ImeSettings.IMESET_INPUTFANTIZI)));
        mSet = (checkBoxOption9.isChecked() ? (mSet | ImeSettings.IMESET_CANDCODE) : (mSet & (~ImeSettings.IMESET_CANDCODE)));


        // The new value is set before writeBack persists it, and the running IME is asked to
        // resync last, once the bits are stored.
        ImeSettings.setImeSet(mSet);
        ImeSettings.writeBack();
        PinyinIME.pinyinIME.syncImeSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the widgets from mSet; on first start this repeats what onCreate did, and after
        // a pause it shows the bits onPause just stored.
        restoreCheckStates();
    }


}
