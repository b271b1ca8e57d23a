/*
 * Runs HTTP requests on one background thread per controller and reports each result to a UI-side
 * Handler. Callers queue an HttpRequestParam under a request id. BackgroundHandler makes the call
 * and lets the subclass's handleMessage inspect the response entity. It then posts a success or
 * failure message either to a Handler registered for that id or to the shared static UI handler.
 * Every controller shares the static handler map and the dedup table, and both are guarded by
 * sLock. init must run before any request is sent.
 */
package cn.nortarex.android.freamwork.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.SparseArray;

import cn.nortarex.android.freamwork.constant.NumberConstant;
import cn.nortarex.android.freamwork.constant.StringConstant;
import cn.nortarex.android.freamwork.dto.HttpRequestParam;
import cn.nortarex.android.freamwork.dto.HttpResponseEntity;
import cn.nortarex.android.freamwork.dto.HttpSendAttachmentParam;
import cn.nortarex.android.freamwork.log.MyLog;
import cn.nortarex.android.freamwork.util.HttpConnectionManager;
import cn.nortarex.android.freamwork.util.JsonUtil;
import cn.nortarex.android.freamwork.util.StringUtil;

import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;

public abstract class BaseController {
	private static final String TAG = MyLog
			.createTag(BaseController.class.getSimpleName());

	private static final String THREAD_NAME = "njhhsoft.android.handlerThread";

	/**
	 * Receives results whose request id has no entry in multipointHandler. It is static, so the
	 * last setUIHandler call applies to all controllers.
	 */
	protected static Handler mUiHandler;

	protected Context mContext;

	protected BackgroundHandler mBackgroundHandler;

	protected HandlerThread mThread;

	/**
	 * One-shot handlers keyed by request id. BackgroundHandler uses the entry for its reply and
	 * then removes it, so each registration serves exactly one result.
	 */
	protected static SparseArray<Handler> multipointHandler = new SparseArray<Handler>();
	/**
	 * Request ids that are queued or running through sendRequestNC. An id is added when it is
	 * queued and removed once its reply is routed, so repeat calls with the same id do nothing in
	 * between.
	 */
	protected static SparseArray<Integer> handlerWhat = new SparseArray<Integer>();

	public static void setUIHandler(Handler h) {
		synchronized (sLock) {
			mUiHandler = h;
		}
	}

	public static void setUIHandler(Integer httpRequestWhat, Handler h) {
		synchronized (sLock) {
			multipointHandler.put(httpRequestWhat, h);
		}
	}

	public BaseController() {
	}
	/**
	 * Each call starts a new HandlerThread at background priority and points mBackgroundHandler at
	 * its looper. Requests therefore run off the caller's thread, one at a time, in arrival order.
	 */
	public void init(Context ctx){
		mContext = ctx;
		mThread = new HandlerThread(THREAD_NAME, Process.THREAD_PRIORITY_BACKGROUND);
		mThread.start();
		mBackgroundHandler = new BackgroundHandler(mThread.getLooper());
	}
	public Context getContext() {
		return mContext;
	}
	
	/**
	 * Uses the param's what as both the message id and the dedup key. sendFileRequest below
	 * follows the same path.
	 */
	public void sendRequestShort(HttpRequestParam param) {
		sendRequestNC(param.getWhat(), 0, 0, param);
	}
	
	public void sendFileRequest(HttpRequestParam param){
		sendRequestNC(param.getWhat(), 0, 0, param);
	}

	@SuppressLint("HandlerLeak")
	class BackgroundHandler extends Handler {

		BackgroundHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			// msg.obj is the HttpRequestParam, or null from the overloads without one (nothing is
			// requested then and the reply is a failure); below it is replaced by the response entity.
			HttpRequestParam reqParam = (HttpRequestParam) msg.obj;
			HttpResponseEntity entity = null;
			
			// Routes on the flag. When otherApplication is true, the reply is parsed as a JSON
			// HttpResponseEntity. When it is false, the raw reply string is wrapped as items.
			if(reqParam == null){
			}else if(reqParam.isOtherApplication()){
				entity = requestHttpServerString(reqParam);
			}else{
				entity = requestOtherHttpServer(reqParam);
			}
			
			// Both helpers return null when the reply text is null or empty. A new blank entity is
			// created so that the subclass and the UI still receive an object carrying the request
			// param.
			if (entity == null) {
				entity = new HttpResponseEntity();
			}
			entity.setRequestParam(reqParam);
			msg.obj = entity;

			// The subclass runs here, on the background thread, with msg.obj already set to the
			// response entity. If it returns false, the UI gets a failure message even when the
			// entity reports success.
			boolean handleResult = BaseController.this.handleMessage(msg);

			Handler uiHandler = mUiHandler;
			// A per-id handler takes precedence over mUiHandler and is used up here. Clearing the
			// id from handlerWhat is what lets sendRequestNC accept the same id again.
			synchronized (sLock) {
				if (multipointHandler.get(msg.what) != null) {
					uiHandler = multipointHandler.get(msg.what);
					multipointHandler.remove(msg.what);
				}
				handlerWhat.remove(msg.what);
			}
			if (uiHandler != null) {

				// Success needs both entity.isSuccess() and a true result from the subclass. The
				// UI then gets what = the request id and obj = the entity; for example, id 5
				// arrives as what 5 with arg2 0.
				if (entity != null && entity.isSuccess() && handleResult) {

					uiHandler.sendMessage(uiHandler.obtainMessage(msg.what, 0,0, msg.obj));

				} else {

					// Failure replies carry the request id in arg2. A timeout code and a
					// server-refuse code both post what -1001 with the entity as obj. For example,
					// request id 5 that times out arrives as what -1001 with arg2 5.
					if (entity != null && StringConstant.HTTP_CONNECTION_TIMEOUT_CODE.equals(entity.getCode())) {
						uiHandler.sendMessage(uiHandler.obtainMessage(NumberConstant.HTTP_CONNECTION_TIMEOUT, 0, msg.what, msg.obj));
					}else if(entity != null && StringConstant.HTTP_CONNECTION_SERVER_REFUSE_CODE.equals(entity.getCode())){
						uiHandler.sendMessage(uiHandler.obtainMessage(NumberConstant.HTTP_CONNECTION_TIMEOUT, 0, msg.what, msg.obj));
					}else{
						// Any other failure posts what -404, and obj holds only the entity's code,
						// not the entity itself.
						uiHandler.sendMessage(uiHandler.obtainMessage(
								NumberConstant.NOT_FIND_PAGER, 0, msg.what, entity.getCode()));
					}
				}
			}
		}
	}

	/**
	 * Drops the request only while a message with this id is still waiting in the queue. A request
	 * that is already being handled does not block a new one, unlike sendRequestNC. init must have
	 * run first.
	 */
	public void sendRequest(int reqid, int arg1, int arg2, Object obj) {
		MyLog.d(TAG, "sendRequest");
		if (!mBackgroundHandler.hasMessages(reqid)) {
			mBackgroundHandler.sendMessage(mBackgroundHandler.obtainMessage(
					reqid, arg1, arg2, obj));
		}
	}

	/**
	 * The check and the insert happen under sLock, so two threads sending the same id cannot both
	 * queue it. The id stays in handlerWhat until BackgroundHandler has routed its reply.
	 */
	private void sendRequestNC(int reqid, int arg1, int arg2, Object obj) {
		synchronized (sLock) {
			if (handlerWhat.get(reqid) == null) {
				handlerWhat.put(reqid, reqid);
				if (mBackgroundHandler != null) {
					mBackgroundHandler.sendMessage(mBackgroundHandler
							.obtainMessage(reqid, arg1, arg2, obj));
				}
			}
		}
	}

	public void sendRequest(int reqid, Object obj) {
		sendRequest(reqid, 0, 0, obj);
	}

	public void sendRequest(int reqid) {
		sendRequest(reqid, 0, 0, null);
	}

	public void sendRequest(int reqid, int arg1) {
		sendRequest(reqid, arg1, 0, null);
	}

	public void sendRequestNC(int reqid, int arg1) {
		sendRequestNC(reqid, arg1, 0, null);
	}

	public void sendRequestNC(int reqid, Object obj) {
		sendRequestNC(reqid, 0, 0, obj);
	}

	public void sendRequestNC(int reqid) {
		sendRequestNC(reqid, 0, 0, null);
	}

	public void sendMessageToUI(int msgid, int arg1, int arg2, Object obj) {
		if (mUiHandler != null) {
			mUiHandler
					.sendMessage(mUiHandler.obtainMessage(msgid, arg1, arg2, obj));
		}
	}

	/**
	 * @return ture : 待ui线程处理 false: 后台直接处理并发送异常给UI线程
	 */
	public abstract boolean handleMessage(Message msg);

	/**
	 * One static monitor, shared by every controller instance and the background threads. It
	 * guards writes to mUiHandler, to multipointHandler and to handlerWhat.
	 */
	protected static final Object sLock = new Object();

	/**
	 * 请求服务器String类型响应回来报文
	 * @param reqParam 请求的参数对象
	 * @return
	 */
	private HttpResponseEntity requestHttpServerString(HttpRequestParam reqParam) {
		HttpResponseEntity entity = null;
		long startTime = System.currentTimeMillis();
		MyLog.i(TAG, "--------------> 请求服务器开始----------->"+startTime);
		String resultString = null;
		// For attachment uploads, a MultipartEntity goes to sendAttachments; any other payload
		// must be an HttpSendAttachmentParam.
		if (reqParam.isSendAttachment()) {
			if(reqParam.getParams() instanceof MultipartEntity){
				MultipartEntity multipartEntity = (MultipartEntity)reqParam.getParams();
				resultString = HttpConnectionManager.sendAttachments(reqParam.getUrl(), multipartEntity);
			}else{
				HttpSendAttachmentParam attachmentParam = (HttpSendAttachmentParam) reqParam.getParams();
				resultString = HttpConnectionManager.sendAttachment(reqParam.getUrl(), attachmentParam);
			}
		} else {
			resultString = HttpConnectionManager.sendHttpRequest(reqParam.getUrl(), reqParam.getParams());
		}
		long endTime = System.currentTimeMillis();
		MyLog.i(TAG, "--------------> 请求服务器结束----------->"+endTime);
		MyLog.i(TAG, "--------------> 本次请求共人花费："+(endTime - startTime)+" 毫秒");
		// If the reply text is null or empty, entity stays null. Non-empty text is parsed by
		// JsonUtil into the entity, so the entity's fields come from the parsed reply.
		if (StringUtil.notEmpty(resultString)) {
			entity = JsonUtil.parseObject(resultString, HttpResponseEntity.class);
		}
		if (entity != null) {
			entity.setRequestParam(reqParam);
		}
		return entity;
	}

	/**
	 * 模拟HttpResult类型，请求其他服务器
	 * @param reqParam 请求的参数对象
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private HttpResponseEntity requestOtherHttpServer(HttpRequestParam reqParam) {
		HttpResponseEntity entity = null;
		long startTime = System.currentTimeMillis();
		MyLog.i(TAG, "--------------> 请求服务器开始----------->"+startTime);
		String resultString = null;
		if (reqParam.isSendAttachment()) {
			if(reqParam.getParams() instanceof MultipartEntity){
				MultipartEntity multipartEntity = (MultipartEntity)reqParam.getParams();
				resultString = HttpConnectionManager.sendAttachments(reqParam.getUrl(), multipartEntity);
			}else{
				HttpSendAttachmentParam attachmentParam = (HttpSendAttachmentParam) reqParam.getParams();
				resultString = HttpConnectionManager.sendAttachment(reqParam.getUrl(), attachmentParam);
			}
		} else {
			// Here, non-attachment params must be a Map of string pairs, whereas the JSON path
			// passes params through without a cast.
			Map<String, String> params = (Map<String,String>) reqParam.getParams();
			resultString = HttpConnectionManager.sendHttpRequest(reqParam.getUrl(), params);
		}
		long endTime = System.currentTimeMillis();
		MyLog.i(TAG, "--------------> 请求服务器结束----------->"+endTime);
		MyLog.i(TAG, "--------------> 本次请求共人花费："+(endTime - startTime)+" 毫秒");
		if (StringUtil.notEmpty(resultString)) {
			// Any non-empty reply counts as success. The raw string is stored as items without
			// parsing, and no code is set.
			entity = new HttpResponseEntity();
			entity.setSuccess(true);
			entity.setItems(resultString);
		}
		if (entity != null) {
			entity.setRequestParam(reqParam);
		}
		return entity;
	}


}
