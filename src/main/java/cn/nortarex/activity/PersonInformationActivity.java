/*
 * Edits the user's profile. Tapping a row opens InputContentActivity for name, signature, phone or
 * email, a dialog for sex, a wheel picker for birthday, or a popup for the head photo. Text
 * results return in onActivityResult and replace the row's text. A photo comes from the camera
 * (request 1) or the gallery (request 0), then goes through startActionCrop (request 2), and the
 * crop is loaded as a thumbnail into headimage. origUri, protraitPath and protraitFile carry state
 * between these steps. Network calls tag each request with a what code, and the message callbacks
 * switch on that code.
 */
package cn.nortarex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
import cn.nortarex.android.freamwork.util.DateUtil;
import cn.nortarex.android.freamwork.util.FileUtils;
import cn.nortarex.android.freamwork.util.ImageUtils;
import cn.nortarex.android.freamwork.util.JsonUtil;
import cn.nortarex.android.freamwork.util.StringUtil;
import cn.nortarex.android.freamwork.widget.datepicker.PopWheelDatepicker;
import cn.nortarex.constants.HttpWhatConstants;
import cn.nortarex.constants.SystemConstants.ActivityRequestCode;
import cn.nortarex.controller.AppController;
import cn.nortarex.domain.UserInfoDto;
import cn.nortarex.widget.CustomDialog;
import cn.nortarex.widget.SelectPicPopupWindow;
import cn.nortarex.widget.TitleBar;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 个人资料页面 <br>
 */
public class PersonInformationActivity extends BaseActivity implements
		OnClickListener
{
	/**
	 * The root layout serves as the anchor for the photo popup and the date picker.
	 */
	private RelativeLayout mPersonMain;
	private TitleBar titleBar;//标题栏
	private ImageView headimage;
	private TextView name, sex, phone, email, signature, birthday, variety;
	private RelativeLayout relName, relSex, relPhone, relEmail, relSignature, relBirthday, relVariety;
	private PopWheelDatepicker datepicker;
	/**
	 * Replaced by the parse result when profile details load; the parse may yield null, which the
	 * display code checks.
	 */
	private UserInfoDto userDto = new UserInfoDto();
	/**
	 * Width and height passed to the thumbnail loader, the same 200 used as the crop's output
	 * size.
	 */
	private static final int CROP = 200;
	/**
	 * File paths are built by plain string concatenation with this directory, so it must end with
	 * a path separator.
	 */
	private static final String PHOTO_PATH = AppEnvironmentConfig.getPictureDir();

	/**
	 * The camera's output Uri, set in getCameraTempFile and read again when the camera result
	 * (request 1) arrives.
	 */
	private Uri origUri;
	private Uri cropUri;

	/**
	 * First set to the camera file, then overwritten with the crop output in getUploadTempFile;
	 * the crop result case reads the latter.
	 */
	private File protraitFile;
	private String protraitPath;
	private Bitmap protraitBitmap;
	private SelectPicPopupWindow pwSelectPic;

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_set_person_information;
	}

	@Override
	protected void initWidget()
	{
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setmActivity(this);
		titleBar.setTitleName(R.string.center_personinfo);
		headimage = (ImageView) findViewById(R.id.personinfo_head_image);
		mPersonMain = (RelativeLayout) findViewById(R.id.rel_set_personinformation);
		relName = (RelativeLayout) findViewById(R.id.rel_personinfo_name);
		relSex = (RelativeLayout) findViewById(R.id.rel_personinfo_sex);
		relBirthday = (RelativeLayout) findViewById(R.id.rel_personinfo_birthday);
		relSignature = (RelativeLayout) findViewById(R.id.rel_personinfo_signature);
		relPhone = (RelativeLayout) findViewById(R.id.rel_personinfo_phone);
		relEmail = (RelativeLayout) findViewById(R.id.rel_personinfo_email);
		name = (TextView) findViewById(R.id.personinfo_name_content);
		sex = (TextView) findViewById(R.id.personinfo_sex_text);
		birthday = (TextView) findViewById(R.id.personinfo_birthday_content);
		signature = (TextView) findViewById(R.id.personinfo_signature_text);
		phone = (TextView) findViewById(R.id.personinfo_phone_content);
		email = (TextView) findViewById(R.id.personinfo_email_content);
		headimage.setOnClickListener(this);
		relName.setOnClickListener(this);
		relSex.setOnClickListener(this);
		relBirthday.setOnClickListener(this);
		relSignature.setOnClickListener(this);
		relPhone.setOnClickListener(this);
		relEmail.setOnClickListener(this);
	}

	@Override
	protected void initializedData()
	{

	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

	}

	@Override
	protected void onSuccessMessage(Message msg)
	{
		// These codes match the setWhat values in doLoadUserInfoDetails and uploadInfo. Any other
		// code is ignored.
		switch (msg.what)
		{
			// 个人资料
			case HttpWhatConstants.USER_INFO_DETAIL:
				doLoadUserInfoDetailsDone(msg);
				break;

			// A successful update only shows a toast; no row is refreshed from the server.
			case HttpWhatConstants.USER_UPDATE_USERINFO:
				showToast("更新成功");
				break;
		}
	}

	/**
	 * ui 线程处理
	 * 
	 * @param msg
	 */
	@Override
	protected void onErrorMessage(Message msg)
	{
		// Failures only toast; userDto and the shown texts keep their earlier values.
		switch (msg.what)
		{
			case HttpWhatConstants.USER_INFO_DETAIL:
				showToast("网络异常，加载失败");
				break;

			case HttpWhatConstants.USER_UPDATE_USERINFO:
				showToast("网络异常，更新失败");
				break;
		}
	}

	/**
	 * 加载个人资料
	 */
	private void doLoadUserInfoDetails()
	{
		// The map stays empty, so this request carries no parameters beyond its URL.
		HttpRequestParam param = new HttpRequestParam();
		Map<String, String> userMap = new HashMap<String, String>();
		param.setUrl("/account/show");
		param.setWhat(HttpWhatConstants.USER_INFO_DETAIL);
		param.setParams(userMap);

		// The handler is registered under the same code before sending, so the reply can be routed
		// back to this screen's message callbacks.
		AppController.setUIHandler(HttpWhatConstants.USER_INFO_DETAIL, mHandler);
		AppController.sendRequest(param);
	}

	/**
	 * 把数据显示到界面
	 * 
	 * @param msg
	 */
	private void doLoadUserInfoDetailsDone(Message msg)
	{
		// msg.obj is cast to HttpResponseEntity; its items string is JSON parsed into a
		// UserInfoDto.
		HttpResponseEntity entity = (HttpResponseEntity) msg.obj;
		String items = entity.getItems();

		userDto = JsonUtil.parseObject(items, UserInfoDto.class);

		if (userDto != null)
		{
			String sexcontent = userDto.getSex();

			// A sex of "1" shows 男 and "2" shows 女; any other value leaves the sex text as it was.
			// Birthday is not filled from the response.
			if ("1".equals(sexcontent))
			{
				sex.setText("男");
			}

			else if ("2".equals(sexcontent))
			{
				sex.setText("女");
			}

			name.setText(userDto.getName());
			signature.setText(userDto.getSignature());
			phone.setText(userDto.getMobile());
			email.setText(userDto.getMailbox());

		}
	}

	/**
	 * 上传个人信息
	 * 
	 * @param userInfo
	 */
	private void uploadInfo(UserInfoDto userInfo)
	{
		// The whole DTO is passed as the request parameters.
		MyLog.e(getLocalClassName(), "==============更新信息==============");
		HttpRequestParam param = new HttpRequestParam();
		param.setUrl("/user/update/userinfo");
		param.setWhat(HttpWhatConstants.USER_UPDATE_USERINFO);
		param.setParams(userInfo);

		AppController.setUIHandler(HttpWhatConstants.USER_UPDATE_USERINFO, mHandler);
		AppController.sendRequest(param);
	}

	@Override
	public void onClick(View v)
	{
		// These layout params are used only when the sex dialog's content is set.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		switch (v.getId())
		{
			case R.id.personinfo_head_image:
				// The soft keyboard is hidden first so it does not cover the bottom popup.
				CallSystemUtil.hideInputMethod(PersonInformationActivity.this);
				showSelectPicPopupwindow();
				break;
			// 名称点击人事件
			case R.id.rel_personinfo_name:
				Intent intent = new Intent(this, InputContentActivity.class);
				intent.putExtra("key_title_name", "名称");
				intent.putExtra("key_signature_content", name.getText());
				intent.putExtra("key_input_type", InputType.TYPE_CLASS_TEXT);
				intent.putExtra("key_input_max_line", 1);
				intent.putExtra("key_input_min_line", 1);				
				// The name is limited to 10 characters and may not be empty. The result comes back
				// under INPUT_PERSON_INFO_NAME.
				intent.putExtra("key_input_content_lenght", 10);//指定输入多大的值				
				intent.putExtra("key_input_validate_not_null", true);//不可为空
				this.startActivityForResult(intent,
						ActivityRequestCode.INPUT_PERSON_INFO_NAME);
				break;
			// 性别点击事件
			case R.id.rel_personinfo_sex:
				// Tapping a label checks its box; the box's change listener then updates the sex
				// text and dismisses the dialog. Nothing is sent to the server here.
				final CustomDialog dialog = new CustomDialog(this);
				dialog.setContentView(R.layout.dialog_select_sex, params);
				dialog.showTitle(false);
				final CheckBox manCheck = (CheckBox) dialog.getContentView()
						.findViewById(R.id.cb_select_man);
				final CheckBox womanCheck = (CheckBox) dialog.getContentView()
						.findViewById(R.id.cb_select_woman);
				TextView tvman = (TextView) dialog.getContentView()
						.findViewById(R.id.tv_select_man);
				TextView tvwoman = (TextView) dialog.getContentView()
						.findViewById(R.id.tv_select_woman);
				tvman.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						manCheck.setChecked(true);
					}
				});
				tvwoman.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						womanCheck.setChecked(true);
					}
				});
				manCheck.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked)
					{
						// The listener acts only when the box becomes checked; unchecking does
						// nothing.
						if (manCheck.isChecked())
						{
							sex.setText("男");
							new UserInfoDto().setSex("1");
							dialog.dismiss();
						}

					}
				});
				womanCheck.setOnCheckedChangeListener(new OnCheckedChangeListener()
				{

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked)
					{
						if (womanCheck.isChecked())
						{
							sex.setText("女");
							new UserInfoDto().setSex("2");
							dialog.dismiss();
						}
					}
				});

				break;
			// 生日点击事件
			case R.id.rel_personinfo_birthday:
				// 时钟控件

				Date birthTime = new Date();
				// Example: text "1990-05-01" parses with yyyy-MM-dd and the picker opens on that
				// day. Empty text or a null parse result falls back to now, and a ParseException
				// leaves the initial new Date() in place.
				String birth = birthday.getText().toString();

				if (StringUtil.isEmpty(birth))
				{
					birthTime = new Date();
				}

				else
				{
					try
					{
						birthTime = DateUtil.stringToDate(birth,
								"yyyy-MM-dd");
						if (birthTime == null || birthTime.equals(""))
						{
							birthTime = new Date();
						}

					}

					catch (ParseException e)
					{
						e.printStackTrace();
					}

				}
				// The picker opens at birthTime. The OK listener writes the picker's time string
				// back into the birthday text and closes the picker.
				datepicker = new PopWheelDatepicker(this, birthTime,
						"yyyy-MM-dd");
				datepicker.showAtLocation(mPersonMain);
				datepicker.setOkListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						String getTime = datepicker.getWheelMain().getTime();
						birthday.setText(getTime);
						datepicker.dismiss();
					}
				});

				break;
			// 签名点击事件
			case R.id.rel_personinfo_signature:
				// Unlike name and phone, the signature input sets no line limit, length limit or
				// validation.
				Intent it = new Intent(this, InputContentActivity.class);
				it.putExtra("key_title_name", "签名");
				it.putExtra("key_signature_content",
						signature.getText());
				it.putExtra("key_input_type", InputType.TYPE_CLASS_TEXT);
				this.startActivityForResult(it,
						ActivityRequestCode.INPUT_PERSON_INFO_SIGN);
				break;
			// 手机号码点击事件
			case R.id.rel_personinfo_phone:
				Intent iphone = new Intent(this, InputContentActivity.class);
				iphone.putExtra("key_title_name", "手机");
				iphone.putExtra("key_signature_content",
						phone.getText());
				iphone.putExtra("key_input_type", InputType.TYPE_CLASS_PHONE);
				iphone.putExtra("key_input_max_line", 1);
				iphone.putExtra("key_input_min_line", 1);
				// The phone number is limited to 11 characters and checked as a phone number. The
				// result returns under INPUT_PERSON_INFO_PHONE.
				iphone.putExtra("key_input_content_lenght", 11);
				iphone.putExtra("key_input_validate_phone", true);//要检验电话（手机号码）
				this.startActivityForResult(iphone,
						ActivityRequestCode.INPUT_PERSON_INFO_PHONE);
				break;
			// 邮箱点击事件
			case R.id.rel_personinfo_email:
				// No length limit is set; the email-validation flag is passed to the input screen.
				Intent iemail = new Intent(this, InputContentActivity.class);
				iemail.putExtra("key_title_name", "邮箱");
				iemail.putExtra("key_signature_content", email.getText());
				iemail.putExtra("key_input_type", InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				iemail.putExtra("key_input_max_line", 1);
				iemail.putExtra("key_input_min_line", 1);
				iemail.putExtra("key_input_validate_email", true);//验证邮箱
				this.startActivityForResult(iemail,
						ActivityRequestCode.INPUT_PERSON_INFO_EMAIL);
				break;
		}

	}

	/**
	 * 拍照结果回调
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request codes are 0 for a gallery pick, 1 for a camera capture and 2 for the finished
		// crop. The ActivityRequestCode values are the text inputs. Results that are not
		// RESULT_OK are ignored.
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
				case 0:
					// The gallery returns the chosen image Uri in data; a null intent skips
					// cropping.
					if (data != null)
					{
						// 开始裁剪
						startActionCrop(data.getData());
					}
					break;
				case 1:
					// 开始裁剪
					startActionCrop(origUri);
					break;
				case 2:
					// 结束裁剪
					if (!StringUtil.isEmpty(protraitPath)
							&& protraitFile.exists())
					{
						protraitBitmap = ImageUtils.loadImgThumbnail(
								protraitPath, CROP, CROP);
						headimage.setImageBitmap(protraitBitmap);
					}
					break;

				case ActivityRequestCode.INPUT_PERSON_INFO_NAME:
				{
					// The edited text comes back under "key_input_content_result" and replaces the
					// row text; the other three text cases do the same for their own rows.
					String nameContent = data
							.getStringExtra("key_input_content_result");

					name.setText(nameContent);

					UserInfoDto dto = new UserInfoDto();

					dto.setName(nameContent);//设置值
				}

					break;

				case ActivityRequestCode.INPUT_PERSON_INFO_SIGN:
				{
					String signatureContent = data
							.getStringExtra("key_input_content_result");

					signature.setText(signatureContent);
					UserInfoDto dto = new UserInfoDto();
					dto.setSignature(signatureContent);
				}

					break;

				case ActivityRequestCode.INPUT_PERSON_INFO_PHONE:
				{
					String phoneNumber = data
							.getStringExtra("key_input_content_result");
					phone.setText(phoneNumber);
					UserInfoDto dto = new UserInfoDto();
					dto.setMobile(phoneNumber);
				}

					break;

				case ActivityRequestCode.INPUT_PERSON_INFO_EMAIL:
				{
					String emailContnt = data
							.getStringExtra("key_input_content_result");
					email.setText(emailContnt);
					UserInfoDto dto = new UserInfoDto();
					dto.setMailbox(emailContnt);
				}

					break;

			}
		}
	}

	/**
	 * The system may recreate this screen while the camera or the crop is open: the camera's file
	 * and the crop's output go into the saved state and come back before the result arrives.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putParcelable("origUri", origUri);
		outState.putString("protraitPath", protraitPath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// Only the path is saved, so the File is rebuilt from it; a null path leaves protraitFile
		// null.
		origUri = savedInstanceState.getParcelable("origUri");
		protraitPath = savedInstanceState.getString("protraitPath");
		protraitFile = protraitPath == null ? null : new File(protraitPath);
	}

	private void showSelectPicPopupwindow()
	{
		// The popup's two buttons use the take-photo and pick-photo labels, and both report to
		// imageChooseListener.
		pwSelectPic = new SelectPicPopupWindow(this, getResources().getString(
				R.string.btn_take_photo), getResources().getString(
				R.string.btn_pick_photo), imageChooseListener);
		pwSelectPic.showAtLocation(mPersonMain, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private OnClickListener imageChooseListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Each branch dismisses the popup first. The camera starts with request 1 and an
			// output file; the gallery goes through a chooser with request 0.
			if (v.getId() == R.id.btn_take_photo)
			{
				if (pwSelectPic != null)
				{
					pwSelectPic.dismiss();
				}
				// 生成拍照图片文件的临时引用
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Besides returning the Uri, getCameraTempFile sets origUri, cropUri, protraitPath
				// and protraitFile before the camera starts.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
				startActivityForResult(intent, 1);
			}

			else
				if (v.getId() == R.id.btn_pick_photo)
				{
					if (pwSelectPic != null)
					{
						pwSelectPic.dismiss();
					}
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					startActivityForResult(Intent.createChooser(intent, "选择图片"),
							0);
				}
		}
	};

	private Uri getCameraTempFile()
	{
		// When storage is not mounted, this method shows a toast but still builds and returns a
		// file Uri, unlike getUploadTempFile, which returns null.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
		{
			File savedir = new File(PHOTO_PATH);
			if (!savedir.exists())
			{
				savedir.mkdirs();
			}
		}

		else
		{
			showToast("无法保存上传的头像，请检查SD卡是否挂载");
		}

		// The pattern yields 17 digits down to the millisecond, giving a name such as
		// personinfocamera_ followed by those digits and ".jpg".
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmssSSS",
				Locale.CHINA).format(new Date());
		String cropFileName = "personinfocamera_" + timeStamp + ".jpg";

		// 照片命名
		protraitPath = PHOTO_PATH + cropFileName;
		protraitFile = new File(protraitPath);

		cropUri = Uri.fromFile(protraitFile);
		// Both Uris start out equal. getUploadTempFile later changes cropUri but not origUri.
		origUri = cropUri;
		return cropUri;
	}

	private void startActionCrop(Uri data)
	{
		// The crop asks for a square (aspect 1:1) result scaled to 200 by 200, written to the Uri
		// from getUploadTempFile, and reports back as request 2.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("output", getUploadTempFile(data));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);

		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("noFaceDetection", true);

		startActivityForResult(intent, 2);
	}

	private Uri getUploadTempFile(Uri uri)
	{
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
		{
			File savedir = new File(PHOTO_PATH);
			if (!savedir.exists())
			{
				savedir.mkdirs();
			}
		}

		else
		{
			showToast("无法保存上传的头像，请检查SD卡是否挂载");
			return null;
		}

		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmssSSS",
				Locale.CHINA).format(new Date());

		String ext;

		// The source path is taken from the non-standard Uri form first, falling back to resolving
		// it through this context when that yields nothing.
		String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);

		// 如果是标准Uri
		if (StringUtil.isEmpty(thePath))
		{
			thePath = ImageUtils.getAbsoluteImagePath(this, uri);
		}

		ext = FileUtils.getFileFormat(thePath);
		// Example: a source ending in ".png" gives personinfocrop_<stamp>.png, while a path with
		// no extension gives .jpg.
		ext = StringUtil.isEmpty(ext) ? "jpg" : ext;

		// 照片命名
		String cropFileName = "personinfocrop_" + timeStamp + "." + ext;

		// 裁剪头像的绝对路径
		protraitPath = PHOTO_PATH + cropFileName;
		// This overwrites the camera file's path, so after cropping protraitPath and protraitFile
		// point at the crop output.
		protraitFile = new File(protraitPath);

		cropUri = Uri.fromFile(protraitFile);
		return this.cropUri;
	}

}
