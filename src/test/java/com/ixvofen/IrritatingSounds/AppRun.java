package com.ixvofen.IrritatingSounds;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import stubs.ShadowDeviceScreen;

/** Starts the app as the launcher does, with its own frame loop, and pauses it after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
	
	ActivityController<? extends Activity> controller;
	Surface surface;

	/** Starts the launcher activity of the manifest and waits until the 27 sounds are loaded and a frame of its own is posted. */
	void start() throws Exception {
		// lastFrame is static and outlives a test, so the frame from before this start is kept to
		// tell a frame of this run apart from one left by an earlier test.
		Bitmap earlier = ShadowDeviceScreen.lastFrame();
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class comes from the manifest's launcher entry, so the test starts whatever the
		// launcher would start.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		controller = Robolectric.buildActivity(launcher, intent).setup();
		// Throws ClassCastException if the launcher activity is not IrritatingSoundsActivity.
		surface = ((IrritatingSoundsActivity) controller.get()).surface;
		waitFor(() -> surface.loaded && ShadowDeviceScreen.lastFrame() != earlier);
	}

	@After
	public void pause() {
		// Null when a test failed before start().
		if(controller != null)
		controller.pause();
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while(!condition.getAsBoolean())
		{
			if(System.currentTimeMillis() > end)
			throw new AssertionError("timed out");
			Thread.sleep(10);
		}
	}

	void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		surface.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A down and an up at one place. */
	void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** A drag along the board area by dx, then a wait until the boards have slid to the board given. */
	void swipe(int dx, int board) throws InterruptedException {
		// The drag is centred on the screen: with width 480 and dx -160 it runs from x 320 to 160.
		int x = surface.screenwidth/2 - dx/2;
		int y = surface.boardy + surface.boardheight/2;
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, x + dx, y);
		touch(MotionEvent.ACTION_UP, x + dx, y);
		// Board 2 at width 480 is reached when xoffset is 960.
		waitFor(() -> surface.xoffset == board*surface.screenwidth);
		assertEquals(board, surface.currentboard);
	}

	/** Where Draw places the centre of an icon (0..8) of the board shown. */
	int iconX(int icon) {
		// With boardwidth 300 and screenwidth 480, icon 4 gives 100*1+240-150+50 = 240, the
		// screen's centre.
		return (surface.boardwidth/3)*(icon%3)+surface.screenwidth/2-surface.boardwidth/2+surface.boardwidth/6;
	}

	int iconY(int icon) {
		return surface.boardy+(surface.boardheight/3)*(icon/3)+surface.boardheight/6;
	}
}
