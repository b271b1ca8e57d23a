/*
 * Shows a recommendation detail screen: it sets the layout and a title bar with a back button and
 * no right button, while data loading and both message callbacks do nothing.
 */
package cn.nortarex.activity;

import android.os.Message;

import cn.nortarex.R;
import cn.nortarex.widget.TitleBar;

/**
 * 推荐详情
 * 
 */
public class RecomendDetailActivity extends BaseActivity {

	private TitleBar titleBar;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_reconmend_detail_list;
	}

	@Override
	protected void initWidget() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setmActivity(this);
		titleBar.setTitleName("推荐详情");
		titleBar.showBtnLeft(true);
		titleBar.showBtnRight(false);
	}

	@Override
	protected void initializedData() {

	}

	@Override
	protected void onSuccessMessage(Message msg) {
		
	}

	@Override
	protected void onErrorMessage(Message msg) {
		
	}

}
