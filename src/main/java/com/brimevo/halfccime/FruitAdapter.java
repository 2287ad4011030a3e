/*
 * Shows a list of icon-and-label entries in a RecyclerView and turns each tap into an action
 * chosen by the entry's image resource id. Some entries call straight into the PinyinIME instance,
 * one toggles a stored setting, and others open a PopupMenu whose chosen item is turned into a
 * numeric mode or a help index. The 9-key entry's background shows the current toggle state both
 * when it is bound and after each tap, using a default colour recorded when position 0 is bound.
 */
package com.brimevo.halfccime;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.List;

public class FruitAdapter extends RecyclerView.Adapter<FruitAdapter.FruitViewHolder> {
	private static final String TAG = "FruitAdapter";
	
    private List<FruitItem> items;
    private PinyinIME ime;
    private Context context;
	/**
	 * Static, so it is shared by every adapter instance; it keeps its initial value until some
	 * holder at position 0 has been bound.
	 */
	private static int BKColor = 0xFFFFFFFF;
	
	static class FruitViewHolder extends RecyclerView.ViewHolder {
		View root;
		TextView label;
		ImageView icon;

		public FruitViewHolder(View v) {
			super(v);
			root = v;
			icon = (ImageView)v.findViewById(R.id.fruit_image);
			label = (TextView)v.findViewById(R.id.fruit_name);
		}
	}
    
    public FruitAdapter(List<FruitItem> items, PinyinIME ime) {
		this.items = items;
		this.ime = ime;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public FruitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createFruitViewHolder(parent, viewType);
	}
	
	@Override
	public void onBindViewHolder(FruitViewHolder holder, int position) {
		bindItem(holder, position);
	}
    
	/**
	 * Binding reads only the item at the given position, so items must not shrink between the
	 * adapter's notification and this call.
	 */
	public void bindItem(FruitViewHolder holder, int position) {
		FruitItem item = items.get(position);
		holder.label.setText(item.getName());
		holder.icon.setImageResource(item.getImageId());
		// remember the default background so the 9-key item can be reset to it
		if (position == 0) {
            // Only position 0 records the colour, so the 9-key reset below and in the click
            // handler uses whatever the first row reported, or the initial value if row 0 was
            // never bound.
            BKColor = holder.root.getSolidColor();
        }
        // The 9-key entry is recognised by its icon, not its position, so it keeps its highlight
        // wherever it sits in the list.
        if (item.getImageId() == R.drawable.ic_keyboard_9key_24dp) {
            if (ImeSettings.get9Qwerty())
                holder.root.setBackgroundColor(0xFFF0F0F0);
            else
                holder.root.setBackgroundColor(BKColor);
		}

    }
	
	public FruitViewHolder createFruitViewHolder(ViewGroup parent, int viewType) {
		if (context == null) {
			// The context is cached from the first parent and reused for every later PopupMenu.
			context = parent.getContext();
		}
		final View v = LayoutInflater.from(context).inflate(R.layout.fruit_item, parent, false);
		final FruitViewHolder holder = new FruitViewHolder(v);
		holder.root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read at click time rather than captured at creation, because a
				// recycled holder may show a different item.
				int position = holder.getAdapterPosition();
				int resid = items.get(position).getImageId();
				PopupMenu pm;
				PopupMenu.OnMenuItemClickListener listener;
				// Cases that act at once return; only popup cases break out, which guarantees pm
				// and listener are both assigned before the shared show code at the end.
				switch(resid) {
					case R.drawable.ic_windows_style_24dp: {
						ime.openWinstyleActivity();
						return;
					}
					case R.drawable.ic_settings_black_24dp: {
						ime.openSetActivity();
						return;
					}
					case R.drawable.ic_autorenew_black_24dp: {
						pm = new PopupMenu(context, holder.root);
						pm.inflate(R.menu.codetable_ime);
						listener = new PopupMenu.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								// Menu items map to modes 1 to 7; an unknown id returns false,
								// leaving the event unhandled and the mode unchanged.
								int mode;
								switch (item.getItemId()) {
									case R.id.ct_out_ef_item:
										mode = 1;
										break;
									case R.id.ct_out_py_item:
										mode = 2;
										break;
									case R.id.ct_in_sys_ef_item:
										mode = 3;
										break;
									case R.id.ct_in_sys_py_item:
										mode = 4;
										break;
									case R.id.ct_in_use_ef_item:
										mode = 5;
										break;
									case R.id.ct_in_use_py_item:
										mode = 6;
										break;
									case R.id.ct_in_text_item:
										mode = 7;
										break;
									default:
										return false;
								}
								ime.setDecoderMode(mode);
								return true;
							}
						};
						break;
					}
					case R.drawable.ic_help_black_24dp: {
						pm = new PopupMenu(context, holder.root);
						pm.inflate(R.menu.help_ime);
						listener = new PopupMenu.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								switch (item.getItemId()) {
									case R.id.erfen_item: {
										// Help index 1 to 3 is stored before the main activity
										// opens; the home entry below uses 4 on the same path.
										ImeSettings.setHelp(1);
										break;
									}
									case R.id.pinyin_item: {
										ImeSettings.setHelp(2);
										break;
									}
									case R.id.function_item: {
										ImeSettings.setHelp(3);
										break;
									}
									default:
										return false;
								}
								ime.openMainActivity();
								return true;
							}
						};
						break;
					}
					case R.drawable.ic_home_black_24dp: {
						ImeSettings.setHelp(4);
						ime.openMainActivity();
						return;
					}
					case R.drawable.ic_keyboard_9key_24dp: {
						// The setting is re-read after the write, so the colour reflects what the
						// setting actually holds.
						boolean newValue = !ImeSettings.get9Qwerty();
						ImeSettings.set9Qwerty(newValue);
						if (ImeSettings.get9Qwerty())
							holder.root.setBackgroundColor(0xFFF0F0F0);
						else
							holder.root.setBackgroundColor(BKColor);
						return;
					}
					case R.drawable.ic_swap_vert_black_24dp: {
						pm = new PopupMenu(context, holder.root);
						pm.inflate(R.menu.codetable_update_ime);
						listener = new PopupMenu.OnMenuItemClickListener() {
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								int mode;
								switch (item.getItemId()) {
									case R.id.ct_update_ef_item: {
										// This menu continues the numbering with modes 8 and 9, so
										// they never collide with the 1 to 7 codes above.
										mode = 8;
										break;
									}
									case R.id.ct_update_py_item: {
										mode = 9;
										break;
									}
									default: {
										return false;
									}
								}
								ime.setDecoderMode(mode);
								return true;
							}
						};
						break;
					}
					case R.drawable.ic_favorite_black_24dp: {
						ime.openRegisterActivity();
						return;
					}
					default:
						return;
				}
				// The listener is attached before the menu is shown, so the first selection is
				// already handled.
				pm.setOnMenuItemClickListener(listener);
				pm.show();
			}
		});
		
		return holder;
	}

}
