/*
 * Collects a member's real name, ID number, phone, SMS code and two cropped ID card photos, then
 * submits them to the server as one request with attachments. Tapping either card image records
 * which side is being replaced and opens a camera/album popup; that choice stores a fresh file
 * path for the side in preferences, and the camera or album result goes to the crop screen, which
 * writes into that same path before the image is shown. The SMS button requests a code whose reply
 * fills smsDto, and the confirm button uses its values to submit. Server replies come back through
 * onSuccessMessage by what code.
 */
package cn.nortarex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.nortarex.R;
import cn.nortarex.android.freamwork.dto.HttpRequestParam;
import cn.nortarex.android.freamwork.dto.HttpResponseEntity;
import cn.nortarex.android.freamwork.environment.AppEnvironmentConfig;
import cn.nortarex.android.freamwork.log.MyLog;
import cn.nortarex.android.freamwork.util.CallSystemUtil;
import cn.nortarex.android.freamwork.util.JsonUtil;
import cn.nortarex.android.freamwork.util.StringUtil;
import cn.nortarex.android.freamwork.util.ValidationUtil;
import cn.nortarex.constants.HttpWhatConstants;
import cn.nortarex.controller.AppController;
import cn.nortarex.domain.ResonseEnty;
import cn.nortarex.domain.SmsDto;
import cn.nortarex.model.AppModel;
import cn.nortarex.util.TimeCountUtil;
import cn.nortarex.widget.CustomEditText;
import cn.nortarex.widget.SelectPicPopupWindow;
import cn.nortarex.widget.TitleBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证页面
 * 
 */
public class RealNameAuthenticationActivity extends BaseActivity implements View.OnClickListener {



	private TitleBar titleBar;

	private CustomEditText cardNumber;

	private CustomEditText IDCard;

	private CustomEditText getWinePwd;

	private CustomEditText phoneNum;

	private CustomEditText validationNum;

	private Button getValidationBtn;

	private CustomEditText realName;

	private LinearLayout mainLine;

	private ImageView positiveImg;

	private ImageView oppositeImg;

	/**
	 * options is used for the front image and options2 for the back; each shows its own
	 * placeholder drawable while loading, for an empty URI and on failure, with corners rounded by
	 * 5.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions options2;
	/**
	 * Set only when an SMS reply has status "1" and a non-null resultJson; until then
	 * getConfirmData refuses to submit, and a later failed request keeps the previous value.
	 */
	private SmsDto smsDto;

	private Button confirmBtn;

	private SelectPicPopupWindow pwSelectPic;

	/**
	 * getCameraTempFile appends the file name directly to this string, so the new file lands
	 * inside the directory only if the string ends with a separator.
	 */
	private static final String PHOTO_PATH = AppEnvironmentConfig
			.getPictureDir();
	/**
	 * Holds "positive" or "opposite" for the side being replaced. It must not change between
	 * picking and the crop result, because each step reads it to choose the preference key; it is
	 * kept in the saved state for that.
	 */
	private String ispositiveImg = "";
	/**
	 * Width and height in pixels requested from the crop screen; with the 1:1 aspect this asks for
	 * a 400 x 400 image.
	 */
	private static final int CROP = 400;

	/**
	 * Replaced by a new instance on each code request that passes the phone checks, built with
	 * 60000 ms total, a 1000 ms interval and the code button.
	 */
	private TimeCountUtil timeCountUtil;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_real_name_authentication;
	}

	@Override
	protected void initWidget() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setmActivity(this);
		titleBar.setTitleName("实名认证");
		titleBar.showBtnLeft(true);
		titleBar.showBtnRight(false);

		cardNumber = (CustomEditText) findViewById(R.id.input_card_number);
		IDCard = (CustomEditText) findViewById(R.id.input_id_card);
		getWinePwd = (CustomEditText) findViewById(R.id.input_get_wine_pwd);
		phoneNum = (CustomEditText) findViewById(R.id.input_phone_num);
		validationNum = (CustomEditText) findViewById(R.id.input_vain_pwd);
		getValidationBtn = (Button) findViewById(R.id.get_validation_btn);
		realName = (CustomEditText) findViewById(R.id.input_real_name);
		confirmBtn = (Button) findViewById(R.id.confirm_btn);
		mainLine = (LinearLayout) findViewById(R.id.line_indentity_information);

		positiveImg = (ImageView) findViewById(R.id.identity_card_positive);
		oppositeImg = (ImageView) findViewById(R.id.identity_card_oppsite);
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(5))
				.showImageOnLoading(R.drawable.identity_card_positive)
				.showImageForEmptyUri(R.drawable.identity_card_positive)
				.showImageOnFail(R.drawable.identity_card_positive)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();

		options2 = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(5))
				.showImageOnLoading(R.drawable.identity_card_oppsite)
				.showImageForEmptyUri(R.drawable.identity_card_oppsite)
				.showImageOnFail(R.drawable.identity_card_oppsite)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
		// All four clickable views share this activity's onClick, which tells them apart by
		// comparing view references.
		getValidationBtn.setOnClickListener(this);

		confirmBtn.setOnClickListener(this);

		positiveImg.setOnClickListener(this);
		oppositeImg.setOnClickListener(this);

	}

	@Override
	protected void initializedData() {

	}

	/**
	 * The what codes match those given to setUIHandler in getVerificationCode and
	 * getConfirmData.
	 */
	@Override
	protected void onSuccessMessage(Message msg) {
		switch (msg.what) {
		case HttpWhatConstants.SMS_INDEX_ASHX:
			getVerificationCodeDone(msg);
			break;
		case HttpWhatConstants.USER_REAL_NAME_INDEX_ASHX:
			getConfirmDataDone(msg);
			break;
		default:
			break;
		}
	}

	/**
	 * A reply that does not parse does nothing. Status "1" empties both stored paths, returns
	 * RESULT_OK and finishes; "-1" clears static state and opens LoginActivity without finishing
	 * this screen; any other status shows the server's error message.
	 */
	private void getConfirmDataDone(Message msg) {
		HttpResponseEntity resEntity = (HttpResponseEntity) msg.obj;
		String items = resEntity.getItems();
		ResonseEnty entyStr = JsonUtil.parseObject(items, ResonseEnty.class);
		if (entyStr != null) {
			String status = entyStr.getStatus();
			if (status.equals("1")) {
				showToast("提交成功，请等待审核通过");
				AppModel.setPrefString("positive_identity_card_out_path", "");
				AppModel.setPrefString("oppsite_identity_card_out_path", "");
				setResult(RESULT_OK);
				finish();
			} else if (status.equals("-1")) {
				AppModel.clearStaticVariable();
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);

			} else {
				showToast(entyStr.getErrMsg());
			}
		}
	}

	@Override
	protected void onErrorMessage(Message msg) {

	}

	@Override
	public void onClick(View view) {
		// Checks run in order (empty, format, equal to the registered mobile), and only when all
		// three pass does the countdown start and the request go out.
		if (view == getValidationBtn) {
			String phone = phoneNum.getText().toString();
			if (StringUtil.isEmpty(phone)) {
				showToast("请输入手机号码");
			} else if (!ValidationUtil.isMobileNumber(phone)) {
				showToast("手机号码格式不正确,请重新输入");
			} else if (!AppModel.getMemberMobile().equals(phone)) {
				showToast("手机号不正确，请输入您的注册手机号码");
			} else {
				timeCountUtil = new TimeCountUtil(this, 60000, 1000,
						getValidationBtn);
				timeCountUtil.start();
				getVerificationCode(phone);
			}
		} else if (view == positiveImg || view == oppositeImg) {
			// The side is recorded before the popup opens because the popup listener and every
			// later result read it to pick the preference key.
			if (view == positiveImg) {
				ispositiveImg = "positive";
			} else {
				ispositiveImg = "opposite";
			}
			CallSystemUtil.hideInputMethod(this);
			showSelectPicPopupwindow();
		}else if (view == confirmBtn){
			getConfirmData();
		}
	}

	/**
	 * 获取验证码
	 * 
	 * @param phoneNum
	 */
	private void getVerificationCode(String phoneNum) {
		// Builds a getcode request of type verify for the given number; the reply arrives in
		// onSuccessMessage under SMS_INDEX_ASHX.
		HttpRequestParam param = new HttpRequestParam();

		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "getcode");
		map.put("mobile", phoneNum);
		map.put("operatetype", "verify");

		param.setUrl("/SMS/index.ashx");
		param.setWhat(HttpWhatConstants.SMS_INDEX_ASHX);
		param.setParams(map);
		// mHandler is registered under the same what code set on the request, before the request
		// is sent.
		AppController.setUIHandler(HttpWhatConstants.SMS_INDEX_ASHX, mHandler);
		AppController.sendRequest(param);
	}

	/**
	 * 获取验证码执行完成
	 * 
	 * @param msg
	 */
	private void getVerificationCodeDone(Message msg) {
		HttpResponseEntity resEntity = (HttpResponseEntity) msg.obj;
		String items = resEntity.getItems();

		ResonseEnty entyStr = JsonUtil.parseObject(items, ResonseEnty.class);
		if (entyStr != null) {
			if (entyStr.getStatus().equals("1")) {
				showToast("发送成功");
				// With no resultJson, smsDto keeps whatever it held before, which may be null.
				if (entyStr.getResultJson() != null) {
					smsDto = JsonUtil.parseObject(entyStr.getResultJson(),
							SmsDto.class);
				}
			} else {
				showToast("获取验证码失败");
			}
		}
	}

	/**
	 * Reads the form and collects the photos, then runs the checks in order; the first failing
	 * check shows a toast and nothing is sent. For example, with a valid ID number and a name but
	 * only the front photo taken, attachments holds one entry and the two-photo message appears.
	 */
	private void getConfirmData() {
		
		String IDStr = IDCard.getText().toString();
		String realNameStr = realName.getText().toString();
		String phone = phoneNum.getText().toString();
		String validationStr = validationNum.getText().toString();
		Map<String, File> attachments = new HashMap<String, File>();
		// A side counts once the file at its stored path holds a photo. Choosing camera or album
		// stores the path before any photo is taken (and the system may create the camera's file
		// empty), so a cancelled pick leaves no photo.
		if (new File(AppModel.getPrefString("positive_identity_card_out_path", ""))
				.length() > 0) {
			attachments.put("idimgpositive",
					new File(AppModel.getPrefString(
							"positive_identity_card_out_path", "")));
		}
		if (new File(AppModel.getPrefString("oppsite_identity_card_out_path", ""))
				.length() > 0) {
			attachments.put("idimgnegative",
					new File(AppModel.getPrefString(
							"oppsite_identity_card_out_path", "")));
		}
		
		if(StringUtil.isEmpty(IDStr)){
			showToast("您还没有填写身份证号,请输入");
		}else if(IDStr.getBytes().length!=18){
			showToast("您输入的身份证号有误，请重新输入");
		}else if(StringUtil.isEmpty(realNameStr)){
			showToast("请输入真实姓名");
		}else if(attachments.size()!=2){
			showToast("请上传您的2张正反面的身份证证件照");
		}else if(StringUtil.isEmpty(phone)){
			showToast("您还没有填写手机号,请输入");
		}else if(StringUtil.isEmpty(validationStr)){
			showToast("您还没有填写验证码,请输入");
		}else if(smsDto!=null){
			HttpRequestParam param = new HttpRequestParam();
			Map<String, String> map = new HashMap<String, String>();
			map.put("action", "verifyinfo");
			map.put("memberid", AppModel.getMemberId() + "");
			map.put("token", AppModel.getToken());
			map.put("truename", realNameStr);
			map.put("memberidno", IDStr);
			map.put("phone", phone);
			// codeNo and SMSToken come from the SMS reply and go with the code the user typed.
			map.put("codeno", smsDto.getCodeNo());
			map.put("code", validationStr);
			map.put("smstoken", smsDto.getSMSToken());
			param.setUrl("/User/index.ashx");
			param.setWhat(HttpWhatConstants.USER_REAL_NAME_INDEX_ASHX);
			// With attachments enabled, the two files are sent under the keys idimgpositive and
			// idimgnegative.
			param.setSendAttachment(true);
			param.setParams(map);
			AppController.setUIHandler(HttpWhatConstants.USER_REAL_NAME_INDEX_ASHX,
					mHandler);
			AppController.sendRequest(param,attachments);
		}else{
			showToast("验证码错误",1500);
		}


	}

	/**
	 * 显示上传图片的PopupWindow
	 */
	private void showSelectPicPopupwindow() {
		// 实例化SelectPicPopupWindow
		pwSelectPic = new SelectPicPopupWindow(RealNameAuthenticationActivity.this,
				getResources().getString(R.string.btn_take_photo),
				getResources().getString(R.string.btn_pick_photo),
				imageChooseListener);
		// 显示窗口
		pwSelectPic.showAtLocation(mainLine, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	/**
	 * Both buttons dismiss the popup, make a new timestamped path and store it under the current
	 * side's key before launching, so each pick replaces that side's previous path. The camera is
	 * told to write its photo to that file (request 1); the album picker (request 0) returns the
	 * chosen image as a URI, and the stored path later becomes the crop output.
	 */
	private View.OnClickListener imageChooseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_take_photo) { // 拍照

				if (pwSelectPic != null) {
					pwSelectPic.dismiss();
				}

				String outPath = getCameraTempFile(null);
				File outFile = new File(outPath);
				if (ispositiveImg.equals("positive")) {
					AppModel.setPrefString("positive_identity_card_out_path",
							outPath);
				} else {
					AppModel.setPrefString("oppsite_identity_card_out_path",
							outPath);
				}

				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(outFile));
				startActivityForResult(intent, 1);
			} else if (v.getId() == R.id.btn_pick_photo) {// 相册选择
				if (pwSelectPic != null) {
					pwSelectPic.dismiss();
				}

				String outPath = getCameraTempFile(null);
				File outFile = new File(outPath);

				if (ispositiveImg.equals("positive")) {
					AppModel.setPrefString("positive_identity_card_out_path",
							outPath);
				} else {
					AppModel.setPrefString("oppsite_identity_card_out_path",
							outPath);
				}

				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(outFile));
				startActivityForResult(
						Intent.createChooser(intent, "选择图片"), 0);
			}
		}

	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-OK result, including a cancelled crop, leaves the image views unchanged while
		// the stored path stays.
		if (resultCode != RESULT_OK) {
			return;
		}

		// Requests 0 and 1 both lead to the crop screen (request 2), whose result is then
		// displayed.
		switch (requestCode) {
		case 0: // 相册
			if (data != null) {
				Uri imageUri = data.getData();
				startActionCrop(imageUri);
				MyLog.w("从相册中选择的Uri", imageUri.toString());
			}
			break;
		// The camera photo is read from the side's stored path, and startActionCrop writes its
		// output back to that same path.
		case 1: // 照相
			String photoPath;
			if (ispositiveImg.equals("positive")) {
				photoPath = AppModel.getPrefString(
						"positive_identity_card_out_path", "");
				File outFile = new File(photoPath);
				startActionCrop(Uri.fromFile(outFile));
			} else {
				photoPath = AppModel.getPrefString(
						"oppsite_identity_card_out_path", "");
				File outFile = new File(photoPath);
				startActionCrop(Uri.fromFile(outFile));
			}

			break;
		// The crop output is shown only when the path is non-empty and the file exists, each side
		// with its own display options.
		case 2:
			String outPath;
			if (ispositiveImg.equals("positive")) {
				outPath = AppModel.getPrefString(
						"positive_identity_card_out_path", "");
				File cropFile = new File(outPath);
				if (StringUtil.notEmpty(outPath) && cropFile.exists()) {
					ImageLoader.getInstance().displayImage(
							Uri.fromFile(cropFile).toString(), positiveImg,
							options);
				}
			} else {
				outPath = AppModel.getPrefString(
						"oppsite_identity_card_out_path", "");
				File cropFile = new File(outPath);
				if (StringUtil.notEmpty(outPath) && cropFile.exists()) {
					ImageLoader.getInstance().displayImage(
							Uri.fromFile(cropFile).toString(), oppositeImg,
							options2);
				}

			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取临时照片命名
	 */
	private String getCameraTempFile(String uri) {
		// 以时间为照片名称
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(PHOTO_PATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			showToast("无法保存上传的头像，请检查SD卡是否挂载");
		}
		String cropFileName = System.currentTimeMillis() + ".jpg";
		return PHOTO_PATH + cropFileName;
	}

	/**
	 * Crops the given image to a 1:1, 400 x 400 JPEG written to the current side's stored path, as
	 * request 2.
	 */
	private void startActionCrop(Uri data) {
		String outPath;
		if (ispositiveImg.equals("positive")) {
			outPath = AppModel.getPrefString(
					"positive_identity_card_out_path", "");
		} else {
			outPath = AppModel.getPrefString("oppsite_identity_card_out_path",
					"");
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(outPath)));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP);
		intent.putExtra("outputY", CROP);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		// With no data returned, request 2 reads the result from the stored file rather than from
		// the Intent.
		intent.putExtra("return-data", false);
		startActivityForResult(intent, 2);
	}

	/**
	 * The system may recreate this screen while the camera, album or crop is open: the side being
	 * replaced and both stored paths (which onDestroy clears) go into the saved state and come back
	 * before the result arrives.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("ispositiveImg", ispositiveImg);
		outState.putString("positive_identity_card_out_path", AppModel.getPrefString("positive_identity_card_out_path", ""));
		outState.putString("oppsite_identity_card_out_path", AppModel.getPrefString("oppsite_identity_card_out_path", ""));
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Writes the saved paths back into preferences, which the previous instance's onDestroy
		// emptied, so the pending result finds them.
		ispositiveImg = savedInstanceState.getString("ispositiveImg", "");
		AppModel.setPrefString("positive_identity_card_out_path", savedInstanceState.getString("positive_identity_card_out_path", ""));
		AppModel.setPrefString("oppsite_identity_card_out_path", savedInstanceState.getString("oppsite_identity_card_out_path", ""));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing both paths here means a new instance starts with no stored ID photos, unless
		// it is a recreation that restores them from the saved state.
		AppModel.setPrefString("positive_identity_card_out_path", "");
		AppModel.setPrefString("oppsite_identity_card_out_path", "");

	}
}
