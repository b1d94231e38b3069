/*
 * Shows a four-page full-screen guide in a ViewPager. All pages are inflated once up front, and
 * the adapter adds and removes those same View instances by position. The button on the last page
 * opens the main page when the activity was started without extras; otherwise it only closes the
 * guide.
 */
package com.fenrerel.ecard.ui.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.utils.SystemUtil;
import com.fenrerel.utils.ViewUtil;

import java.util.ArrayList;

/**
 * 引导界面跳转到主页面的主体类
 */
public class WelcomeActivity extends BaseActivity {
	/**
	 * The four page views in display order; the adapter uses list positions as page positions.
	 */
	ArrayList<View> list;
	ViewPager viewPager;
	ViewGroup group;
	ViewGroup main;

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全屏
		LayoutInflater inflater = getLayoutInflater();
		list = new ArrayList<View>();
		View view1 = inflater.inflate(R.layout.welcome_1, null);
		list.add(view1);
		View view2 = inflater.inflate(R.layout.welcome_2, null);
		list.add(view2);
		View view3 = inflater.inflate(R.layout.welcome_3, null);
		list.add(view3);
		View view4 = inflater.inflate(R.layout.welcome_4, null);
		list.add(view4);
		inflater.inflate(R.layout.welcome_2, null);
		View imageView1 = view1.findViewById(R.id._image_view);
		View imageView2 = view2.findViewById(R.id._image_view);
		View imageView3 = view3.findViewById(R.id._image_view);
		View imageView4 = view4.findViewById(R.id._image_view);
		// 按 480x720 的比例根据屏幕宽度计算图片高度
		float destWidth = ViewUtil.screenWidth;
		float currentWidth = 480;
		float currentHegiht = 720;
		// Keeps the 480:720 aspect ratio for the given width. For example, a width of 1080 gives
		// 720 / 480 × 1080 = 1620, truncated to an int for the layout params.
		float destHeight = (currentHegiht / currentWidth) * destWidth;
		imageView1.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)destHeight ));
		imageView2.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)destHeight ));
		imageView3.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)destHeight ));
		imageView4.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)destHeight ));
		
		ViewGroup main = (ViewGroup) inflater.inflate(R.layout.splash_viewpage, null);
		viewPager = (ViewPager) main.findViewById(R.id.viewPager);
		// The pager layout becomes the content view, and the pages appear once the adapter is
		// attached.
		setContentView(main);
		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(new MyListener());

	}
	
	class MyAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Always 4, the number of views added to list.
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Works because instantiateItem returns the page View itself as the key object.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(list.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(list.get(position));
			// Position 3 is the last page. Its button is looked up in the container after the page
			// view has been added, so the lookup can find it.
			if(position == 3){
				 Button btn = (Button) container.findViewById(R.id.btn);
				 btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// With no extras, treated as the entry flow and moves on to the main page.
						// With extras it only finishes, returning to whatever screen opened it.
						if (getIntent().getExtras() == null) {
							SystemUtil.gotoMainPage(WelcomeActivity.this);
						}
						finish();
					}
				});
			}
			return list.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, matching the empty restoreState.
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public void finishUpdate(View container) {

		}

	}

	class MyListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {

		}
	}
}
