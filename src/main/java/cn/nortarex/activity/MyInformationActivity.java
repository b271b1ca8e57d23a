/*
 * Shows the logged-in member's profile and sends edits to it. On start it displays the cached
 * avatar URL and requests member info from /User/index.ashx. Every request registers mHandler
 * under its own what code, and onSuccessMessage and onErrorMessage dispatch on that code. Nickname
 * and email are edited in InputContentActivity, and sex in a CustomDialog; each is posted as
 * updatememberinfo with an infotype/infovalue pair. The avatar goes through a popup, then camera
 * (request 1) or gallery (request 0), then crop (request 2), then upload, with one file path kept
 * in the head_image_out_path preference across those activity results.
 */
package cn.nortarex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nortarex.R;
import cn.nortarex.android.freamwork.dto.HttpRequestParam;
import cn.nortarex.android.freamwork.dto.HttpResponseEntity;
import cn.nortarex.android.freamwork.environment.AppEnvironmentConfig;
import cn.nortarex.android.freamwork.log.MyLog;
import cn.nortarex.android.freamwork.util.CallSystemUtil;
import cn.nortarex.android.freamwork.util.JsonUtil;
import cn.nortarex.android.freamwork.util.StringUtil;
import cn.nortarex.constants.HttpWhatConstants;
import cn.nortarex.constants.SystemConstants.ActivityRequestCode;
import cn.nortarex.controller.AppController;
import cn.nortarex.domain.AttachmentDto;
import cn.nortarex.domain.MemberInfo;
import cn.nortarex.domain.ResonseEnty;
import cn.nortarex.model.AppModel;
import cn.nortarex.widget.CustomDialog;
import cn.nortarex.widget.SelectPicPopupWindow;
import cn.nortarex.widget.TitleBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyInformationActivity extends BaseActivity implements
		View.OnClickListener {
	private static final int CROP = 200;
	/**
	 * Directory for the camera and crop files. getCameraTempFile appends the file name straight
	 * onto it, so the string must end with its own separator.
	 */
	private static final String PHOTO_PATH = AppEnvironmentConfig.getPictureDir();
	private ImageView headImage;
	private RelativeLayout realNameAuthentication, mainRel;
	private TextView realExamine, realText, realName, idNumberText;
	private RelativeLayout relNickName, relSex, relEmail;
	private TextView nickName, email,sex, phone;
	private TitleBar titleBar;
	private ImageView realImage;
	private LinearLayout linRealLayout;
	/** 头像显示选项 */
	private DisplayImageOptions options;
	private RelativeLayout idCard;
	/**
	 * Held in a field so imageChooseListener can dismiss the popup after either button is pressed.
	 */
	private SelectPicPopupWindow pwSelectPic;
	/**
	 * Last nickname returned by the editor. getUpDataDone reads it later, once the server answers.
	 */
	private String nameContent;
	/**
	 * Member info parsed from the latest getmemberinfo response.
	 */
	private MemberInfo member;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_information;
	}

	@Override
	protected void initWidget() {
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setmActivity(MyInformationActivity.this);
		titleBar.setTitleName("我的信息");
		titleBar.showBtnLeft(true);
		titleBar.showBtnRight(false);
		mainRel = (RelativeLayout) findViewById(R.id.rel_my_information);
		relNickName = (RelativeLayout) findViewById(R.id.rel_my_nickname);
		idCard = (RelativeLayout) findViewById(R.id.rel_my_id_number);
		relSex = (RelativeLayout) findViewById(R.id.rel_my_sexul);
		relEmail = (RelativeLayout) findViewById(R.id.rel_my_email);
		realExamine = (TextView) findViewById(R.id.real_authentication_examine);
		realImage = (ImageView) findViewById(R.id.real_authentication_image);
		realText = (TextView) findViewById(R.id.real_authentication_text);
		linRealLayout = (LinearLayout) findViewById(R.id.lin_real_name_certain_later);
		realNameAuthentication = (RelativeLayout) findViewById(R.id.real_name_authentication);
		nickName = (TextView) findViewById(R.id.nickname_text);
		email = (TextView) findViewById(R.id.my_email_text);
		sex = (TextView) findViewById(R.id.my_sex_text);
		phone = (TextView) findViewById(R.id.my_phonenumber_text);
		headImage = (ImageView) findViewById(R.id.my_head);
		realName =(TextView) findViewById(R.id.real_name_text);
		idNumberText = (TextView) findViewById(R.id.my_id_number_text);
		// Corner radius of 130 pixels gives the avatar its rounded shape. The default person image
		// covers loading, empty URL and failure, results are cached in memory and on disk, and
		// EXIF orientation is applied.
		options = new DisplayImageOptions.Builder()
		.displayer(new RoundedBitmapDisplayer(130))
		.showImageOnLoading(R.drawable.bg_default_person)
		.showImageForEmptyUri(R.drawable.bg_default_person)
		.showImageOnFail(R.drawable.bg_default_person)
		.cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(true).build();
		
		// All six rows send clicks to onClick, which tells them apart by comparing view
		// references.
		realNameAuthentication.setOnClickListener(this);
		headImage.setOnClickListener(this);
		relNickName.setOnClickListener(this);
		idCard.setOnClickListener(this);
		relSex.setOnClickListener(this);
		relEmail.setOnClickListener(this);
	}

	@Override
	protected void initializedData() {
		// getLoadUpHeadDone writes this key after a successful upload. The empty default falls
		// back to the placeholder through showImageForEmptyUri.
		String headUrl =AppModel.getPrefString(
				"head_image_get_path", "");
		ImageLoader.getInstance().displayImage(headUrl, headImage, options);
		getMemberInfo();
	}

	private void getMemberInfo() {
       // The only request that shows a progress dialog. Both result callbacks hide it.
       showProgress("正在加载...");
       HttpRequestParam param = new HttpRequestParam();
		// Member id and token identify the session. The server answers with status "-1" once the
		// token has expired.
		Map<String, String> userMap = new HashMap<String, String>();
		userMap.put("action", "getmemberinfo");
		userMap.put("memberid", AppModel.getMemberId()+"");
		userMap.put("token", AppModel.getToken());
		param.setUrl("/User/index.ashx");
		param.setWhat(HttpWhatConstants.USER_INFO_ASHX);
		param.setParams(userMap);
		// The handler must be registered under this what code before sending, or the response has
		// no handler to reach.
		AppController.setUIHandler(HttpWhatConstants.USER_INFO_ASHX,
				mHandler);
		AppController.sendRequest(param);
	}
    
	@Override
	protected void onSuccessMessage(Message msg) {
		// Runs for every response, including the head upload and the info update, which never showed a progress dialog.
		hideProgress();
		switch (msg.what) {
		case HttpWhatConstants.USER_INFO_ASHX:
			getMemberInfoDone(msg);
			break;
		case HttpWhatConstants.USER_UPHEAD_INDEX_ASHX:
			getLoadUpHeadDone(msg);
			break;
		case HttpWhatConstants.USER_UPDATA_ASHX:
			getUpDataDone(msg);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onErrorMessage(Message msg) {
		hideProgress();
		// Only a failed info load shows a toast here; a failed upload or update just ends
		// silently.
		switch (msg.what) {
		case HttpWhatConstants.USER_INFO_ASHX:
			showToast("加载信息失败");
			break;
		default:
			break;
		}
	}

	/**
	 * 图片上传结果处理方法
	 * 
	 * @param msg
	 */
	private void getLoadUpHeadDone(Message msg) {
		// Each response is a ResonseEnty envelope. Status "1" is success, "-1" is an expired
		// login, and any other value is a failure.
		HttpResponseEntity resEntity = (HttpResponseEntity) msg.obj;
		String items = resEntity.getItems();
		ResonseEnty entyStr = JsonUtil.parseObject(items, ResonseEnty.class);
		if (null != entyStr) {
			String states = entyStr.getStatus();
			if (states.equals("1")) {
				AttachmentDto dto = JsonUtil.parseObject(
						entyStr.getResultJson(), AttachmentDto.class);
				if (null != dto) {
					showToast("图片上传成功");
					// Stored so that the next initializedData shows the new avatar without
					// reloading member info.
					String headUrl = dto.getFilePath();
					AppModel.setPrefString(
							"head_image_get_path",
							headUrl);
					ImageLoader.getInstance().displayImage(headUrl, headImage,
							options);
				}
			}else if(states.equals("-1")){
				// Clears the session data in AppModel and closes the screen so the user has to log
				// in again.
				AppModel.clearStaticVariable();
				showToast("登录已过期,请重新登录");
				this.finish();
			} else {
				showToast("上传失败");
			}
		}
	}

	/**
	 * 获取个人信息方法
	 * */
	private void getMemberInfoDone(Message msg) {
		HttpResponseEntity resEntity = (HttpResponseEntity) msg.obj;
		String items = resEntity.getItems();
		// A response with no items is dropped without any message.
		if (items != null) {
			ResonseEnty entyStr = JsonUtil.parseObject(items, ResonseEnty.class);
			if (null != entyStr) {
				String states = entyStr.getStatus();
				if (states.equals("1")) {
					member = JsonUtil.parseObject(
							entyStr.getResultJson(), MemberInfo.class);
					if (null != member) {
						showMenberInf(member);
					}
				}else if(states.equals("-1")) {
					AppModel.clearStaticVariable();
					showToast("登录已过期，请重新登录！");
					finish();
				} else {
					showToast("获取个人信息异常");
				}
			}
		}
	}

	private void showMenberInf(MemberInfo member) {
		nickName.setText(member.getMember_NickName());
		email.setText(member.getMember_Email());
		sex.setText(member.getMember_Sex());
		phone.setText(member.getMember_Phone());
		// The verification state chooses between the name/ID block and the authentication row. A
		// value outside 0 to 3 leaves every view as it was.
		int states = member.getMember_Verified();
		// State 0: no verification yet; the row is clickable and leads to
		// RealNameAuthenticationActivity.
		if(states==0){
			linRealLayout.setVisibility(View.GONE);
			realNameAuthentication.setVisibility(View.VISIBLE);
			realExamine.setVisibility(View.GONE);
			realNameAuthentication.setClickable(true);
			realText.setText("实名认证");
		}else if(states==1){
			linRealLayout.setVisibility(View.VISIBLE);
			realNameAuthentication.setVisibility(View.GONE);
			realName.setText(member.getMember_TrueName());
			idNumberText.setText(member.getMember_IdNo());
		}else if(states==2){
			linRealLayout.setVisibility(View.GONE);
			realNameAuthentication.setVisibility(View.VISIBLE);
			realExamine.setVisibility(View.VISIBLE);
			realImage.setVisibility(View.GONE);
			realNameAuthentication.setClickable(false);
			realText.setText("实名认证");
			realExamine.setText("审核中");
			realExamine.setTextColor(getResources().getColor(R.color.show_hotel));
		}else if(states==3){
			linRealLayout.setVisibility(View.GONE);
			realNameAuthentication.setVisibility(View.VISIBLE);
			realNameAuthentication.setClickable(true);
			realExamine.setVisibility(View.VISIBLE);
			realImage.setVisibility(View.GONE);
			realText.setText("重新认证");
			realExamine.setText("审核未通过");
			realExamine.setTextColor(getResources().getColor(R.color.red));
		}
		
	}
	/**
	 * 个人上传信息方法
	 * */
	private void getUpDataDone(Message msg) {
		HttpResponseEntity responseEntity = (HttpResponseEntity) msg.obj;
		String items = responseEntity.getItems();
		ResonseEnty entyStr = JsonUtil.parseObject(items, ResonseEnty.class);
		if (entyStr != null) {
			if (entyStr.getStatus().equals("1")) {
				// nameContent keeps the last nickname entered. Any later successful update, sex or
				// email included, therefore writes that nickname to member_nick_name again.
				if (StringUtil.notEmpty(nameContent)) {
					AppModel.setPrefString(
							"member_nick_name",
							nameContent);
				}
				showToast("修改成功");
			} else {
				showToast(entyStr.getErrMsg());
			}
		}
		// When result JSON is present, the screen is redrawn from it whatever the status,
		// replacing any optimistic text set before the request.
		if (entyStr != null && entyStr.getResultJson() != null) {
			MemberInfo member = JsonUtil.parseObject(
					entyStr.getResultJson(), MemberInfo.class);
			if (null != member) {
				showMenberInf(member);

			}
		}

	}

	@Override
	public void onClick(View view) {
		if (view == headImage) {
			// Hides the soft keyboard so it does not cover the popup anchored at the bottom.
			CallSystemUtil.hideInputMethod(MyInformationActivity.this);
			showSelectPicPopupwindow();
		} else if (view == relNickName) {
			Intent intent = new Intent(MyInformationActivity.this,
					InputContentActivity.class);
			intent.putExtra("key_title_name", "昵称");
			// The current nickname is the starting text. The editor is limited to one line and 10
			// characters and rejects empty input.
			intent.putExtra("key_signature_content", nickName.getText());
			intent.putExtra("key_input_type",
					InputType.TYPE_CLASS_TEXT);
			intent.putExtra("key_input_max_line", 1);
			intent.putExtra("key_input_min_line", 1);
			intent.putExtra("key_input_content_lenght", 10);
			intent.putExtra("key_input_validate_not_null", true);
			// The ActivityRequestCode values here and 0, 1 and 2 in the image flow select the
			// branch in onActivityResult.
			startActivityForResult(intent, ActivityRequestCode.INPUT_PERSON_INFO_NAME);
		} else if (view == relEmail) {
			Intent intent = new Intent(MyInformationActivity.this,
					InputContentActivity.class);
			intent.putExtra("key_title_name", "邮箱");
			intent.putExtra("key_signature_content", email.getText());
			intent.putExtra("key_input_type",
					InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			intent.putExtra("key_input_max_line", 1);
			intent.putExtra("key_input_min_line", 1);
			// Email allows 30 characters and asks the editor to check the address format as well
			// as non-empty input.
			intent.putExtra("key_input_content_lenght", 30);
			intent.putExtra("key_input_validate_not_null", true);
			intent.putExtra("key_input_validate_email", true);
			startActivityForResult(intent,
					ActivityRequestCode.INPUT_PERSON_INFO_EMAIL);
		} else if (view == relSex) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// A new dialog is built on each click, so all three boxes start unchecked and checking
			// any one fires its listener.
			final CustomDialog dialog = new CustomDialog(MyInformationActivity.this);
			dialog.setContentView(R.layout.dialog_select_sex, params);
			dialog.setCancelable(true);
			dialog.showTitle(false);
			final CheckBox manCheck = (CheckBox) dialog.getContentView()
					.findViewById(R.id.cb_select_man);
			final CheckBox womanCheck = (CheckBox) dialog.getContentView()
					.findViewById(R.id.cb_select_woman);
			final CheckBox secrecyCheck = (CheckBox) dialog.getContentView()
					.findViewById(R.id.cb_select_secrecy);
			TextView tvman = (TextView) dialog.getContentView()
					.findViewById(R.id.tv_select_man);
			TextView tvwoman = (TextView) dialog.getContentView()
					.findViewById(R.id.tv_select_woman);
			TextView tvsecrecy = (TextView) dialog.getContentView()
					.findViewById(R.id.tv_select_secrecy);
			// Tapping a label checks its box, which runs that box's change listener below.
			tvman.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					manCheck.setChecked(true);
					
				}
			});
			tvwoman.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					womanCheck.setChecked(true);
					
				}
			});
			tvsecrecy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					secrecyCheck.setChecked(true);
					
				}
			});
			// Only a change to checked uploads anything. The choice is sent as infovalue 1, the
			// dialog closes, and the text is set before the server confirms.
			manCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (manCheck.isChecked()) {
						sex.setText("男");
						Map<String, String> map = new HashMap<String, String>();
						map.put("infotype", "sex");
						map.put("infovalue",1+"");
						uploadInfo(map);
						dialog.dismiss();
					}
				}
			});
			womanCheck
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (womanCheck.isChecked()) {
								sex.setText("女");
								Map<String, String> map = new HashMap<String, String>();
								map.put("infotype", "sex");
								// Female is sent as infovalue 2.
								map.put("infovalue",2+"");
								uploadInfo(map);
								dialog.dismiss();
							}
						}
					});
			secrecyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(secrecyCheck.isChecked()){
						sex.setText("保密");
						Map<String, String> map = new HashMap<String, String>();
						map.put("infotype", "sex");
						// Keeping it secret is sent as infovalue -1.
						map.put("infovalue", -1+"");
						uploadInfo(map);
						dialog.dismiss();
					}
				}
			});
		}else if(view==realNameAuthentication){
			Intent intent = new Intent(MyInformationActivity.this, RealNameAuthenticationActivity.class);
			// When this returns with RESULT_OK, the member info is reloaded to pick up the new
			// verification state.
			startActivityForResult(intent, ActivityRequestCode.REAL_NAME);
		}
	}

	 @Override
	   public void onActivityResult(int requestCode, int resultCode, Intent data) {
	      // Results other than RESULT_OK, such as a cancelled camera or crop, are ignored, and the
	      // preference path stays as it was.
	      if (resultCode == Activity.RESULT_OK) {
	         switch (requestCode) {
	         case 0:
	            // 从相册中选取
	            if (data != null) {
	               // The picked image's Uri becomes the crop input. The crop output goes to the
	               // stored path, not back to the gallery item.
	               Uri imageUri = data.getData(); // 获取系统返回的照片的Uri
	               startActionCrop(imageUri);
	               MyLog.w("从相册中选择的Uri", imageUri.toString());
	            }
	            break;
	         // The camera wrote the photo to the stored path. The crop reads that file and writes
	         // its result back to the same path.
	         case 1:
	            // 从拍照中选取
	            String imagePath = AppModel.getPrefString("head_image_out_path","");
	            File outFile = new File(imagePath);
	            MyLog.w("拍照后的的uri", outFile.toString());
	            startActionCrop(Uri.fromFile(outFile));
	            break;
	         // return-data is false, so the cropped image exists only as the file. If the crop
	         // left no file, the display and upload are both skipped.
	         case 2:
	            // 裁剪
	             String outPath = AppModel.getPrefString("head_image_out_path","");
	            File cropFile = new File(outPath);
	            if (StringUtil.notEmpty(outPath) && cropFile.exists()) {
	               ImageLoader.getInstance().displayImage(Uri.fromFile(cropFile).toString(),
	                     headImage, options);
	               uploadHead();
	            }
	            break;
	         case ActivityRequestCode.INPUT_PERSON_INFO_EMAIL:
	        	// The email is shown at once and then sent. getUpDataDone replaces it with the
	        	// server's value if the response carries result JSON.
	        	String emailContnt = data.getStringExtra("key_input_content_result");
	     		email.setText(emailContnt);
	     		Map<String, String> emailMap = new HashMap<String, String>();
	     		emailMap.put("infotype", "email");
	     		emailMap.put("infovalue", emailContnt);
	     		uploadInfo(emailMap);
	     		break;
	         case ActivityRequestCode.INPUT_PERSON_INFO_NAME:
	        	// Kept in the field so getUpDataDone can save it to member_nick_name when the
	        	// update succeeds.
	        	nameContent = data.getStringExtra("key_input_content_result");
	     		Map<String, String> map = new HashMap<String, String>();
	     		nickName.setText(nameContent);
	     		map.put("infotype", "nickname");
	     		map.put("infovalue", nameContent);
	     		uploadInfo(map);
	     		break;
	     	 case ActivityRequestCode.REAL_NAME:
	     		getMemberInfo();
	     		break;
	         }
	      }
	   }
	 
		/**
		 * 修改信息方法
		 */
		private void uploadInfo(Map<String, String> map) {
			HttpRequestParam param = new HttpRequestParam();
			map.put("action", "updatememberinfo");
			map.put("memberid", AppModel.getMemberId()+"");
			map.put("token", AppModel.getToken());
			param.setUrl("/User/index.ashx");
			param.setWhat(HttpWhatConstants.USER_UPDATA_ASHX);
			param.setParams(map);
			AppController.setUIHandler(HttpWhatConstants.USER_UPDATA_ASHX,
					mHandler);
			AppController.sendRequest(param);
		}

		/**
		 * 上传裁剪后的头像图片
		 * */
		private void uploadHead() {
			// The upload sends the cropped file at head_image_out_path. On status "1" the server
			// returns a file path, which getLoadUpHeadDone stores.
			List<File> attachments = new ArrayList<File>();
			attachments.add(new File(AppModel.getPrefString("head_image_out_path","")));
			HttpRequestParam param = new HttpRequestParam();
			Map<String, Object> userMap = new HashMap<String, Object>();
			userMap.put("action", "uploadheadimg");
			userMap.put("memberid", AppModel.getMemberId()+"");
			userMap.put("token", AppModel.getToken());
			param.setUrl("/User/index.ashx");
			param.setWhat(HttpWhatConstants.USER_UPHEAD_INDEX_ASHX);
			// Marks the request as carrying files, so sendRequest sends the attachment list along
			// with the parameters.
			param.setSendAttachment(true);
			param.setParams(userMap);
			AppController.setUIHandler(HttpWhatConstants.USER_UPHEAD_INDEX_ASHX,
					mHandler);
			AppController.sendRequest(param, attachments);
		}
	 

	/**
	 * mainRel is the anchor view, and the popup opens at the bottom centre of the screen.
	 */
	private void showSelectPicPopupwindow() {
		// 实例化SelectPicPopupWindow
		pwSelectPic = new SelectPicPopupWindow(MyInformationActivity.this,
				getResources().getString(R.string.btn_take_photo),
				getResources().getString(R.string.btn_pick_photo),
				imageChooseListener);
		// 显示窗口
		pwSelectPic.showAtLocation(mainRel, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	private View.OnClickListener imageChooseListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.btn_take_photo) {
				// 拍照选取
				if (pwSelectPic != null) {
					pwSelectPic.dismiss();
				}
				// A fresh path is made for each choice and kept in the preference.
				// onActivityResult and startActionCrop read it back after the other activity
				// returns, when local variables are long gone.
				String outPath = getCameraTempFile(null);
				File outFile = new File(outPath);
				// 将输出路径存起来，在裁剪的时候使用
				AppModel.setPrefString("head_image_out_path", outPath);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
				startActivityForResult(intent,
						1);

			} else if (v.getId() == R.id.btn_pick_photo) {
				// 相册选取
				if (pwSelectPic != null) {
					pwSelectPic.dismiss();
				}

				String outPath = getCameraTempFile(null);
				File outFile = new File(outPath);
				// 将输出路径存起来，在裁剪的时候使用
				AppModel.setPrefString("head_image_out_path", outPath);
				// Gallery pick returns as request 0. Its data Uri becomes the crop input, and the
				// stored path becomes the crop output.
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
				startActivityForResult(Intent.createChooser(intent, "选择图片"),
						0);
			}
		}
	};

	/** 创建照片输出路径 */
	private String getCameraTempFile(String uri) {
		// Makes the photo directory when external storage is mounted. Otherwise it only shows a
		// toast and still returns a path in that directory.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(PHOTO_PATH);
			if (!savedir.exists()) {
				savedir.mkdirs(); // 创建文件目录
			}
		} else {
			showToast("无法保存上传的头像，请检查SD卡是否挂载");
		}
		// The current time in milliseconds gives each capture its own file name, so an earlier
		// photo is not reused by mistake.
		String cropFileName = System.currentTimeMillis() + ".jpg";
		return PHOTO_PATH + cropFileName;
	}

	/**
	 * 开始裁剪图片
	 * 
	 * @param data
	 *            图片Uri
	 */
	private void startActionCrop(Uri data) {
		// The crop writes to the path stored by imageChooseListener. For a camera photo this is
		// also the input file, so the crop overwrites it.
		String outPath = AppModel.getPrefString("head_image_out_path","");
		Intent intent = new Intent("com.android.camera.action.CROP");// 打开剪切面板
		intent.setDataAndType(data, "image/*");
		intent.putExtra("output", Uri.fromFile(new File(outPath)));// 输出路径
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);// 防止拉伸

		intent.putExtra("scaleUpIfNeeded", true);// 黑边
		intent.putExtra("noFaceDetection", true); // no face detection

		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		// No bitmap comes back in the result Intent; case 2 of onActivityResult reads the file at
		// the stored path instead.
		intent.putExtra("return-data", false);
		startActivityForResult(intent,
				2);
	}

}
