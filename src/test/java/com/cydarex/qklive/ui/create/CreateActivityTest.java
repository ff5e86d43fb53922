/*
 * Each test starts Backend, logs in and opens CreateActivity with a "type" extra. "create" gives
 * an empty form, while "modify" also passes the id, remain, name and start and end strings.
 * Widgets are driven by clicks, setText and synthetic drags on the picker wheels. The tests then
 * check toasts, visibility, whether the screen finishes and what the backend stored. tearDown
 * closes every screen so none stays registered for later tests.
 */
package com.cydarex.qklive.ui.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydarex.qklive.Await;
import com.cydarex.qklive.HostRunner;
import com.cydarex.qklive.R;
import com.cydarex.qklive.Screens;
import com.cydarex.qklive.Session;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Backend;

/**
 * Creating and editing an activity, started as the list starts it, against the server replacement.
 */
@RunWith(HostRunner.class)
public class CreateActivityTest {
    private static final long HOUR = 3600 * 1000;
    /**
     * The pattern the time fields are read and written in; parse throws ParseException if a
     * field's text differs.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // Logging in first stores the token that the screen's requests send.
        Session.logIn("alice", "demo-key");
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    private CreateActivity open(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateActivity.class);
        intent.putExtras(extras);
        return Screens.open(CreateActivity.class, intent);
    }

    private static String text(CreateActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Drags a wheel up by whole items, as a finger would. */
    private static void drag(View wheel, int items) {
        // One wheel item is taken as 2 × 16 sp, so at a scaledDensity of 1.0 it is 32 px, and
        // drag(wheel, 2) moves the finger from y 200 to 136.
        float item = 2 * 16 * wheel.getResources().getDisplayMetrics().scaledDensity;
        long t = SystemClock.uptimeMillis();
        // All three events share one time and there is no intermediate move, so the wheel sees a
        // single jump of items × item pixels.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 200 - items * item, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 200 - items * item, 0));
    }

    private static void complete(CreateActivity screen, String expectedToast) {
        screen.findViewById(R.id.tv_complete).performClick();
        // Each refused rule shows a toast naming it, and the assertion reads only the latest
        // toast.
        assertEquals(expectedToast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWheelsFillTheTimesAndTheNewActivityReachesTheServer() throws Exception {
        CreateActivity screen = open(new Intent().putExtra("type", "create"));
        assertEquals("创建直播", text(screen, R.id.create_tv_title));
        ((EditText) screen.findViewById(R.id.et_title)).setText("Morning show");

        screen.findViewById(R.id.ll_start_time).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.create_time_picker).getVisibility());
        // One item on the date wheel moves the start a day ahead; the check below wants now plus
        // 24 hours within two minutes.
        drag(screen.findViewById(R.id.time_date), 1);
        // The field is filled after the wheel settles rather than during the touch, so the test
        // waits for it.
        Await.until(() -> !text(screen, R.id.tv_start_time).isEmpty());
        screen.findViewById(R.id.create_tv_sure).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.create_time_picker).getVisibility());

        screen.findViewById(R.id.ll_end_time).performClick();
        // By the assertions below, the end wheel starts from the chosen start, so one more day
        // gives a span of 24 hours within a minute.
        drag(screen.findViewById(R.id.time_date), 1);
        Await.until(() -> !text(screen, R.id.tv_end_time).isEmpty());
        long start = format.parse(text(screen, R.id.tv_start_time)).getTime();
        long end = format.parse(text(screen, R.id.tv_end_time)).getTime();
        assertEquals(24 * HOUR, end - start, 60 * 1000);
        assertEquals(System.currentTimeMillis() + 24 * HOUR, start, 2 * 60 * 1000);

        screen.findViewById(R.id.tv_complete).performClick();
        // The screen finishes once the server accepts. In a fresh backend the new activity is
        // number 1.
        Await.until(screen::isFinishing);
        assertEquals("Morning show", backend.activity(1).getString("name"));
        assertEquals(format.parse(text(screen, R.id.tv_start_time)).getTime(), backend.activity(1).getLongValue("startTime"));
    }

    @Test
    public void thePickerReopensOnADateInTheNextMonth() {
        // the wheel's last day, in the next month unless today is one of a month's first days
        Calendar day = Calendar.getInstance();
        // Twenty-nine days ahead at 10:00 sets the wheel on its last day.
        day.add(Calendar.DAY_OF_MONTH, 29);
        day.set(Calendar.HOUR_OF_DAY, 10);
        day.set(Calendar.MINUTE, 0);
        CreateActivity screen = open(new Intent().putExtra("type", "create"));
        TextView start = screen.findViewById(R.id.tv_start_time);
        // The text already in the field sets where the picker opens.
        start.setText(format.format(day.getTime()));

        screen.findViewById(R.id.ll_start_time).performClick();
        drag(screen.findViewById(R.id.time_hour), 1);
        // The digits and colon are not pattern letters, so SimpleDateFormat copies "11:00" as
        // written after the date of day. One hour item moves 10:00 to 11:00 on the same date.
        String changed = new SimpleDateFormat("yyyy-MM-dd 11:00").format(day.getTime());
        Await.until(() -> start.getText().toString().startsWith(changed));
    }

    @Test
    public void theFormRulesRefuseWhatTheyState() {
        CreateActivity screen = open(new Intent().putExtra("type", "create"));
        EditText title = screen.findViewById(R.id.et_title);
        TextView start = screen.findViewById(R.id.tv_start_time);
        TextView end = screen.findViewById(R.id.tv_end_time);
        long soon = System.currentTimeMillis() + HOUR;

        // The rules are checked in order, and each setText clears one rule so that the next
        // message shows. A one-character title is too short, thirteen characters is too long, and
        // "News" passes.
        complete(screen, "请输入标题");
        title.setText("a");
        complete(screen, "活动标题不能少于2个字");
        title.setText("1234567890123");
        complete(screen, "标题过长");
        title.setText("News");
        complete(screen, "请选择开始时间");
        start.setText(format.format(new Date(soon)));
        complete(screen, "请选择结束时间");
        end.setText(format.format(new Date(soon)));
        // A start equal to the end is refused.
        complete(screen, "结束时间必须大于开始时间");
        // One second past 72 hours exceeds the three-day limit.
        end.setText(format.format(new Date(soon + 72 * HOUR + 1000)));
        complete(screen, "活动持续时间需在3天之内");
        // A start two minutes in the past is refused even though the end is valid.
        start.setText(format.format(new Date(System.currentTimeMillis() - 2 * 60 * 1000)));
        end.setText(format.format(new Date(soon)));
        complete(screen, "开始时间必须大于当前时间");
        // No activity was stored, so no refused form reached the server.
        assertNull(backend.activity(1));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void anEditUpdatesTheServerAndAStartedActivityKeepsItsStart() {
        long start = System.currentTimeMillis() + HOUR;
        long id = backend.addActivity("alice", "Old name", new Date(start), new Date(start + HOUR));
        // remain 0 makes the screen treat the activity as started: clicking the start field shows
        // a toast and the picker stays hidden.
        Intent edit = new Intent().putExtra("type", "modify").putExtra("id", id).putExtra("remain", 0L)
                .putExtra("name", "Old name").putExtra("startTime", format.format(new Date(start)))
                .putExtra("endTime", format.format(new Date(start + HOUR)));
        CreateActivity screen = open(edit);
        assertEquals("编辑直播", text(screen, R.id.create_tv_title));
        assertEquals("Old name", text(screen, R.id.et_title));

        screen.findViewById(R.id.ll_start_time).performClick();
        assertEquals("直播已开始，不能修改开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.create_time_picker).getVisibility());

        ((EditText) screen.findViewById(R.id.et_title)).setText("New name");
        screen.findViewById(R.id.tv_complete).performClick();
        Await.until(screen::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("New name", backend.activity(id).getString("name"));
    }

    @Test
    public void aTimeTheServerRefusesKeepsTheFormOpen() {
        long start = System.currentTimeMillis() + HOUR;
        // The stored activity runs from start to start + 2h and the new one from start + 1h to
        // start + 3h. The hour of overlap makes the server refuse.
        backend.addActivity("alice", "Taken", new Date(start), new Date(start + 2 * HOUR));
        CreateActivity screen = open(new Intent().putExtra("type", "create"));
        ((EditText) screen.findViewById(R.id.et_title)).setText("Clash");
        ((TextView) screen.findViewById(R.id.tv_start_time)).setText(format.format(new Date(start + HOUR)));
        ((TextView) screen.findViewById(R.id.tv_end_time)).setText(format.format(new Date(start + 3 * HOUR)));
        screen.findViewById(R.id.tv_complete).performClick();
        // The refusal arrives from a background request, so the test waits for its toast.
        Await.until(() -> "活动时间冲突".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertTrue(backend.activity(2) == null);
    }
}
