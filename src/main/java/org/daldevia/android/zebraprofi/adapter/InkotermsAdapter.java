package org.daldevia.android.zebraprofi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.daldevia.android.zebraprofi.model.Inkoterms;

/**
 * One row per Incoterms rule, showing its name. Rows follow the list order.
 */
public class InkotermsAdapter extends BaseAdapter {

	private List<Inkoterms> lists;
	private LayoutInflater mInflater;

	public InkotermsAdapter(Context context, List<Inkoterms> lists) {
		this.lists = lists;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Inkoterms getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(android.R.id.text1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(lists.get(position).getName());
		return convertView;
	}

}
