/*
 * Abstract base for support-library fragments that gives subclasses a message handler and helpers
 * for progress dialogs, toasts and one-button alerts. Messages posted through sendEmptyMessage or
 * mHandler are delivered to the subclass's onHandleMessage. The toast helpers do nothing while
 * getActivity returns null.
 */
package cn.nortarex.android.freamwork.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Toast;

public abstract class AppBaseFragment extends Fragment {
	
	protected Context mContext;
	
	/**
	 * Created together with the fragment, so it binds to the Looper of the thread that constructs
	 * the fragment, and handleMessage runs on that thread.
	 */
	public MainHandler mHandler = new MainHandler();
	
	/**
	 * A non-static inner class so it can call the enclosing fragment's onHandleMessage; it
	 * therefore keeps the fragment reachable while its messages are queued.
	 */
	@SuppressLint("HandlerLeak")
	public class MainHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			onHandleMessage(msg);
		}
	}
	
	protected abstract void onHandleMessage(Message msg);
	
	public void sendEmptyMessage(int msgid){
		mHandler.sendEmptyMessage(msgid);
	}
	
	/**
	 * Holds only the most recent dialog; each showProgress call replaces it, so hideProgress
	 * dismisses just the last one shown.
	 */
	private ProgressDialog mProgressDialog;
	
	
	private ProgressDialog createProgressDialog(String message) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        // Cancelable, so the user can close it with the back key.
        dialog.setCancelable(true);
        dialog.setMessage(message);
        return dialog;
    }
	
	public void showProgress(String message) {
        mProgressDialog = createProgressDialog(message);
        mProgressDialog.show();
    }

    public void hideProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
	
	public void showToast(String s){
		if(this.getActivity() != null){
			Toast.makeText(this.getActivity(), s, Toast.LENGTH_LONG).show();
		}
	}
	
	public void showToast(int id){
		if(this.getActivity() != null){
			Toast.makeText(this.getActivity(), id, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * time goes straight to Toast.makeText as the duration, such as Toast.LENGTH_SHORT or
	 * Toast.LENGTH_LONG.
	 */
	public void showToast(String s, int time){
		if(this.getActivity() != null){
			Toast.makeText(this.getActivity(), s, time).show();
		}
	}
	
    private AlertDialog createAlertDialog(String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
		builder.setMessage(msg);
		builder.setTitle(title);
		// The single positive button only dismisses the dialog and triggers no other action.
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		});
		AlertDialog alert = builder.create();
		return alert;
	}
    
    public void showAlert(String title, String msg){
    	AlertDialog alert = createAlertDialog(title, msg);
    	alert.show();
    }
    
    public void showConnectFailedAlert(){
    	// Shown with an empty title and a fixed network-failure message.
    	AlertDialog alert = createAlertDialog("", "连接网络异常，请检查网络设置");
    	alert.show();
    }
}
