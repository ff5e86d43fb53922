/*
 * Form screen for creating or editing a live activity, made of a title field and start and end
 * times chosen through an embedded TimePicker. The intent extra "type" picks the mode: "modify"
 * fills the fields from the extras and sets isModify, and any other value means create. Tapping a
 * time row stores which field the picker targets in type, and onPick writes each formatted pick
 * into that field. The complete button runs check() and then sends an ActivityRequest through
 * ActivityService. The replies arrive as bus events in onCreate or onUpdate, which close the
 * screen when the code is "0".
 */
package com.cydarex.qklive.ui.create;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydarex.qklive.BaseActivity;
import com.cydarex.qklive.R;
import com.cydarex.qklive.bean.ActivityRequest;
import com.cydarex.qklive.bean.common.Code;
import com.cydarex.qklive.business.ActivityService;
import com.cydarex.qklive.custom.timepicker.TimePicker;
import com.cydarex.qklive.custom.timepicker.TimePicker.TimePickerListener;
import com.cydarex.qklive.evenbus.CydarexEvent;
import com.cydarex.qklive.util.PublicUtils;
import com.cydarex.qklive.util.RnToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.droidparts.annotation.bus.ReceiveEvents;
import org.droidparts.annotation.inject.InjectView;
import org.droidparts.util.L;
import org.droidparts.util.Strings;

public class CreateActivity extends BaseActivity implements TimePickerListener {

	@InjectView(id = R.id.et_title)
	private EditText etTitel;

	@InjectView(click = true, id = R.id.title_ib_back)
	private ImageButton btnBack;

	@InjectView(click = true, id = R.id.tv_complete)
	private TextView tvComplete;
	@InjectView(click = true, id = R.id.create_tv_title)
	private TextView tvTitle;

	@InjectView(click = true, id = R.id.ll_start_time)
	private LinearLayout llStart_time;
	@InjectView(click = true, id = R.id.ll_end_time)
	private LinearLayout llEnd_time;

	@InjectView(id = R.id.tv_start_time)
	private TextView tvStart_time;
	@InjectView(id = R.id.tv_end_time)
	private TextView tvEnd_time;

	/**
	 * Time in milliseconds of the last submit that passed check(). It starts at 0, so the first
	 * submit is never throttled.
	 */
	private long counter;

	@InjectView(id = R.id.create_time_picker)
	private TimePicker tmPicker;

	@InjectView(click = true, id = R.id.create_tv_sure)
	private TextView tvSure;

	private final int START_TIME = 1;

	private final int END_TIME = 2;

	/**
	 * Holds START_TIME or END_TIME once a time row is tapped. It starts at 0, which matches
	 * neither, so onPick and the sure button change no field before a row is chosen.
	 */
	private int type;
	private boolean isModify = false;
	/**
	 * Last picked time in the same pattern that check() parses, or "" before any pick.
	 */
	private String mTime = "";
	private Date date;
	/**
	 * Trimmed title stored by check(). The submit code reads it after check() returns true.
	 */
	private String mTitle = "";
	@Override
	public void onPreInject() {
		// The layout is set before DroidParts injection so that the @InjectView ids resolve
		// against it.
		setContentView(getLayoutInflater().inflate(R.layout.page_create, null));
	}

	@Override
	protected void onPostCreate() {

		tvComplete.setText("完成");
		tmPicker.setTimePickerListener(this);
		// When the "type" extra is absent, the header keeps its layout text and the screen behaves
		// as create.
		if (getIntent().getStringExtra("type") == null) {
		} else if (getIntent().getStringExtra("type").equals("modify")) {
			isModify = true;
			tvTitle.setText("编辑直播");
			etTitel.setText(getIntent().getStringExtra("name"));
			tvStart_time.setText(getIntent().getStringExtra("startTime"));
			tvEnd_time.setText(getIntent().getStringExtra("endTime"));
		} else {
			tvTitle.setText("创建直播");
		}

	}

	@Override
	public void onClick(View v) {
		if (v == btnBack) {
			close();
		} else if (v == llStart_time) {
			PublicUtils.hideSoftKeyBoard(this, etTitel);
			// In edit mode a missing "remain" extra defaults to 0 and is treated as already
			// started, so the start row stays locked.
			if (getIntent().getLongExtra("remain", 0) <= 0 && isModify) {
				RnToast.showToast(this, "直播已开始，不能修改开始时间");
				return;
			}
			// The picker opens at the field's current value when there is one, otherwise at its
			// reset time.
			if (tvStart_time.getText() != null) {
				if (!tvStart_time.getText().toString().equals("")) {
					tmPicker.resetGivenTime(tvStart_time.getText().toString());
				} else {
					tmPicker.resetTime();
				}

			}
			// type is set after the picker is prepared, and onPick uses it to choose which
			// TextView receives the pick.
			type = START_TIME;
			tmPicker.setVisibility(View.VISIBLE);
		} else if (v == llEnd_time) {
			PublicUtils.hideSoftKeyBoard(this, etTitel);
			if (tvEnd_time.getText() != null) {
				if (!tvEnd_time.getText().toString().equals("")) {
					tmPicker.resetGivenTime(tvEnd_time.getText().toString());
				} else {
					tmPicker.resetTime();
				}

			}
			type = END_TIME;
			tmPicker.setVisibility(View.VISIBLE);

		} else if (v == tvSure) {

			// Fallback for a field that is still empty when the picker is confirmed: it gets the
			// last value held in mTime.
			if (type == START_TIME) {
				if (tvStart_time.getText().equals("")
						|| tvStart_time.getText() == null) {
					tvStart_time.setText(mTime);
					
				}
			} else if (type == END_TIME) {
				if (tvEnd_time.getText().equals("")
						|| tvEnd_time.getText() == null) {
					tvEnd_time.setText(mTime);
				}
			}

			tmPicker.setVisibility(View.GONE);
		} else if (v == tvComplete) {
			if (check()) {
				// ignore repeated submits within 4 seconds
				if (System.currentTimeMillis() - counter < 4000) {
					return;
				}
				counter = System.currentTimeMillis();
				if (isModify) {
					ActivityRequest request = new ActivityRequest();
					// The activity id comes from the "id" extra, or 0 when that extra is missing.
					request.setId(getIntent().getLongExtra("id", 0));
					request.setName(mTitle);
					request.setStartTime(tvStart_time.getText().toString());
					request.setEndTime(tvEnd_time.getText().toString());
					// The result returns as EVT_ACTIVITY_UPDATE and is handled in onUpdate.
					ActivityService.activityUpdate(request);

				} else {
					ActivityRequest request = new ActivityRequest();
					request.setName(mTitle);
					request.setStartTime(tvStart_time.getText().toString());
					request.setEndTime(tvEnd_time.getText().toString());
					// The result returns as EVT_ACTIVITY_CREATE and is handled in onCreate.
					ActivityService.activityCreate(request);
					
				}

			}

		} else {
			L.w("unknown view,%s", v.toString());
		}
	}

	/**
	 * An HTTP failure shows the event's text. A null Code is only logged and the screen stays
	 * open. A code other than "0" shows the server message, and "0" closes the screen.
	 */
	@ReceiveEvents(name = "ActivityService.EVT_ACTIVITY_CREATE")
	private void onCreate(String evtAction, Object evtData) {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		CydarexEvent event = (CydarexEvent) evtData;
		if (event.getResult().equals("HTTP_RESPONSE_FAIL")) {
			RnToast.showToast(CreateActivity.this, event.getArgStr());

		} else {
			Code code = (Code) event.getObj();
			if (code == null) {
				L.i("code == null");
			} else {
				if (!"0".equals(code.getCode())) {

					RnToast.showToast(CreateActivity.this, code.getMsg());
				} else {

					close();
				}
			}
		}

	}

	/**
	 * Same outcome handling as onCreate, with a success toast added before the screen closes.
	 */
	@ReceiveEvents(name = "ActivityService.EVT_ACTIVITY_UPDATE")
	private void onUpdate(String evtAction, Object evtData) {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		CydarexEvent event = (CydarexEvent) evtData;
		if (event.getResult().equals("HTTP_RESPONSE_FAIL")) {
			RnToast.showToast(CreateActivity.this, event.getArgStr());

		} else {
			Code code = (Code) event.getObj();
			if (code == null) {
				L.i("code == null");
			} else {
				if (!"0".equals(code.getCode())) {
					RnToast.showToast(CreateActivity.this, code.getMsg());
				} else {
					RnToast.showToast(CreateActivity.this, "修改成功");
					close();
				}
			}
		}

	}
	
	/**
	 * Checks run in order and the first failure shows a toast and returns false. As a side effect
	 * the trimmed title is stored in mTitle, e.g. "  ab " becomes "ab", which has length 2 and
	 * passes the 2–12 character range.
	 */
	public boolean check() {
		mTitle = etTitel.getText().toString().trim();
		if(Strings.isEmpty(mTitle)){
			RnToast.showToast(CreateActivity.this, "请输入标题");
			return false;
		}
		if (mTitle.length() < 2) {
			RnToast.showToast(CreateActivity.this, "活动标题不能少于2个字");
			return false;
		}
		if (mTitle.length() > 12) {
			RnToast.showToast(CreateActivity.this, "标题过长");
			return false;
		}
		if (tvStart_time.getText().equals("") || tvStart_time.getText() == null) {
			RnToast.showToast(CreateActivity.this, "请选择开始时间");
			return false;
		} else if (tvEnd_time.getText().equals("")
				|| tvEnd_time.getText() == null) {
			RnToast.showToast(CreateActivity.this, "请选择结束时间");
			return false;
		} else {
			try {
				// Both times are parsed with the pattern that onPick formats with. Text that does
				// not match throws ParseException and returns false without a toast.
				Date startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.parse(tvStart_time.getText().toString());
				Date endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.parse(tvEnd_time.getText().toString());

				// In create mode only, the start may lie up to one minute (60000 ms) in the past.
				// A time picked at 10:00:00 and submitted at 10:00:50 still passes.
				if ((startDate.getTime() < (System.currentTimeMillis() - 1 * 60 * 1000))
						&& !isModify) {
					L.i("startDate.getTime():" + startDate.getTime());
					RnToast.showToast(CreateActivity.this, "开始时间必须大于当前时间");
					return false;
				} else if (endDate.getTime()<= startDate.getTime()) {
					RnToast.showToast(CreateActivity.this, "结束时间必须大于开始时间");
					return false;
				}
				long from = startDate.getTime();
				long to = endDate.getTime();
				long duration = (to - from) / 1000;
				// The limit is 72 h = 259200 s. A start at 09:00 and an end at 09:00 three days
				// later gives exactly 259200 and passes, while one second more fails.
				if (duration > 60 * 60 * 72) {
					RnToast.showToast(CreateActivity.this, "活动持续时间需在3天之内");
					return false;
				}
				
				return true;
			} catch (ParseException e) {
				e.printStackTrace();
				return false;
			}

		}
	}

	@Override
	public void onPick(Date date) {
		this.date = date;
	
		mTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(this.date);
		if (type == START_TIME) {
			tvStart_time.setText(mTime);
		} else if (type == END_TIME) {
			tvEnd_time.setText(mTime);
		}
		L.i("start——timer:" + mTime);
		
	}
}
