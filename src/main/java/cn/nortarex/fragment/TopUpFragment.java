package cn.nortarex.fragment;

import android.os.Message;

/**
 * TODO(issue 4)
 */
public class TopUpFragment extends BaseFragment {

	public static TopUpFragment newInstance() {
		return new TopUpFragment();
	}

	@Override
	protected void onSuccessMessage(Message msg) {
	}

	@Override
	protected void onErrorMessage(Message msg) {
	}
}
