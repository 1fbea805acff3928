/*
 * Grid adapter that captions each cell with the string at its position. The last cell always shows
 * the add drawable; earlier cells take, by index, one of three bitmaps decoded once in the
 * constructor, and later cells get none. updataGridView swaps the string list and redraws, leaving
 * the bitmaps as they are.
 */
package com.valvodor.girdview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvodor.duduyundong.R;
import com.valvodor.roundimage.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends BaseAdapter {

	private List<String> strings;
	private Context context;
	private RoundImageView imageView;
	private List<Bitmap> bits;

	public GridAdapter(Context context, List<String> strings) {
		this.context = context;
		this.strings = strings;
		// Stored in reverse of resource order, so position 0 shows photo3, 1 photo2 and 2 photo1.
		bits = new ArrayList<Bitmap>();
		Bitmap decodeResource = BitmapFactory.decodeResource(
				context.getResources(), R.drawable.photo1);
		Bitmap bitmap2 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.photo2);
		Bitmap bitmap3 = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.photo3);
		bits.add(bitmap3);
		bits.add(bitmap2);
		bits.add(decodeResource);
	}

	@Override
	public int getCount() {
		return strings.size();
	}

	@Override
	public Object getItem(int position) {
		return strings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderViews views;
		if (convertView == null) {
			views = new HolderViews();
			convertView = View.inflate(context, R.layout.item, null);

			views.imageView = (RoundImageView) convertView
					.findViewById(R.id.imageView);
			convertView.setTag(views);
		} else {
			views = (HolderViews) convertView.getTag();
		}
		// With five strings, positions 0 to 2 get bitmaps, 3 stays blank and 4 shows add.
		if ((strings.size() - 1) == position) {
			views.imageView.setImageResource(R.drawable.add);
		} else {
			views.imageView.setImageDrawable(null);// 复用的格子先清掉旧图
			// Only i equal to position can match, so a bitmap is set just when position is below
			// bits.size().
			for (int i = 0; i < bits.size(); i++) {
				if (position == i && bits.size() != position) {
					Bitmap bitmap = bits.get(i);
					views.imageView.setImageBitmap(bitmap);
				}
			}
		}
		TextView textView = (TextView) convertView.findViewById(R.id.TextView);
		textView.setText(strings.get(position));

		return convertView;
	}

	public void updataGridView(List<String> str) {
		this.strings = str;
		this.notifyDataSetChanged();
	}

	static class HolderViews {
		RoundImageView imageView;
	}
}
