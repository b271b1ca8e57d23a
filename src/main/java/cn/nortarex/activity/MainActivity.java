/*
 * Main screen that swaps four tab fragments in one container from a bottom RadioGroup, and checks
 * for a new app version when it starts. initWidget registers the group listener; initializedData
 * tints the status bar, checks the home button (which runs onCheckedChanged and setMainContainer),
 * warns when there is no network and sends the update request. The reply reaches onSuccessMessage,
 * which parses it and may build an update dialog whose buttons start ApkUpdateService. The
 * fragment fields are shared by setMainContainer and hideFragments, and mustUpdate is shared by
 * doCheckUpdateDone and the dialog buttons.
 */
package cn.nortarex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.nortarex.R;
import cn.nortarex.android.freamwork.dto.ApkDownloadInfo;
import cn.nortarex.android.freamwork.dto.HttpRequestParam;
import cn.nortarex.android.freamwork.dto.HttpResponseEntity;
import cn.nortarex.android.freamwork.dto.NetworkStatus;
import cn.nortarex.android.freamwork.dto.SystemInfo;
import cn.nortarex.android.freamwork.environment.AppEnvironmentConfig;
import cn.nortarex.android.freamwork.log.MyLog;
import cn.nortarex.android.freamwork.service.ApkUpdateService;
import cn.nortarex.android.freamwork.util.CallSystemUtil;
import cn.nortarex.android.freamwork.util.JsonUtil;
import cn.nortarex.android.freamwork.util.StringUtil;
import cn.nortarex.constants.HttpWhatConstants;
import cn.nortarex.controller.AppController;
import cn.nortarex.domain.ResonseEnty;
import cn.nortarex.domain.VersionDto;
import cn.nortarex.fragment.MainFragment;
import cn.nortarex.fragment.PersonCenterFragment;
import cn.nortarex.fragment.RecommendListFragment;
import cn.nortarex.fragment.TopUpFragment;
import cn.nortarex.model.AppModel;
import cn.nortarex.widget.CustomDialog;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：这里是主页面
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup bottomRadioGroup;
    private FragmentManager fm;
    /**
     * Each tab fragment stays null until its tab is first selected; after that it is kept and only
     * hidden or shown, so its state survives tab switches.
     */
    private MainFragment mainFragment;   //首页
    private RecommendListFragment recommendFragment;  //推荐
    private TopUpFragment topUpFragment;   //充值
    private PersonCenterFragment personCenterFragment; //个人中心
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
     * the first press always fall outside the 2000 ms window.
     */
    private long firstTime = 0;
    private String cityName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initWidget() {
        bottomRadioGroup = (RadioGroup) findViewById(R.id.main_bottom_group);
        bottomRadioGroup.setOnCheckedChangeListener(this);

        // 从城市切换过来的返回数据
        if (null != getIntent().getStringExtra("cityName")) {

            // The extra is present only when arriving from city switching; otherwise cityName
            // stays null, and here it is only logged.
            cityName = getIntent().getStringExtra("cityName");
            Log.i("++", cityName);

        }
    }

    @Override
    protected void initializedData() {
        // FLAG_TRANSLUCENT_STATUS exists from API 19 (KitKat), so older devices skip it; the tint
        // manager then colours the area behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(MainActivity.this, true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.status_color);

        ((RadioButton) bottomRadioGroup.findViewById(R.id.main_home_page)).setChecked(true);
        // Without a network only a toast is shown and AppModel's static state is cleared; the
        // update request below is still sent.
        NetworkStatus sta = AppEnvironmentConfig.getNetworkStatus();
        if (!sta.isAvailable()) {

            showToast("亲,网络连接不可用请检查网络");
            AppModel.clearStaticVariable();

        }

        doCheckUpdate();
    }

    @Override
    protected void onSuccessMessage(Message msg) {
        // Only SYSTEM_CHECK_UPDATE is handled; any other what just hides the progress indicator.
        hideProgress();
        switch (msg.what) {
            case HttpWhatConstants.SYSTEM_CHECK_UPDATE:
                doCheckUpdateDone(msg);
                break;
        }
    }

    @Override
    protected void onErrorMessage(Message msg) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stays true when the exit toast is shown, so the back key does not reach default handling
        // on the first press.
        boolean consumed = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();
                // Example: firstTime 10000, press at 11500 gives 1500 ms, not over 2000, so the
                // app exits; a press at 12500 gives 2500 ms, so the toast shows again and
                // firstTime becomes 12500.
                if (secondTime - firstTime > 2000) {
                    Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;
                } else {
                    CallSystemUtil.exitSystem();
                    consumed = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                consumed = super.onKeyDown(keyCode, event);
                break;
        }
        return consumed;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        setMainContainer(checkedId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no result intent there is nothing to read, so the method returns.
        if (data == null) {
            return;
        }

        if (data == null) {
            return;
        } else {
            // Only the exact text 支付成功 (payment succeeded) opens the balance screen; any other
            // non-null text is shown as a toast.
            String resMsg = data.getStringExtra("result");
            if (resMsg != null) {
                if (resMsg.equals("支付成功")) {
                    Intent intent = new Intent(this, AccountBalanceActivity.class);
                    startActivity(intent);
                } else {
                    showToast(resMsg);
                }
            }

        }

        /*
		 * 处理支付控件返回的支付结果
		 */
        String payResult = data.getStringExtra("pay_result");
        // pay_result is compared case-insensitively against success, fail and cancel; any other
        // value is ignored.
        if (payResult != null) {
            if (payResult.equalsIgnoreCase("success")) {
                showToast("支付成功！");

                Intent intent = new Intent(this, AccountBalanceActivity.class);
                startActivity(intent);
            } else if (payResult.equalsIgnoreCase("fail")) {
                showToast("支付失败！");
            } else if (payResult.equalsIgnoreCase("cancel")) {
                showToast("你已取消了本次订单的支付！！");
            }
        }

    }

    private void setMainContainer(int checkedId) {
        // The fragment manager is fetched once and reused for later tab switches.
        if (fm == null) {
            fm = getSupportFragmentManager();
        }
        // Each tab switch is one transaction: hide every created fragment, then add the selected
        // one the first time or show it afterwards.
        FragmentTransaction ft = fm.beginTransaction();
        if (ft != null) {
            switch (checkedId) {
                case R.id.main_home_page:
                    hideFragments(ft);
                    if (mainFragment == null) {
                        mainFragment = MainFragment.newInstance();
                        ft.add(R.id.main_container, mainFragment);
                    } else {
                        ft.show(mainFragment);
                    }
                    break;
                case R.id.main_footbar_recommend:
                    hideFragments(ft);
                    if (recommendFragment == null) {
                        recommendFragment = RecommendListFragment.newInstance();
                        ft.add(R.id.main_container, recommendFragment);
                    } else {
                        ft.show(recommendFragment);
                    }
                    break;
                case R.id.main_footbar_top_up:
                    hideFragments(ft);
                    if (topUpFragment == null) {
                        topUpFragment = TopUpFragment.newInstance();
                        ft.add(R.id.main_container, topUpFragment);
                    } else {
                        ft.show(topUpFragment);
                    }
                    break;
                case R.id.main_footbar_person_center:
                    hideFragments(ft);
                    if (personCenterFragment == null) {
                        personCenterFragment = PersonCenterFragment.newInstance();
                        ft.add(R.id.main_container, personCenterFragment);
                    } else {
                        ft.show(personCenterFragment);
                    }
                    break;
            }
            // Every switch is pushed onto the back stack before commit.
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    /**
     * Null fragments are skipped because they were never added to the container.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mainFragment != null) {
            transaction.hide(mainFragment);
        }
        if (recommendFragment != null) {
            transaction.hide(recommendFragment);
        }
        if (topUpFragment != null) {
            transaction.hide(topUpFragment);
        }
        if (personCenterFragment != null) {
            transaction.hide(personCenterFragment);
        }
    }

    /**
     * Checking the home button goes through onCheckedChanged, so this switches the container
     * exactly like a user tap.
     */
    public void toMainFragment() {
        ((RadioButton) bottomRadioGroup.findViewById(R.id.main_home_page)).setChecked(true);
    }


    /**
     * Set from the latest parsed VersionDto and read by the dialog buttons when clicked; false
     * when parsing fails.
     */
    private boolean mustUpdate;
    /**
     * 请求服务端检测是否有新版本
     */
    private void doCheckUpdate() {
        HttpRequestParam param = new HttpRequestParam();
        Map<String, String> subParam = new HashMap<String, String>();
        subParam.put("action", "CheckNewVersion");
        // Concatenating with "" sends the text null if the version name is null.
        subParam.put("clientversion", SystemInfo.getAppVersionName() + "");

        param.setUrl("/SystemSettings/index.ashx");
        param.setWhat(HttpWhatConstants.SYSTEM_CHECK_UPDATE);
        param.setParams(subParam);
        // The handler is registered for this what before sending, so the reply is delivered to
        // mHandler and on to onSuccessMessage.
        AppController.setUIHandler(HttpWhatConstants.SYSTEM_CHECK_UPDATE, mHandler);
        AppController.sendRequest(param);

    }

    /**
     * 处理检测是否有新版本请求结果
     */
    private void doCheckUpdateDone(Message msg) {
        if (msg != null) {
            // msg.obj is expected to be an HttpResponseEntity whose items hold the JSON reply.
            HttpResponseEntity resEntity = (HttpResponseEntity) msg.obj;

            String items = resEntity.getItems();

            ResonseEnty entyStr = JsonUtil.parseObject(items, ResonseEnty.class);

            // A reply that fails to parse or has no status is ignored.
            String statues = entyStr == null ? null : entyStr.getStatus();
            if (statues != null) {

                // Status 0 only logs that the current version is the latest; status 1 reads the
                // version details; other statuses do nothing.
                if (statues.equals("0")) {

                    MyLog.log("当前版本为最新版本");
                } else if (statues.equals("1")) {

                    if (entyStr.getResultJson() != null) {
                        VersionDto updateInfo = JsonUtil.parseObject(entyStr.getResultJson(), VersionDto.class);
                        // mustUpdate is stored before the dialog is built so both button listeners
                        // see the value for this reply.
                        mustUpdate = updateInfo != null && updateInfo.isMustUpdate();

                        if (updateInfo != null) {

                            showUpdateConfirmDialog(updateInfo);
                        }

                    }

                }

            }

        }
    }

    @SuppressLint("InflateParams")
    private void showUpdateConfirmDialog(final VersionDto updateInfo) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Inflated with a null parent, hence the lint suppression; the layout params are passed to
        // setContentView instead.
        View mDialogView = getLayoutInflater().inflate(R.layout.dialog_download_update_confirm, null);
        TextView tvVersion = (TextView) mDialogView.findViewById(R.id.tvVersion);
        TextView tvLog = (TextView) mDialogView.findViewById(R.id.tvLog);
        tvVersion.setText(updateInfo.getVersion_Name());
        tvLog.setText(updateInfo.getVersion_Log());

        final CustomDialog dialog = new CustomDialog(MainActivity.this);
        dialog.setTitleName(getResources().getString(R.string.text_find_new_version));
        dialog.setContentView(mDialogView, params);
        // For an optional update the skip button just dismisses the dialog; for a forced one it
        // finishes this activity.
        dialog.setButton("跳过",R.drawable.bg_btn_cancel_selector,new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!mustUpdate) {
                    dialog.dismiss();
                } else {
                    finish();
                }

            }
        });
        // Both paths start the download; only an optional update also dismisses the dialog, so a
        // forced update keeps it open.
        dialog.setButton("更新", R.drawable.bg_btn_ok_selector, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mustUpdate) {
                    onConfirmDialog(true, updateInfo);
                    dialog.dismiss();
                } else {
                    onConfirmDialog(true, updateInfo);
                }

            }
        });
    }

    /**
     * Both callers pass true; with false nothing is downloaded.
     */
    private void onConfirmDialog(boolean result, VersionDto updateInfo) {
        if (result) {
            ApkDownloadInfo downloadInfo = initApkDownloadInfo(updateInfo);
            startDownService(downloadInfo);
        }
    }

    /**
     * The download goes to apkDir + app name + "_" + version name + ".apk", e.g. app name App and
     * version 2.1 give App_2.1.apk, with App_2.1.apk.temp as the temporary file. The old file name
     * uses the installed version name. Returns null when the URL is empty, the version number is
     * null or the name is not plain.
     */
    private ApkDownloadInfo initApkDownloadInfo(VersionDto updateInfo) {
        String apkDir = AppEnvironmentConfig.getApkDir();
        ApkDownloadInfo info = null;
        String fileName = getResources().getString(R.string.app_name) + "_"
                + updateInfo.getVersion_Name() + ".apk";
        if (StringUtil.notEmpty(updateInfo.getVersion_Url()) && updateInfo.getVersion_No() != null
                && isPlainFileName(fileName)) {
            String remoteFile = updateInfo.getVersion_Url();
            String localFile = apkDir + fileName;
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
     * Plain means the name has no directory part: App_../x.apk becomes x.apk under getName, so it
     * is rejected.
     */
    private static boolean isPlainFileName(String name) {
        return name.equals(new File(name).getName());
    }

    /**
     * A null info starts no service and returns false; onConfirmDialog ignores the return value.
     */
    private boolean startDownService(ApkDownloadInfo info) {
        boolean result = false;
        if (info != null) {
            Intent downloadService = new Intent(this,
                    ApkUpdateService.class);
            // The object travels as an intent extra under APK_AUTO_UPLOAD_PARAM_OBJ, so
            // ApkDownloadInfo must be Serializable or Parcelable for putExtra to accept it.
            downloadService.putExtra("APK_AUTO_UPLOAD_PARAM_OBJ", info);
            startService(downloadService);
            result = true;
            showToast("后台更新中...");
        }
        return result;
    }

    private static void setTranslucentStatus(Activity activity, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Only the translucent-status bit is set or cleared; other window flags are kept, and
            // setAttributes applies the change.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);

    }
}
