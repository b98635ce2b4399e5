/*
 * A first-launch guide in which a ViewPager pages through five inflated layouts and a row of dots
 * shows the current page. As the pager scrolls, a separate indicator image slides along the dots
 * by changing its left margin, and an oversized RelativeLayout rotates in step. The start button
 * appears only on the last page. Tapping it stores a version-keyed preference and then opens
 * either the login screen or the main screen, depending on whether the stored user has a guid.
 * Back presses are ignored, and the three bitmaps loaded in onCreate are recycled in onDestroy.
 */
package com.dradevio.app.main.avtivity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.util.ImageUtil;
import com.dradevio.app.overall.util.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideUI extends BaseActivity implements View.OnClickListener {
    private List<View> imgs;
    private ViewPager vp_guide_bg;
    private LinearLayout ll_guide_points;
    private ImageView iv_guide_redPoint;
    private Button bt_guide_start;
    private int currrotate = 0;
    private Bitmap bitmap1;
    private Bitmap bitmap2;
    private Bitmap bitmap3;
    private RelativeLayout mTurn_Animation;
    private ImageView mImageQiu;
    private ImageView mImagePai;
    private ImageView mImageBg;
    /**
     * 当前页面布局的宽度
     */
    private int mScreenWidth;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guideui);
        // The display width in pixels; it sizes the rotating layout below.
        mScreenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        initView();

        // The rotating layout is a square three screens wide. The negative side margins of one
        // screen width each centre it, and the bottom margin pushes about 64.5% of it below the
        // parent's bottom. For example, on a 1080 px screen the width is 3240, the side margins
        // are -1080, and the bottom margin is -(int)(2089.8) = -2089.
        int width = mScreenWidth * 3;
        RelativeLayout.LayoutParams params_turn = new RelativeLayout.LayoutParams(width, width);
        params_turn.setMargins(-width/3, 0, -width/3, -((int)(width*0.645)));
        params_turn.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params_turn.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mTurn_Animation.setLayoutParams(params_turn);
        bitmap1 = ImageUtil.readBitMap(this,R.drawable.guider_qiu);
        mImageQiu.setImageBitmap(bitmap1);
        bitmap2 = ImageUtil.readBitMap(this,R.drawable.guider_pai);
        mImagePai.setImageBitmap(bitmap2);
        bitmap3 = ImageUtil.readBitMap(this,R.drawable.guider_bg);
        mImageBg.setImageBitmap(bitmap3);


    }

    @Override
    public void onBackPressed() {
        // The back press is swallowed, so the start button on the last page is the only way out of
        // this screen.
        return;
    }

    private void initView() {
        mTurn_Animation = (RelativeLayout) findViewById(R.id.turn_animation);
        ll_guide_points = (LinearLayout) findViewById(R.id.ll_guide_points);
        vp_guide_bg = (ViewPager) findViewById(R.id.vp_guide_bg);
        iv_guide_redPoint = (ImageView) findViewById(R.id.iv_guide_redPoint);
        bt_guide_start = (Button) findViewById(R.id.bt_guide_start);
        mImageQiu = (ImageView) findViewById(R.id.guide_image_qiu);
        mImagePai = (ImageView) findViewById(R.id.guide_image_pai);
        mImageBg = (ImageView) findViewById(R.id.guide_image_bg);
        bt_guide_start.setOnClickListener(this);
        // initData must run before setAdapter, because the adapter's page count and the dot row
        // both come from imgs.
        initData();
        vp_guide_bg.setAdapter(new MyAdapter());

        vp_guide_bg.setOnPageChangeListener(new MyOnPageChangeListener());

    }

    @Override
    protected void onDestroy() {
        // The bitmaps set on the three image views in onCreate are released here, before
        // super.onDestroy runs.
        if (!bitmap1.isRecycled()||!bitmap2.isRecycled()||!bitmap3.isRecycled()) {
            bitmap1.recycle();
            bitmap2.recycle();
            bitmap3.recycle();
            System.gc();
        }
        super.onDestroy();
    }

    private void initData() {
        // Each layout becomes one page. This array's length fixes the page count, the dot count
        // and which index counts as last (4).
        int imgIds[] = new int[]{R.layout.activity_peiban, R.layout.activity_lexiangtongqu, R.layout.activity_anquanfanghu,
                R.layout.activity_yuanchengyaokong, R.layout.activity_tansuo};

        imgs = new ArrayList<View>();
        for (int i = 0; i < imgIds.length; i++) {
            View view = View.inflate(this, imgIds[i], null);
            imgs.add(view);
        }


        // 初始化圆点
        for (int i = 0; i < imgs.size(); i++) {
            ImageView iv_point = new ImageView(this);
            iv_point.setBackgroundResource(R.drawable.guide_point_normal);


            // Dots are 10 dp squares, and each dot after the first gets a left gap of one dot
            // width. Their starts are therefore 20 dp apart, matching the dp2px(20) step that
            // moves the indicator in onPageScrolled.
            int width = dp2px(10);
            int height = width;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            iv_point.setLayoutParams(params);

            if (i != 0) {
                params.leftMargin = width;//整数
            }

            ll_guide_points.addView(iv_point);

        }
    }

    @Override
    public void onClick(View v) {
        // The key joins a fixed prefix with the app's version code, so the false flag is stored
        // separately for each version.
        PrefUtils.putBoolean(this, "is_app_first_open"+ Apps.getInstance().getVersionCode(), false);
        Intent intent;
		/*判断应用是否登录*/
        User user = Apps.getInstance().getUser_2();
        // An empty user guid sends the user to the login screen; otherwise MainActivity starts and
        // loginSuccess runs. Either way finish() takes the guide off the back stack.
        if (TextUtils.isEmpty(user.getUserGuid())) {
            intent = new Intent(this, LoginInActivity.class);
            startActivity(intent);
        } else {
            intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            Apps.getInstance().loginSuccess(this);
        }

        finish();
    }

    /**
     * The pages are the views built once in initData. Each is added when instantiated and returned
     * as its own key, which is why isViewFromObject compares by identity. destroyItem only
     * detaches the view; it stays in imgs for reuse.
     */
    class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imgs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imgs.get(position));

            return imgs.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * 界面滑动监听
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * 当页面滑动的时候回调的方法
         * 位置,百分比,像素
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //移动的距离
            int leftJuLi_TuoYuanDian = (int) ((position + positionOffset) * dp2px(20));
            // position + positionOffset is a fractional page index, and each page turns the layout
            // 60 degrees anticlockwise. Halfway between pages 1 and 2 gives 1.5, so the rotation
            // is -90 and the indicator margin is 1.5 × dp2px(20). The last page rests at -240.
            int turnto = -(int) ((position + positionOffset) * 60);
            rotateyAnimRun(currrotate,turnto);
            // The target is remembered so the next callback's animation starts from where this one
            // ends.
            currrotate = turnto;
            //重新设置红点的位置
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_guide_redPoint.getLayoutParams();
            params.leftMargin = leftJuLi_TuoYuanDian;
            iv_guide_redPoint.setLayoutParams(params);
        }

        /**
         * 旋转动画：从 currrotate 角度转到 tranglex 角度
         */
        public void rotateyAnimRun(int currrotate,final int tranglex) {
            // Each scroll callback starts a new 200 ms rotation from the previous target to the
            // new one. The parameter currrotate shadows the field, and the caller passes the
            // field's value.
            ObjectAnimator
                    .ofFloat(mTurn_Animation, "rotation", currrotate, tranglex)
                    .setDuration(200)
                    .start();
        }

        /**
         * 当页面被选中的时候回调此方法
         * 位置
         */
        @Override
        public void onPageSelected(int position) {
            //判断是否是最后一个界面
            if (position == (imgs.size() - 1)) {
                // The button is visible only when the selected index equals imgs.size() - 1; any
                // other page hides it again.
                bt_guide_start.setVisibility(View.VISIBLE);
            } else {

                bt_guide_start.setVisibility(View.GONE);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }

    public int dp2px(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. At density 1.5, 10 dp gives
        // 15.5, which becomes 15; at density 3 it gives 30.5, which becomes 30.
        int px = (int) (dp * density + 0.5);
        return px;
    }
}
