/*
 * A reusable text-entry screen configured entirely by intent extras: title, preset text, input
 * type, line counts, length limit and three validation flags. A TextWatcher shows how many
 * characters remain and removes input beyond the limit. The right title button validates the
 * trimmed text and returns it, together with the caller's widget id, as RESULT_OK. The left button
 * closes the screen without setting a result.
 */
package cn.nortarex.activity;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nortarex.R;
import cn.nortarex.android.freamwork.util.CallSystemUtil;
import cn.nortarex.android.freamwork.util.StringUtil;
import cn.nortarex.android.freamwork.util.ValidationUtil;
import cn.nortarex.widget.TitleBar;

/** 
 * @Description: 输入内容页
 */
public class InputContentActivity extends BaseActivity implements
		TitleBar.TitleBarOnClickListener, View.OnClickListener {
	private TitleBar titleBar;
	private EditText inputContent;
	private ImageView inputDelBtn;
	private TextView warnMsg;

	private String titleName;
	private String content;
	/**
	 * Echoed back unchanged so the caller can tell which of its fields the result belongs to.
	 */
	private int widgetId;
	/**
	 * Used when "key_input_content_lenght" is missing or not positive.
	 */
	private int length = 100; // 输入内容的长度
	/**
	 * -1 means "not supplied", in which case the layout's own input type is kept.
	 */
	private int inputType; // 输入框的类型
	private int minLine = 5;
	private int maxLine = 5;
	private boolean isValidateNotNull = false; // 是否验证输入内容
	private boolean isValidateEmail = false; // 是否验证邮箱
	private boolean isValidatePhone = false; // 是否验证号码
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_input_content;
	}

	@Override
	protected void initWidget() {
		titleName = getIntent().getStringExtra("key_title_name");
		content = getIntent().getStringExtra(
				"key_signature_content");
		widgetId = getIntent().getIntExtra("key_input_widget_id", 0);
		inputType = getIntent().getIntExtra("key_input_type", -1);
		isValidateNotNull = getIntent().getBooleanExtra(
				"key_input_validate_not_null", false);
		isValidateEmail = getIntent().getBooleanExtra(
				"key_input_validate_email", false);
		isValidatePhone = getIntent().getBooleanExtra(
				"key_input_validate_phone", false);
		int tempLenght = getIntent().getIntExtra(
				"key_input_content_lenght", 0);
		int min = getIntent().getIntExtra("key_input_min_line", 0);
		int max = getIntent().getIntExtra("key_input_max_line", 0);
		// Zero or negative extras keep the defaults; for example, a length of 0 leaves the limit
		// at 100 and a max line count of 0 leaves 5.
		if (tempLenght > 0)
			length = tempLenght;
		if (min > 0)
			minLine = min;
		if (max > 0)
			maxLine = max;
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.showBtnRight(true);
		// Routes title-bar button taps to onBtnLeftClick and onBtnRightClick.
		titleBar.setmClickListener(this);
		warnMsg = (TextView) findViewById(R.id.input_warn_msg);
		inputContent = (EditText) findViewById(R.id.input_content);
		inputDelBtn = (ImageView) findViewById(R.id.input_del_btn);
		inputDelBtn.setOnClickListener(this);
		inputContent.addTextChangedListener(mTextWatcher);
	}

	@Override
	protected void initializedData() {
		if (StringUtil.notEmpty(titleName)) {
			titleBar.setTitleName(titleName);
		} else {
			titleBar.setTitleName(R.string.title_content);
		}
		titleBar.getBtnRight().setText(R.string.invite_code_button);
		if (StringUtil.notEmpty(content)) {
			inputContent.setText(content);
		}
		// Applied only when the caller passed a type; otherwise the layout's type stays.
		if (inputType != -1) {
			inputContent.setInputType(inputType);
		}
		inputContent.setMaxLines(maxLine);
		inputContent.setMinLines(minLine);
	}

	@Override
	protected void onSuccessMessage(Message msg) {
	}

	@Override
	protected void onErrorMessage(Message msg) {
	}

	@Override
	public void onBtnLeftClick() {
		// Hides the keyboard first. Finishing without setResult leaves the caller with
		// RESULT_CANCELED.
		CallSystemUtil.hideInputMethod(this);
		finish();
	}

	@Override
	public void onBtnRightClick() {
		CallSystemUtil.hideInputMethod(this);
		setResultValue();
	}

	@Override
	public void onPullClick() {

	}

	@Override
	public void onClick(View v) {
		if (inputDelBtn == v) {
			inputContent.setText("");
		}
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Keeps the whole current text so that afterTextChanged can measure it.
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = inputContent.getSelectionStart();
			editEnd = inputContent.getSelectionEnd();
			if (temp != null) {
				// With a limit of 100, 98 characters show 2 remaining, while 101 characters show
				// -1 and enter the trimming branch below.
				int size = length - temp.length();
				warnMsg.setText("还剩下" + size + "个字");
				if (temp.length() > length) {
					showToast("输入的字数已经超过了限制", 1000);
					// Deletes from just before the caret to the selection end, reapplies the text
					// and puts the caret back at the saved start.
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					// setText fires this watcher again, so temp and the counter are recomputed
					// from the shortened text.
					inputContent.setText(s);
					inputContent.setSelection(tempSelection);
				}
			}
		}
	};

	/**
	 * The checks run in order: not-empty, then phone, then email. The first failure shows a toast
	 * and keeps the screen open. Empty text skips the phone and email checks, so an empty optional
	 * field passes unless isValidateNotNull is set.
	 */
	private void setResultValue() {
		String content = inputContent.getText().toString().trim();
		if (isValidateNotNull && StringUtil.isEmpty(content)) {
			showToast("内容不能为空");
		} else if (isValidatePhone
				&& StringUtil.notEmpty(content)
				&& !ValidationUtil.isMobileNumber(content)) {
			showToast("电话格式不正确，请重新输入");
		} else if (isValidateEmail && StringUtil.notEmpty(content)
				&& !ValidationUtil.isEmail(content)) {
			showToast("电子邮箱不正确，请重新输入");
		} else {
			Intent data = new Intent();
			data.putExtra("key_input_content_result", content);
			data.putExtra("key_input_widget_id", widgetId);
			setResult(RESULT_OK, data);
			finish();
		}
	}

}
