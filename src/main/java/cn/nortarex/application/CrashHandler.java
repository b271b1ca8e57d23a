/*
 * Takes over uncaught exceptions for the whole process. On a crash it logs the throwable, starts a
 * thread that may show a Toast and posts a crash report, then waits and kills the process. init
 * must run once before any crash, because it stores the Context the Toast uses and captures the
 * previous default handler as a fallback. uncaughtException goes through handleException, which
 * starts the reporting thread. sendErrorLog builds a parameter map from the stack trace and static
 * device fields and hands it to HttpConnectionManager.
 */
package cn.nortarex.application;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import cn.nortarex.android.freamwork.dto.SystemInfo;
import cn.nortarex.android.freamwork.log.MyLog;
import cn.nortarex.android.freamwork.util.DateUtil;
import cn.nortarex.android.freamwork.util.HttpConnectionManager;
import cn.nortarex.model.AppModel;

import java.util.HashMap;
import java.util.Map;

/** 
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录发送错误报告. 
 *  
 */  
public class CrashHandler implements Thread.UncaughtExceptionHandler {  
      
    private static final String TAG = "CrashHandler";  
      
    //系统默认的UncaughtException处理类   
	private Thread.UncaughtExceptionHandler mDefaultHandler; 
    // 单例  
    private static CrashHandler INSTANCE = new CrashHandler();  
    private static Context mContext;  
      
    private CrashHandler() {  
    }  
      
    public static CrashHandler getInstance() {  
        return INSTANCE;  
    }  
      
    /**
     * Order matters: the previous default handler is read before this one is installed. Swapping
     * the two lines would store this handler as its own fallback.
     */
    public void init(Context context) {  
        mContext = context;  
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();  
        Thread.setDefaultUncaughtExceptionHandler(this);  
    }  
    @Override  
    public void uncaughtException(Thread thread, Throwable ex) {  
    	MyLog.e(TAG, "应用异常崩溃-----------------------");
    	ex.printStackTrace();
    	
    	// handleException returns true for every non-null throwable, so the default handler runs
    	// only when ex is null. A null ex with no default handler falls into the sleep branch
    	// instead.
    	if (!handleException(ex) && mDefaultHandler != null) {  
            //如果用户没有处理则让系统默认的异常处理器来处理   
            mDefaultHandler.uncaughtException(thread, ex);  
        } else {  
             //Sleep一会后结束程序   
             //来让线程停止一会是为了显示Toast信息给用户，然后Kill程序   
            try {  
                // The 3000 ms pause is all the time the reporting thread gets for its Toast and
                // request, since the process is killed below whatever state that thread is in.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                Log.e("AppHandler", "error : ", e);
            } 
        }
        
    	// Every path ends the process here, including the one where the default handler returned.
    	DataApplication.killAllActivitys();
        android.os.Process.killProcess(android.os.Process.myPid());
    	
        System.exit(0);
    }  
      
    /** 
     * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成. 
     * @param ex 
     * @return true:如果处理了该异常信息;否则返回false. 
     */  
    private boolean handleException(Throwable ex) {
        boolean handled = false;  
        // A null throwable leaves handled false, which sends uncaughtException to the default
        // handler.
        if (ex == null) {
        	
        }else{ 
	        handled = true;  
	        new Thread() {  
	            public void run() {  
	                // The reporting thread gets its own Looper, which the Toast needs whatever thread
	                // crashed. loop() does not return, so this thread lives until the process is killed.
	                Looper.prepare();  
				//当前内存不足请重新登录   
				if (ex != null && ex instanceof OutOfMemoryError) {
					// Only OutOfMemoryError and NullPointerException get a Toast; any other
					// throwable is reported without one.
					Toast.makeText(mContext, "当前内存不足请重新登录", Toast.LENGTH_LONG).show();
				}else if (ex != null && ex instanceof NullPointerException) {  
				      Toast.makeText(mContext, "当前数据异常请重新登录", Toast.LENGTH_LONG).show();   
				}   
	                //---发送错误报告到服务器  
                    sendErrorLog(ex);  
	                Looper.loop();  
	            }  
	        }.start();  
        }  
        return handled;  
    }
    
    /**
     * 发送应用崩溃异常日志到服务器
     * @param exception 异常
     */
    private void sendErrorLog(Throwable exception){
    	StringBuffer sb = new StringBuffer();   
        StackTraceElement[] elements = exception.getStackTrace();
        String newLine = System.getProperty("line.separator");
        if (elements != null && elements.length > 0) {
            for (int i = 0; i < elements.length; i++) {
                sb.append(elements[i].toString());
                sb.append(newLine);
            }
        }
        
        String causeInfo = exception.toString();
        // For an exception with one frame, errorInfo is the exception's toString, then ";", a line
        // separator, the frame and another separator. Only the top-level trace is included; causes
        // are not walked.
        String errorInfo = causeInfo + ";" + newLine + sb.toString();
        
        String httpUrl = "http://appservice.example/SystemSettings/index.ashx";
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "writecrash");
        // Concatenating with "" turns a null field into the text "null" rather than putting a null
        // value in the map.
        map.put("memberid", AppModel.getMemberId() + "");
        map.put("crashtime", DateUtil.getDetailDate() + "");
        map.put("systemname", "1");
        map.put("systemversion", SystemInfo.SDK_INT + "");
        map.put("appversion", SystemInfo.VERSION_NAME + "");
        map.put("deviceid", SystemInfo.DEVICE_ID + "");
        map.put("phonenumber", SystemInfo.PHONE_NUMBER + "");
        map.put("networkCountryIso", SystemInfo.NETWORK_COUNTRY_ISO + "");
        map.put("networkoperatorname", SystemInfo.NETWORK_OPERATOR_NAME + "");
        map.put("phonetype", SystemInfo.PHONE_TYPE + "");
        map.put("devicemanufacturer", SystemInfo.MANUFACTURER + "");
        map.put("devicemodel", SystemInfo.MODEL + "");
        map.put("crashinfo", errorInfo + "");
        
        HttpConnectionManager.sendHttpRequest(httpUrl, map);	
    }
}
