/*
 * Builds the search screen: a title bar, an input with a search button, a grid of suggested
 * searches, and a recent-search list whose footer button clears the history. initData fills list
 * with nine fixed suggestion names. Tapping search stores the trimmed input in recentlyList. Each
 * edit of the input then decides what is shown: the suggestion grid while recentlyList is empty,
 * and otherwise the recent list with its divider line. No requests are made, so both message
 * callbacks do nothing.
 */
package cn.nortarex.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.nortarex.R;
import cn.nortarex.adapter.EveryOneSerachGridViewAdapter;
import cn.nortarex.adapter.RecentlySearchListAdapter;
import cn.nortarex.android.freamwork.log.MyLog;
import cn.nortarex.android.freamwork.util.StringUtil;
import cn.nortarex.domain.DishMenuDto;
import cn.nortarex.widget.CustomEditText;
import cn.nortarex.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment implements TextWatcher
{
	private static final String TAG = SearchFragment.class.getSimpleName();
	private TitleBar mTitleBar;
	private ListView recentlySearchListView;// 最近搜索
	private TextView removeHistoryBtn;// 清除历史按钮
	private CustomEditText searchInput;
	private GridView everyoneSearch;// 大家都在搜
	private TextView searchBtn;
	private TextView searchRemind;
	private ImageView recentlyLine;

	/**
	 * Suggested search names, added by initData.
	 */
	private List<DishMenuDto> list = new ArrayList<DishMenuDto>();
	/**
	 * Terms the user has searched for, in the order they were added. Repeats are kept, and only
	 * removeHistoryClick empties the list.
	 */
	private List<DishMenuDto> recentlyList = new ArrayList<DishMenuDto>();

	private EveryOneSerachGridViewAdapter mGridAdapter;
	private RecentlySearchListAdapter recentlyAdapter;

	public static SearchFragment newInstance()
	{
		SearchFragment fragment = new SearchFragment();
		return fragment;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		MyLog.e(TAG, "create SearchFragment...");
		View view = inflater.inflate(R.layout.fragment_search, container, false);
		mTitleBar = (TitleBar) view.findViewById(R.id.title_bar);
		mTitleBar.setmActivity(getActivity());
		mTitleBar.setTitleName("搜索");
		mTitleBar.showBtnLeft(false);
		mTitleBar.showBtnRight(false);
		everyoneSearch = (GridView) view
				.findViewById(R.id.everyone_in_the_search_gridview);
		recentlySearchListView = (ListView) view
				.findViewById(R.id.recently_search_listview);
		searchInput = (CustomEditText) view.findViewById(R.id.search_input_edit);
		searchBtn = (TextView) view.findViewById(R.id.search_btn);
		searchRemind = (TextView) view.findViewById(R.id.tv_search_remind);
		recentlyLine = (ImageView) view
				.findViewById(R.id.im_recently_search_line);

		// The fragment itself watches the input; onTextChanged switches between the grid and the
		// recent list on each edit.
		searchInput.addTextChangedListener(this);
		searchBtn.setOnClickListener(searchClick);

		// The recent list starts hidden; onTextChanged shows it once recentlyList has entries.
		recentlySearchListView.setVisibility(View.GONE);
		View footview = inflater.inflate(
				R.layout.view_recently_search_footerview, null);
		// The footer holds the clear-history button, so the button is visible only while the
		// recent list is.
		recentlySearchListView.addFooterView(footview);
		removeHistoryBtn = (TextView) footview
				.findViewById(R.id.remove_search_history_btn);
		removeHistoryBtn.setOnClickListener(removeHistoryClick);

		initData();
		return view;
	}

	private void initData()
	{
		// Adds nine fixed suggestion names to list in this order, then notifies the grid adapter.
		DishMenuDto dto = new DishMenuDto();
		dto.setName("古井");
		DishMenuDto dto1 = new DishMenuDto();
		dto1.setName("茅台");
		DishMenuDto dto2 = new DishMenuDto();
		dto2.setName("郎酒");
		DishMenuDto dto3 = new DishMenuDto();
		dto3.setName("原浆酒");
		DishMenuDto dto4 = new DishMenuDto();
		dto4.setName("好未来");
		DishMenuDto dto5 = new DishMenuDto();
		dto5.setName("新世界");
		DishMenuDto dto6 = new DishMenuDto();
		dto6.setName("皇家酒店");
		DishMenuDto dto7 = new DishMenuDto();
		dto7.setName("五粮液");
		DishMenuDto dto8 = new DishMenuDto();
		dto8.setName("其他");
		list.add(dto);
		list.add(dto1);
		list.add(dto2);
		list.add(dto3);
		list.add(dto4);
		list.add(dto5);
		list.add(dto6);
		list.add(dto7);
		list.add(dto8);
		mGridAdapter.notifyDataSetChanged();

	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onSuccessMessage(Message msg)
	{
	}

	@Override
	protected void onErrorMessage(Message msg)
	{

	}

	private View.OnClickListener searchClick = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Input made only of whitespace trims to empty and is not recorded.
			String searchContent = searchInput.getText().toString().trim();
			if (StringUtil.notEmpty(searchContent))
			{
				DishMenuDto dto = new DishMenuDto();
				dto.setName(searchContent);
				// Only the data changes here. The recent list appears on the next edit of the
				// input, when onTextChanged finds recentlyList non-empty.
				recentlyList.add(dto);
			}
		}
	};

	private View.OnClickListener removeHistoryClick = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Clearing the history returns the screen to the suggestion grid at once, without
			// waiting for an edit.
			recentlyList.clear();
			everyoneSearch.setVisibility(View.VISIBLE);
			recentlyLine.setVisibility(View.GONE);
			recentlySearchListView.setVisibility(View.GONE);
			mGridAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void afterTextChanged(Editable s)
	{
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// The choice depends only on whether any history exists, not on the typed text. After one
		// recorded search, any keystroke, even a deletion, shows the recent list.
		if (recentlyList.size() == 0)
		{
			everyoneSearch.setVisibility(View.VISIBLE);
			recentlySearchListView.setVisibility(View.GONE);
			recentlyLine.setVisibility(View.GONE);
			mGridAdapter.notifyDataSetChanged();
			searchRemind.setText("大家都在搜");
		}
		else
		{
			everyoneSearch.setVisibility(View.GONE);
			recentlyLine.setVisibility(View.VISIBLE);
			recentlySearchListView.setVisibility(View.VISIBLE);
			recentlyAdapter.notifyDataSetChanged();
			searchRemind.setText("最近再搜");
		}
	}

}
