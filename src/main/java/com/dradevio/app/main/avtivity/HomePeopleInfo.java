/*
 * Shows one member's photo, name and phone, taken from a MyHomePeople object passed as the
 * serializable extra "data". The checkbox row is shown only when the current user's role equals
 * "111". The call row is hidden when the member's phone equals the current user's phone. Tapping
 * the call row opens a bottom popup with call and cancel buttons and dims the activity window
 * until the popup closes.
 */
package com.dradevio.app.main.avtivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.main.bean.MyHomePeople;
import com.dradevio.app.main.bean.User;
import com.dradevio.app.overall.conf.Apps;
import com.dradevio.app.overall.util.Utils;

import org.xutils.x;

/**
 * 组成员详情
 */
public class HomePeopleInfo extends BaseActivity {

    private User mUser;
    /**
     * 对话框
     */
    private PopupWindow popupWindow;
    private RelativeLayout callLayout, checkLayout;
    private ImageView imageView;
    private TextView phone;

    private Context mContext;

    private TextView name;
    private CheckBox checkBox;
    private MyHomePeople mMyHomePeople;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_people_info);
        mContext = HomePeopleInfo.this;
        mUser = Apps.getInstance().getUser_2();
        // The extra has to be read before initView, which binds every view from mMyHomePeople.
        mMyHomePeople = (MyHomePeople) getIntent().getSerializableExtra("data");
        initView();
        if (mUser.getUserRole().equals("111")) {
            checkLayout.setVisibility(View.VISIBLE);
        } else {
            checkLayout.setVisibility(View.GONE);
        }

        // This compares the current user's phone with the member's top-level phone, the same value
        // shown in the phone field.
        if (mUser.getUserPhone().equals(mMyHomePeople.getPhone())) {
            callLayout.setVisibility(View.GONE);
        } else {
            callLayout.setVisibility(View.VISIBLE);
        }

    }

    public void initView() {
        callLayout = (RelativeLayout) findViewById(R.id.people_info_call_layout);
        checkLayout = (RelativeLayout) findViewById(R.id.people_info_checkbox_layout);
        imageView = (ImageView) findViewById(R.id.people_info_image);
        name = (TextView) findViewById(R.id.people_info_name);
        phone = (TextView) findViewById(R.id.people_info_phone);
        checkBox = (CheckBox) findViewById(R.id.people_info_checkbox);
        // The photo URL is loaded asynchronously through xUtils' image loader, using the options
        // from Utils.getImagetOption(70).
        x.image().bind(imageView, mMyHomePeople.getPhotoUrl(), Utils.getImagetOption(70));
        // The member's real name is shown unless it is empty or the literal text "null"; in that
        // case the phone of the member's nested user is used instead.
        name.setText(!TextUtils.isEmpty(mMyHomePeople.getUser().getUserRealName()) && !mMyHomePeople.getUser().getUserRealName().equals("null") ? mMyHomePeople.getUser().getUserRealName() : mMyHomePeople.getUser().getUserPhone());
        phone.setText(mMyHomePeople.getPhone());

        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopupWindow(mMyHomePeople.getPhone());
            }
        });
    }

    /**
     * 初始化窗体
     */

    protected void initPopupWindow(final String phone) {
        // A new popup and its listeners are built on every tap of the call row, and each one
        // captures the phone that was passed in.
        View popupWindowView = getLayoutInflater().inflate(R.layout.contactpop, null);
        Button mCallPhone = (Button) popupWindowView.findViewById(R.id.callPhone);
        Button mAbolish = (Button) popupWindowView.findViewById(R.id.abolish);
        if (popupWindowView != null) {
            // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
            popupWindow = new PopupWindow(popupWindowView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setAnimationStyle(R.style.AnimationBottomFade);
        }
        mAbolish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 这里写明模拟menu的PopupWindow退出就行
                popupWindow.dismiss();
            }
        });
        mCallPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                // ACTION_CALL places the call directly instead of opening the dialer, which on
                // Android needs the CALL_PHONE permission.
                intent.setData(Uri.parse("tel:" + phone));
                mContext.startActivity(intent);
                popupWindow.dismiss();
            }
        });
        // The background is opaque white, so the popup is not see-through over the dimmed window.
        ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
        // mPopupWindow弹出后，点击返回键，mPopupWindow会消失
        popupWindow.setBackgroundDrawable(dw);
        // 设置好参数之后再show
        View layout = getLayoutInflater().inflate(R.layout.activity_main, null);
        popupWindow.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);

        // This dims the whole activity window while the popup shows. Because the dismiss listener
        // restores alpha 1, every way of closing the popup (cancel, call, or back through the
        // focusable popup) undims it.
        backgroundAlpha(0.5f);//0.0-1.0
        //popWindow消失监听方法
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // Returning false leaves touches on the popup's root view to normal handling.
        popupWindowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });

    }


    /**
     * Changes only the activity window's alpha; the popup lives in its own window and keeps full
     * opacity.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);

    }
}
