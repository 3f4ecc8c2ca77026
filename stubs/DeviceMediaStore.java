/*
 * Stand-in for the device's media store, for runs under Robolectric: a ContentProvider that keeps
 * the rows it is given. insert() stores the values and returns the new row's URI; delete() removes
 * the rows whose column equals the argument of a "column=?" selection. The other members do no
 * work. Robolectric's own media provider cannot delete by a selection on a table URI.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceMediaStore extends ContentProvider {
	
	/** The rows kept, by their URI. */
	public final Map<Uri, ContentValues> rows = new LinkedHashMap<>();
	private long lastId = 0;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri row = ContentUris.withAppendedId(uri, ++lastId);
		rows.put(row, new ContentValues(values));
		return row;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Understands only a "column=?" selection; the media store takes any SQL where clause.
		String column = selection.substring(0, selection.indexOf("=?"));
		int before = rows.size();
		rows.values().removeIf(values -> selectionArgs[0].equals(values.getAsString(column)));
		return before - rows.size();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
