/*
 * Main screen with a torch button and two blink buttons that start or stop FlashService, plus info
 * and share buttons, a banner ad and an interstitial ad. Each light button first asks
 * FlashService.CheckService(). If the service is running, any of the three light buttons stops it
 * and resets all icons and the background. Otherwise the button writes its mode to
 * FlashService.opCode, lights its own icon and starts the service. The service's static flags let
 * a recreated activity show the mode that is still running.
 */
package com.galdetro.flashlightledhd;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

	ImageView  light_btn,left_btn,right_btn;
	ImageView info_btn,share_btn;
	/**
	 * Set once in onCreate from the package manager's camera-flash feature. Only the torch button
	 * checks it.
	 */
	private boolean hasFlash;
	MediaPlayer mediaPlayer;
	LinearLayout screen_bg;
	
	InterstitialAd mInterstitialAd;
	AdView mAdView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		
		light_btn = findViewById(R.id.button_light);
		
		left_btn = findViewById(R.id.left_blink);
		right_btn = findViewById(R.id.right_blink);
		
		info_btn = findViewById(R.id.button_info);
		share_btn = findViewById(R.id.button_share);
		
		screen_bg = findViewById(R.id.srceen_bg);
		
		// One MediaPlayer plays the switch sound at launch and is reused for every click. It is
		// released in onDestroy.
		mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.light_switch_on);
		mediaPlayer.start();
		
		mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		// setBackground needs API 16 (Jelly Bean), and the same guard wraps every background
		// change below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			screen_bg.setBackground(getResources().getDrawable(R.drawable.backgrond));
		}
		
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.full_screen_add));
		
		AdRequest full_adRequest = new AdRequest.Builder().build();
		
		mInterstitialAd.loadAd(full_adRequest);
		// The interstitial is shown as soon as it finishes loading, not in response to a user
		// action.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				showInterstitial();
			}
		});
		
		// restore the button and background state of a still running light mode
		if(FlashService.static_light){
			light_btn.setImageResource(R.drawable.torch_on_icon);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				screen_bg.setBackground(getResources().getDrawable(R.drawable.beam_light));
			}
		}
		else if(FlashService.fast_light){
			left_btn.setImageResource(R.drawable.left_on_icon);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				screen_bg.setBackground(getResources().getDrawable(R.drawable.beam_light));
			}
		}
		else if(FlashService.slow_light){
			right_btn.setImageResource(R.drawable.right_on_icon);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				screen_bg.setBackground(getResources().getDrawable(R.drawable.beam_light));
			}
		}
		
		hasFlash = getApplicationContext().getPackageManager().
			hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		
		light_btn.setOnClickListener(this);
		info_btn.setOnClickListener(this);
		share_btn.setOnClickListener(this);
		
		left_btn.setOnClickListener(this);
		right_btn.setOnClickListener(this);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)@Override
	public void onClick(View v) {
		int id = v.getId();
		mediaPlayer.start();
		
		switch (id) {
			case R.id.button_light:{
				if(hasFlash){
					// Any running mode counts here, so pressing the torch while a blink mode is
					// active stops the blink rather than switching to the torch.
					if(FlashService.CheckService()){
						Intent i = new Intent(this,FlashService.class);
						stopService(i);
						light_btn.setImageResource(R.drawable.torch_off_icon);
						right_btn.setImageResource(R.drawable.right_off_icon);
						left_btn.setImageResource(R.drawable.left_off_icon);

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							screen_bg.setBackground(getResources().getDrawable(R.drawable.backgrond));
						}
					}
					else{
						// opCode has to be written before startService, because the service reads
						// it in onStart.
						FlashService.opCode = 0;
						light_btn.setImageResource(R.drawable.torch_on_icon);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							screen_bg.setBackground(getResources().getDrawable(R.drawable.beam_light));
						}
						Intent i = new Intent(this,FlashService.class);
						startService(i);
					}
				}
				else{
					// On a device without a flash, this branch ends the activity with finish()
					// instead of starting the service.
					Dialog d = new Dialog(getApplicationContext());
					d.setTitle("Sorry your device does not have flash light !");
					d.dismiss();
					finish();
				}
				mediaPlayer.start();
				break;
			}
			case R.id.button_info:{
				viewDialog alert = new viewDialog();
				alert.showDialog(this);
				mediaPlayer.start();
				break;
			}
			case R.id.button_share:
				shareApp();
				mediaPlayer.start();
				break;
			case R.id.left_blink:{
				// Same toggle as the torch button, but for mode 1. Stopping resets all three
				// icons, whichever mode was running.
				if(FlashService.CheckService()){
					light_btn.setImageResource(R.drawable.torch_off_icon);
					right_btn.setImageResource(R.drawable.right_off_icon);
					left_btn.setImageResource(R.drawable.left_off_icon);

					Intent i = new Intent(this,FlashService.class);
					stopService(i);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						screen_bg.setBackground(getResources().getDrawable(R.drawable.backgrond));
					}
				}
				else{
					// Mode 1 is the 100 ms fast blink in BlinkService.
					FlashService.opCode = 1;
					left_btn.setImageResource(R.drawable.left_on_icon);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						screen_bg.setBackground(getResources().getDrawable(R.drawable.beam_light));
					}
					Intent i = new Intent(this,FlashService.class);
					startService(i);
				}
				mediaPlayer.start();
				break;
			}
			case R.id.right_blink:{
				if(FlashService.CheckService()){
					light_btn.setImageResource(R.drawable.torch_off_icon);
					right_btn.setImageResource(R.drawable.right_off_icon);
					left_btn.setImageResource(R.drawable.left_off_icon);

					Intent i = new Intent(this,FlashService.class);
					stopService(i);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						screen_bg.setBackground(getResources().getDrawable(R.drawable.backgrond));
					}
				}
				else{
					// Mode 2 is the 300 ms slow blink in BlinkService.
					FlashService.opCode = 2;
					right_btn.setImageResource(R.drawable.right_on_icon);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						screen_bg.setBackground(getResources().getDrawable(R.drawable.beam_light));
					}
					Intent i = new Intent(this,FlashService.class);
					startService(i);
				}
				mediaPlayer.start();
				break;
			}
		default:
			break;
		}
		
	}
	
	/**
	 * Builds a plain-text send intent with a subject and a store link, then shows a chooser. Any
	 * exception thrown while doing this is caught and ignored.
	 */
	public void shareApp(){
	      try     { 
	            Intent i = new Intent(Intent.ACTION_SEND); 
	            i.setType("text/plain"); 
	            String shareSub = "HD LED Flashlight "; 
	            i.putExtra(Intent.EXTRA_SUBJECT,shareSub);
	            String sAux ="\nLet me recommend you this application\n\n"; 
	            sAux = sAux + "https://play.google.com/store/apps/details?id=com.galdetro.flashlightledhd \n\n"; 
	            i.putExtra(Intent.EXTRA_TEXT,sAux);
	            startActivity(Intent.createChooser(i,"choose one")); 
	      } 
	      catch(Exception e){ 
	      } 
	}
	
	@Override
	public void onPause() {
		// The banner is paused here together with the activity and resumed in onResume. The null
		// checks cover a call that comes before the view was found.
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
		}
	}
	
	@Override
	public void onDestroy() {
		// Frees the banner and the click-sound player. mediaPlayer is set to null so that the
		// released player is not used again.
		if (mAdView != null) {
			mAdView.destroy();
		}
		
		mediaPlayer.release();
		mediaPlayer = null;
		super.onDestroy();
	}
	
	/**
	 * isLoaded() keeps show() from running before loading has completed. This method is called
	 * from onAdLoaded.
	 */
	private void showInterstitial() {
		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}
	}
}
