package org.daldevia.android.zebraprofi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.daldevia.android.zebraprofi.R;
import org.daldevia.android.zebraprofi.help.BitmapWorkerTask;
import org.daldevia.android.zebraprofi.help.SignsHelper;
import org.daldevia.android.zebraprofi.model.Signs;

/**
 * Grid of danger signs: each cell shows the sign's picture, decoded off the main thread, and its
 * name.
 */
public class DangersSignsAdapter extends BaseAdapter {

	private List<Signs> lists;
	private Context context;
	private LayoutInflater mInflater;

	public DangersSignsAdapter(Context context, List<Signs> lists) {
		this.lists = lists;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Signs getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView picture;
		TextView name;
		BitmapWorkerTask task;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.dangers_signs_item, parent, false);
			holder = new ViewHolder();
			holder.picture = (ImageView) convertView.findViewById(R.id.signPicture);
			holder.name = (TextView) convertView.findViewById(R.id.signName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Signs sign = lists.get(position);
		holder.name.setText(sign.getName());

		// A reused cell drops the picture of its earlier sign, and the earlier decode is cancelled
		// so it cannot land here late. An unknown picture name gives resource 0, which decodes to
		// nothing and leaves the cell without a picture.
		if (holder.task != null) {
			holder.task.cancel(true);
		}
		holder.picture.setImageDrawable(null);
		holder.task = new BitmapWorkerTask(context, holder.picture);
		holder.task.execute(SignsHelper.getSignsPicture(sign.getPicture()));
		return convertView;
	}

}
