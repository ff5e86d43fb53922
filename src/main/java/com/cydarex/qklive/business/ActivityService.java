/*
 * Builds request parameters for activity create, list, update and delete calls, the user's logo
 * lookup and a live-time check, then hands each one to the inherited postRequestToJsonServer,
 * which posts it on a worker thread. Every method returns at once, and the result arrives later as
 * an event-bus message tagged with one of the EVT_ constants declared here, so callers must
 * subscribe to the matching event name. Each request starts from getRequestParams, so the global
 * token is attached to every call.
 */
package com.cydarex.qklive.business;

import com.alibaba.fastjson.TypeReference;
import com.cydarex.qklive.bean.ActivityRequest;
import com.cydarex.qklive.bean.ActivityResponse;
import com.cydarex.qklive.bean.Page;
import com.cydarex.qklive.bean.UserEnabledLogo;
import com.cydarex.qklive.bean.common.Code;
import com.cydarex.qklive.http.lib.RequestParams;

public class ActivityService extends BaseService {

    /**
     * These event names are the only link between a request and its listeners, which match on the
     * exact string, so changing a value breaks subscribers.
     */
    public static final String EVT_ACTIVITY_CREATE = "ActivityService.EVT_ACTIVITY_CREATE";
    public static final String EVT_ACTIVITY_LIST = "ActivityService.EVT_ACTIVITY_LIST";
    public static final String EVT_ACTIVITY_DELETE = "ActivityService.EVT_ACTIVITY_DELETE";
    public static final String EVT_ACTIVITY_UPDATE = "ActivityService.EVT_ACTIVITY_UPDATE";
    public static final String EVT_ACTIVITY_LOGO = "ActivityService.EVT_ACTIVITY_LOGO";
    public static final String EVT_ACTIVITY_CHECK_LIVE_TIME = "EVT_ACTIVITY_CHECK_LIVE_TIME";

    /**
     * 创建活动
     */
    public static void activityCreate(ActivityRequest activityRequest) {
        RequestParams reqParams = getRequestParams();
        reqParams.put("name", activityRequest.getName());
        reqParams.put("startTime", activityRequest.getStartTime());
        reqParams.put("endTime", activityRequest.getEndTime());
        reqParams.put("expireTime", activityRequest.getExpireTime());
        reqParams.put("memberName", activityRequest.getMemberName());
        // The reply is parsed as Code<Void>, so only the status envelope carries information; a
        // body that fails to parse still arrives as HTTP_RESPONSE_SUCCESS through
        // sendResultNotOkNotify.
        postRequestToJsonServer("/services/activity/create", reqParams, EVT_ACTIVITY_CREATE,
                new TypeReference<Code<Void>>() {
                });
    }

    /**
     * 查看未开始的活动列表
     */
    public static void activityList(int page) {
        RequestParams reqParams = getRequestParams();
        // The client type is fixed to "android" here and in userLogin.
        reqParams.put("clientType", "android");
        // The page number is sent as given, and the parsed Page<ActivityResponse> reaches
        // listeners of EVT_ACTIVITY_LIST.
        reqParams.put("page", Integer.valueOf(page));
        postRequestToJsonServer("/services/activity/readyList", reqParams, EVT_ACTIVITY_LIST,
                new TypeReference<Code<Page<ActivityResponse>>>() {
                });
    }

    /**
     * 查询用户的logo信息
     */
    public static void activityLogo() {
        RequestParams reqParams = getRequestParams();
        // Only the token is sent; the reply is parsed as Code<UserEnabledLogo>.
        postRequestToJsonServer("/services/function/logo", reqParams, EVT_ACTIVITY_LOGO,
                new TypeReference<Code<UserEnabledLogo>>() {
                });
    }

    /**
     * 删除活动
     */
    public static void setLiveDelete(long id) {
        RequestParams reqParams = getRequestParams();
        // The primitive id is boxed to Long before it goes into the map.
        reqParams.put("id", Long.valueOf(id));
        postRequestToJsonServer("/services/activity/delete", reqParams, EVT_ACTIVITY_DELETE,
                new TypeReference<Code<Void>>() {
                });
    }


    /**
     * 修改活动
     */
    public static void activityUpdate(ActivityRequest activityRequest) {
        RequestParams reqParams = getRequestParams();
        // Unlike create, update sends the activity id and does not send memberName.
        reqParams.put("id", Long.valueOf(activityRequest.getId()));
        reqParams.put("name", activityRequest.getName());
        reqParams.put("startTime", activityRequest.getStartTime());
        reqParams.put("endTime", activityRequest.getEndTime());
        reqParams.put("expireTime", activityRequest.getExpireTime());
        postRequestToJsonServer("/services/activity/update", reqParams, EVT_ACTIVITY_UPDATE,
                new TypeReference<Code<Void>>() {
                });

    }


    /**
     * 检查直播过期
     */
    public static void getLiveEnd(long liveid) {
        RequestParams reqParams = getRequestParams();
        reqParams.put("id", Long.valueOf(liveid));
        // The reply is parsed as Code<Integer>, and interpreting that integer is left to the
        // EVT_ACTIVITY_CHECK_LIVE_TIME listener.
        postRequestToJsonServer("/services/activity/checkLiveTime", reqParams, EVT_ACTIVITY_CHECK_LIVE_TIME,
                new TypeReference<Code<Integer>>() {
                });

    }
}
