/*
 * Shows a pull-to-refresh list of telecom package events fetched page by page from
 * /Package/index.ashx, and opens a detail page when a row is tapped. initializedData sends the
 * first request. onRefresh and onLoadMore set isRefresh or isMore, adjust pageIndex and send the
 * same request. The reply comes back through mHandler to onSuccessMessage or onErrorMessage. A
 * parsed reply goes to updataTelecomeEventList, which fills mList, the list the adapter shares;
 * the two flags decide whether the rows are replaced or extended and which pull header is closed.
 */
package cn.nortarex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.nortarex.R;
import cn.nortarex.adapter.TelecomEventAdapter;
import cn.nortarex.android.freamwork.dto.HttpRequestParam;
import cn.nortarex.android.freamwork.dto.HttpResponseEntity;
import cn.nortarex.android.freamwork.util.DateUtil;
import cn.nortarex.android.freamwork.util.JsonUtil;
import cn.nortarex.constants.HttpWhatConstants;
import cn.nortarex.controller.AppController;
import cn.nortarex.domain.ResonseEnty;
import cn.nortarex.domain.TelecomEventDto;
import cn.nortarex.model.AppModel;
import cn.nortarex.widget.TitleBar;
import cn.nortarex.widget.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TelecomAndMdhListActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private TitleBar titleBar;
	private XListView mListView;
	private TelecomEventAdapter eventAdapter;

	/**
	 * Set by the pull gestures and cleared once their reply is applied. Both false means the first
	 * load, which replaces the rows without touching either gesture header.
	 */
	private boolean isRefresh = false;
	private boolean isMore = false;

	private List<TelecomEventDto> mList = new ArrayList<TelecomEventDto>();

	/**
	 * 1-based page number: a refresh resets it to 1 and each load-more adds one, so the second
	 * load-more asks for page 3 of 15 rows.
	 */
	private int pageIndex = 1;
	private int pageSize = 15;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_event_listview;

	}

	@Override
	protected void initWidget() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setmActivity(TelecomAndMdhListActivity.this);
		titleBar.setTitleName("活动专区");
		titleBar.showBtnLeft(true);
		titleBar.showBtnRight(false);
		mListView = (XListView) this.findViewById(R.id.listview_event);
		mListView.setPullLoadEnable(false);// 没有加载更多
		mListView.setPullRefreshEnable(true);// 下拉刷新
		mListView.setXListViewListener(this);
		// Current time as HH:mm:ss. It is used only as the default when no refresh time has been
		// saved yet, so the first launch shows the time the screen opened.
		String dateString = DateUtil.dateToString(new Date(), "HH:mm:ss");// 生成时间

		// 获取时间
		mListView.setRefreshTime(AppModel.getPrefString(
				"telecome_event_refelsh_time", dateString));
		eventAdapter = new TelecomEventAdapter(TelecomAndMdhListActivity.this,
				mList);
		mListView.setAdapter(eventAdapter);
		mListView.setOnItemClickListener(listener);
	}

	@Override
	protected void initializedData() {
		showProgress("正在加载请稍等...");
		getTelecomEventList(pageIndex, pageSize);
	}

	/**
	 * The what code must match the handler registration and the cases in onSuccessMessage and
	 * onErrorMessage, or the reply is not handled here. Paging values are sent as strings, e.g.
	 * page 2 of size 15 as "2" and "15".
	 */
	private void getTelecomEventList(int pageIndex, int pageSize) {
		HttpRequestParam param = new HttpRequestParam();
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "getpackagelist");
		map.put("pageIndex", pageIndex + "");
		map.put("pageSize", pageSize + "");
		param.setUrl("/Package/index.ashx");
		param.setWhat(HttpWhatConstants.TELECOM_EVENT_LIST_ASHX);
		param.setParams(map);
		// The handler is registered before the request is sent, so the reply for this what code
		// reaches this screen.
		AppController.setUIHandler(HttpWhatConstants.TELECOM_EVENT_LIST_ASHX, mHandler);
		AppController.sendRequest(param);
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		hideProgress();
		switch (msg.what) {
		case HttpWhatConstants.TELECOM_EVENT_LIST_ASHX:
			getTeleconEventListDone(msg);
			break;
		}
	}

	@Override
	protected void onErrorMessage(Message msg) {
		hideProgress();
		switch (msg.what) {
		case HttpWhatConstants.TELECOM_EVENT_LIST_ASHX:
			showToast("数据加载失败");
			// 下拉刷新失败：收起刷新头部
			isRefresh = false;
			// Collapses the pull-to-refresh header so the list can be pulled again.
			mListView.stopRefresh();
			break;
		}
	}

	/**
	 * A reply without a resultJson is handled as a failure. A null or empty parsed list becomes an
	 * empty list, so a refresh then clears the rows.
	 */
	private void getTeleconEventListDone(Message msg) {
		HttpResponseEntity resEntity = (HttpResponseEntity) msg.obj;
		String items = resEntity.getItems();
		ResonseEnty entyStr = JsonUtil.parseObject(items, ResonseEnty.class);
		if (entyStr != null && entyStr.getResultJson() != null) {
			List<TelecomEventDto> list = JsonUtil.parseList(
					entyStr.getResultJson(), TelecomEventDto.class);
			if (list == null || list.size() == 0) {
				list = new ArrayList<TelecomEventDto>();
			}
			updataTelecomeEventList(list);
		} else {
			// Reuses the error path, so a bad reply shows the same toast and closes the refresh
			// header.
			onErrorMessage(msg);
		}
	}

	private void updataTelecomeEventList(List<TelecomEventDto> list) {
		// Refresh: replaces all rows with page 1 and closes the refresh header.
		if (isRefresh) {
			mListView.setPullLoadEnable(false);
			mList.clear();
			mList.addAll(list);
			isRefresh = false;
			eventAdapter.notifyDataSetChanged();
			mListView.stopRefresh();
		} else if (isMore) {
			mListView.setPullLoadEnable(false);
			mList.addAll(list);
			eventAdapter.notifyDataSetChanged();
			isMore = false;
			mListView.stopLoadMore();
		} else {
			mListView.setPullLoadEnable(false);
			mList.clear();
			mList.addAll(list);
		}
		eventAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		String dateStr = DateUtil.dateToString(new Date(),
				"HH:mm:ss");
		// The refresh time is saved before the request, so it records when the pull started even
		// if the load then fails.
		AppModel.setPrefString("telecome_event_refelsh_time", dateStr);
		mListView.setRefreshTime(dateStr);
		isRefresh = true;
		pageIndex = 1;
		getTelecomEventList(pageIndex, pageSize);

	}

	@Override
	public void onLoadMore() {
		isMore = true;
		pageIndex += 1;
		getTelecomEventList(pageIndex, pageSize);
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			ImageView im = (ImageView) view
					.findViewById(R.id.telecom_event_image);
			if (im != null) {
				// The row's TelecomEventDto is read from the image's tag, so the adapter must set
				// it there. Rows with no image or no tag open nothing.
				TelecomEventDto dto = (TelecomEventDto) im.getTag();
				if (dto != null) {
					Intent intent = new Intent(TelecomAndMdhListActivity.this,
							TelecomEventDetailsActivity.class);
					Bundle bundle = new Bundle();
					// The dto travels under activity_pay_object and the page URL as httpUrl.
					// clientType chrom makes the detail screen use its Chrome client and progress
					// bar.
					bundle.putSerializable("activity_pay_object", dto);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("titleName", "活动详情");
					intent.putExtra("httpUrl", dto.getPackageDelUrl());
					intent.putExtra("clientType", "chrom");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
			
		}
	};
}
