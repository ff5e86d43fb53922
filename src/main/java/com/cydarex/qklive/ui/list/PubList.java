/*
 * Main screen listing the user's published activities with pull-to-refresh paging. Every load
 * calls ActivityService.activityList(page) and returns as EVT_ACTIVITY_LIST. onAcList replaces
 * mList for page 1, otherwise appends to it, then copies mList into the adapter. A tap starts
 * LiveActivity, or a confirmation popup first when the activity is already live. A long press
 * opens the edit popup and records mPosition, which the share handler reads later. A successful
 * delete reloads page 1, as do onResume, a pull-down and the loading retry.
 */
package com.cydarex.qklive.ui.list;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.cydarex.qklive.MainBaseActivity;
import com.cydarex.qklive.R;
import com.cydarex.qklive.bean.ActivityResponse;
import com.cydarex.qklive.bean.Page;
import com.cydarex.qklive.bean.common.Code;
import com.cydarex.qklive.business.ActivityService;
import com.cydarex.qklive.custom.QKListView;
import com.cydarex.qklive.evenbus.CydarexEvent;
import com.cydarex.qklive.ui.common.CommomDeletePop;
import com.cydarex.qklive.ui.common.CommonEdit;
import com.cydarex.qklive.ui.common.CommonLiveEnsurePop;
import com.cydarex.qklive.ui.common.CommonSharePupwindow;
import com.cydarex.qklive.ui.common.LoadingUI;
import com.cydarex.qklive.ui.create.CreateActivity;
import com.cydarex.qklive.ui.live.LiveActivity;
import com.cydarex.qklive.ui.setting.SettingActivity;
import com.cydarex.qklive.util.RnToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.droidparts.annotation.bus.ReceiveEvents;
import org.droidparts.annotation.inject.InjectView;
import org.droidparts.util.L;

public class PubList extends MainBaseActivity
		implements OnRefreshListener2<ListView>, LoadingUI.OnLoadingRefresh {

	public static final String EVT_DELETE_POP = "PubList.EVT_DELETE";

	/**
	 * Sent as the "type" extra, so CreateActivity opens in create mode.
	 */
	private static final String TYPE = "create";

	@InjectView(click = true, id = R.id.xlist_ib_setting)
	private ImageButton btnSetting;

	@InjectView(click = true, id = R.id.xlist_ib_add)
	private ImageButton btnAdd;

	@InjectView(id = R.id.xlistview_qklist)
	private QKListView lvQklist;

	@InjectView(id = R.id.loadingUI)
	private LoadingUI loadingUI;

	/**
	 * Last page received from the server. Pull-up reads its index and total to decide whether
	 * another page exists.
	 */
	private Page<ActivityResponse> mPage = new Page<ActivityResponse>();

	private LiveListAdapter adapter;

	private boolean isPulDown = false;
	private CommomDeletePop commomDeletePop;
	View rootView;
	/**
	 * Rows accumulated across all loaded pages. Positions in the click handlers index into this
	 * list, matching the adapter because the adapter holds a copy of it.
	 */
	List<ActivityResponse> mList = new ArrayList<ActivityResponse>();
	CommonEdit editPop;

	@Override
	public void onPreInject() {
		rootView = getLayoutInflater()
				.inflate(R.layout.page_publish, null);
		setContentView(rootView);
	}
	@Override
	protected void onPostCreate() {
		adapter = new LiveListAdapter(this);
		// Mode.BOTH enables pulling in both directions, and this class receives both refresh
		// callbacks.
		lvQklist.onInit(this, Mode.BOTH, this);
		loadingUI.setOnLoadingRefresh(this);
		lvQklist.setAdapter(adapter);

		lvQklist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The size check keeps a tap beyond the loaded rows from indexing past the list.
				if(mList!=null&&mList.size()>position){
					if (mList.get(position).getStartRemain() > 0) {
						RnToast.showToast(PubList.this, "活动尚未开始");
					} else {
						// an activity already live asks for confirmation first
						if (mList.get(position).getIsLive()==1) {
							if (commonLiveEnsurePop == null) {
								commonLiveEnsurePop = new CommonLiveEnsurePop(
										PubList.this);
							}
							commonLiveEnsurePop
									.fillData(mList.get(position));
							commonLiveEnsurePop.showAtLocation(rootView,
									Gravity.CENTER, 0, 0);
						} else {
							// Extras for the broadcast screen: activity id, push URL, logo flag,
							// end time in milliseconds, and "pub" as the type.
							Intent intent = new Intent(PubList.this,
									LiveActivity.class);
							intent.putExtra("activityId", mList.get(position).getId());
							intent.putExtra("stream_push", mList
									.get(position).getUrlGroup().getPushUrl());
							intent.putExtra("islogo", mList
									.get(position).getShowLiveLogo());
							intent.putExtra("endTime", mList
									.get(position).getEndTime().getTime());
							intent.putExtra("type", "pub");
							startActivity(intent);
						}
						
						
					}
				}
				
			}
		});

		lvQklist.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (editPop == null) {
					editPop = new CommonEdit(PubList.this);
				}
				// Dates use the same pattern that CreateActivity parses, so the edit popup can
				// pass them on as text.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String startTime = format.format(mList
						.get(position).getStartTime());
				String endTime = format.format(mList
						.get(position).getEndTime());
				String name = mList.get(position)
						.getName();
				if (startTime == null || endTime == null || name == null) {
					RnToast.showToast(PubList.this, "获取直播数据失败");
				} else {
					// Remembered so that onCallShare shares this row later.
					mPosition = position;
					editPop.fillData(mList
							.get(position).getId(),
							mList
									.get(position).getStartRemain(),
							startTime,
							endTime,
							name);
					editPop.showAtLocation(rootView, Gravity.CENTER, 0, 0);
				}
				return true;
			}
		});

		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Page 1 is reloaded each time the screen becomes visible, so creates and edits made
		// elsewhere appear on return.
		ActivityService.activityList(1);
		
	}

	CommonLiveEnsurePop commonLiveEnsurePop;
	CommonSharePupwindow commonSharePupwindow;
	@ReceiveEvents(name = "CommonEvent.EVT_CALL_SHARE")
	private void onCallShare(String evtAction, Object evtData) {
		if (commonSharePupwindow == null) {
			commonSharePupwindow = new CommonSharePupwindow(PubList.this);
		}
		// Uses the row from the last long press. mPosition is 0 if no long press has happened yet.
		ActivityResponse response = mList.get(mPosition);
		commonSharePupwindow.utilCommonShare.shareSetContent(response.getName(), response.getUrlGroup().getPlayUrl());
		commonSharePupwindow.showAtLocation(getRootView(), Gravity.CENTER,
				0, 0);
	}

	@ReceiveEvents(name = "ActivityService.EVT_ACTIVITY_LIST")
	private void onAcList(String evtAction, Object evtData) {
		// The pull indicator is stopped first, whatever the outcome of the request.
		lvQklist.onRefreshComplete();
		CydarexEvent event = (CydarexEvent) evtData;
		if (event.getResult().equals("HTTP_RESPONSE_FAIL")) {
			loadingUI.loadingResult("fail");
			RnToast.showToast(PubList.this, event.getArgStr());
		} else {
			Code code = (Code) event.getObj();
			if (code == null) {
				L.i("code == null");

			} else {
				if (!"0".equals(code.getCode())) {
					loadingUI.loadingResult("fail");
					RnToast.showToast(PubList.this, code.getMsg());
				} else {

					Page itemPage = (Page) code.getValue();
					if (itemPage == null) {
						L.i("Page == null");
					} else {
						mPage = (Page) code.getValue();
						if (mPage.getData() == null) {
							L.i("mPage.getData() == null ");
						} else {
							// Page 1 restarts the list and later pages append. For example, 10
							// rows from page 1 plus 10 from page 2 make mList hold 20.
							if (mPage.getPageIndex() == 1) {
								mList.clear();
							}
							mList.addAll(mPage.getData());
							if (mList.isEmpty()) {
								RnToast.showToast(PubList.this, "您还没有创建直播，速去创建吧~");
							}
							// The loading view gets "ok" when rows exist and otherwise the
							// empty-list message.
							loadingUI.loadingResult(mList.isEmpty() ? "您还没有创建直播，速去创建吧~" : "ok");
							adapter.refreshData(mList);

						}

					}
				}
			}

		}

	}

	@ReceiveEvents(name = "ActivityService.EVT_ACTIVITY_DELETE")
	private void onDelete(String evtAction, Object evtData) {
		CydarexEvent event = (CydarexEvent) evtData;
		if (event.getResult().equals("HTTP_RESPONSE_FAIL")) {
			RnToast.showToast(PubList.this, event.getArgStr());

		} else {
			Code code = (Code) event.getObj();
			if (code == null) {
				L.i("code == null");
			} else {
				if (!"0".equals(code.getCode())) {
					RnToast.showToast(PubList.this, code.getMsg());
				} else {
					// After a delete, reloading page 1 replaces the whole list, including rows
					// from pages loaded earlier.
					ActivityService.activityList(1);

				}
			}
		}
	}

	int mPosition;

	@ReceiveEvents(name = EVT_DELETE_POP)
	private void onDeletePop(String evtAction, Object evtData) {
		CydarexEvent event = (CydarexEvent) evtData;
		// The event object must be a Long id, otherwise the cast throws.
		long id = (Long) event.getObj();
		if (commomDeletePop == null) {
			commomDeletePop = new CommomDeletePop(PubList.this);
		}
		commomDeletePop.fillData(id);
		commomDeletePop.showAtLocation(rootView, Gravity.CENTER,
				0, 0);

	}

	public static final String EVT_LIVE_ENSURE = "PubList.EVT_LIVE_ENSURE";
	@ReceiveEvents(name = EVT_LIVE_ENSURE)
	private void onLiveEnsure(String evtAction, Object evtData) {
		CydarexEvent event = (CydarexEvent) evtData;
		ActivityResponse response = (ActivityResponse) event.getObj();
		Intent intent = new Intent(PubList.this,
				LiveActivity.class);
		intent.putExtra("activityId", response
				.getId());
		intent.putExtra("stream_push", response
				.getUrlGroup().getPushUrl());
		intent.putExtra("islogo", response
				.getShowLiveLogo());
		intent.putExtra("endTime", response
				.getEndTime().getTime());
		startActivity(intent);
		
	}

	public void onClick(View v) {
		if (v == btnSetting) {
			Intent intent = new Intent(PubList.this, SettingActivity.class);
			startActivity(intent);
		} else if (v == btnAdd) {
			Intent intent = new Intent(PubList.this, CreateActivity.class);
			intent.putExtra("type", TYPE);
			startActivity(intent);
		} else {
			L.w("unknown view,%s", v.toString());
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		ActivityService.activityList(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The next page is requested only while the index is below the total. With index 2 of 3,
		// page 3 is loaded. With index 3 of 3, only the indicator is stopped.
		if (mPage.getPageIndex() < mPage.getPageTotal()) {
			ActivityService.activityList(mPage.getPageIndex() + 1);
		} else {
			lvQklist.onRefreshComplete();
		}

	}

	@Override
	public void onRefreshTry() {
		ActivityService.activityList(1);
	}

}
