/*
 * Routes each handler message to one of two abstract callbacks that subclasses implement.
 * Connection timeouts, server refusals and a not-found code go to onErrorMessage after what is
 * swapped for arg2; every other what goes to onSuccessMessage. Two confirmation dialogs close the
 * host activity when confirmed.
 */
package cn.nortarex.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;

import cn.nortarex.R;
import cn.nortarex.android.freamwork.constant.NumberConstant;
import cn.nortarex.android.freamwork.fragment.AppBaseFragment;

/**
 *
 * @Description:Fragment基类
 *
 */

public abstract class BaseFragment extends AppBaseFragment {

    /**
     * Receives every message whose what is not one of the three failure codes; subclasses switch
     * on what to tell their requests apart.
     */
    protected abstract void onSuccessMessage(Message msg);

    /**
     * Subclasses also call this themselves when a reply arrives but cannot be used, reusing one
     * failure path.
     */
    protected abstract void onErrorMessage(Message msg);

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            // A timeout or a refusal shows a toast, then reaches onErrorMessage under the failed request's what.
            case NumberConstant.HTTP_CONNECTION_TIMEOUT:
                showToast(R.string.toast_connection_timeout);
                msg.what = msg.arg2;
                onErrorMessage(msg);
                break;
            // Same handling as a timeout; only the toast text differs.
            case NumberConstant.HTTP_CONNECTION_SERVER_REFUSE_CODE:
                showToast(R.string.toast_server_refuse);
                msg.what = msg.arg2;
                onErrorMessage(msg);
                break;
            // No toast here, so the subclass alone decides what the user sees for a missing page.
            case NumberConstant.NOT_FIND_PAGER:
                // arg2 carries the what of the request that failed
                // Replacing what lets subclasses match failures with the same case labels they use
                // for success.
                msg.what = msg.arg2;
                onErrorMessage(msg);
                break;
            default:
                onSuccessMessage(msg);
                break;
        }
    }

    /**
     * Non-cancelable, so back does nothing and the only way out is the confirm button, which
     * dismisses the dialog and then finishes the host activity.
     */
    private void showConnFailedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.toast_network_error);
        builder.setCancelable(false);
        builder.setTitle("");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
               getActivity().finish();
            }
        });
        builder.create().show();
    }

    /**
     * The builder's default keeps this dialog cancelable, so back dismisses it without finishing
     * the activity; only the confirm button finishes it.
     */
    private void showConnectionTimeout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("服务器无响应请稍候重试！");
        builder.setTitle("提示信息:");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                getActivity().finish();
            }
        });
        builder.create().show();
    }

}
