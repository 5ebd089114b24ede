/*
 * Shows a static about screen. It sets the shared title bar's middle text and reveals its left
 * back control, whose onBack handler closes the activity.
 */
package com.fenredor.wubendistribution;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class AboutUsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);

		initTitle();
	}

	private void initTitle() {
		((TextView) findViewById(R.id.titleMiddle)).setText("关于我们");
		findViewById(R.id.titleLeft).setVisibility(View.VISIBLE);
	}

	public void onBack(View view) {
		finish();
	}
}
