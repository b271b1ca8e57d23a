package cn.nortarex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.nortarex.R;
import cn.nortarex.activity.CodePayActivity;
import cn.nortarex.activity.CodeScanActivity;
import cn.nortarex.activity.DishesListAcitvity;
import cn.nortarex.activity.HotelAlianceDetailsActivity;
import cn.nortarex.activity.HotelAllianceActivity;
import cn.nortarex.activity.SearchActivity;
import cn.nortarex.activity.SelectCityActivity;
import cn.nortarex.activity.WineShowDetailsActivity;
import cn.nortarex.adapter.ImageAdapter;
import cn.nortarex.android.freamwork.dto.HttpRequestParam;
import cn.nortarex.android.freamwork.dto.HttpResponseEntity;
import cn.nortarex.android.freamwork.log.MyLog;
import cn.nortarex.android.freamwork.util.JsonUtil;
import cn.nortarex.android.freamwork.util.StringUtil;
import cn.nortarex.constants.HttpWhatConstants;
import cn.nortarex.controller.AppController;
import cn.nortarex.db.CookingTypeDao;
import cn.nortarex.domain.BannerList;
import cn.nortarex.domain.CookingTypeList;
import cn.nortarex.domain.HotelList;
import cn.nortarex.domain.ResonseEnty;
import cn.nortarex.model.AppModel;
import cn.nortarex.viewflow.CircleFlowIndicator;
import cn.nortarex.viewflow.ViewFlow;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页：搜索、选择城市、菜系、轮播、快捷入口、猜你喜欢的四家酒店
 */
public class MainFragment extends BaseFragment implements OnClickListener {
	private static final String TAG = MainFragment.class.getSimpleName();
	private GridView cookTypeGrid;// 菜系
	private List<CookingTypeList> typeList = new ArrayList<CookingTypeList>();
	private List<Map<String, Object>> typeData = new ArrayList<Map<String, Object>>();
	private SimpleAdapter typeAdapter;
	private ViewFlow viewFlow;// 轮播
	private CircleFlowIndicator indicator;
	private ImageView[] hotelImages = new ImageView[4];
	private TextView[] hotelNames = new TextView[4];
	private DisplayImageOptions options;
	private String cityName;// 选择的城市
	private String cityId;

	public static MainFragment newInstance() {
		MainFragment fragment = new MainFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MyLog.e(TAG, "create MainFragment...");
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		// 从城市切换过来时带着城市名和id
		Intent intent = getActivity().getIntent();
		cityName = intent.getStringExtra("cityName");
		cityId = intent.hasExtra("cityId") ? String.valueOf(intent.getSerializableExtra("cityId")) : "";
		TextView selectCity = (TextView) view.findViewById(R.id.imageView_select);
		if (StringUtil.notEmpty(cityName)) {
			selectCity.setText(cityName);
		}
		selectCity.setOnClickListener(this);
		view.findViewById(R.id.seach_hotle).setOnClickListener(this);
		view.findViewById(R.id.rel_hotel_alliance).setOnClickListener(this);
		view.findViewById(R.id.rel_alcohol_show).setOnClickListener(this);
		view.findViewById(R.id.rel_code_pay).setOnClickListener(this);
		view.findViewById(R.id.rel_code_scan).setOnClickListener(this);
		viewFlow = (ViewFlow) view.findViewById(R.id.mian_viewflow);
		indicator = (CircleFlowIndicator) view.findViewById(R.id.mian_viewflowindic);
		cookTypeGrid = (GridView) view.findViewById(R.id.grid_total);
		typeAdapter = new SimpleAdapter(getActivity(), typeData, R.layout.items_grid_main_menu,
				new String[] { "text" }, new int[] { R.id.main_menu_name });
		cookTypeGrid.setAdapter(typeAdapter);
		cookTypeGrid.setOnItemClickListener(cookTypeClick);
		int[] imageIds = { R.id.first_hotel_iv, R.id.second_hotel_iv, R.id.three_hotel_iv, R.id.four_hotel_iv };
		int[] nameIds = { R.id.first_hotel_tv, R.id.second_hotel_tv, R.id.three_hotel_tv, R.id.four_hotel_tv };
		for (int i = 0; i < 4; i++) {
			hotelImages[i] = (ImageView) view.findViewById(imageIds[i]);
			hotelNames[i] = (TextView) view.findViewById(nameIds[i]);
			hotelImages[i].setOnClickListener(hotelClick);
			hotelNames[i].setOnClickListener(hotelClick);
		}
		options = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(0))
		.showImageOnLoading(R.drawable.bg_hotel_default)
		.showImageForEmptyUri(R.drawable.bg_hotel_default)
		.showImageOnFail(R.drawable.bg_hotel_default)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		doGetCookType();
		doGetBanner();
		doGetFourHotel();
		return view;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.seach_hotle:
			intent = new Intent(getActivity(), SearchActivity.class);
			break;
		case R.id.imageView_select:
			intent = new Intent(getActivity(), SelectCityActivity.class);
			break;
		case R.id.rel_hotel_alliance:
			intent = new Intent(getActivity(), HotelAllianceActivity.class);
			intent.putExtra("cityId2", cityId);
			break;
		case R.id.rel_alcohol_show:
			intent = new Intent(getActivity(), WineShowDetailsActivity.class);
			break;
		case R.id.rel_code_pay:
			intent = new Intent(getActivity(), CodePayActivity.class);
			break;
		case R.id.rel_code_scan:
			intent = new Intent(getActivity(), CodeScanActivity.class);
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	// 点击菜系：该菜系的菜品列表
	private AdapterView.OnItemClickListener cookTypeClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			CookingTypeList dto = typeList.get(position);
			Intent intent = new Intent(getActivity(), DishesListAcitvity.class);
			intent.putExtra("cooktype_Id", dto.getCookingType_Id());
			intent.putExtra("cookingtype_name", dto.getCookingType_Name());
			startActivity(intent);
		}
	};

	// 点击猜你喜欢的酒店：酒店详情
	private OnClickListener hotelClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			HotelList dto = (HotelList) v.getTag();
			if (dto != null) {
				Intent intent = new Intent(getActivity(), HotelAlianceDetailsActivity.class);
				intent.putExtra("hotel_Id", dto.getHotel_Id());
				intent.putExtra("hotel_name", dto.getHotel_Name());
				intent.putExtra("hotel_Ordering_Phone", dto.getHotel_Contacts_Phone());
				intent.putExtra("longitude_tag", dto.getLat());
				intent.putExtra("latitude_tag", dto.getLng());
				startActivity(intent);
			}
		}
	};

	/**
	 * 菜系
	 */
	private void doGetCookType() {
		sendRequest("/CookingType/index.ashx", HttpWhatConstants.COOKINGTYPE_INDEX, "getlist", null);
	}

	/**
	 * 轮播
	 */
	private void doGetBanner() {
		sendRequest("/Banner/index.ashx", HttpWhatConstants.BANNER_INDEX_ASHX, "getlist", null);
	}

	/**
	 * 猜你喜欢的四家酒店，没选城市时用定位到的城市
	 */
	private void doGetFourHotel() {
		String city = StringUtil.notEmpty(cityName) ? cityName : AppModel.getPrefString("action_city", "");
		sendRequest("/Hotel/index.ashx", HttpWhatConstants.FOUR_HOTEL, "getfourhotel", city);
	}

	private void sendRequest(String url, int what, String action, String city) {
		HttpRequestParam param = new HttpRequestParam();
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", action);
		if (city != null) {
			map.put("cityname", city);
		}
		param.setUrl(url);
		param.setWhat(what);
		param.setParams(map);
		AppController.setUIHandler(what, mHandler);
		AppController.sendRequest(param);
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		HttpResponseEntity resEntity = (HttpResponseEntity) msg.obj;
		ResonseEnty entyStr = JsonUtil.parseObject(resEntity.getItems(), ResonseEnty.class);
		if (entyStr == null || entyStr.getResultJson() == null || getActivity() == null) {
			return;
		}
		switch (msg.what) {
		case HttpWhatConstants.COOKINGTYPE_INDEX:
			// AppController 已把菜系存入 AppModel.typeList
			doGetCookTypeDone(AppModel.typeList);
			break;
		case HttpWhatConstants.BANNER_INDEX_ASHX:
			doGetBannerDone(JsonUtil.parseList(entyStr.getResultJson(), BannerList.class));
			break;
		case HttpWhatConstants.FOUR_HOTEL:
			doGetFourHotelDone(JsonUtil.parseList(entyStr.getResultJson(), HotelList.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onErrorMessage(Message msg) {
	}

	/**
	 * 显示菜系，并存到本地，供联盟酒店和名厨榜的分类使用
	 */
	private void doGetCookTypeDone(List<CookingTypeList> list) {
		if (list != null && list.size() > 0) {
			typeList = list;
			typeData.clear();
			CookingTypeDao dao = CookingTypeDao.getInstance(getActivity());
			dao.deleteAll();
			for (CookingTypeList dto : list) {
				dao.saveCookingTypeList(dto);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("text", dto.getCookingType_Name());
				typeData.add(map);
			}
			typeAdapter.notifyDataSetChanged();
		}
	}

	private void doGetBannerDone(List<BannerList> list) {
		if (list != null && list.size() > 0) {
			List<String> imageUrlList = new ArrayList<String>();
			List<String> linkUrlList = new ArrayList<String>();
			List<String> idList = new ArrayList<String>();
			for (BannerList dto : list) {
				imageUrlList.add(dto.getBannerImgUrl());
				linkUrlList.add(dto.getBannerLinkUrl());
				idList.add(dto.getBannerId());
			}
			viewFlow.setAdapter(new ImageAdapter(getActivity(), imageUrlList, linkUrlList, idList));
			viewFlow.setmSideBuffer(imageUrlList.size());
			viewFlow.setFlowIndicator(indicator);
			// 从中间开始，可向两边翻
			viewFlow.setSelection(imageUrlList.size() * 1000);
		}
	}

	private void doGetFourHotelDone(List<HotelList> list) {
		if (list != null) {
			for (int i = 0; i < 4; i++) {
				HotelList dto = i < list.size() ? list.get(i) : null;
				hotelNames[i].setText(dto == null ? "" : dto.getHotel_Name());
				hotelNames[i].setTag(dto);
				hotelImages[i].setTag(dto);
				if (dto != null) {
					ImageLoader.getInstance().displayImage(dto.getHotel_HeadImgUrl(), hotelImages[i], options);
				}
			}
		}
	}
}
