/*
 * Base for the app's fragment activities: onCreate registers the activity in the application's
 * activity list, sets the layout the subclass names, then calls initWidget before initializedData,
 * and onDestroy removes it again unless onDestoryDoKill is cleared. Messages posted through
 * sendEmptyMessages, sendMessages or sendMessagesFileDownloadDone pass through MainHandler to the
 * subclass's onHandleMessage. It also offers a reusable progress dialog, toasts and one-button
 * alerts.
 */
package cn.nortarex.android.freamwork.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import cn.nortarex.android.freamwork.application.EveryoneApplication;
import cn.nortarex.android.freamwork.constant.BaseContants;

public abstract class AppFragmentActivity extends FragmentActivity
{
	protected Context mContext;
    private ProgressDialog mProgressDialog;
	/**
	 * When a subclass sets this to false, onDestroy leaves the activity in the application's list.
	 */
	protected boolean onDestoryDoKill = true;
    /**
     * Built during construction with no looper argument, so it binds to the constructing thread's
     * looper and onHandleMessage runs on that thread.
     */
    protected MainHandler mHandler = new MainHandler();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		EveryoneApplication.application.addActivity(this);
		// getLayoutId runs before mContext is assigned, so it sees mContext as null; widgets are
		// set up before data so initializedData can fill them.
		setContentView(getLayoutId());
		mContext = this;
		initWidget();
		initializedData();
	}
	
	@Override
	protected void onPause()
	{
	    // Dismisses any visible progress dialog before the activity leaves the foreground.
	    hideProgress();
		super.onPause();
	}
	
	protected abstract int getLayoutId();
	protected abstract void initWidget();
	protected abstract void initializedData();
	
	@Override
	protected void onDestroy()
	{
	    if (onDestoryDoKill)
	    {
	        EveryoneApplication.application.killActivity(this);
	    }
		super.onDestroy();
	}
	
    public class MainHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            onHandleMessage(msg);
        }
    }
    
    protected abstract void onHandleMessage(Message msg);
    
    public void sendEmptyMessages(int msgid)
    {
        mHandler.sendEmptyMessage(msgid);
    }
    
    public void sendMessages(Message msg)
    {
        mHandler.sendMessage(msg);
    }
    
    public void sendMessagesFileDownloadDone()
    {
        // Subclasses see DOWNLOAD_FILE_DONE in onHandleMessage as download done, so their own
        // message ids should avoid its value.
        mHandler.sendEmptyMessage(BaseContants.SysMessageWhat.DOWNLOAD_FILE_DONE);
    }
    
    private ProgressDialog createProgressDialog(String message)
    {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setCancelable(true);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        return dialog;
    }
    
    public void showProgress(String message)
    {
        // The dialog is created on the first call and reused; later calls only replace its
        // message.
        if (mProgressDialog == null)
        {
            mProgressDialog = createProgressDialog(message);
        }
        
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }
    
    public void hideProgress()
    {
        if (mProgressDialog != null)
        {
            mProgressDialog.dismiss();
        }
    }
	
    public void showToast(String s)
    {
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }
    
    public void showToast(String s, int time)
    {
        Toast.makeText(this, s, time).show();
    }
    
    /**
     * Takes a string resource id rather than text.
     */
    public void showToast(int id)
    {
        Toast.makeText(this, id, Toast.LENGTH_LONG).show();
    }
    
    private AlertDialog createAlertDialog(String title, String msg)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setTitle(title);
        // The only button just dismisses the dialog; nothing else happens on confirm.
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        return builder.create();
    }
    
    public void showAlert(String title, String msg)
    {
    	AlertDialog alert = createAlertDialog(title, msg);
    	alert.show();
    }
    
    public void showConnectFailedAlert()
    {
        // Empty title, so only the message text is shown.
        AlertDialog alert = createAlertDialog("", "连接网络异常，请检查网络设置");
        alert.show();
    }
}
