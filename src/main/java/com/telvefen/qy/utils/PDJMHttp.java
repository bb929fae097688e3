/*
 * Builds request URLs for the app's backend as plain strings; nothing here opens a connection. A
 * static initializer picks a server root from the is_debug preference and lets a saved base_api
 * preference override it. It then derives three fixed prefixes, for the main, shop and statistics
 * services, and each builder extends one of them with an endpoint path and a hand-assembled query.
 * Most builders pass their result through LogI, which echoes it to logcat only in debug mode and
 * returns it unchanged; builders that embed a password return without logging. The prefixes are
 * fixed at class load, so preference changes reach them only after the process restarts.
 */
package com.telvefen.qy.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.telvefen.qy.whs.MyApplication;

public class PDJMHttp {
    /**
     * Default media root used by toUrl when no media_url preference is saved. Neither DE_BUG nor
     * base_api affects it.
     */
    private static String qiniuUrl = "http://dev.static.appmaker.example/";
    /**
     * Server root chosen in the static block. It is assigned twice there, first by the DE_BUG
     * branch and then from the base_api preference, and is read only to build the three prefixes
     * below.
     */
    private static String BASE_API;
    /**
     * Root for share pages, set only by the DE_BUG branch. The base_api override does not touch
     * it, so fx can point at a different server than the API builders.
     */
    private static String shareUrl;
    /**
     * These final prefixes are derived once from BASE_API: ipUrl for the main service, ipShopUrl
     * for the shop service and ipStatisticsUrl for statistics. Every builder starts from one of
     * them, so picking the wrong field sends the same endpoint name to a different service.
     */
    private static final String ipUrl;
    private static final String ipShopUrl;
    private static final String ipStatisticsUrl;


    /**
     * Read from the data preferences during class initialization and defaults to false. Its
     * position above the static block matters: static initializers run in source order, so if it
     * moved below, it would still be false while the block chooses the server. It is public and
     * non-final, but changing it later only switches LogI output; the prefixes keep the server
     * picked at load. This read calls getSharedPreferences on MyApplication.getInstance(), so if
     * that returned null on first use of this class, initialization would fail.
     */
    public static boolean DE_BUG = MyApplication.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE).getBoolean("is_debug", false);

    static {
        // 测试服 / 正式服
        if (DE_BUG) {
            BASE_API = "http://203.0.113.10:8086/";
            shareUrl = "http://dev.h5.appmaker.example/";
        }else{
            BASE_API = "http://203.0.113.20:8086/";
            shareUrl = "http://h5.appmaker.example/";
        }
        // A saved base_api string replaces whichever root the DE_BUG branch picked; with nothing
        // saved, the branch's choice stays. The value is used verbatim and paths are appended
        // directly, so it must carry its own trailing slash.
        BASE_API = MyApplication.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE).getString("base_api", BASE_API);

        // Computed here and never again. A root of X/ gives ipUrl X/QianYi/, ipShopUrl
        // X/QianYi_Shop/ and ipStatisticsUrl X/QianYi_Statistics/.
        ipUrl = BASE_API + "QianYi/";
        ipShopUrl = BASE_API + "QianYi_Shop/";
        ipStatisticsUrl = BASE_API + "QianYi_Statistics/";
    }

    /**
     * Returns the share root fixed at class load; fx builds its links on it.
     */
    public static String getShareUrl() {
        return shareUrl;
    }

    /**
     * Prefixes a relative media path with the media_url preference, which is reread on every call
     * and falls back to qiniuUrl. Unlike base_api, a newly saved media_url applies on the next
     * call. No separator is inserted, so toUrl("a.jpg") with nothing saved yields qiniuUrl
     * directly followed by a.jpg. Nothing is logged here.
     */
    public static String toUrl(String url) {
        return MyApplication.getInstance().getSharedPreferences("data", Context.MODE_PRIVATE).getString("media_url", qiniuUrl) + url;
    }

    /**
     * 获取验证码
     */
    public static String getVerificationCode(String phone) {
        // phone is appended exactly as given. Every string parameter in this class except
        // passwords is concatenated without percent-encoding, so callers supply values already fit
        // for a query string.
        String url = ipUrl + "getVerificationCode?phone=" + phone;
        return LogI(url);

    }

    //校验验证码
    public static String checkSmsCode(String phone, String smsCode) {
        String url = ipUrl + "checkSmsCode?phone=" + phone + "&smsCode=" + smsCode;
        return LogI(url);

    }


    //注册手机验证唯一性
    public static String validation(String loginPhone) {
        String url = ipUrl + "validation?loginPhone=" + loginPhone;
        return LogI(url);
    }

    /**
     * 获取七牛云图片上传token
     */
    public static String getIconToken() {
        // A bare path with no query; anything the endpoint needs beyond the path comes from the
        // caller.
        String url = ipUrl + "getIconToken";
        return LogI(url);
    }

    /**
     * 登录
     *
     * @param loginPhone
     * @param loginPwd
     * @return
     */
    public static String getLoginPassWord(String loginPhone, String loginPwd) {
        // Only loginPwd goes through Uri.encode, which percent-encodes everything outside letters,
        // digits and _-!.~'()*. A password a&b therefore becomes a%26b and cannot split the query;
        // loginPhone is appended raw. The URL skips LogI, so it is never logged, even with DE_BUG
        // on.
        String url = ipUrl + "login?loginPhone=" + loginPhone + "&loginPwd=" + Uri.encode(loginPwd);
        // 含密码，不写入日志
        return url;
    }

    /**
     * 发布视频
     */
    public static String insertVideoProduction() {
        String url = ipUrl + "insertVideoProduction";
        return LogI(url);
    }

    /**
     * 赞每个视频
     */
    public static String addLike() {
        // Paired with delLike below; both are bare paths on ipUrl with no query.
        String url = ipUrl + "addLike";
        return LogI(url);
    }

    /**
     * 取消赞每个视频
     */
    public static String delLike() {
        String url = ipUrl + "delLike";
        return LogI(url);
    }

    /**
     * 对评论的回复点赞
     * @return
     */
    public static String addlikeReply(){
        String url = ipUrl + "addlikeReply";
        return LogI(url);
    }
    /**
     * 对评论的回复取消点赞
     * @return
     */
    public static String dellikeReply(){
        String url = ipUrl + "dellikeReply";
        return LogI(url);
    }

    /**
     * 根据视频id获取评论
     *
     * @param videoId
     * @param fromUid
     * @return
     */
    public static String getCommentsContentWithReply(int videoId, int fromUid) {
        // Ints are written in decimal by string concatenation. For example, videoId 42 and fromUid
        // 7 give getCommentsContentWithReply?videoId=42&fromUid=7, and a negative value keeps its
        // minus sign.
        String url = ipUrl + "getCommentsContentWithReply?videoId=" + videoId + "&fromUid=" + fromUid;
        return LogI(url);
    }


    /**
     * 签到
     *
     * @param userId
     * @param integralNumber
     * @param integralType
     * @return
     */
    public static String signin(int userId, int integralNumber, int integralType) {
        // Keys follow the parameter order. signin(7, 5, 1) yields ipUrl +
        // signin?userId=7&integralNumber=5&integralType=1.
        String url = ipUrl + "signin?userId=" + userId + "&integralNumber=" + integralNumber + "&integralType=" + integralType;
        return LogI(url);
    }

    /**
     * 更新每个视频的分享数量
     *
     * @param id
     * @param userId
     * @return
     */
    public static String updateshareNum(int id, int userId) {
        String url = ipUrl + "updateshareNum?id=" + id + "&userId=" + userId;
        return LogI(url);
    }


    /**
     * 关注列表
     *
     * @param followId
     * @param page
     * @param together
     * @return
     */
    public static String showAttention(int followId, int page, int together) {
        String url = ipUrl + "showAttention?followId=" + followId + "&page=" + page + "&together=" + together;
        return LogI(url);
    }

    /**
     * 获取粉丝
     *
     * @param userId
     * @param page
     * @return
     */
    public static String getFollowers(int userId, int page) {
        String url = ipUrl + "getFollowers?userId=" + userId + "&page=" + page;
        return LogI(url);
    }


    /**
     * 添加视频的评论
     *
     * @return
     */
    public static String insertComments() {
        String url = ipUrl + "insertComments";
        return LogI(url);
    }


    /**
     * 关注
     *
     * @param followId
     * @param userIdArrary
     * @return
     */

    public static String getAttention(int followId, int userIdArrary) {
        // userIdArrary takes one int here. getAttention and offAttention build the same two-key
        // query on different paths.
        String url = ipUrl + "getAttention?followId=" + followId + "&userIdArrary=" + userIdArrary;
        return LogI(url);
    }

    /**
     * 取消关注
     *
     * @param followId
     * @param userIdArrary
     * @return
     */
    public static String offAttention(int followId, int userIdArrary) {
        String url = ipUrl + "offAttention?followId=" + followId + "&userIdArrary=" + userIdArrary;
        return LogI(url);
    }


    /**
     * 查询个人信息
     */

    public static String findPersonalnfoWithId(int loginUserId, int userId) {
        // Overloaded with the one-argument form below. Both target findPersonalnfoWithId; this
        // form sends loginUserId ahead of userId.
        String url = ipUrl + "findPersonalnfoWithId?loginUserId=" + loginUserId + "&userId=" + userId;
        return LogI(url);
    }



    /**
     * 查询个人信息
     *
     * @param userId
     * @return
     */
    public static String findPersonalnfoWithId(int userId) {
        String url = ipUrl + "findPersonalnfoWithId?&userId=" + userId;
        return LogI(url);
    }

    /**
     * 获取消息点赞表
     */
    public static String selectLikes(int fromuid, int page) {
        String url = ipUrl + "selectLikes?fromuid=" + fromuid + "&page=" + page;
        return LogI(url);
    }

    /**
     * 根据id查询景点信息
     */
    public static String selectScenic(int id, int userId) {
        String url = ipUrl + "selectScenic?id=" + id + "&userId=" + userId;
        return LogI(url);
    }


    /**
     * 景点下的视频
     *
     * @param page
     * @param userId
     * @param scenicId
     * @return
     */
    public static String selectScenicSpotWithCommentsAndLike(int page, int userId, int scenicId) {
        String url = ipUrl + "selectScenicSpotWithCommentsAndLike?page=" + page + "&userId=" + userId + "&scenicId=" + scenicId;
        return LogI(url);
    }


    /**
     * 查询最热景点
     */
    public static String selectScenicSpot(int page, int id) {
        // The method name and the path differ: the request goes to selectScenicSpotArray.
        String url = ipUrl + "selectScenicSpotArray?page=" + page + "&id=" + id;
        return LogI(url);
    }


    /**
     * 景点下的视频
     */
    public static String selectScenicVideo(int page, int userId, int scenicId) {
        // Builds exactly the same URL as selectScenicSpotWithCommentsAndLike above, parameter for
        // parameter.
        String url = ipUrl + "selectScenicSpotWithCommentsAndLike?page=" + page + "&userId=" + userId + "&scenicId=" + scenicId;
        return LogI(url);
    }


    /**
     * 轮播图
     */
    public static String selectShufflingFigure(int page, int pageSize, int type) {
        // A shop endpoint, so it is built on ipShopUrl rather than ipUrl.
        String url = ipShopUrl + "selectShufflingFigure?page=" + page + "&pageSize=" + pageSize + "&type=" + type;
        return LogI(url);
    }

    /**
     * 添加评论的回复
     */
    public static String insertReply(int comentsid, int touid, String content, int fromuid, int likecounts, int type, String friendIds) {
        // The query follows the parameter order: comentsid, touid, content, fromuid, likecounts,
        // type, friendIds. content and friendIds are the only strings and are appended raw.
        String url = ipUrl + "insertReply?comentsid=" + comentsid + "&touid=" + touid + "&content=" + content + "&fromuid=" + fromuid + "&likecounts=" + likecounts + "&type=" + type + "&friendIds=" + friendIds;
        return LogI(url);
    }


    /**
     * Same path without a query. getInsertReply further down returns this path with a trailing ?
     * and without logging.
     */
    public static String insertReply() {
        String url = ipUrl + "insertReply";
        return LogI(url);
    }


    /**
     * 删除评论的回复
     */
    public static String delReply(int replyid) {
        String url = ipUrl + "delReply?replyid=" + replyid;
        return LogI(url);
    }


    /**
     * 我的心愿清单
     */
    public static String selectMyWishList(int userId, int page) {
        String url = ipShopUrl + "selectMyWishList?userId=" + userId + "&page=" + page;
        return LogI(url);
    }

    /**
     * 删除我的心愿清单
     */
    public static String deleteGoodsCollection(int userId, String goodsId) {
        // goodsId is a String here, while insertGoodsCollection below takes an int recnoId, so
        // removing and adding a wish-list entry send different keys and types.
        String url = ipShopUrl + "deleteGoodsCollection?userId=" + userId + "&goodsId=" + goodsId;
        return LogI(url);
    }

    /**
     * 添加我的心愿清单
     */
    public static String insertGoodsCollection(int userId, int recnoId) {
        String url = ipShopUrl + "insertGoodsCollection?userId=" + userId + "&recnoId=" + recnoId;
        return LogI(url);
    }

    /**
     * 分类下商品接口
     */
    public static String selectClassifyGoods(int page) {
        String url = ipShopUrl + "selectClassifyGoods?page=" + page;
        return LogI(url);
    }


    /**
     * 获取秒杀商品列表
     */
    public static String selectShopSeckillNperGoods(int userId, int page) {
        String url = ipShopUrl + "selectShopSeckillNperGoods?userId=" + userId + "&page=" + page;
        return LogI(url);
    }

    /**
     * 为你精选
     */
    public static String forYourChoice(String city, int page, String label) {
        // This builder sits among shop calls but targets ipUrl. city and label are appended raw
        // around the int page.
        String url = ipUrl + "forYourChoice?city=" + city + "&page=" + page + "&label=" + label;
        return LogI(url);
    }


    /**
     * 相似商品
     */

    public static String selectRecommendGoods(int goodsId, int page) {
        // First of three selectRecommendGoods overloads: this one sends goodsId and page, the next
        // sends no query and the third sends page alone. Java picks among them by argument count.
        String url = ipShopUrl + "selectRecommendGoods?goodsId=" + goodsId + "&page=" + page;
        return LogI(url);
    }

    public static String selectRecommendGoods() {
        String url = ipShopUrl + "selectRecommendGoods";
        return LogI(url);
    }

    //商品推荐
    public static String selectRecommendGoods(int page) {
        String url = ipShopUrl + "selectRecommendGoods?&page=" + page;
        return LogI(url);
    }

    /**
     * 热门标签
     *
     * @param page
     * @return
     */
    public static String selectHotLabels(int page) {
        String url = ipUrl + "selectHotLabels?page=" + page;
        return LogI(url);

    }

    /**
     * 我的收货地址列表
     */
    public static String selectAddressByUserId(int userId, int page) {
        String url = ipShopUrl + "selectAddressByUserId?userId=" + userId + "&page=" + page;
        return LogI(url);
    }


    /**
     * 添加收货地址
     */
    public static String addShopAddress() {
        // Adding and editing an address both use bare paths; no address field is part of the URL.
        String url = ipShopUrl + "addShopAddress";
        return LogI(url);

    }

    /**
     * 编辑收货地址
     */
    public static String updateShopAddress() {
        String url = ipShopUrl + "updateShopAddress";
        return LogI(url);

    }

    /**
     * 热门搜索
     *
     * @param type
     * @param page
     * @return
     */
    public static String selectHomeTopSearch(int type, int page) {
        String url = ipUrl + "selectHomeTopSearch?type=" + type + "&page=" + page;
        return LogI(url);
    }


    /**
     * 积分商品详情
     */
    public static String selectProductsDetails(int id, int userId) {
        String url = ipShopUrl + "selectProductsDetails?id=" + id + "&userId=" + userId;
        return LogI(url);
    }


    /**
     * 查询商品所有宝贝评价（条数，列表，按时间或热度排序）
     */
    public static String selectShopComments(int goodsId, int page, int sortType) {
        String url = ipShopUrl + "selectShopComments?goodsId=" + goodsId + "&page=" + page + "&sortType=" + sortType;
        return LogI(url);
    }


    /**
     * 查询-秒杀接期商品明细
     */
    public static String selectShopSeckillById(int id) {
        String url = ipShopUrl + "selectShopSeckillById?id=" + id;
        return LogI(url);
    }

    /**
     * 积分商品列表（带分页）
     */
    public static String selectHotExchange(int page, int type) {

        // selectGoodExchange further down carries the same description but calls a different path,
        // and only this one sends type.
        String url = ipShopUrl + "selectHotExchange?page=" + page + "&type=" + type;
        return LogI(url);
    }


    /**
     * 搜索商品
     */
    public static String selectGoodsByCondition(String goodsName, int page) {
        // Always appends choseId, beginPrice and endPrice with empty values after page, so only
        // goodsName and page carry data in this URL.
        String url = ipShopUrl + "selectGoodsByCondition?goodsName=" + goodsName + "&page=" + page + "&choseId=&beginPrice=&endPrice=";
        return LogI(url);
    }

    public static String selectGoodsByCondition() {
        String url = ipShopUrl + "selectGoodsByCondition";
        return LogI(url);
    }


    /**
     * 积分商品列表（带分页）
     */
    public static String selectGoodExchange(int page) {

        String url = ipShopUrl + "selectGoodExchange?page=" + page;
        return LogI(url);
    }

    /**
     * 我关注的、我的粉丝（收藏）
     */
    public static String selectCollect(int userId, int type) {
        String url = ipUrl + "selectCollect?userId=" + userId + "&type=" + type;
        return LogI(url);
    }


    /**
     * 文章列表
     */
    public static String selectArticle(int page) {
        String url = ipUrl + "selectArticle?page=" + page;
        return LogI(url);
    }

    public static String selectVideoProduction(int userId, int page, int watchId) {
        // The three ints appear in parameter order, with watchId last.
        String url = ipUrl + "selectVideoProduction?userId=" + userId + "&page=" + page + "&watchId=" + watchId;
        return LogI(url);
    }


    /**
     * 抽奖界面
     * @return
     */
    public static String getByLuckDraw() {
        // Shop endpoints under integral/ (this one, luckDraw, getByActiveList, integralInsert and
        // integralGoodsInsert) add that segment right after ipShopUrl.
        String url = ipShopUrl + "integral/getByLuckDraw";
        return LogI(url);
    }


    /**
     * 开始抽奖
     */
    public static String luckDraw(int integral, int useerId) {
        // The second key is sent as useerId, exactly as written in the parameter name.
        String url = ipShopUrl + "integral/luckDraw?integral=" + integral + "&useerId=" + useerId;
        return LogI(url);
    }


    /**
     *积分抽奖  学习大厅
     */

    public static String getByActiveList(int userId,int page){
        String url=ipShopUrl+"integral/getByActiveList?userId="+userId+"&page="+page;
        return LogI(url);
    }

    /**
     * 我的积分优惠券
     */
    public static String selectShopUserCoupon(int userId){
        String url=ipShopUrl+"selectShopUserCoupon?userId="+userId;
        return LogI(url);
    }

    /**
     * 消息点赞作品
     */
    public static String selectWorksLiked(int userId,int page){
        String url=ipUrl+"selectWorksLiked?userId="+userId+"&page="+page;
        return LogI(url);
    }


    /**
     * 评论作品
     */
    //查询评论(作品消息)
    public static String selectCommentsVideo(int userId,int page){
        String url=ipUrl+"selectCommentsVideo?userId="+userId+"&page="+page;
        return LogI(url);
    }



    //查询景点门票价格(calender控件)
    public static String selectScenicPriceofcalender(int ticketNumId,String beginTime,String endTime){
        // beginTime and endTime are strings appended as given, so their format is whatever the
        // caller passes.
        String url=ipUrl+"selectScenicPriceofcalender?ticketNumId="+ticketNumId+"&beginTime="+beginTime+"&endTime="+endTime;
        return LogI(url);
    }
    //查询景点门票价格(calender控件)---无参接口
    public static String selectScenicPriceofcalender(){
        String url=ipUrl+"selectScenicPriceofcalender";
        return LogI(url);
    }


    //     查询视频——关注
    public static String selectVideoByAttention(int userId,int page,int together){
        String url=ipUrl+"selectVideoByAttention?userId="+userId+"&page="+page+"&together="+together;
        return LogI(url);
    }


    /**
     * 下单-商品
     */
    public static String placeShopOrderGoods(int userId,int addressId,int goodsSpecId,int shopId,int goodsNumber,int couponsId,int goodsId,int  isInvoice,int invoiceRise,String  orderRemarks,String  shopCarId,String  paymentAmount){
        // Twelve values go into one query in parameter order. The last three, orderRemarks,
        // shopCarId and paymentAmount, are strings appended raw, so paymentAmount keeps the
        // caller's formatting: 19.90 stays 19.90.
        String url=ipShopUrl+"placeShopOrderGoods?userId="+userId+"&addressId="+addressId+"&goodsSpecId="+goodsSpecId+"&shopId="+shopId+"&goodsNumber="+goodsNumber+"&couponsId="+couponsId+"&goodsId="+goodsId+"&isInvoice="+isInvoice+"&invoiceRise="+invoiceRise+"&orderRemarks="+orderRemarks+"&shopCarId="+shopCarId+"&paymentAmount="+paymentAmount;
        return LogI(url);
    }



    /**
     * 创建单个订单
     */

    public static String insertSingleShopOrderGoods(int userId,int goodsSpecId,int shopId,int goodsId,int number){
        String url=ipShopUrl+"insertSingleShopOrderGoods?userId="+userId+"&goodsSpecId="+goodsSpecId+"&shopId="+shopId+"&goodsId="+goodsId+"&number="+number;
        return LogI(url);
    }

    //订单详情
    public static String selectOrderInfo(int id){
        String url=ipShopUrl+"selectOrderInfo?id="+id;
        return LogI(url);
    }

    /**
     * 全部订单
     */

    public static String selectShopOrder(int userId,int orderStatus,int page){
        String url=ipShopUrl+"selectShopOrder?userId="+userId+"&orderStatus="+orderStatus+"&page="+page;
        return LogI(url);
    }

    /**
     * 购物车下单
     */
    public static String selectShopOrderGoods(int userId,int shopCarId,int shopId){
        // This form takes shopCarId and shopId as ints. The String-shopCarId overload further down
        // fixes shopId at 5 instead.
        String url =ipShopUrl+"selectShopOrderGoods?userId="+userId+"&shopCarId="+shopCarId+"&shopId="+shopId;
        return LogI(url);
    }


    /**
     * 修改订单状态
     */
    public static String updateShopOrderStatus(int id,int status){
        String url =ipShopUrl+"updateShopOrderStatus?id="+id+"&status="+status;
        return LogI(url);
    }


    /**
     * 订单退款
     */
    public static String insertShopOrderRefund(int orderId,int refundToId,int refundReson,String userProofUrl,String storeProofUrl,String refundRemark){
        // The three strings, userProofUrl, storeProofUrl and refundRemark, follow the int fields
        // unencoded.
        String url =ipShopUrl+"insertShopOrderRefund?orderId="+orderId+"&refundToId="+refundToId+"&refundReson="+refundReson+"&userProofUrl="+userProofUrl+"&storeProofUrl="+storeProofUrl+"&refundRemark="+refundRemark;

        return LogI(url);
    }



    //订单退款
    public static String insertShopOrderRefund(){
        String url =ipShopUrl+"insertShopOrderRefund";
        return LogI(url);
    }


    public static String insertGoodsCarts(int creatorId,int goodsId,int goodsSpecidId,int cartNum){
        // Adds one cart line with its spec id and count. delGoodsCarts and updateGoodsCarts
        // instead take ids as a single String passed through unchanged.
        String url=ipShopUrl+"insertGoodsCarts?creatorId="+creatorId+"&goodsId="+goodsId+"&goodsSpecidId="+goodsSpecidId+"&cartNum="+cartNum;
        return  LogI(url);
    }


    public static String delGoodsCarts(String ids){
        String url=ipShopUrl+"delGoodsCarts?ids="+ids;
        return LogI(url);
    }

    public static String selectCartsByUid(int userId,int page){

        String url=ipShopUrl+"selectCartsByUid?userId="+userId+"&page="+page;
        return LogI(url);
    }

    public static String updateGoodsCarts(String ids,String goodsNums){
        String url=ipShopUrl+"updateGoodsCarts?ids="+ids+"&goodsNums="+goodsNums;
        return LogI(url);
    }

    //切换规格
    public static String updateSpecifications(int id,int goodsSpecidId){
        String url=ipShopUrl+"updateSpecifications?id="+id+"&goodsSpecidId="+goodsSpecidId;


        return LogI(url);
    }

    //用户主题皮肤切换
    public static String updateUserSkin(int id,String infoSkin){
        String url=ipUrl+"updateUserSkin?id="+id+"&infoSkin="+infoSkin;
        return LogI(url);

    }

    //    查询用户门票订单
    public static String selectScenicOrder(int orderStauts,int creatorId,int page){
        // The key is spelled orderStauts, as in the parameter; updateScenicOrder sends the same
        // key.
        String url=ipUrl+"selectScenicOrder?orderStauts="+orderStauts+"&creatorId="+creatorId+"&page="+page;
        return LogI(url);
    }

    //创建订单
    public static String createOrder(int scenicSpotId,int creatorId,double price,int ticketNum,String buyers,String buyersPhone,int orderStatus,String effectiveDate){
        // price is a double, so concatenation writes Double.toString form: 12.5 gives price=12.5,
        // and 12 gives price=12.0. effectiveDate comes before orderStatus in the URL, the reverse
        // of the parameter order. buyers, buyersPhone and effectiveDate go in raw.
        String url=ipUrl+"createOrder?scenicSpotId="+scenicSpotId+"&creatorId="+creatorId+"&price="+price+"&ticketNum="+ ticketNum+"&buyers="+buyers+"&buyersPhone="+buyersPhone+"&effectiveDate="+effectiveDate+"&orderStatus="+orderStatus;
        return LogI(url);

    }
    /**
     * Three overloads share the name createOrder across two services. This bare one and the
     * eight-argument one target ipUrl createOrder, while createOrder(int, int) further down
     * targets the shop service's pay/wechat path. The argument list alone decides which URL comes
     * back.
     */
    public static String createOrder(){
        String url=ipUrl+"createOrder";
        return LogI(url);

    }

    //    订单状态改变
    public static String updateScenicOrder(int orderId,int orderStauts){
        String url=ipUrl+"updateScenicOrder?orderId="+orderId+"&orderStauts="+orderStauts;
        return LogI(url);
    }
    //    订单状态改变
    public static String updateScenicOrder(){
        String url=ipUrl+"updateScenicOrder";
        return LogI(url);
    }


    public static String updateRefundScenicOrder(int orderId,int refund){
        String url=ipUrl+"updateRefundScenicOrder?orderId="+orderId+"&refund="+refund;
        return LogI(url);
    }

    public static String updateRefundScenicOrder(){
        String url=ipUrl+"updateRefundScenicOrder";
        return LogI(url);
    }



    //订单详情
    public static String selectScenicOrderInfo(int id){
        String url=ipUrl+"selectScenicOrderInfo?id="+id;
        return LogI(url);
    }

    //通过音乐查询视频
    public static String selectVideoByMusicId(int musicId,int page,int userId){
        String url=ipUrl+"selectVideoByMusicId?musicId="+musicId+"&page="+page+"&userId="+userId;
        return LogI(url);
    }



    //    首页搜索
    public static String selectHomeSearchBykeyword(String keyword,int type,int page,int userId,String longitude,String latitude){

        // The "" + in the middle only splits the source line. page is placed before type in the
        // URL even though type comes first in the signature. longitude and latitude are Strings,
        // so the caller controls their number format.
        String url=ipUrl+"selectHomeSearchBykeyword?keyword="+keyword+"&page="+page+"" +
                "&type="+type+"&userId="+userId+"&longitude="+longitude+"&latitude="+latitude;
        return LogI(url);
    }

    //    根据城市id查到城市下的景点或门票
    public static String selectScenicCityById(int id,int page){
        String url=ipUrl+"selectScenicCityById?id="+id+"&page="+page;
        return LogI(url);
    }

    /**
     * 查询城市下的景点或门票
     */
    public static String selectScenicSpotByExample(String locationName,int page){
        // type is always 1 here; only locationName and page vary.
        String url=ipUrl+"selectScenicSpotByExample?locationName="+locationName+"&page="+page+"&type=1";
        return LogI(url);
    }


    //      客服
    public static String kefu(int uid,String name,int group,String avatar){
        // The host is written into the string, so neither BASE_API nor DE_BUG moves this URL. name
        // and avatar are appended raw.
        String url="http://kefu.appmaker.example/index/index/mobile?uid="+uid+"&name="+name+"&group="+group+"&avatar="+avatar;
        return LogI(url);
    }


    /**
     * 用户授权第三方登录
     *
     * @param loginType
     * @param identifier
     * @return
     */
    public static String authorizationLogin(String loginType, String identifier) {
        // The authorizationLogin overloads add fields in a fixed order: loginType and identifier
        // first, then loginPhone, then nickName. The seven-argument form also adds infoIcon, sex
        // and passWord.
        String url = ipUrl + "authorizationLogin?loginType=" + loginType + "&identifier=" + identifier;
        return LogI(url);
    }

    /**
     * 用户授权第三方登录
     *
     * @param loginType
     * @param identifier
     * @param loginPhone
     * @return
     */
    public static String authorizationLogin(String loginType, String identifier, String loginPhone) {
        String url = ipUrl + "authorizationLogin?loginType=" + loginType + "&identifier=" + identifier + "&loginPhone=" + loginPhone;
        return LogI(url);
    }


    //用户授权第三方登录
    public static String authorizationLogin() {
        String url = ipUrl + "authorizationLogin";
        return LogI(url);
    }


    /**
     * 用户授权第三方登录
     *
     * @param loginType
     * @param identifier
     * @param loginPhone
     * @param nickName
     * @param infoIcon
     * @param sex
     * @param passWord
     * @return
     */
    public static String authorizationLogin(String loginType, String identifier, String loginPhone, String nickName, String infoIcon, String sex, String passWord) {
        // Only passWord goes through Uri.encode, and the result skips LogI, so the password never
        // reaches logcat. The other six fields are raw.
        String url = ipUrl + "authorizationLogin?loginType=" + loginType + "&identifier=" + identifier + "&loginPhone=" + loginPhone + "&nickName=" + nickName + "&infoIcon=" + infoIcon + "&sex=" + sex + "&passWord=" + Uri.encode(passWord);
        // 含密码，不写入日志
        return url;
    }

    //用户授权第三方登录
    public static String authorizationLogin(String loginType, String identifier, String loginPhone, String nickName) {
        String url = ipUrl + "authorizationLogin?loginType=" + loginType + "&identifier=" + identifier + "&loginPhone=" + loginPhone + "&nickName=" + nickName;

        return LogI(url);
    }


    //分享
    public static String fx(int uid, String type, int obj_id, String channel, String system,String cover) {
        // Built on shareUrl rather than BASE_API, so a base_api override does not redirect share
        // links. uid 3 and obj_id 9 give share/index?uid=3&type=...&obj_id=9 followed by channel,
        // system and cover.
        String url = getShareUrl() + "share/index?uid=" + uid + "&type=" + type + "&obj_id=" + obj_id + "&channel=" + channel + "&system=" + system+"&cover="+cover;
        return LogI(url);

    }


    /**
     * 是否绑定
     *
     * @param userId
     * @return
     */
    public static String isUserBind(int userId) {
        String url = ipUrl + "isUserBind?userId=" + userId;
        return LogI(url);

    }


    /**
     * 微信-QQ-绑定或解除绑定
     *
     * @param userId
     * @param loginType
     * @param identifier
     * @param type
     * @return
     */
    public static String bindAndUnbind(int userId, String loginType, String identifier, int type) {
        String url = ipUrl + "bindAndUnbind?userId=" + userId + "&loginType=" + loginType + "&identifier=" + identifier + "&type=" + type;
        return LogI(url);

    }


    /**
     * 支付宝支付
     *
     * @param orderId
     * @param type
     * @return
     */
    public static String goAlipay(int orderId, int type) {
        // Shop service path under ali/; updateByIdOrNo further down shares that segment.
        String url = ipShopUrl + "ali/goAlipay?orderId=" + orderId + "&type=" + type;
        return LogI(url);
    }


    /**
     * 微信支付
     *
     * @param orderId
     * @param type
     * @return
     */
    public static String createOrder(int orderId, int type) {
        // Although it shares the createOrder name with the scenic-ticket builders, this overload
        // goes to ipShopUrl pay/wechat/createOrder with orderId and type.
        String url = ipShopUrl + "pay/wechat/createOrder?orderId=" + orderId + "&type=" + type;

        return LogI(url);
    }


    public static String selectShopOrderGoods(int userId, String shopCarId) {
        // shopId is fixed at 5 in the query; only userId and the String shopCarId vary. Java picks
        // this overload over the three-int one by argument count and types.
        String url = ipShopUrl + "selectShopOrderGoods?userId=" + userId + "&shopCarId=" + shopCarId + "&shopId=5";
        return LogI(url);
    }

    /**
     * 查询签到表
     */
    public static String selectSignInfo(int userId) {
        String url = ipUrl + "selectSignInfo?userId=" + userId;
        return LogI(url);
    }

    /**
     * 查询用户积分
     *
     * @param userId
     * @return
     */
    public static String findbyIntegrals(int userId) {
        String url = ipUrl + "findbyIntegrals?userId=" + userId;
        return LogI(url);

    }

    //订单课程
    public static String selectOrderCourse(int orderId) {
        String url = ipShopUrl + "selectOrderCourse?orderId=" + orderId;
        return LogI(url);
    }


    //中奖排行榜
    public static String selectWinning(int page) {
        String url = ipShopUrl + "selectWinning?page=" + page;
        return LogI(url);
    }

    /**
     * 添加优惠卷接口
     */
    public static String insertShopUserCoupon(int userId,int couponId){
        String url=ipShopUrl+"insertShopUserCoupon?userId="+userId+"&couponId="+couponId;
        return  LogI(url);
    }


    /**
     * 评价接口
     * @param orderId
     * @param type
     * @return
     */
    public static String insertBatchShopComments(int orderId,int type){
        String url=ipShopUrl+"insertBatchShopComments?orderId="+orderId+"&type="+type;
        return LogI(url);
    }

    //评价接口
    public static String insertBatchShopComments(){
        String url=ipShopUrl+"insertBatchShopComments";
        return LogI(url);
    }




    /**
     * 获取素材
     */
    public static String getMaterial() {
        // Same material path as the seven-argument getMaterial near the end, but without a query.
        String url = ipUrl + "material";
        return LogI(url);
    }

    //获取视频录制按钮的动图
    public static String getGif() {
        // Resolved through toUrl, so it follows the media_url preference rather than BASE_API, and
        // is then logged via LogI.
        return LogI(toUrl("video_button.gif"));
    }


    //删除地址接口
    public static String delShopAddress(int id) {
        String url = ipShopUrl + "delShopAddress?id=" + id;
        return LogI(url);
    }


    //    选择背景音乐（1级）
    public static String selectAllMusicType(int page) {
        String url = ipUrl + "selectAllMusicType?page=" + page;
        return LogI(url);
    }

    //    选择背景音乐（2级）
    public static String selectMusicByType(int musicTypeId, int userId, int page) {
        String url = ipUrl + "selectMusicByType?musicTypeId=" + musicTypeId + "&userId=" + userId + "&page=" + page;
        return LogI(url);

    }


    /**
     * 加入黑名单
     * @param BlackUidList
     * @param userId
     * @return
     */
    public static String insertBlackList(int BlackUidList,int userId){
        // Both blacklist builders send the key as BlackUidList with a capital B; removeBlackList
        // maps its lowercase parameter onto that key.
        String url=ipUrl+"insertBlackList?BlackUidList="+BlackUidList+"&userId="+userId;
        return  LogI(url);
    }


    //  黑名单列表
    public static String selectBlackList(int userId,int page){
        String url=ipUrl+"selectBlackList?userId="+userId+"&page="+page;

        return LogI(url);
    }

    /**
     * 移除黑名单
     * @return
     */
    public static String removeBlackList(int blackUidList, int userId) {
        String url = ipUrl + "removeBlackList?BlackUidList=" + blackUidList + "&userId=" + userId;
        return LogI(url);
    }




    /**
     * 模糊搜索
     */
    public static String selectBySearchName(String searchName,int userId,int page){

        String url=ipUrl+"selectBySearchName?searchName="+searchName+"&userId="+userId+"&page="+page;
        return LogI(url);
    }



    //    根据视频ID删除视频
    public static String deleteVideoByKeyId(int videoId,String videoPath,String coverPath){
        // videoPath and coverPath are strings sent raw after the int videoId.
        String url=ipUrl+"deleteVideoByKeyId?videoId="+videoId+"&videoPath="+videoPath+"&coverPath="+coverPath;
        return LogI(url);
    }

    //    修改视频权限
    public static String updateVideopermissions(int userId,int permissions,int voidId){
        // The third key is voidId, spelled as the parameter.
        String url=ipUrl+"updateVideopermissions?userId="+userId+"&permissions="+permissions+"&voidId="+voidId;
        return LogI(url);
    }

    /**
     * 版本信息接口
     * @param device
     * @return
     */
    public static String selectAppVersion(int device) {
        String url = ipUrl + "selectAppVersion?device=" + device;
        return LogI(url);
    }

    public static String selectAppVersion() {
        String url = ipUrl + "selectAppVersion";
        return LogI(url);
    }

    /**
     * 活动界面接口
     * @return
     */
    public static String selectAppActivityTopic(){
        String url=ipUrl+"selectAppActivityTopic";
        return LogI(url);
    }


    /**
     * 活动界面【全部】接口
     * @return
     */
    public static String selectVideoWithLikesAndCommentsCount(){
        String url=ipUrl+"selectVideoWithLikesAndCommentsCount";
        return LogI(url);
    }

    /**
     * 活动界面接口
     * @param topic
     * @param page
     * @return
     */
    public static String selectVideoWithLikesAndCommentsCount(String topic,int page){
        // topic is appended raw; the bare overload above omits both topic and page.
        String url=ipUrl+"selectVideoWithLikesAndCommentsCount?topic="+topic+"&page="+page;
        return LogI(url);
    }

    //支付宝回调
    public static String updateByIdOrNo(){
        String url=ipShopUrl+"ali/updateByIdOrNo";
        return LogI(url);
    }


    /**
     * 注册
     */

    public static String getRegistered(String loginPhone, String loginPwd) {
        // Like the login builder, it encodes only loginPwd and returns without LogI, so this URL
        // is never logged.
        return ipUrl + "registered?loginPhone=" + loginPhone + "&loginPwd=" + Uri.encode(loginPwd);
    }

    /**
     * 资料编辑
     *
     * @return
     */
    public static String getMaterial(int loginId, String nickName, String infoSex, String infoBirth,
                                     String infoHome, String infoAutograph, String alipayAccount) {
        // Parameter names and query keys differ: nickName goes to infoNickname, infoBirth to
        // infoBirthday and infoAutograph to infoSignature, and infoLiveNumber is always sent
        // empty. All the strings are appended raw.
        String url = ipUrl + "material?loginId=" + loginId + "&infoNickname=" + nickName + "&infoSex="
                + infoSex + "&infoBirthday=" + infoBirth + "&infoHome=" + infoHome + "&infoSignature=" + infoAutograph + "&infoLiveNumber=&alipayAccount=" + alipayAccount;
        // Uses Log.d directly instead of LogI, so this URL is logged whether or not DE_BUG is set.
        Log.d("888", "url == " + url);
        return url;
    }

    /**
     * 用户协议链接
     *
     * @return
     */
    public static String getUser_agreement() {
        // A static resource under ipUrl's views/ folder. Neither this builder nor getAddress goes
        // through LogI.
        return ipUrl + "views/user_agreement.txt";
    }
    /**
     * 城市数据
     * @return
     */
    public static String getAddress(){
        return ipUrl+"views/city.json";

    }

    /**
     * 修改密码
     *
     * @param loginPhone
     * @param loginPwd
     * @return
     */
    public static String getChangePassword(String loginPhone, String loginPwd) {
        // Encodes only loginPwd with Uri.encode and skips logging, the same handling as login and
        // registration.
        return ipUrl + "ChangePassword?loginPhone=" + loginPhone + "&loginPwd=" + Uri.encode(loginPwd);
    }

    /**
     * 修改头像
     *
     * @param userId
     * @param newIconPath
     * @return
     */
    public static String getUpdateIcon(int userId, String newIconPath) {
        // userId is sent under the loginId key and newIconPath as infoIcon, raw and unlogged.
        return ipUrl + "updateIcon?loginId=" + userId + "&infoIcon=" + newIconPath;

    }

    /**
     * 展示视频
     * @param page
     * @return
     */
    public static String getSelectVideo(int userId,int page){
        // A third builder on selectVideoWithLikesAndCommentsCount, sending userId and page instead
        // of topic and page.
        String url=ipUrl+"selectVideoWithLikesAndCommentsCount?userId="+userId+"&page="+page;

        return LogI(url);
    }


    /**
     * 点赞
     */
    public static String getUpdateLikeCounts(int friendId,int userId,int videoId){
        // Parameter names map onto different keys: friendId becomes commentsId, userId becomes
        // fromUid and videoId becomes likeId. The call (4, 7, 9) gives
        // updateLikeCounts?commentsId=4&fromUid=7&likeId=9.
        String url=ipUrl+"updateLikeCounts?commentsId="+friendId+"&fromUid="+userId+"&likeId="+videoId;
        return LogI(url);
    }

    public static String getUpdateLikeCounts(){
        String url=ipUrl+"updateLikeCounts";
        return LogI(url);
    }





    public static String getDeleteComments(int id) {
        // Returned without LogI, so it is not logged even in debug mode.
        return ipUrl + "deleteComments?id=" + id;
    }


    /**
     * 添加回复
     */
    public static String getInsertReply() {
        // Ends in a bare ?, so the caller appends key=value pairs directly with no leading &. It
        // is not logged.
        String url = ipUrl + "insertReply?";
        return url;
    }

    /**
     * 查询全部音乐
     */

    public static String getSelectAllMusic(int userId,int page){
        String url = ipUrl + "selectAllMusic?userId="+userId+"&page=" + page;
        return LogI(url);

    }

    public static String getSelectAllMusic() {
        // userId is fixed at 0. The URL is logged through Log.d every time and again through LogI
        // when DE_BUG is on.
        String url = ipUrl + "selectAllMusic?userId=" + 0;
        Log.d("666", "url == " + url);
        return LogI(url);
    }

    public static String addCollection(int uid,int type,int id) {
        // Both collection builders return without LogI. Adding identifies the item by recnoId, and
        // removal uses collectionId on the delectCollectByUser path.
        return ipUrl+"insertCollect?userId="+ uid + "&type="+type+"&recnoId="+id;
    }

    public static String cancleCollection(int uid,int type,int id) {
        return ipUrl+"delectCollectByUser?userId="+ uid + "&type="+type+"&collectionId="+id;
    }


    /**
     * 查询标签
     */
    public static String selectLable(int goodsId) {
        String url = ipShopUrl + "selectLable?goodsId=" + goodsId;
        return LogI(url);
    }
    //修改积分
    public static String integralInsert() {
        String url = ipShopUrl + "integral/integralInsert";
        return LogI(url);
    }


    /**
     *  我的收益
     */
    public static String selectSumBalance(int userId,int type,int page){

        String url=ipUrl+"selectSumBalance?userId="+userId+"&type="+type+"&page="+page;
        return LogI(url);
    }


    public static String insertWithdraw(){

        String url=ipUrl+"insertWithdraw";
        return LogI(url);
    }

    public static String selectGoodsOrScenicSpot(int page) {

        // Paged form of selectGoodsOrScenicSpot; the overload below sends the same path without a
        // query.
        String url = ipShopUrl + "selectGoodsOrScenicSpot?page=" + page;
        return LogI(url);
    }

    public static String selectGoodsOrScenicSpot() {
        String url = ipShopUrl + "selectGoodsOrScenicSpot";
        return LogI(url);
    }





    /**
     * 积分商品添加
     */
    public static String integralGoodsInsert(){
        String url=ipShopUrl+"integral/integralGoodsInsert";
        return LogI(url);

    }


    //换绑手机号
    public static String changePhone(){
        String url=ipUrl+"changePhone";
        return  LogI(url);
    }

    //启动图接口
    public static String newSelectAdvByPlaceId(){
        String url=ipUrl+"newSelectAdvByPlaceId";
        return LogI(url);
    }

    //举报接口
    public static String insertVideoComplains(){
        String url=ipUrl+"insertVideoComplains";
        return LogI(url);
    }
    //查询景点下前两个门票
    public static String selectScenicSpotTicket(){
        String url=ipUrl+"selectScenicSpotTicket";
        return LogI(url);
    }



    //增加播放量
    public static String updateVideoWatchNum(int videoId){
        // The only builder on ipStatisticsUrl, with a videoStatistics/ segment after the prefix.
        String url=ipStatisticsUrl+"videoStatistics/updateVideoWatchNum?videoId="+videoId;
        return LogI(url);
    }

    /**
     * Logs at info level under the tag ==== only while DE_BUG is true, then returns its argument
     * unchanged, so wrapping a URL in it never alters the result. DE_BUG is read on every call, so
     * changing it at runtime switches logging on or off immediately.
     */
    public static String LogI(String url) {
        if (DE_BUG) Log.i("====", "url == " + url);
        return url;
    }

}
