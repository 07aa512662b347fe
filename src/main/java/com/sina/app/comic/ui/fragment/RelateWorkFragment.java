/*
 * Fragment that lists works related to one work, fetched from the network with the type, origin
 * type and id read from its arguments in onCreate. initData builds the adapter over relateWorks.
 * Each refresh reissues the request, refills that same list, notifies the adapter and reports the
 * count to a host that implements OnRelateCountListener. Favourite changes arrive through the
 * RxBus "favorite" tag and through FavHelperListener; each one updates a single row in place or
 * sets the list refreshing. A login event reloads the list after one second. The RxBus
 * registration and the host listener are held from onAttach until onDetach.
 */
package com.sina.app.comic.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.sina.app.comic.base.BaseRvFragment;
import com.sina.app.comic.db.bean.UserInfo;
import com.sina.app.comic.net.bean.WorkRelateBean;
import com.sina.app.comic.net.bean.work.WorkInfoBean;
import com.sina.app.comic.net.control.FavChangeEvent;
import com.sina.app.comic.net.control.FavHelperListener;
import com.sina.app.comic.net.control.WorkFavHelper;
import com.sina.app.comic.net.exception.ApiException;
import com.sina.app.comic.net.exception.ErrorType;
import com.sina.app.comic.net.http.Http;
import com.sina.app.comic.net.subscriber.NetSubscriber;
import com.sina.app.comic.net.transformer.NetTransformer;
import com.sina.app.comic.ui.factory.ItemWorkInfoFactory;
import com.sina.app.comic.utils.ToastUtils;
import com.vdm.app.comic.R;

import java.util.ArrayList;
import java.util.List;

public class RelateWorkFragment extends BaseRvFragment implements FavHelperListener {
  private OnRelateCountListener relateCountListener;
  private final Handler loginHandler = new Handler();
  private String workType, originType, workId;
  private recycler.item.adapter.ItemAdapter relateAdapter;
  /**
   * Backing list shared with relateAdapter; it is cleared and refilled in place and never
   * replaced, so the adapter keeps seeing the current data.
   */
  private List<WorkInfoBean> relateWorks = new ArrayList<>();

  /**
   * The keys "originType", "type" and "id" must match the ones read back in onCreate(Bundle).
   */
  public static RelateWorkFragment newInstance(String originType, String type, String id) {
    RelateWorkFragment relateFragment = new RelateWorkFragment();
    Bundle bundle = new Bundle();
    bundle.putString("originType", originType);
    bundle.putString("type", type);
    bundle.putString("id", id);
    relateFragment.setArguments(bundle);
    return relateFragment;
  }

  private void setupRecyclerView() {
    // workId fills the last three request parameters; the response passes through NetTransformer
    // before reaching the subscriber below.
    addSubscription(Http.getService().requestWorkRelate(originType, workType, workId, workId, workId).compose(new NetTransformer())
        .subscribe(new NetSubscriber<WorkRelateBean>(getActivity()) {
          public void onResult(WorkRelateBean ret) {
            // Passes originType concatenated with workId to the bean's remove before the list is
            // copied; for example "comic" and "42" give "comic42".
            ret.remove(originType + workId);
            mXRecyclerView.refreshComplete();
            relateWorks.clear();
            relateWorks.addAll(ret.mInfoList);
            relateAdapter.notifyDataSetChanged();
            // An empty result shows the empty-relate message in the error view instead of an empty
            // list.
            if (relateWorks.isEmpty()) {
              showErrorView(getResources().getString(R.string.detail_empty_relate));
            } else {
              showContentLayout();
            }
            // The count reported is the size of ret.mInfoList after the remove above, tagged with
            // workType.
            if (relateCountListener != null) relateCountListener.onRelateCount(workType, ret.mInfoList.size());
          }

          @Override
          protected void onError(ApiException e) {
            mXRecyclerView.refreshComplete();
            // With nothing shown yet, the error replaces the list. When rows are already present
            // they stay, and a toast appears except for UNAUTHORIZED errors, which stay silent.
            if (relateWorks.isEmpty()) showEmptyView(e.message);
            else if (e != null && e.code != ErrorType.UNAUTHORIZED) {
              ToastUtils.show(getActivity(), e.getMessage());
            }
          }

          @Override
          public void onNext(WorkRelateBean data) {
            // Each emitted bean goes straight to onResult.
            onResult(data);
          }
        }));
  }

  @Override
  protected void initData() {
    // Refreshing is switched on before the adapter exists. Load-more is off because loadMoreData
    // is empty and the request has no paging.
    mXRecyclerView.setRefreshing(true);
    mXRecyclerView.setLoadingMoreEnabled(false);
    relateAdapter = new recycler.item.adapter.ItemAdapter(relateWorks);
    // Each work row gets a fav control backed by a WorkFavHelper built with this fragment as both
    // arguments; the fragment implements FavHelperListener.
    relateAdapter.addItemFactory(new ItemWorkInfoFactory(0).setFavHelper(new WorkFavHelper(this, this)));
    mXRecyclerView.setAdapter(relateAdapter);
  }

  @Override
  protected void refreshData() {
    // Every refresh reissues the whole request rather than loading incrementally.
    setupRecyclerView();
  }

  @Override
  protected void loadMoreData() {
  }

  @Override
  protected int getLayoutId() {
    return R.layout.auto_xrecycler_view;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host is kept as count listener only if it implements the interface; otherwise counts are
    // not reported.
    if (context instanceof OnRelateCountListener) relateCountListener = (OnRelateCountListener) context;
    // Paired with the unregister in onDetach.
    RxBus.get().register(this);
  }

  @Override
  protected boolean usesTopPadding() {
    return true;
  }

  @Override
  protected String getPageName() {
    return null;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The fields stay null when the fragment was created without arguments, that is, not through
    // newInstance.
    if (getArguments() != null) {
      workType = getArguments().getString("type");
      originType = getArguments().getString("originType");
      workId = getArguments().getString("id");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Drops the host reference taken in onAttach(Context).
    relateCountListener = null;
    RxBus.get().unregister(this);
    // Cancels any delayed reload queued by onLoginState so it cannot run after detach.
    loginHandler.removeCallbacksAndMessages(null);
  }

  @Override
  public boolean onErro(FavChangeEvent event, ApiException e) {
    // Returns false for every fav error; there is no fragment-specific handling.
    return false;
  }

  @Subscribe(tags = @Tag("favorite"), thread = EventThread.MAIN_THREAD)
  public void onFavChange(FavChangeEvent event) {
    // An event is applied unless it both came from this fragment and matches its workType. For
    // example, a change made here on the same type is skipped.
    if (!event.isRequestFrom(this) || !event.mWorkTyp.equalsIgnoreCase(workType)) {
      onNext(event);
    }
  }

  @Subscribe(tags = @Tag("LOGIN"), thread = EventThread.MAIN_THREAD)
  public void onLoginState(Integer code) {
    if (UserInfo.isLogin()) {
      // On login the list is reloaded after 1000 ms through loginHandler; on logout the rows are
      // only redrawn.
      loginHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          setupRecyclerView();
        }
      }, 1000);
    } else if (relateAdapter != null) relateAdapter.notifyDataSetChanged();
  }

  @Override
  public void onNext(FavChangeEvent event) {
    // updateFavState returns the index of the changed work in relateWorks. A non-negative index is
    // mapped to its recycler position and only that row is redrawn; otherwise the whole list is
    // set refreshing.
    int pos = event.updateFavState(relateWorks);
    if (pos >= 0) {
      relateAdapter.notifyItemChanged(mXRecyclerView.convertPosition(pos));
    } else {
      mXRecyclerView.setRefreshing(true);
    }
  }

  /**
   * Implemented by the host to receive the number of related works for each work type.
   */
  public interface OnRelateCountListener {
    void onRelateCount(String target, int count);
  }
}
