/*
 * Shows one text page picked by a help setting; the view is found once in onCreate and its text is
 * set again in every onResume.
 */
package com.brimevo.halfccime;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** The help and home pages the toolbar opens: ImeSettings.getHelp() picks the page shown. */
public class MainActivity extends Activity {

    private TextView pageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pageText = (TextView) findViewById(R.id.textView_page);
    }

    @Override
    protected void onResume() {
        // Set here rather than in onCreate, so a choice made while the activity was in the
        // background shows as soon as it returns.
        super.onResume();
        // 1 erfen help, 2 pinyin help, 3 function help; 4, and 0 before any choice, the home page.
        switch (ImeSettings.getHelp()) {
            case 1:
                pageText.setText(R.string.page_erfen);
                break;
            case 2:
                pageText.setText(R.string.page_pinyin);
                break;
            case 3:
                pageText.setText(R.string.page_function);
                break;
            default:
                pageText.setText(R.string.page_home);
        }
    }
}
