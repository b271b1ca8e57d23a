/*
 * Builds and drives the personal-centre screen: a title bar plus rows that open account, balance,
 * bill, password, about and feedback screens, with the login state from AppModel deciding which
 * rows need a login first. onCreateView finds the views and wires them to this fragment's onClick,
 * and onResume then refreshes the avatar, name label, title-bar button and listeners on every
 * return to the screen. Two network calls go through AppController: logout and version check. Each
 * registers mHandler under its own HttpWhatConstants code, and onSuccessMessage switches on that
 * same code to reach exitDone or doCheckUpdateDone. An accepted update turns the server's
 * VersionDto into an ApkDownloadInfo and hands it to ApkUpdateService.
 */
package cn.nortarex.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nortarex.R;
import cn.nortarex.activity.AboutActivity;
import cn.nortarex.activity.AccountBalanceActivity;
import cn.nortarex.activity.BillingrecordsActivity;
import cn.nortarex.activity.BindingVipCardActivity;
import cn.nortarex.activity.FeedBackActivity;
import cn.nortarex.activity.LoginActivity;
import cn.nortarex.activity.MyInformationActivity;
import cn.nortarex.activity.PasswordManagerActivity;
import cn.nortarex.activity.RedWineBillListActivity;
import cn.nortarex.activity.RegisterActivity;
import cn.nortarex.android.freamwork.dto.ApkDownloadInfo;
import cn.nortarex.android.freamwork.dto.HttpRequestParam;
import cn.nortarex.android.freamwork.dto.HttpResponseEntity;
import cn.nortarex.android.freamwork.dto.NetworkStatus;
import cn.nortarex.android.freamwork.dto.SystemInfo;
import cn.nortarex.android.freamwork.environment.AppEnvironmentConfig;
import cn.nortarex.android.freamwork.log.MyLog;
import cn.nortarex.android.freamwork.service.ApkUpdateService;
import cn.nortarex.android.freamwork.util.JsonUtil;
import cn.nortarex.android.freamwork.util.StringUtil;
import cn.nortarex.constants.HttpWhatConstants;
import cn.nortarex.controller.AppController;
import cn.nortarex.domain.ResonseEnty;
import cn.nortarex.domain.VersionDto;
import cn.nortarex.model.AppModel;
import cn.nortarex.widget.CustomDialog;
import cn.nortarex.widget.TitleBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人中心
 */
@SuppressLint("InflateParams")
public class PersonCenterFragment extends BaseFragment implements OnClickListener {
	/**
	 * Log tag taken from the class name, so it follows renames; the create log line still prints
	 * its own fixed text.
	 */
	private static final String TAG = PersonCenterFragment.class.getSimpleName();
	private TitleBar mTitleBar;
	private RelativeLayout accountInfo;
	private RelativeLayout pwdManager;
	private RelativeLayout myCollection;
	private RelativeLayout about;
	private RelativeLayout feedback;
	private RelativeLayout softChange;
	private RelativeLayout systemExit;
	private RelativeLayout myInfomation;
	private RelativeLayout accountBalance;
	private RelativeLayout redWine;
	private RelativeLayout bandingVipCard;
	// 用户名
	private TextView userName;
	// 版本
	private TextView versionText;
	// 头像
	private ImageView headView;
	/**
	 * Avatar display settings shared by onResume, the head click and the logout confirm. They are
	 * built in onCreateView, so they are only usable after the view exists.
	 */
	private DisplayImageOptions options;
	// 版本
	private RelativeLayout versionInfo;

	/**
	 * Returns a fresh fragment with no arguments Bundle; all state comes from AppModel when the
	 * screen resumes.
	 */
	public static PersonCenterFragment newInstance() {
		PersonCenterFragment fragment = new PersonCenterFragment();
		return fragment;
	}

	/**
	 * Inflates the layout without attaching it to the container, because the fragment manager adds
	 * it. The register button is shown here and then re-set in onResume, since the login state may
	 * change while the fragment lives.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MyLog.e(TAG, "create SettingFragment...");
		View view = inflater.inflate(R.layout.frament_person_center, container, false);
		mTitleBar = (TitleBar) view.findViewById(R.id.title_bar);
		mTitleBar.setmActivity(getActivity());
		mTitleBar.setTitleName("个人中心");
		mTitleBar.showBtnLeft(false);
		mTitleBar.showBtnRight(true);
		mTitleBar.getBtnRight().setText("注册 ");
		mTitleBar.getBtnRight().setTextSize(17);
		mTitleBar.getBtnRight().setOnClickListener(rightClick);
		accountInfo = (RelativeLayout) view.findViewById(R.id.rel_account_info);
		pwdManager = (RelativeLayout) view.findViewById(R.id.rel_set_chang_password);
		myCollection = (RelativeLayout) view.findViewById(R.id.rel_my_collection);
		about = (RelativeLayout) view.findViewById(R.id.rel_about);
		feedback = (RelativeLayout) view.findViewById(R.id.rel_feed_back);
		softChange = (RelativeLayout) view.findViewById(R.id.rel_set_system_new);
		systemExit = (RelativeLayout) view.findViewById(R.id.rel_system_exit);
		userName = (TextView) view.findViewById(R.id.tv_person_center_username);
		headView = (ImageView) view.findViewById(R.id.im_person_headview);
		myInfomation = (RelativeLayout) view.findViewById(R.id.rel_personal_detail);
		accountBalance = (RelativeLayout) view.findViewById(R.id.rel_account_balance);
		redWine = (RelativeLayout) view.findViewById(R.id.rel_red_wine_info);
		bandingVipCard = (RelativeLayout) view.findViewById(R.id.rel_binding_vip_card);
		// The VIP-card row is hidden, yet its listener below is still set, so the onClick branch
		// stays wired if the row is shown again.
		bandingVipCard.setVisibility(View.GONE);
		headView.setOnClickListener(this);
		accountInfo.setOnClickListener(this);
		pwdManager.setOnClickListener(this);
		myCollection.setOnClickListener(this);
		about.setOnClickListener(this);
		feedback.setOnClickListener(this);
		softChange.setOnClickListener(this);
		systemExit.setOnClickListener(this);
		myInfomation.setOnClickListener(this);
		accountBalance.setOnClickListener(this);
		userName.setOnClickListener(this);
		redWine.setOnClickListener(this);
		bandingVipCard.setOnClickListener(this);
		// The rounded displayer uses a corner radius of 130 pixels. The same default portrait
		// covers loading, an empty URI and a failed load, so the avatar never shows blank.
		options = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(130))
		.showImageOnLoading(R.drawable.bg_default_person)
		.showImageForEmptyUri(R.drawable.bg_default_person)
		.showImageOnFail(R.drawable.bg_default_person)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		return view;
	}

	/**
	 * Runs on every return to the screen, for example after LoginActivity finishes, so the
	 * login-dependent UI is rebuilt here rather than only at creation.
	 */
	@Override
	public void onResume() {
		super.onResume();
		NetworkStatus naStatus = AppEnvironmentConfig.getNetworkStatus();
		if (!naStatus.isAvailable()) {
			showToast("亲,网络连接不可用请检查网络");
			// With no network the stored session state is cleared, so the isLogin check below then
			// takes the logged-out branch.
			AppModel.clearStaticVariable();
		}
		// The default is an empty string. ImageLoader then shows the showImageForEmptyUri
		// placeholder instead of a stale picture.
		String headUrl = AppModel.getPrefString("head_image_get_path","");
		ImageLoader.getInstance().displayImage(headUrl, headView, options);
		if (AppModel.isLogin()) {
			mTitleBar.showBtnRight(false);
			// Prefers the nickname. If it is empty, the member's mobile number is shown instead.
			if(StringUtil.notEmpty(AppModel.getMemberNickName())){
				userName.setText(AppModel.getMemberNickName());
			}else{
				userName.setText(AppModel.getMemberMobile());
			}
			// The avatar and name lose their click handlers while logged in, so tapping them does
			// not open the login screen. The logout confirm puts them back.
			headView.setOnClickListener(null);
			userName.setOnClickListener(null);
		} else {
			mTitleBar.showBtnRight(true);
			mTitleBar.getBtnRight().setText("注册 ");
			mTitleBar.getBtnRight().setTextSize(17);
			headView.setOnClickListener(this);
			userName.setText("立即登录");
			userName.setOnClickListener(this);
		}

	}

	/**
	 * Dispatches on the request code given to AppController when the request was sent. Codes other
	 * than the two handled here are ignored.
	 */
	protected void onSuccessMessage(Message msg) {
		switch (msg.what) {
		case HttpWhatConstants.SYSTEM_CHECK_UPDATE:
			// 检查更新成功
			doCheckUpdateDone(msg);
			break;
		case HttpWhatConstants.USER_EXIT_LOGIN:
			exitDone(msg);
			break;
		default:
			break;
		}
	}

	/**
	 * Parses the logout reply. Only status "1" opens the login screen. A null parse or any other
	 * status leaves the screen as the logout confirm already set it.
	 */
	private void exitDone(Message msg) {
		HttpResponseEntity resEntity = (HttpResponseEntity) msg.obj;
		String items = resEntity.getItems();
		ResonseEnty entyStr = JsonUtil.parseObject(items, ResonseEnty.class);
		if(entyStr!=null){
			if(entyStr.getStatus().equals("1")){
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onErrorMessage(Message msg) {
		switch (msg.what) {
		case HttpWhatConstants.SYSTEM_CHECK_UPDATE:
			break;

		default:
			break;
		}

	}

	/**
	 * Views are matched by reference against the fields found in onCreateView, so each branch
	 * belongs to exactly one row. Rows for balance, bills, info, red wine and VIP card send a
	 * logged-out user to LoginActivity instead.
	 */
	@Override
	public void onClick(View view) {
		if (view == headView) {
			// While logged in, a head click only re-displays the avatar and name from AppModel and
			// opens nothing.
			if (AppModel.isLogin()) {
				String headUrl = AppModel.getPrefString("head_image_get_path","");
				ImageLoader.getInstance().displayImage(headUrl, headView, options);
				if(StringUtil.notEmpty(AppModel.getMemberNickName())){
					userName.setText(AppModel.getMemberNickName());
				}else{
					userName.setText(AppModel.getMemberMobile());
				}
			} else {
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				startActivity(intent);
			}
		}else if (view == userName) {
			if (!AppModel.isLogin()) {
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				startActivity(intent);
			}
		}else if (view == accountInfo) {
			if (AppModel.isLogin()) {
				Intent intent = new Intent(getActivity(),BillingrecordsActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				startActivity(intent);
			}
		}else if(view == accountBalance){
			if (AppModel.isLogin()) {
				Intent intent = new Intent(getActivity(),AccountBalanceActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				startActivity(intent);
			}
		}else if (view == pwdManager) {
			// The password, about and feedback rows open without any login check.
			Intent intent = new Intent(getActivity(),PasswordManagerActivity.class);
			startActivity(intent);

		}
		else if (view == about) {
			Intent intent = new Intent(getActivity(),AboutActivity.class);
			startActivity(intent);
		} else if (view == softChange) {
			// Starts the version request; any dialog appears later from doCheckUpdateDone.
			doCheckUpdate();
		} else if (view == feedback) {
			Intent intent = new Intent(getActivity(),FeedBackActivity.class);
			startActivity(intent);
		} else if(view == myInfomation){
			if (AppModel.isLogin()) {
				Intent intent = new Intent(getActivity(),MyInformationActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				startActivity(intent);
			}
		}else if(view == redWine){
			if (AppModel.isLogin()) {
				Intent intent = new Intent(getActivity(),RedWineBillListActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				startActivity(intent);
			}
			
		} else if (view == systemExit) {
			// Logging out is offered only to a logged-in user; otherwise a toast is shown and
			// nothing is sent.
			if (AppModel.isLogin()) {
				showExitDialog();
			}else{
				showToast("您还没有登录");
			}

		} else if (view == bandingVipCard) {
			if (AppModel.isLogin()) {
				Intent intent = new Intent(getActivity(),BindingVipCardActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * 退出当前账号确认
	 */
	@SuppressLint("InflateParams")
	private void showExitDialog() {
		// Non-cancelable confirm, so the dialog closes only through one of its two buttons.
		LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		View mDialogView = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_one_content, null);
		TextView tvContent = (TextView) mDialogView
				.findViewById(R.id.content);
		tvContent.setText("您确定退出当前账号吗？");
		final CustomDialog dialog = new CustomDialog(getActivity());
		dialog.setCancelable(false);
		dialog.setTitleName("提示");
		dialog.setContentView(mDialogView, params);
		dialog.setButton("取消", R.drawable.bg_btn_cancel_selector,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.setButton("确定", R.drawable.bg_btn_ok_selector,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// exit() must run before clearStaticVariable: it copies the member id and
						// token from AppModel into the request map, and clearing first would send
						// the cleared values.
						exit();
						AppModel.clearStaticVariable();
						// After clearing, the stored head path is re-read and displayed, which
						// falls back to the default portrait when the path is empty.
						String headUrl = AppModel.getPrefString("head_image_get_path","");
						ImageLoader.getInstance().displayImage(headUrl, headView, options);
						userName.setText("立即登录");
						// 登录时去掉的点击，退出后恢复，点头像、用户名可去登录
						headView.setOnClickListener(PersonCenterFragment.this);
						userName.setOnClickListener(PersonCenterFragment.this);
						dialog.dismiss();
					}
				});
	}

	/**
	 * 向服务器发送退出登录请求
	 */

	private void exit() {
		// Builds a logout request for /User/index.ashx with action, member id and token. The reply
		// is tagged USER_EXIT_LOGIN so onSuccessMessage routes it to exitDone.
		HttpRequestParam param = new HttpRequestParam();
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "logout");
		map.put("memberid",String.valueOf(AppModel.getMemberId()));
		map.put("token", AppModel.getToken());
		param.setUrl("/User/index.ashx");
		param.setWhat(HttpWhatConstants.USER_EXIT_LOGIN);
		param.setParams(map);
		AppController.setUIHandler(HttpWhatConstants.USER_EXIT_LOGIN, mHandler);
		AppController.sendRequest(param);
	}

	/**
	 * 检查更新-APK，从服务器获取最新版本号。
	 */
	private void doCheckUpdate() {
		// Sends the installed version name as clientversion. String.valueOf turns a null name into
		// the text "null" instead of failing.
		HttpRequestParam param = new HttpRequestParam();
		Map<String, String> subParam = new HashMap<String, String>();
		subParam.put("action", "checkversion");
		subParam.put("clientversion",String.valueOf(SystemInfo.getAppVersionName()));
		param.setUrl("/SystemSettings/index.ashx");
		param.setWhat(HttpWhatConstants.SYSTEM_CHECK_UPDATE);
		param.setParams(subParam);
		AppController.setUIHandler(HttpWhatConstants.SYSTEM_CHECK_UPDATE, mHandler);
		AppController.sendRequest(param);
	}

	/**
	 * 处理检查更新的结果。
	 * 
	 * @param msg
	 */
	private void doCheckUpdateDone(Message msg) {
		// Status "0" means already up to date and shows the info dialog. Status "1" with a
		// resultJson payload is parsed as VersionDto. Any other status, or a payload that fails to
		// parse, shows nothing.
		if (msg != null) {
			HttpResponseEntity resEntity = (HttpResponseEntity) msg.obj;
			String items = resEntity.getItems();
			ResonseEnty entyStr = JsonUtil.parseObject(items, ResonseEnty.class);
			if (entyStr == null) {
				return;
			}
			String status = entyStr.getStatus();
			if ("0".equals(status)) {
				MyLog.log("当前版本为最新版本");
				showDialog();
				
			} else if("1".equals(status) && entyStr.getResultJson() != null){
				VersionDto updateInfo = JsonUtil.parseObject(entyStr.getResultJson(), VersionDto.class);
				if (updateInfo != null) {
					showUpdateConfirmDialog(updateInfo);
				}
			}
		}
	}
	@SuppressLint("InflateParams")
	private void showDialog(){
		// Info-only dialog with a single button; unlike the logout confirm it keeps the dialog's
		// default cancel behaviour.
		LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		View mDialogView = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_one_content, null);
		TextView tvLog = (TextView) mDialogView
				.findViewById(R.id.content);
		tvLog.setText("当前为最新版本 "+AppEnvironmentConfig.getAppVersionName(getActivity()));
		final CustomDialog dialog = new CustomDialog(getActivity());
		dialog.setTitleName("提示");
		dialog.setContentView(mDialogView, params);
		dialog.setButton("确定", R.drawable.bg_btn_ok_selector,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * 显示确认
	 * 
	 * @param updateInfo
	 */
	private void showUpdateConfirmDialog(final VersionDto updateInfo) {
		// Shows the new version name and change log. "跳过" only dismisses, while "更新" starts the
		// download and then dismisses.
		LayoutParams params = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		View mDialogView = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_download_update_confirm, null);
		TextView tvVersion = (TextView) mDialogView
				.findViewById(R.id.tvVersion);
		TextView tvLog = (TextView) mDialogView
				.findViewById(R.id.tvLog);
		tvVersion.setText(updateInfo.getVersion_Name());
		tvLog.setText(updateInfo.getVersion_Log());
		final CustomDialog dialog = new CustomDialog(getActivity());
		dialog.setTitleName(getResources().getString(R.string.text_find_new_version));
		dialog.setContentView(mDialogView, params);
		dialog.setButton("跳过", R.drawable.bg_btn_cancel_selector,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.setButton("更新", R.drawable.bg_btn_ok_selector,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						onConfirmDialog(true, updateInfo);
						dialog.dismiss();
					}
				});
	}

	/**
	 * 点击确认事件
	 * 
	 * @param result
	 * @param updateInfo
	 */
	private void onConfirmDialog(boolean result, VersionDto updateInfo) {
		// The only caller passes true, so the download path runs whenever the user taps update.
		if (result) {
			ApkDownloadInfo downloadInfo = initApkDownloadInfo(updateInfo);
			startDownService(downloadInfo);
		}
	}

	/**
	 * 初始化下载参数
	 * 
	 * @param updateInfo
	 * @return
	 */
	private ApkDownloadInfo initApkDownloadInfo(VersionDto updateInfo) {
		// Example: app name A and server version 2.1 give localFile apkDir + "A_2.1.apk",
		// tempLocalFile "A_2.1.apk.temp", and oldLocalFile named from the installed
		// SystemInfo.VERSION_NAME. apkDir is joined without a separator, so it must already end
		// with one. The method returns null when the URL is empty, the version number is null, or
		// the built name is not a plain file name.
		ApkDownloadInfo info = null;
		String apkDir = AppEnvironmentConfig.getApkDir();
		String localFileName = getResources().getString(R.string.app_name) + "_"
				+ updateInfo.getVersion_Name() + ".apk";
		if (StringUtil.notEmpty(updateInfo.getVersion_Url())
				&& updateInfo.getVersion_No() != null
				&& isPlainFileName(localFileName)) {
			String remoteFile = updateInfo.getVersion_Url();
			String localFile = apkDir + localFileName;
			String tempLocalFile = localFile + ".temp";
			String oldLocalFile = apkDir + getResources().getString(R.string.app_name) + "_"
					+ SystemInfo.VERSION_NAME + ".apk";

			info = new ApkDownloadInfo();
			info.setLocalFile(localFile);
			info.setOldLocalFile(oldLocalFile);
			info.setRemoteFile(remoteFile);
			info.setTempLocalFile(tempLocalFile);
		}
		return info;
	}

	/**
	 * True only when the name has no directory part. For example, "A_2.1.apk" equals its File
	 * name, but "A_../x.apk" reduces to "x.apk" and is refused, so the server's version name
	 * cannot move the file out of apkDir.
	 */
	private static boolean isPlainFileName(String name) {
		return name.equals(new File(name).getName());
	}

	/**
	 * With a null info nothing starts, no toast appears and false is returned. Otherwise the whole
	 * ApkDownloadInfo goes to ApkUpdateService as the "APK_AUTO_UPLOAD_PARAM_OBJ" extra.
	 */
	private boolean startDownService(ApkDownloadInfo info) {
		boolean result = false;
		if (info != null) {
			Intent downloadService = new Intent(getActivity(),ApkUpdateService.class);
			downloadService.putExtra("APK_AUTO_UPLOAD_PARAM_OBJ", info);
			getActivity().startService(downloadService);
			result = true;
			showToast("后台更新中...");
		}
		return result;
	}
	
	/**
	 * Title-bar register button, shown only while logged out. It opens RegisterActivity with the
	 * extra "regster_out" set to "1".
	 */
	private OnClickListener rightClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
				Intent intent = new Intent(getActivity(),RegisterActivity.class);
				intent.putExtra("regster_out", "1");
				startActivity(intent);
			
		}
	};
}
