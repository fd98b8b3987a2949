/*
 * Keeps TV provider rows in memory: each table is a TreeMap from row id to ContentValues, keyed by
 * the URI's first path segment, so rows come back in insertion order. query, update and delete all
 * go through rows, which narrows a table by a trailing id segment and by the channel query
 * parameter. Selection, arguments, projection and sort order are ignored.
 */
package com.ixvinix.recommand;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** The system's TV provider in memory: rows of a table, of one id, or of a channel's programs (?channel=). */
public class TvProviderStandIn extends ContentProvider {
    private final Map<String, TreeMap<Long, ContentValues>> tables = new HashMap<>();
    /**
     * One counter serves every table, so ids start at 1 and are unique across channels and
     * programs.
     */
    private long nextId = 1;

    private TreeMap<Long, ContentValues> table(Uri uri) {
        return tables.computeIfAbsent(uri.getPathSegments().get(0), t -> new TreeMap<>());
    }

    private List<ContentValues> rows(Uri uri) {
        List<ContentValues> found = new ArrayList<>(table(uri).values());
        String channel = uri.getQueryParameter("channel");
        // && binds tighter than ||: a row is dropped if an id segment is present and differs, or
        // if a channel filter is given and the row's channel_id, compared as a string, differs.
        found.removeIf(r -> uri.getPathSegments().size() > 1 && r.getAsLong("_id") != ContentUris.parseId(uri)
                || channel != null && !channel.equals(r.getAsString("channel_id")));
        // The list is new but holds the stored ContentValues themselves, so update changes the
        // rows in place.
        return found;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        List<ContentValues> found = rows(uri);
        // Columns are the union of every matched row's keys in first-seen order; a row lacking a
        // column gives null there, and no match gives a cursor with no columns.
        Set<String> columns = new LinkedHashSet<>();
        found.forEach(r -> columns.addAll(r.keySet()));
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
        found.forEach(r -> cursor.addRow(columns.stream().map(r::get).toArray()));
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Copying keeps the caller's later edits to values out of the stored row.
        ContentValues row = new ContentValues(values);
        row.put("_id", nextId);
        table(uri).put(nextId, row);
        return ContentUris.withAppendedId(uri, nextId++);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        List<ContentValues> found = rows(uri);
        // Given values are merged into each match; keys not given keep their old values.
        found.forEach(r -> r.putAll(values));
        return found.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        List<ContentValues> found = rows(uri);
        found.forEach(r -> table(uri).remove(r.getAsLong("_id")));
        return found.size();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
