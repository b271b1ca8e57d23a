package cn.nortarex.fragment;

import android.os.Message;

/**
 * TODO(issue 4)
 */
public class MainFragment extends BaseFragment {

	public static MainFragment newInstance() {
		return new MainFragment();
	}

	@Override
	protected void onSuccessMessage(Message msg) {
	}

	@Override
	protected void onErrorMessage(Message msg) {
	}
}
