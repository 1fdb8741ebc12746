/*
 * Lists Incoterms rules in the platform's one-line row layout; each row shows the rule's name, and
 * its HTML description is not shown here.
 */
package org.daldevia.android.zebraprofi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import org.daldevia.android.zebraprofi.model.Inkoterms;

/**
 * One row per Incoterms rule, showing its name. Rows follow the list order.
 */
public class InkotermsAdapter extends ArrayAdapter<Inkoterms> {

	public InkotermsAdapter(Context context, List<Inkoterms> lists) {
		super(context, android.R.layout.simple_list_item_1, lists);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row keeps no stale text, since the name is set on every call.
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(getItem(position).getName());
		return row;
	}

}
