/*
 * Drives the list of published activities in PubList through Robolectric, against a Backend
 * started afresh for each test with alice logged in. openList opens the screen and waits until the
 * adapter of the ListView inside the QKListView holds the expected number of rows. tap, press and
 * tapInPopup act on that ListView and on the popup shown last, so each test reads as a user would
 * act. The tests cover paging on pull-up and reloading on pull-down, the failure and empty panels,
 * going live only once an activity has started, and the edit, share and delete actions of a long
 * press. Screens.closeAll runs after each test.
 */
package com.cydarex.qklive.ui.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.frontia.a_2;
import com.cydarex.qklive.Await;
import com.cydarex.qklive.HostRunner;
import com.cydarex.qklive.R;
import com.cydarex.qklive.Screens;
import com.cydarex.qklive.Session;
import com.cydarex.qklive.custom.QKListView;
import com.cydarex.qklive.http.HttpUtil;
import com.cydarex.qklive.ui.create.CreateActivity;
import com.cydarex.qklive.ui.live.LiveActivity;

import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;

/**
 * The activity list and what a row offers, against the server replacement.
 */
@RunWith(HostRunner.class)
public class PubListTest {
    /**
     * One hour in milliseconds (3600 × 1000 = 3,600,000), used to place activity times relative to
     * the current clock.
     */
    private static final long HOUR = 3600 * 1000;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // The Backend is started before the log-in, so each test begins with its own activities
        // and alice's session in place.
        backend = Backend.start();
        Session.logIn("alice", "demo-key");
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    /**
     * Opens PubList with no intent and waits for the first load; the adapter can still be null
     * before then, so it is checked before getCount.
     */
    private PubList openList(int rows) {
        PubList list = Screens.open(PubList.class, null);
        Await.until(() -> rows(list).getAdapter() != null && rows(list).getAdapter().getCount() == rows);
        return list;
    }

    private static ListView rows(PubList list) {
        // QKListView wraps the real ListView, which holds the adapter and the click listeners;
        // getRefreshableView returns it.
        return ((QKListView) list.findViewById(R.id.xlistview_qklist)).getRefreshableView();
    }

    private static void tap(PubList list, int position) {
        ListView rows = rows(list);
        // The view is null and the id equals the position, so the row listener sees only the
        // adapter index.
        rows.performItemClick(null, position, position);
    }

    private static void press(PubList list, int position) {
        ListView rows = rows(list);
        // No perform helper is used for long clicks, so the registered listener is called
        // directly; without one this throws a NullPointerException.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, position, position);
    }

    private static void tapInPopup(int id) {
        PopupWindow popup = Screens.latestPopup();
        // Asserting the popup is still showing makes a click on an already dismissed popup fail
        // the test, not pass silently.
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(id).performClick();
    }

    @Test
    public void pagesLoadOnResumeAndOnEachPullUntilTheLast() {
        // Every activity starts at least an hour ahead, so none has begun; each one starts an hour
        // after the previous and lasts one second.
        long start = System.currentTimeMillis() + HOUR;
        for (int i = 0; i < 12; i++) {
            backend.addActivity("alice", "live " + i, new Date(start + i * HOUR), new Date(start + i * HOUR + 1000));
        }
        // The first load brings 10 of the 12 activities, so the list pages by 10, and the loading
        // view is hidden by then.
        PubList list = openList(10);
        assertEquals(View.GONE, list.findViewById(R.id.loadingUI).getVisibility());

        QKListView pull = list.findViewById(R.id.xlistview_qklist);
        // The second page adds the remaining 2 rows: 10 + 2 = 12.
        list.onPullUpToRefresh(pull);
        Await.until(() -> rows(list).getAdapter().getCount() == 12);
        // With the flag cleared, a further pull-up with all 12 rows loaded must neither start a
        // refresh nor add rows.
        pull.setRefreshing(false);
        list.onPullUpToRefresh(pull);
        assertFalse(pull.isRefreshing());
        assertEquals(12, rows(list).getAdapter().getCount());

        backend.addActivity("alice", "later", new Date(start + 20 * HOUR), new Date(start + 21 * HOUR));
        // what the list does when a pull from the top is released
        pull.setRefreshing(false);
        // A pull-down reloads from the first page, so 13 activities give 10 rows again, not 13,
        // and refreshing ends once that load is done.
        list.onPullDownToRefresh(pull);
        // The refreshing state is set at once, before the reload answers.
        assertTrue(pull.isRefreshing());
        Await.until(() -> rows(list).getAdapter().getCount() == 10 && !pull.isRefreshing());
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void anEmptyListShowsItsHintAndAFailedLoadOffersARetry() {
        // An unresolvable host makes the load fail, which shows the failure panel and toasts the
        // connect-error string.
        HttpUtil.setJsonServerUrl("http://nowhere.update-server.example:8080");
        PubList list = Screens.open(PubList.class, null);
        Await.until(() -> list.findViewById(R.id.llLoadFail).getVisibility() == View.VISIBLE);
        assertEquals(list.getString(R.string.http_connect_error), ShadowToast.getTextOfLatestToast());

        // With the JSON server restored, the retry button reloads; alice has no activities in this
        // test, so the empty panel and its hint toast appear.
        HttpUtil.setJsonServerUrl(Session.JSON_SERVER);
        list.findViewById(R.id.btn_refresh_try).performClick();
        Await.until(() -> list.findViewById(R.id.llDataEmpty).getVisibility() == View.VISIBLE);
        assertEquals("您还没有创建直播，速去创建吧~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRowGoesLiveOnlyOnceStartedAndAsksWhenItIsLiveAlready() throws Exception {
        long now = System.currentTimeMillis();
        // One activity runs from an hour ago to an hour ahead and one starts in two hours; the
        // test expects the running one at position 0.
        long running = backend.addActivity("alice", "running", new Date(now - HOUR), new Date(now + HOUR));
        backend.addActivity("alice", "later", new Date(now + 2 * HOUR), new Date(now + 3 * HOUR));
        PubList list = openList(2);

        // The not-yet-started row only toasts and starts no screen.
        tap(list, 1);
        assertEquals("活动尚未开始", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        tap(list, 0);
        Intent live = shadowOf(list).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        // The push URL ends with the id that addActivity returned, and endTime is the activity
        // end, now + HOUR, in milliseconds.
        assertEquals("rtmp://push.update-server.example:1935/live/" + running, live.getStringExtra("stream_push"));
        assertEquals(now + HOUR, live.getLongExtra("endTime", 0));
        assertEquals("pub", live.getStringExtra("type"));

        // Writing the stream path down an open socket to the push port makes the Backend count the
        // activity as pushing; the try keeps the socket open for the rest of the checks.
        try (Socket pusher = new Socket("push.update-server.example", Backend.PUSH_PORT)) {
            OutputStream out = pusher.getOutputStream();
            out.write(("/live/" + running + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            Await.until(() -> backend.isPushing("/live/" + running));
            // onRefreshTry reloads, and the first row then reports isLive 1.
            list.onRefreshTry();
            Await.until(() -> list.mList.get(0).getIsLive() == 1);
            // A tap on a live row starts nothing at once; it shows a confirmation popup whose OK
            // then starts the live screen for the same activityId.
            tap(list, 0);
            assertNull(shadowOf(list).getNextStartedActivity());
            tapInPopup(R.id.tv_ok);
            Await.until(() -> shadowOf(list).peekNextStartedActivity() != null);
            assertEquals(running, shadowOf(list).getNextStartedActivity().getLongExtra("activityId", 0));
        }
    }

    @Test
    public void aLongPressEditsDeletesOrSharesTheRow() {
        long now = System.currentTimeMillis();
        // Both activities lie in the future, so neither row is live and a long press shows the
        // action popup.
        backend.addActivity("alice", "first", new Date(now + HOUR), new Date(now + 2 * HOUR));
        long second = backend.addActivity("alice", "second", new Date(now + 3 * HOUR), new Date(now + 4 * HOUR));
        PubList list = openList(2);

        // Editing row 1 opens CreateActivity in modify mode, carrying the id and name of the
        // second activity.
        press(list, 1);
        tapInPopup(R.id.tv_edit);
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(CreateActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("modify", edit.getStringExtra("type"));
        assertEquals(second, edit.getLongExtra("id", 0));
        assertEquals("second", edit.getStringExtra("name"));

        press(list, 1);
        tapInPopup(R.id.tv_share);
        // Share opens a second popup, so the test waits until the latest popup has the
        // share-target button before it clicks.
        Await.until(() -> Screens.latestPopup().getContentView().findViewById(R.id.tv_share_weixin) != null);
        tapInPopup(R.id.tv_share_weixin);
        // The last array in a_2.a().sent holds the target tag, the row name and a play address
        // that ends with the activity id and .m3u8.
        String[] shared = a_2.a().sent.get(a_2.a().sent.size() - 1);
        assertEquals("WEIXIN_FRIEND", shared[0]);
        assertEquals("second", shared[1]);
        assertEquals("http://files.update-server.example:8080/play/" + second + ".m3u8", shared[2]);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        press(list, 1);
        // Delete asks again in a message popup; after OK the row goes from the list and the
        // Backend no longer has the activity.
        tapInPopup(R.id.tv_delete);
        Await.until(() -> Screens.latestPopup().getContentView().findViewById(R.id.tv_message) != null);
        tapInPopup(R.id.tv_ok);
        Await.until(() -> rows(list).getAdapter().getCount() == 1);
        assertNull(backend.activity(second));
    }
}
