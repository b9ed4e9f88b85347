/*
 * Serves as the demo's entry screen. It initializes the union SDK, then lets the user either log
 * in or open the platform center, and opens GameActivity once either one succeeds. onCreate binds
 * the views, starts initialization, and then only attaches click listeners, so nothing else
 * happens until the SDK or the user responds. Each SDK callback posts its work through
 * runOnUiThread, so views and Toasts are touched on the UI thread whatever thread the SDK calls
 * back on. show() and hide() swap between the progress bar and the buttons while a request is
 * pending.
 */
package cn.cw.unionanzhisdkdemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.cw.unionsdk.open.InitInfo;
import cn.cw.unionsdk.open.UnionAnzhiSdk;
import cn.cw.unionsdk.open.UnionCode;
import cn.cw.unionsdk.open.UnionInitListener;
import cn.cw.unionsdk.open.UnionLogin;
import cn.cw.unionsdk.open.UnionLoginListener;
import cn.cw.unionsdk.open.UnionPlatformListener;
import cn.cw.unionsdk.open.UnionSdk;

public class WelcomeActivity extends Activity {
	private static final String TAG = WelcomeActivity.class.getSimpleName();
	Button loginBtn;
	ProgressBar bar;
	Button platformBtn;
	/**
	 * Assigned in initSDK before any click listener is attached, so the listeners never see it
	 * unassigned.
	 */
	UnionSdk unionSdk;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		loginBtn = (Button) findViewById(R.id.login_btn);
		bar=(ProgressBar)findViewById(R.id.progress);
		platformBtn=(Button)findViewById(R.id.platform_btn);
		// initSDK must run first because login() and enterPlatform() capture unionSdk in their
		// listeners; those two methods only register handlers and start no request themselves.
		initSDK();
		
		login();
		enterPlatform();
	}
	private void initSDK(){
		//----------------初始化SDK--------------
		unionSdk=UnionAnzhiSdk.getInstance();
		InitInfo initInfo=new InitInfo();
		//填联运渠道的appid的值
		initInfo.setAppId("YOUR_APP_ID");
		//填联运渠道的appKey的值，初始化时需要
		initInfo.setSignKey("YOUR_SIGN_KEY");
		//填安智平台分配的包id
		initInfo.setPacketid("YOUR_PACKET_ID");
		initInfo.setDebugMode(0);
		// Only the INIT_OK branch calls show(), so the buttons are revealed only after a
		// successful init.
		unionSdk.init( this, initInfo,new UnionInitListener() {
			@Override
			public void callback(final int code, final String msg) {
				
				Log.i(TAG, "\u00c2\u00e0\u00f9\u00c2\u00df\u00e3\u00c2\u00e5\u00f1\u00c1\u00aa\u00ec\u00ca\u00fb\u00fa:code="+code+" msg="+msg);
				// Every code other than INIT_OK is treated as failure: the progress bar is hidden
				// and msg is shown, but show() is not called.
				switch(code){
					case UnionCode.INIT_OK:
						//联网初始化成功
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(WelcomeActivity.this, "\u00c2\u00e0\u00f9\u00c2\u00df\u00e3\u00c2\u00e5\u00f1\u00c1\u00aa\u00ec\u00ca\u00fb\u00fa:code="+code+" msg="+msg, Toast.LENGTH_LONG).show();
								show();
							}
						});
						
						break;
					default:
						//联网初始化失败
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								bar.setVisibility(View.GONE);
								Toast.makeText(WelcomeActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
						});
						break;		
				}
			}
		});
	}
	//登录
	private void login(){
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the buttons before the request so they cannot be tapped again while a
				// login is pending; onError restores them through show().
				hide();
				unionSdk.login(WelcomeActivity.this, new UnionLoginListener() {
					
					@Override
					public void onSuccess(final UnionLogin login) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(WelcomeActivity.this, login.toString(), Toast.LENGTH_SHORT).show();
								Log.i(TAG, "login="+login.toString());
								// finish() removes this screen after starting GameActivity, so
								// Back does not return to the login screen.
								Intent intent=new Intent(WelcomeActivity.this,GameActivity.class);
								startActivity(intent);
								finish();
							}
						});

					}
					
					@Override
					public void onError(final int code,final String msg) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// Brings the buttons back so the user can try logging in again.
								show();
								Toast.makeText(WelcomeActivity.this, "code="+code+" msg="+msg, Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
			}
		});
	}
	
	/**进入平台中心*/
	private void enterPlatform(){
		platformBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				unionSdk.isHasPlatform();
				
				// Success is handled the same way as a login. The callback path only shows a Toast
				// and leaves visibility alone, because hide() was not called for this button.
				unionSdk.enterPlatform(WelcomeActivity.this, new UnionPlatformListener() {
					
					@Override
					public void onSuccess(final UnionLogin login) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(WelcomeActivity.this,login.toString(), Toast.LENGTH_SHORT).show();
								Intent intent=new Intent(WelcomeActivity.this,GameActivity.class);
								startActivity(intent);
								finish();
							}
						});
					}
					
					@Override
					public void callback(final int code, final String msg) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(WelcomeActivity.this, "code="+code+" msg="+msg, Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
			}
		});
	};
	
	/**
	 * The platform button is made visible only when the SDK exists and reports a platform;
	 * otherwise its visibility is left as it was.
	 */
	private void show(){
		bar.setVisibility(View.GONE);
		loginBtn.setVisibility(View.VISIBLE);
		if(unionSdk!=null&&unionSdk.isHasPlatform()){
			platformBtn.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Counterpart of show(): shows the progress bar and hides both buttons.
	 */
	private void hide(){
		bar.setVisibility(View.VISIBLE);
		loginBtn.setVisibility(View.GONE);
		platformBtn.setVisibility(View.GONE);
	};
}
