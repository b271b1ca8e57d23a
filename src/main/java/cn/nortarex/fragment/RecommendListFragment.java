/*
 * Shows the discovery feed as a paged pull-to-refresh list and opens a tapped entry's link in
 * WebViewActivity. initData posts a request tagged DISCOVERY_INDEX_ASHX with mHandler registered
 * for it. onSuccessMessage passes the reply to doGetDiscoveryDone, which parses the rows and hands
 * them to updataGroupList; onErrorMessage ends a failed load. onCreateView requests the first page
 * itself. onRefresh and onLoadMore set isRefresh or isMore before later requests, so
 * updataGroupList knows whether to replace or append to recommendList, the list the adapter
 * shares.
 */
package cn.nortarex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.nortarex.R;
import cn.nortarex.activity.WebViewActivity;
import cn.nortarex.adapter.RecomendListAdapter;
import cn.nortarex.android.freamwork.dto.HttpRequestParam;
import cn.nortarex.android.freamwork.dto.HttpResponseEntity;
import cn.nortarex.android.freamwork.dto.NetworkStatus;
import cn.nortarex.android.freamwork.environment.AppEnvironmentConfig;
import cn.nortarex.android.freamwork.log.MyLog;
import cn.nortarex.android.freamwork.util.DateUtil;
import cn.nortarex.android.freamwork.util.JsonUtil;
import cn.nortarex.android.freamwork.util.StringUtil;
import cn.nortarex.constants.HttpWhatConstants;
import cn.nortarex.controller.AppController;
import cn.nortarex.domain.DiscoveryListDto;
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
 * 发现
 */
public class RecommendListFragment extends BaseFragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener
{
	private static final String TAG = RecommendListFragment.class.getSimpleName();
	private XListView mXlistView;
	private RecomendListAdapter mAdapter;
	private boolean isRefresh = false; // 是否刷新
	private boolean isMore = false; // 是否加载更多
	private Integer pageIndex = 1; // 当前页
	/**
	 * A reply shorter than 15 rows counts as the last page and turns pull-up loading off; 15 rows
	 * leave it on.
	 */
	private Integer pageSize = 15; // 每页显示条数
	private TitleBar mTitleBar;
	/**
	 * Only changed in place, so the adapter built in onCreateView keeps showing this same list
	 * object.
	 */
	private List<DiscoveryListDto> recommendList=new ArrayList<DiscoveryListDto>();
	public static RecommendListFragment newInstance()
	{
		RecommendListFragment fragment = new RecommendListFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		MyLog.e(TAG, "create RecommendedFragment...");
		View view = inflater.inflate(R.layout.fragment_recommend_list,
				container, false);
		mTitleBar = (TitleBar) view.findViewById(R.id.title_bar);
		mTitleBar.setmActivity(getActivity());
		mTitleBar.setTitleName("发现");
		mTitleBar.showBtnLeft(false);
		mTitleBar.showBtnRight(false);
	
		mXlistView = (XListView) view.findViewById(R.id.recommended_listview);
		// Pull-up loading stays off until a reply returns a full page.
		mXlistView.setPullLoadEnable(false);
		mXlistView.setPullRefreshEnable(true);
		mXlistView.setXListViewListener(this);
		mXlistView.setRefreshTime(DateUtil.dateToString(new Date(), "HH:mm:ss"));
		mAdapter = new RecomendListAdapter(getActivity(), recommendList);
		mXlistView.setAdapter(mAdapter);
		mXlistView.setOnItemClickListener(this);
		// Requests the page that pageIndex holds, which is 1 for a new fragment. Neither flag is
		// set, so the reply replaces the list. No progress indicator is shown for this load.
		initData(pageIndex, pageSize);
		return view;
	}
	
	/** 查找发现界面数据 */
	private void initData(Integer pageindex, Integer pagesize)
	{
		HttpRequestParam param = new HttpRequestParam();
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "getdiscoverylist");
		map.put("index", pageindex.toString());
		map.put("pagesize", pagesize.toString());
		param.setUrl("/Discovery/index.ashx");
		// DISCOVERY_INDEX_ASHX must match the cases in onSuccessMessage and onErrorMessage, or
		// responses are dropped.
		param.setWhat(HttpWhatConstants.DISCOVERY_INDEX_ASHX);
		param.setParams(map);
		AppController
				.setUIHandler(HttpWhatConstants.DISCOVERY_INDEX_ASHX, mHandler);
		AppController.sendRequest(param);
	}
	
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Only warns about a missing connection; no request is sent or repeated here.
		NetworkStatus naStatus=AppEnvironmentConfig.getNetworkStatus();
		if (!naStatus.isAvailable()) {
			showToast("亲,网络连接不可用请检查网络");
		}
	}
	
	protected void onSuccessMessage(Message msg)
	{
		hideProgress();
		// Only DISCOVERY_INDEX_ASHX is handled; messages with any other what are ignored.
		switch (msg.what)
		{
		case HttpWhatConstants.DISCOVERY_INDEX_ASHX: // 获取发现界面数据
			doGetDiscoveryDone(msg);
			break;
		}

	}

	protected void onErrorMessage(Message msg)
	{
		hideProgress();
		switch (msg.what)
		{
		case HttpWhatConstants.DISCOVERY_INDEX_ASHX: // 获取发现界面数据
			showToast("加载失败");
			// 停止刷新/加载更多，失败的加载更多退回页码，下次仍请求同一页
			if (isMore)
			{
				pageIndex -= 1;
			}
			isRefresh = false;
			isMore = false;
			mXlistView.stopRefresh();
			mXlistView.stopLoadMore();
			break;
		}
	}
	
	/** 处理发现列表数据 */
	private void doGetDiscoveryDone(Message msg)
	{
		// msg.obj holds the response entity, and its items string is parsed into a ResonseEnty
		// that carries resultJson.
		HttpResponseEntity httpResponseEntity=(HttpResponseEntity)msg.obj;
		String items=httpResponseEntity.getItems();
		ResonseEnty resonseEnty=JsonUtil.parseObject(items, ResonseEnty.class);
		// The status field is not examined. Any response that carries resultJson is shown; one
		// that does not parse or has none ends the load as onErrorMessage does.
		if(resonseEnty!=null && resonseEnty.getResultJson()!=null)
		{
			List<DiscoveryListDto>list=JsonUtil.parseList(resonseEnty.getResultJson(), DiscoveryListDto.class);
			// A null or empty list becomes an empty one, so updataGroupList still clears the flags
			// and stops the animations. With 0 rows below pageSize, it also turns pull-up loading
			// off.
			if (list == null || list.size() == 0)
			{
				list = new ArrayList<DiscoveryListDto>();
			}
			updataGroupList(list);
		}
		else
		{
			// The same message is reused so the DISCOVERY_INDEX_ASHX case runs, which shows the
			// failure toast and steps a load-more page back.
			onErrorMessage(msg);
		}
		
	}
	
	/**
	 * 更新数据
	 */
	@SuppressWarnings("deprecation")
	private void updataGroupList(List<DiscoveryListDto> list)
	{
		hideProgress();
		if (isRefresh)
		{ // 重新刷新
			if (list.size() < pageSize)
			{
				mXlistView.setPullLoadEnable(false);
			}
			else
			{
				mXlistView.setPullLoadEnable(true);
			}
			// A refresh discards every page loaded so far; onRefresh has already set pageIndex
			// back to 1.
			recommendList.clear();
			recommendList.addAll(list);
			isRefresh = false;
			mAdapter.notifyDataSetChanged();
			mXlistView.stopRefresh();
		}
		else if (isMore)
		{ // 加载更多
			if (list.size() < pageSize)
			{
				mXlistView.setPullLoadEnable(false);
			}
			else
			{
				mXlistView.setPullLoadEnable(true);
			}
			// The new page goes after the rows already shown.
			recommendList.addAll(list);
			mAdapter.notifyDataSetChanged();
			isMore = false;
			mXlistView.stopLoadMore();
		}
		else
		{ // 第一次进来
			// This branch stops neither animation, since it follows the load started by
			// onCreateView and not a user pull.
			if (list.size() < pageSize)
			{
				mXlistView.setPullLoadEnable(false);
			}
			else
			{
				mXlistView.setPullLoadEnable(true);
			}
			recommendList.clear();
			recommendList.addAll(list);
		}
		// This notify also covers the first-load branch, which has none of its own.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh()
	{
		// 下拉刷新
		String dateString = DateUtil.dateToString(new Date(), "HH:mm:ss");
		// Stores the refresh time under chef_refelsh_time and shows it on the list.
		AppModel.setPrefString("chef_refelsh_time", dateString);
		mXlistView.setRefreshTime(dateString);
		isRefresh = true;
		pageIndex = 1;
		initData(pageIndex, pageSize);
	}

	@Override
	public void onLoadMore()
	{
		// 上拉加载更多
		isMore = true;
		// The page number is advanced before the request, so each pull asks for the next page;
		// onErrorMessage takes a failed pull's step back.
		pageIndex += 1;
		initData(pageIndex, pageSize);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// The row's DTO is read back from the tag on its title view. A null tag or an empty url
		// makes the tap do nothing.
		TextView tv=(TextView)view.findViewById(R.id.recommend_title);
		DiscoveryListDto dto = (DiscoveryListDto) tv.getTag();
		if (dto != null)
		{
			String url=dto.getUrl();
			if (StringUtil.notEmpty(url)) {
				Intent intent=new Intent(getActivity(), WebViewActivity.class);
				// With CLEAR_TOP and SINGLE_TOP, a WebViewActivity already in the task is reused
				// and the activities above it are cleared, instead of a second instance being
				// stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("titleName", dto.getArticle_Title());
				intent.putExtra("httpUrl", url);
				intent.putExtra("found_str_tag", "发现");
				intent.putExtra("clientType", "chrom");
				startActivity(intent);
			}
			
		}
	}

}
