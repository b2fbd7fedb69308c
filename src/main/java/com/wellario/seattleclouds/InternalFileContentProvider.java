/*
 * Supports only opening files. openFile treats the URI's path as an absolute file path and opens
 * it read-only whatever mode is requested. Every other operation returns null or zero, and
 * onCreate returns true. App builds its base URI from AUTHORITY.
 */
package com.wellario.seattleclouds;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/** Serves the app's files read-only, by their absolute path, to the viewers the pages open. */
public class InternalFileContentProvider extends ContentProvider {
	public static final String AUTHORITY = "com.wellario.seattleclouds.files";

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// A path that names no file makes ParcelFileDescriptor.open throw FileNotFoundException,
		// which goes back to the caller.
		return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
