/*
 * Drives a hotel search screen. When the screen opens it requests a "trending" keyword list for
 * the grid. A search can start from a search-button press, a grid tap, a recent-history tap or a
 * `hotle_key` intent extra, and each of these ends in `findReult`. Each request registers
 * `mHandler` under its what code, and `onSuccessMessage` routes each reply to one of two `doGet…`
 * parsers, which swap which views are visible. Typing into the box runs `onTextChanged`, which
 * shows the recent-search list when `recelyList` is non-empty and otherwise shows the trending
 * grid.
 */
package cn.nortarex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.nortarex.R;
import cn.nortarex.adapter.EveryOneSerachGridViewAdapter;
import cn.nortarex.adapter.HotelListAdapter;
import cn.nortarex.adapter.RecentlySearchListAdapter;
import cn.nortarex.android.freamwork.dto.HttpRequestParam;
import cn.nortarex.android.freamwork.dto.HttpResponseEntity;
import cn.nortarex.android.freamwork.log.MyLog;
import cn.nortarex.android.freamwork.util.CallSystemUtil;
import cn.nortarex.android.freamwork.util.JsonUtil;
import cn.nortarex.android.freamwork.util.StringUtil;
import cn.nortarex.constants.HttpWhatConstants;
import cn.nortarex.controller.AppController;
import cn.nortarex.domain.HotelDto;
import cn.nortarex.domain.ResonseEnty;
import cn.nortarex.domain.SearchKeyContentDto;
import cn.nortarex.widget.CustomEditText;
import cn.nortarex.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * 类说明：
 *   搜索
 */
public class SearchActivity extends BaseActivity implements TextWatcher{
	
	private final static String TAG = SearchActivity.class.getSimpleName();
	private TitleBar mTitleBar;
	private GridView everyoneSearch;//大家都在搜
	private EveryOneSerachGridViewAdapter mGridAdapter;
	/**
	 * Only the first grid adapter is built on this list. It stays empty because `doGetKeyContent`
	 * installs a new adapter over the parsed list instead of filling this one.
	 */
	private List<SearchKeyContentDto> list = new ArrayList<SearchKeyContentDto>();
	/**
	 * Every search from the button or the intent extra is appended, with repeats kept. Repeats are
	 * only removed when the list is shown, through `ItemFilter`.
	 */
	private List<String> recelyList = new ArrayList<String>();//最近搜索的关键字
	private ListView recentlySearchListView;//最近搜索集合
	private RecentlySearchListAdapter recentlyAdapter;
	private TextView  removeHistoryBtn;//清除历史记录按钮
	private CustomEditText searchInput;//输入框
	private TextView searchRemind;//提示文字
	private TextView searchBtn;//搜索按钮
	private ImageView recentleline;//最近的分割线
	private ListView rsultListView;//搜索结果集合
	private HotelListAdapter  mAdapter;//搜索结果集合适配器
	@Override
	protected int getLayoutId() {
		return R.layout.activity_search;
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initWidget() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setmActivity(this);
		mTitleBar.setTitleName("搜索");
		mTitleBar.showBtnLeft(true);
		mTitleBar.showBtnRight(false);
		
		everyoneSearch = (GridView) findViewById(R.id.everyone_in_the_search_gridview);
		recentlySearchListView = (ListView) findViewById(R.id.recently_search_listview);
		searchInput = (CustomEditText) findViewById(R.id.search_input_edit);
		searchBtn = (TextView) findViewById(R.id.search_btn);
		searchRemind = (TextView) findViewById(R.id.tv_search_remind);
		recentleline = (ImageView) findViewById(R.id.im_recently_search_line);
		rsultListView = (ListView) findViewById(R.id.result_listview);
		
		// The footer is inflated with no parent, so the clear-history button shows only while the
		// recent-search list is visible.
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footview = inflater.inflate(R.layout.view_recently_search_footerview, null);
		recentlySearchListView.addFooterView(footview);
		removeHistoryBtn = (TextView) footview.findViewById(R.id.remove_search_history_btn);
		//注册监听
		removeHistoryBtn.setOnClickListener(removeHistoryClick);//清除历史按钮
		searchInput.addTextChangedListener(this);//搜索框
		searchBtn.setOnClickListener(searchClick);//搜索按钮
		//初始化大家都在搜的GridView
		mGridAdapter = new EveryOneSerachGridViewAdapter(this, list);
		everyoneSearch.setAdapter(mGridAdapter);
		everyoneSearch.setOnItemClickListener(selectCLick);
		// Both lists start hidden, so only the trending grid can appear before the keyword reply
		// arrives or the user types.
		rsultListView.setVisibility(View.GONE);
		recentlySearchListView.setVisibility(View.GONE);
		
		// A non-empty `hotle_key` extra runs a search at once, taking the same steps as the search
		// button.
		String searchContent = getIntent().getStringExtra("hotle_key");
		if(StringUtil.notEmpty(searchContent)){
			CallSystemUtil.hideInputMethod(this);
			SearchKeyContentDto dto  = new SearchKeyContentDto();
			dto.setKeyContent(searchContent);
			//开始使用搜索框里面的内容进行搜索
			recelyList.add(searchContent);
			everyoneSearch.setVisibility(View.GONE);
			recentlySearchListView.setVisibility(View.GONE);
			recentleline.setVisibility(View.GONE);
			searchRemind.setVisibility(View.GONE);
			findReult(searchContent);
		}
	}
	
	/**
	 * The result adapter must tag each row's `hotel_name` TextView with its `HotelDto`. A row with
	 * no such view or a null tag opens nothing.
	 */
	private AdapterView.OnItemClickListener resultClick=new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TextView tv = (TextView) view.findViewById(R.id.hotel_name);
			if (tv != null) {
				HotelDto dto = (HotelDto) tv.getTag();
				if (dto != null) {
					//跳转到联盟商家详细页面
					Intent intent = new Intent(SearchActivity.this,HotelAlianceDetailsActivity.class);
					intent.putExtra("hotel_Id", dto.getHotel_Id());
					intent.putExtra("hotel_name", dto.getHotel_Name());
					intent.putExtra("hotel_Ordering_Phone", dto.getHotel_Contacts_Phone());
					intent.putExtra("longitude_tag", dto.getLat());
					intent.putExtra("latitude_tag", dto.getLng());
					startActivity(intent);
				}
			}
		}
	};
   //监听大家都在搜
	private AdapterView.OnItemClickListener selectCLick = new AdapterView.OnItemClickListener() {
		@SuppressLint("NewApi")
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The grid adapter must tag each `search_content` TextView with its
			// `SearchKeyContentDto`. `tv` is not null-checked, so every grid cell must contain
			// that view.
			TextView tv = (TextView) view.findViewById(R.id.search_content);
			SearchKeyContentDto dto = (SearchKeyContentDto) tv.getTag();
			if (dto != null) {
				CallSystemUtil.hideInputMethod(SearchActivity.this);
				// `setText` fires `onTextChanged`, which may make the history or grid visible
				// again. The hides that follow run afterwards, so they win. Keep them after this
				// call.
				searchInput.setText(dto.getKeyContent());
				//开始使用搜索框里面的内容进行搜索
				everyoneSearch.setVisibility(View.GONE);
				recentlySearchListView.setVisibility(View.GONE);
				recentleline.setVisibility(View.GONE);
				rsultListView.setVisibility(View.GONE);
				searchRemind.setVisibility(View.GONE);
				findReult(dto.getKeyContent());
			}
		}
	};
//	监听搜索
	private OnClickListener searchClick=new OnClickListener() {
		
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			// Input is trimmed, so a box holding only spaces starts no search and adds nothing to
			// history.
			String searchContent = searchInput.getText().toString().trim();
			if(StringUtil.notEmpty(searchContent)){
				CallSystemUtil.hideInputMethod(SearchActivity.this);
				SearchKeyContentDto dto  = new SearchKeyContentDto();
				dto.setKeyContent(searchContent);
				//开始进行添加
				recelyList.add(searchContent);
				//开始使用搜索框里面的内容进行搜索
				everyoneSearch.setVisibility(View.GONE);
				recentlySearchListView.setVisibility(View.GONE);
				recentleline.setVisibility(View.GONE);
				searchRemind.setVisibility(View.GONE);
				findReult(searchContent);
			}
		}
	};
	
	private OnClickListener removeHistoryClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Clearing history makes later typing take the `size()==0` branch of `onTextChanged`,
			// which shows the trending grid.
			recelyList.clear();
			//隐藏最近搜索和搜索结果
			rsultListView.setVisibility(View.GONE);
			everyoneSearch.setVisibility(View.VISIBLE);//显示大家都在搜
			recentleline.setVisibility(View.GONE);
			recentlySearchListView.setVisibility(View.GONE);
			searchRemind.setVisibility(View.VISIBLE);
			searchRemind.setText("大家都在搜");
			mGridAdapter.notifyDataSetChanged();
		}
	};
	
	//最近搜索监听
	private AdapterView.OnItemClickListener recelyOnItemClick = new AdapterView.OnItemClickListener() {
        @SuppressLint("NewApi")
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // The recent-search adapter must tag `recently_search_content` with the keyword
            // string. A tap on the footer row, which has no such view, would fail here. Unlike the
            // grid tap, this path does not add to `recelyList`.
            TextView tv = (TextView) v.findViewById(R.id.recently_search_content);
            String str = (String) tv.getTag();
            if(StringUtil.notEmpty(str)){
            	searchInput.setText(str);
            	//隐藏最近搜索
            	everyoneSearch.setVisibility(View.GONE);
            	recentlySearchListView.setVisibility(View.GONE);
            	recentleline.setVisibility(View.GONE);
            	rsultListView.setVisibility(View.GONE);
            	searchRemind.setVisibility(View.GONE);
            	findReult(str);
            }
        }
    };
    
    @Override
	protected void initializedData() {
		//发送请求获取大家都在搜的数据
		initData();
	}
	
	/**
	 * Loads the trending keywords. Its reply arrives through `onSuccessMessage` as
	 * `KEY_CONTENT_ASHX`.
	 */
	private void initData(){
		MyLog.e(TAG, "create SearchActivity...");
		HttpRequestParam param = new HttpRequestParam();
		Map<String,String> map = new HashMap<String, String>();
		map.put("action", "getlist");
		param.setUrl("/Key/index.ashx");
		param.setWhat(HttpWhatConstants.KEY_CONTENT_ASHX);
		param.setParams(map);
		// The handler key must equal the what code set above, since onSuccessMessage dispatches
		// KEY_CONTENT_ASHX to doGetKeyContent.
		AppController.setUIHandler(HttpWhatConstants.KEY_CONTENT_ASHX,mHandler);
		AppController.sendRequest(param);
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		// `hideProgress` runs for every reply, which closes the dialog opened by `findReult`.
		hideProgress();
		switch (msg.what) {
		case HttpWhatConstants.HOTEL_INDEX_ASHX:
			doGetHotelListDone(msg);
			break;
		case HttpWhatConstants.KEY_CONTENT_ASHX:
			doGetKeyContent(msg);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onErrorMessage(Message msg) {
		// Errors have no per-request handling. The progress dialog is closed and the screen stays
		// as it was.
		hideProgress();
		switch (msg.what) {
		default:
			break;
		}
	}
	
//请求完成，处理得到的数据
	private void doGetHotelListDone(Message msg){
		// `msg.obj` must be an `HttpResponseEntity` whose items parse into `ResonseEnty`. A null
		// parse result would fail at the `getResultJson` call.
		HttpResponseEntity resEntity = (HttpResponseEntity) msg.obj;
		String items = resEntity.getItems();
		ResonseEnty entyStr = JsonUtil.parseObject(items, ResonseEnty.class);
		// A null `resultJson` ends silently, with no toast. Only an empty or null hotel list shows
		// the "no data" message.
		if(entyStr.getResultJson()!=null){
			List<HotelDto> hotelList = JsonUtil.parseList(entyStr.getResultJson(), HotelDto.class);
			if(hotelList!=null&&hotelList.size()>0){
				everyoneSearch.setVisibility(View.GONE);
				recentlySearchListView.setVisibility(View.GONE);
				recentleline.setVisibility(View.GONE);
				searchRemind.setVisibility(View.GONE);
				rsultListView.setVisibility(View.VISIBLE);
				// Each successful search builds a new adapter over the new list, replacing the
				// previous results entirely.
				mAdapter = new HotelListAdapter(this, hotelList);
				rsultListView.setAdapter(mAdapter);
				rsultListView.setOnItemClickListener(resultClick);
			}else{
				showToast("暂时没有您查找的数据");
			}
		}
	}
	
	//得到大家都在搜的数据
	private void doGetKeyContent(Message msg){
		// Follows the same parse steps as the hotel reply, but maps the JSON array to
		// `SearchKeyContentDto` items for the grid.
		HttpResponseEntity resEntity = (HttpResponseEntity) msg.obj;
		String items = resEntity.getItems();
		ResonseEnty entyStr = JsonUtil.parseObject(items, ResonseEnty.class);
		if(entyStr.getResultJson()!=null){
			List<SearchKeyContentDto> keyContentList = JsonUtil.parseList(entyStr.getResultJson(), SearchKeyContentDto.class);
			if(keyContentList!=null &&keyContentList.size()>0){
				// A non-empty keyword reply hides the result list. If this reply arrives after a
				// search made at startup, the grid covers the results.
				everyoneSearch.setVisibility(View.VISIBLE);
				recentlySearchListView.setVisibility(View.GONE);
				recentleline.setVisibility(View.GONE);
				searchRemind.setVisibility(View.GONE);
				rsultListView.setVisibility(View.GONE);
				mGridAdapter = new EveryOneSerachGridViewAdapter(this, keyContentList);
				everyoneSearch.setAdapter(mGridAdapter);
			}
		}
	}
	
	//搜索结果查询
	private void findReult(String searthStr){
		// The dialog stays up until `onSuccessMessage` or `onErrorMessage` calls `hideProgress`.
		showProgress("正在查找请稍等...");
		HttpRequestParam param = new HttpRequestParam();
		Map<String,String> map = new HashMap<String, String>();
		map.put("action", "getlist");
		map.put("key", searthStr);
		// The city is fixed and the cooking type is left blank. Only the first page of up to 500
		// hotels is requested, so results beyond 500 are never fetched.
		map.put("cookingtype", "");
		map.put("cityname", "芜湖");
		map.put("pageindex", "1");
		map.put("pagesize", "500");
		param.setUrl("/Hotel/index.ashx");
		param.setWhat(HttpWhatConstants.HOTEL_INDEX_ASHX);
		param.setParams(map);
		// Same pairing: HOTEL_INDEX_ASHX routes the reply to doGetHotelListDone.
		AppController.setUIHandler(HttpWhatConstants.HOTEL_INDEX_ASHX,mHandler);
		AppController.sendRequest(param);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
	}

	//输入改变的监听
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		// Runs on every edit, including programmatic `setText`. It shows the history when any
		// search is recorded, even if the box has just been emptied.
		if(recelyList.size()==0){
			searchRemind.setVisibility(View.VISIBLE);
			rsultListView.setVisibility(View.GONE);
			everyoneSearch.setVisibility(View.VISIBLE);
			recentlySearchListView.setVisibility(View.GONE);
			recentleline.setVisibility(View.GONE);
			mGridAdapter.notifyDataSetChanged();
			searchRemind.setText("大家都在搜");
		}else{
			searchRemind.setVisibility(View.VISIBLE);
			rsultListView.setVisibility(View.GONE);
			everyoneSearch.setVisibility(View.GONE);
			recentleline.setVisibility(View.VISIBLE);
			recentlySearchListView.setVisibility(View.VISIBLE);
			// For example, `["a","b","a"]` becomes two rows. The adapter and click listener are
			// rebuilt on every keystroke.
			List<String> list = ItemFilter(recelyList);
			recentlyAdapter = new RecentlySearchListAdapter(this, list);
			recentlySearchListView.setAdapter(recentlyAdapter);
			recentlySearchListView.setOnItemClickListener(recelyOnItemClick);
			searchRemind.setText("最近在搜");
		}
	}	
	
	//去除重复用的集合
	private List<String> ItemFilter(List<String> list){
		// Returns a new list, or an empty one for null input. Order follows `HashSet` iteration,
		// not the order of the searches.
		List<String> tempList = new ArrayList<String>();
		if(list != null){
			Set<String> set = new HashSet<String>(); 
			set.addAll(list); 
			tempList.addAll(set);
		}
		return tempList;
	}
}
