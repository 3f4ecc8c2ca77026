/*
 * Tests taps, swipes and the volume controls by sending touches to the surface and reading
 * Robolectric's SoundPool shadow, which records each resource played with its left and right
 * volume. Each test starts the app through AppRun.start. assertPlayedOnceAt clears that record
 * after checking it, so a later check in the same test sees only the new plays.
 */
package com.ixvofen.IrritatingSounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool.Playback;

import java.util.List;

import stubs.ShadowDeviceScreen;

public class TouchTest extends AppRun {

	void assertNothingPlayed() {
		// Covers the resource ids of every board, so any play at all fails the check.
		for(int[] board : surface.sound_resid)
		for(int resid : board)
		assertFalse(shadowOf(surface.sp).wasResourcePlayed(resid));
	}

	void assertPlayedOnceAt(int resid, float volume) {
		List<Playback> plays = shadowOf(surface.sp).getResourcePlaybacks(resid);
		assertEquals(1, plays.size());
		assertEquals(volume, plays.get(0).leftVolume, 0.001f);
		assertEquals(volume, plays.get(0).rightVolume, 0.001f);
		shadowOf(surface.sp).clearPlayed();
	}

	/** A drag along the volume strip to x. */
	void setVolume(int x) {
		// The down, move and up all happen at x, so the volume set depends on x alone.
		int y = surface.volumebar.getHeight()/4;
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	@Test
	public void tapPlaysTheIconsSound() throws Exception {
		start();
		tap(iconX(4), iconY(4));
		// At launch the volume is 100, so the centre icon of board 0 plays h5 at 1.0 on both
		// channels.
		assertPlayedOnceAt(R.raw.h5, 1.0f);
		// Between two icons nothing plays.
		tap((iconX(0) + iconX(1))/2, iconY(0));
		assertNothingPlayed();
	}

	@Test
	public void swipeMovesBetweenBoards() throws Exception {
		start();
		int third = surface.screenwidth/3;
		swipe(-third, 1);
		tap(iconX(0), iconY(0));
		assertPlayedOnceAt(R.raw.t1, 1.0f);
		// A drag of less than a quarter of the screen springs back.
		swipe(-surface.screenwidth/5, 1);
		swipe(-third, 2);
		swipe(-third, 2);
		swipe(third, 1);
		swipe(third, 0);
		swipe(third, 0);
	}

	@Test
	public void volumeStripSetsTheVolume() throws Exception {
		start();
		setVolume(surface.screenwidth/2);
		// Half the width gives a volume of about 50, and h1 then plays at 0.5: the stored volume
		// of 0 to 100 divided by 100.
		assertEquals(50, surface.volume, 0.5f);
		tap(iconX(0), iconY(0));
		assertPlayedOnceAt(R.raw.h1, 0.5f);
		setVolume(surface.screenwidth - 1);
		assertEquals(100, surface.volume, 0);
		setVolume(0);
		assertEquals(0, surface.volume, 0);
		tap(iconX(0), iconY(0));
		// At volume 0 a tap plays nothing, not even at zero level.
		assertNothingPlayed();
	}

	@Test
	public void speakerIconMutesAndUnmutes() throws Exception {
		start();
		int x = surface.screenwidth/2;
		// Points at the centre of the mute icon, which sits one fifth of its own height above the
		// bottom of the title bar.
		int y = surface.titlebar.getHeight() - surface.mute.getHeight()/5 - surface.mute.getHeight()/2;
		tap(x, y);
		assertEquals(0, surface.volume, 0);
		waitFor(() -> ShadowDeviceScreen.lastFrame().getPixel(x, y) == Color.rgb(200,30,30));
		tap(x, y);
		assertEquals(100, surface.volume, 0);
		waitFor(() -> ShadowDeviceScreen.lastFrame().getPixel(x, y) == Color.rgb(40,110,220));
		// From a volume of 50, not only from 100, a tap on the speaker mutes to 0.
		setVolume(surface.screenwidth/2);
		tap(x, y);
		assertEquals(0, surface.volume, 0);
	}
}
