/*
 * Shows the member's account information in a pull-to-refresh list and fetches it from the server.
 * initializedData and onRefresh both call AccessToAccount, which sends a getaccountinfo request
 * with the member id and token. The reply arrives through onSuccessMessage or onErrorMessage, and
 * a success is parsed in getAccountInfoDone. A status of 1 puts the single returned account into
 * the adapter's list, -1 clears the session and closes the screen, and any other status shows a
 * failure toast.
 */
package cn.nortarex.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

import cn.nortarex.R;
import cn.nortarex.adapter.AccountInfoAdapter;
import cn.nortarex.android.freamwork.dto.HttpRequestParam;
import cn.nortarex.android.freamwork.dto.HttpResponseEntity;
import cn.nortarex.android.freamwork.util.DateUtil;
import cn.nortarex.android.freamwork.util.JsonUtil;
import cn.nortarex.constants.HttpWhatConstants;
import cn.nortarex.controller.AppController;
import cn.nortarex.domain.MemberAccountDto;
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
 * 账户余额
 */
public class AccountBalanceActivity extends BaseActivity implements XListView.IXListViewListener {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_account_ablance;
	}

	private TitleBar mTitleBar;
	private XListView ablanceListView;
	private AccountInfoAdapter mAdapter;
	/**
	 * The adapter receives this list in initWidget and it is changed in place afterwards, so each
	 * update must be followed by notifyDataSetChanged rather than by replacing the list.
	 */
	private List<MemberAccountDto> listData = new ArrayList<MemberAccountDto>();
	/**
	 * Set by onRefresh and cleared by every reply, whether it succeeds or fails.
	 */
	private boolean isRefresh = false;

	@Override
	protected void initWidget() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setmActivity(this);
		mTitleBar.setTitleName("账户信息");
		mTitleBar.showBtnLeft(true);

		ablanceListView = (XListView) findViewById(R.id.account_ablance_listview);
		ablanceListView.setPullLoadEnable(false);
		ablanceListView.setPullRefreshEnable(true);
		ablanceListView.setXListViewListener(this);
		// Reads the time that onRefresh stores under the same key, passing the current HH:mm:ss
		// time as the second argument.
		ablanceListView.setRefreshTime(AppModel.getPrefString(
				"account_balance_refelsh_time",
				DateUtil.dateToString(new Date(), "HH:mm:ss")));
		// listener is a field initialized further down the class; field initializers run during
		// construction, so it is already set when this line runs.
		mAdapter = new AccountInfoAdapter(this, listData, listener);
		ablanceListView.setAdapter(mAdapter);
	}

	@Override
	protected void initializedData() {
		showProgress("正在加载请稍等...");
		AccessToAccount();

	}

	/**
	 * 访问账户金额
	 */
	private void AccessToAccount() {
		HttpRequestParam param = new HttpRequestParam();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("action", "getaccountinfo");
		map.put("memberid", String.valueOf(AppModel.getMemberId()));
		map.put("token", AppModel.getToken());

		param.setUrl("/User/index.ashx");
		// USER_ACCOUNT_ASHX links this request to its handler and to the cases in
		// onSuccessMessage and onErrorMessage. All four places must use the same value.
		param.setWhat(HttpWhatConstants.USER_ACCOUNT_ASHX);
		param.setParams(map);

		// The handler is registered under the same what value before the request is sent.
		AppController.setUIHandler(HttpWhatConstants.USER_ACCOUNT_ASHX, mHandler);
		AppController.sendRequest(param);
	}

	@Override
	protected void onSuccessMessage(Message msg) {
		hideProgress();
		switch (msg.what) {
		case HttpWhatConstants.USER_ACCOUNT_ASHX:
			getAccountInfoDone(msg);
			// A reply without account data ends the pull-refresh too.
			isRefresh = false;
			ablanceListView.stopRefresh();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onErrorMessage(Message msg) {
		hideProgress();
		switch (msg.what) {
		case HttpWhatConstants.USER_ACCOUNT_ASHX:
			showToast("获取信息异常");
			isRefresh = false;
			ablanceListView.stopRefresh();
			break;
		default:
			break;
		}
	}

	private void getAccountInfoDone(Message msg) {
		HttpResponseEntity resEntity = (HttpResponseEntity) msg.obj;
		String items = resEntity.getItems();
		ResonseEnty entyStr = JsonUtil.parseObject(items, ResonseEnty.class);
		if (entyStr != null) {
			String states = entyStr.getStatus();
			// Status 1 with a parsable account replaces the list; a null resultJson or an account
			// that cannot be parsed leaves the list unchanged.
			if (states.equals("1")) {
				if (entyStr.getResultJson() != null) {
					MemberAccountDto dto = JsonUtil.parseObject(entyStr.getResultJson(), MemberAccountDto.class);
					if(dto !=null){
						// The adapter works on a list, so the single account is wrapped in a
						// one-item list.
						List<MemberAccountDto> list = new ArrayList<MemberAccountDto>();
						list.add(dto);
						upDateRecordList(list);
					}
				}
			} else if (states.equals("-1")) {
				// 登录过期
				AppModel.clearStaticVariable();
				showToast("登录已过期,请重新登录!");
				finish();
			} else {
				showToast("查询账户信息失败");
			}
		}
	}

	/**
	 * 更新
	 * 
	 * @param list
	 */
	private void upDateRecordList(List<MemberAccountDto> list) {
		// Both branches replace the whole list with the new items; the refresh branch also resets
		// the flag and stops the refresh animation, which onSuccessMessage does again right after.
		hideProgress();
		
		if (isRefresh) {
			listData.clear();
			listData.addAll(list);
			isRefresh = false;
			ablanceListView.stopRefresh();
			mAdapter.notifyDataSetChanged();
		} else {
			listData.clear();
			listData.addAll(list);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		// Saves the refresh time, for example 14:05:09, under the key that initWidget reads, then
		// sets isRefresh and fetches the account again.
		String dateStr = DateUtil.dateToString(new Date(), "HH:mm:ss");
		AppModel.setPrefString("account_balance_refelsh_time", dateStr);
		ablanceListView.setRefreshTime(dateStr);
		isRefresh = true;
		AccessToAccount();
	}

	/**
	 * Left empty because pull-to-load is disabled in initWidget.
	 */
	@Override
	public void onLoadMore() {

	}

	// 进入账单记录
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AccountBalanceActivity.this,
					BillingrecordsActivity.class);
			startActivity(intent);
		}
	};
}
