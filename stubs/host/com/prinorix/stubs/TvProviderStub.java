// Stand-in for the system TV provider (a host program): an in-memory ContentProvider for the
// android.media.tv authority with channels, preview programs and watch next programs. It inserts,
// queries, updates and deletes rows by URI and keeps each channel's logo in a file.
package com.prinorix.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.tv.TvContract;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class TvProviderStub extends ContentProvider {
	private static final String[] TABLES = {"channel", "preview_program", "watch_next_program"};
	private static final int LOGO = 100;

	private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
	private final List<Map<Long, ContentValues>> tables = new ArrayList<>();
	private long nextId = 1;

	@Override
	public boolean onCreate() {
		for (int i = 0; i < TABLES.length; i++) {
			matcher.addURI(TvContract.AUTHORITY, TABLES[i], i * 2);
			matcher.addURI(TvContract.AUTHORITY, TABLES[i] + "/#", i * 2 + 1);
			tables.add(new TreeMap<>());
		}
		matcher.addURI(TvContract.AUTHORITY, "channel/#/logo", LOGO);
		return true;
	}

	private Map<Long, ContentValues> table(Uri uri) {
		int match = matcher.match(uri);
		if (match < 0 || match == LOGO) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return tables.get(match / 2);
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		boolean oneRow = matcher.match(uri) % 2 == 1;
		List<ContentValues> rows = new ArrayList<>();
		for (ContentValues row : table(uri).values()) {
			if (!oneRow || row.getAsLong(BaseColumns._ID) == ContentUris.parseId(uri)) {
				rows.add(row);
			}
		}
		Set<String> columns = new LinkedHashSet<>();
		for (ContentValues row : rows) {
			columns.addAll(row.keySet());
		}
		MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
		for (ContentValues row : rows) {
			MatrixCursor.RowBuilder builder = cursor.newRow();
			for (String column : columns) {
				builder.add(row.get(column));
			}
		}
		return cursor;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		long id = nextId++;
		row.put(BaseColumns._ID, id);
		row.put(TvContract.Channels.COLUMN_PACKAGE_NAME, getContext().getPackageName());
		table(uri).put(id, row);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		ContentValues row = table(uri).get(ContentUris.parseId(uri));
		if (row == null) {
			return 0;
		}
		long id = row.getAsLong(BaseColumns._ID);
		row.putAll(values);
		row.put(BaseColumns._ID, id);
		return 1;
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		return table(uri).remove(ContentUris.parseId(uri)) == null ? 0 : 1;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		if (matcher.match(uri) != LOGO) {
			throw new FileNotFoundException(uri.toString());
		}
		File logo = new File(getContext().getCacheDir(), "channel_logo_" + uri.getPathSegments().get(1) + ".png");
		return ParcelFileDescriptor.open(logo, ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public String getType(Uri uri) {
		// Returns null for every URI, whereas the system TV provider gives a MIME type for each
		// table.
		return null;
	}
}
