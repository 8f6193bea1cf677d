package com.lorriren.xxvideomp4.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.lorriren.xxvideomp4.InterstitialAds;
import com.lorriren.xxvideomp4.R;
import com.lorriren.xxvideomp4.app.App;
import com.onesignal.OneSignal;

public class SplashActivity extends BaseActivity {

	/**
	 * Back is ignored so the splash can't be left before the timed hand-off.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// 初始化第三方库
		com.umeng.analytics.MobclickAgent.enableEncrypt(true);

		OneSignal.startInit(this)
				.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
				.unsubscribeWhenNotificationsAreDisabled(true)
				.init();

		setContentView(R.layout.activity_splash);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasStoragePermission()) {
				requestStoragePermission();
			}
        }

		// After 6 seconds MainActivity starts whether or not storage permission was granted,
		// unless a granted answer opened it first.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startMainActivity();
			}
		}, 6000);
	}

	private void loadVideoListCache() {
		App app = App.getInstance();
		// The preference is stored as a string and reads "false" when it is unset.
		App.videoListCache = app.getPref("VIDEO_LIST_CACHE", "false");
	}

	private void saveAppVersion() {
		App app = App.getInstance();
		int version = app.getVersionCode();
		// A missing key parses as 0, so on first run any installed version counts as newer. A
		// stored value that isn't a number throws NumberFormatException.
		int oldVersion = Integer.parseInt(app.getPref("version", "0"));
		// The stored version is only ever raised, never lowered.
		if (version > oldVersion) {
			App.getInstance().putPref("version", String.valueOf(version));
		}
	}

	private void startMainActivity() {
		// Every branch opens MainActivity and finishes the splash, so back from MainActivity never
		// returns here, and a later call (the timer or a late answer) opens no second one.
		if (isFinishing()) {
			return;
		}
		saveAppVersion();
		loadVideoListCache();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			if (hasStoragePermission() ) {
				InterstitialAds.loadAdmobInterstitial(SplashActivity.this);
                Intent i = new Intent(SplashActivity.this, MainActivity.class);
				startActivity(i);
				finish();
			}else {
                requestStoragePermission();
                InterstitialAds.loadAdmobInterstitial(SplashActivity.this);
                Intent i = new Intent(SplashActivity.this, MainActivity.class);
				startActivity(i);
				finish();
            }
		} else {
			InterstitialAds.loadAdmobInterstitial(SplashActivity.this);
			Intent i = new Intent(SplashActivity.this, MainActivity.class);
			startActivity(i);
			finish();
		}
	}

	/**
	 * The same code is sent with the request and matched in onRequestPermissionsResult.
	 */
	private static final int STORAGE_PERMISSION_REQUEST_CODE = 1;

	private boolean hasStoragePermission() {
		return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	private void requestStoragePermission() {
		// Once the user has denied before, short of "don't ask again", only a toast is shown and no
		// request is made.
		if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			Toast.makeText(this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
		} else {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST_CODE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        String log;
		switch (requestCode) {

			case STORAGE_PERMISSION_REQUEST_CODE:

				// An empty grantResults means the request was cancelled (asked again while the
				// prompt was open): no new request is made.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					startMainActivity();
				    log = "Permission Granted, Now you can use local drive .";
				} else if (grantResults.length == 0) {
					log = "Permission request cancelled .";
				} else {
					// After "don't ask again" there is no rationale and a new request is denied at
					// once, so it is not asked again.
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						requestStoragePermission();
					}
					log = "Permission Denied, You cannot use local drive .";
				}
				Log.e("value", log);
				break;
		}
	}

}
