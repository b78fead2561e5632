/*
 * Hosts four tabs (visitors, winked me, faved me, my faved) in a ViewPager tied to a scrolling
 * indicator. It keeps red-dot badges on the first and third tab titles in step with new-item
 * counts. Those counts come from a POST made when the view is created and from
 * RedPointServiceEvent posts on the EventBus. Switching tabs recolours the titles, and if the new
 * tab had a badge, it refreshes that tab's list and clears the badge for golden users.
 */
package com.ralrofen.sociality.connection.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.sociality.connection.R;
import com.ralrofen.sociality.connection.adapter.ConnectionPagerAdapter;
import com.ralrofen.sociality.lib.app.BaseApplication;
import com.ralrofen.sociality.lib.app.BaseFragment;
import com.ralrofen.sociality.lib.bean.ErrorBean;
import com.ralrofen.sociality.lib.bean.RedPointBean;
import com.ralrofen.sociality.lib.event.RedPointServiceEvent;
import com.ralrofen.sociality.lib.http.CustomRequestCallBack;
import com.ralrofen.sociality.lib.http.HttpHelper;
import com.ralrofen.sociality.lib.utils.CacheUtils;
import com.ralrofen.sociality.lib.utils.EventUtils;
import com.ralrofen.sociality.lib.utils.Utils;
import com.ralrofen.sociality.lib.viewinject.annotation.BindViewById;
import com.ralrofen.sociality.lib.widget.BadgeView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Tabs: visitors, winked me, faved me, my faved.
 */
public class ConnectionFragment extends BaseFragment implements View.OnClickListener {
	@BindViewById(id = "indicator")
	private ScrollIndicatorView indicatorView;
	@BindViewById(id = "browser_viewpager")
	private ViewPager mViewPager;

	private VisitorFragment mFragmentVisitor;
	private WinkedMeFragment mFragmentWinkedMe;
	private FavedMeFragment mFragmentFavedMe;
	private MyFavedFragment mFragmentMyFaved;

	private IndicatorViewPager mIndicatorViewPager;

	/**
	 * Both lists are indexed by tab position in the order visitor, winked me, faved me, my faved.
	 * The badge code and refreshList rely on this order.
	 */
	private List<Fragment> mFragmentsList = new ArrayList<>();
	private List<TextView> mTextviewList = new ArrayList<>();
	private ConnectionPagerAdapter mViewPagerAdapter;

	/**
	 * Handle of the badge-count request. Its state gates incoming events, and it is cancelled on
	 * every outcome and on destroy.
	 */
	private HttpHandler httpHandler;

	public interface ConnectionFragmentCallback {
		void callback(int position);
	}

	private TextView visterTV;
	private TextView winkedTV;
	private TextView favedTV;
	private TextView favsTV;

	private ConnectionFragmentCallback callback;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_connection, container, false);
	}

	@Override
	protected void viewCreated(View view, Bundle savedInstanceState) {
		// showRedPoint and hideRedPoint index mTextviewList, which is filled by initData, so badge
		// updates need initData to have run first.
		EventUtils.registerEventBus(this);
		refreshRedPoint();
		initData();
	}

	private void initData() {
		mFragmentVisitor = new VisitorFragment();
		mFragmentFavedMe = new FavedMeFragment();
		mFragmentMyFaved = new MyFavedFragment();
		mFragmentWinkedMe = new WinkedMeFragment();
		mFragmentsList.add(mFragmentVisitor);
		mFragmentsList.add(mFragmentWinkedMe);
		mFragmentsList.add(mFragmentFavedMe);
		mFragmentsList.add(mFragmentMyFaved);
		// A ViewPager keeps this many pages on each side of the current one. With four pages at
		// most three apart, a limit of 4 keeps every tab fragment alive.
		mViewPager.setOffscreenPageLimit(4);
		mViewPager.setCurrentItem(0);
		mViewPagerAdapter = new ConnectionPagerAdapter(getActivity().getSupportFragmentManager(), getActivity(),
				mFragmentsList);
		indicatorView.setScrollBar(new ColorBar(getActivity(),
				getActivity().getResources().getColor(R.color.text_theme), 7));
		mIndicatorViewPager = new IndicatorViewPager(indicatorView, mViewPager);
		mIndicatorViewPager.setPageOffscreenLimit(4);
		mIndicatorViewPager.setCurrentItem(0, true);
		mIndicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
			@Override
			public void onIndicatorPageChange(int preItem, int currentItem) {
				((TextView) mIndicatorViewPager.getIndicatorView().getItemView(preItem).findViewById(R.id.textview))
						.setTextColor(getResources().getColor(R.color.text_common));
				((TextView) mIndicatorViewPager.getIndicatorView().getItemView(currentItem).findViewById(R.id.textview))
						.setTextColor(getResources().getColor(R.color.text_theme));
				// Only a tab whose badge is showing is refreshed on selection, and golden users
				// also lose the badge. refreshList reacts only to tabs 0 and 2.
				if (hadRedPoint(currentItem)) {
					if (CacheUtils.getInstance().getUserBean().isGolden()) {
						hideRedPoint(currentItem);
					}
					refreshList(currentItem);
				}
			}
		});
		mIndicatorViewPager.setAdapter(mViewPagerAdapter);
		// Title views are read after setAdapter, once the indicator has created its items.
		visterTV = (TextView) mIndicatorViewPager.getIndicatorView().getItemView(0).findViewById(R.id.textview);
		winkedTV = (TextView) mIndicatorViewPager.getIndicatorView().getItemView(1).findViewById(R.id.textview);
		favedTV = (TextView) mIndicatorViewPager.getIndicatorView().getItemView(2).findViewById(R.id.textview);
		favsTV = (TextView) mIndicatorViewPager.getIndicatorView().getItemView(3).findViewById(R.id.textview);
		mTextviewList.add(visterTV);
		mTextviewList.add(winkedTV);
		mTextviewList.add(favedTV);
		mTextviewList.add(favsTV);

		// The page-change listener recolours titles only on a change, so the first tab is
		// highlighted here.
		visterTV.setTextColor(getResources().getColor(R.color.text_theme));
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		httpHandler.cancel();
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Whenever this fragment becomes visible again, the my-faved list is refreshed, whatever
		// tab is current.
		if (mFragmentMyFaved != null && !hidden) {
			mFragmentMyFaved.refreshList();
		}
		super.onHiddenChanged(hidden);
	}


	/**
	 * Only the visitor and faved-me tabs have a refresh here. Other positions do nothing.
	 */
	private void refreshList(int position) {
		switch (position) {
		case 0:
			if (mFragmentVisitor != null) {
				mFragmentVisitor.refreshList();
			}
			break;
		case 2:
			if (mFragmentFavedMe != null) {
				mFragmentFavedMe.refreshList();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Subscribe
	public void showOrHideRedPoint(RedPointServiceEvent event) {

		// Events are dropped while the handler reports WAITING. A null handler lets them through.
		if (httpHandler == null || !httpHandler.getState().equals(HttpHandler.State.WAITING)) {
			// Only RED_POINT_RESPONSE events change badges. Tab 0 follows viewed_count and tab 2
			// follows interested_count, and a null or zero count hides the badge.
			if (RedPointServiceEvent.RED_POINT_RESPONSE == event.type) {
				if (event.redPointBean != null) {
					if (event.redPointBean.viewed_count != null && event.redPointBean.viewed_count.new_count > 0) {
						showRedPoint(0);
					} else {
						hideRedPoint(0);
					}
					if (event.redPointBean.interested_count != null && event.redPointBean.interested_count.new_count > 0) {
						showRedPoint(2);
					} else {
						hideRedPoint(2);
					}
				}
			}
		}
	}


	private void showRedPoint(int position) {
		// On the tab the user is currently viewing, the list is refreshed at once, and golden
		// users get no badge there.
		if (mFragmentsList.get(position).getUserVisibleHint()) {
			refreshList(position);
			if (CacheUtils.getInstance().getUserBean().isGolden()) {
				return;
			}
		}
		View targetView = mTextviewList.get(position);
		BadgeView badgeView = (BadgeView) targetView.getTag();
		if (badgeView == null) {
			badgeView = new BadgeView(getContext(), targetView);
			targetView.setTag(badgeView);
			badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			Paint sPaint = new Paint();

			// Badge size comes from a default Paint's text size converted by dip2px. The badge is
			// half that value on each side, with margins of half and the full value.
			int width = Utils.dip2px(getContext(), sPaint.getTextSize());
			badgeView.setWidth(width / 2);
			badgeView.setHeight(width / 2);
			badgeView.setBadgeMargin(width / 2, width);
			badgeView.setText("");
		}
		badgeView.show();
	}

	private void hideRedPoint(int position) {
		View targetView = mTextviewList.get(position);
		BadgeView badgeView = (BadgeView) targetView.getTag();
		// Does nothing when no badge was ever created or it is already hidden.
		if (badgeView != null && badgeView.isShown()) {
			badgeView.hide();
		}
	}

	/**
	 * True only when a badge exists on that title and is shown.
	 */
	private Boolean hadRedPoint(int position) {
		View targetView = mTextviewList.get(position);
		Boolean hadRedPoint = false;
		BadgeView badgeView = (BadgeView) targetView.getTag();
		if (badgeView != null && badgeView.isShown()) {
			hadRedPoint = true;
		}
		return hadRedPoint;
	}

	private void refreshRedPoint() {
		HttpHelper httpHelper = new HttpHelper();
		RequestParams params = new RequestParams();
		// Posts request code 46 with no parameters. Every outcome cancels the handler, so its
		// state stops gating events.
		httpHandler = httpHelper.post(46, params, new CustomRequestCallBack(BaseApplication.getInstance()) {
			@Override
			public void onSuccess(String result) {
				RedPointBean redPointBean = JSON.parseObject(result, RedPointBean.class);

				RedPointServiceEvent event = new RedPointServiceEvent();
				event.type = RedPointServiceEvent.RED_POINT_RESPONSE;
				event.redPointBean = redPointBean;
				// The parsed counts are passed straight to the handler as a RED_POINT_RESPONSE
				// event, without going through the EventBus.
				showOrHideRedPoint(event);


				httpHandler.cancel();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				httpHandler.cancel();
			}

			@Override
			public void onError(ErrorBean errorBean) {
				httpHandler.cancel();

			}
		});
	}
}
