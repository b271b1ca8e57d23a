/*
 * Shows a QR code image and a share text, both read from saved preferences, and passes the text to
 * CallSystemUtil.callSendShareMsg when share_other is tapped.
 */
package cn.nortarex.activity;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.nortarex.R;
import cn.nortarex.android.freamwork.util.CallSystemUtil;
import cn.nortarex.android.freamwork.widget.LoaderImageView;
import cn.nortarex.model.AppModel;
import cn.nortarex.widget.TitleBar;

public class ShareActivity extends BaseActivity implements View.OnClickListener{

	private TitleBar titleBar;
	private TextView shareOther;
	private LoaderImageView twoDimensionImage;
	private String prcodePath;
	private String shareContent;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_share;
	}
	
	@Override
	protected void initWidget() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setmActivity(this);
		titleBar.setTitleName(R.string.share_titile);
		titleBar.showBtnLeft(true);
		
		shareOther = (TextView) findViewById(R.id.share_other);
		twoDimensionImage = (LoaderImageView) findViewById(R.id.share_image);
	
		shareOther.setOnClickListener(this);
	}

	@Override
	protected void initializedData() {
		// Both preference reads default to an empty string when nothing was saved, so the image
		// URL and share text may be empty.
		prcodePath = AppModel.getPrefString("app_share_prcode_server_path","");
		shareContent = AppModel.getPrefString("app_share_text_context","");
		twoDimensionImage.setImageUrl(prcodePath);
	}

	/**
	 * Empty: this screen sends no requests, so there are no replies to handle.
	 */
	@Override
	protected void onSuccessMessage(Message msg) {
		
	}

	@Override
	protected void onErrorMessage(Message msg) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_other:
			CallSystemUtil.callSendShareMsg(shareContent);
			break;

		default:
			break;
		}
		
	}

}
