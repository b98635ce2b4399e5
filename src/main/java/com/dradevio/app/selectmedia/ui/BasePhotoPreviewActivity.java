/*
 * Shows a swipeable full-screen preview of a media list and lets the user toggle which items are
 * selected and whether an image is sent as original. A subclass fills photos, current and
 * mPreviewSelected and then calls bindData, which hooks the pager adapter to the list. Every page
 * change sets current and refreshes the counter, the check boxes and the next-step button. Every
 * toggle finds the current item in mPreviewSelected by its original path. The back button and the
 * system back key always return the selection under "selected"; the next-step button does so only
 * when it is not empty.
 */
package com.dradevio.app.selectmedia.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradevio.app.R;
import com.dradevio.app.overall.util.ToastUtil;
import com.dradevio.app.overall.util.activity.CodeUtils;
import com.dradevio.app.selectmedia.model.MediaModel;
import com.dradevio.app.selectmedia.util.AnimationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览的Activity
 */
public class BasePhotoPreviewActivity extends Activity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {


	/**
	 * 相机标志
	 */
	protected boolean isCamera = false;
	/**
	 * 图片的集合
	 */
	protected List<MediaModel> photos;

	/**
	 * 所选择的图片
	 */
	protected ArrayList<MediaModel> mPreviewSelected;

	/**
	 * 图片的索引值
	 */
	protected int current;
	/**
	 *图片视图显示 
	 */
	private ViewPager mViewPager;
	/**
	 * 下一步的按钮
	 */
	Button btnOk;
	/**
	 * 退出的按钮
	 */
	private ImageButton btnBack;
	/**
	 * 选择的按钮
	 */
	private ImageView btnSelect;
	/**
	 * 原始图选择按钮
	 */
	private ImageView btnOriginalSelect;
	/**
	 * 是否选中标志位
	 */
	private boolean isSelected = false;
	/**
	 * 是否选中原图选择按钮
	 */
	private boolean isOriginalSelected = false;
	

	/**
	 * 原始图大小
	 */
	private TextView tvOriginalSize;
	/**
	 * 百分比标示
	 */
	private TextView tvPercent;
	/**
	 * 是否上移
	 */
	protected boolean isUp;
	
	/**
	 * 底部布局
	 */
	private RelativeLayout layoutBottom;
	/**
	 * 顶部布局
	 */
	private RelativeLayout layoutTop;

	/**
	 * Reset to false before each analysis; the new selection goes ahead only if it is true once
	 * analyzeBitmap has returned.
	 */
	private boolean isKnowRQCode; // 是否可识别的二维码

	/**
	 * Result code used when leaving without confirming; its value 0 is the same as
	 * Activity.RESULT_CANCELED.
	 */
	public final static int REQUEST_PHOTO = 0x00;
	/**
	 * Read from the launching intent's "starttype" extra; the value STARTRQCODE makes every new
	 * selection require a decodable QR image.
	 */
	private String mStarttype; //目前主要是区分是否是二维码的扫描

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//此句将APP的标题去掉
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// setContentView has to follow requestWindowFeature, since window features cannot be
		// requested once content is set.
		setContentView(R.layout.activity_photopreview);
		layoutTop = (RelativeLayout) findViewById(R.id.layout_top_app);
		layoutBottom = (RelativeLayout) findViewById(R.id.layout_bottom_app);

		btnBack = (ImageButton) findViewById(R.id.btn_back_app);

		tvPercent = (TextView) findViewById(R.id.tv_percent_app);

		mViewPager = (ViewPager) findViewById(R.id.vp_base_app);

		btnOriginalSelect = (ImageView) findViewById(R.id.btn_original_select);
		btnSelect = (ImageView) findViewById(R.id.btn_select);
		tvOriginalSize = (TextView) findViewById(R.id.tv_original_size);

		btnOk = (Button) findViewById(R.id.btn_right_lh);
		// This activity is the one listener for every control, and onClick tells them apart by
		// view id.
		btnBack.setOnClickListener(this);
		btnSelect.setOnClickListener(this);
btnOriginalSelect.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(this);
		btnOk.setOnClickListener(this);
		layoutBottom.setOnClickListener(this);
		// The row around the original box toggles it the same way the box itself does.
		findViewById(R.id.rl_ori_pic).setOnClickListener(this);
		//Acitivity 切换动画
		overridePendingTransition(R.anim.activity_alpha_action_in, 0);
		mStarttype = getIntent().getStringExtra("starttype");
	}


	/**
	 * Must run after photos and current are set: the adapter reads photos for its page count and
	 * pages, and setCurrentItem opens the pager on the item at current.
	 */
	protected void bindData() {
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setCurrentItem(current);

	}

	@Override
	public void onClick(View v) {
		// The id checks are separate ifs, not else-if; a view id matches at most one of them.
		if (v.getId() == R.id.btn_right_lh) {
			ok();
		}
			// The back button returns the selection as it stands with result code 0, the same as
			// onBackPressed.
			if (v.getId() == R.id.btn_back_app){

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("selected", mPreviewSelected);
			intent.putExtras(bundle);
			setResult(REQUEST_PHOTO, intent);
			finish();
		}
		// Toggles the original flag of the current item. When the item is not yet selected it
		// first runs the limit, QR and size checks, because setOriginalSelected also selects it.
		if(v.getId() == R.id.btn_original_select || v.getId() == R.id.rl_ori_pic) {
			boolean is_selected;
			if (!isSelected(current)) {
				is_selected = true;
			} else {
				is_selected = false;
			}
			//如果按下按钮选择图片，判断选择限制
			if (is_selected) {
				// 超过图片最大选择数量的提示
				if(PhotoSelectorActivity.MAX_SELECT_NUM == 1){//如果只选一个，默认替换第一个
					// With a limit of one, a full list is cleared so the new item replaces the old
					// one instead of being rejected.
					if (mPreviewSelected.size() >= PhotoSelectorActivity.MAX_SELECT_NUM) {
						mPreviewSelected.clear();
					}
				}else{
					// With a larger limit a full list rejects the new item: with a limit of 9 and
					// 9 selected, the toast shows and nothing changes.
					if (mPreviewSelected.size() >= PhotoSelectorActivity.MAX_SELECT_NUM) {
						Toast.makeText(BasePhotoPreviewActivity.this,
								"你最多只能选择" + PhotoSelectorActivity.MAX_SELECT_NUM
										+ "个图片或者视频",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				if("STARTRQCODE".equals(mStarttype)){
					isKnowRQCode = false;
					try {
						// Any exception from the analysis counts the same as a failed decode.
						CodeUtils.analyzeBitmap(photos.get(current).getmPhoto().getOriginalPath(), new CodeUtils.AnalyzeCallback() {
							@Override
							public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
								isKnowRQCode =  true;
							}

							@Override
							public void onAnalyzeFailed() {
								isKnowRQCode =  false;
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						isKnowRQCode =  false;
					}
					if(!isKnowRQCode){
						ToastUtil.ToastMessage(BasePhotoPreviewActivity.this, "请选二维码图片");
						return;
					}
				}
				
				// On this path, videos above 1,073,741,824 bytes (1024 x 1024 x 1024, which still
				// fits in an int) are refused.
				if(photos.get(current).getmType() == 10001 && photos.get(current).getmVideo().getFileSize()>1024*1024*1024){
					Toast.makeText(BasePhotoPreviewActivity.this, "该文件大于1G，不支持上传", Toast.LENGTH_LONG).show();
					return;
				}
			}
			
			// After the toggle, a set original flag means the item is also selected, so both boxes
			// show pressed. Clearing the flag leaves the item in the list and leaves the select
			// box as it is.
			setOriginalSelected(current);
			boolean is_original = isOriginalSelected(current);
			if (is_original) {
				btnOriginalSelect.setImageResource(R.drawable.ic_selectbox_pressed);
				btnSelect.setImageResource(R.drawable.ic_checkbox_pressed);
			} else {
				btnOriginalSelect.setImageResource(R.drawable.ic_selectbox_normal);
			}
		}
		// Toggles plain selection of the current item; deselecting skips every check.
		if (v.getId() == R.id.btn_select) {
			boolean is_selected;
			if (!isSelected(current)) {
				is_selected = true;
			} else {
				is_selected = false;
			}
			//如果按下按钮选择图片，判断选择限制
			if (is_selected) {
				// 超过图片最大选择数量的提示
				if(PhotoSelectorActivity.MAX_SELECT_NUM == 1){//如果只选一个，默认替换第一个
					if (mPreviewSelected.size() >= PhotoSelectorActivity.MAX_SELECT_NUM) {
						mPreviewSelected.clear();
					}
				}else{
					if (mPreviewSelected.size() >= PhotoSelectorActivity.MAX_SELECT_NUM) {
						Toast.makeText(BasePhotoPreviewActivity.this,
								"你最多只能选择" + PhotoSelectorActivity.MAX_SELECT_NUM
										+ "个图片或者视频",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				if("STARTRQCODE".equals(mStarttype)){
					isKnowRQCode = false;
					try {
						CodeUtils.analyzeBitmap(photos.get(current).getmPhoto().getOriginalPath(), new CodeUtils.AnalyzeCallback() {
							@Override
							public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
								isKnowRQCode =  true;
							}

							@Override
							public void onAnalyzeFailed() {
								isKnowRQCode =  false;
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						isKnowRQCode =  false;
					}
					if(!isKnowRQCode){
						ToastUtil.ToastMessage(BasePhotoPreviewActivity.this, "请选二维码图片");
						return;
					}
				}

				// On this path the video limit is 524,288,000 bytes (500 x 1024 x 1024).
				if(photos.get(current).getmType() == 10001 && photos.get(current).getmVideo().getFileSize()>1024*1024*500){
					Toast.makeText(BasePhotoPreviewActivity.this, "该文件大于500m，不支持上传", Toast.LENGTH_LONG).show();
					return;
				}
			}
			
			// The icon is chosen from the state before the toggle: is_selected true means the item
			// is about to be added.
			if (is_selected) {
				btnSelect.setImageResource(R.drawable.ic_checkbox_pressed);
			} else {
				btnSelect.setImageResource(R.drawable.ic_checkbox_normal);
			}
			setSelected(current);
			// Removing an item that was marked original also clears the original box, since
			// isOriginalSelected then finds no entry.
			boolean is_original = isOriginalSelected(current);
			if (is_original) {
				btnOriginalSelect.setImageResource(R.drawable.ic_selectbox_pressed);
			} else {
				btnOriginalSelect.setImageResource(R.drawable.ic_selectbox_normal);
			}
		}
		
	}

	/**
	 * 下一步的按钮，将选择的照片作为结果返回并关闭页面
	 */
	private void ok() {
		// An empty selection finishes with result code 0 and no data; otherwise RESULT_OK carries
		// the list under "selected".
		if (mPreviewSelected.isEmpty()) {
			setResult(REQUEST_PHOTO);
		} else {
			Intent data = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("selected", mPreviewSelected);
			data.putExtras(bundle);
			setResult(RESULT_OK, data);
		}
		finish();
	}
	
	/**
	 * 显示图片的视图的连接类
	 */
	private PagerAdapter mPagerAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			// A null list yields zero pages, so the pager shows nothing until photos is set.
			return photos == null ? 0 : photos.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			Log.d("ViewPager", "PagerAdapter position = " + position);

			// Each page is a new PhotoPreview. The view itself is returned as the page key, which
			// isViewFromObject matches by identity.
			PhotoPreview photoPreview = new PhotoPreview(
					getApplicationContext());
			// mContext is set to the activity, while the view itself is built with the application
			// context.
			photoPreview.mContext = BasePhotoPreviewActivity.this;
			container.addView(photoPreview);
			MediaModel item = photos.get(position);
			photoPreview.isCamera = isCamera;
			photoPreview.mItem = item;
			photoPreview.loadImage(photos.get(position));
			// Tapping any page shows or hides the top and bottom bars through
			// photoItemClickListener.
			photoPreview.setOnClickListener(photoItemClickListener);
			
			return photoPreview;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			PhotoPreview ppv = (PhotoPreview) object;
			ppv.destroy();
			container.removeView(ppv);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	};
	
	/**
	 * isUp records which pair of animations ran last. setFillAfter(true) keeps each bar where its
	 * animation ends, so the next tap has to play the other pair to move the bars back.
	 */
	private View.OnClickListener photoItemClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(!isUp){
				new AnimationUtil(getApplicationContext(), R.anim.translate_up).setInterpolator(new LinearInterpolator())
				.setFillAfter(true).startAnimation(layoutTop);
				
				new AnimationUtil(getApplicationContext(), R.anim.translate_down).setInterpolator(new LinearInterpolator())
				.setFillAfter(true).startAnimation(layoutBottom);
				isUp = true;
			}else{
				new AnimationUtil(getApplicationContext(), R.anim.translate_down_current).setInterpolator(new LinearInterpolator())
				.setFillAfter(true).startAnimation(layoutTop);
				
				new AnimationUtil(getApplicationContext(), R.anim.translate_up_current).setInterpolator(new LinearInterpolator())
				.setFillAfter(true).startAnimation(layoutBottom);
				isUp = false;
			}
		}
	};

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		Log.d("ViewPager", " onPageSelected arg0 = " + arg0);
		// current drives every lookup that follows, so it must be set before updatePercent runs.
		current = arg0;

		updatePercent();
	}

	@Override
	public void onBackPressed() {
		 // System back behaves like the back button: the selection as edited so far goes back with
		 // result code 0.
		 Intent intent = new Intent();
		 Bundle bundle = new Bundle();
		 bundle.putSerializable("selected", mPreviewSelected);
		 intent.putExtras(bundle);
		 setResult(REQUEST_PHOTO,intent);
		 finish();
	}

	/**
	 * 设置图片选择按钮的选中
	 * 媒体类型：10000 图片，10001 视频，10003 音频，10002 相机
	 */
	private void setSelected(int position){
		// The item comes from current. Its original path is the identity used to find it in
		// mPreviewSelected, so entries with the same path count as one.
		MediaModel item = photos.get(current);
		MediaModel selected_item = null;

		String url = null;
		boolean res = false;

		if(item.getmType() == 10000){
			url = item.getmPhoto().getOriginalPath();
		}else if(item.getmType() == 10001) {
			url = item.getmVideo().getOriginalPath();
		}else if(item.getmType() == 10003){
			url = item.getmAudio().getOriginalPath();
		}else if(item.getmType() == 10002){

		}

		// The loop stops at the first entry whose path matches.
		for(MediaModel sel : mPreviewSelected) {
			String sel_url = null;

			if(sel.getmType() == 10000){
				sel_url = sel.getmPhoto().getOriginalPath();
			}else if(sel.getmType() == 10001){
				sel_url = sel.getmVideo().getOriginalPath();
			}else if(sel.getmType() == 10003){
				sel_url = sel.getmAudio().getOriginalPath();
			}else if(sel.getmType() == 10002){

			}

			if(sel_url.equals(url)){
				res = true;
				selected_item = sel;
				break;
			}
		}

		// A match is removed; otherwise the current item is marked checked and appended, so the
		// list keeps the order of selection.
		if(res) {
			mPreviewSelected.remove(selected_item);
		}
		else {
			item.setChecked(true);
			mPreviewSelected.add(item);
		}

		updateNextStepBtn();
		
	}
	
	/**
	 * 判断是否被选中
	 */
	private boolean isSelected(int positon) {

		// Returns true when an entry in mPreviewSelected has the same original path as the item at
		// current.
		boolean res = false;
		MediaModel item = photos.get(current);

		String url = null;
		if(item.getmType() == 10000){
			url = item.getmPhoto().getOriginalPath();
		}else if(item.getmType() == 10001){
			url = item.getmVideo().getOriginalPath();
		}else if(item.getmType() == 10003){
			url = item.getmAudio().getOriginalPath();
		}else if(item.getmType() == 10002){

		}

		for(MediaModel sel : mPreviewSelected) {
			String sel_url = null; 
			
			if(sel.getmType() == 10000){
				sel_url = sel.getmPhoto().getOriginalPath();
			}else if(sel.getmType() == 10001){
				sel_url = sel.getmVideo().getOriginalPath();
			}else if(sel.getmType() == 10003){
				sel_url = sel.getmAudio().getOriginalPath();
			}else if(sel.getmType() == 10002){

			}
			if(sel_url.equals(url)){
				res = true;
				break;
			}
		}
		
		return res;
	}
	
	private void setOriginalSelected(int position){

		MediaModel item = photos.get(current);
		MediaModel selected_item = null;

		String url = null;
		boolean selected = false;
		boolean original = false;

		if(item.getmType() == 10000){
			url = item.getmPhoto().getOriginalPath();
		}else if(item.getmType() == 10001) {
			url = item.getmVideo().getOriginalPath();
		}else if(item.getmType() == 10003){
			url = item.getmAudio().getOriginalPath();
		}else if(item.getmType() == 10002){

		}

		for(MediaModel sel : mPreviewSelected) {
			String sel_url = null;

			if(sel.getmType() == 10000){
				sel_url = sel.getmPhoto().getOriginalPath();
			}else if(sel.getmType() == 10001){
				sel_url = sel.getmVideo().getOriginalPath();
			}else if(sel.getmType() == 10003){
				sel_url = sel.getmAudio().getOriginalPath();
			}else if(sel.getmType() == 10002){

			}

			if(sel_url.equals(url)){
				selected = true;
				original = sel.isOriginal();
				selected_item = sel;
				break;
			}
		}

		// Removing and re-adding flips the flag and moves the entry to the end: toggling A in [A,
		// B] gives [B, A]. An item that is not yet selected is added as both checked and original.
		if(selected) {
			if(original) {
				mPreviewSelected.remove(selected_item);
				selected_item.setOriginal(false);
				mPreviewSelected.add(selected_item);
			}
			else {
				mPreviewSelected.remove(selected_item);
				selected_item.setOriginal(true);
				mPreviewSelected.add(selected_item);
			}
		}
		else {
			item.setChecked(true);
			item.setOriginal(true);
			mPreviewSelected.add(item);
		}

		updateNextStepBtn();
	}
	
	/**
	 * Returns the original flag of the matching entry, or false when the current item is not
	 * selected.
	 */
	private boolean isOriginalSelected(int positon) {
		
		boolean res = false;
		MediaModel item = photos.get(current);

		String url = null;
		if(item.getmType() == 10000){
			url = item.getmPhoto().getOriginalPath();
		}else if(item.getmType() == 10001){
			url = item.getmVideo().getOriginalPath();
		}else if(item.getmType() == 10003){
			url = item.getmAudio().getOriginalPath();
		}else if(item.getmType() == 10002){

		}

		for(MediaModel sel : mPreviewSelected) {
			String sel_url = null; 
			
			if(sel.getmType() == 10000){
				sel_url = sel.getmPhoto().getOriginalPath();
			}else if(sel.getmType() == 10001){
				sel_url = sel.getmVideo().getOriginalPath();
			}else if(sel.getmType() == 10003){
				sel_url = sel.getmAudio().getOriginalPath();
			}else if(sel.getmType() == 10002){

			}
			if(sel_url.equals(url)){
				res = sel.isOriginal();
				break;
			}
		}
		
		return res;
	}
	
	/**
	 * 更新百分比的数值
	 */
	protected void updatePercent() {
		// The counter is one-based: with current at 2 of 10 items it shows 3/10.
		tvPercent.setText(current + 1 + "/" + photos.size());

		boolean is_selected = isSelected(current);
		if(is_selected) {
			btnSelect.setImageResource(R.drawable.ic_checkbox_pressed);
		}
		else {
			btnSelect.setImageResource(R.drawable.ic_checkbox_normal);
		}

		// Only images (type 10000) show the original box and size; the other types hide both.
		if(photos.get(current).getmType() == 10000){
			btnOriginalSelect.setVisibility(View.VISIBLE);
			tvOriginalSize.setVisibility(View.VISIBLE);

			boolean is_original = isOriginalSelected(current);
			if(is_original) {
				btnOriginalSelect.setImageResource(R.drawable.ic_selectbox_pressed);
			}else {
				btnOriginalSelect.setImageResource(R.drawable.ic_selectbox_normal);
			}

			long fileSize = photos.get(current).getmPhoto().getFileSize();
			// Units are 1024-based: 800 bytes shows 原图(800B), and 5000 bytes shows 4K after
			// integer division.
			if(fileSize < 1024){

				tvOriginalSize.setText("原图("+fileSize+ "B)");
			}else if(fileSize>=1024 && fileSize < 1024*1024){
				fileSize = fileSize/1024;
				tvOriginalSize.setText("原图("+fileSize+ "K)");
			}else if(fileSize >= 1024*1024){
				double size = (double)fileSize / (1024*1024);
				// Rounding size*10 and dividing by 10 keeps one decimal: 2,621,440 bytes gives
				// 2.5M, and 1.26 becomes 13/10 = 1.3.
				size = (double)(Math.round(size * 10)) / 10;
				tvOriginalSize.setText("原图("+size+ "M)");
			}
		} else {
			btnOriginalSelect.setVisibility(View.GONE);
			tvOriginalSize.setVisibility(View.GONE);
		}

		updateNextStepBtn();

	}
	
	  /**
	   * An empty selection disables the button. Otherwise the label shows the count and the limit:
	   * 2 selected with a limit of 9 shows CHOICE_STRING(2/9).
	   */
	  private void updateNextStepBtn() {
	        if (mPreviewSelected.isEmpty()) {
	            btnOk.setEnabled(false);
	          
	            btnOk.setText(PhotoSelectorActivity.CHOICE_STRING);
	        } else {
	            btnOk.setEnabled(true);
	           
	            btnOk.setText(PhotoSelectorActivity.CHOICE_STRING + "(" + mPreviewSelected.size() + "/"
	                    + PhotoSelectorActivity.MAX_SELECT_NUM + ")");
	        }
	    }

}
