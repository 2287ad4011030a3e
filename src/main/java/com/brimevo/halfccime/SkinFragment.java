/*
 * Edits the skin settings. onResume fills the check boxes, colour fields and transparency bars
 * from ImeSettings each time the page shows. onPause packs them back into a single
 * ImeSettings.setSkins call. Each box maps to one of the WS_PICTURESKIN, WS_SKBBKCOLOR and
 * WS_CANDBKCOLOR bits of the saved set, so untouched controls are written back as they were read.
 */
package com.brimevo.halfccime;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

/**
 * The skin page of WinstyleActivity: what ImeSettings.setSkins takes, shown from the saved values
 * and handed back when the page pauses; its button starts PictureActivity.
 */
public class SkinFragment extends Fragment implements View.OnClickListener {
    private CheckBox pictureBox;
    private CheckBox skbColorBox;
    private CheckBox candColorBox;
    private EditText skbColorText;
    private EditText candColorText;
    private SeekBar skbTransparencyBar;
    private SeekBar keyTransparencyBar;
    private SeekBar candTransparencyBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_skin, container, false);
        pictureBox = (CheckBox) view.findViewById(R.id.checkBox_picture);
        skbColorBox = (CheckBox) view.findViewById(R.id.checkBox_skbColor);
        candColorBox = (CheckBox) view.findViewById(R.id.checkBox_candColor);
        skbColorText = (EditText) view.findViewById(R.id.editText_skbColor);
        candColorText = (EditText) view.findViewById(R.id.editText_candColor);
        skbTransparencyBar = (SeekBar) view.findViewById(R.id.seekBar_skbTransparency);
        keyTransparencyBar = (SeekBar) view.findViewById(R.id.seekBar_keyTransparency);
        candTransparencyBar = (SeekBar) view.findViewById(R.id.seekBar_candTransparency);
        view.findViewById(R.id.button_picture).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        int set = ImeSettings.getWSSet();
        pictureBox.setChecked((set & ImeSettings.WS_PICTURESKIN) != 0);
        skbColorBox.setChecked((set & ImeSettings.WS_SKBBKCOLOR) != 0);
        candColorBox.setChecked((set & ImeSettings.WS_CANDBKCOLOR) != 0);
        // Colours show as zero-padded upper-case hex, so 0x00ff00 reads 00FF00.
        skbColorText.setText(String.format("%06X", ImeSettings.getWSSKBBKColor()));
        candColorText.setText(String.format("%06X", ImeSettings.getWSCANDBKColor()));
        skbTransparencyBar.setProgress(ImeSettings.getWSSKBBKTransparency());
        keyTransparencyBar.setProgress(ImeSettings.getWSSKBTransparency());
        candTransparencyBar.setProgress(ImeSettings.getWSCANDBKTransparency());
    }

    @Override
    public void onPause() {
        super.onPause();
        // All three bits are rebuilt from the boxes, and with every box cleared set is 0.
        int set = (pictureBox.isChecked() ? ImeSettings.WS_PICTURESKIN : 0)
                | (skbColorBox.isChecked() ? ImeSettings.WS_SKBBKCOLOR : 0)
                | (candColorBox.isChecked() ? ImeSettings.WS_CANDBKCOLOR : 0);
        // A colour field that does not parse keeps the colour saved before, so an unreadable entry
        // never reaches setSkins.
        ImeSettings.setSkins(set, color(skbColorText, ImeSettings.getWSSKBBKColor()), skbTransparencyBar.getProgress(),
                keyTransparencyBar.getProgress(), color(candColorText, ImeSettings.getWSCANDBKColor()), candTransparencyBar.getProgress());
    }

    /** The RRGGBB colour typed, or the saved one when it is not a colour. */
    private static int color(EditText text, int saved) {
        // Hex is parsed without a 0x prefix and masked to 24 bits, so 1FF8800 gives FF8800 and -1
        // gives FFFFFF. An empty field, a non-hex character or a value past the int range such as
        // FFFFFFFF throws and falls back to saved.
        try {
            return Integer.parseInt(text.getText().toString(), 16) & 0xffffff;
        } catch (NumberFormatException e) {
            return saved;
        }
    }

    @Override
    public void onClick(View v) {
        // Nothing is saved here; the page's current values are written by onPause as the new
        // activity covers this one.
        startActivity(new Intent(getActivity(), PictureActivity.class));
    }
}
