/*
 * Base for the app's screens. On creation it measures the display, publishes half its width and
 * its density values, and shows a toast if the network is unavailable. It also sorts handler
 * messages: three failure codes go to onErrorMessage and everything else goes to onSuccessMessage.
 * As a result, subclasses only handle outcomes keyed by their own request what values.
 */
package cn.nortarex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;

import cn.nortarex.R;
import cn.nortarex.android.freamwork.activity.AppFragmentActivity;
import cn.nortarex.android.freamwork.constant.NumberConstant;
import cn.nortarex.android.freamwork.dto.NetworkStatus;
import cn.nortarex.android.freamwork.environment.AppEnvironmentConfig;

public abstract class BaseActivity extends AppFragmentActivity{
	private static final String TAG = BaseActivity.class.getSimpleName();
	/**
	 * 屏幕分辨率
	 */
	protected DisplayMetrics dm;
	/**
	 * 为屏幕宽度的二分之一
	 */
	protected int displayWidth = 240;
	/**
	 * 设备密度
	 */
	public  static float density;
	/**
	 * 设备密度的DPI
	 */
	public  static int densityDpi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// dm is an instance field that starts as null, so this block runs once for each new
		// activity instance, including one recreated after a configuration change.
		if (dm == null) {
			dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			displayWidth = dm.widthPixels / 2;
			density = dm.density;
			densityDpi = dm.densityDpi;
			
			NetworkStatus naStatus = AppEnvironmentConfig.getNetworkStatus();
			if(!naStatus.isAvailable()){
				showToast("亲,网络连接不可用请检查网络");
			}
			
		}
	}
	
	@Override
	protected void onHandleMessage(Message msg){
		switch (msg.what) {
		case NumberConstant.HTTP_CONNECTION_SERVER_REFUSE_CODE:
			//网络请求被服务器拒绝
			showToast(R.string.toast_server_refuse);
			// Failure codes carry the original request's what in arg2; copying it back lets
			// onErrorMessage switch on the same constant the request was sent with.
			msg.what = msg.arg2;
			onErrorMessage(msg);
			break;
		case NumberConstant.HTTP_CONNECTION_TIMEOUT:
			//网络连接超时
			showToast(R.string.toast_connection_timeout);
			msg.what = msg.arg2;
			onErrorMessage(msg);
			break;
		case NumberConstant.NOT_FIND_PAGER:
			//请求失败，以原请求的what交给失败处理
			msg.what = msg.arg2;
			onErrorMessage(msg);
			break;
		// Any other what, including each request's own constant, is treated as a success.
		default:
			onSuccessMessage(msg);
			break;
		}
	}
	
	private void showConnFailedDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.toast_network_error);
		builder.setCancelable(false);
		builder.setTitle("");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(dialog != null){
					dialog.dismiss();
				}
				BaseActivity.this.finish();
			}
		});
		builder.create().show();
	}

	/**
	 * 服务器无响应信息提示框
	 */
	private void showConnectionTimeout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("服务器无响应请稍候重试！");
		builder.setTitle("提示信息:");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(dialog != null){
					dialog.dismiss();
				}
				BaseActivity.this.finish();
			}
		});
		builder.create().show();
	}
	
	/**
	 * 获取视图布局ID
	 * @return
	 */
	protected abstract int getLayoutId();
	
	/**
	 * 初始化视图组件
	 */
	protected abstract void initWidget();
	
	/**
	 * 初始化数据
	 */
	protected abstract void initializedData();
	
	/**
	 * 处理请求成功消息
	 * @param msg
	 */
	protected abstract void onSuccessMessage(Message msg);
	
	/**
	 * 处理请求失败消息
	 * @param msg
	 */
	protected abstract void onErrorMessage(Message msg);
}
