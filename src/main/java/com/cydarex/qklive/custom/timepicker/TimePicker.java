/*
 * A LinearLayout that lets the user pick a date and time on wheels and reports it to a listener.
 * It inflates four wheels and a label. The date wheel lists 30 days starting today. The hour and
 * minute wheels are number wheels, and the divide wheel stays fixed. When the date, hour or minute
 * wheel stops scrolling, a handler message is re-posted, and the listener also gets one 200 ms
 * after construction. Handling the message builds a Date with getDateTime, which also rewrites the
 * label through computeDate. resetTime and resetGivenTime move the wheels to the current time or
 * to a parsed string.
 */
package com.cydarex.qklive.custom.timepicker;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydarex.qklive.R;
import com.cydarex.qklive.custom.scroll.ScrollableView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间选择控件.
 */
public class TimePicker extends LinearLayout {

	/**
	 * Each send first removes any pending message of this code, so a burst of scroll ends yields a
	 * single callback 200 ms after the last one.
	 */
	private static final int MSG_TIME_PICKED = 0;

	/**
	 * 月份,日期
	 */
	WheelView wheelView_date;
	/**
	 * 小时
	 */
	WheelView wheelView_hour;
	/**
	 * 分钟
	 */
	WheelView wheelView_minute;
	/**
	 * 分隔附加选项
	 */
	WheelView wheelView_divide;

	/**
	 * Its text is written only by computeDate: a "hours/minutes from now" hint, a must-be-later
	 * warning, or the first-call prompt.
	 */
	private TextView tvWithin;

	private ArrayWheelAdapter mAdapterDivide;
	private NumberWheelAdapter mAdapterHour;
	private NumberWheelAdapter mAdapterMinute;
	private ArrayWheelAdapter mAdapterData;

	/**
	 * Overwritten on each getDateTime call. computeDate uses a local of the same name, not this
	 * field.
	 */
	private Date date;
	private Context context;

	TimePickerListener mTimePickerListener;
	/**
	 * True until the first computeDate call, which then shows the prompt instead of the computed
	 * hint.
	 */
	private boolean isEnter = true;

	public interface TimePickerListener {
		public void onPick(Date p);
	}

	/**
	 * The no-argument Handler binds to the constructing thread's Looper, so the listener runs on
	 * that thread.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_TIME_PICKED:
				if (mTimePickerListener != null) {
					mTimePickerListener.onPick(getDateTime());
				}

				break;

			default:
				break;
			}
		}
	};

	public TimePicker(Context context) {
		super(context);
		onInit(context);
	}

	public TimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		onInit(context);
	}

	protected void onInit(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_timepicker, null);

		wheelView_hour = (WheelView) view.findViewById(R.id.time_hour);
		wheelView_date = (WheelView) view.findViewById(R.id.time_date);
		wheelView_minute = (WheelView) view.findViewById(R.id.time_min);
		wheelView_divide = (WheelView) view.findViewById(R.id.time_divide);
		tvWithin = (TextView) view.findViewById(R.id.tv_timeWithin);

		// Entry i is today plus i times 86400000 ms, formatted as yyyy-MM-dd. For example, entry 2
		// is the day after tomorrow.
		SimpleDateFormat fmt_mdates = new SimpleDateFormat("yyyy-MM-dd");
		String[] dates = new String[30];
		for (int i = 0; i < 30; i++) {
			dates[i] = fmt_mdates.format(new Date(System.currentTimeMillis()
					+ 86400000L * i));
		}

		mAdapterData = new ArrayWheelAdapter(dates);
		mAdapterDivide = new ArrayWheelAdapter(getContext().getResources()
				.getStringArray(R.array.livename_divides));
		mAdapterMinute = new NumberWheelAdapter(0, 60, 1, "");
		mAdapterHour = new NumberWheelAdapter(0, 24, 1, "");

		wheelView_hour.setAdapter(mAdapterHour);
		wheelView_date.setAdapter(mAdapterData);
		wheelView_minute.setAdapter(mAdapterMinute);
		wheelView_divide.setAdapter(mAdapterDivide);

		ScrollableView.ScrollListener scrollListener = createScrollListener();

		wheelView_date.setScrollListener(scrollListener);
		wheelView_hour.setScrollListener(scrollListener);
		wheelView_minute.setScrollListener(scrollListener);
		// 分隔选项不响应触摸
		wheelView_divide.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		wheelView_date.setClickable(false);
		// Adapters are set before the selections so that select has values to move to.
		resetTime();
		wheelView_divide.select(3);
		addView(view);

		mHandler.removeMessages(MSG_TIME_PICKED);
		// The 200 ms delay lets a caller attach a listener right after constructing the view and
		// still receive the initial time.
		mHandler.sendEmptyMessageDelayed(MSG_TIME_PICKED, 200);
	}

	private ScrollableView.ScrollListener createScrollListener() {

		ScrollableView.ScrollListener l;
		l = new ScrollableView.ScrollListener() {

			@Override
			public void onScrollEnd(View view) {
				onSelected(view);

				// Restarting the delay here means stopping several wheels in quick succession
				// notifies the listener once.
				mHandler.removeMessages(MSG_TIME_PICKED);
				mHandler.sendEmptyMessageDelayed(MSG_TIME_PICKED, 200);
			}
		};
		return l;
	}

	public void onSelected(View view) {
		if (checkInvalidTime()) {
		}
	}

	private boolean checkInvalidTime() {

		return true;
	}

	/**
	 * Starts from the current moment, adds the date wheel's value as days (Date rolls over months,
	 * so Jan 30 + 5 gives Feb 4), then sets the hour and minute. Seconds and milliseconds stay
	 * those of now.
	 */
	public Date getDateTime() {
		date = new Date();
		date.setDate(date.getDate() + wheelView_date.getCurrentValue());
		date.setHours(wheelView_hour.getCurrentValue());
		date.setMinutes(wheelView_minute.getCurrentValue());
		computeDate();
		return date;
	}

	/**
	 * Hours are whole hours rounded down. At 10:40 today, choosing 12:20 gives 12-10-1 = 1 hour,
	 * while 11:20 gives 20+60-40 = 40 minutes.
	 */
	public void computeDate() {

		int curDay = wheelView_date.getCurrentValue();
		int curHour = wheelView_hour.getCurrentValue();
		int curMinut = wheelView_minute.getCurrentValue();

		SimpleDateFormat formatHour = new SimpleDateFormat("HH");
		SimpleDateFormat formatMinute = new SimpleDateFormat("mm");
		Date date = new Date(System.currentTimeMillis());
		int nowHour = Integer.valueOf(formatHour.format(date));
		int nowMinut = Integer.valueOf(formatMinute.format(date));

		int dayOffset = wheelView_date.getCurrentValue();

		if (dayOffset == 0) {

			if (wheelView_hour.getCurrentValue() > nowHour) {
				if (wheelView_minute.getCurrentValue() >= nowMinut)
					tvWithin.setText(wheelView_hour.getCurrentValue() - nowHour
							+ "小时后");
				else {
					if (wheelView_hour.getCurrentValue() - nowHour == 1)
						tvWithin.setText(wheelView_minute.getCurrentValue()
								+ 60 - nowMinut + "分钟后");
					else
						tvWithin.setText(wheelView_hour.getCurrentValue()
								- nowHour - 1 + "小时后");

				}
			} else if (wheelView_hour.getCurrentValue() == nowHour) {
				if (wheelView_minute.getCurrentValue() > nowMinut) {
					tvWithin.setText(wheelView_minute.getCurrentValue()
							- nowMinut + "分钟后");
				} else {
					tvWithin.setText("必须大于当前时间");
				}
			} else {
				tvWithin.setText("必须大于当前时间");
			}

		} else {
			// For a later day, 24 hours per day are added. At 10:40 with offset 1, choosing 9:50
			// gives 9-10+24 = 23 hours.
			if (wheelView_minute.getCurrentValue() >= nowMinut)
				tvWithin.setText(wheelView_hour.getCurrentValue() - nowHour
						+ dayOffset * 24 + "小时后");
			else
				tvWithin.setText(wheelView_hour.getCurrentValue() - nowHour
						+ dayOffset * 24 - 1 + "小时后");

		}

		if (isEnter) {
			tvWithin.setText("请选择直播时间");
			isEnter = false;
		}
	}

	public void setTimePickerListener(TimePickerListener timePickerListener) {
		mTimePickerListener = timePickerListener;
	}

	public void resetTime() {
		// HH yields 0 to 23 and mm 0 to 59. The date wheel is left as it is.
		SimpleDateFormat formatHour = new SimpleDateFormat("HH");
		SimpleDateFormat formatMinute = new SimpleDateFormat("mm");
		Date date = new Date(System.currentTimeMillis());
		int nowHour = Integer.valueOf(formatHour.format(date));
		int nowMinut = Integer.valueOf(formatMinute.format(date));

		wheelView_hour.select(nowHour);
		wheelView_minute.select(nowMinut);
	}

	/**
	 * Expects "yyyy-MM-dd HH:mm:ss". An unparsable string prints the stack trace and leaves every
	 * wheel unchanged.
	 */
	public void resetGivenTime(String strDate) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat formatHour = new SimpleDateFormat("HH");
		SimpleDateFormat formatMinute = new SimpleDateFormat("mm");
		Date givenDate = null;
		try {
			givenDate = format.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		if (givenDate == null) {
			return;
		}

		Date now = new Date();

		// The date wheel index is the number of whole days from today's date to the given date.
		Date today = new Date(now.getYear(), now.getMonth(), now.getDate());
		Date givenDay = new Date(givenDate.getYear(), givenDate.getMonth(), givenDate.getDate());
		// Rounding absorbs days of 23 or 25 hours, since 23/24 = 0.958 rounds to 1. A date before
		// today gives a negative index.
		int difDate = (int) Math.round((givenDay.getTime() - today.getTime()) / 86400000d);
		int givenHour = Integer.valueOf(formatHour.format(givenDate));
		int givenMinut = Integer.valueOf(formatMinute.format(givenDate));
		wheelView_date.select(difDate);
		wheelView_hour.select(givenHour);
		wheelView_minute.select(givenMinut);
	}

}
