/*
 * Hosts three tab screens (send, task list and personal info) inside one FrameLayout through the
 * ActivityGroup's local activity manager. switchSubs picks the tab, recolours the three tab
 * buttons and passes the target Intent to launchActivity, which swaps the embedded window. On
 * first entry it also loads the stored login into static fields and moves to WelcomeActivity when
 * no login is stored. The back key returns to the send tab first and ends the process only on a
 * second press within two seconds.
 */
package com.fenredor.wubendistribution;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenredor.wubendistribution.utils.PreferencesUtil;
import com.fenredor.wubendistribution.utils.ToastManager;
import com.fenredor.wubendistribution.utils.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

public class MainActivity extends ActivityGroup implements View.OnClickListener{
	private View sendLayout;// 发送界面
	private View tastLayout;// 任务清单界面
	private View settingsLayout;// 个人信息界面
	private View currentView;//当前显示的View

	private ImageView sendImg;// 发送界面图标
	private TextView sendText;// 发送界面
	private ImageView tastImg;// 任务清单界面图标
	private TextView tastText;// 任务清单界面
	private ImageView settingsImg;// 个人信息界面图标
	private TextView settingsText;// 个人信息界面
	
	private FrameLayout frameLayout;// 切换布局的FrameLayout
	/**
	 * Time of the last back press that showed the exit toast; 0 means there has been none yet.
	 */
	private long exitTime = 0;
	
	/**
	 * Static, so other classes can read the login state that initUserType loads without holding
	 * this activity.
	 */
	public static boolean userAuthen;
	public static int userId;
	
	/**
	 * One Intent is reused for every tab switch, and setClass replaces its target each time.
	 */
	private Intent targetIntent;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        // Checks for updates on any network, not only Wi-Fi.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
        
        initViews();
        // A non-zero status extra makes the task list the first screen instead of the send tab.
        int status = getIntent().getIntExtra("status", 0);
        switchSubs(null, status);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Umeng session tracking needs onResume and onPause to be paired.
    	MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
	
    private void initViews() {
    	sendLayout = findViewById(R.id.sendLayout);
    	tastLayout = findViewById(R.id.tastLayout);
    	settingsLayout = findViewById(R.id.settingsLayout);
    	
    	sendImg = (ImageView) findViewById(R.id.sendImg);
    	tastImg = (ImageView) findViewById(R.id.tastImg);
    	settingsImg = (ImageView) findViewById(R.id.settingsImg);
    	
    	sendText = (TextView) findViewById(R.id.sendText);
    	tastText = (TextView) findViewById(R.id.tastText);
    	settingsText = (TextView) findViewById(R.id.settingsText);
    	
    	frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
    	
    	sendLayout.setOnClickListener(this);
        tastLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
    	// Tab taps always pass status 0, so they never force the task tab.
    	switchSubs(v, 0);
    }
	
    public void initUserType() {
    	// A stored id of 0 means no login was saved, so the screen sends the user to
    	// WelcomeActivity and finishes.
    	userId = PreferencesUtil.getIntByKey(this, Utils.USER_ID);
        userAuthen = PreferencesUtil.getBooleanByKey(this, Utils.USER_AUTHEN);
        
        if (userId == 0) {
        	Toast.makeText(this, "登录信息出现异常，请重新登陆！", Toast.LENGTH_LONG).show();
        	startActivity(new Intent(MainActivity.this, WelcomeActivity.class));
        	finish();
        }
	}
    
    public void switchSubs(View view, int status) {
    	if (targetIntent == null) {
    		targetIntent = new Intent();
    	}
    	
    	// A null view marks the first call, from onCreate: the send tab is the default and the
    	// login is loaded first.
    	if (view == null) {
    		view = sendLayout;
    		initUserType();
    		// Without a stored user this screen is finishing, and no tab is started in it.
    		if (isFinishing()) {
    			return;
    		}
    	}
    	
    	// Example: started with status 3, view becomes sendLayout and then tastLayout, so
    	// TastActivity is launched with status 3 in its extras.
    	if (status != 0) {
    		view = tastLayout;
    	}
    	
    	int id = view.getId();
    	
    	 /**********************配置发送按钮*********************/
    	if (id == R.id.sendLayout) {
			// Each of the three blocks highlights its own tab when chosen and greys it otherwise,
			// so exactly one tab shows blue after the call.
			targetIntent.setClass(this, MapSendActivity.class);
			sendImg.setImageResource(R.drawable.goods_hover);
        	sendText.setTextColor(getResources().getColor(R.color.app_blue));
		} else {
			sendImg.setImageResource(R.drawable.goods);
        	sendText.setTextColor(getResources().getColor(R.color.app_grey));
		}
    	
		/**********************配置任务清单按钮*********************/
		if (id == R.id.tastLayout) {
			targetIntent.setClass(this, TastActivity.class);
			targetIntent.putExtra("status", status);
        	tastImg.setImageResource(R.drawable.drafts_hover);
        	tastText.setTextColor(getResources().getColor(R.color.app_blue));
		} else {
			tastImg.setImageResource(R.drawable.drafts);
        	tastText.setTextColor(getResources().getColor(R.color.app_grey));
		}
		
		/**********************配置个人信息按钮*********************/
		if (id == R.id.settingsLayout) {
			targetIntent.setClass(this, SettingsActivity.class);
        	settingsImg.setImageResource(R.drawable.personal_hover);
        	settingsText.setTextColor(getResources().getColor(R.color.app_blue));
		} else {
			settingsImg.setImageResource(R.drawable.personal);
        	settingsText.setTextColor(getResources().getColor(R.color.app_grey));
		}
		
		/**********************启动相关的Activity*********************/
		if (currentView != view) {
			currentView = view;
			launchActivity(targetIntent);
		}
    }

    public void launchActivity(Intent intent) {
        // Clears the previous tab's window so only one embedded screen sits in the frame.
        frameLayout.removeAllViews();
        // The local activity id is the target's short class name plus the tab view id, so each tab
        // gets its own id in the manager.
        frameLayout.addView(getLocalActivityManager()
        		.startActivity(intent.getComponent().getShortClassName() + getCheckedButtonId(), intent).getDecorView());
    }
    
    /**
	 * 返回当前选中的按钮的ID
	 */
    public int getCheckedButtonId() {
    	// Valid only after switchSubs has set currentView.
    	return currentView.getId();
    }
    
  //点击后退按钮，二次确认退出程序
 	private void exitApp() {
 		// Example: the first press, with exitTime 0, is far more than 2000 ms later, so it shows
 		// the toast and records the time; a second press 1500 ms after that finishes the screen
 		// and kills the process.
 		if ((System.currentTimeMillis() - exitTime) > 2000) {
 			ToastManager.getInstance(this).showText("再按一次退出程序");
 			exitTime = System.currentTimeMillis();
 		} else {
 			finish();
 			// Analytics are told before killProcess, since nothing runs after that call.
 			MobclickAgent.onKillProcess(this);
 			android.os.Process.killProcess(android.os.Process.myPid());
 		}
 	}
    
 	// 拦截返回键：不在发送界面时回到发送界面，否则二次确认退出
 	@Override
 	public boolean dispatchKeyEvent(KeyEvent event) {
 		// Handles only the first down event of the back key, so repeats from holding it are
 		// ignored. Returning true keeps the group's default back handling from finishing the
 		// screen.
 		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
 				&& event.getAction() == KeyEvent.ACTION_DOWN
 				&& event.getRepeatCount() == 0) {
 			if (currentView == sendLayout) {
				exitApp();
 			} else {
				onClick(sendLayout);
			}
 			return true;
 		}
 		return super.dispatchKeyEvent(event);
 	}
}
