/*
 * Shows a settings screen with two pages, skin and typeface, which the user switches by swiping or
 * by tapping one of two tab labels. The selected tab is drawn in green on a faint tint, and the
 * other tab returns to its initial color. ImeSettings is loaded from the default shared
 * preferences on create, its window-style info is written on every pause, and it is released on
 * destroy.
 */
package com.brimevo.halfccime;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public class WinstyleActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {
	
	private ViewPager viewPager;
	private TextView skinTab, typefaceTab;
	private ArrayList<Fragment> pages;
	
	private int defaultTextColor;
	
	private void setupPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// Page order must match the tab handling: 0 is skin and 1 is typeface, in both onClick and
		// onPageSelected.
		pages = new ArrayList<Fragment>();
		pages.add(new SkinFragment());
		pages.add(new TypefaceFragment());
		
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
						
			@Override
			public Fragment getItem(int position) {
				// Positions outside the fixed page list give null.
				if (pages != null && position < pages.size()) {
					return pages.get(position);
				}
				
				return null;
			}

			@Override
			public int getCount() {
				if (pages != null) {
					return pages.size();
				}
				
				return 0;
			}
		});
		
		viewPager.addOnPageChangeListener(this);
		viewPager.setCurrentItem(0);
		
		// Highlights the skin tab to match page 0, using the same colors as onPageSelected.
		skinTab.setTextColor(0xff008000);
        skinTab.setBackgroundColor(0x10800080);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_winstyle);
		
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		ImeSettings.getInstance(sp);

		skinTab = (TextView) findViewById(R.id.textView_Skin);
		typefaceTab = (TextView) findViewById(R.id.textView_Typeface);

		skinTab.setOnClickListener(this);
		typefaceTab.setOnClickListener(this);
		
		// The default color is captured before any highlight is applied, so an unselected tab can
		// be restored to the layout's color.
		defaultTextColor = skinTab.getCurrentTextColor();
		setupPager();
	}
	
    @Override
    protected void onDestroy() {
    	// Settings are released before the activity's own teardown.
    	ImeSettings.releaseInstance();
    	super.onDestroy();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView_Skin:
			viewPager.setCurrentItem(0);
			break;
		case R.id.textView_Typeface:
			viewPager.setCurrentItem(1);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			skinTab.setTextColor(0xff008000);
	        skinTab.setBackgroundColor(0x10800080);
	        typefaceTab.setBackgroundColor(0);
			typefaceTab.setTextColor(defaultTextColor);
			break;
		case 1:
			typefaceTab.setTextColor(0xff008000);
			typefaceTab.setBackgroundColor(0x10800080);
	        skinTab.setBackgroundColor(0);
			skinTab.setTextColor(defaultTextColor);
			break;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The window-style info is written on every pause, so changes from either page are stored
		// whenever the screen leaves the foreground.
		ImeSettings.writeWinStyleInfo();
	}

}
