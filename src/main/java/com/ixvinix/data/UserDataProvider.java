/*
 * Content provider that returns the signed-in user's id and account, read from app preferences, as
 * a one-row cursor for the user URI. query() returns null when the URI does not match or the
 * stored id is empty. Insert, update, delete and bulk insert change nothing and report zero or
 * null.
 */
package com.ixvinix.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import app.util.AppUtils;

public class UserDataProvider extends ContentProvider {
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private static final String[] projection;

    static {
        uriMatcher.addURI("com.ixvinix.myVideoUser", "user", 1);

        // Column order here fixes the row layout: index 0 holds the id and index 1 the account
        // name.
        projection = new String[] {"twmSsoUid", "memberTWMAccount"};
    }

	private boolean isUserUri(Uri uri) {
		boolean flag = (uriMatcher.match(uri)==1);
		return flag;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		return 0;
	}

	@Override
	public String getType(Uri uri) {
    	return null;
    }

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
        Context context = getContext();

		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = null;
		if (isUserUri(uri)) {
			Context mContext=this.getContext();
			String usid=AppUtils.getStringPref(mContext,"twmSsoUid");
			String usnaname=AppUtils.getStringPref(mContext,"memberTWMAccount");
			// A missing or empty id returns null, while a missing account name still yields a row
			// with null in that column.
			if(usid==null || usid.length()==0){
				return null;
			}
			try{
				cursor = new MatrixCursor(this.projection, 1);
				Object[] val = new Object[2];
				val[0] = usid;
				val[1] = usnaname;
				cursor.addRow(val);

			} catch (Exception e) {
			}


		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		return 0;
	}


	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {

		return 0;
	}
}
