/*
 * Shows the dishes of one cooking type as a pull-to-refresh list, fetched 15 rows at a time from
 * /Dish/index.ashx. initializedData reads the cooking-type id and title from the intent and
 * requests page 1. onRefresh and onLoadMore each set a mode flag and the page index before calling
 * getDishList. The reply comes back through mHandler to onSuccessMessage or onErrorMessage, and
 * getDishesListDone parses it. updataGroupList then uses the flags to decide whether to replace or
 * append in dishListsData, the list the adapter was built on. Tapping a row opens
 * HotelAlianceListActivity for that dish.
 */
package cn.nortarex.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.nortarex.R;
import cn.nortarex.adapter.FootListAdapter;
import cn.nortarex.android.freamwork.dto.HttpRequestParam;
import cn.nortarex.android.freamwork.dto.HttpResponseEntity;
import cn.nortarex.android.freamwork.util.DateUtil;
import cn.nortarex.android.freamwork.util.JsonUtil;
import cn.nortarex.android.freamwork.util.StringUtil;
import cn.nortarex.constants.HttpWhatConstants;
import cn.nortarex.controller.AppController;
import cn.nortarex.domain.DishList;
import cn.nortarex.domain.ResonseEnty;
import cn.nortarex.model.AppModel;
import cn.nortarex.widget.TitleBar;
import cn.nortarex.widget.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 菜肴列表页面
 */
public class DishesListAcitvity extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private TitleBar titleBar;
	private XListView mListView;
	private FootListAdapter mAdapter;
	/**
	 * Handed to FootListAdapter in initWidget; the field is only cleared and appended to, never
	 * reassigned.
	 */
	private List<DishList> dishListsData = new ArrayList<DishList>();
	/**
	 * isRefresh and isMore tell updataGroupList how to merge the next response. Each is set before
	 * its request and cleared once data arrives or the request fails.
	 */
	private boolean isRefresh = false; // 是否刷新
	private boolean isMore = false; // 是否加載更多

	/**
	 * Read from the "cooktype_Id" extra; it is 0 when the extra is absent, and that 0 is still
	 * sent as cookingtypeid.
	 */
	private int cookingtypeId;// 烹饪方式ID
	/**
	 * A reply shorter than this turns pull-to-load-more off.
	 */
	private Integer pageSize = 15;
	/**
	 * Pages start at 1. onRefresh resets this to 1 and onLoadMore increments it before sending; a
	 * failed load-more takes it back.
	 */
	private Integer pageIndex = 1;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_dishes_list;
	}

	@Override
	protected void initWidget() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setmActivity(this);
		titleBar.setTitleName("菜品列表");
		titleBar.showBtnLeft(true);
		titleBar.showBtnRight(false);
		mListView = (XListView) findViewById(R.id.dishes_list_listview);
		// Load-more stays off until a full page arrives; updataGroupList turns it on or off after
		// each reply.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		// Shows the time onRefresh last stored under "hotel_refelsh_time", or the current time
		// when nothing is stored yet.
		mListView.setRefreshTime(AppModel.getPrefString("hotel_refelsh_time",
				DateUtil.dateToString(new Date(), "HH:mm:ss")));
		mAdapter = new FootListAdapter(this, dishListsData);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void initializedData() {
		cookingtypeId = getIntent().getIntExtra("cooktype_Id", 0);
		String cookingTypeName = getIntent()
				.getStringExtra("cookingtype_name");
		if (StringUtil.notEmpty(cookingTypeName)) {
			titleBar.setTitleName(cookingTypeName);
		}
		// First load: both flags are false, so updataGroupList takes its replace branch.
		getDishList(cookingtypeId, pageIndex, pageSize);
	}

	/**
	 * 根據烹飪方式ID獲取菜肴列表
	 * */
	private void getDishList(int cookingtypeid, Integer pageIndex,
			Integer pageSize) {
		HttpRequestParam param = new HttpRequestParam();
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "getlist");
		// Appending "" turns the int into text, since the params map holds only strings.
		map.put("cookingtypeid", cookingtypeid + "");
		map.put("index", pageIndex.toString());
		map.put("pagesize", pageSize.toString());
		param.setUrl("/Dish/index.ashx");
		param.setWhat(HttpWhatConstants.DISH_INDEX_ASHX);
		param.setParams(map);
		// The handler is registered under DISH_INDEX_ASHX before sending, so the response is routed
		// back to onSuccessMessage or onErrorMessage.
		AppController.setUIHandler(HttpWhatConstants.DISH_INDEX_ASHX, mHandler);
		AppController.sendRequest(param);
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		switch (msg.what) {
		case HttpWhatConstants.DISH_INDEX_ASHX:
			getDishesListDone(msg);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onErrorMessage(Message msg) {
		switch (msg.what) {
		case HttpWhatConstants.DISH_INDEX_ASHX:
			showToast("数据加载失败");
			// Undoes the refresh or load-more: stops its indicator and takes back the page index.
			if (isMore) {
				pageIndex--;
			}
			isRefresh = false;
			isMore = false;
			mListView.stopRefresh();
			mListView.stopLoadMore();
			break;
		default:
			break;
		}
	}

	/**
	 * An empty list is applied like any page (a refresh then clears the rows). A reply without a
	 * resultJson, or one that does not parse, is handled as a failure.
	 */
	private void getDishesListDone(Message msg) {
		HttpResponseEntity resEntity = (HttpResponseEntity) msg.obj;
		String items = resEntity.getItems();
		ResonseEnty entyStr = JsonUtil.parseObject(items, ResonseEnty.class);
		if (entyStr != null && entyStr.getResultJson() != null) {
			List<DishList> dishLists = JsonUtil.parseList(
					entyStr.getResultJson(), DishList.class);
			if (dishLists != null) {
				updataGroupList(dishLists);
			} else {
				onErrorMessage(msg);
			}
		} else {
			onErrorMessage(msg);
		}
	}

	/** 按刷新、加载更多或首次加载更新列表数据 */
	private void updataGroupList(List<DishList> list) {
		hideProgress();
		if (isRefresh) {
			// Example: with pageSize 15, a refresh that returns 9 rows disables load-more, while
			// one that returns 15 rows enables it.
			if (list.size() < pageSize) {
				mListView.setPullLoadEnable(false);
			} else {
				mListView.setPullLoadEnable(true);
			}
			dishListsData.clear();
			dishListsData.addAll(list);

			isRefresh = false;
			mAdapter.notifyDataSetChanged();
			mListView.stopRefresh();

		} else if (isMore) {
			if (list.size() < pageSize) {
				mListView.setPullLoadEnable(false);
			} else {
				mListView.setPullLoadEnable(true);
			}
			// Appends rather than replaces, so the rows of page 2 follow those of page 1.
			dishListsData.addAll(list);
			mAdapter.notifyDataSetChanged();
			isMore = false;
			// stopLoadMore()停止加载更多
			mListView.stopLoadMore();

		} else {
			// Initial load: the same page-size rule applies, but no refresh or load-more indicator
			// is running, so none is stopped.
			if (list.size() < pageSize) {
				mListView.setPullLoadEnable(false);
			} else {
				mListView.setPullLoadEnable(true);
			}
			dishListsData.clear();
			dishListsData.addAll(list);
		}
		// notifyDataSetChanged() 刷新数据
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		// 下拉刷新
		String dateStr = DateUtil.dateToString(new Date(), "HH:mm:ss");
		// Saved so the next visit shows this time as the last refresh.
		AppModel.setPrefString("hotel_refelsh_time", dateStr);
		mListView.setRefreshTime(dateStr);
		isRefresh = true;
		// A refresh goes back to page 1 and drops the position reached by load-more.
		pageIndex = 1;
		getDishList(cookingtypeId, pageIndex, pageSize);
	}

	@Override
	public void onLoadMore() {
		// 加载更多
		isMore = true;
		// Example: after pages 1 and 2 this asks for page 3, and onErrorMessage lowers it back to
		// 2 if the request fails.
		pageIndex++;
		getDishList(cookingtypeId, pageIndex, pageSize);
	}

	/** 
	 * 点击列表项时进入该菜品的酒店列表 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The DishList is read from the tag on the row's foot_name TextView; a row without that
		// tag does nothing.
		TextView textView = (TextView) view.findViewById(R.id.foot_name);
		DishList dishDto = (DishList) textView.getTag();
		if (dishDto != null) {
			Intent intent = new Intent(this,
					HotelAlianceListActivity.class);
			intent.putExtra("dish_id", dishDto.getDish_Id());
			startActivity(intent);
		}
	}

}
