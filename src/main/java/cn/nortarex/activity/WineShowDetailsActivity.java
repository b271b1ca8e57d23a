/*
 * Lists wine displays from the server in a pull-to-refresh XListView and opens an item's URL in
 * WebViewActivity when it is tapped. initData sends a paged getwinedisplaylist request, and
 * onRefresh and onLoadMore set isRefresh or isMore and the page index before calling it. The reply
 * reaches onSuccessMessage, which parses it and passes the list to updataGroupList; that method
 * uses the flags to replace or append to wineList, the list the adapter shows, and enables
 * load-more only when a full page arrived. Failures and replies without results go through
 * onErrorMessage, which clears the flags and undoes a load-more page step.
 */
package cn.nortarex.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.nortarex.R;
import cn.nortarex.adapter.WineShowAdapter;
import cn.nortarex.android.freamwork.dto.HttpRequestParam;
import cn.nortarex.android.freamwork.dto.HttpResponseEntity;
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
 * 酒品展示
 */
public class WineShowDetailsActivity extends BaseActivity implements XListView.IXListViewListener{
	
	private static final String TAG = WineShowDetailsActivity.class.getSimpleName();
	private TitleBar titleBar;
	private XListView mXlistView;
	private WineShowAdapter wineAdapter;
	/**
	 * isRefresh and isMore mark what kind of request is pending; each is set just before a request
	 * and cleared when its reply or failure is handled.
	 */
	private boolean isRefresh = false;
	private boolean isMore = false;
	/**
	 * Page numbers start at 1; the first load and every refresh ask for page 1.
	 */
	private Integer pageIndex = 1;
	private Integer pageSize = 15;
	/**
	 * The same list instance is handed to the adapter, so it is changed in place and followed by
	 * notifyDataSetChanged.
	 */
	private List<DiscoveryListDto> wineList = new ArrayList<DiscoveryListDto>();
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_wine_show_listview;
	}

	@Override
	protected void initWidget() {
		
		titleBar =(TitleBar) findViewById(R.id.wine_title_bar);
	    titleBar.setmActivity(this);
	    titleBar.setTitleName("酒品展示");
	    titleBar.showBtnLeft(true);
	    titleBar.showBtnRight(false);
		
		mXlistView = (XListView) findViewById(R.id.wine_show_listview);
		// Load-more starts disabled; updataGroupList turns it on once a full page of pageSize
		// items arrives.
		mXlistView.setPullLoadEnable(false);
		mXlistView.setPullRefreshEnable(true);
		mXlistView.setXListViewListener(this);
		mXlistView.setRefreshTime(DateUtil.dateToString(new Date(),"HH:mm:ss"));
		wineAdapter = new WineShowAdapter(this, wineList);
		mXlistView.setAdapter(wineAdapter);
		mXlistView.setOnItemClickListener(listener);
	}

	@Override
	protected void initializedData() {
		/**加载酒品展示数据**/
		initData(pageIndex, pageSize);
	}
	
	private void initData(Integer pageIndex,Integer pageSize) {
		// 获取网络数据
		HttpRequestParam param = new HttpRequestParam();
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "getwinedisplaylist");
		map.put("index", pageIndex.toString());
		map.put("pagesize", pageSize.toString());
		param.setUrl("/winedisplay/index.ashx");
		param.setWhat(HttpWhatConstants.WINESHOW_INDEX_ASHX);
		param.setParams(map);
		AppController.setUIHandler(HttpWhatConstants.WINESHOW_INDEX_ASHX, mHandler);
		AppController.sendRequest(param);
	}
	
	
	@Override
	protected void onSuccessMessage(Message msg) {
		hideProgress();
		switch (msg.what) {
		case HttpWhatConstants.WINESHOW_INDEX_ASHX:
			doGetWineShowDone(msg);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onErrorMessage(Message msg) {
		hideProgress();
		switch (msg.what) {
		case HttpWhatConstants.WINESHOW_INDEX_ASHX:
			showToast("加载失败");
			// 撤销本次刷新/加载更多：停止指示器，加载更多的页码退回
			if (isMore) {
				// Undoes the increment from onLoadMore: a failed request for page 3 leaves
				// pageIndex at 2, so the next pull asks for page 3 again.
				pageIndex -= 1;
			}
			isRefresh = false;
			isMore = false;
			mXlistView.stopRefresh();
			mXlistView.stopLoadMore();
			break;
		default:
			break;
		}
	
	}
	
	private void doGetWineShowDone(Message msg) {
		HttpResponseEntity httpResponseEntity = (HttpResponseEntity) msg.obj;
		String items = httpResponseEntity.getItems();
		ResonseEnty resonseEnty = JsonUtil.parseObject(items, ResonseEnty.class);
		if (resonseEnty != null && resonseEnty.getResultJson() != null) {
			List<DiscoveryListDto> list = JsonUtil.parseList(resonseEnty.getResultJson(), DiscoveryListDto.class);
			// A null or empty list becomes an empty list, so updataGroupList still stops the
			// indicators and disables load-more.
			if (list == null || list.size()==0) {
				list = new ArrayList<DiscoveryListDto>();
			}
			updataGroupList(list);
		} else {
			// 没有结果的回复按失败处理
			onErrorMessage(msg);
		}
	}
	
	/**
	 * Three modes: refresh replaces the list, load-more appends to it, and the first load (neither
	 * flag set) replaces it without stopping any indicator. In each mode load-more stays enabled
	 * only when list.size() reaches pageSize: with 15, a page of 15 items enables it and a page of
	 * 14 disables it.
	 */
	private void updataGroupList(List<DiscoveryListDto> list) {
		hideProgress();
		if (isRefresh) {
			if (list.size() < pageSize) {
				mXlistView.setPullLoadEnable(false);
			} else {
				mXlistView.setPullLoadEnable(true);
			}
			wineList.clear();
			wineList.addAll(list);
			isRefresh = false;
			wineAdapter.notifyDataSetChanged();
			mXlistView.stopRefresh();
		} else if (isMore) {
			if (list.size() < pageSize) {
				mXlistView.setPullLoadEnable(false);
			} else {
				mXlistView.setPullLoadEnable(true);
			}
			wineList.addAll(list);
			wineAdapter.notifyDataSetChanged();
			isMore = false;
			mXlistView.stopLoadMore();
		} else {
			if (list.size() < pageSize) {
				mXlistView.setPullLoadEnable(false);
			} else {
				mXlistView.setPullLoadEnable(true);
			}
			wineList.clear();
			wineList.addAll(list);
		}
		wineAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		String dateString = DateUtil.dateToString(new Date(),"HH:mm:ss");
		// The refresh time is also saved in preferences under the key "chef_refelsh_time".
		AppModel.setPrefString("chef_refelsh_time", dateString);
		mXlistView.setRefreshTime(dateString);
		isRefresh = true;
		// Resetting to page 1 makes later load-more requests continue from page 2.
		pageIndex = 1;
		initData(pageIndex, pageSize);
	}

	@Override
	public void onLoadMore() {
		isMore = true;
		// Incremented before the request is sent; onErrorMessage reverts it if the request fails.
		pageIndex += 1;
		initData(pageIndex, pageSize);
	}

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The item's DiscoveryListDto is read from the tag on the row's wine_show_text view,
			// not from the position argument.
			TextView tv = (TextView) view.findViewById(R.id.wine_show_text);
			if (tv != null) {
				DiscoveryListDto dto = (DiscoveryListDto) tv.getTag();
				if (dto != null) {
					String url = dto.getUrl();
					// Rows without a URL do nothing when tapped.
					if (StringUtil.notEmpty(url)) {
						Intent intent = new Intent(WineShowDetailsActivity.this,
								WebViewActivity.class);
						// CLEAR_TOP with SINGLE_TOP reuses a WebViewActivity already in the task
						// instead of stacking a new one on top.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("titleName", dto.getArticle_Title());
						intent.putExtra("httpUrl", url);
						intent.putExtra("wine_str_tag", "酒品展示");
						intent.putExtra("clientType", "chrom");
						startActivity(intent);
					}
				}
			}
		}
	};

	
}
