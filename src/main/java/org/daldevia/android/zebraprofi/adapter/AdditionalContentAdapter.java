/*
 * Lists additional content entries in the platform's one-line row layout, labelling each row with
 * the entry's name instead of the toString text ArrayAdapter would show.
 */
package org.daldevia.android.zebraprofi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import org.daldevia.android.zebraprofi.model.AdditionalContent;

/**
 * One row per additional content entry, showing its name. Rows follow the list order.
 */
public class AdditionalContentAdapter extends ArrayAdapter<AdditionalContent> {

	public AdditionalContentAdapter(Context context, List<AdditionalContent> lists) {
		super(context, android.R.layout.simple_list_item_1, lists);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent inflates or reuses the row, and that layout's root is a TextView, so the cast
		// holds.
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(getItem(position).getName());
		return row;
	}

}
