/*
 * Declares the app's server API as a Retrofit interface, which Http.getService turns into a proxy
 * that builds requests against the configured base URL. Each method returns an RxJava Observable,
 * so no request is sent until it is subscribed. Every path is relative except the Weibo users
 * endpoint, which is absolute and returns a raw Response. All other methods wrap their payload in
 * BaseHttpResult. GET parameters go in the query, while @FormUrlEncoded POSTs put their @Field
 * values in the body, so those values also enter the APP-SIGN hash that Http computes.
 */
package com.sina.app.comic.net.http;

import com.sina.app.comic.db.bean.UserInfo;
import com.sina.app.comic.net.WorkComentListBean;
import com.sina.app.comic.net.base.BaseHttpResult;
import com.sina.app.comic.net.base.ObjectBean;
import com.sina.app.comic.net.bean.AllChapterBean;
import com.sina.app.comic.net.bean.ChatHistoryBean;
import com.sina.app.comic.net.bean.ComicFilterBean;
import com.sina.app.comic.net.bean.ConfigBean;
import com.sina.app.comic.net.bean.DetailBean;
import com.sina.app.comic.net.bean.EditUserBean;
import com.sina.app.comic.net.bean.FeedBillListBean;
import com.sina.app.comic.net.bean.FeedListBean;
import com.sina.app.comic.net.bean.MineUserBean;
import com.sina.app.comic.net.bean.MyFriendBean;
import com.sina.app.comic.net.bean.MyHistoryListBean;
import com.sina.app.comic.net.bean.MyPlaneBean;
import com.sina.app.comic.net.bean.MyWeiBoBean;
import com.sina.app.comic.net.bean.OpusListBean;
import com.sina.app.comic.net.bean.PersonalUserBean;
import com.sina.app.comic.net.bean.ShakeBean;
import com.sina.app.comic.net.bean.SubscribeListBean;
import com.sina.app.comic.net.bean.VerityNumBean;
import com.sina.app.comic.net.bean.WeekedTopBean;
import com.sina.app.comic.net.bean.WeiboUserBean;
import com.sina.app.comic.net.bean.WorkNewsListBean;
import com.sina.app.comic.net.bean.WorkRelateBean;
import com.sina.app.comic.net.bean.info.DotBean;
import com.sina.app.comic.net.bean.info.RelatedBean;
import com.sina.app.comic.net.bean.search.SearchHomeBean;
import com.sina.app.comic.net.bean.search.SearchHotBean;
import com.sina.app.comic.net.bean.search.more.SearchUserBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.Response;

import rx.Observable;

public interface Service {
    /**
     * 配置信息
     */
    @GET("client/home/init")
    Observable<BaseHttpResult<ConfigBean>> requestConfig();

    /**
     * 获取未读消息数量
     */
    @GET("client/user/num")
    Observable<BaseHttpResult<DotBean>> requestUnRead();

    /**
     * 我的订阅列表
     */
    @GET("client/fav/fav_list")
    Observable<BaseHttpResult<SubscribeListBean>> requestFavList(
        @Query("object_type") String objectType,
        @Query("page_num") int pageNum,
        @Query("hot_status") String hotCreated,
        @Query("read_status") String readCreated,
        @Query("end_status") String type
    );

    /**
     * 搜索动漫
     */
    @GET("client/search/anime")
    Observable<BaseHttpResult<OpusListBean>> requestSearchAnimation(
        @Query("keywords") String keywords,
        @Query("vf") String type,
        @Query("page_num") int pageNum);

    /**
     * 搜索资讯
     */
    @GET("client/search/news")
    Observable<BaseHttpResult<FeedListBean>> requestSearchNews(
        @Query("keywords") String keywords,
        @Query("vf") String type,
        @Query("page_num") int pageNum);

    /**
     * 搜索轻小说
     */
    @GET("client/search/novel")
    Observable<BaseHttpResult<OpusListBean>> requestSearchNovel(
        @Query("keywords") String keywords,
        @Query("vf") String type,
        @Query("page_num") int pageNum);

    /**
     * 搜索用户
     */
    @GET("client/search/user")
    Observable<BaseHttpResult<SearchUserBean>> requestSearchUser(
        @Query("keywords") String keywords,
        @Query("vf") String type,
        @Query("page_num") int pageNum);

    /**
     * 搜索热门
     */
    @GET("client/search/hot_words")
    @Headers("Cache-Control:public,max-age=2419200")
    Observable<BaseHttpResult<SearchHotBean>> requestSearchHot();

    /**
     * 搜索全部
     */
    @GET("client/search/all")
    Observable<BaseHttpResult<SearchHomeBean>> requestSearchHome(
        @Query("keywords") String keywords,
        @Query("vf") String type);

    /**
     * 搜索漫画
     */
    @GET("client/search/comic")
    Observable<BaseHttpResult<OpusListBean>> requestSearchComic(
        @Query("keywords") String keywords,
        @Query("vf") String type,
        @Query("page_num") int pageNum);

    /**
     * 首页信息流
     */
    @GET("client/home/feed")
    @Headers("Cache-Control:public, max-age=2419200")
    Observable<BaseHttpResult<FeedListBean>> requestFeed(
        @Query("page_num") String type,
        @Query("req_time") String time,
        @Query("opt") String mca);

    /**
     * 作品相关列表
     */
    @GET("client/{mContentType}/relat_list")
    Observable<BaseHttpResult<WorkRelateBean>> requestWorkRelate(
        @Path("mContentType") String mContentType
        , @Query("object_type") String object_type
        , @Query("comic_id") String objectId
        , @Query("anime_id") String animeId
        , @Query("novel_id") String novelId);

    /**
     * 作品评论
     */
    @GET("client/comment/object_comments")
    Observable<BaseHttpResult<WorkComentListBean>> requestWorkComments(
        @Query("object_id") String objectId
        , @Query("object_type") String objectType
        , @Query("page_num") int pageNum);

    /**
     * 作品资讯
     */
    @GET("client/news/relat_news")
    Observable<BaseHttpResult<WorkNewsListBean>> requestWorkNews(
        @Query("object_id") String objectId
        , @Query("object_type") String objectType
        , @Query("page_num") int pageNum);

    /**
     * 资讯相关作品
     */
    @GET("client/news/relat_objects")
    Observable<BaseHttpResult<RelatedBean>> requestRelated(
        @Query("news_id") String newsId);

    /**
     * 用户注册
     */
    @FormUrlEncoded
    @POST("client/account/reg")
    Observable<BaseHttpResult<ObjectBean>> requestRegister(
        @Field("vfy_code") String verityNumber,
        @Field("user_tel") String userTel,
        @Field("user_pswd") String password
    );

    /**
     * 用户登录
     */
    @FormUrlEncoded
    @POST("client/account/login")
    Observable<BaseHttpResult<UserInfo>>
    requestLogin(@Field("user_tel") String user_tel,
                 @Field("user_pswd") String user_pswd);

    /**
     * 编辑用户资料
     */
    @FormUrlEncoded
    @POST("client/account/edit_user")
    Observable<BaseHttpResult<EditUserBean>> requestEditUserData(
        @Field("user_nickname") String name,
        @Field("user_gender") String sex,
        @Field("user_avatar_bin") String img,
        @Field("user_avatar_ext") String type
    );

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("client/account/edit_pswd")
    Observable<BaseHttpResult<ObjectBean>> requestChangePwd(
        @Field("vfy_code") String verityNumber,
        @Field("user_tel") String userTel,
        @Field("user_pswd") String password
    );

    /**
     * 章节列表
     */
    @GET("client/{mContentType}/chapter_list")
    Observable<BaseHttpResult<AllChapterBean>> requestAllChapter(
        @Path("mContentType") String mContentType,
        @Query("comic_id") String comic_id,
        @Query("anime_id") String anime_id,
        @Query("novel_id") String novel_id,
        @Query("source_id") String source_id
    );

    /**
     * 验证码
     */
    @GET("client/account/vfycode")
    Observable<BaseHttpResult<VerityNumBean>> requestVerityNumber(
        @Query("user_tel") String userTel,
        @Query("vfy_type") String verityType
    );

    /**
     * 获取基本信息
     */
    @GET("client/account/user")
    Observable<BaseHttpResult<MineUserBean>> requestUserInfo();

    /**
     * 获取详情
     */
    @GET("client/{mContentType}/show")
    Observable<BaseHttpResult<DetailBean>> requestDetail(
        @Path("mContentType") String mContentType,
        @Query("comic_id") String comic_id,
        @Query("anime_id") String anime_id,
        @Query("novel_id") String novel_id
    );

    /**
     * 一周必追
     */
    @GET("client/fav/week_top")
    Observable<BaseHttpResult<WeekedTopBean>> requestWorthToRecommend();

    /**
     * 退出
     */
    @GET("client/account/logout")
    Observable<BaseHttpResult<ObjectBean>> requestLogout();

    /**
     * 动漫
     */
    @Headers("Cache-Control:public,max-age=2419200")
    @GET("client/anime/lst")
    Observable<BaseHttpResult<OpusListBean>> requestAnimationList(@QueryMap Map<String, String> paramsMap);

    /**
     * 点赞接口
     */
    @FormUrlEncoded
    @POST("client/zan/add")
    Observable<BaseHttpResult<ObjectBean>> requestAddZan(
        @Field("object_id") String object_id,
        @Field("object_type") String object_type
    );

    /**
     * 点赞取消接口
     */
    @FormUrlEncoded
    @POST("client/zan/delete")
    Observable<BaseHttpResult<ObjectBean>> requestDeleteZan(
        @Field("zan_id") String zan_id
    );

    /**
     * 评论
     */
    @FormUrlEncoded
    @POST("client/comment/send")
    Observable<BaseHttpResult<ObjectBean>> requestCommentSend(
        @Field("object_type") String object_type,
        @Field("object_id") String object_id,
        @Field("content") String comment
    );

    /**
     * 关注用户
     */
    @FormUrlEncoded
    @POST("client/follow/add")
    Observable<BaseHttpResult<ObjectBean>> requestFollow(@Field("follow_uid") String follow_uid);

    /**
     * 收藏
     */
    @FormUrlEncoded
    @POST("client/fav/nologin_fav")
    Observable<BaseHttpResult<ObjectBean>> requestAddFavForUnLogin(
        @Field("object_id") String object_id,
        @Field("object_type") String object_type,
        @Field("is_hot") String is_hot
    );

    /**
     * 收藏
     */
    @FormUrlEncoded
    @POST("client/fav/login_fav")
    Observable<BaseHttpResult<ObjectBean>> requestAddFavForLogin(
        @Field("object_id") String object_id,
        @Field("object_type") String object_type,
        @Field("is_hot") String is_hot
    );

    /**
     * 取消收藏
     */
    @FormUrlEncoded
    @POST("client/fav/fav_del")
    Observable<BaseHttpResult<ObjectBean>> requestRemoveFav(@Field("fav_ids") String fav_ids);

    /**
     * 取消收藏
     */
    @FormUrlEncoded
    @POST("client/fav/nologin_fav_del")
    Observable<BaseHttpResult<ObjectBean>> requestRemoveFav(
        @Field("object_ids") String fav_ids,
        @Field("object_type") String object_type
    );

    /**
     * 筛选条件
     */
    @Headers("Cache-Control:public,max-age=2419200")
    @GET("client/home/filter")
    Observable<BaseHttpResult<ComicFilterBean>> requestFilters();

    /**
     * 漫画列表
     */
    @Headers("Cache-Control:public,max-age=2419200")
    @GET("client/comic/lst")
    Observable<BaseHttpResult<OpusListBean>> requestComicList(@QueryMap Map<String, String> paramsMap);

    /**
     * Sends mca as the only query parameter and has no Cache-Control annotation. Offline it is
     * therefore forced to the network, whereas requestFeed, which carries the 28-day header, can
     * be served from the disk cache.
     */
    @GET("client/home/bill")
    Observable<BaseHttpResult<FeedBillListBean>> requestFeedBill(@Query("mca") String mca);

    /**
     * 批量同步订阅
     */
    @FormUrlEncoded
    @POST("client/fav/fav_sync")
    Observable<BaseHttpResult<ObjectBean>> requestSyncFav(
        @Field("comic_ids") String comic_ids,
        @Field("anime_ids") String anime_ids,
        @Field("novel_ids") String novel_ids
    );

    /**
     * 我的好友
     */
    @GET("client/follow/friends")
    Observable<BaseHttpResult<MyFriendBean>> requestMyFans(@Query("page_num") String type);

    /**
     * 我的微博
     */
    @GET("client/news/my_weibo")
    Observable<BaseHttpResult<MyWeiBoBean>> requestMyWeiBo(@Query("page_num") String type);

    /**
     * 他人用户资料
     */
    @GET("client/user/ta")
    Observable<BaseHttpResult<PersonalUserBean>> requestOtherPersonalData(@Query("uid") String uid);

    /**
     * 取消关注
     */
    @FormUrlEncoded
    @POST("client/follow/del_friends")
    Observable<BaseHttpResult<ObjectBean>> requestUnFollow(@Field("follow_uid") String follow_uid);

    /**
     * 查看历史记录
     */
    @GET("client/history/lst")
    Observable<BaseHttpResult<MyHistoryListBean>> requestMyHistory(
        @Query("object_type") String objectType, @Query("page_num") int pageNum
    );

    /**
     * 同步浏览记录
     */
    @FormUrlEncoded
    @POST("client/history/read_sync")
    Observable<BaseHttpResult<ObjectBean>> requestSyncHistory(@Field("objects") String objects);

    /**
     * 获取微博用户数据
     */
    @GET("https://api.weibo.com/2/users/show.json")
    Observable<Response<WeiboUserBean>> requestWeiboUsers(
        @Query("access_token") String access_token,
        @Query("uid") String uid
    );

    /**
     * 新浪微博登录回调
     */
    @FormUrlEncoded
    @POST("client/account/sina_callback")
    Observable<BaseHttpResult<UserInfo>> requestWeiboCallBack(
        @Field("sina_uid") String sina_uid,
        @Field("sina_token") String sina_token,
        @Field("user_avatar") String user_avatar,
        @Field("user_nickname") String user_nickname,
        @Field("user_gender") String user_gender
    );

    /**
     * 摇摇摇接口
     */
    @GET("client/user/find")
    Observable<BaseHttpResult<ShakeBean>> requestShakeFriend(
        @Query("gender") String sex
    );

    /**
     * 发送聊天
     */
    @FormUrlEncoded
    @POST("client/chat/send_chat")
    Observable<BaseHttpResult<ObjectBean>> requestSendChat(
        @Field("to_uid") String to_uid,
        @Field("content") String content
    );

    /**
     * 我的聊天记录
     */
    @GET("client/chat/my_chat")
    Observable<BaseHttpResult<MyPlaneBean>> requestMyChat();

    /**
     * 聊天记录详情
     */
    @GET("client/chat/chat_msg")
    Observable<BaseHttpResult<ChatHistoryBean>> requestChatMsg(
        @Query("chat_id") String chat_id,
        @Query("page_num") String type
    );

    /**
     * 删除聊天
     */
    @FormUrlEncoded
    @POST("client/chat/del_chat")
    Observable<BaseHttpResult<ObjectBean>> requestDelChat(@Field("chat_id") String chat_id);

    /**
     * 通用 GET 请求
     */
    @GET("{url}")
    Observable<BaseHttpResult<JSONObject>> requestGet(
        @Path("url") String url,
        @QueryMap HashMap<String, ?> bodyMap
    );

    /**
     * 通用 POST 请求
     */
    @FormUrlEncoded
    @POST("{url}")
    Observable<BaseHttpResult<JSONObject>> requestPost(
        @Path("url") String url,
        @FieldMap HashMap<String, ?> fields
    );

    /**
     * 轻小说列表
     */
    @Headers("Cache-Control:public,max-age=2419200")
    @GET("client/novel/lst")
    Observable<BaseHttpResult<OpusListBean>> requestNovelList(@QueryMap Map<String, String> paramsMap);
}
