/*
 * Runs a workout stopwatch for one sport item taken from a serialized list in the launching
 * Intent, and shows a paged comment list with a reply box below it. A java.util.Timer fires once a
 * second and posts a message to a Handler on the main thread. The Handler keeps the elapsed time
 * as six single-digit TextViews and carries seconds into minutes and hours. over() turns those
 * digits back into a second count, flags the sport as done in preferences, posts the record to the
 * server and returns to TodayTaskActivity. Comments are fetched page by page with xUtils, parsed
 * by Gson into mList and shown through MyAdapter; a reply that the server accepts is inserted
 * locally at the top.
 */
package com.valvodor.duduyundong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.valvodor.domain.DuYouPingLunBean;
import com.valvodor.domain.DuYouPingLunBean.CommentStatuseData;
import com.valvodor.domain.SettSportItemsBean;
import com.valvodor.roundimage.RoundImageView;
import com.valvodor.utils.PreUtils;
import com.valvodor.xlistview.XListView;
import com.valvodor.xlistview.XListView.IXListViewListener;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 第一次进行开始锻炼，开启计时！
 * 将所选属性传递到该界面！
 */
public class TaskDetailsActivity extends Activity implements IXListViewListener {


    private Button btnAddDuYou;//还没有搏动联系人就增加注册
    private Button ibSend;//发布评论的按钮

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper. Timer ticks from the background thread reach the TextViews only through this
     * handler.
     */
    private Handler handler = new Handler() {

        // Digit caches reloaded from the TextViews on every tick. Minutes() and Hours() use these
        // values, so they are valid only when called from inside handleMessage after the reads
        // below.
        private int hours1;
        private int hours2;
        private int minute1;
        private int minute2;

        @Override
        public void handleMessage(android.os.Message msg) {
            // The clock state lives only in the TextViews, so each tick parses them back. That is
            // why pausing and resuming continues from the shown time.
            int second1 = Integer
                    .valueOf(tvSecond1.getText().toString());
            int second2 = Integer
                    .valueOf(tvSecond2.getText().toString());
            minute1 = Integer.valueOf(tvMinute1.getText()
                    .toString());
            minute2 = Integer.valueOf(tvMinute2.getText()
                    .toString());
            hours1 = Integer.valueOf(tvHours1.getText()
                    .toString());
            hours2 = Integer.valueOf(tvHours2.getText()
                    .toString());
            // Carry chain: at 00:00:59, second2 is 9 and second1 is 5, so both reset to 0 and
            // Minutes() turns the display into 00:01:00.
            if (second2 != 9) {// 个位秒针
                second2++;
                tvSecond2.setText(String.valueOf(second2));
            } else {
                second2 = 0;
                if (second1 != 5) {// 秒针
                    second1++;
                    tvSecond1.setText(String.valueOf(second1));
                } else {
                    second1 = 0;
                    tvSecond1.setText(String.valueOf(second1));
                    // The tens-of-seconds digit wraps at 5, so 59 seconds rolls over into the next
                    // minute.
                    Minutes();
                }
                tvSecond2.setText(String.valueOf(second2));
            }
        }

        // 分钟
        private void Minutes() {
            if (minute2 != 9) {// 分针个位数自增
                minute2++;
                tvMinute2.setText(String.valueOf(minute2));
            } else {
                minute2 = 0;
                if (minute1 != 5) {// 分针
                    minute1++;
                    tvMinute1.setText(String.valueOf(minute1));
                } else {
                    minute1 = 0;
                    // Called before the minute digits are written, so at 23:59:59 Hours() can
                    // reset the hours while the minutes and seconds show 0 afterward.
                    Hours();
                    tvMinute1.setText(String.valueOf(minute1));
                }
                tvMinute2.setText(String.valueOf(minute2));
            }

        }

        // 小时进位
        private void Hours() {
            if (hours2 != 9) {// 小时个位
                hours2++;
                tvHours2.setText(String.valueOf(hours2));
                // Trace from 23:59:59: hours2 goes from 3 to 4 with hours1 at 2, so the display
                // becomes 00:00:00 and the timer is cancelled, stopping the count.
                if (hours2 == 4 && hours1 == 2) {
                    tvHours1.setText("0");
                    tvHours2.setText("0");
                    timer.cancel();
                }
            } else {
                hours2 = 0;
                // The tens-of-hours digit does not advance past 3.
                if (hours1 != 3) {
                    hours1++;
                    tvHours1.setText(String.valueOf(hours1));
                }
                tvHours2.setText(String.valueOf(hours2));
            }
        }
    };
    private String[] ImageUrl;
    private Button ibPause;
    private XListView lv;
    /**
     * Replaced with a new Timer on every start(), because a cancelled java.util.Timer cannot
     * schedule further tasks.
     */
    private Timer timer;
    private boolean isPlay;
    private Button ibOver;
    /**
     * Index into ssib of the sport being timed. It defaults to -1 when the extra is absent, and
     * ssib.get(-1) then throws.
     */
    private int position;
    private List<SettSportItemsBean> ssib;
    private ImageView iconHImageView;
    private TextView tvTitle = null;
    private TextView tvHours1, tvHours2, tvMinute1, tvMinute2;
    private TextView tvSecond1, tvSecond2;
    private TextView tvSportCount;
    private boolean timing = false;
    private Button ibPlay;
    private int seconds;
    private String userId;
    private String userName;
    private int sportId;
    private Context ctx;
    private SharedPreferences sp;
    private RelativeLayout rlNoDuYou;
    private RelativeLayout RlComment;
    private String dyUserId;
    private EditText etComment;

    private DisplayImageOptions options;
    private ImageLoaderConfiguration config;
    private TimerTask timerTask;
    /**
     * 1-based page number sent to the comment API. onRefresh resets it and onLoadMore advances it.
     */
    private int page = 1;
    private String dyName;
    /**
     * Backing list for MyAdapter. It is replaced on refresh, appended on load-more and prepended
     * by addCommentData.
     */
    private List<CommentStatuseData> mList = new ArrayList<DuYouPingLunBean.CommentStatuseData>();
    private MyAdapter myAdapter;
    /**
     * Page count from the last successful fetch, derived from the server's totalNumber at 10
     * comments per page.
     */
    private int totalPages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_task_details);
        sp = getSharedPreferences("config", MODE_PRIVATE);
        userId = sp.getString("userid", "");
        userName = sp.getString("userkname", "");// 获取昵称

        etComment = (EditText) findViewById(R.id.et_detail_comment_duyou);


        // Precondition: the Intent must carry both "position" and a serializable "list" of
        // SettSportItemsBean, or setting() below fails.
        position = getIntent().getIntExtra("position", -1);
        ssib = (List<SettSportItemsBean>) getIntent().getSerializableExtra("list");// 获得当前点击的运动

        // The memory cache is capped at 2 * 1024 * 1024 = 2,097,152 bytes.
        ctx = this;
        // 动态设置图片加载控件
        config = new ImageLoaderConfiguration.Builder(ctx)
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .build();
        // RGB_565 decodes at two bytes per pixel instead of four for ARGB_8888, which halves the
        // memory each image takes in that cache.
        options = new DisplayImageOptions.Builder()
                .cacheOnDisc(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                // 设置图片的解码类型
                .delayBeforeLoading(0)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        // Order matters: initView binds the views that initData and setting use, so it must run
        // first.
        initView();
        initData();
        timing = false;
        setting(ssib.get(position));// 赋值
    }

    // 对数据进行赋值
    private void setting(SettSportItemsBean settSportItemsBean) {
        // 获得引用
        ImageLoader imageLoader = ImageLoader.getInstance();
        // 初始化图片加载控件
        imageLoader.init(config);
        // sportId is later the key for the completion flag in over() and a field in the posted
        // record.
        sportId = settSportItemsBean.getId();
        String iconH = settSportItemsBean.getIconH();// 活动时前景

        Log.e("iconH", String.valueOf(sportId));
        imageLoader.displayImage(iconH, iconHImageView, options);// 加载图片
        tvTitle.setText(settSportItemsBean.getTitle());// 标题

    }

    /**
     * Wires the adapter and list listeners, then starts the first comment fetch. The fetch result
     * arrives asynchronously through getCommentBy's callback.
     */
    private void initData() {

        myAdapter = new MyAdapter();
        lv.setAdapter(myAdapter);

        // 设置监听
        lv.setPullLoadEnable(true);
        lv.setAdapter(myAdapter);
        lv.setXListViewListener(this);


        // Initial load of page 1 replaces mList rather than appending to it.
        getCommentBy(false);

        // 点击单个Item的监听事件
        lv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 获取这条评论者的id
                dyUserId = mList.get(position - 1).uid + "";
                dyName = mList.get(position - 1).nickname + "";
                // 获取EditText的焦点
                etComment.setFocusable(true);
                etComment.setFocusableInTouchMode(true);
                etComment.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Opening the keyboard and showing RlComment together brings up the reply bar.
                // closeKeyboard() undoes both.
                imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);// 强制让键盘弹起
                RlComment.setVisibility(View.VISIBLE);
            }
        });

        // 当没有搏动发布的时候，是否要添加人
        btnAddDuYou.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Shown only when the fetched comment list is empty. It leaves this screen for
                // NearByActivity.
                Intent intent = new Intent(TaskDetailsActivity.this,
                        NearByActivity.class);
                startActivity(intent);
                finish();
            }
        });


    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 1 and clears the list when the response arrives.
        page = 1;
        getCommentBy(false);
    }

    @Override
    public void onLoadMore() {
        // The page number is advanced before the bounds check. With totalPages 3 and page 3, the
        // next call makes page 4, shows the toast and fetches nothing.
        page++;
        if (page > totalPages) {// 当没有更多数据时
            Toast.makeText(TaskDetailsActivity.this, "没有更多数据进行加载!", Toast.LENGTH_SHORT).show();
            onLoad();
            lv.setFooterDividersEnabled(false);
        } else {
            Log.e("page", page + "");
            // 获取数据
            getCommentBy(true);
        }
    }

    /**
     * Ends both the refresh and the load-more spinners and stamps the header with the current
     * HH:mm. Every fetch outcome calls it so the list never stays in a loading state.
     */
    private void onLoad() {
        lv.stopRefresh();
        lv.stopLoadMore();
        lv.setRefreshTime(formatDatas(System.currentTimeMillis()));//发送刷新的时间
    }

    private void getCommentBy(final boolean isLoadMore) {

        // Requests 10 comments per page, using the logged-in userId both in the path and as
        // otherid.
        String reqUrl = "http://api.sportsapp.example/comment/" + userId + "?page=" + page + "&pagesize=" + 10
                + "&otherid=" + userId;
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpMethod.GET, reqUrl, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // On a network failure only the message is shown. mList and page are left as they
                // were.
                Toast.makeText(TaskDetailsActivity.this, arg1, Toast.LENGTH_LONG).show();
                onLoad();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // 获取服务器返回的结果
                String result = arg0.result;
                DuYouPingLunBean peopleList = null;
                Gson gson = new Gson();
                try {

                    // If parsing throws, peopleList stays null and totalPages keeps its old value.
                    // The UI updates below are then skipped and only onLoad() runs.
                    peopleList = gson.fromJson(result, DuYouPingLunBean.class);//Gson解析

                    int total = peopleList.totalNumber;
                    //根据获取的总条数来对总页数进行相关的判断
                    if (total < 10) {
                        totalPages = 1;
                    } else {
                        // Example: totalNumber 25 gives ceil(2.5) = 3 pages. Any total below 10,
                        // including 0, gives 1 page.
                        totalPages = (int) Math.ceil((double) (total) / 10);
                    }

                } catch (Exception e) {
                    System.out.println(e.toString());
                }
                // An empty page shows the no-comments panel and the add button, and a non-empty
                // one hides them.
                if (peopleList != null && peopleList.commentStatuses.size() == 0) {
                    rlNoDuYou.setVisibility(View.VISIBLE);// 设置可见
                    btnAddDuYou.setVisibility(View.VISIBLE);
                } else if (peopleList != null) {
                    // 判断没有 搏动人员时候
                    rlNoDuYou.setVisibility(View.GONE);// 设置隐藏
                    btnAddDuYou.setVisibility(View.GONE);
                }

                //判断数据是否为空
                if (peopleList != null) {
                    // Load-more appends the new page. A refresh or the first load clears mList
                    // first, so old rows are not duplicated.
                    if (isLoadMore) {
                        mList.addAll(peopleList.commentStatuses);
                    } else {
                        // 清楚原有数据
                        mList.clear();
                        mList.addAll(peopleList.commentStatuses);
                    }
                    myAdapter.notifyDataSetChanged();
                }
                onLoad();

            }
        });
    }


    /**
     * Only binds views from activity_task_details. No listeners or data are set here.
     */
    private void initView() {

        rlNoDuYou = (RelativeLayout) findViewById(R.id.no_duyou_message);
        ibSend = (Button) findViewById(R.id.ib_comment_send);
        RlComment = (RelativeLayout) findViewById(R.id.rl_detail_comment); // 评论的布局
        tvHours1 = (TextView) findViewById(R.id.hours1);
        tvHours2 = (TextView) findViewById(R.id.hours2);
        tvMinute1 = (TextView) findViewById(R.id.minute1);
        tvMinute2 = (TextView) findViewById(R.id.minute2);
        tvSecond1 = (TextView) findViewById(R.id.second1);
        tvSecond2 = (TextView) findViewById(R.id.second2);
        ibPlay = (Button) findViewById(R.id.ib_play);
        ibPause = (Button) findViewById(R.id.ib_pasue);
        ibOver = (Button) findViewById(R.id.ib_over);
        tvTitle = (TextView) findViewById(R.id.tv_sportName);
        lv = (XListView) findViewById(R.id.lv_comment);
        tvSportCount = (TextView) findViewById(R.id.tv_sport_count);// 获得运动kcal
        iconHImageView = (ImageView) findViewById(R.id.iv_sport_iconh);
        btnAddDuYou = (Button) findViewById(R.id.ib_add_dys);

    }

    /**
     * Returns to the today's-task screen explicitly and closes this one.
     */
    public void cancle(View v) { // 返回按钮
        startActivity(new Intent(this, TodayTaskActivity.class));
        finish();
    }

    /**
     * Resets all six digits to 0, the state that the Handler's parsing and getSeconds() treat as
     * zero elapsed time.
     */
    private void clearTimes() {// 清空计时器
        tvHours1.setText("0");
        tvHours2.setText("0");
        tvMinute1.setText("0");
        tvMinute2.setText("0");
        tvSecond1.setText("0");
        tvSecond2.setText("0");

    }

    /**
     * Builds a fresh TimerTask and Timer each call, since both are single-use once cancelled. Each
     * run only posts what = 0 to the handler, which does the counting.
     */
    public void start() {

        timerTask = new TimerTask() {

            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        };
        timer = new Timer();
        // No initial delay, so one second is added as soon as play is pressed, then one more every
        // 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    public void over(View v) {
        // Finishing is allowed only while paused, so the digits are stable when they are read
        // below.
        if (isPlay) {
            Toast.makeText(this, "需要先暂停计时才可以点击完成操作", Toast.LENGTH_SHORT).show();
        } else {
            // Stores true under the sport id as the key, marking this sport as completed for other
            // screens that read PreUtils.
            PreUtils.setSP(this, String.valueOf(sportId), true);// 存一下数据，为了改变底色
            ibPlay.setVisibility(View.VISIBLE);
            ibPause.setVisibility(View.GONE);
            if (timer != null) {

                timer.cancel();
            }
            // The total is read from the display after cancelling the timer, so no later tick can
            // change it.
            seconds = getSeconds();
            Toast.makeText(TaskDetailsActivity.this, seconds + "秒", Toast.LENGTH_SHORT).show();
            PostDataToNet(seconds);// 点击完成上传数据！秒计算
            Intent intent1 = new Intent(TaskDetailsActivity.this,
                    TodayTaskActivity.class);
            startActivity(intent1);
            finish();

        }

    }


    /**
     * Rebuilds elapsed seconds from the six digits, weighting them 36000, 3600, 600, 60, 10 and 1.
     */
    private int getSeconds() {
        int hrs1 = Integer.valueOf(tvHours1.getText().toString()) * 10 * 60 * 60;
        int hrs2 = Integer.valueOf(tvHours2.getText().toString()) * 60 * 60;
        int mes1 = Integer.valueOf(tvMinute1.getText().toString()) * 10 * 60;
        int mes2 = Integer.valueOf(tvMinute2.getText().toString()) * 60;
        int scs1 = Integer.valueOf(tvSecond1.getText().toString()) * 10;
        int scs2 = Integer.valueOf(tvSecond2.getText().toString());
        // Example: a display of 01:02:03 gives 3600 + 2*60 + 3 = 3723.
        return hrs1 + hrs2 + mes1 + mes2 + scs1 + scs2;
    }

    /**
     * 将秒数post到网络
     */
    private void PostDataToNet(int seconds2) {
        RequestParams parmas = new RequestParams();
        parmas.addBodyParameter("uid", userId);
        parmas.addBodyParameter("sportId", String.valueOf(sportId));
        // The value sent in the "minutes" field is the second count passed in, not converted.
        parmas.addBodyParameter("minutes", String.valueOf(seconds2));

        HttpUtils utils = new HttpUtils();
        utils.send(HttpMethod.POST, "http://api.sportsapp.example/sport/record",
                parmas, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                        Log.e("reqUrl", "数据访问失败!!!" + arg1);
                        // 界面已经关闭，用应用的 Context 提示
                        Toast.makeText(getApplicationContext(), "运动记录上传失败，请检查网络.....", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {

                        Log.e("reqUrl", "数据访问成功!!!" + arg0.result);
                    }
                });
    }

    /**
     * Hides the finish button while running so over() is reachable only after pause.
     */
    public void play(View v) {

        ibOver.setVisibility(View.GONE);
        ibPlay.setVisibility(View.GONE);
        ibPause.setVisibility(View.VISIBLE);
        isPlay = true;
        start();// 开始计时

    }

    /**
     * Shows the finish button and stops the timer. The elapsed digits stay on screen, and the next
     * play() resumes from them.
     */
    public void pause(View v) {
        isPlay = false;
        ibOver.setVisibility(View.VISIBLE);
        ibPlay.setVisibility(View.VISIBLE);
        ibPause.setVisibility(View.GONE);
        ibOver.setClickable(true);// 可点击完成一次
        // Relies on play() having created timer first, because this button is only shown after
        // play.
        timer.cancel(); // 暂停计时

    }


    // 点赞，搏动等前面的时间问题
    public String formatDatas(long createTime) {
        // Formats to 24-hour hours and minutes only, so 14:05 on any day looks the same. It is
        // used both for refresh stamps and comment times.
        Date nowData = new Date(createTime);
        SimpleDateFormat s = new SimpleDateFormat("HH:mm");
        return s.format(nowData);
    }

    /**
     * 发布评论的是按钮！
     */
    public void send(View v) {
        // 不能给自已评论
        if (dyUserId.equals(userId)) {
            // 关闭键盘
            closeKeyboard();
            // dyUserId is only set by tapping a comment row, which is also what shows the reply
            // bar holding this button.
            Toast.makeText(ctx, "不能给自已进行回复！", Toast.LENGTH_SHORT).show();
            etComment.setText("");
        } else if ("".equals(etComment.getText().toString().trim())) {
            // 关闭键盘
            closeKeyboard();
            Toast.makeText(ctx, "不能发表空评论！", Toast.LENGTH_SHORT).show();
            etComment.setText("");
        } else {
            // 不为空的时候
            // 关闭键盘
            closeKeyboard();
            // 将信息上传到服务器
            postDuYoucomment();
        }
    }

    private void closeKeyboard() {

        // 强制让键盘收起
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
        RlComment.setVisibility(View.GONE); // 隐藏

    }


    /**
     * Posts the trimmed text as a reply to dyUserId on the user's own comment topic. The list is
     * updated only in the success callback.
     */
    private void postDuYoucomment() {


        // Captured as final before the request, so the success callback inserts exactly the text
        // that was sent even if the field changes meanwhile.
        final String contents = etComment.getText().toString().trim();

        RequestParams parmas = new RequestParams();
        parmas.addBodyParameter("content", contents);
        parmas.addBodyParameter("topicId", userId + "");
        parmas.addBodyParameter("otherid", dyUserId);// 发送给所选id

        HttpUtils utils = new HttpUtils();
        utils.send(HttpMethod.POST, "http://api.sportsapp.example/comment/" + userId,
                parmas, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                        Log.e("reqUrl", "数据访问失败!!!" + arg1);

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {

                        Log.e("reqUrl", "数据访问成功!!!" + arg0.result);
                        Toast.makeText(ctx, "评论提交成功!", Toast.LENGTH_SHORT).show();

                        //添加成功之后，将数据进行手动的添加到集合中
                        addCommentData(contents);
                        // The field is cleared only on success. After a failure the text stays for
                        // another try.
                        etComment.setText("");
                    }
                });
    }

    /**
     * Builds a local row so the reply appears at once without refetching. Avatar and nickname come
     * from stored preferences, with "sportsapp" as the fallback name.
     */
    protected void addCommentData(String content) {
        DuYouPingLunBean dd = new DuYouPingLunBean();
        CommentStatuseData d = dd.new CommentStatuseData();
        d.setContent(content);

        // Stored as a millisecond string because getView parses createTime with Long.valueOf.
        d.setCreateTime(String.valueOf(System.currentTimeMillis()));
        d.setAvatars(sp.getString("useravatars", ""));
        d.setNickname(sp.getString("userkname", "sportsapp"));
        // Inserted at index 0, so the new reply appears as the first comment row.
        mList.add(0, d);
        myAdapter.notifyDataSetChanged();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Baidu Mobile Stats page tracking, paired with the onPause call below.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {// 没有暂停就离开时停止计时
            // Without this, the timer thread would keep posting ticks to the handler after the
            // screen is gone.
            timer.cancel();
        }
    }

    /**
     * Renders mList rows, recycling views through ViewHolder. The item id is simply the position.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return mList.size();
        }

        @Override
        public Object getItem(int arg0) {

            return mList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {

            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when there is no recycled view. Otherwise the holder
            // stored in the tag is reused, avoiding repeated findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(TaskDetailsActivity.this).inflate(R.layout.duyou_items,
                        null);

                holder.face = (RoundImageView) convertView.findViewById(R.id.ri_douyou_photo);
                holder.duyouName = (TextView) convertView.findViewById(R.id.tv_duyou_name);
                holder.duyouPinglu = (TextView) convertView.findViewById(R.id.tv_contents);
                holder.duyouTime = (TextView) convertView.findViewById(R.id.iv_duyou_time);
                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            CommentStatuseData userData = mList.get(position);

            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);

            // createTime must be a numeric millisecond string; anything else makes Long.valueOf
            // throw a NumberFormatException while the row is drawn.
            long createTime = Long.valueOf(userData.createTime);
            String timeFormat = formatDatas(createTime);
            holder.duyouTime.setText(timeFormat);
            imageLoader.displayImage(userData.avatars, holder.face, options);// 加载图片
            holder.duyouName.setText(userData.nickname);
            holder.duyouPinglu.setText(userData.content);
            return convertView;
        }

    }

    /**
     * Caches one row's four child views so recycled rows skip the lookups.
     */
    class ViewHolder {
        public RoundImageView face;
        public TextView duyouName;
        public TextView duyouPinglu;
        public TextView duyouTime;
    }

}
