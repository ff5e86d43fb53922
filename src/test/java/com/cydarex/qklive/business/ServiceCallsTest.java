/*
 * Each test starts Backend and points HttpUtil at its JSON host. A test then either calls a
 * service method and waits with Await.event for the event it posts, or calls HttpRequestAPI
 * directly and parses the body with JsonAndObject. A service event carries a result string, a
 * payload in getObj, and on failure a message in getArgStr. Further checks cover how failures map
 * to codes and messages, paging and token refusal through real logins, and JSON and cache round
 * trips.
 */
package com.cydarex.qklive.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.cydarex.qklive.Await;
import com.cydarex.qklive.GlobalVar;
import com.cydarex.qklive.HostRunner;
import com.cydarex.qklive.R;
import com.cydarex.qklive.Session;
import com.cydarex.qklive.bean.ActivityResponse;
import com.cydarex.qklive.bean.AppTokenRes;
import com.cydarex.qklive.bean.GetWeixinAccessToken;
import com.cydarex.qklive.bean.Page;
import com.cydarex.qklive.bean.common.AppVersion;
import com.cydarex.qklive.bean.common.Code;
import com.cydarex.qklive.bean.common.Result;
import com.cydarex.qklive.evenbus.CydarexEvent;
import com.cydarex.qklive.http.HttpRequestAPI;
import com.cydarex.qklive.http.HttpUtil;
import com.cydarex.qklive.http.Response;
import com.cydarex.qklive.http.lib.RequestParams;
import com.cydarex.qklive.util.CacheUtil;
import com.cydarex.qklive.util.JsonAndObject;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubserver.Backend;

/**
 * The service calls the app offers, against the server replacement.
 */
@RunWith(HostRunner.class)
public class ServiceCallsTest {
    private static final String JSON_SERVER = "http://json.update-server.example:8080";
    private Backend backend;
    private Context context;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        context = RuntimeEnvironment.getApplication();
        HttpUtil.setJsonServerUrl(JSON_SERVER);
    }

    /**
     * Takes alternating keys and values, so params("a", "1", "b", "2") puts a=1 and b=2; an odd
     * count throws ArrayIndexOutOfBoundsException on the missing value.
     */
    private static RequestParams params(String... keyValues) {
        RequestParams params = new RequestParams();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    @Test
    public void timestampAndWechatTokenArriveAsEvents() {
        // Taken before the request, so the server's stamp must fall between this and the time
        // after the reply.
        long before = System.currentTimeMillis();
        CydarexEvent time = Await.event(GlobalService.EVT_TIMESTAMP, GlobalService::getTimestamp);
        assertEquals("HTTP_RESPONSE_SUCCESS", time.getResult());
        long stamp = ((Code<Long>) time.getObj()).getValue();
        assertTrue(stamp >= before && stamp <= System.currentTimeMillis());

        CydarexEvent wx = Await.event(UserService.EVT_GET_WEIXINACCESSTOKEN,
                () -> UserService.getWeixinLoginAccessToken("c0de"));
        assertEquals("access-c0de", ((GetWeixinAccessToken) wx.getObj()).getAccess_token());
        assertEquals("openid-c0de", ((GetWeixinAccessToken) wx.getObj()).getOpenid());
    }

    @Test
    public void everyRequestFormReachesTheServer() {
        HttpRequestAPI api = new HttpRequestAPI(context);
        String login = JSON_SERVER + "/cloud/services/user/login";
        TypeReference<Code<AppTokenRes>> type = new TypeReference<Code<AppTokenRes>>() {
        };
        String[] alice = {"userName", "alice", "password", "secret", "appKey", "demo-key"};

        // The same login goes through every request form HttpRequestAPI offers, and each must come
        // back with code "0".
        Response json = api.post(login, params(alice));
        assertEquals(200, json.getResponseCode());
        assertEquals("0", JsonAndObject.json2Object(json.getResult(), type).getCode());
        assertEquals("0", JsonAndObject.json2Object(api.postNOJson(login, params(alice)).getResult(), type).getCode());
        assertEquals("0", JsonAndObject.json2Object(api.postMultipart(login, params(alice)).getResult(), type).getCode());
        assertEquals("0", JsonAndObject.json2Object(api.get(login, params(alice)).getResult(), type).getCode());
        // put returns the body as a string rather than a Response.
        assertEquals("0", JsonAndObject.json2Object(api.put(login, params(alice)), type).getCode());
        // the wrong password, sent as a form, is refused
        assertEquals(HttpUtil.Code.RESULT_ACOUNT_ERROR, JsonAndObject.json2Object(api.postNOJson(login,
                params("userName", "alice", "password", "wrong", "appKey", "demo-key")).getResult(), type).getCode());

        Response stamp = api.get(JSON_SERVER + "/cloud/services/global/timestamp");
        assertTrue(JsonAndObject.json2Object(stamp.getResult(), new TypeReference<Code<Long>>() {
        }).getValue() > 0);
    }

    @Test
    public void failedRequestsArriveAsFailuresWithTheirMessage() {
        HttpRequestAPI api = new HttpRequestAPI(context);
        Response missing = api.get(JSON_SERVER + "/cloud/services/no/such");
        // An unknown path gives code 506, and the result is the app's status-error text rather
        // than anything the server sent.
        assertEquals(506, missing.getResponseCode());
        assertEquals(context.getString(R.string.http_status_error), missing.getResult());

        // A host that cannot be reached gives the connect-error text as the result instead of
        // throwing.
        Response unknownHost = api.get("http://nowhere.update-server.example:8080/");
        assertEquals(context.getString(R.string.http_connect_error), unknownHost.getResult());

        HttpUtil.setJsonServerUrl("http://nowhere.update-server.example:8080");
        // At the service level the same failure posts HTTP_RESPONSE_FAIL and puts the message in
        // argStr.
        CydarexEvent event = Await.event(GlobalService.EVT_TIMESTAMP, GlobalService::getTimestamp);
        assertEquals("HTTP_RESPONSE_FAIL", event.getResult());
        assertEquals(context.getString(R.string.http_connect_error), event.getArgStr());

        // a successful reply that is not JSON (here a picture) still arrives, with no payload
        HttpUtil.setJsonServerUrl("http://files.update-server.example:8080/files/logo-left-32.png?");
        // The trailing "?" turns any path appended to this base into a query string, so the reply
        // is the picture itself.
        CydarexEvent notJson = Await.event(GlobalService.EVT_TIMESTAMP, GlobalService::getTimestamp);
        assertEquals("HTTP_RESPONSE_SUCCESS", notJson.getResult());
        assertNull(notJson.getObj());
    }

    @Test
    public void versionCheckComparesTheSentVersionWithTheLatest() {
        CydarexEvent event = Await.event(MiscService.EVT_CHECKVERSION,
                () -> MiscService.checkVersion(context, HttpUtil.getVersionServerUrl()));
        Result<AppVersion> result = (Result<AppVersion>) event.getObj();
        assertEquals("RESULT_OK", result.getResult());
        // is_current is 0 because the version sent is not the latest one the backend reports.
        assertEquals(0, result.getValue().getIs_current());
        assertEquals("1.0.2.170101", result.getValue().getVersion_string());
    }

    @Test
    public void activityListArrivesInPagesWithDates() {
        // The login stores the token in GlobalVar, and the activity list is requested with it.
        Session.logIn("alice", "demo-key");
        // Twelve activities start one hour ahead, one minute apart, each lasting 30 seconds.
        // startRemain near 3600 for the first one implies seconds, and the check allows 100 of
        // them to pass.
        long start = System.currentTimeMillis() + 3600 * 1000;
        for (int i = 0; i < 12; i++) {
            backend.addActivity("alice", "live " + i, new Date(start + i * 60000), new Date(start + i * 60000 + 30000));
        }
        // Another user's activity must not be counted: page one holds 10 of alice's 12 and page
        // two the remaining 2, hence two pages.
        backend.addActivity("bob", "not alice's", new Date(start), new Date(start + 1000));

        CydarexEvent first = Await.event(ActivityService.EVT_ACTIVITY_LIST, () -> ActivityService.activityList(1));
        Page<ActivityResponse> page = ((Code<Page<ActivityResponse>>) first.getObj()).getValue();
        assertEquals(10, page.getData().size());
        assertEquals(2, page.getPageTotal());
        assertEquals("live 0", page.getData().get(0).getName());
        assertEquals(new Date(start), page.getData().get(0).getStartTime());
        assertTrue(page.getData().get(0).getStartRemain() > 3500);

        CydarexEvent second = Await.event(ActivityService.EVT_ACTIVITY_LIST, () -> ActivityService.activityList(2));
        assertEquals(2, ((Code<Page<ActivityResponse>>) second.getObj()).getValue().getData().size());
    }

    @Test
    public void callsWithoutAValidTokenAreRefused() {
        // A token the backend never issued; the list call must come back with RESULT_NO_LOGIN
        // instead of data.
        GlobalVar.getInstance().setToken("forged");
        CydarexEvent event = Await.event(ActivityService.EVT_ACTIVITY_LIST, () -> ActivityService.activityList(1));
        assertEquals(HttpUtil.Code.RESULT_NO_LOGIN, ((Code) event.getObj()).getCode());
    }

    @Test
    public void jsonAndCacheRoundTrips() {
        AppVersion version = new AppVersion();
        version.setVersion_string("9.9");
        version.setRemark("r");
        AppVersion parsed = JsonAndObject.json2Object(JsonAndObject.object2Json(version), AppVersion.class);
        // Relies on AppVersion's equals comparing fields, because the parsed and cached copies are
        // new objects.
        assertEquals(version, parsed);

        assertTrue(CacheUtil.saveSerializableObject(version, CacheUtil.CACHE_VERSION));
        assertEquals(version, CacheUtil.readSerializableObject(CacheUtil.CACHE_VERSION));
        CacheUtil.saveJsonServerUrl("http://x");
        assertEquals("http://x", CacheUtil.getJsonServerUrl());
    }
}
