/*
 * Tests the long press on an icon, which opens a "Set as" dialog whose buttons save that icon's
 * raw sound to a file, record it in the media store and make it the default ringtone, alarm or
 * notification. registerMediaStore runs before each test and puts a fresh DeviceMediaStore in
 * place, so each test starts with no rows. hold drives the touches and Robolectric's main looper
 * to open the dialog. choose clicks a button, then checks the file, the store row, the default URI
 * and the last broadcast.
 */
package com.ixvofen.IrritatingSounds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import stubs.DeviceMediaStore;

public class RingtoneTest extends AppRun {
	
	DeviceMediaStore mediaStore;

	@Before
	public void registerMediaStore() {
		// Registering under MediaStore.AUTHORITY sends the app's media store calls through the
		// content resolver to this instance, whose rows the tests read.
		mediaStore = Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
	}

	/** Holds the finger down at (x, y), moved by dx, for more than a second and returns the dialog that opens. */
	AlertDialog hold(int x, int y, int dx) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, x + dx, y);
		// Moves the main looper's clock on by 1100 ms while the finger stays down, more than the
		// one second a hold needs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// The test lifts the finger only after mousetimedown is back to -1. waitFor polls every 10
		// ms and fails after 10 s.
		waitFor(() -> surface.mousetimedown == -1);
		// Runs the work still queued on the main looper, such as showing the dialog, before the up
		// arrives.
		shadowOf(Looper.getMainLooper()).idle();
		touch(MotionEvent.ACTION_UP, x + dx, y);
		// Gives null when no dialog was shown, which holdBetweenIconsOrWhileScrollingOpensNoDialog
		// relies on.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Chooses a button of the dialog; the file saved holds the raw sound and is in the media store under the URI now set for the type. */
	Uri choose(AlertDialog dialog, int button, int type, int resid, String filename) throws Exception {
		dialog.getButton(button).performClick();
		// Lets the work the click queued on the main looper finish before the file and the store
		// are checked.
		shadowOf(Looper.getMainLooper()).idle();
		File file = new File(Environment.getExternalStorageDirectory(), "media/audio/ringtones/" + filename);
		assertArrayEquals(raw(resid), Files.readAllBytes(file.toPath()));
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), type);
		// Ties the default set for the type to the store row: the row at that URI must hold the
		// saved file's path in its DATA column.
		assertEquals(file.getAbsolutePath(), mediaStore.rows.get(uri).getAsString(MediaStore.MediaColumns.DATA));
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only the newest broadcast is checked, so it must carry this file's URI.
		assertEquals(Uri.fromFile(file), broadcasts.get(broadcasts.size() - 1).getData());
		return uri;
	}

	byte[] raw(int resid) throws Exception {
		try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(resid)) {
			return in.readAllBytes();
		}
	}

	@Test
	public void holdSavesTheSoundAsRingtoneAlarmOrNotification() throws Exception {
		start();
		// Icon 3 is the first icon of the second row on board 0, whose sound is h4.
		AlertDialog dialog = hold(iconX(3), iconY(3), 0);
		assertEquals("Set as", shadowOf(dialog).getTitle().toString());
		assertEquals("Ringtone", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Alarm", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		assertEquals("Notification", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		Uri first = choose(dialog, DialogInterface.BUTTON_POSITIVE, RingtoneManager.TYPE_RINGTONE, R.raw.h4, "h4.mp3");
		// A second save of the same sound replaces its media entry.
		Uri second = choose(hold(iconX(3), iconY(3), 0), DialogInterface.BUTTON_NEUTRAL, RingtoneManager.TYPE_ALARM, R.raw.h4, "h4.mp3");
		// DeviceMediaStore's delete removes rows by a "column=?" selection, and one row is left
		// after the second save. The second insert gets id 2 where the first got id 1, so the two
		// URIs differ.
		assertEquals(1, mediaStore.rows.size());
		assertNotEquals(first, second);
		// When the media store's insert fails, the alarm set before stays.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new DeviceMediaStore() {
			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}
		});
		hold(iconX(3), iconY(3), 0).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The store now answers the insert with null, and the alarm default must still be the URI
		// from the second save.
		assertEquals(second, RingtoneManager.getActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), RingtoneManager.TYPE_ALARM));
	}

	@Test
	public void holdTakesTheIconOfTheBoardShown() throws Exception {
		start();
		// Two left drags of a third of the screen each step from board 0 to board 2. Icon 8, the
		// last icon of the bottom row there, holds n9.
		swipe(-surface.screenwidth/3, 1);
		swipe(-surface.screenwidth/3, 2);
		choose(hold(iconX(8), iconY(8), 0), DialogInterface.BUTTON_NEGATIVE, RingtoneManager.TYPE_NOTIFICATION, R.raw.n9, "n9.mp3");
	}

	@Test
	public void holdBetweenIconsOrWhileScrollingOpensNoDialog() throws Exception {
		start();
		assertNull(hold((iconX(0) + iconX(1))/2, iconY(0), 0));
		// The finger moves a third of the screen left while held, so the boards are scrolling when
		// the second passes.
		assertNull(hold(iconX(4), iconY(4), -surface.screenwidth/3));
	}
}
