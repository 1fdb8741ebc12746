/*
 * Shows saved checklists as rows with the route, the creation time, a badge for the checked count
 * and a send button. The badge is blank on one background when the count is zero or not a number,
 * and shows the count on another background otherwise. The send button hands a subject built from
 * the registration number, and the checklist's stored email body, to a share chooser.
 */
package org.daldevia.android.zebraprofi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import org.daldevia.android.zebraprofi.R;
import org.daldevia.android.zebraprofi.help.Helper;
import org.daldevia.android.zebraprofi.model.MyCheckList;

public class MyChecklistAdaper extends BaseAdapter {

	private Context context;
	private List<MyCheckList> items;

	public MyChecklistAdaper(Context context, List<MyCheckList> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public MyCheckList getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView route, dateCreated, checkedCount;
		Button sendChecklist;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
			convertView = mInflater.inflate(R.layout.my_checklist_item, null);
			holder = new ViewHolder();
			holder.route = (TextView) convertView.findViewById(R.id.route);
			holder.dateCreated = (TextView) convertView.findViewById(R.id.dateCreated);
			holder.checkedCount = (TextView) convertView.findViewById(R.id.checkedCount);
			holder.sendChecklist = (Button) convertView.findViewById(R.id.sendBtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MyCheckList myCheckList = getItem(position);

		holder.route.setText(String.format(
                context.getString(R.string.route_from_to),
                myCheckList.getRouteFrom(),
                myCheckList.getRouteTo()));
		holder.dateCreated.setText(Helper.getDate(myCheckList.getCreatedDate(), "dd.MM.yyyy HH:mm"));

		int checkedCount;
		// The count is stored as a string, and a null or non-numeric value throws
		// NumberFormatException and counts as 0. Example: "3" shows 3 on the error background,
		// while "abc" shows an empty badge on the correct background.
		try {
			checkedCount = Integer.valueOf(myCheckList.getCheckedCount());
		} catch (NumberFormatException e) {
			checkedCount = 0;
		}

		if (checkedCount == 0) {
			holder.checkedCount.setBackgroundResource(R.drawable.inefficient_count_correct_bgr);
			holder.checkedCount.setText("");
		} else {
			// Shows the stored string rather than the parsed int, so a value such as "03" appears
			// exactly as stored.
			holder.checkedCount.setText(myCheckList.getCheckedCount());
			holder.checkedCount.setBackgroundResource(R.drawable.inefficient_count_error_bgr);
		}

		holder.sendChecklist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_SEND with no recipient leaves the app and the address to the user, and
				// createChooser shows the picker even when a default handler exists.
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/html");
				String subject = String.format(
						context.getString(R.string.subject_checklist),
						myCheckList.getRegistrationNumber());
				i.putExtra(Intent.EXTRA_SUBJECT, subject);
				i.putExtra(Intent.EXTRA_TEXT, myCheckList.getEmailBody());
				context.startActivity(Intent.createChooser(i, context.getString(R.string.send_email)));
			}
		});

		return convertView;
	}
}
