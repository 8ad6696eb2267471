/*
 * Runs on its own thread and flashes the torch through a camera handed in by the caller until
 * stop() is called. Each pass of the loop turns the torch on, sleeps 100 ms for fast mode or 300
 * ms for slow mode, then turns it off. The next pass turns it on again at once. When the loop
 * ends, this thread releases the camera itself.
 */
package com.galdetro.flashlightledhd;

import android.hardware.Camera;

public class BlinkService implements Runnable {

	Camera camera;
	Camera.Parameters p;
	// 1 selects fast blinking, any other value slow blinking
	int OpCode ;
	/**
	 * This is volatile so that the write in stop(), made from another thread, is seen by the loop
	 * in run().
	 */
	private volatile boolean exit = false;
	
	BlinkService(int code,Camera camera){
		this.camera = camera;
		this.OpCode = code;	
	}
	
	public void run() {
		
		while(!exit){
			if(OpCode == 1){
				FastBlink();
			}
			else{
				SlowBlink();
			}
		}
		// The camera is released only after the current on/off cycle has finished. A caller must
		// therefore join this thread before it opens the camera again.
		camera.release();
		camera = null;
	}
	
	public void stop(){
		exit = true;
	}
	
	
	public void FastBlink(){
		p = camera.getParameters();
		p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		camera.setParameters(p);
		camera.startPreview();
		
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(p);
		camera.stopPreview();
		 
	}
	
	public void SlowBlink(){
		p = camera.getParameters();
		p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		camera.setParameters(p);
		camera.startPreview();
		
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		camera.setParameters(p);
		camera.stopPreview();
		
		
	}

}
