/*
 * Edits the candidates' text size and word spacing. onResume loads them from ImeSettings onto two
 * bars, and onPause writes the bars back with one setTypeFace call.
 */
package com.brimevo.halfccime;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

/**
 * The typeface page of WinstyleActivity: the candidates' text size (50 to 200 percent) and word
 * spacing, shown from the saved values and handed to ImeSettings.setTypeFace when the page pauses.
 */
public class TypefaceFragment extends Fragment {
    private static final int MIN_TEXT_SIZE = 50;

    private SeekBar textSizeBar;
    private SeekBar wordSpaceBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_typeface, container, false);
        textSizeBar = (SeekBar) view.findViewById(R.id.seekBar_textSize);
        wordSpaceBar = (SeekBar) view.findViewById(R.id.seekBar_wordSpace);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The size bar starts at 0 for 50 percent, so a saved 120 shows as 70 and onPause turns 70
        // back into 120. A fractional saved value is truncated by the cast.
        textSizeBar.setProgress((int) ImeSettings.getWSRatioCandTextSize() - MIN_TEXT_SIZE);
        wordSpaceBar.setProgress((int) ImeSettings.getWSRatioCandWordSpace());
    }

    @Override
    public void onPause() {
        super.onPause();
        ImeSettings.setTypeFace(textSizeBar.getProgress() + MIN_TEXT_SIZE, wordSpaceBar.getProgress());
    }
}
