/*
 * Fills a grid with numbered cells for a list of QuestionInfos, where one flag for the whole
 * adapter gives every cell the same correct or wrong background. Tapping a cell opens a
 * QuestionDetail dialog for that question, given the exam and maxQuestion values from the
 * constructor.
 */
package org.daldevia.android.zebraprofi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.daldevia.android.zebraprofi.R;
import org.daldevia.android.zebraprofi.dialog.QuestionDetail;
import org.daldevia.android.zebraprofi.model.QuestionInfos;

public class QuestionAdapter extends BaseAdapter {

	private ArrayList<QuestionInfos> lists;
	private Context context;
	/**
	 * Applies to all rows alike; no per-item correctness is read.
	 */
	private boolean isCorrect;
	private int exam;
	private LayoutInflater mInflater;
	private int maxQuestion;

	public QuestionAdapter(Context context,
			ArrayList<QuestionInfos> lists, boolean isCorrect, int exam,
						   int maxQuestion) {
		this.lists = lists;
		this.context = context;
		this.exam = exam;
		this.isCorrect = isCorrect;
		this.maxQuestion = maxQuestion;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView numberView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.quesion_grid_row, null);
			holder = new ViewHolder();
			holder.numberView = (TextView) convertView.findViewById(R.id.numberView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        int resource = isCorrect ? R.drawable.otgovor_ok : R.drawable.otgovor_no;
		holder.numberView.setBackgroundResource(resource);
        // The label is the question's stored position, not the grid index. Example: items whose
        // getPosition() returns 2 and 7 show 2 and 7, not 0 and 1.
        holder.numberView.setText(String.valueOf(lists.get(position).getPosition()));

		// The listener covers the whole cell and is replaced on each bind, so a recycled cell
		// always opens the item at its current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				QuestionDetail qd = new QuestionDetail(context, lists.get(position),
				exam, maxQuestion);
				qd.show();
			}
		});
		return convertView;
	}

}
