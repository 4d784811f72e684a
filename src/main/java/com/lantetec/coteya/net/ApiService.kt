/*
 * Describes the app's whole HTTP API as a Retrofit interface, with one RxJava 2 Observable per
 * request. A caller passes plain strings and ints. Retrofit encodes them as query parameters, form
 * fields or a multipart part, sends them to the base URL kept in the companion object, and emits
 * the parsed body to the subscriber. Most endpoints take a key field and wrap their payload in
 * BaseResponse of a data type. A few return OkResponse, MessageCode, UpDate or a raw String
 * instead. Paged lists take an Int page that the caller advances itself.
 */
package com.lantetec.coteya.net

import com.lantetec.coteya.data.Banner
import com.lantetec.coteya.data.BaseResponse
import com.lantetec.coteya.data.ClassifyTitleData
import com.lantetec.coteya.data.Detail
import com.lantetec.coteya.data.ExchangeLog
import com.lantetec.coteya.data.Historys
import com.lantetec.coteya.data.IntegralHome
import com.lantetec.coteya.data.ListOther
import com.lantetec.coteya.data.ListTuiJian
import com.lantetec.coteya.data.Message
import com.lantetec.coteya.data.MessageCode
import com.lantetec.coteya.data.News
import com.lantetec.coteya.data.OkResponse
import com.lantetec.coteya.data.QuanYiJiLu
import com.lantetec.coteya.data.Rank
import com.lantetec.coteya.data.Review
import com.lantetec.coteya.data.ShopDetail
import com.lantetec.coteya.data.Shopping
import com.lantetec.coteya.data.ShoppingHome
import com.lantetec.coteya.data.Sign
import com.lantetec.coteya.data.Sign_month
import com.lantetec.coteya.data.Study
import com.lantetec.coteya.data.Study_info
import com.lantetec.coteya.data.Type
import com.lantetec.coteya.data.UpDate
import com.lantetec.coteya.data.User
import com.lantetec.coteya.data.UserInfo
import com.lantetec.coteya.data.VideoList
import com.lantetec.coteya.data.WarZone
import com.lantetec.coteya.data.WarZone2
import com.lantetec.coteya.data.WarZoneHome
import com.lantetec.coteya.data.XueXi

import io.reactivex.Observable

import okhttp3.MultipartBody
import java.util.ArrayList

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface ApiService {

    //3快速登录,code(验证码)；phone（手机号码）
    @GET("home/user/Code_login")
    fun Code_login(
        @Query("code") code: String,
        @Query("phone") phone: String): Observable<BaseResponse<String>>

    //评论文章
    @POST("home/news/addReview")
    @FormUrlEncoded
    fun addReview(@Field("key") key: String,
                  @Field("article_id") article_id: String,
                  @Field("content") content: String): Observable<BaseResponse<Review>>

    //用户签到
    @POST("home/user/add_sign")
    @FormUrlEncoded
    fun add_sign(@Field("key") key: String): Observable<BaseResponse<String>>

    /**
     * Takes no parameters and leaves the payload typed as Any. The caller gets whatever the
     * converter builds for an untyped value and must inspect its shape itself.
     */
    @GET("home/index/app_open")
    fun app_open():Observable<BaseResponse<Any>>

    //banner
    @POST("home/news/banner")
    @FormUrlEncoded
    fun banner(@Field("key") key: String): Observable<BaseResponse<List<Banner>>>

    //分类接口
    @POST("home/news/category")
    fun category(): Observable<BaseResponse<MutableList<ClassifyTitleData>>>

    //商城分类分类接口
    @POST("home/goods/category")
    fun categoryShopping(): Observable<BaseResponse<ArrayList<Type>>>

    //视频分类接口
    @POST("home/video/category")
    fun categoryVideo(): Observable<BaseResponse<List<ClassifyTitleData>>>

    //文章分类列表
    @GET("/home/news/category_list")
    fun category_list(@Query("cat_id") cat_id: String): Observable<BaseResponse<ArrayList<XueXi>>>

    //中心
    @POST("home/user/center")
    @FormUrlEncoded
    fun center(@Field("key") key: String): Observable<BaseResponse<User>>

    //收藏和取消收藏
    @POST("home/news/collect")
    @FormUrlEncoded
    fun collect(@Field("key") key: String,
                @Field("article_id") article_id: String,
                @Field("status") status: String,
                @Field("type") type: Int
    ): Observable<OkResponse>

    //35.收藏列表
    @POST("home/news/collect_list")
    @FormUrlEncoded
    fun collect_list(@Field("key") key: String): Observable<BaseResponse<java.util.ArrayList<News>>>

    //删除评论
    @POST("home/news/delReview")
    @FormUrlEncoded
    fun delReview(@Field("key") key: String,
                  //评论id
                  @Field("comment_id") comment_id: String): Observable<OkResponse>

    //6删除历史记录,key(加密用户id)；itemid（书籍id）
    @POST("home/user/del_history")
    @FormUrlEncoded
    fun del_history(@Field("key") key: String,
                    @Field("itemid") itemid: String): Observable<BaseResponse<String>>

    //商品详情,key(加密用户id)；itemid（商品id）
    @POST("home/goods/detail")
    @FormUrlEncoded
    fun detail(@Field("key") key: String,
               @Field("itemid") itemid: String
    ): Observable<BaseResponse<ShopDetail>>

    //2文章详情
    @POST("home/news/detail")
    @FormUrlEncoded
    fun detail(@Field("key") key: String,
               @Field("article_id") article_id: String,
               @Field("page") page: Int,
               @Field("type") type: Int
    ): Observable<BaseResponse<Detail>>

    //版本更新接口
    @GET("home/index/edition")
    fun edition(@Query("name") name: String, @Query("banben") banben: String): Observable<UpDate>

    //56.兑换商品,key(加密用户id)；itemid（商品id）
    @POST("home/goods/exchange")
    @FormUrlEncoded
    fun exchange(@Field("key") key: String,
                 @Field("itemid") itemid: String): Observable<BaseResponse<String>>

    //7兑换记录,key(加密用户id)；page（页码）
    @POST("home/goods/exchange_log")
    @FormUrlEncoded
    fun exchange_log(@Field("key") key: String,
                     @Field("page") page: Int): Observable<BaseResponse<ArrayList<ExchangeLog>>>

    //视频点赞接口
    @POST("home/video/fabulous")
    @FormUrlEncoded
    fun fabulous(
        @Field("key") key: String,
        @Field("itemid") itemid: String,
        @Field("type") type: String
    ): Observable<BaseResponse<String>>

    //个人信息
    @POST("home/user/getinfo")
    @FormUrlEncoded
    fun getinfo(@Field("key") key: String): Observable<BaseResponse<UserInfo>>

    //商品列表
    @POST("home/goods/goods_list")
    @FormUrlEncoded
    fun goods_list(@Field("key") key: String,
                   @Field("itemid") itemid: String,
                   @Field("page") page: Int
    ): Observable<BaseResponse<java.util.ArrayList<Shopping>>>

    //4浏览记录,key(加密用户id)；
    @POST("home/user/history")
    @FormUrlEncoded
    fun history(@Field("key") key: String): Observable<BaseResponse<java.util.ArrayList<Historys>>>

    //1.首页推荐;key(加密用户id)；cat_id（为0时推荐，否则其他）
    @POST("home/news/index")
    @FormUrlEncoded
    fun index(@Field("key") key: String, @Field("cat_id") cat_id: String): Observable<BaseResponse<ListTuiJian>>

    //其他列表
    @POST("home/news/index")
    @FormUrlEncoded
    fun indexOther(@Field("key") key: String, @Field("cat_id") cat_id: String): Observable<BaseResponse<ListOther>>

    //其他列表
    @POST("home/news/index")
    @FormUrlEncoded
    fun indexOthers(@Field("key") key: String,
                    @Field("cat_id") cat_id: String,
                    @Field("keywords") keywords: String,
                    @Field("page") page: Int
    ): Observable<BaseResponse<ListOther>>

    //商城首页
    @POST("home/goods/index")
    @FormUrlEncoded
    fun indexShop(@Field("key") key: String): Observable<BaseResponse<ShoppingHome>>

    //视频列表
    @POST("home/video/index")
    @FormUrlEncoded
    fun indexVideo(@Field("key") key: String,
                   @Field("cat_id") cat_id: String,
                   @Field("page") page: Int
    ): Observable<BaseResponse<List<VideoList>>>

    //视频列表（带关键词）
    @POST("home/video/index")
    @FormUrlEncoded
    fun indexVideo(@Field("key") key: String,
                   @Field("cat_id") cat_id: String,
                   @Field("page") page: Int,
                   @Field("keywords") keywords: String
    ): Observable<BaseResponse<List<VideoList>>>

    //55.积分明细,key(加密用户id)；
    @POST("home/goods/integral")
    @FormUrlEncoded
    fun integral(
        @Field("key") key: String,
        @Field("page") page: Int
    ): Observable<BaseResponse<IntegralHome>>

    //58级别详情,key(加密用户id)；level（级别title）
    @POST("home/user/level_change")
    @FormUrlEncoded
    fun level_change(
        @Field("key") key: String,
        @Field("level") level: String
    ): Observable<BaseResponse<ArrayList<WarZone2>>>

    //3登录,phone（手机号码）,password（密码）
    @POST("home/user/login")
    @FormUrlEncoded
    fun login(@Field("phone") phone: String,
              @Field("password") password: String
    ): Observable<BaseResponse<String>>

    //57成员箱,key(加密用户id)；war_zone（战区title）；level（级别title）
    @POST("home/index/member")
    @FormUrlEncoded
    fun member(@Field("key") key: String,
               @Field("war_zone") war_zone: String,
               @Field("level") level: String
    ): Observable<BaseResponse<ArrayList<WarZone>>>

    //57成员箱,key(加密用户id)；war_zone（战区title）；level（级别title）,page（页码）
    @POST("home/index/member")
    @FormUrlEncoded
    fun member(@Field("key") key: String,
               @Field("war_zone") war_zone: String,
               @Field("level") level: String,
               @Field("page") page: Int
    ): Observable<BaseResponse<ArrayList<WarZone>>>

    //意见
    @POST("home/user/opinion")
    @FormUrlEncoded
    fun opinion(
        @Field("key") key: String,
        @Field("content") content: String
    ): Observable<BaseResponse<String>>

    //文章赞接口
    @POST("home/news/praise")
    @FormUrlEncoded
    fun praise(@Field("key") key: String,
               //文章id
               @Field("itemid") itemid: String,
               @Field("type") type: String,
               @Field("status") status: String
    ): Observable<OkResponse>

    //26升级排行榜,key(加密用户id)；type（type类型，1综合2创作3升级），不传type为学习排行版
    @POST("home/index/rank")
    @FormUrlEncoded
    fun rank(@Field("key") key: String,
             @Field("type") type: String
    ): Observable<BaseResponse<Rank>>


    /**
     * Unlike the POST endpoints, this GET sends key in the query string, and Retrofit URL-encodes
     * each value. The Int type is rendered with toString. For example, key "k", browse_id "7" and
     * type 1 produce home/user/readMsg?key=k&browse_id=7&type=1.
     */
    @GET("home/user/readMsg")
    fun readMsg(@Query("key") key: String,
                @Query("browse_id") browse_id: String,
                @Query("type") type: Int
    ): Observable<BaseResponse<String>>

    //5阅读记录,key(加密用户id)；type（记录类型，1阅读文章3开始学习文章）；title（文章标题）；model(1文章，2学习)；article_id（文章ID)
    @POST("home/index/record")
    @FormUrlEncoded
    fun record(@Field("key") key: String,
               @Field("type") type: String,
               @Field("title") title: String,
               @Field("model") model: String,
               @Field("article_id") article_id: String
    ): Observable<BaseResponse<String>>

    //2注册,phone（手机号码）password（密码） password1(重复密码)
    @POST("home/user/register")
    @FormUrlEncoded
    fun register(@Field("phone") phone: String,
                 @Field("password") password: String,
                 @Field("password1") password1: String
    ): Observable<BaseResponse<String>>

    //搜索
    @POST("home/index/search")
    fun search(): Observable<BaseResponse<java.util.ArrayList<String>>>

    //发送验证码
    @GET("home/index/sendmsg")
    fun sendmsg(
        @Query("phone") phone: String
    ): Observable<MessageCode>

    //11签到
    @POST("home/user/sign")
    @FormUrlEncoded
    fun sign(@Field("key") key: String): Observable<BaseResponse<Sign>>

    //月签到记录
    @POST("home/user/sign_month")
    @FormUrlEncoded
    fun sign_month(@Field("key") key: String): Observable<BaseResponse<ArrayList<Sign_month>>>

    //开始学习中心
    @POST("home/index/study")
    @FormUrlEncoded
    fun study(@Field("key") key: String): Observable<BaseResponse<Study>>

    //学习详情
    @POST("home/index/study_info")
    @FormUrlEncoded
    fun study_info(@Field("key") key: String,
                   @Field("itemid") itemid: String,
                   @Field("page") page: Int
    ): Observable<BaseResponse<Study_info>>

    @POST("alioss")
    @Multipart
    fun uploadFile(@Part file: MultipartBody.Part): Observable<String>


    /**
     * Needs no key, so it can run for a user who is not signed in. It sends a code field next to
     * phone, as Code_login does. It answers with the same MessageCode type as sendmsg, not the
     * BaseResponse wrapper.
     */
    @POST("home/index/upUser")
    @FormUrlEncoded
    fun upUser(
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("password") password: String
    ): Observable<MessageCode>


    /**
     * A paged GET. Both key and page travel as query parameters, and the caller supplies and
     * increments page itself, as it does for exchange_log, integral and vip_order.
     */
    @GET("home/user/userMsg")
    fun userMsg(@Query("key") key: String,
                @Query("page") page: Int
    ): Observable<BaseResponse<ArrayList<Message>>>

    //视频详情
    @GET("home/video/detail")
    fun video_detail(
        @Query("key") key: String,
        @Query("article_id") article_id: String,
        @Query("type") type: String
    ): Observable<MessageCode>

    //个人订单信息
    @GET("home/user/vip_order")
    fun vip_order(
        @Query("key") key: String,
        @Query("page") page: Int
    ): Observable<BaseResponse<ArrayList<QuanYiJiLu>>>

    //6战区地图,key(加密用户id)；
    @POST("home/user/war_zone")
    @FormUrlEncoded
    fun war_zone(
        @Field("key") key: String
    ): Observable<BaseResponse<WarZoneHome>>

    /**
     * The constant sits on the interface's companion object, so code reads it as
     * ApiService.baseUrl without needing a Retrofit-built instance.
     */
    companion object {
        const val baseUrl = "https://api.service.example/"
    }
}
