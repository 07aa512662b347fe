/*
 * Builds rows for WorkInfoBean entries that show a cover, name, subscribe toggle, descriptive
 * lines, an optional type label and up to five source-site icons. displayMode chooses the text
 * layout. Mode 0 packs author, original author and subject, in that order, into three fixed lines;
 * any other mode shows subject and intro. Tapping the row logs an event and opens the detail
 * screen. The subscribe icon is wired only when a WorkFavHelper was set; it shows a heart popup
 * and asks the helper to add or remove the favourite.
 */
package com.sina.app.comic.ui.factory;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.adapter.item.BaseItem;
import base.adapter.item.ItemFactory;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.app.comic.net.bean.AuthorBean;
import com.sina.app.comic.net.bean.work.WorkInfoBean;
import com.sina.app.comic.net.bean.work.WorkSourceBean;
import com.sina.app.comic.net.control.WorkFavHelper;
import com.sina.app.comic.ui.activity.DetailActivity;
import com.sina.app.comic.utils.AppContext;
import com.sina.app.comic.utils.ImageLoaderUtils;
import com.sina.app.comic.view.TipPopup;
import com.tendcloud.tenddata.TCAgent;
import com.vdm.app.comic.R;

import java.util.ArrayList;
import java.util.List;

public class ItemWorkInfoFactory extends ItemFactory {

    /**
     * 0 selects the three-line author layout and any other value selects subject plus intro. It is
     * read in onInit when a row is built and again on every bind.
     */
    public int displayMode = 0;
    public boolean showStyleLabel = false;

    /**
     * onInit wires the subscribe click only if this is non-null when the row is built, so it must
     * be set before rows are created.
     */
    private WorkFavHelper favHelper;

    public ItemWorkInfoFactory(int displayMode) {
        this(displayMode, false);
    }

    public ItemWorkInfoFactory(int displayMode, boolean showStyleLabel) {
        this.displayMode = displayMode;
        this.showStyleLabel = showStyleLabel;
    }

    public WorkInfoItem createWorkInfoItem(ViewGroup parent) {
        return new WorkInfoItem(R.layout.item_comic_find, parent);
    }

    public ItemWorkInfoFactory setFavHelper(WorkFavHelper favHelper) {
        this.favHelper = favHelper;
        return this;
    }

    public ItemWorkInfoFactory setShowStyleLabel(boolean style) {
        this.showStyleLabel = style;
        return this;
    }

    @Override
    public boolean isForViewType(Object item) {
        return item instanceof WorkInfoBean;
    }

    @Override
    public BaseItem createItem(ViewGroup parent) {
        return createWorkInfoItem(parent);
    }

    public class WorkInfoItem extends BaseItem<WorkInfoBean> {

        @BindView(R.id.imgPoster)
        ImageView mImgPoster;
        @BindView(R.id.imgSubScriber)
        ImageView mImgSubScriber;
        @BindView(R.id.textName)
        TextView mTextName;
        @BindView(R.id.textBrief)
        TextView mTextBrief;

        @BindView(R.id.groupSource)
        ViewGroup mGroupSource;
        @BindView(R.id.textAuthor)
        TextView mAuthor;
        @BindView(R.id.textSourceAuthor)
        TextView mSourceAuthor;
        @BindView(R.id.imgStyle)
        ImageView mImgStyle;
        @BindView(R.id.textStyle)
        TextView mTextStyle;

        List<TextView> briefViews;


        public WorkInfoItem(int resId, ViewGroup parent) {
            super(resId, parent);
        }

        @Override
        protected void bindViews() {
            ButterKnife.bind(this, getItemView());
        }

        @Override
        protected void onInit(Context context) {
            // The order of this list decides where the non-empty lines go: the first goes in the
            // style view, the second in author, the third in source author.
            if (displayMode == 0) {
                briefViews = new ArrayList<>();
                briefViews.add(mTextStyle);
                briefViews.add(mAuthor);
                briefViews.add(mSourceAuthor);
            }

            getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getData() is read at click time, so the handler uses the bean the row was
                    // last bound to.
                    TCAgent.onEvent(context, AppContext.getString(R.string.find_work_details), getData().name);
                    DetailActivity.startByTypeAndId(context, getData().type, getData().id);
                }
            });


            if (favHelper != null) {
                // One popup per row, created when the row is built and reused on every tap.
                final TipPopup tipPopup = new TipPopup(context);
                mImgSubScriber.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipPopup.setBackground(context.getResources().getDrawable(R.mipmap.ic_heart_checked));
                        tipPopup.showBelow(v);
                        TCAgent.onEvent(context, AppContext.getString(R.string.find_subscription), getData().name);
                        // The icon's selected state, set from model.isFav() on each bind, picks
                        // the request. Selected asks for removal and unselected asks to add. The
                        // icon itself is not toggled here.
                        if (v.isSelected()) {
                            favHelper.requestRemoveFav(getData());
                        } else {
                            favHelper.requestAddFav(getData());
                        }
                    }
                });
            }
        }

        @Override
        protected void onBindData(int position, WorkInfoBean model) {
            ImageLoaderUtils.loadImageOrDefault(getItemView().getContext(), model.cover, R.mipmap.bg_image_default, mImgPoster);
            mTextName.setText(model.name);
            mImgSubScriber.setSelected(model.isFav());

            if (displayMode == 0) {
                mTextBrief.setVisibility(View.GONE);
                // A line stays empty when its author entry is absent, and empty lines are skipped
                // below.
                String author = "";
                AuthorBean authorBean = AuthorBean.getAuthorMap(model.mAuthorMap);
                if (authorBean != null) {
                    author = authorBean.role_name + ": " + authorBean.author_name;
                }
                String original = "";
                AuthorBean originalBean = AuthorBean.getOriginalAuthorMap(model.mAuthorMap);
                if (originalBean != null) {
                    original = originalBean.role_name + ": " + originalBean.author_name;
                }

                // index counts the lines filled so far, so present values move up. Example: with
                // no author but an original author and a subject, the original goes in mTextStyle
                // and the subject in mAuthor, and mSourceAuthor is left for the clean-up loop.
                int index = 0;
                if (!TextUtils.isEmpty(author)) { //作者
                    TextView viewAuthor = briefViews.get(index);
                    viewAuthor.setVisibility(View.VISIBLE);
                    viewAuthor.setText(author);
                    index++;
                }
                if (!TextUtils.isEmpty(original)) {
                    TextView viewOriginal = briefViews.get(index); //原漫画家
                    viewOriginal.setVisibility(View.VISIBLE);
                    viewOriginal.setText(original);
                    index++;
                }
                if (!TextUtils.isEmpty(model.subject)) {
                    TextView viewSubject = briefViews.get(index);
                    viewSubject.setVisibility(View.VISIBLE);
                    viewSubject.setText(model.subject);
                    index++;
                }
                // Unfilled slots are hidden: the last with GONE, earlier ones with INVISIBLE so
                // they keep their space. Example: with one line filled, mAuthor becomes INVISIBLE
                // and mSourceAuthor GONE.
                if (index < briefViews.size()) {
                    for (int i = index; i < briefViews.size(); i++) {
                        TextView textView = briefViews.get(i);
                        if (i == briefViews.size() - 1) {
                            textView.setVisibility(View.GONE);
                        } else {
                            textView.setVisibility(View.INVISIBLE);
                        }
                    }
                }

            } else {
                // In this mode mTextStyle keeps its earlier visibility; only its text is set, to
                // the subject.
                mAuthor.setVisibility(View.GONE);
                mSourceAuthor.setVisibility(View.GONE);
                mTextBrief.setVisibility(View.VISIBLE);
                mTextStyle.setText(model.subject);
                mTextBrief.setText(model.intro);
            }

            if (showStyleLabel) {
                mImgStyle.setVisibility(View.VISIBLE);
                // Calling equals on the literal lets a null type fall through to the hidden case,
                // as does any unknown type.
                if ("comic".equals(model.type)) {
                    mImgStyle.setBackgroundResource(R.mipmap.icon_label_comic);
                } else if ("anime".equals(model.type)) {
                    mImgStyle.setBackgroundResource(R.mipmap.icon_label_animation);
                } else if ("novel".equals(model.type)) {
                    mImgStyle.setBackgroundResource(R.mipmap.icon_label_novel);
                } else {
                    mImgStyle.setVisibility(View.GONE);
                }
            } else {
                mImgStyle.setVisibility(View.GONE);
            }


            // Source icons are rebuilt on every bind; clearing first keeps a recycled row from
            // piling up icons.
            mGroupSource.removeAllViews();
            // mSourceList must be non-null here. Only the first five sources get an icon; with
            // eight sources, maxSize is 5.
            if (!model.mSourceList.isEmpty()) {
                int maxSize = model.mSourceList.size() > 5 ? 5 : model.mSourceList.size();
                for (int i = 0; i < maxSize; i++) {
                    WorkSourceBean sourceBean = model.mSourceList.get(i);
                    // Inflated without a parent, so the icon takes the container's default layout
                    // params when it is added.
                    ImageView source = (ImageView) View.inflate(getItemView().getContext(), R.layout.item_icon_source, null);
                    ImageLoaderUtils.loadImageOrDefault(getItemView().getContext(), sourceBean.mSite.site_logo, R.mipmap.ic_site_default, source);
                    mGroupSource.addView(source);
                }
            }

        }
    }
}
