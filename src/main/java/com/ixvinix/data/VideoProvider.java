/*
 * Serves video search results from a remote search API as cursors, for in-app paging and for
 * system search suggestions. query() matches the URI, sends the sanitized first selection argument
 * as search text through VideoApiService, and copies each returned video into a MatrixCursor laid
 * out by the columns array. That cursor and the row counter are instance fields shared across
 * calls, and query is synchronized so paged requests append to the same cursor in order. Insert,
 * update, delete and bulk insert change nothing.
 */
package com.ixvinix.data;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import app.api2.VideoApiService;
import app.model.Recommendation;
import app.util.AppUtils;

import java.util.HashMap;

import tv.database.VideoDatabaseHelper;

public class VideoProvider extends ContentProvider {
	private static final UriMatcher uriMatcher = buildUriMatcher();
	private static final HashMap projectionMap = buildProjectionMap();
	private static final SQLiteQueryBuilder queryBuilder;
	private static final String[] columns;
	
	/**
	 * Each column maps to itself, except suggest_intent_data_id and suggest_shortcut_id, which map
	 * to _id renamed under the search-manager column names.
	 */
	private static HashMap buildProjectionMap() { 
		HashMap temp = new HashMap();		
		temp.put("_id", "_id");
		temp.put("content_id", "content_id");
		temp.put("total", "total");
		temp.put("suggest_text_1", "suggest_text_1");
		temp.put("suggest_text_2", "suggest_text_2");
		temp.put("category", "category");
		temp.put("video_url", "video_url");
		temp.put("bg_image_url", "bg_image_url");
		temp.put("suggest_result_card_image", "suggest_result_card_image");
		temp.put("studio", "studio");
		temp.put("suggest_content_type", "suggest_content_type");
		temp.put("suggest_is_live", "suggest_is_live");
		temp.put("suggest_video_width", "suggest_video_width");
		temp.put("suggest_video_height", "suggest_video_height");
		temp.put("suggest_audio_channel_config", "suggest_audio_channel_config");
		temp.put("suggest_purchase_price", "suggest_purchase_price");
		temp.put("suggest_rental_price", "suggest_rental_price");
		temp.put("suggest_rating_style", "suggest_rating_style");
		temp.put("suggest_rating_score", "suggest_rating_score");
		temp.put("suggest_production_year", "suggest_production_year");
		temp.put("suggest_duration", "suggest_duration");
		temp.put("suggest_intent_action", "suggest_intent_action");
		temp.put("suggest_intent_data_id", "_id"+" AS "+SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);		
		
		temp.put("suggest_shortcut_id", "_id"+" AS "+SearchManager.SUGGEST_COLUMN_SHORTCUT_ID);
		
		return temp;
	}
	
	/**
	 * Code 1 is the video list, code 2 a single path segment under video, and code 3 covers the
	 * suggest-query path with or without a segment and search/ followed by a segment.
	 */
	static UriMatcher buildUriMatcher() {		
		final UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI("com.ixvinix.myVideotv", "video", 1);
		matcher.addURI("com.ixvinix.myVideotv", "video"+"/*", 2);
		matcher.addURI("com.ixvinix.myVideotv", SearchManager.SUGGEST_URI_PATH_QUERY, 3);		
		matcher.addURI("com.ixvinix.myVideotv", SearchManager.SUGGEST_URI_PATH_QUERY + "/*", 3);		
		matcher.addURI("com.ixvinix.myVideotv", "search" + "/*", 3);		
		
		return matcher;
	}
	
	
	/**
	 * Empty or null input gives an empty string; otherwise angle brackets, parentheses and
	 * apostrophes are rewritten as entity-like text, then the listed keywords, equals signs and
	 * hyphens are removed, so for example a-b=c becomes abc.
	 */
	private String sanitize(String string) {
		if (TextUtils.isEmpty(string)) {
			return "";
		}
		return string.replaceAll("<", "& lt;").replaceAll(">", "& gt;")
				.replaceAll("\\(", "& #40;").replaceAll("\\)", "& #41;")
				.replaceAll("'", "& #39;").replaceAll("eval\\((.*)\\)", "")
				.replaceAll("[\\\"\\'][\\s]*javascript:(.*)[\\\"\\']", "\"\"")
				.replaceAll("script", "").replaceAll("INSERT", "")
				.replaceAll("SELECT", "").replaceAll("UPDATE", "")
				.replaceAll("=", "").replaceAll("-", "").replaceAll("'", "");
	}
		
	static {
		queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables("video");
		queryBuilder.setProjectionMap(projectionMap);
		
		// Row arrays in query() follow this order, not the projection map's order; here category
		// comes before suggest_text_2.
		columns = new String[]{
		"_id", 
		"content_id", 
		"total", 
		"suggest_text_1", 
		"category", 
		"suggest_text_2", 
		"video_url", 
		"bg_image_url", 
		"studio",
		"suggest_result_card_image",
		"suggest_content_type", 
		"suggest_is_live", 
		"suggest_video_width", 
		"suggest_video_height", 
		"suggest_audio_channel_config", 
		"suggest_purchase_price", 
		"suggest_rental_price", 
		"suggest_rating_style", 
		"suggest_rating_score", 
		"suggest_production_year", 
		"suggest_duration",
		"suggest_intent_action",
		"suggest_intent_data_id"};
	}
	
	private ContentResolver contentResolver;
	private VideoDatabaseHelper dataSource;
	/**
	 * Gives each row its _id; it restarts at 1 for a new paged cursor and at 0 for suggestions.
	 */
	private int suggestCounter = 1;
	/**
	 * Kept between calls so later pages of a video search are appended to the earlier ones.
	 */
	private MatrixCursor resultCursor = null;

	@Override
	public String getType(Uri uri) {
		// Codes 1 and 2 both return the video directory type; any URI the matcher does not know
		// throws.
		final int match = uriMatcher.match(uri);
		switch (match) {
		
		case 2: {
			return "vnd.android"
					+ ".cursor.dir/com.ixvinix.myVideotv.video";
		}
		case 3:
			return "vnd.android.cursor.dir/vnd.android.search.suggest";
		case 4:
			return "vnd.android.cursor.item/vnd.android.search.suggest";
		case 1:
			return "vnd.android"
					+ ".cursor.dir/com.ixvinix.myVideotv.video";
		default: {
			throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
		}
	}

	@Override
	public boolean onCreate() {
		final Context context = getContext();
		contentResolver = context.getContentResolver();
		dataSource = new VideoDatabaseHelper(context);
		return true;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
		// The search text must be in selectionArgs[0]; without it no request is made and null is
		// returned.
		if(selectionArgs==null || selectionArgs.length==0 || selectionArgs[0]==null){
			return null;
		}
		
		try {
			// Defaults used when the page arguments are missing or not integers: offset 0 and page
			// size 10.
			String offsetStr="0";
			String sizeStr = "10";
			final int match = uriMatcher.match(uri);
			switch (match) {
			case 1: {
				
				try{
					// Page size comes from selectionArgs[2] and offset from selectionArgs[1]; a
					// missing index or a non-number is caught and the default stays.
					sizeStr= ""+Integer.parseInt(selectionArgs[2]);
				}catch(Exception e){					
				}
				
				try{
					offsetStr= ""+Integer.parseInt(selectionArgs[1]);
				}catch(Exception e){
					
				}
				
				Recommendation contentData = VideoApiService.getInstance()
						.findMyVideoListBySearch(sanitize(selectionArgs[0]), "",  offsetStr, sizeStr,
								 "AndroidTV", "", "", "Y", "N", AppUtils.getStringPref(getContext(),"dmsId") , 
								 true);

				// A first page (offset "0") or a missing cursor starts a new cursor and restarts
				// numbering; for example offset 0 returning 10 videos gives _id 1 to 10, and a
				// following call with offset 10 appends _id 11 to 20 to the same cursor.
				if (offsetStr.equals("0") || resultCursor==null) {
					suggestCounter = 1;
					resultCursor = new MatrixCursor(columns, contentData != null ? contentData.getCount() : 0);
				}
				// A null response or an empty video list adds no rows, so the caller gets the
				// existing cursor unchanged or an empty new one.
				if (contentData != null && contentData.getVideos()!=null && contentData.getVideos().length > 0){
					for (int i = 0; i < contentData.getVideos().length; i++) {
						// Each video picture array is read at index 4 for both the background and
						// card image columns, and the production year and duration columns get the
						// fixed strings "2000" and "100".
						resultCursor
								.addRow(new Object[] {
										suggestCounter++,
										contentData.getVideos()[i].getId(),
										contentData.getCount(),
										contentData.getVideos()[i].getVideoTitle(),
										contentData.getVideos()[i].getMainCategory(),
										contentData.getVideos()[i].getSubTitle(),
										null,
										contentData.getVideos()[i].getVideoPics()[4],
										null,
										contentData.getVideos()[i].getVideoPics()[4],
										contentData.getVideos()[i].getSeriesType(),
										null,
										null,
										null, 
										null, 
										null,
										null,
										null,
										null,
										"2000",
										"100",
										null, 
										null
									});
					}
				}
				break;
			}
			case 3: {
				
				// Suggestions always start a new cursor with the first 30 results, numbered from
				// 0.
				suggestCounter = 0;
				Recommendation contentData = VideoApiService.getInstance()
						.findMyVideoListBySearch(sanitize(selectionArgs[0]), "",  "0", "30",
								 "AndroidTV", "", "", "N", "N", AppUtils.getStringPref(getContext(),"dmsId") , 
								 true);

				// A null response throws here and is caught below, so the caller gets null.
				resultCursor = new MatrixCursor(columns, contentData.getCount());
				
				
				if (contentData.getVideos()!=null && contentData.getVideos().length > 0){
					for (int i = 0; i < contentData.getVideos().length; i++) {
						// Duration is the movie length in minutes converted to milliseconds, for
						// example "90" becomes 5400000, and an empty length gives "0"; the intent
						// data joins id, series type, category description and title with "|"
						// after a "Content:" prefix.
						resultCursor
								.addRow(new Object[] {
										suggestCounter++,
										contentData.getVideos()[i].getId(),
										contentData.getCount(),
										contentData.getVideos()[i].getVideoTitle(),
										contentData.getVideos()[i].getMainCategory(),
										contentData.getVideos()[i].getSubTitle(),
										null,
										contentData.getVideos()[i].getVideoPics()[4],
										null,
										contentData.getVideos()[i].getVideoPics()[4],
										"video/mp4",
										null,
										null,
										null, 
										null, 
										null,
										null,
										null,
										null,
										contentData.getVideos()[i].getPublishYear(),
										(contentData.getVideos()[i].getMovieLength()!=null && !contentData.getVideos()[i].getMovieLength().equals(""))?
												""+Integer.valueOf(contentData.getVideos()[i].getMovieLength())*60*1000:"0",
										"GLOBALSEARCH",
										"Content:" + contentData.getVideos()[i].getId()+"|"+contentData.getVideos()[i].getSeriesType()+"|"+contentData.getVideos()[i].getMainCategoryDesc()+"|"+contentData.getVideos()[i].getVideoTitle(),
									});
					}
				}
				break;
			}
			default:
				// This exception is thrown inside the try, so an unmatched URI, including code 2,
				// also ends as a null result.
				throw new UnsupportedOperationException("Unknown uri: " + uri);
			}
		} catch (Exception e) {
			// Any failure, including parse, network or indexing errors, returns null rather than
			// propagating.
			return null;
		}
		return resultCursor;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {

		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		return 0;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		return 0;
	}
}
