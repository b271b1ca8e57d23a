/*
 * Wraps a single lazily created controller that turns request parameters into HTTP requests and
 * stores the parsed results of two request types. Each static sendRequest overload first makes
 * sure the shared instance exists, then either passes the parameters through or rebuilds them as a
 * multipart body before handing off to sendRequestShort. Responses come back through
 * handleMessage, which reads the response text and dispatches on msg.what. The login and
 * cooking-type handlers write their results into AppModel, so screens read AppModel rather than
 * receiving the data directly.
 */
package cn.nortarex.controller;

import android.content.Context;
import android.os.Message;

import cn.nortarex.android.freamwork.application.EveryoneApplication;
import cn.nortarex.android.freamwork.controller.BaseController;
import cn.nortarex.android.freamwork.dto.HttpRequestParam;
import cn.nortarex.android.freamwork.dto.HttpResponseEntity;
import cn.nortarex.android.freamwork.log.MyLog;
import cn.nortarex.android.freamwork.util.JsonUtil;
import cn.nortarex.android.freamwork.util.StringUtil;
import cn.nortarex.constants.HttpWhatConstants;
import cn.nortarex.domain.CookingTypeList;
import cn.nortarex.domain.MemberInfo;
import cn.nortarex.domain.ResonseEnty;
import cn.nortarex.model.AppModel;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * App 实现类<br>
 */
public class AppController extends BaseController {
	private static final String TAG                = MyLog.createTag(AppController.class.getSimpleName());
	private static final String EM_UPLOAD_FILE_KEY = "uploadParam";//上传文件的键
	
	public static final String SERVER_URL = "http://appservice.example";
	

	/**
	 * Shared instance; the constructor assigns it too, so it is set even before initMe's own
	 * assignment returns.
	 */
	public static AppController mController = null;

	/**
	 * 初始化，防止未初始化挂掉，未提供对外调用接口
	 */
	private AppController(Context context) {//各种数据等初始化
		init(context);

		mController = this;
	}

	/**
	 * 调用前，请先调用此方法，或你在在Application调用也可以
	 */
	public static void initMe(Context c) {
		// Only the first call creates the controller; later calls, with any context, are ignored.
		if (mController == null) {
			mController = new AppController(c);
			MyLog.i(TAG, "AppController初始化完成...");
		}
	}

	
	/**
	 * Parameters are sent unchanged; a null instance is created from the application context
	 * first.
	 */
	public static void sendRequest(HttpRequestParam param) {
		if (mController == null) {
			initMe(EveryoneApplication.application);
		}
		mController.sendRequestShort(param);
	}

	/**
	 * 上传发送请求
	 * @param param 包含以下参数:
	 * 
	 *            <p>
	 *            EventId 事件id
	 *            </p>
	 *            <p>
	 *            RequestCode 请求的请求代码
	 *            </p>
	 *            <p>
	 *            Params 请求参数的键值对
	 *            </p>
	 *            <p>
	 *            InputMethod 请求方式的枚举类
	 *            </p>
	 *            <p>
	 *            ListenerObject 监听对象的实现类
	 *            </p>
	 * @param attachments 上传附件的参数
	 */
	public static void sendRequest(HttpRequestParam param,List<File> attachments) {

		if (mController == null) {
			initMe(EveryoneApplication.application);
		}
		
		MultipartEntity multipartEntity = new MultipartEntity();
		
		
		try {
			@SuppressWarnings("unchecked")
			Map<String, Object> tempMap = (Map<String, Object>)param.getParams();
			Set<Entry<String, Object>> entrys = tempMap.entrySet();
			for (Entry<String, Object> entry:entrys) {
				// Every value becomes a UTF-8 text part through toString, so each value must be
				// non-null.
				StringBody textBody = new StringBody(entry.getValue().toString(), Charset.forName("UTF8"));
				multipartEntity.addPart(entry.getKey(),textBody);
			}
		} catch (UnsupportedEncodingException e) {
			// Parts added before the failure stay in the body and the request is still sent.
			MyLog.e(TAG, e.getMessage(), e.getCause());
		}

		if (attachments != null) {

			for (File file : attachments) {
				FileBody fileBody = new FileBody(file);
				// Every file uses the same part name "headImg", so two files arrive as two parts
				// under one name.
				multipartEntity.addPart("headImg", fileBody);
 
			}
		}
		
		// The parameter object now carries the multipart entity in place of its map, so reusing it
		// after this call sees the entity.
		param.setParams(multipartEntity);
		mController.sendRequestShort(param);
	}
	
	public static void sendRequest(HttpRequestParam param,Map<String,File> attachments) {

		if (mController == null) {
			initMe(EveryoneApplication.application);
		}
		
		MultipartEntity multipartEntity = new MultipartEntity();
		
		
		try {
			@SuppressWarnings("unchecked")
			Map<String, Object> tempMap = (Map<String, Object>)param.getParams();
			Set<Entry<String, Object>> entrys = tempMap.entrySet();
			for (Entry<String, Object> entry:entrys) {
				StringBody textBody = new StringBody(entry.getValue().toString(), Charset.forName("UTF8"));
				multipartEntity.addPart(entry.getKey(),textBody);
			}
		} catch (UnsupportedEncodingException e) {
			MyLog.e(TAG, e.getMessage(), e.getCause());
		}

		if (attachments != null) {

			
			Set<Entry<String, File>> entrys = attachments.entrySet();
			for (Entry<String,File> entry:entrys){
				FileBody fileBody = new FileBody(entry.getValue());
				// Map keys become part names, so the caller chooses the field name for each file.
				multipartEntity.addPart(entry.getKey(), fileBody);
			}
		}
		
		param.setParams(multipartEntity);
		mController.sendRequestShort(param);
	}
	public static void sendRequest(HttpRequestParam param, File file) {
		if (mController == null) {
			initMe(EveryoneApplication.application);
		}

		// 全部参数以JSON形式放在uploadParam中，文件以文件名为键上传

		MultipartEntity multipartEntity = new MultipartEntity();
		
		// uploadParam
		try {
			// Unlike the other overloads, all parameters go into one JSON text part named by
			// EM_UPLOAD_FILE_KEY.
			String jsonParam = JsonUtil.toJSONString(param.getParams());
			StringBody uploadParamBody = new StringBody(jsonParam, Charset.forName("UTF8"));
			multipartEntity.addPart(EM_UPLOAD_FILE_KEY,uploadParamBody);
		} catch (UnsupportedEncodingException e) {
			MyLog.e(TAG, e.getMessage(), e.getCause());
		}

		if (file != null) {

			FileBody fileBody = new FileBody(file);
			// The file's own name is the part name, for example "a.jpg" for a file at
			// /sdcard/a.jpg.
			multipartEntity.addPart(file.getName(), fileBody);
		}

		param.setParams(multipartEntity);

		mController.sendRequestShort(param);
	}
	
	

	/**
	 * 处理每个请求接口结果
	 * 
	 * @param msg
	 *            httpclient返回的消息对象
	 * @return boolean 是否处理成功
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Every path returns true, including parse failures and empty responses.
		boolean result = true;
		String items;
		try {
			// A null or non-HttpResponseEntity msg.obj lands in the catch below and the message is
			// dropped without dispatch.
			HttpResponseEntity resEntity = (HttpResponseEntity)msg.obj;
			items = resEntity.getItems();
			
			if(StringUtil.isEmpty(items)){
				return result;
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}
			
		// msg.what carries the request code: login and the cooking type list are handled here. Other
		// codes are ignored.
		switch (msg.what) {
		
		case HttpWhatConstants.USER_LOGIN://登录
			handleLogin(items);
			break;
		case HttpWhatConstants.COOKINGTYPE_INDEX://菜系类型列表
			handleCookingTypeList(items);
			break;
		default:
			break;
		}
		return result;
	}

	private void handleCookingTypeList(String items) {
		// The response text is parsed twice: first into the wrapper, then its resultJson into the
		// list.
		ResonseEnty response      = JsonUtil.parseObject(items, ResonseEnty.class);
		if(response != null && response.getResultJson()!=null){
			List<CookingTypeList> list = JsonUtil.parseList(response.getResultJson(), CookingTypeList.class);
			// An empty or unparsable list leaves the previous AppModel.typeList in place rather
			// than clearing it.
			if(list !=null && list.size()>0){
				AppModel.typeList = list;
			}
		}
	}

	
	private void handleLogin(String items) {
		ResonseEnty response = JsonUtil.parseObject(items, ResonseEnty.class);
		MemberInfo memberInfo = response == null ? null : JsonUtil.parseObject(response.getResultJson(), MemberInfo.class);
		if (memberInfo != null) {
			// Keys are written exactly as spelled, such as "menber_phone"; code reading them back
			// must use the same strings.
			AppModel.setPrefInt("member_Id",
					memberInfo.getMember_Id());
			AppModel.setPrefString("member_nick_name",
					memberInfo.getMember_NickName());
			AppModel.setPrefString("token",
					memberInfo.getToken());
			AppModel.setPrefBoolean("member_info_complete",
					memberInfo.isMember_InfoComplete());
			AppModel.setPrefInt("member_verified",
					memberInfo.getMember_Verified());
			AppModel.setPrefString("card_no",
					memberInfo.getCard_No());
			AppModel.setPrefString("menber_phone",
					memberInfo.getMember_Phone());
			AppModel.setPrefString(
					"head_image_get_path",
					memberInfo.getMember_HeadImg());
			
			AppModel.setPrefInt("total_wine_weight", memberInfo.getTotalWineWeight());
			
			// The full object is stored after the individual preferences, so both views hold the
			// same login.
			AppModel.setMemberInfo(memberInfo);
		}

	}

	
	
}
