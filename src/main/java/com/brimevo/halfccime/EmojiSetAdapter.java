/*
 * Lists emoji sets by label in a RecyclerView, one inflated emojiset_item row per set. Tapping a
 * row passes that row's position to EmojiContainer.showEmojiSet, so positions in this list act as
 * the set indexes the container receives. Labels come from each EmojiSetItem in bindItem, and the
 * click handler is attached once per holder when it is created.
 */
package com.brimevo.halfccime;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class EmojiSetAdapter extends RecyclerView.Adapter {

  private final static String TAG = "EmojiSetItemAdapter";

  /**
   * Taken from the first parent passed to createItemViewHolder and kept for all later inflations.
   */
  private Context context;
  //现实名字的RecyclerView中的数据
  private List<EmojiSetItem> emojiSets;
  private EmojiContainer container;
  /**
   * The list is kept by reference, so counts and labels reflect its current contents.
   */
  public EmojiSetAdapter(List<EmojiSetItem> emojiSets, EmojiContainer container) {
    super();
    this.emojiSets = emojiSets;
    this.container = container;
  }

  @Override
  public int getItemCount() {
    return this.emojiSets.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return this.createItemViewHolder(parent, viewType);

  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Safe to cast because createItemViewHolder, ignoring viewType, creates every holder.
    this.bindItem((EmojiSetViewHolder) holder, position);

  }

  public void bindItem(EmojiSetViewHolder holder, int position) {

    EmojiSetItem item = this.emojiSets.get(position);
    holder.nameText.setText(item.getText());
  }

  public EmojiSetViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

    if (this.context == null) {
      this.context = parent.getContext();

    }

    // R.layout.emojiset_item是RecyclerView中每个item对应的布局文件
    View itemView = LayoutInflater.from(this.context).inflate(
        R.layout.emojiset_item, parent, false);
    // The row above is inflated with attachToRoot false, so RecyclerView attaches it while parent
    // still resolves its layout params.
    final EmojiSetViewHolder viewHolder = new EmojiSetViewHolder(itemView);
    // 给rootView添加点击事件
    // 点击事件需要在Viewholder创建后设置，因为里面用到了Viewholder
    viewHolder.rootView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // Looked up on each tap, so a set that moved after binding still reports its present
        // index, e.g. third row gives 2.
        int position = viewHolder.getAdapterPosition();
        EmojiSetItem item = emojiSets.get(position);

        container.showEmojiSet(position);
      }
    });

    return viewHolder;

  }

  // 定义内部类EmojiSetViewHolder
  static class EmojiSetViewHolder extends RecyclerView.ViewHolder {

    /**
     * The entire row view, making the full row clickable.
     */
    View rootView;
    TextView nameText;

    public EmojiSetViewHolder(View itemView) {
      super(itemView);
      this.rootView = itemView;
      this.nameText = (TextView) itemView.findViewById(R.id.emojisetitem_name);

    }
  }

}
