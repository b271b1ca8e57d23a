/*
 * Lists the hotels tied to one dish id, fifteen per page, on an XListView with pull-to-refresh and
 * pull-to-load-more. initializedData reads dish_id and requests the first page. Each page request
 * goes out from getHotelList, and its reply returns through onSuccessMessage to getHotelListDone
 * and updataGroupList, or through onErrorMessage. isRefresh, isMore and pageIndex are set before a
 * request and settled when its reply or failure arrives. Tapping a row opens
 * HotelAlianceDetailsActivity with that hotel's extras.
 */
package cn.nortarex.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.nortarex.R;
import cn.nortarex.adapter.HotelAllienceListAdapter;
import cn.nortarex.android.freamwork.dto.HttpRequestParam;
import cn.nortarex.android.freamwork.dto.HttpResponseEntity;
import cn.nortarex.android.freamwork.util.DateUtil;
import cn.nortarex.android.freamwork.util.JsonUtil;
import cn.nortarex.constants.HttpWhatConstants;
import cn.nortarex.controller.AppController;
import cn.nortarex.domain.HotelDto;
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
 * 加盟酒店列表
 */
public class HotelAlianceListActivity extends BaseActivity implements XListView.IXListViewListener {

	private TitleBar titleBar;
	private XListView mListView;
	private HotelAllienceListAdapter hotelAdapter;
	private boolean isRefresh = false;
	private boolean isMore = false;
	/**
	 * pageIndex is 1-based. A refresh resets it to 1, and each load-more advances it by one before
	 * sending the request; a failed load-more takes it back.
	 */
	private Integer pageIndex = 1;
	private Integer pageSize = 15;
	private List<HotelDto> hotelListData = new ArrayList<HotelDto>();
	private int dishID;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_hotel_alliance_list;
	}

	@Override
	protected void initWidget() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setmActivity(this);
		titleBar.setTitleName("加盟酒店");
		titleBar.showBtnLeft(true);
		titleBar.showBtnRight(false);

		mListView = (XListView) findViewById(R.id.hotel_allience_listview);
		// Load more starts switched off; updataGroupList switches it on only after a full page
		// arrives.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		// The refresh label shows the time saved by onRefresh, or the current time when none is
		// stored.
		mListView.setRefreshTime(AppModel.getPrefString("hotel_refelsh_time",
				DateUtil.dateToString(new Date(), "HH:mm:ss")));
		hotelAdapter = new HotelAllienceListAdapter(HotelAlianceListActivity.this,hotelListData);
		mListView.setAdapter(hotelAdapter);
		mListView.setOnItemClickListener(listener);
	}

	@Override
	protected void initializedData() {
		// A missing dish_id extra gives -1, which is sent unchanged as the dishid parameter.
		dishID = getIntent().getIntExtra("dish_id", -1);
		getHotelList(pageIndex, pageSize);
	}

	// 获取酒店列表
	private void getHotelList(Integer pageIndex, Integer pageSize) {
		HttpRequestParam param = new HttpRequestParam();
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "gethotellist");
		map.put("dishid", dishID+"");
		// index and pagesize are sent as decimal strings, for example index 2 and pagesize 15 for
		// the second page.
		map.put("index", pageIndex.toString());
		map.put("pagesize", pageSize.toString());
		param.setUrl("/Dish/index.ashx");
		param.setWhat(HttpWhatConstants.DISH_GET_HOTEL_LIST);
		param.setParams(map);
		// Registers mHandler under the same code given to setWhat, so the reply is matched by
		// msg.what DISH_GET_HOTEL_LIST.
		AppController.setUIHandler(HttpWhatConstants.DISH_GET_HOTEL_LIST, mHandler);
		AppController.sendRequest(param);
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		switch (msg.what) {
		case HttpWhatConstants.DISH_GET_HOTEL_LIST:
			getHotelListDone(msg);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onErrorMessage(Message msg) {
		switch (msg.what) {
		case HttpWhatConstants.DISH_GET_HOTEL_LIST:
			showToast("加载数据失败");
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

	private void getHotelListDone(Message msg) {
		HttpResponseEntity resEntity = (HttpResponseEntity) msg.obj;
		String items = resEntity.getItems();
		ResonseEnty entyStr = JsonUtil.parseObject(items, ResonseEnty.class);
		if (entyStr != null && entyStr.getResultJson() != null) {
			List<HotelDto> hotelList = JsonUtil.parseList(entyStr.getResultJson(), HotelDto.class);
			
			// An empty or missing list still goes through updataGroupList as an empty list, so a
			// refresh clears the old rows, load more is switched off and the indicators stop.
			if (hotelList == null || hotelList.size() == 0) {
				showToast("主人,暂时还没你想要的数据", 1000);
				hotelList = new ArrayList<HotelDto>();
				updataGroupList(hotelList);
			}else{
				if (hotelList != null && hotelList.size() > 0) {
					updataGroupList(hotelList);
				}
			}
		} else {
			// A reply without a result is handled as a failure.
			onErrorMessage(msg);
		}
	}

	private void updataGroupList(List<HotelDto> list) {
		hideProgress();
		if (isRefresh) {
			// A page shorter than pageSize is taken as the last one: with pageSize 15, a page of
			// 15 rows keeps load more on and a page of 9 rows turns it off.
			if (list.size() < pageSize) {
				mListView.setPullLoadEnable(false);
			} else {
				mListView.setPullLoadEnable(true);
			}
			// Refresh replaces every row, because pageIndex was reset to 1 before the request.
			hotelListData.clear();
			hotelListData.addAll(list);
			isRefresh = false;
			hotelAdapter.notifyDataSetChanged();
			mListView.stopRefresh();
		} else if (isMore) {

			if (list.size() < pageSize) {
				mListView.setPullLoadEnable(false);
			} else {
				mListView.setPullLoadEnable(true);
			}
			// Load more appends the page after the rows already shown.
			hotelListData.addAll(list);
			hotelAdapter.notifyDataSetChanged();
			isMore = false;
			mListView.stopLoadMore();
		} else {

			// First load, with neither flag set; no indicator is running, so none is stopped.
			if (list.size() < pageSize) {
				mListView.setPullLoadEnable(false);
			} else {
				mListView.setPullLoadEnable(true);
			}
			hotelListData.clear();
			hotelListData.addAll(list);
		}

		hotelAdapter.notifyDataSetChanged();
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
			// The row's HotelDto is taken from the tag of its hotel_list_name view; a row whose
			// tag is null opens nothing.
			TextView tv = (TextView) view.findViewById(R.id.hotel_list_name);
			HotelDto dto = (HotelDto) tv.getTag();
			if (dto != null) {
				Intent intent = new Intent(HotelAlianceListActivity.this, HotelAlianceDetailsActivity.class);
				// These extra keys match the ones read in HotelAlianceDetailsActivity.initWidget.
				intent.putExtra("hotel_Id", dto.getHotel_Id());
				intent.putExtra("hotel_name", dto.getHotel_Name());
				intent.putExtra("hotel_Ordering_Phone", dto.getHotel_Contacts_Phone());
				intent.putExtra("longitude_tag", dto.getLat());
				intent.putExtra("latitude_tag", dto.getLng());
				startActivity(intent);
			}
		}
	};

	@Override
	public void onRefresh() {
		String dateStr = DateUtil.dateToString(new Date(), "HH:mm:ss");
		// Saved before the request, so the label keeps this attempt's time even if the request
		// fails.
		AppModel.setPrefString("hotel_refelsh_time", dateStr);
		mListView.setRefreshTime(dateStr);
		isRefresh = true;
		pageIndex = 1;
		getHotelList(pageIndex, pageSize);
	}

	@Override
	public void onLoadMore() {
		isMore = true;
		// After the first page this asks for page 2; if that request fails, onErrorMessage puts
		// pageIndex back to 1.
		pageIndex++;
		getHotelList(pageIndex, pageSize);
	}
}
