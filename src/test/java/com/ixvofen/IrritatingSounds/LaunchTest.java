package com.ixvofen.IrritatingSounds;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;

import java.io.FileOutputStream;

import stubs.ShadowDeviceScreen;

public class LaunchTest extends AppRun {

	/** The start: the app as launched, its first board drawn, the screen written to target/screen.png. */
	@Test
	public void launchLoadsSoundsAndDrawsFirstBoard() throws Exception {
		start();
		for(int[] board : surface.sound)
		for(int id : board)
		assertNotEquals(0, id);
		// Between the icons lies the board's frame; on the first icon, board 0's colour.
		int betweenX = surface.screenwidth/2 - surface.boardwidth/2 + surface.boardwidth/3;
		// One third of the way across and down is the frame line between the first two columns and
		// rows.
		int betweenY = surface.boardy + surface.boardheight/3;
		// Frames are drawn off the test thread, so the pixels are polled until they match.
		waitFor(() -> {
			Bitmap frame = ShadowDeviceScreen.lastFrame();
			return frame.getPixel(betweenX, betweenY) == Color.rgb(43,43,43)
				&& frame.getPixel(iconX(0), iconY(0)) == Color.rgb(0,127,1);
		});
		// FileOutputStream throws if the target directory does not exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			ShadowDeviceScreen.lastFrame().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void pauseStopsFramesAndResumeRestartsThem() throws Exception {
		start();
		controller.pause();
		Bitmap paused = ShadowDeviceScreen.lastFrame();
		// No new frame may be posted within 200 ms of the pause; assertSame compares the bitmap
		// object itself.
		Thread.sleep(200);
		assertSame(paused, ShadowDeviceScreen.lastFrame());
		controller.resume();
		waitFor(() -> ShadowDeviceScreen.lastFrame() != paused);
	}
}
