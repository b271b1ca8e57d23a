/*
 * Shows one hotel's details. The id, name, phone and coordinates arrive as intent extras, and the
 * rest is fetched from the server and drawn into a header view placed above a wine list.
 * initWidget wires up the header and the list, then initializedData sends one request through
 * getHotelDetails. The reply reaches onSuccessMessage, is parsed in getHotelDetailsDone and is
 * drawn by updataHotelDeatils. The isRefresh and isMore flags are set by onRefresh and onLoadMore
 * before they reuse the same request, and they decide whether the dish row is rebuilt and the wine
 * list replaced, or only wines appended. Taps on the header toggle the introduction, dial the
 * booking number or open the map screen.
 */
package cn.nortarex.activity;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nortarex.R;
import cn.nortarex.adapter.HotelListDetailsAdapter;
import cn.nortarex.android.freamwork.dto.HttpRequestParam;
import cn.nortarex.android.freamwork.dto.HttpResponseEntity;
import cn.nortarex.android.freamwork.util.CallSystemUtil;
import cn.nortarex.android.freamwork.util.DateUtil;
import cn.nortarex.android.freamwork.util.JsonUtil;
import cn.nortarex.android.freamwork.util.StringUtil;
import cn.nortarex.constants.HttpWhatConstants;
import cn.nortarex.controller.AppController;
import cn.nortarex.domain.HotelDish;
import cn.nortarex.domain.HotelDto;
import cn.nortarex.domain.ResonseEnty;
import cn.nortarex.domain.WineList;
import cn.nortarex.model.AppModel;
import cn.nortarex.widget.TitleBar;
import cn.nortarex.widget.XListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 酒店详情
 */
public class HotelAlianceDetailsActivity extends BaseActivity implements XListView.IXListViewListener,
		View.OnClickListener {

	private TitleBar titleBar;
	private TextView hotelName;// 酒店名称
	private TextView htotelAddress;// 酒店地址
	private TextView orderingPhone;// 预订电话
	private ImageView orderingImage;// 预订图标
	private ImageView detailsBack;// 详情背景
	private ImageView hotelDetailsImage;// 酒店详情head
	/**
	 * Image options for dish pictures on first load; the refresh path builds its own options for
	 * each dish instead.
	 */
	private DisplayImageOptions footOptions;
	private LinearLayout dishWithView;// 装载特色菜的容器
	private RelativeLayout ordingView;// 预订电话
	private TextView allIntroduction;// 全部简介
	private TextView showALlBtn;// 展示所有
	private TextView Introduction;// 概述
	/**
	 * isRefresh and isMore are set just before a request and cleared by updataHotelDeatils once
	 * the reply is applied; together they pick which of its three branches runs.
	 */
	private boolean isRefresh = false;
	private boolean isMore = false;
	private XListView mListView;
	/**
	 * True while the short introduction is shown, so the next tap on showALlBtn expands it.
	 */
	private boolean isSHowAll = true;
	private HotelListDetailsAdapter mAdapter;
	private List<WineList> wineListData = new ArrayList<WineList>();
	private int hotelId;
	private String hotelNameStr;
	private String hotelAddressStr;
	private String callNum = "";
	private String headUrl;
	private double latitude;
	private double longitude;
	/**
	 * Kept so onClick can refill either introduction view without another request.
	 */
	private String hotelIntroduction;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_hotel_aliance_details;
	}

	@Override
	protected void initWidget() {

		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setmActivity(this);
		titleBar.setTitleName("酒店详情");
		titleBar.showBtnLeft(true);
		titleBar.showBtnRight(false);

		// The header is inflated without a parent and gets one only through addHeaderView below,
		// so every widget in it is looked up on this view, not on the activity.
		View layout = getLayoutInflater().inflate(R.layout.hotel_aliance_details_headview, null);
		dishWithView = (LinearLayout) layout.findViewById(R.id.lin_view_dish_with);
		Introduction = (TextView) layout.findViewById(R.id.hotel_details_introduction_to_the);
		showALlBtn = (TextView) layout.findViewById(R.id.hotel_details_show_all);
		hotelName = (TextView) layout.findViewById(R.id.hotel_name);
		htotelAddress = (TextView) layout.findViewById(R.id.hotel_address);
		orderingPhone = (TextView) layout.findViewById(R.id.hotel_ordering_phone);
		orderingImage = (ImageView) layout.findViewById(R.id.hotel_ordering_img);
		detailsBack = (ImageView) layout.findViewById(R.id.hotel_details_background);
		hotelDetailsImage = (ImageView) layout.findViewById(R.id.hotel_details_head);
		allIntroduction = (TextView) layout.findViewById(R.id.hotel_details_introduction_all);
		ordingView = (RelativeLayout) layout.findViewById(R.id.rel_hotel_ordering);

		// A missing hotel_Id extra leaves 0, which is then sent as the hotelid parameter and used
		// in the refresh-time key.
		hotelId = getIntent().getIntExtra("hotel_Id", 0);
		hotelNameStr = getIntent().getStringExtra("hotel_name");
		callNum = getIntent().getStringExtra("hotel_Ordering_Phone");
		// The value under longitude_tag goes to latitude and the one under latitude_tag to
		// longitude; onClick writes them back under the same keys, so each value reaches the map
		// screen under the key it arrived with.
		latitude = getIntent().getDoubleExtra("longitude_tag", 0.0);
		longitude = getIntent().getDoubleExtra("latitude_tag", 0.0);
		orderingPhone.setText("电话:" + callNum);
		// 设置标题
		if (StringUtil.notEmpty(hotelNameStr)) {
			titleBar.setTitleName(hotelNameStr);
		}

		mListView = (XListView) findViewById(R.id.send_wine_listview);
		// Pull refresh and pull load are both off here, so only the request from initializedData
		// runs unless they are switched on; the listener is still registered for onRefresh and
		// onLoadMore.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		// The last refresh time is stored per hotel, for example under
		// hotel_deatils_refelsh_time_12 for hotelId 12; with nothing stored, the current time is
		// shown.
		mListView.setRefreshTime(AppModel.getPrefString("hotel_deatils_refelsh_time_" + hotelId,
				DateUtil.dateToString(new Date(), "HH:mm:ss")));
		mListView.addHeaderView(layout);
		// 特色菜图片缓存
		footOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(1))
				.showImageOnLoading(R.drawable.bg_dish_default).showImageForEmptyUri(R.drawable.bg_dish_default)
				.showImageOnFail(R.drawable.bg_dish_default).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
		// The adapter is given wineListData itself, so later code changes that list in place and
		// calls notifyDataSetChanged rather than replacing it.
		mAdapter = new HotelListDetailsAdapter(HotelAlianceDetailsActivity.this, wineListData);
		mListView.setAdapter(mAdapter);

		showALlBtn.setOnClickListener(this);
		orderingImage.setOnClickListener(this);
		htotelAddress.setOnClickListener(this);
		ordingView.setOnClickListener(this);
	}

	@Override
	protected void initializedData() {
		getHotelDetails();
	}

	// 获取酒店详情
	private void getHotelDetails() {
		// The same request serves first load, refresh and load more; the flags set beforehand tell
		// the reply handler how to apply it.
		showProgress("正在加载请稍等...");
		HttpRequestParam param = new HttpRequestParam();
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "gethotel");
		map.put("hotelid", hotelId + "");
		param.setUrl("/Hotel/index.ashx");
		param.setWhat(HttpWhatConstants.HOTEL_DETAILS_ASHX);
		param.setParams(map);
		// Registers mHandler under the same code given to setWhat. The reply then arrives with
		// msg.what HOTEL_DETAILS_ASHX and is matched in onSuccessMessage and onErrorMessage.
		AppController.setUIHandler(HttpWhatConstants.HOTEL_DETAILS_ASHX, mHandler);
		AppController.sendRequest(param);
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		hideProgress();
		switch (msg.what) {
		case HttpWhatConstants.HOTEL_DETAILS_ASHX:
			getHotelDetailsDone(msg);
			break;
		default:

			break;
		}
	}

	@Override
	protected void onErrorMessage(Message msg) {
		hideProgress();
		switch (msg.what) {
		case HttpWhatConstants.HOTEL_DETAILS_ASHX:
			showToast("数据加载失败");
			break;
		default:
			break;
		}
	}

	private void getHotelDetailsDone(Message msg) {
		hideProgress();
		HttpResponseEntity resEntity = (HttpResponseEntity) msg.obj;
		String items = resEntity.getItems();
		// The reply is two-level JSON: items parses to a ResonseEnty whose resultJson holds the
		// HotelDto. If either parse gives null, or resultJson is null, nothing on screen changes.
		ResonseEnty entyStr = JsonUtil.parseObject(items, ResonseEnty.class);
		if (entyStr != null && entyStr.getResultJson() != null) {
			HotelDto hotelDto = JsonUtil.parseObject(entyStr.getResultJson(), HotelDto.class);
			if (hotelDto != null) {
				updataHotelDeatils(hotelDto);
			}
		}

	}

	private void updataHotelDeatils(HotelDto hotelDto) {
		// Refresh branch: empties the dish row before refilling it, replaces the wine list and
		// stops the refresh indicator.
		if (isRefresh) {
			dishWithView.removeAllViews();
			List<HotelDish> dishList = hotelDto.getDishList();
			if (dishList != null && dishList.size() > 0) {
				for (int i = 0; i < dishList.size(); i++) {
					// Each dish gets its own inflated row, inserted at index i so the rows keep
					// the server's order.
					View view = getLayoutInflater().inflate(R.layout.view_hotel_aliance_detials_dishes_with, null);
					ImageView foothead = (ImageView) view.findViewById(R.id.im_food_head);
					TextView footName = (TextView) view.findViewById(R.id.food_name);
					footName.setText(dishList.get(i).getHotelDish_Name());

					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.displayer(new RoundedBitmapDisplayer(0)).showImageOnLoading(R.drawable.bg_dish_default)
							.showImageForEmptyUri(R.drawable.bg_dish_default)
							.showImageOnFail(R.drawable.bg_dish_default).cacheInMemory(true).cacheOnDisk(true)
							.considerExifParams(true).build();

					String headUrl = dishList.get(i).getHotelDish_ImgUrl();
					if (StringUtil.notEmpty(headUrl)) {
						ImageLoader.getInstance().displayImage(headUrl, foothead, options);
					}
					dishWithView.addView(view, i);
				}
			}

			List<WineList> wineList = hotelDto.getWineList();
			wineListData.clear();
			wineListData.addAll(wineList);
			isRefresh = false;
			mAdapter.notifyDataSetChanged();
			mListView.stopRefresh();
		} else if (isMore) {
			List<WineList> wineList = hotelDto.getWineList();
			wineListData.addAll(wineList);
			mAdapter.notifyDataSetChanged();
			isMore = false;
			mListView.stopLoadMore();
		} else {
			// First-load branch: the dish row is filled without removing existing children and the
			// wine list is replaced; no list indicator needs stopping.
			List<HotelDish> dishList = hotelDto.getDishList();
			if (dishList != null && dishList.size() > 0) {
				for (int i = 0; i < dishList.size(); i++) {
					View view = getLayoutInflater().inflate(R.layout.view_hotel_aliance_detials_dishes_with, null);
					ImageView foothead = (ImageView) view.findViewById(R.id.im_features_foothead);
					TextView footName = (TextView) view.findViewById(R.id.food_name);
					footName.setText(dishList.get(i).getHotelDish_Name());
					String headUrl = dishList.get(i).getHotelDish_ImgUrl();
					if (StringUtil.notEmpty(headUrl)) {
						ImageLoader.getInstance().displayImage(headUrl, foothead, footOptions);
					}
					dishWithView.addView(view, i);
				}
			}
			List<WineList> wineList = hotelDto.getWineList();
			wineListData.clear();
			wineListData.addAll(wineList);
			mAdapter.notifyDataSetChanged();
		}

		// 酒店简介
		hotelIntroduction = hotelDto.getHotel_description();
		Introduction.setText(hotelIntroduction);
		// 酒店名称
		hotelName.setText(hotelDto.getHotel_Name());
		// 酒店地址
		hotelAddressStr = hotelDto.getHotel_Address();
		htotelAddress.setText("地址:" + hotelAddressStr);
		// Stored in the field rather than a local because onClick later forwards it to the map
		// screen as hotel_logo_url.
		this.headUrl = hotelDto.getHotel_HeadImgUrl();
		String backUrl = hotelDto.getHotel_BackgoundImgUrl();

		DisplayImageOptions backOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(0))
				.showImageOnLoading(R.drawable.bg_public_placeholder)
				.showImageForEmptyUri(R.drawable.bg_public_placeholder)
				.showImageOnFail(R.drawable.bg_public_placeholder).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
		// With an empty URL no load starts, and the view keeps whatever image it already had.
		if (StringUtil.notEmpty(backUrl)) {
			ImageLoader.getInstance().displayImage(backUrl, detailsBack, backOptions);
		}

		DisplayImageOptions headOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(0))
				.showImageOnLoading(R.drawable.bg_dish_default).showImageForEmptyUri(R.drawable.bg_dish_default)
				.showImageOnFail(R.drawable.bg_dish_default).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();

		if (StringUtil.notEmpty(headUrl)) {
			ImageLoader.getInstance().displayImage(headUrl, hotelDetailsImage, headOptions);
		}
	}

	@Override
	public void onRefresh() {
		String dateStr = DateUtil.dateToString(new Date(), "HH:mm:ss");
		// Saved before the request, so the label shows this attempt's time even if the request
		// fails.
		AppModel.setPrefString("hotel_deatils_refelsh_time_" + hotelId, dateStr);
		mListView.setRefreshTime(dateStr);
		isRefresh = true;
		getHotelDetails();
	}

	@Override
	public void onLoadMore() {
		isMore = true;
		// Load more resends the same hotel request with no page number, and updataHotelDeatils
		// appends the wines from the reply.
		getHotelDetails();
	}

	@Override
	public void onClick(View view) {
		if (view == showALlBtn) {
			// Both introduction views get hotelIntroduction; the toggle only swaps which one is
			// visible and which arrow background is shown.
			if (isSHowAll) {
				showALlBtn.setBackgroundResource(R.drawable.bg_upward_arrow);
				allIntroduction.setVisibility(View.VISIBLE);
				Introduction.setVisibility(View.GONE);
				allIntroduction.setText(hotelIntroduction);
				isSHowAll = false;
			} else {
				showALlBtn.setBackgroundResource(R.drawable.bg_down_arrow);
				allIntroduction.setVisibility(View.GONE);
				Introduction.setVisibility(View.VISIBLE);
				Introduction.setText(hotelIntroduction);
				isSHowAll = true;
			}
		} else if (view == orderingImage) {
			// The phone icon and the phone row dial the same number, and only when the intent
			// supplied one.
			if (StringUtil.notEmpty(callNum)) {
				CallSystemUtil.callTel(callNum);
			}

		} else if (view == ordingView) {
			if (StringUtil.notEmpty(callNum)) {
				CallSystemUtil.callTel(callNum);
			}
		} else if (view == htotelAddress) {
			Log.i("酒店地址", "直接点击");
			// The map opens only when the hotel name came in with the intent; a name loaded from
			// the server is not checked here.
			if (StringUtil.notEmpty(hotelNameStr)) {
				Log.i("酒店地址", "非空点击");
				Intent intent = new Intent(HotelAlianceDetailsActivity.this, HotelAddressMapActivity.class);
				intent.putExtra("hotel_name", hotelNameStr);
				intent.putExtra("longitude_tag", latitude);
				intent.putExtra("latitude_tag", longitude);
				intent.putExtra("hotel_address", hotelAddressStr);
				intent.putExtra("hotel_logo_url", headUrl);
				startActivity(intent);
			}
		}
	}
}
