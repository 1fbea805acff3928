/*
 * Adapter for a horizontal strip of sport tiles, fed by two parallel lists: text keys and
 * completion counts at the same positions. getView reuses rows through a ViewHolder; the final
 * position is always drawn as an add tile with the count badge hidden. Every other position is
 * tested against thirteen sport keys in turn: a key followed by -finish with a nonzero count shows
 * that sport's finished image and the count, and a key followed by -ready shows its ready image
 * and hides the badge. Images come only from packaged drawables set as the tile background.
 */
package com.valvodor.horizontallistview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.valvodor.duduyundong.R;

import java.util.List;

/**
 * 水平容器适配器
 * 
 */
public class HorizontalListViewAdapter extends BaseAdapter {

	private int selectIndex = -1;
	private Context mContext;
	private LayoutInflater mInflater;
	private String[] mImageUrl; 
	private List<String> myImageUrlList;
	private List<Integer> myTimesList;
	Bitmap iconBitmap;
	private BitmapUtils utils;
	/**
	 * Holds the tile image, badge image and badge text of one row, stored as the row's tag so
	 * recycled rows skip the lookups.
	 */
	private static class ViewHolder {
		private ImageView mImage;
		private ImageView ivSportCount;
		private TextView tvSportCount;
	}

	/**
	 * Both lists are stored as given, not copied, and read on every getView, so timesList must
	 * have an entry wherever imageUrlList has a finish entry.
	 */
	public HorizontalListViewAdapter(Context context,
			List<String> imageUrlList, List<Integer> timesList) {
		this.mContext = context;
		myImageUrlList = imageUrlList;
		myTimesList = timesList;
		utils = new BitmapUtils(context);
		utils.configDiskCacheEnabled(false);

		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * The count includes the last entry, which getView turns into the add tile without reading its
	 * text; a list of one entry shows only that add tile.
	 */
	public int getCount() {
		return myImageUrlList.size();
	}

	/**
	 * Returns the position itself, boxed, rather than the list entry.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when the list offers no view to recycle; otherwise the holder
		// saved in its tag is reused.
		if (convertView == null) {

			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.horizontal_list_item,
					null);

			holder.mImage = (ImageView) convertView
					.findViewById(R.id.img_list_item);
			holder.ivSportCount = (ImageView) convertView
					.findViewById(R.id.iv_sport_count);
			holder.tvSportCount = (TextView) convertView
					.findViewById(R.id.tv_sport_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// With four entries, position 3 takes this branch and positions 0 to 2 go through the key
		// tests below.
		if (position == (myImageUrlList.size() - 1)) {

			holder.mImage.setBackgroundResource(R.drawable.add);
			holder.ivSportCount.setVisibility(View.INVISIBLE);
			holder.tvSportCount.setVisibility(View.INVISIBLE);

		} else {

			// String concatenation runs left to right, so this logs the entry followed by the
			// digit 1, at error level under the tag reqUrl.
			Log.e("reqUrl", myImageUrlList.get(position) + 1 + "");
			// The && short-circuits, so the count is unboxed only for a finish entry, and a null
			// count there would throw. A finish entry whose count is 0 falls to the ready test
			// and, matching neither, changes none of the three views in this block.
			if (myImageUrlList.get(position).contains("ticao-finish")
					&& !(myTimesList.get(position) == 0)) {
				holder.mImage.setBackgroundResource(R.drawable.ticao_finish);
				// 显示已做次数
				holder.ivSportCount.setVisibility(View.VISIBLE);
				// Adding an empty string turns the count into its decimal text, so 12 is shown as
				// 12.
				holder.tvSportCount.setText(myTimesList.get(position)
						+ "");
				holder.tvSportCount.setVisibility(View.VISIBLE);

			} else {
				if (myImageUrlList.get(position).contains("ticao-ready")) {
					holder.mImage.setBackgroundResource(R.drawable.ticao_ready);
					holder.ivSportCount.setVisibility(View.INVISIBLE);
					holder.tvSportCount.setVisibility(View.INVISIBLE);
				}
			}

			// Each sport has its own if rather than an else-if chain, so every block is tested; an
			// entry that matched more than one key ends with the background of the last matching
			// block.
			if (myImageUrlList.get(position).contains("yaling-finish")
					&& !(myTimesList.get(position) == 0)) {
				holder.mImage.setBackgroundResource(R.drawable.yaling_finish);
				// 显示已做次数
				holder.ivSportCount.setVisibility(View.VISIBLE);
				holder.tvSportCount.setText(myTimesList.get(position)
						+ "");
				holder.tvSportCount.setVisibility(View.VISIBLE);

			} else {
				if (myImageUrlList.get(position).contains("yaling-ready")) {
					holder.mImage.setBackgroundResource(R.drawable.yaling_ready);
					holder.ivSportCount.setVisibility(View.INVISIBLE);
					holder.tvSportCount.setVisibility(View.INVISIBLE);
				}
			}

			// The ywqz pair; like every block, it sets the background, not the image source, of
			// mImage.
			if (myImageUrlList.get(position).contains("ywqz-finish")
					&& !(myTimesList.get(position) == 0)) {
				holder.mImage.setBackgroundResource(R.drawable.ywqz_finish);
				// 显示已做次数
				holder.ivSportCount.setVisibility(View.VISIBLE);
				holder.tvSportCount.setText(myTimesList.get(position)
						+ "");
				holder.tvSportCount.setVisibility(View.VISIBLE);

			} else {
				if (myImageUrlList.get(position).contains("ywqz-ready")) {
					holder.mImage.setBackgroundResource(R.drawable.ywqz_ready);
					holder.ivSportCount.setVisibility(View.INVISIBLE);
					holder.tvSportCount.setVisibility(View.INVISIBLE);
				}
			}

			// yujia pair: yujia-finish with count 2 shows yujia_finish and a visible badge reading
			// 2.
			if (myImageUrlList.get(position).contains("yujia-finish")
					&& !(myTimesList.get(position) == 0)) {
				holder.mImage.setBackgroundResource(R.drawable.yujia_finish);
				// 显示已做次数
				holder.ivSportCount.setVisibility(View.VISIBLE);
				holder.tvSportCount.setText(myTimesList.get(position)
						+ "");
				holder.tvSportCount.setVisibility(View.VISIBLE);

			} else {
				if (myImageUrlList.get(position).contains("yujia-ready")) {
					holder.mImage.setBackgroundResource(R.drawable.yujia_ready);
					holder.ivSportCount.setVisibility(View.INVISIBLE);
					holder.tvSportCount.setVisibility(View.INVISIBLE);
				}
			}

			// run pair: run-ready hides both badge views, so a recycled row that showed a count
			// loses it here.
			if (myImageUrlList.get(position).contains("run-finish")
					&& !(myTimesList.get(position) == 0)) {
				holder.mImage.setBackgroundResource(R.drawable.run_finish);
				// 显示已做次数
				holder.ivSportCount.setVisibility(View.VISIBLE);
				holder.tvSportCount.setText(myTimesList.get(position)
						+ "");
				holder.tvSportCount.setVisibility(View.VISIBLE);

			} else {
				if (myImageUrlList.get(position).contains("run-ready")) {
					holder.mImage.setBackgroundResource(R.drawable.run_ready);
					holder.ivSportCount.setVisibility(View.INVISIBLE);
					holder.tvSportCount.setVisibility(View.INVISIBLE);
				}
			}

			// tiaosheng pair, same rule: finish needs a nonzero count, ready needs none.
			if (myImageUrlList.get(position).contains("tiaosheng-finish")
					&& !(myTimesList.get(position) == 0)) {
				holder.mImage.setBackgroundResource(R.drawable.tiaosheng_finish);
				// 显示已做次数
				holder.ivSportCount.setVisibility(View.VISIBLE);
				holder.tvSportCount.setText(myTimesList.get(position)
						+ "");
				holder.tvSportCount.setVisibility(View.VISIBLE);

			} else {
				if (myImageUrlList.get(position).contains("tiaosheng-ready")) {
					holder.mImage
							.setBackgroundResource(R.drawable.tiaosheng_ready);
					holder.ivSportCount.setVisibility(View.INVISIBLE);
					holder.tvSportCount.setVisibility(View.INVISIBLE);
				}
			}

			// fwc pair; the key test is contains, so the key may sit anywhere in the entry's text,
			// such as inside a longer URL.
			if (myImageUrlList.get(position).contains("fwc-finish")
					&& !(myTimesList.get(position) == 0)) {
				holder.mImage.setBackgroundResource(R.drawable.fwc_finish);
				// 显示已做次数
				holder.ivSportCount.setVisibility(View.VISIBLE);
				holder.tvSportCount.setText(myTimesList.get(position)
						+ "");
				holder.tvSportCount.setVisibility(View.VISIBLE);

			} else {
				if (myImageUrlList.get(position).contains("fwc-ready")) {
					holder.mImage.setBackgroundResource(R.drawable.fwc_ready);
					holder.ivSportCount.setVisibility(View.INVISIBLE);
					holder.tvSportCount.setVisibility(View.INVISIBLE);
				}
			}

			// pingban pair: the ready branch hides the badge whatever the count list holds at this
			// position.
			if (myImageUrlList.get(position).contains("pingban-finish")
					&& !(myTimesList.get(position) == 0)) {
				holder.mImage.setBackgroundResource(R.drawable.pingban_finish);
				// 显示已做次数
				holder.ivSportCount.setVisibility(View.VISIBLE);
				holder.tvSportCount.setText(myTimesList.get(position)
						+ "");
				holder.tvSportCount.setVisibility(View.VISIBLE);

			} else {
				if (myImageUrlList.get(position).contains("pingban-ready")) {
					holder.mImage.setBackgroundResource(R.drawable.pingban_ready);
					holder.ivSportCount.setVisibility(View.INVISIBLE);
					holder.tvSportCount.setVisibility(View.INVISIBLE);
				}
			}

			if (myImageUrlList.get(position).contains("kuaizou-finish")
					&& !(myTimesList.get(position) == 0)) {
				holder.mImage.setBackgroundResource(R.drawable.kuaizou_finish);
				// 显示已做次数
				holder.ivSportCount.setVisibility(View.VISIBLE);
				holder.tvSportCount.setText(myTimesList.get(position)
						+ "");
				holder.tvSportCount.setVisibility(View.VISIBLE);

			} else {
				if (myImageUrlList.get(position).contains("kuaizou-ready")) {
					holder.mImage.setBackgroundResource(R.drawable.kuaizou_ready);
					holder.ivSportCount.setVisibility(View.INVISIBLE);
					holder.tvSportCount.setVisibility(View.INVISIBLE);
				}
			}

			if (myImageUrlList.get(position).contains("huwai-finish")
					&& !(myTimesList.get(position) == 0)) {
				holder.mImage.setBackgroundResource(R.drawable.huwai_finish);
				// 显示已做次数
				holder.ivSportCount.setVisibility(View.VISIBLE);
				holder.tvSportCount.setText(myTimesList.get(position)
						+ "");
				holder.tvSportCount.setVisibility(View.VISIBLE);

			} else {
				if (myImageUrlList.get(position).contains("huwai-ready")) {
					holder.mImage.setBackgroundResource(R.drawable.huwai_ready);
					holder.ivSportCount.setVisibility(View.INVISIBLE);
					holder.tvSportCount.setVisibility(View.INVISIBLE);
				}
			}

			// The other key is tested like the rest and is not a fallback: an entry matching no
			// key changes none of the three views.
			if (myImageUrlList.get(position).contains("other-finish")
					&& !(myTimesList.get(position) == 0)) {
				holder.mImage.setBackgroundResource(R.drawable.other_finish);
				// 显示已做次数
				holder.ivSportCount.setVisibility(View.VISIBLE);
				holder.tvSportCount.setText(myTimesList.get(position)
						+ "");
				holder.tvSportCount.setVisibility(View.VISIBLE);

			} else {
				if (myImageUrlList.get(position).contains("other-ready")) {
					holder.mImage.setBackgroundResource(R.drawable.other_ready);
					holder.ivSportCount.setVisibility(View.INVISIBLE);
					holder.tvSportCount.setVisibility(View.INVISIBLE);
				}
			}

			if (myImageUrlList.get(position).contains("yumaoqiu-finish")
					&& !(myTimesList.get(position) == 0)) {
				holder.mImage.setBackgroundResource(R.drawable.yumaoqiu_finish);
				// 显示已做次数
				holder.ivSportCount.setVisibility(View.VISIBLE);
				holder.tvSportCount.setText(myTimesList.get(position)
						+ "");
				holder.tvSportCount.setVisibility(View.VISIBLE);

			} else {
				if (myImageUrlList.get(position).contains("yumaoqiu-ready")) {
					holder.mImage
							.setBackgroundResource(R.drawable.yumaoqiu_ready);
					holder.ivSportCount.setVisibility(View.INVISIBLE);
					holder.tvSportCount.setVisibility(View.INVISIBLE);
				}
			}

			// zixingche is the final key tested, so its result overrides any earlier match in the
			// same entry.
			if (myImageUrlList.get(position).contains("zixingche-finish")
					&& !(myTimesList.get(position) == 0)) {
				holder.mImage
						.setBackgroundResource(R.drawable.zixingche_finish);
				// 显示已做次数
				holder.ivSportCount.setVisibility(View.VISIBLE);
				holder.tvSportCount.setText(myTimesList.get(position)
						+ "");
				holder.tvSportCount.setVisibility(View.VISIBLE);

			} else {
				if (myImageUrlList.get(position).contains("zixingche-ready")) {
					holder.mImage
							.setBackgroundResource(R.drawable.zixingche_ready);
					holder.ivSportCount.setVisibility(View.INVISIBLE);
					holder.tvSportCount.setVisibility(View.INVISIBLE);
				}
			}
		}
		return convertView;
	}

}
