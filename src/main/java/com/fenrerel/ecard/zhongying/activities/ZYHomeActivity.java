/*
 * Drives the movie home screen: a two-image banner, buttons into the coupon, member, student and
 * store screens, and a three-tab pane of store pictures. The scroll view runs ZYModel's today-info
 * task. Its result arrives through m_info_today, and only then is the tab listener registered and
 * tab 0 selected, so the pane cannot call onTabPaneViewSwitch before movieInfoToday is set. Each
 * tab switch updates the store label, shows one of three indicator images, loads that tab's
 * picture and resizes the pager to the picture's shape. onDestroy clears the view fields, which
 * the image callbacks check before touching views.
 */
package com.fenrerel.ecard.zhongying.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrerel.activities.BaseActivity;
import com.fenrerel.auto.EventHandler;
import com.fenrerel.auto.NotificationMethod;
import com.fenrerel.auto.Observer;
import com.fenrerel.dyecard.R;
import com.fenrerel.ecard.models.ECardJsonManager;
import com.fenrerel.ecard.selling.activities.SMainActivity;
import com.fenrerel.ecard.zhongying.models.ZYModel;
import com.fenrerel.ecard.zhongying.models.vos.MovieInfoToday;
import com.fenrerel.interfaces.IListDataProviderListener;
import com.fenrerel.interfaces.ImageRequestLisener;
import com.fenrerel.mvc.ModelHelper;
import com.fenrerel.utils.ActivityUtil;
import com.fenrerel.utils.ViewUtil;
import com.fenrerel.widget.AdvView;
import com.fenrerel.widget.LoadingImageView;
import com.fenrerel.widget.StateScrollView;
import com.fenrerel.widget.TabPaneView;

import java.util.ArrayList;
import java.util.List;

@EventHandler
@Observer
public class ZYHomeActivity extends BaseActivity implements  TabPaneView.OnTabPaneViewSwitchListener, IListDataProviderListener<Integer>{

	/**
	 * Null until the m_info_today notification; the tab switch reads img1, img2 and img3 from it.
	 */
	private MovieInfoToday movieInfoToday;
	private TextView addr;
	private StateScrollView<MovieInfoToday> scrollView;
	private TabPaneView tabPaneView;
	private AdvView<Integer> advView;
	private ViewPager viewPager;

	@Override
	protected void onDestroy() {
		// Clearing viewPager here is what makes pending image callbacks return early instead of
		// resizing a destroyed pager.
		this.scrollView = null;
		this.tabPaneView = null;
		this.viewPager = null;
		this.advView.destroy();
		this.advView = null;
		this.addr = null;
		super.onDestroy();
	}

	@Override
	protected void onSetContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_zy_home);
		setTitle("电影");
		this.advView = (AdvView<Integer>) findViewById(R.id.adv_view);
		advView.setListDataProviderListener(this);
		this.imageView0 = (ImageView) findViewById(R.id.id_1);
		this.imageView1 = (ImageView) findViewById(R.id.id_2);
		this.imageView2 = (ImageView) findViewById(R.id.id_3);
		// Only the first indicator starts visible, matching tab 0, which onGetDetial selects.
		this.imageView1.setVisibility(View.INVISIBLE);
		this.imageView2.setVisibility(View.INVISIBLE);
		this.scrollView = (StateScrollView<MovieInfoToday>) findViewById(R.id._scroll_view);
		scrollView.setTask(ModelHelper.getModel(ZYModel.class).getInfoToday());
		this.tabPaneView = (TabPaneView) findViewById(com.fenrerel.widget.R.id._tab_pane_view);
		this.viewPager = tabPaneView.getViewPager();
		addr = (TextView) findViewById(R.id.id_address);
	}
	
	@Override
	protected void onResume() {
		// The banner list is rebuilt from two drawable ids and restarted on every resume,
		// including the first, after onSetContent has set advView.
		List<Integer> data = new ArrayList<Integer>();
		data.add(R.drawable.m_ic_head1);
		data.add(R.drawable.m_ic_head2);
		advView.setData(data);
		advView.start();
		super.onResume();
	}

	
	/**
	 * Bound to _id_share; requires login and opens the user's ticket list.
	 */
	@EventHandler.EventHandlerId(checkLogin=true,id=R.id._id_share)
	public void onBtnMyCoupon(){
		ActivityUtil.startActivity(this, MovieTicketListActivity.class);
	}
	
	@NotificationMethod("m_info_today")
	public void onGetDetial(MovieInfoToday result) {
		this.movieInfoToday = result;
		// Registering the listener here, and not in onSetContent, keeps tab switches from reading
		// movieInfoToday before it exists; setCurrent(0) then loads the first tab's picture.
		tabPaneView.setListener(this);
		tabPaneView.setCurrent(0);
	}

	// 0元电影票
	@EventHandler.EventHandlerId(checkLogin=true,id=R.id.btn_free_movie)
	public void onBtnFreeMoview() {
		// The annotation sets checkLogin=true for this and the 20 coupon button; the member,
		// student and address buttons have no login flag.
		ActivityUtil.startActivity(this, ZYMovieFreeActivity.class);
	}

	// 20 元电影票
	@EventHandler.EventHandlerId(checkLogin=true,id=R.id.btn_commen_movie)
	public void onBtnCommenMovie() {
		ActivityUtil.startActivity(this, ZYMovie20Activity.class);
	}

	// 会员专享
	@EventHandler.EventHandlerId(id=R.id.btn_vip)
	public void onBtnVip() {
		ActivityUtil.startActivity(this, SMainActivity.class);
	}

	// 学生专享
	@EventHandler.EventHandlerId(id=R.id.btn_student)
	public void onBtnStudent() {
		ActivityUtil.startActivity(this, ZYForStudentIntroActivity.class);
	}

	@EventHandler.EventHandlerId(id=R.id.address)
	public void onBtnAddress() {
		ActivityUtil.startActivity(this, ZYStoreListActivity.class);
	}

	
	/**
	 * Tab indicators: exactly one of the three is visible after any switch to tab 0, 1 or 2.
	 */
	private ImageView imageView0;
	private ImageView imageView1;
	private ImageView imageView2;
	@Override
	public void onTabPaneViewSwitch(final View view, int index, boolean firstSwitch) {
		// The tab index picks the store label, the visible indicator and the picture: tab 0 loads
		// img2, tab 1 loads img1 and tab 2 loads img3. Any other index changes nothing.
		switch (index) {
		case 0:
			addr.setText("蔡塘店");
			imageView0.setVisibility(View.VISIBLE);
			imageView1.setVisibility(View.INVISIBLE);
			imageView2.setVisibility(View.INVISIBLE);
			
			// The tab page view must be an ImageView, or this cast throws; it is captured as final
			// so the callback can set its bitmap.
			final ImageView  view1 = (ImageView) view;
			
			// Request and image errors are ignored, so a failed load leaves the page image and the
			// pager size unchanged.
			ECardJsonManager.getInstance().loadImage(movieInfoToday.img2, new ImageRequestLisener() {
				@Override
				public void onRequestError(String errMsg, boolean networkError) {
					
				}
				
				@Override
				public void onImageSuccess(String url, Bitmap bitmap) {
					// The screen may have been destroyed while the image loaded.
					if (viewPager == null) {
						return;
					}
					view1.setImageBitmap(bitmap);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
					// Scales the height so the picture fills the screen width at its own aspect
					// ratio: with screenWidth 1080 and a 540x300 bitmap, 1080/540 = 2.0, and times
					// 300 that gives 600. The float cast keeps the ratio from being cut by integer
					// division.
					params.height = (int) ((float)(ViewUtil.screenWidth)/bitmap.getWidth()*bitmap.getHeight()); 
					params.width = ViewUtil.screenWidth;
					// The page-change listener is cleared while the new size is applied and then
					// set back to the tab pane's adapter, so no page callback from the resize
					// reaches the adapter.
					viewPager.setOnPageChangeListener(null);
					viewPager.setLayoutParams(params);
					viewPager.setOnPageChangeListener(tabPaneView.getAdapter());
				}
				
				@Override
				public void onImageProgress(String url, int total, int progress) {
				}
				
				@Override
				public void onImageError(String url, boolean networkError) {
					
				}
			});
			break;
		case 1:
			addr.setText("加州店");
			imageView0.setVisibility(View.INVISIBLE);
			imageView1.setVisibility(View.VISIBLE);
			imageView2.setVisibility(View.INVISIBLE);
			final ImageView  view2 = (ImageView) view;
			ECardJsonManager.getInstance().loadImage(movieInfoToday.img1, new ImageRequestLisener() {
				@Override
				public void onRequestError(String errMsg, boolean networkError) {
					
				}
				
				@Override
				public void onImageSuccess(String url, Bitmap bitmap) {
					// Same guard and resize as tab 0, applied to this tab's page view.
					if (viewPager == null) {
						return;
					}
					view2.setImageBitmap(bitmap);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
					params.height = (int) ((float)(ViewUtil.screenWidth)/bitmap.getWidth()*bitmap.getHeight()); 
					params.width = ViewUtil.screenWidth;
					viewPager.setOnPageChangeListener(null);
					viewPager.setLayoutParams(params);
					viewPager.setOnPageChangeListener(tabPaneView.getAdapter());
				}
				
				@Override
				public void onImageProgress(String url, int total, int progress) {
				}
				
				@Override
				public void onImageError(String url, boolean networkError) {
				}
			});
			break;
		case 2:
			addr.setText("同安店");
			imageView0.setVisibility(View.INVISIBLE);
			imageView1.setVisibility(View.INVISIBLE);
			imageView2.setVisibility(View.VISIBLE);
			final ImageView  view3 = (ImageView) view;
			ECardJsonManager.getInstance().loadImage(movieInfoToday.img3, new ImageRequestLisener() {
				@Override
				public void onRequestError(String errMsg, boolean networkError) {
					
				}
				
				@Override
				public void onImageSuccess(String url, Bitmap bitmap) {
					if (viewPager == null) {
						return;
					}
					view3.setImageBitmap(bitmap);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
					params.height = (int) ((float)(ViewUtil.screenWidth)/bitmap.getWidth()*bitmap.getHeight()); 
					params.width = ViewUtil.screenWidth;
					viewPager.setOnPageChangeListener(null);
					viewPager.setLayoutParams(params);
					viewPager.setOnPageChangeListener(tabPaneView.getAdapter());
				}
				
				@Override
				public void onImageProgress(String url, int total, int progress) {
				}
				
				@Override
				public void onImageError(String url, boolean networkError) {
				}
			});
			break;
		}
	}

	@Override
	public void onInitializeView(View view, Integer data, int position) {
		// Banner page filler: each page view is a LoadingImageView, and each item is a drawable id
		// from onResume.
		LoadingImageView iview = (LoadingImageView) view;
		iview.setImage(data);
	}

}
