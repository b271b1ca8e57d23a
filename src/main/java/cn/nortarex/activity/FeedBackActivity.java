/*
 * Lets the user type feedback and submit it to /SystemSettings/index.ashx. A tap on the submit
 * button checks that the text is not empty and shows a progress dialog. It then sends the request
 * through AppController with mHandler registered. The reply arrives in onSuccessMessage, which
 * hides the progress and passes it to getFeedBackDone, or in onErrorMessage. On status "1" the
 * field is cleared and the keyboard hidden.
 */
package cn.nortarex.activity;

import android.os.Message;
import android.view.View;
import android.widget.Button;

import cn.nortarex.R;
import cn.nortarex.android.freamwork.dto.HttpRequestParam;
import cn.nortarex.android.freamwork.dto.HttpResponseEntity;
import cn.nortarex.android.freamwork.util.CallSystemUtil;
import cn.nortarex.android.freamwork.util.JsonUtil;
import cn.nortarex.android.freamwork.util.StringUtil;
import cn.nortarex.constants.HttpWhatConstants;
import cn.nortarex.controller.AppController;
import cn.nortarex.domain.ResonseEnty;
import cn.nortarex.widget.CustomEditText;
import cn.nortarex.widget.TitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends free-text feedback under a fixed title. Request and response are matched by what code
 * FEEDBACK_INDEX_ASHX.
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
	private TitleBar titleBar; // 標題欄
	private CustomEditText feedBackContent; // 意見內容
	private Button subimtbtn; // 意見提交按鈕

	@Override
	protected int getLayoutId() {
		return R.layout.activity_feedback;
	}

	@Override
	protected void initWidget() {
		// 標題顯示
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setmActivity(this);
		titleBar.setTitleName(R.string.feed_back_tittle);
		titleBar.showBtnLeft(true);
		// feedBackEditText
		feedBackContent = (CustomEditText) findViewById(R.id.ev_Suggest_Content);
		// 意見提交按鈕
		subimtbtn = (Button) findViewById(R.id.btnSubmit);
		subimtbtn.setOnClickListener(this);

	}

	/**
	 * Nothing is loaded up front; the screen only sends data.
	 */
	@Override
	protected void initializedData() {

	}

	@Override
	protected void onSuccessMessage(Message msg) {
		switch (msg.what) {
		case HttpWhatConstants.FEEDBACK_INDEX_ASHX:
			hideProgress();
			getFeedBackDone(msg);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onErrorMessage(Message msg) {
		// Shows the same failure toast for any error message, whatever its what code.
		hideProgress();
		showToast("提交失败");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:
			submitFeedBaceContent();
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 按钮提交内容
	 * 
	 * */
	private void submitFeedBaceContent() {
		// The text is not trimmed before the emptiness check or before sending.
		String content = feedBackContent.getText().toString();
		if (StringUtil.isEmpty(content)) {
			showToast("请填写您所反馈的内容");
		} else {
			// Progress is hidden in both the FEEDBACK_INDEX_ASHX success path and onErrorMessage.
			showProgress("意见提交中，请稍候...");
			Map<String, String> map = new HashMap<String, String>();
			HttpRequestParam param = new HttpRequestParam();
			map.put("action", "feedback");
			map.put("title", "意见反馈");
			map.put("content", content);
			param.setUrl("/SystemSettings/index.ashx");
			param.setWhat(HttpWhatConstants.FEEDBACK_INDEX_ASHX);
			param.setParams(map);
			AppController.setUIHandler(HttpWhatConstants.FEEDBACK_INDEX_ASHX, mHandler);
			AppController.sendRequest(param);
		}
	}

	private void getFeedBackDone(Message msg) {
		HttpResponseEntity resEntity = (HttpResponseEntity) msg.obj;
		String items = resEntity.getItems();
		ResonseEnty entyStr = JsonUtil.parseObject(items, ResonseEnty.class);
		// A reply that does not parse shows no toast at all; only a parsed status decides between
		// the success and failure messages.
		if (entyStr != null) {
			if (entyStr.getStatus().equals("1")) {
				showToast("提交成功！感谢您对免单汇的支持！");
				// Clearing the field means a second tap on submit is refused until new text is
				// entered.
				feedBackContent.setText("");
				CallSystemUtil.hideInputMethod(this); // 隐藏键盘
			} else {
				showToast("提交失败！");
			}
		}
	}

}
