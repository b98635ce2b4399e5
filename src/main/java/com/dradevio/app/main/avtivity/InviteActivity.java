/*
 * Shows the signed-in user's invite code and a QR code for the invite link, and shares that link
 * through the share library to WEIXIN, QQ or SMS. onCreate reads the code from the "data" extra,
 * builds urlString from it once, and the QR image and all three share buttons reuse that value.
 * Each share reports back to the single umShareListener, and onActivityResult hands activity
 * results to UMShareAPI so the share library can finish shares that open another screen.
 */
package com.dradevio.app.main.avtivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.dradevio.app.R;
import com.dradevio.app.main.avtivity.base.BaseActivity;
import com.dradevio.app.overall.conf.Defaultcontent;
import com.dradevio.app.overall.conf.Urls;
import com.dradevio.app.overall.util.ImageUtil;
import com.dradevio.app.overall.util.StringUtil;
import com.dradevio.app.overall.util.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;

public class InviteActivity extends BaseActivity
{
	private LinearLayout mLayoutWeixin;
	private LinearLayout mLayoutQQ;
	private LinearLayout mLayoutMessage;
	private TextView mTextCode;
	private ImageView mImageView;
	private String code;
	private String urlString ;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_layout);
		// If the "data" extra is absent, code is null and the Java concatenations below add the
		// text "null" in its place.
		code= getIntent().getStringExtra("data");
		// The invite link is the fixed URL prefix with the code added directly, e.g. prefix +
		// "123" gives prefix followed by 123; the QR code and all share messages use this exact
		// string.
		urlString= Urls.URL_INVITE_PEOPLE+code;
		mLayoutWeixin = (LinearLayout) findViewById(R.id.invite_weixin);
		mLayoutQQ = (LinearLayout) findViewById(R.id.invite_qq);
		mLayoutMessage = (LinearLayout) findViewById(R.id.invite_message);
		mTextCode = (TextView) findViewById(R.id.invite_code);
		mImageView = (ImageView) findViewById(R.id.invite_image);
		mTextCode.setText("大白编号:"+code);
		mLayoutWeixin.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				new ShareAction(InviteActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withTitle("雷大白")
						.withText(Defaultcontent.text1+"(" + code + ")" + Defaultcontent.text2).withTargetUrl(urlString)
						.setCallback(umShareListener).share();
			}
		});
		mLayoutQQ.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				new ShareAction(InviteActivity.this).setPlatform(SHARE_MEDIA.QQ).withTitle("雷大白")
						.withText(Defaultcontent.text1+"(" + code + ")" + Defaultcontent.text2).withTargetUrl(urlString)
						.setCallback(umShareListener).share();
			}
		});
		mLayoutMessage.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// SMS has no separate link field here, so the link is added to the end of the
				// message text instead of being passed to withTargetUrl.
				new ShareAction(InviteActivity.this).setPlatform(SHARE_MEDIA.SMS).withTitle(Urls.URL_INVITE_PEOPLE)
						.withText(Defaultcontent.text1+"(" + code + ")" + Defaultcontent.text2 + urlString)
						.setCallback(umShareListener).share();
			}
		});
		try
		{
			// The QR bitmap is generated 200dp square in pixels, and the view is then sized to the
			// same pixel size so the code is shown at its natural size; if encoding throws
			// WriterException, the view keeps its layout size and has no image.
			mImageView.setImageBitmap(ImageUtil.createQRCode(urlString, StringUtil.dpTopx(InviteActivity.this, 200)));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(StringUtil.dpTopx(InviteActivity.this, 200), StringUtil.dpTopx(InviteActivity.this, 200));
			mImageView.setLayoutParams(params);
		}
		catch (WriterException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forward, the share library would not see results from the platform screens
		// it opened, and umShareListener might not be called.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		Log.d("result", "onActivityResult");
	}

	/**
	 * Shared callback for all three share buttons; toasts are shown only for WEIXIN and QQ,
	 * matched by enum name, so SMS results are only logged.
	 */
	private UMShareListener umShareListener = new UMShareListener()
	{
		@Override
		public void onResult(SHARE_MEDIA platform)
		{
			Log.d("InviteActivity", "onResult platform" + platform);
			if (platform.name().equals(SHARE_MEDIA.WEIXIN.name()))
			{
				ToastUtil.ToastMessage(InviteActivity.this, "微信分享成功啦");
			}
			else if (platform.name().equals(SHARE_MEDIA.QQ.name()))
			{
				ToastUtil.ToastMessage(InviteActivity.this, "QQ分享成功啦");
			}

		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t)
		{
			Log.d("InviteActivity", "onError:");
			if (platform.name().equals(SHARE_MEDIA.WEIXIN.name()))
			{
				ToastUtil.ToastMessage(InviteActivity.this, "微信分享失败啦");
			}
			else if (platform.name().equals(SHARE_MEDIA.QQ.name()))
			{
				ToastUtil.ToastMessage(InviteActivity.this, "QQ分享失败啦");
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform)
		{
			Log.d("InviteActivity", "onCancel:");
			if (platform.name().equals(SHARE_MEDIA.WEIXIN.name()))
			{

			}
			else if (platform.name().equals(SHARE_MEDIA.QQ.name()))
			{

			}
		}
	};
}
