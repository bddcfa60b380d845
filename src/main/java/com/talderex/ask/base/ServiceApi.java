package com.talderex.ask.base;

import com.talderex.ask.module.Comment;
import com.talderex.ask.module.Device;
import com.talderex.ask.module.Like;
import com.talderex.ask.module.ModuleWrapper;
import com.talderex.ask.module.Notification;
import com.talderex.ask.module.Question;
import com.talderex.ask.module.SnsUser;
import com.talderex.ask.module.UserInfo;
import com.talderex.ask.module.UserRelations;
import com.talderex.ask.module.UserStatus;
import com.talderex.ask.utils.api.HttpMethod;
import com.talderex.ask.utils.api.annotation.ApiInfo;
import com.talderex.ask.utils.api.annotation.ApiParams;
import com.talderex.ask.utils.api.annotation.Header;
import com.talderex.ask.utils.api.annotation.Params;
import com.talderex.ask.utils.api.annotation.PostEntity;
import com.talderex.ask.utils.api.annotation.PostEntityType;
import com.talderex.ask.utils.api.executor.Return;
import com.google.gson.JsonObject;

import java.io.File;

import org.json.JSONObject;

public interface ServiceApi {


    /**
     * 获取 用户
     *
     * @param userId Long
     * @return ApiTask {/users/<id>}
     */
    @ApiInfo(methods = {HttpMethod.GET}, url = "users/%s")
    Return<UserInfo> getUser(@ApiParams long userId,
                             @Params(value = "login") String login);

    /**
     * 内容更新
     *
     * @param lastId Int
     * @return ApiTask {/update}
     */
    @ApiInfo(methods = {HttpMethod.GET}, url = "update/")
    Return<ModuleWrapper<Question>> update(@Params(value = "last_id") int lastId);

    /**
     * 通知列表
     *
     * @param lastId Int
     * @return ApiTask {/notifications/}
     */
    @ApiInfo(methods = {HttpMethod.GET}, url = "notifications/")
    Return<ModuleWrapper<Notification>> notifications(@Params(value = "last_id") int lastId);

    /**
     * 话题详情
     *
     * @param questionId Long
     * @return ApiTask {/questions/<id>}
     */
    @ApiInfo(methods = {HttpMethod.GET, HttpMethod.DELETE}, url = "questions/%s")
    Return<ModuleWrapper<Question>> question(@ApiParams long questionId);

    /**
     * 话题评论
     *
     * @param questionId Long
     * @return ApiTask {/questions/<id>/comments/}
     */
    @ApiInfo(methods = {HttpMethod.GET}, url = "questions/%s/comments/")
    Return<ModuleWrapper<Comment>> getComments(@ApiParams long questionId,
                                               @Params(value = "last_id") long lastId);

    /**
     * 获取 comments like list
     *
     * @param commentId Int
     * @param lastId    Int
     * @return ApiTask {/comments/<id>/likes/}
     */
    @ApiInfo(methods = {HttpMethod.GET}, url = "comments/%s/likes/")
    Return<Like> commentLikes(@ApiParams int commentId,
                              @Params(value = "last_id") int lastId);

    /**
     * 评论点赞
     *
     * @param commentId Int
     * @return ApiTask {/comments/<id>/likes/}
     */
    @ApiInfo(methods = {HttpMethod.POST, HttpMethod.DELETE}, url = "comments/%s/likes/")
    Return<Like> likeComment(@ApiParams int commentId);

    /**
     * 发表评论
     */

    @ApiInfo(methods = {HttpMethod.POST}, url = "questions/%s/comments/")
    Return<Comment> postComment(@ApiParams long questionId,
                                @Params(value = "text") String text,
                                @Params(value = "reply_id") String replyId);

    /**
     * 删除评论
     *
     * @param commentId Int
     * @return ApiTask {/comments/<id>}
     */
    @ApiInfo(methods = {HttpMethod.DELETE}, url = "comments/%s")
    Return<JsonObject> deleteComment(@ApiParams int commentId);

    /**
     * 发表话题
     *
     * @param text String
     * @param imag File
     * @return ApiTask {/questions/}
     */
    @ApiInfo(methods = {HttpMethod.POST}, url = "questions/")
    Return<Question> postQuestion(@PostEntity(name = "text", type = PostEntityType.TEXT) String text,
                                  @PostEntity(name = "image", type = PostEntityType.IMAGE) File imag
    );

    /**
     * register Device
     *
     * @param version String
     * @return ApiTask {/devices/}
     */

    @ApiInfo(methods = {HttpMethod.POST}, url = "devices/")
    Return<Device> registerDevice(@PostEntity(name = "device_id", type = PostEntityType.TEXT) String deviceId,
                                  @PostEntity(name = "version", type = PostEntityType.TEXT) String version
    );

    /**
     * Deregister Device
     */
    @ApiInfo(methods = {HttpMethod.DELETE}, url = "devices/")
    Return<JSONObject> unRegisterDevice(@Params(value = "device_id") String deviceId);


    /**
     * send contact to backend
     */
    @ApiInfo(methods = {HttpMethod.POST}, url = "contacts/")
    @Header(k = "Content-Type", v = "application/x-www-form-urlencoded")
    Return<JSONObject> postContacts(@PostEntity(name = "data", type = PostEntityType.TEXT) String data
    );


    /**
     * 推送通知
     *
     * @param notificationId Long
     * @return ApiTask {/notifications/<id>}
     */
    @ApiInfo(methods = {HttpMethod.POST}, url = "notifications/%s")
    Return<JSONObject> postNotification(@ApiParams long notificationId);

    /**
     * 获取用户（好友）关系
     *
     * @return : ApiTask {/relations/friends/}
     */
    @ApiInfo(methods = HttpMethod.GET, url = "relations/friends/")
    Return<UserRelations> getFollowing();

    /**
     * 获取被用户（好友）关系
     *
     * @return : ApiTask {/relations/followers/}
     */
    @ApiInfo(methods = HttpMethod.GET, url = "relations/followers/")
    Return<UserRelations> getFollowers();

    /**
     * 绑定豆瓣
     *
     * @return : ApiTask {/bindings/douban/}
     */
    @ApiInfo(methods = {HttpMethod.POST, HttpMethod.DELETE}, url = "bindings/douban/")
    Return<JSONObject> bindingDouban();

    /**
     * 发送手机验证码
     *
     * @return : ApiTask {/phones/}
     */
    @ApiInfo(methods = HttpMethod.GET, url = "phones/")
    Return<JSONObject> getPhoneCode(@Params(value = "number") String phoneNumber);

    /**
     * 验证手机验证码
     *
     * @return : ApiTask {/phones/}
     */
    @ApiInfo(methods = HttpMethod.POST, url = "phones/")
    Return<JSONObject> postPhoneCode(@PostEntity(name = "number", type = PostEntityType.TEXT) String phoneNumber,
                                     @PostEntity(name = "code", type = PostEntityType.TEXT) String verificationCode
    );

    /**
     * 分享到微博
     *
     * @return : ApiTask {/sharing/weibo/statuses/}
     */
    @ApiInfo(methods = {HttpMethod.POST}, url = "sharing/weibo/statuses/")
    Return<JSONObject> publishTweet(@PostEntity(name = "text", type = PostEntityType.TEXT) String text);

    /**
     * 解除绑定微博
     *
     * @return : ApiTask {/binding/weibo/}
     */
    @ApiInfo(methods = HttpMethod.DELETE, url = "binding/weibo/")
    Return<JSONObject> unbindingWeibo();

    /**
     * 微博绑定
     *
     * @return : ApiTask {/bindings/weibo/}
     */
    @ApiInfo(methods = {HttpMethod.POST}, url = "bindings/weibo/")
    Return<SnsUser> bindingWeibo(@PostEntity(name = "access_token", type = PostEntityType.TEXT) String access_token,
                                      @PostEntity(name = "expires_in", type = PostEntityType.TEXT) String expires_in);

    /**
     * 获取用户状态
     *
     * @return : UserStatus
     */
    @ApiInfo(methods = {HttpMethod.GET}, url = "status/")
    Return<UserStatus> getUserStatus();

    /**
     * 设置用户状态
     *
     * @param action action
     * @return : json string
     */
    @ApiInfo(methods = {HttpMethod.POST}, url = "status/")
    Return<JSONObject> postUserStatus(@PostEntity(name = "action", type = PostEntityType.TEXT) String action);

    /**
     * 发豆瓣说
     *
     * @param text string
     * @return : json string
     */
    @ApiInfo(methods = {HttpMethod.POST}, url = "sharing/douban/statuses/")
    Return<JSONObject> publishDoubanShuo(@PostEntity(name = "text", type = PostEntityType.TEXT) String text);
}
