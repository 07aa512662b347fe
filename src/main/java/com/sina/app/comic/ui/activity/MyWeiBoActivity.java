/*
 * Shows a paged weibo list with pull-to-refresh when the boolean preference "IS_WEIBO_LOGIN" is
 * true. Otherwise, and also when the device is offline or a page comes back empty, it shows a
 * four-step instruction panel. requestNews sends one page request, and its subscriber merges the
 * result into newsList according to the mode it was called with. onRefresh and onLoadMore pick
 * that mode and share the pageNum and pageTotal state with the subscriber. initRecyclerView must
 * run before any request, because it creates the adapter and registers this activity as the
 * loading listener.
 */
package com.sina.app.comic.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sina.app.comic.base.BaseActivity;
import com.sina.app.comic.control.DividerItemDecoration;
import com.sina.app.comic.net.bean.MyWeiBoBean;
import com.sina.app.comic.net.exception.ApiException;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.subscriber.NetSubscriber;
import com.sina.app.comic.net.transformer.NetTransformer;
import com.sina.app.comic.ui.adapter.WeiBoAdapter;
import com.sina.app.comic.utils.ImageLoaderUtils;
import com.sina.app.comic.utils.NetworkUtils;
import com.sina.app.comic.utils.PrefsHelper;
import com.sina.app.comic.utils.ToastUtils;
import com.sina.app.comic.widget.xRv.XRecyclerView;
import com.vdm.app.comic.R;

import java.util.ArrayList;
import java.util.List;

public class MyWeiBoActivity extends BaseActivity implements XRecyclerView.LoadingListener {

	@BindView(R.id.toolbarMenu)
	TextView mToolbarMenu;
	@BindView(R.id.toolbar)
	Toolbar mToolbar;
	@BindView(R.id.recyclerView)
	XRecyclerView mRecyclerView;
	@BindView(R.id.imgStepOne)
	ImageView imgStepOne;
	@BindView(R.id.imgStepTwo)
	ImageView imgStepTwo;
	@BindView(R.id.imgStepThree)
	ImageView imgStepThree;
	@BindView(R.id.imgStepFour)
	ImageView imgStepFour;
	@BindView(R.id.llWeiBoPrompt)
	LinearLayout llWeiBoPrompt;

	/**
	 * Drawable handed to the divider decoration built in initRecyclerView.
	 */
	private int dividerResId = R.drawable.item_divider_list;
	/**
	 * Page count from the last successful response; it starts at 1, so onLoadMore does nothing
	 * until a response arrives.
	 */
	private int pageTotal = 1;
	/**
	 * Page sent by the first-load and append requests; prependMode ignores it and asks for page 1.
	 */
	private int pageNum = 1;

	private WeiBoAdapter adapter;
	/**
	 * Items currently shown: refresh and pull-down replace it, append extends it, and onKeyDown
	 * needs it non-empty to leave the panel.
	 */
	private List<MyWeiBoBean.NewsListBean> newsList = new ArrayList<>();
	//刷新模式
	private int refreshMode = 0;
	//下拉刷新模式
	private int prependMode = 1;
	//上拉加载模式
	private int appendMode = 2;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_weibo;
	}

	@Override
	protected String getPageName() {
		return this.getClass().getSimpleName();
	}

	@Override
	public void onRetry() {
		super.onRetry();

		requestNews(this.refreshMode);
	}

	@Override
	protected void initData() {
		initWeiboList();
	}

	/**
	 * 初始化数据参数
	 */
	private void initWeiboList() {

		// An unset preference reads as false, so the panel shows and no request is made.
		if (PrefsHelper.getInstance().getBoolean("IS_WEIBO_LOGIN", false)) {
			//初始化列表有数据
			initRecyclerView();
			loadIfOnline();
		} else {
			showPrompt(true);
		}
	}

	/**
	 * 判断网络情况
	 * 初始化各项属性
	 * 请求网络
	 */
	private void loadIfOnline() {
		if (NetworkUtils.isNetworkConnected(this)) {
			// Turns the refresh indicator on before the request; the subscriber's onCompleted or
			// onError turns it off.
			this.mRecyclerView.setRefreshing(true, false);
			requestNews(this.refreshMode);
		} else {
			ToastUtils.show(this, getString(R.string.error_http_connection));
			showPrompt(true);
		}
	}

	/**
	 * 初始化RecyclerView
	 */
	private void initRecyclerView() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		this.mRecyclerView.setLayoutManager(layoutManager);
		this.mRecyclerView.setPullRefreshEnabled(true);
		// Load-more stays off until a response reports page_num below page_total.
		this.mRecyclerView.setLoadingMoreEnabled(false);

		DividerItemDecoration itemDecoration = new DividerItemDecoration(this, 1, this.dividerResId);
		// Dividers are drawn before the first item but not after the last.
		itemDecoration.setDrawFirst(true);
		itemDecoration.setDrawLast(false);
		this.mRecyclerView.addItemDecoration(itemDecoration);

		this.mRecyclerView.setLoadingListener(this);
		// The adapter is created here but attached only by setAdapterList after the first
		// refreshMode success, so earlier prepend or append results only change its data.
		this.adapter = new WeiBoAdapter(this);
	}

	/**
	 * 请求我的微博列表
	 *
	 * @param mRefreshMode
	 */
	private void requestNews(final int mRefreshMode) {
		// For example, after two load-mores pageNum is 3 and "3" is sent, while a pull-down still
		// sends "1".
		addSubscription(Http.getService().requestMyWeiBo(String.valueOf(mRefreshMode == prependMode ? 1 : this.pageNum))
						.compose(new NetTransformer())
						.subscribe(new NetSubscriber<MyWeiBoBean>(MyWeiBoActivity.this) {

							/**
							 * 请求成功回调数据分析
							 *
							 * @param bean
							 */
							@Override
							public void onNext(MyWeiBoBean bean) {

								// A page-1 response empties newsList and the adapter first, so
								// refreshed items never stack on older ones.
								if (1 == bean.getPage_num() && adapter != null) {
									if (newsList != null) {
										newsList.clear();
									}
									adapter.setData(newsList);
								}

								// An empty page, even during append, switches to the instruction
								// panel and turns load-more off.
								if (bean == null || bean.getNews_list().size() == 0) {
									mRecyclerView.setLoadingMoreEnabled(false);
									showPrompt(true);
								} else {
									//显示正常UI
									showPrompt(false);
									showContentLayout();
									//更新数据
									pageTotal = bean.getPage_total();
									// For example, page_num 2 of page_total 5 keeps load-more on,
									// and page 5 turns it off.
									if (bean.getPage_num() < bean.getPage_total()) {
										mRecyclerView.setLoadingMoreEnabled(true);
									} else {
										mRecyclerView.setLoadingMoreEnabled(false);
									}

									// The mode passed in, not the current one, picks the merge:
									// refreshMode replaces the list and attaches the adapter,
									// prependMode asks for page one, resets pageNum to 1 and makes
									// that page the new newsList, appendMode adds this page to
									// newsList and shows the whole list.
									if (mRefreshMode == refreshMode) {
										newsList = bean.getNews_list();
										setAdapterList(newsList);
									} else if (mRefreshMode == prependMode) {
										// Resetting pageNum makes the next load-more request page
										// 2.
										pageNum = 1;
										newsList = bean.getNews_list();
										updateAdapter(newsList);
									} else if (mRefreshMode == appendMode) {
										List<MyWeiBoBean.NewsListBean> tempList = bean.getNews_list();
										// newsList then holds every page fetched since the last
										// page-1 response.
										newsList.addAll(tempList);
										updateAdapter(newsList);
									}
								}
							}

							@Override
							public void onCompleted() {
								super.onCompleted();

								// Clears both the pull-down and the load-more indicators,
								// whichever mode ran.
								mRecyclerView.refreshComplete();
								mRecyclerView.loadMoreComplete();
							}

							/**
							 * 网络请求异常
							 * 进行筛选后回调
							 *
							 * @param e
							 */
							@Override
							protected void onError(ApiException e) {
								// Undoes onLoadMore's increment so the failed page is asked for
								// again; for example, a failure on page 3 leaves pageNum at 2.
								if (mRefreshMode == appendMode && pageNum > 1) {
									pageNum--;
								}

								//首次加载“加载失败”页面
								if (adapter == null || adapter.getItemCount() == 0) {
									//EmptyView 封装
									showEmptyView(e.message);
								} else {
									//Toast
									ToastUtils.show(context, e.message);
								}

								mRecyclerView.refreshComplete();
								mRecyclerView.loadMoreComplete();
							}
						}));
	}

	/**
	 * 更新列表适配器
	 */
	private void updateAdapter(List<MyWeiBoBean.NewsListBean> tempList) {
		// adapter is null when initRecyclerView never ran, so the update is skipped.
		if (adapter != null) {
			adapter.setData(tempList);
		}
	}

	/**
	 * 设置适配器列表
	 */
	private void setAdapterList(List<MyWeiBoBean.NewsListBean> newsList) {
		// The list has no adapter until this first refreshMode success.
		adapter.setData(newsList);
		this.mRecyclerView.setAdapter(adapter);
	}

	/**
	 * 显示布局
	 */
	private void showPrompt(boolean show) {
		// true hides the list and menu, shows the panel and loads the four step images; false
		// reverses this and labels the menu as the way back to the instructions.
		if (show) {
			setupToolbar(mToolbar, getResources().getString(R.string.WeiBoUseInstruction));
			hideViews(mToolbarMenu);
			showContentLayout();
			hideViews(mRecyclerView);
			showViews(llWeiBoPrompt);

			ImageLoaderUtils.loadResImage(this, R.mipmap.ic_weibo_prompt_one, this.imgStepOne);
			ImageLoaderUtils.loadResImage(this, R.mipmap.ic_weibo_prompt_two, this.imgStepTwo);
			ImageLoaderUtils.loadResImage(this, R.mipmap.ic_weibo_prompt_three, this.imgStepThree);
			ImageLoaderUtils.loadResImage(this, R.mipmap.ic_weibo_prompt_four, this.imgStepFour);
		} else {
			setupToolbar(mToolbar, getResources().getString(R.string.MyWeiBo));
			hideViews(llWeiBoPrompt);
			showViews(mToolbarMenu);
			showViews(mRecyclerView);
			mToolbarMenu.setText(getResources().getString(R.string.WeiBoUseInstruction));
			mToolbarMenu.setTextColor(getResources().getColor(R.color.white));
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		requestNews(this.prependMode);
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		// For example, with pageNum 1 and pageTotal 3 it moves to page 2 and requests it; once
		// pageNum reaches 3 it shows the no-more footer instead.
		if (this.pageNum < this.pageTotal) {
			this.mRecyclerView.setLoadingMoreEnabled(true);
			this.pageNum++;
			requestNews(this.appendMode);
		} else {
			this.mRecyclerView.setLoadingMoreEnabled(false);
			this.mRecyclerView.loadMoreComplete();
			this.mRecyclerView.setNoMore(true, false);
		}
	}

	@OnClick({R.id.toolbarMenu})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.toolbarMenu:
				// newsList is kept, so the back key can return to the list.
				showPrompt(true);
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back leaves the panel for the list only when the list is hidden and has items;
			// otherwise the default back handling runs.
			if (this.mRecyclerView.getVisibility() == View.GONE
				&& newsList != null && newsList.size() > 0) {
				showPrompt(false);
				handle = true;
			}
		}
		if (!handle) {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
