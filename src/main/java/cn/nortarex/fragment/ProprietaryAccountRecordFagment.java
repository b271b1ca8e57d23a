/*
 * Shows the member's own-account income and expense records as a paged pull-to-refresh list. Each
 * load goes through getRecordList, which posts a request tagged MEMBERCARD_PROPRIETARY_RECORD and
 * registers mHandler for that tag, so the reply comes back to onSuccessMessage or onErrorMessage.
 * getRecordListDone checks the reply's status and hands the parsed rows to upDateRecordList, which
 * replaces or appends to recordListData, the list the adapter shares. The isRefresh and isMore
 * flags are set by onRefresh and onLoadMore before their requests. They decide whether rows are
 * replaced or appended and which XListView animation is stopped.
 */
package cn.nortarex.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.nortarex.R;
import cn.nortarex.adapter.ProprietaryAccountRecordListAdapter;
import cn.nortarex.android.freamwork.dto.HttpRequestParam;
import cn.nortarex.android.freamwork.dto.HttpResponseEntity;
import cn.nortarex.android.freamwork.log.MyLog;
import cn.nortarex.android.freamwork.util.DateUtil;
import cn.nortarex.android.freamwork.util.JsonUtil;
import cn.nortarex.constants.HttpWhatConstants;
import cn.nortarex.controller.AppController;
import cn.nortarex.domain.ProprietaryAccountDto;
import cn.nortarex.domain.ResonseEnty;
import cn.nortarex.model.AppModel;
import cn.nortarex.widget.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自有账户明细
 */
public class ProprietaryAccountRecordFagment extends BaseFragment implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener
{
	private static final String TAG = ProprietaryAccountRecordFagment.class.getSimpleName();

	private XListView mListView;
	private ProprietaryAccountRecordListAdapter mAdapter;
	/**
	 * Handed to the adapter in onCreateView and only changed in place with clear and addAll, so
	 * the adapter keeps showing this same list object.
	 */
	private List<ProprietaryAccountDto> recordListData = new ArrayList<ProprietaryAccountDto>();

	/**
	 * When neither flag is set, the reply is handled as a first load: it replaces the list and
	 * stops no animation. isRefresh is tested before isMore.
	 */
	private boolean isRefresh = false; // 是否刷新
	private boolean isMore = false; // 是否加载更多
	/**
	 * Pages are 1-based. onRefresh resets this to 1, and onLoadMore advances it before each
	 * request; onErrorMessage takes a failed load-more's step back.
	 */
	private Integer pageIndex = 1; // 当前页
	/**
	 * A reply shorter than this counts as the last page: 15 rows keep pull-up loading on, and 14
	 * turn it off.
	 */
	private Integer pageSize = 15; // 每页显示条数

	public static ProprietaryAccountRecordFagment newInstance()
	{
		ProprietaryAccountRecordFagment fragment = new ProprietaryAccountRecordFagment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		MyLog.e(TAG, "create dishListFragment...");
		View view = inflater.inflate(R.layout.fragment_dish_list, container,
				false);
		mListView = (XListView) view.findViewById(R.id.dish_listview);
		// Pull-up loading stays off until a reply returns a full page.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);

		mListView.setXListViewListener(this);
		// Shows the time stored by the last onRefresh, or the current time if nothing has been
		// saved under this key yet.
		mListView.setRefreshTime(AppModel.getPrefString(
				"proprietary_refelsh_time",
				DateUtil.dateToString(new Date(), "HH:mm:ss")));
		mAdapter = new ProprietaryAccountRecordListAdapter(getActivity(),
				recordListData);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(this);
		return view;
	}

	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// Every time the tab becomes visible, page 1 is requested again with neither flag set.
		// The response then replaces the whole list instead of appending.
		if (isVisibleToUser)
		{
			// refresh
			showProgress("正在加载请稍等...");
			pageIndex = 1;
			getRecordList(pageIndex, pageSize);
		}
	}

	/**
	 * 获取自有账户收支明细
	 */
	private void getRecordList(Integer index, Integer pagesize)
	{
		HttpRequestParam param = new HttpRequestParam();
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "getproprietaryconsumerecord");
		// Concatenating with an empty string turns the member id into its string form.
		map.put("memberid", AppModel.getMemberId() + "");
		map.put("cardno", AppModel.getMemberCardNum());
		map.put("token", AppModel.getToken());
		map.put("index", index.toString());
		map.put("pageSize", pagesize.toString());
		param.setUrl("/MemberCard/index.ashx");
		// MEMBERCARD_PROPRIETARY_RECORD links this request to the cases in onSuccessMessage and
		// onErrorMessage, so all three must stay equal.
		param.setWhat(HttpWhatConstants.MEMBERCARD_PROPRIETARY_RECORD);
		param.setParams(map);
		// Registers mHandler for this tag before the request goes out, so the reply carrying it is
		// delivered to this fragment.
		AppController.setUIHandler(HttpWhatConstants.MEMBERCARD_PROPRIETARY_RECORD,
				mHandler);
		AppController.sendRequest(param);
	}

	@Override
	protected void onSuccessMessage(Message msg)
	{
		hideProgress();
		switch (msg.what)
		{
		case HttpWhatConstants.MEMBERCARD_PROPRIETARY_RECORD: // 自有账户收支明细列表
			getRecordListDone(msg);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onErrorMessage(Message msg)
	{
		hideProgress();
		switch (msg.what)
		{
		case HttpWhatConstants.MEMBERCARD_PROPRIETARY_RECORD: // 自有账户收支明细列表
			showToast("加载失败");
			// 停止刷新/加载更多，失败的加载更多退回页码，下次仍请求同一页
			if (isMore)
			{
				pageIndex -= 1;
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
	 * 获得收支记录列表
	 */
	private void getRecordListDone(Message msg)
	{
		// msg.obj holds the response entity, and its items string is the JSON body that carries
		// status and resultJson.
		HttpResponseEntity resEntity = (HttpResponseEntity) msg.obj;
		String items = resEntity.getItems();
		ResonseEnty entyStr = JsonUtil.parseObject(items, ResonseEnty.class);
		if (entyStr != null)
		{
			String states = entyStr.getStatus();

			// "1" means success and "-1" means the login has expired. Any other status shows a
			// toast. It, and "1" with a null resultJson, end the load as a failed request does.
			if (states.equals("1"))
			{
				if (entyStr.getResultJson() != null)
				{
					List<ProprietaryAccountDto> list = JsonUtil.parseList(
							entyStr.getResultJson(),
							ProprietaryAccountDto.class);
					// An empty or unparseable page still goes through upDateRecordList, so the
					// flags are cleared and the animations stopped. For example, a load more whose
					// page 3 returns 0 rows appends nothing and turns pull-up loading off.
					if (list == null || list.size() == 0)
					{
						List<ProprietaryAccountDto> emptyList = new ArrayList<ProprietaryAccountDto>();
						upDateRecordList(emptyList);
						showToast("暂无匹配数据", 1000);
					}
					else
					{
						upDateRecordList(list);
					}
				}
				else
				{
					// Passing the same message reuses the error path, because its what is still
					// MEMBERCARD_PROPRIETARY_RECORD.
					onErrorMessage(msg);
				}

			}
			else if (states.equals("-1"))
			{
				// An expired login clears the cached session values and closes the host activity.
				// No list update or flag reset follows.
				AppModel.clearStaticVariable();
				showToast("登录已过期,请重新登录！");
				getActivity().finish();
			}
			else
			{
				onErrorMessage(msg);
				showToast("获取数据异常");
			}
		}
		else
		{
			onErrorMessage(msg);
		}

	}

	/**
	 * 更新数据
	 */
	@SuppressWarnings("deprecation")
	private void upDateRecordList(List<ProprietaryAccountDto> list)
	{
		hideProgress();
		if (isRefresh)
		{ // 重新刷新
			if (list.size() < pageSize)
			{
				mListView.setPullLoadEnable(false);
			}
			else
			{
				mListView.setPullLoadEnable(true);
			}
			// A refresh discards every page loaded so far; onRefresh has already set pageIndex
			// back to 1.
			recordListData.clear();
			recordListData.addAll(list);
			isRefresh = false;
			mAdapter.notifyDataSetChanged();
			mListView.stopRefresh();
		}
		else if (isMore)
		{ // 加载更多
			if (list.size() < pageSize)
			{
				mListView.setPullLoadEnable(false);
			}
			else
			{
				mListView.setPullLoadEnable(true);
			}
			// The new page goes after the rows already shown.
			recordListData.addAll(list);
			mAdapter.notifyDataSetChanged();
			isMore = false;
			mListView.stopLoadMore();
		}
		else
		{ // 第一次进来
			// This branch stops neither the refresh nor the load-more animation, since the user
			// started neither.
			if (list.size() < pageSize)
			{
				mListView.setPullLoadEnable(false);
			}
			else
			{
				mListView.setPullLoadEnable(true);
			}
			recordListData.clear();
			recordListData.addAll(list);
		}
		// This notify also covers the first-load branch, which has none of its own.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh()
	{
		// 下拉刷新
		String dateStr = DateUtil.dateToString(new Date(), "HH:mm:ss");
		// Saved under the key that onCreateView reads, so a recreated view shows when the list was
		// last pulled.
		AppModel.setPrefString("proprietary_refelsh_time", dateStr);
		mListView.setRefreshTime(dateStr);
		isRefresh = true;
		pageIndex = 1;
		getRecordList(pageIndex, pageSize);

	}

	@Override
	public void onLoadMore()
	{
		// 上拉加载更多
		isMore = true;
		// For example, after pages 1 and 2 this asks for 3. If that fails, onErrorMessage sets the
		// index back to 2, so the next pull asks for 3 again.
		pageIndex += 1;
		getRecordList(pageIndex, pageSize);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
	}
}
