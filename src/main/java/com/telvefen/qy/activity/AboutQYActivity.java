/*
 * Shows the about screen: it prints the app version with a suffix picked by the debug flag, and
 * sends three rows to a toast or to other screens.
 */
package com.telvefen.qy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.utils.ApkVersionUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.whs.BaseActivity;

public class AboutQYActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_version_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtil.setTranslucent(this);
		setContentView(R.layout.activity_about_qy);
		AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
		init("");
		findViewById(R.id.rl_update).setOnClickListener(this);
		findViewById(R.id.rl_service_protocol).setOnClickListener(this);
		findViewById(R.id.rl_teamwork).setOnClickListener(this);
		tv_version_name = findViewById(R.id.tv_version_name);
		// The suffix follows PDJMHttp.DE_BUG: a version name of 1.2 shows as "V 1.2 Alpha" when
		// the flag is true and "V 1.2 Beta" when it is false.
		String version_name = "V " + ApkVersionUtils.getVerName(this);
		if (PDJMHttp.DE_BUG){
			version_name = version_name + " Alpha";
		}else {
			version_name = version_name + " Beta";
		}
		tv_version_name.setText(version_name);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The update row makes no request; it always shows the "already latest version" toast.
			case R.id.rl_update:
				ToastUtils.showShort(this, "当前是最新版本");
				break;
			case R.id.rl_service_protocol:
				// These two rows only open their activities and pass no extras.
				startActivity(new Intent(this, ServiceProtocolActivity.class));
				break;
			case R.id.rl_teamwork:
				startActivity(new Intent(this, TeamworkActivity.class));
				break;
		}
	}
}
