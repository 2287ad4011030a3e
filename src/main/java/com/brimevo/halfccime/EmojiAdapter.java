/*
 * Shows a list of EmojiItem strings in a RecyclerView, one inflated emoji_item row per item. When
 * a row is tapped, its displayed text goes to the PinyinIME through commitString. Rows get their
 * text in bindItem, and the click handler reads that same label back, so the two must stay in
 * step.
 */
package com.brimevo.halfccime;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class EmojiAdapter extends RecyclerView.Adapter {

  private final static String TAG = "EmojiAdapter";

  /**
   * Filled lazily from the first parent seen in createItemViewHolder, then reused for every later
   * inflation.
   */
  private Context context;
  //现实名字的RecyclerView中的数据
  private List<EmojiItem> emojiItems;
  private PinyinIME ime;

  /**
   * The list is stored by reference, not copied, so getItemCount and bindItem always read its
   * current contents.
   */
  public EmojiAdapter(List<EmojiItem> emojiItems, PinyinIME ime) {
    super();
    this.emojiItems = emojiItems;
    this.ime = ime;
  }

  @Override
  public int getItemCount() {
    return this.emojiItems.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return this.createItemViewHolder(parent, viewType);

  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because createItemViewHolder, which ignores viewType, is the only place
    // holders are made.
    this.bindItem((EmojiViewHolder) holder, position);

  }

  public void bindItem(EmojiViewHolder holder, int position) {

    EmojiItem item = this.emojiItems.get(position);
    holder.nameText.setText(item.getText());
  }

  public EmojiViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

    if (this.context == null) {
      this.context = parent.getContext();

    }

    // R.layout.emoji_item是RecyclerView中每个item对应的布局文件
    View itemView = LayoutInflater.from(this.context).inflate(
        R.layout.emoji_item, parent, false);
    // The row above is inflated with attachToRoot false: RecyclerView adds it itself, while the
    // parent still supplies its layout params.
    final EmojiViewHolder viewHolder = new EmojiViewHolder(itemView);

    // 给rootView添加点击事件
    // 点击事件需要在Viewholder创建后设置，因为里面用到了Viewholder
    viewHolder.rootView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // Read at tap time, not captured at bind time, so the index follows rows that have moved
        // since binding.
        int position = viewHolder.getAdapterPosition();
        EmojiItem item = emojiItems.get(position);

        // Commits the row's label rather than the list item; they match because bindItem copied
        // the item's text into it.
        ime.commitString((String) viewHolder.nameText.getText());
      }
    });

    return viewHolder;

  }

  // 定义内部类EmojiViewHolder
  static class EmojiViewHolder extends RecyclerView.ViewHolder {

    /**
     * The whole inflated row, so a tap anywhere on it fires the click handler.
     */
    View rootView;
    TextView nameText;

    public EmojiViewHolder(View itemView) {
      super(itemView);
      this.rootView = itemView;
      this.nameText = (TextView) itemView.findViewById(R.id.emoji_name);

    }
  }

}
