/*
 * Drives MainActivity under Robolectric and plays the host's part itself. setUp declares a camera
 * flash and registers the switch sound, and open builds the activity and drains the main looper.
 * tap clicks a view, then builds or destroys FlashService from the start and stop intents that the
 * click recorded, because Robolectric only records those intents. The other helpers compare
 * drawables by the resource id they were loaded from. FlashService's mode flags are static, so
 * resetService clears them after every test and the next one opens with no mode running.
 */
package com.galdetro.flashlightledhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	Application app;
	MainActivity activity;
	/**
	 * Set only by tap when a start intent appears. A later stop destroys the instance built most
	 * recently, so a stop must follow a start.
	 */
	ServiceController<FlashService> service;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The host's part: a device with a flash that decodes the switch sound.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		// ShadowMediaPlayer rejects a data source it has no info for, so the activity's player
		// could not play this sound. The info gives it a 40 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName()
				+ "/" + R.raw.light_switch_on), new ShadowMediaPlayer.MediaInfo(40, 0));
	}

	@After
	public void resetService() {
		FlashService.static_light = FlashService.fast_light = FlashService.slow_light = false;
		FlashService.checkService = false;
	}

	private void open() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs tasks the activity posted while starting, such as the stub interstitial's load
		// callback, which the isLoaded check in opensWithButtonsBackgroundAndSound relies on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void tap(int id) {
		activity.findViewById(id).performClick();
		// The host runs what the app asked of it.
		Intent started = shadowOf(app).getNextStartedService();
		if (started != null) {
			// Builds the service from the very intent the activity sent, so its extras reach
			// onStartCommand; flags are 0 and startId is 1.
			service = Robolectric.buildService(FlashService.class, started).create().startCommand(0, 1);
		}
		// Checked after the start, so a click that stops one mode and starts another ends with the
		// old instance destroyed while the new one stays in service.
		if (shadowOf(app).getNextStoppedService() != null) {
			service.destroy();
		}
	}

	private int image(int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private int background() {
		return shadowOf(activity.findViewById(R.id.srceen_bg).getBackground()).getCreatedFromResId();
	}

	private void assertAllOff() {
		// The idle state: every button shows its off icon, the screen has the plain background and
		// the service reports itself not running.
		assertEquals(R.drawable.torch_off_icon, image(R.id.button_light));
		assertEquals(R.drawable.left_off_icon, image(R.id.left_blink));
		assertEquals(R.drawable.right_off_icon, image(R.id.right_blink));
		assertEquals(R.drawable.backgrond, background());
		assertFalse(FlashService.CheckService());
	}

	private static void assertTorchOff(Camera camera) {
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
		assertFalse(shadowOf(camera).isPreviewing());
		// Released means the camera was handed back, so another mode can open it at once.
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void opensWithButtonsBackgroundAndSound() {
		open();
		for (int id : new int[] {R.id.button_light, R.id.left_blink, R.id.right_blink, R.id.button_info,
				R.id.button_share, R.id.adView}) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
		assertEquals(R.drawable.backgrond, background());
		assertTrue(activity.mediaPlayer.isPlaying());
		assertTrue(activity.mInterstitialAd.isLoaded());
	}

	@Test
	public void reopenedScreenShowsTheRunningMode() {
		// Set before open to stand for a slow blink left running. The screen should then light
		// only the right-blink icon and show the beam background.
		FlashService.slow_light = true;
		open();
		assertEquals(R.drawable.right_on_icon, image(R.id.right_blink));
		assertEquals(R.drawable.torch_off_icon, image(R.id.button_light));
		assertEquals(R.drawable.beam_light, background());
	}

	@Test
	public void infoShowsAndClosesTheDialog() {
		open();
		tap(R.id.button_info);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getString(R.string.info_text), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog button posts its dismiss to the main looper, so the dialog still shows until
		// this runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void lightButtonTurnsTheTorchOnAndOff() {
		open();
		tap(R.id.button_light);
		// The service keeps its camera in a field with no getter, so the field is read by name.
		Camera camera = ReflectionHelpers.getField(service.get(), "camera");
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertTrue(shadowOf(camera).isPreviewing());
		assertEquals(R.drawable.torch_on_icon, image(R.id.button_light));
		assertEquals(R.drawable.beam_light, background());

		tap(R.id.button_light);
		assertTorchOff(camera);
		assertAllOff();
	}

	@Test
	public void lightButtonWithoutFlashClosesTheScreen() {
		// Overrides the flash feature that setUp turned on, and must come before open.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
		open();
		tap(R.id.button_light);
		assertTrue(activity.isFinishing());
		assertFalse(FlashService.CheckService());
	}

	/** Starts a blink mode with its button, sees the torch lit, stops it with stopButton. */
	private void blink(int button, int onIcon, int stopButton) throws InterruptedException {
		open();
		tap(button);
		assertEquals(onIcon, image(button));
		assertEquals(R.drawable.beam_light, background());
		FlashService flash = service.get();
		// Exactly one blink thread is expected. t1 goes with blinkService1 and the left button, t2
		// with blinkService2 and the right.
		Thread thread = flash.t1 != null ? flash.t1 : flash.t2;
		Camera camera = (flash.t1 != null ? flash.blinkService1 : flash.blinkService2).camera;
		// The blinking happens on another thread, so this polls every 5 ms for up to 2000 ms until
		// one sample catches the torch lit. If that never happens, the assertion below fails the
		// test.
		long until = System.currentTimeMillis() + 2000;
		while (!(shadowOf(camera).isPreviewing()
				&& Camera.Parameters.FLASH_MODE_TORCH.equals(camera.getParameters().getFlashMode()))) {
			assertTrue("torch never lit", System.currentTimeMillis() < until);
			Thread.sleep(5);
		}

		tap(stopButton);
		// The camera is free once the service is gone, so a mode can start again at once.
		assertFalse(thread.isAlive());
		assertTorchOff(camera);
		assertAllOff();
	}

	@Test
	public void leftButtonBlinksFast() throws InterruptedException {
		blink(R.id.left_blink, R.drawable.left_on_icon, R.id.left_blink);
		assertEquals(1, service.get().blinkService1.OpCode);
	}

	@Test
	public void rightButtonBlinksSlow() throws InterruptedException {
		blink(R.id.right_blink, R.drawable.right_on_icon, R.id.right_blink);
		assertEquals(2, service.get().blinkService2.OpCode);
	}

	@Test
	public void anyLightButtonStopsTheRunningMode() throws InterruptedException {
		// Ends a fast blink with the torch button instead of its own button, and expects the same
		// full return to off.
		blink(R.id.left_blink, R.drawable.left_on_icon, R.id.button_light);
	}

	@Test
	public void shareOpensAChooserWithTheStoreLink() {
		open();
		tap(R.id.button_share);
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertNotNull(send);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// Matched exactly, trailing space included.
		assertEquals("HD LED Flashlight ", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
				.contains("https://play.google.com/store/apps/details?id=com.galdetro.flashlightledhd"));
	}
}
