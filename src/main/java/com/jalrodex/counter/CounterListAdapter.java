/*
 * Binds each CounterItem in the list to a recycled row view, showing its name, value, steps and
 * update time. Rows are reused through a ViewHolder kept in the view's tag, so each child view is
 * looked up once per inflated row. The row whose item name equals the active counter in
 * SettingsStore gets a highlight colour. In edit mode a row shows its checkbox instead of its menu
 * button. The menu button calls back into ItemListActivity, so the adapter's context must be that
 * activity.
 */
package com.jalrodex.counter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrodex.counter.utils.SettingsStore;

import java.util.List;

public class CounterListAdapter extends ArrayAdapter<CounterItem> {
  private int layoutRes;
  private List<CounterItem> items;
  private Context context;
  /**
   * Read again on every getView call, so a change of active counter shows the next time rows are
   * bound.
   */
  private SettingsStore settings = null;

  public CounterListAdapter(Context context, int resource, List<CounterItem> objects) {
    super(context, resource, objects);
    this.context = context;
    this.layoutRes = resource;
    this.items = objects;
    settings = new SettingsStore(context, "jishuqi");
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {

    final ViewHolder holder;
    // A new row is inflated and its views are looked up once; a recycled row gets its holder back
    // from the tag instead.
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);

      holder.listItemLayout = convertView.findViewById(R.id.check_list_item);
      holder.titleView = convertView.findViewById(R.id.title);
      holder.subtitleView = convertView.findViewById(R.id.subtitle);
      holder.stepView = convertView.findViewById(R.id.tv_step);
      holder.updateView = convertView.findViewById(R.id.update);
      holder.checkBox = convertView.findViewById(R.id.checkbox);
      holder.moreButton = convertView.findViewById(R.id.diandian_btn);
      convertView.setTag(holder);

    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    // Set again on every bind because a recycled row may now show another position. The cast fails
    // with ClassCastException unless the context is an ItemListActivity.
    holder.moreButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((ItemListActivity) context).showItemMenu(position, items.get(position).getName());
      }
    });
    // Matching is by name, so every row whose name equals the active name is highlighted.
    if (items.get(position).getName().equals(settings.getActiveCounter())) {
      holder.listItemLayout.setBackgroundColor(context.getResources().getColor(R.color.alertdialog_line));
    } else {
      holder.listItemLayout.setBackgroundColor(Color.TRANSPARENT);
    }
    holder.titleView.setText(items.get(position).getName());
    // With decrement step 1 and increment step 5 this shows "- : 1 , + : 5".
    holder.stepView.setText("- : " + String.valueOf(items.get(position).getDecrementStep()) + " , " + "+ : " + String.valueOf(items.get(position).getIncrementStep()));
    holder.subtitleView.setText(String.valueOf(items.get(position).getValue()));
    holder.updateView.setText("更新时间：" + items.get(position).getUpdateTime());
    holder.checkBox.setChecked(items.get(position).isChecked());

    // Both branches set both views, so a recycled row never keeps the visibility of the item it
    // showed before; INVISIBLE keeps the hidden view's space in the layout.
    if (items.get(position).isEditMode()) {
      holder.checkBox.setVisibility(View.VISIBLE);
      holder.moreButton.setVisibility(View.INVISIBLE);
    } else {
      holder.checkBox.setVisibility(View.INVISIBLE);
      holder.moreButton.setVisibility(View.VISIBLE);
    }

    return convertView;
  }

  public class ViewHolder {
    public LinearLayout listItemLayout;
    public TextView titleView;
    public TextView subtitleView;
    public TextView stepView;
    public TextView updateView;
    public CheckBox checkBox;
    public MyImageView moreButton;
  }
}
