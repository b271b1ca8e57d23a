/*
 * Lists the member's wine vouchers in pages of fifteen and opens the detail screen for a tapped
 * voucher. The first page is requested on start. Pull-to-refresh restarts at page one, and pull-up
 * asks for the next page. isRefresh and isMore record which kind of request is in flight, so the
 * reply knows whether to replace or extend the list the adapter shares. Replies arrive on the
 * handler registered for the list's what code, and a reply without a result goes down the same
 * error path as a failed request.
 */
package cn.nortarex.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.nortarex.R;
import cn.nortarex.adapter.RedWineBillListAdapter;
import cn.nortarex.android.freamwork.dto.HttpRequestParam;
import cn.nortarex.android.freamwork.dto.HttpResponseEntity;
import cn.nortarex.android.freamwork.util.DateUtil;
import cn.nortarex.android.freamwork.util.JsonUtil;
import cn.nortarex.constants.HttpWhatConstants;
import cn.nortarex.controller.AppController;
import cn.nortarex.domain.ResonseEnty;
import cn.nortarex.domain.VoucherDto;
import cn.nortarex.model.AppModel;
import cn.nortarex.widget.TitleBar;
import cn.nortarex.widget.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedWineBillListActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener{
	private TitleBar titleBar;
	private XListView mListView;
	private RedWineBillListAdapter mAdapter;
	/**
	 * At most one of these flags is set at a time; both are cleared once a reply or an error is
	 * handled.
	 */
	private boolean isRefresh=false;
	private boolean isMore = false;
	/**
	 * One-based page number, sent as "index".
	 */
	private Integer pageIndex = 1;
	private Integer pageSize =15 ;
	/**
	 * Shared with the adapter and changed in place, each change followed by notifyDataSetChanged.
	 */
	private List<VoucherDto> BillListData = new ArrayList<VoucherDto>();
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_red_wine_bill_list;
	}

	@Override
	protected void initWidget() {
		titleBar = (TitleBar)findViewById(R.id.title_bar);
		titleBar.setmActivity(this);
		titleBar.setTitleName("兑换券列表");
		titleBar.showBtnLeft(true);
		
		mListView = (XListView)findViewById(R.id.red_wine_listview);
		// Load-more stays off until a full page arrives.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		// Shows the last stored refresh time, or the current time when none is stored.
		mListView.setRefreshTime(AppModel.getPrefString("voucher_refelsh_time", DateUtil.dateToString(new Date(), "HH:mm:ss")));
		mAdapter = new RedWineBillListAdapter(this, BillListData);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void initializedData() {
		getBillList(pageIndex,pageSize);
	}
	
	private void getBillList(Integer pageIndex, Integer pageSize) {
		HttpRequestParam param = new HttpRequestParam();
    	Map<String, String> map = new HashMap<String, String>();
    	map.put("action","getlist");
    	map.put("memberid", AppModel.getMemberId()+"");
    	map.put("token", AppModel.getToken());
    	map.put("cardNo", AppModel.getMemberCardNum());
    	map.put("index", pageIndex.toString());
    	map.put("pagesize", pageSize.toString());
    	param.setUrl("/WineTicket/index.ashx");
    	param.setWhat(HttpWhatConstants.WINETICKET_INDEX_ASHX);
    	param.setParams(map);
    	// The what code must match the cases in onSuccessMessage and onErrorMessage.
    	AppController.setUIHandler(HttpWhatConstants.WINETICKET_INDEX_ASHX,mHandler);
    	AppController.sendRequest(param);
	}
	
    @Override
    protected void onSuccessMessage(Message msg) {
    	switch (msg.what) {
    	case HttpWhatConstants.WINETICKET_INDEX_ASHX:
    		getBillListDone(msg);
    		break;
    	}
    }
    private void getBillListDone(Message msg) {
    	HttpResponseEntity resEntity = (HttpResponseEntity) msg.obj;
    	String items = resEntity.getItems();
    	ResonseEnty entyStr = JsonUtil.parseObject(items, ResonseEnty.class);
    	if(entyStr != null && entyStr.getResultJson() != null){
    		List<VoucherDto> vouchers=JsonUtil.parseList(entyStr.getResultJson(), VoucherDto.class);
    		if(vouchers == null || vouchers.size() == 0){
    			List<VoucherDto> emptyList=new ArrayList<VoucherDto>();
				updataGroupList(emptyList);
    			showToast("您暂时还没有兑换记录", 1000);
    		}else{
     			updataGroupList(vouchers);
     		} 
    	}else{
    		// A reply without a result (e.g. an expired login) is handled as a failure.
    		onErrorMessage(msg);
    	}
    }
    
    @Override
    protected void onErrorMessage(Message msg) {
    	switch (msg.what) {
    	case HttpWhatConstants.WINETICKET_INDEX_ASHX:
    		showToast("加载数据失败", 1000);
    		// Undoes the refresh or load-more: stops its indicator and takes back the page index.
    		if(isMore){
    			pageIndex-=1;
    		}
    		isRefresh = false;
    		isMore = false;
    		mListView.stopRefresh();
    		mListView.stopLoadMore();
    		break;
    	}
    }
    private void updataGroupList(List<VoucherDto> list) {
    	hideProgress();
    	if(isRefresh){
    		// A page shorter than pageSize is taken as the last one: 15 items enable pull-up, 14
    		// disable it.
    		if(list.size()<pageSize){
    			mListView.setPullLoadEnable(false);
    		}else{
    			mListView.setPullLoadEnable(true);
    		}        		
    		// A refresh replaces the whole list with page one.
    		BillListData.clear();
    		BillListData.addAll(list);
    		isRefresh = false;
    		mAdapter.notifyDataSetChanged();
			mListView.stopRefresh();
		}else if(isMore){
			if(list.size() < pageSize){
				mListView.setPullLoadEnable(false);
    		}else{
    			mListView.setPullLoadEnable(true);
    		}      	
    		// Load-more appends the new page after the rows already shown.
    		BillListData.addAll(list);
    		mAdapter.notifyDataSetChanged();
			isMore = false;
			mListView.stopLoadMore();
		}else{
			if(list.size()<pageSize){
    			mListView.setPullLoadEnable(false);
    		}else{
    			mListView.setPullLoadEnable(true);
    		}        	
    		// The initial load also replaces the list but has no indicator to stop.
    		BillListData.clear();
    		BillListData.addAll(list);
		}
    	mAdapter.notifyDataSetChanged();
    }
    @Override
    public void onRefresh() {
    	String dateStr = DateUtil.dateToString(new Date(), "HH:mm:ss");
    	// Stored so that the next launch can show when the list was last refreshed.
    	AppModel.setPrefString("voucher_refelsh_time",dateStr);
    	mListView.setRefreshTime(dateStr);
    	isRefresh = true;
    	pageIndex = 1;
    	getBillList(pageIndex, pageSize);
    }
    @Override
    public void onLoadMore() {
    	isMore = true;
    	// The page index advances before the request is sent; a failed request takes it back.
    	pageIndex+=1;
    	getBillList(pageIndex, pageSize);
    }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TextView tv = (TextView)view.findViewById(R.id.red_wine_name);
		// The voucher is taken from the tag on the row's name view; a row without a tag opens
		// nothing.
		VoucherDto dto = (VoucherDto)tv.getTag();
		if(dto != null){
			Intent intent = new Intent(this,RedWineBillDetailsActivity.class);
			// The extra key must match the one the details screen reads.
			intent.putExtra("ticket_number", dto.getTicketNo());
			
			startActivity(intent);
		}
	}
}
