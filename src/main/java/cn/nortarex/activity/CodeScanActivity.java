/*
 * Shows the code scan screen's layout and nothing else; there is no logic beyond setting the
 * content view.
 */
package cn.nortarex.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.nortarex.R;

public class CodeScanActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_codescan);
	}
}
