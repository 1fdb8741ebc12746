/*
 * Lists exam choices as buttons, with the last list entry relabelled as the random option. Tapping
 * a button starts BeginExamActivity, passing the category, app id and exam-mode flag given to the
 * constructor, plus the exam index of the tapped row.
 */
package org.daldevia.android.zebraprofi.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.ArrayList;

import org.daldevia.android.zebraprofi.BeginExamActivity;
import org.daldevia.android.zebraprofi.R;

public class ExamAdapter extends BaseAdapter {

	private ArrayList<String> lists;
	private Context context;
	private int typeExam;
	private LayoutInflater mInflater;
	private boolean isExam;
	private int appId = 1;

	public ExamAdapter(ArrayList<String> lists, int typeExam, boolean isExam, Context context, int appId) {
		this.lists = lists;
		this.context = context;
		this.typeExam = typeExam;
		this.isExam = isExam;
		this.appId = appId;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	/**
	 * Index of the entry shown as random; it is -1 for an empty list, so no row matches it.
	 */
	private int getLastExam() {
		return getCount() - 1;
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.exam_question_view, null);
			holder = new ViewHolder();
			holder.examBtn = (Button) convertView.findViewById(R.id.examBtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// the last entry stands for a random exam
		holder.examBtn.setText((getLastExam() != position) ? lists.get(position) : context
                .getString(R.string.random));
		holder.examBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, BeginExamActivity.class);
				intent.putExtra("category", typeExam);
				intent.putExtra("app_id", appId);
				intent.putExtra("isExamp", isExam);
                // The random row sends exam 0 and every other row sends its own index. Example:
                // with 4 entries, getLastExam() is 3, so position 2 sends 2, while position 3
                // shows the random label and sends 0.
                intent.putExtra("exam", (position == getLastExam()) ? 0 : position);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		Button examBtn;
	}

}
