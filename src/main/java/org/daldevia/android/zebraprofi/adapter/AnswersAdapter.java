/*
 * Binds each answer of one Question to a row holding a checkbox and either the answer's HTML text
 * or a drawable named by the answer. In normal mode the checkbox mirrors the answer's selection
 * and shows a correct/error drawable only while the question is marked checked. In detail mode it
 * always shows the verdict and the controls are disabled. Taps write the selection straight into
 * the Answer objects returned by question.getAnswers().
 */
package org.daldevia.android.zebraprofi.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import org.daldevia.android.zebraprofi.R;
import org.daldevia.android.zebraprofi.model.Answer;
import org.daldevia.android.zebraprofi.model.Question;

public class AnswersAdapter extends BaseAdapter {
	private List<Answer> lists;
	private Context context;
	/**
	 * When true, rows show the stored verdict read-only and get no tap handlers on the text or
	 * image.
	 */
	private boolean isDetail = false;
	private Question question;
	private LayoutInflater mInflater;

	static class ViewHolder {
		CheckBox checkBox;
		TextView answerName;
		ImageButton imageView;
	}

	public AnswersAdapter(Question question, Context context)
	{
		this.question = question;
		lists = question.getAnswers();
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public AnswersAdapter(Question question, Context context, boolean isDetail)
	{
		this.question = question;
		lists = question.getAnswers();
		this.context = context;
		this.isDetail = isDetail;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.answer_view, null);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.answerCheckBox);
			holder.answerName = (TextView) convertView.findViewById(R.id.answerName);
			holder.imageView = (ImageButton) convertView.findViewById(R.id.imageBtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (!isDetail) {
			holder.checkBox.setChecked(lists.get(position).isSelected());
			// question.isChecked() means the answers were evaluated. Each row then shows correct
			// or error by that answer's own isCorrect(), whether or not it was selected.
			if(question.isChecked()) {
				int resource = lists.get(position).isCorrect()
						? R.drawable.checkbox_correct : R.drawable.checkbox_error;
				holder.checkBox.setButtonDrawable(resource);
			} else {
				holder.checkBox.setButtonDrawable(R.drawable.checkbox_normal);
			}
		} else {
			holder.checkBox.setChecked(lists.get(position).isSelected());
			int resource = lists.get(position).isCorrect()
					? R.drawable.checkbox_correct : R.drawable.checkbox_error;
			holder.checkBox.setButtonDrawable(resource);
			holder.checkBox.setEnabled(false);
			holder.imageView.setEnabled(false);
		}

		// Built on each bind with the current position, so taps on a recycled row's text or image
		// toggle the answer now shown, not the one the view first held.
		SetChecked setChecked = new SetChecked(holder.checkBox, position);

		// A direct tap on the box clears the question's checked state and redraws every row with
		// the plain drawable, so the earlier verdict no longer shows.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox checkBox = (CheckBox) v;
				checkBox.setButtonDrawable(R.drawable.checkbox_normal);
				question.setChecked(false);
				lists.get(position).setSelected(
						checkBox.isChecked());
				notifyDataSetChanged();
			}
		});

		// Text answers render their name as HTML; image answers use the name as a drawable
		// resource name instead.
		if (!question.getType().equals("image")) {
			holder.answerName.setText(Html.fromHtml(lists.get(position).getName()));
			if(!this.isDetail) {
				holder.answerName.setOnClickListener(setChecked);
			}
		}

		if(question.getType().equals("image")) {
            // With a null type, getIdentifier reads the type from the "drawable/" prefix. An
            // unknown name yields 0, getDrawable then throws NotFoundException, and the catch
            // leaves the row without an image.
            String imgUrl = "drawable/" + lists.get(position).getName();
            int imageResource = context.getResources().getIdentifier(imgUrl,
                    null, context.getPackageName());
            try {
                Drawable drawable = context.getResources().getDrawable(imageResource);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.answerName.setVisibility(View.INVISIBLE);
                holder.imageView.setImageDrawable(drawable);
                if(!this.isDetail) {
                    holder.imageView.setOnClickListener(setChecked);
                }
            } catch (Resources.NotFoundException e) {}
		}
		return convertView;
	}

	/**
	 * Shared listener for the answer text and image: it flips the box and the Answer's selection
	 * together. Unlike the box's own listener, it leaves question.isChecked() and the row
	 * drawables unchanged and does not call notifyDataSetChanged().
	 */
	class SetChecked implements View.OnClickListener {
		private int position;
		private CheckBox checkbox;
		public SetChecked(CheckBox checkbox, int position)
		{
			this.checkbox = checkbox;
			this.position = position;
		}
		@Override
		public void onClick(View view) {
			boolean isChecked = !checkbox.isChecked();
			checkbox.setChecked(isChecked);
            lists.get(position).setSelected(isChecked);
		}
	}
}
