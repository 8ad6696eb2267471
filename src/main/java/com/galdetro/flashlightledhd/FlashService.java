/*
 * Android service that drives the flash in the mode held in the static opCode, which the activity
 * sets before it starts the service. Mode 0 keeps the torch on inside this service. Modes 1 and 2
 * hand the camera to a BlinkService thread for fast or slow blinking. The static flags record the
 * active mode and whether the service is running, so the activity can read them without binding.
 * onDestroy reads opCode again to decide what to tear down, so opCode must still hold the value
 * that was used at start.
 */
package com.galdetro.flashlightledhd;

import android.app.Service;
import android.content.Intent;
import android.hardware.Camera;
import android.os.IBinder;

public class FlashService extends Service {
	
	/**
	 * 0 means steady torch, 1 fast blink and 2 slow blink.
	 */
	static int  opCode;
	static boolean slow_light = false;
	static boolean fast_light =false;
	static boolean static_light= false;
	static boolean checkService = false;
	
	Camera.Parameters p;
	Thread t1,t2;
	BlinkService blinkService1,blinkService2;
	private Camera camera;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		
		// This is set before any mode work, so CheckService() reports the service as running from
		// here until the end of onDestroy.
		checkService = true;
		if(opCode==0){
			FlashOn();
			static_light = true;
			fast_light = false;
			slow_light = false;
		}
		else{
			if(opCode==1){
				// The camera is opened here, and ownership then passes to the BlinkService thread,
				// which releases it once it is stopped.
				if(camera==null){
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}	
					camera = Camera.open();
				}
				blinkService1 = new BlinkService(opCode, camera);
				t1 = new Thread(blinkService1, "T1");
				t1.start();
				static_light = false;
				fast_light = true;
				slow_light = false;
			}else if(opCode==2){
				if(camera==null){
					try {
						Thread.sleep(150);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					camera = Camera.open();	
				}
				blinkService2 = new BlinkService(opCode, camera);
				t2 = new Thread(blinkService2, "T2");
				t2.start();
				static_light = false;
				fast_light = false;
				slow_light = true;
			}
			
		}
	}
	
	@Override
	public void onDestroy() {
		
		if(opCode==0){
			FlashOff();
			static_light = false;
		}else if(opCode==1){
			// stop() only sets a flag, so wait for the blink thread to release the camera before
			// a new start opens it.
			blinkService1.stop();
			try {
				t1.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			fast_light =false;
		}
		else if(opCode==2){
			blinkService2.stop();
			try {
				t2.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			slow_light = false;
		}
		
		// This is cleared last, after join() has waited for the blink thread to release the
		// camera, so the service reads as stopped only once teardown is complete.
		checkService = false;
	}
	
	public static boolean CheckService(){
		return checkService;
	}
	
	/**
	 * Opens the camera and turns the torch on only if no camera is open yet. It keeps p so that
	 * FlashOff can reuse the same parameters.
	 */
	public void FlashOn(){
		if(camera==null){
		camera = Camera.open();
		p = camera.getParameters();
		p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		camera.setParameters(p);
		camera.startPreview();
		}
	}
	
	/**
	 * Switches the torch off using the parameters saved by FlashOn, then releases the camera. It
	 * does nothing when no camera is open.
	 */
	public void FlashOff(){
		if(camera!=null){
		p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(p);
		camera.stopPreview();
		camera.release();
		camera = null;
		}
	}
}
