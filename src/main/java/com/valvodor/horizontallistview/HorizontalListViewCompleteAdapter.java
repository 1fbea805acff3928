/*
 * Supplies the row views of a horizontal list of sport tiles. Each position pairs a string from
 * the image list with a count from the times list, and getView turns that pair into a background
 * drawable and an optional count badge. The string is matched by substring against fixed tags such
 * as "run-finish" or "run-ready". A finish tag with a nonzero count shows the finish drawable plus
 * the badge, while a ready tag shows the ready drawable and hides the badge. Rows are recycled
 * through a ViewHolder kept in each view's tag.
 */
package com.valvodor.horizontallistview;

import android.content.Context;
import android.graphics.Bitmap;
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
 * The image list alone sets the row count, so the times list needs an entry at every position
 * whose string contains a finish tag; otherwise get throws IndexOutOfBoundsException.
 */
public class HorizontalListViewCompleteAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater ;
    private BitmapUtils utils;
    /**
     * Per-position strings, of which only the tag substrings they contain affect what is drawn.
     */
    private List<String> myImageUrlList;
    /**
     * Per-position counts, read only for finish tags; a null entry throws NullPointerException
     * when it is unboxed for the != 0 test.
     */
    private List<Integer> myTimesList;
    private String[] mImageUrl;
    private int selectIndex = -1;
    Bitmap iconBitmap;

    /**
     * Both lists are kept by reference, so changes the caller makes later are read the next time a
     * row is drawn; the inflater is fetched once here and reused for every new row.
     */
    public HorizontalListViewCompleteAdapter(Context context, List<String> imageUrlList, List<Integer> timesList) {
        mContext = context;
        myImageUrlList = imageUrlList;
        myTimesList = timesList;
        utils = new BitmapUtils(context);
        // Disk caching is turned off for this BitmapUtils instance, so it does not write loaded
        // bitmaps to storage.
        utils.configDiskCacheEnabled(false);
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        // An empty image list yields zero rows, and then getView is never called.
        return myImageUrlList.size();
    }

    @Override
    public Object getItem(int position) {
            // Returns the position itself, boxed as an Integer, not the list entry, so a caller
            // wanting the string or count must index the lists by position.
            return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each call first obtains a holder, then runs thirteen independent tag blocks in order against
     * the same string at this position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation happens only when the list has no view to recycle, and the three child lookups
        // are stored in the holder so later reuse skips findViewById.
        if (convertView == null) {// 如果缓存的view为null 实例化holder
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.horizontal_list_item, null);
            holder.mImage=(ImageView) convertView.findViewById(R.id.img_list_item);
            holder.ivSportCount = (ImageView) convertView.findViewById(R.id.iv_sport_count);
            holder.tvSportCount = (TextView) convertView.findViewById(R.id.tv_sport_count);
            convertView.setTag(holder); // 设置为自定义标志
        } else {// 获取存放进来的item类实例
            // A recycled view keeps the background and badge visibility its previous position set,
            // and the blocks below overwrite them only when a tag matches.
            holder = (ViewHolder) convertView.getTag();
        }

        // The && short-circuits, so the times list is read only when the string contains the
        // finish tag.
        if (myImageUrlList.get(position).contains("ticao-finish") && myTimesList.get(position) != 0){
            holder.mImage.setBackgroundResource(R.drawable.ticao_finish);
            holder.ivSportCount.setVisibility(View.VISIBLE);
            // Appending "" turns the int into a String; passing the int alone would select
            // TextView.setText(int), which treats it as a string resource id.
            holder.tvSportCount.setText(myTimesList.get(position) + "");
            holder.tvSportCount.setVisibility(View.VISIBLE);
        }else if(myImageUrlList.get(position).contains("ticao-ready")){
            holder.mImage.setBackgroundResource(R.drawable.ticao_ready);
            holder.ivSportCount.setVisibility(View.INVISIBLE);
            holder.tvSportCount.setVisibility(View.INVISIBLE);
        }

        // The blocks are separate ifs, not an else-if chain, so a string matching tags of several
        // sports runs every matching block, and the last one in this order sets the final
        // background and badge.
        if (myImageUrlList.get(position).contains("yaling-finish") && myTimesList.get(position) != 0){
            holder.mImage.setBackgroundResource(R.drawable.yaling_finish);
            holder.ivSportCount.setVisibility(View.VISIBLE);
            holder.tvSportCount.setText(myTimesList.get(position) + "");
            holder.tvSportCount.setVisibility(View.VISIBLE);
        }else if(myImageUrlList.get(position).contains("yaling-ready")){
            holder.mImage.setBackgroundResource(R.drawable.yaling_ready);
            holder.ivSportCount.setVisibility(View.INVISIBLE);
            holder.tvSportCount.setVisibility(View.INVISIBLE);
        }

        if (myImageUrlList.get(position).contains("ywqz-finish") && myTimesList.get(position) != 0){
            holder.mImage.setBackgroundResource(R.drawable.ywqz_finish);
            holder.ivSportCount.setVisibility(View.VISIBLE);
            holder.tvSportCount.setText(myTimesList.get(position) + "");
            holder.tvSportCount.setVisibility(View.VISIBLE);
        }else if(myImageUrlList.get(position).contains("ywqz-ready")){
            holder.mImage.setBackgroundResource(R.drawable.ywqz_ready);
            holder.ivSportCount.setVisibility(View.INVISIBLE);
            holder.tvSportCount.setVisibility(View.INVISIBLE);
        }

        if (myImageUrlList.get(position).contains("yujia-finish") && myTimesList.get(position) != 0){
            holder.mImage.setBackgroundResource(R.drawable.yujia_finish);
            holder.ivSportCount.setVisibility(View.VISIBLE);
            holder.tvSportCount.setText(myTimesList.get(position) + "");
            holder.tvSportCount.setVisibility(View.VISIBLE);
        }else if(myImageUrlList.get(position).contains("yujia-ready")){
            holder.mImage.setBackgroundResource(R.drawable.yujia_ready);
            holder.ivSportCount.setVisibility(View.INVISIBLE);
            holder.tvSportCount.setVisibility(View.INVISIBLE);
        }

        // Example: a string containing "run-finish" with count 5 sets run_finish as the
        // background, shows the badge icon and writes "5". With "run-ready" the icon and text are
        // hidden but keep their space, because INVISIBLE, unlike GONE, stays in the layout.
        if (myImageUrlList.get(position).contains("run-finish") && myTimesList.get(position) != 0){
            holder.mImage.setBackgroundResource(R.drawable.run_finish);
            holder.ivSportCount.setVisibility(View.VISIBLE);
            holder.tvSportCount.setText(myTimesList.get(position) + "");
            holder.tvSportCount.setVisibility(View.VISIBLE);
        }else if(myImageUrlList.get(position).contains("run-ready")){
            holder.mImage.setBackgroundResource(R.drawable.run_ready);
            holder.ivSportCount.setVisibility(View.INVISIBLE);
            holder.tvSportCount.setVisibility(View.INVISIBLE);
        }

        if (myImageUrlList.get(position).contains("tiaosheng-finish") && myTimesList.get(position) != 0){
            holder.mImage.setBackgroundResource(R.drawable.tiaosheng_finish);
            holder.ivSportCount.setVisibility(View.VISIBLE);
            holder.tvSportCount.setText(myTimesList.get(position) + "");
            holder.tvSportCount.setVisibility(View.VISIBLE);
        }else if(myImageUrlList.get(position).contains("tiaosheng-ready")){
            holder.mImage.setBackgroundResource(R.drawable.tiaosheng_ready);
            holder.ivSportCount.setVisibility(View.INVISIBLE);
            holder.tvSportCount.setVisibility(View.INVISIBLE);
        }

        if (myImageUrlList.get(position).contains("fwc-finish") && myTimesList.get(position) != 0){
            holder.mImage.setBackgroundResource(R.drawable.fwc_finish);
            holder.ivSportCount.setVisibility(View.VISIBLE);
            holder.tvSportCount.setText(myTimesList.get(position) + "");
            holder.tvSportCount.setVisibility(View.VISIBLE);
        }else if(myImageUrlList.get(position).contains("fwc-ready")){
            holder.mImage.setBackgroundResource(R.drawable.fwc_ready);
            holder.ivSportCount.setVisibility(View.INVISIBLE);
            holder.tvSportCount.setVisibility(View.INVISIBLE);
        }

        if (myImageUrlList.get(position).contains("pingban-finish") && myTimesList.get(position) != 0){
            holder.mImage.setBackgroundResource(R.drawable.pingban_finish);
            holder.ivSportCount.setVisibility(View.VISIBLE);
            holder.tvSportCount.setText(myTimesList.get(position) + "");
            holder.tvSportCount.setVisibility(View.VISIBLE);
        }else if(myImageUrlList.get(position).contains("pingban-ready")){
            holder.mImage.setBackgroundResource(R.drawable.pingban_ready);
            holder.ivSportCount.setVisibility(View.INVISIBLE);
            holder.tvSportCount.setVisibility(View.INVISIBLE);
        }

        if (myImageUrlList.get(position).contains("kuaizou-finish") && myTimesList.get(position) != 0){
            holder.mImage.setBackgroundResource(R.drawable.kuaizou_finish);
            holder.ivSportCount.setVisibility(View.VISIBLE);
            holder.tvSportCount.setText(myTimesList.get(position) + "");
            holder.tvSportCount.setVisibility(View.VISIBLE);
        }else if(myImageUrlList.get(position).contains("kuaizou-ready")){
            holder.mImage.setBackgroundResource(R.drawable.kuaizou_ready);
            holder.ivSportCount.setVisibility(View.INVISIBLE);
            holder.tvSportCount.setVisibility(View.INVISIBLE);
        }

        if (myImageUrlList.get(position).contains("huwai-finish") && myTimesList.get(position) != 0){
            holder.mImage.setBackgroundResource(R.drawable.huwai_finish);
            holder.ivSportCount.setVisibility(View.VISIBLE);
            holder.tvSportCount.setText(myTimesList.get(position) + "");
            holder.tvSportCount.setVisibility(View.VISIBLE);
        }else if(myImageUrlList.get(position).contains("huwai-ready")){
            holder.mImage.setBackgroundResource(R.drawable.huwai_ready);
            holder.ivSportCount.setVisibility(View.INVISIBLE);
            holder.tvSportCount.setVisibility(View.INVISIBLE);
        }

        if (myImageUrlList.get(position).contains("other-finish") && myTimesList.get(position) != 0){
            holder.mImage.setBackgroundResource(R.drawable.other_finish);
            holder.ivSportCount.setVisibility(View.VISIBLE);
            holder.tvSportCount.setText(myTimesList.get(position) + "");
            holder.tvSportCount.setVisibility(View.VISIBLE);
        }else if(myImageUrlList.get(position).contains("other-ready")){
            holder.mImage.setBackgroundResource(R.drawable.other_ready);
            holder.ivSportCount.setVisibility(View.INVISIBLE);
            holder.tvSportCount.setVisibility(View.INVISIBLE);
        }

        if (myImageUrlList.get(position).contains("yumaoqiu-finish") && myTimesList.get(position) != 0){
            holder.mImage.setBackgroundResource(R.drawable.yumaoqiu_finish);
            holder.ivSportCount.setVisibility(View.VISIBLE);
            holder.tvSportCount.setText(myTimesList.get(position) + "");
            holder.tvSportCount.setVisibility(View.VISIBLE);
        }else if(myImageUrlList.get(position).contains("yumaoqiu-ready")){
            holder.mImage.setBackgroundResource(R.drawable.yumaoqiu_ready);
            holder.ivSportCount.setVisibility(View.INVISIBLE);
            holder.tvSportCount.setVisibility(View.INVISIBLE);
        }

        if (myImageUrlList.get(position).contains("zixingche-finish") && myTimesList.get(position) != 0){
            holder.mImage.setBackgroundResource(R.drawable.zixingche_finish);
            holder.ivSportCount.setVisibility(View.VISIBLE);
            holder.tvSportCount.setText(myTimesList.get(position) + "");
            holder.tvSportCount.setVisibility(View.VISIBLE);
        }else if(myImageUrlList.get(position).contains("zixingche-ready")){
            holder.mImage.setBackgroundResource(R.drawable.zixingche_ready);
            holder.ivSportCount.setVisibility(View.INVISIBLE);
            holder.tvSportCount.setVisibility(View.INVISIBLE);
        }

        // Returns either the recycled view or the newly inflated one, which the list may pass back
        // later as convertView.
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter; one instance lives in each row view's tag
     * for as long as that view exists.
     */
    private static class ViewHolder {
        private ImageView mImage;
        private ImageView ivSportCount;
        private TextView tvSportCount;
    }

}
