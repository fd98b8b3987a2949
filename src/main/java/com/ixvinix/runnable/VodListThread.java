/*
 * Fetches one menu or list page of the video catalog on a background thread and posts it to a
 * Handler as a Message coded by branch. The command picks the service call. menuType, menuId, the
 * paging strings, uxCategoryId and filterRestrict come from the constructor, while the SSO uid,
 * dmsId and session are read from the application preferences each time a call is made. Most
 * first-page branches post 4 on success and 24 on failure or null. cancel clears the volatile
 * running flag and empties the handler queue, and every post checks that flag.
 */
package com.ixvinix.runnable;

import android.os.Handler;
import android.os.Message;

import app.api2.VideoApiService;
import app.model.Recommendation;
import com.ixvinix.application.TwmApplication;
import com.solnonia.MLB_lib.domain.returnException;
import app.util.AppUtils;

public class VodListThread extends Thread {
	
	private Handler handler;
	
	private String command;
	
	private String menuType;
	
	private String menuId;
	
	private String startIndex;
	
	private String maxRecord;
	
	private String uxCategoryId;
	
	private String filterRestrict;
	
	/**
	 * volatile so that a cancel from another thread is seen by run and by the send helpers.
	 */
	private volatile boolean running;
	
	public void run(){
		
		try{
			
			// This check sits inside the outer try, so a null command that throws below posts 24,
			// while an unrecognized command posts nothing at all.
			if(!running) return;
			
			// call api
			if(command.equals("month")){
				try{
					// The third argument is the fixed string "0", not the stored maxRecord.
					sendResult(21, VideoApiService.getInstance().findMyVideoMenu(menuType, menuId,"0"));
				}catch(Exception e){
					sendCode(24);
				}
				
			}else if(command.equals("month_type")){
				
				try{
					Recommendation purchase = null;
					// Same menuType split as the list call: five recommendation categories,
					// matched regardless of case, use findMyVideoListByRecommendMenu, and the rest use
					// findMyVideoListByMenu.
					if(this.menuType.equalsIgnoreCase("FavoriteRecommend") || this.menuType.equalsIgnoreCase("LastViewRecommend")){
						purchase = VideoApiService.getInstance().findMyVideoListByRecommendMenu(menuType, menuId,
								startIndex, maxRecord, AppUtils.getSsoUid(TwmApplication.getAppContext()), "AndroidTV", uxCategoryId, AppUtils.getAccountCodeAlt(), AppUtils.getStringPref(TwmApplication.getAppContext(), "dmsId"), 
								AppUtils.getStringPref(TwmApplication.getAppContext(), "twmSsoSession"), true);
					}else if(this.menuType.equalsIgnoreCase("ViewedRecommend") || this.menuType.equalsIgnoreCase("NowHotRecommend") ||
							this.menuType.equalsIgnoreCase("LargeScreenRecommend")){
						purchase = VideoApiService.getInstance().findMyVideoListByRecommendMenu(menuType, menuId,
								startIndex, maxRecord, AppUtils.getSsoUid(TwmApplication.getAppContext()), "AndroidTV", uxCategoryId, AppUtils.getAccountCodeAlt(), AppUtils.getStringPref(TwmApplication.getAppContext(), "dmsId"), 
								AppUtils.getStringPref(TwmApplication.getAppContext(), "twmSsoSession"), true);
					}else{
						purchase = VideoApiService.getInstance().findMyVideoListByMenu(menuType, menuId,
							startIndex, maxRecord, "AndroidTV", uxCategoryId, AppUtils.getAccountCodeAlt(), AppUtils.getStringPref(TwmApplication.getAppContext(), "dmsId"), 
							true, AppUtils.getSsoUid(TwmApplication.getAppContext()), AppUtils.getStringPref(TwmApplication.getAppContext(), "twmSsoSession"));
					}			
				
					if(purchase!=null)
						sendResult(4, purchase);
					else
						sendCode(24);
				}catch(Exception e){
					sendCode(24);
				}
					
			}else if(command.equals("month_type_next")){
				// No inner try here: a failure is reported as 24 by the outer catch. A null result
				// is still sent with code 5.
				if(this.menuType.equalsIgnoreCase("FavoriteRecommend") || this.menuType.equalsIgnoreCase("LastViewRecommend")){
					sendResult(5, VideoApiService.getInstance().findMyVideoListByRecommendMenu(menuType, menuId,
							startIndex, maxRecord, AppUtils.getSsoUid(TwmApplication.getAppContext()), "AndroidTV", uxCategoryId, AppUtils.getAccountCodeAlt(), AppUtils.getStringPref(TwmApplication.getAppContext(), "dmsId"), 
							AppUtils.getStringPref(TwmApplication.getAppContext(), "twmSsoSession"), true));
				}else if(this.menuType.equalsIgnoreCase("ViewedRecommend") || this.menuType.equalsIgnoreCase("NowHotRecommend") ||
						this.menuType.equalsIgnoreCase("LargeScreenRecommend")){
					sendResult(5, VideoApiService.getInstance().findMyVideoListByRecommendMenu(menuType, menuId,
							startIndex, maxRecord, AppUtils.getSsoUid(TwmApplication.getAppContext()), "AndroidTV", uxCategoryId, AppUtils.getAccountCodeAlt(), AppUtils.getStringPref(TwmApplication.getAppContext(), "dmsId"), 
							AppUtils.getStringPref(TwmApplication.getAppContext(), "twmSsoSession"), true));
				}else{
					sendResult(5, VideoApiService.getInstance().findMyVideoListByMenu(menuType, menuId,
							startIndex, maxRecord, "AndroidTV", uxCategoryId, AppUtils.getAccountCodeAlt(), AppUtils.getStringPref(TwmApplication.getAppContext(), "dmsId"), 
							true, AppUtils.getSsoUid(TwmApplication.getAppContext()), AppUtils.getStringPref(TwmApplication.getAppContext(), "twmSsoSession")));
				}
			}else if(command.equals("month_sub_type")){
				try{
					// uxCategoryId is passed in two argument positions.
					Recommendation purchase = VideoApiService.getInstance().findMyVideoListByMenuCategory(menuType, menuId, uxCategoryId,
							startIndex, maxRecord, "AndroidTV", uxCategoryId, AppUtils.getAccountCodeAlt(), AppUtils.getStringPref(TwmApplication.getAppContext(), "dmsId"), 
							true);
				
					
					if(purchase!=null)
						sendResult(4, purchase);
					else
						sendCode(24);
					
				}catch(Exception e){
					sendCode(24);
				}
				
								
			}else if(command.equals("month_sub_type_next")){
				// Same call as month_sub_type, but the result is posted as 5 without a null check,
				// and an exception falls to the outer catch.
				Recommendation purchase = VideoApiService.getInstance().findMyVideoListByMenuCategory(menuType, menuId, uxCategoryId,
						startIndex, maxRecord, "AndroidTV", uxCategoryId, AppUtils.getAccountCodeAlt(), AppUtils.getStringPref(TwmApplication.getAppContext(), "dmsId"), 
						true);
				
				sendResult(5, purchase);
			
			}else if(command.equals("favorite") || command.equals("favorite_sub")){
					
					// For favorite_sub only a returnException is dropped; any other exception
					// still posts 24 with the exception as obj.
					boolean isSub = command.equals("favorite_sub");
					
					try{
					// Success posts 7 with the filtered list, and that list may be null.
					sendResult(7, VideoApiService.getInstance().findMyVideoListByMenuFiltered(menuType, menuId, startIndex,
							maxRecord, AppUtils.getSsoUid(TwmApplication.getAppContext()), "", filterRestrict, "AndroidTV", uxCategoryId, AppUtils.getAccountCodeAlt(), AppUtils.getStringPref(TwmApplication.getAppContext(), "dmsId"), 
							AppUtils.getStringPref(TwmApplication.getAppContext(), "twmSsoSession"), true));
					
					}catch(returnException e){
						
						// Code 5001 carries the returnException itself, so the receiver can read
						// it.
						if(!isSub)
							sendResult(5001, e);
						
					}
					catch(Exception e){
						sendResult(24, e);
					}
				
			}else if(command.equals("viewrecord") || command.equals("viewrecord_sub")){
				
				// Like the favorite branch, errors here go to the handler only while running,
				// and the sub variant drops both error kinds.
				boolean isSub = command.equals("viewrecord_sub");
				
				try{
					sendResult(7, VideoApiService.getInstance().findMyVideoListByMenuFiltered(menuType, menuId, startIndex,
							maxRecord, AppUtils.getSsoUid(TwmApplication.getAppContext()), "", filterRestrict, "AndroidTV", uxCategoryId, AppUtils.getAccountCodeAlt(), AppUtils.getStringPref(TwmApplication.getAppContext(), "dmsId"),
							AppUtils.getStringPref(TwmApplication.getAppContext(), "twmSsoSession"), true));
				}catch(returnException e){
					
					if(!isSub)
						sendResult(5001, e);
					
				}catch(Exception e){
					if(!isSub)
						sendResult(24, e);
				}
			}
			
		}catch(Exception e){
			sendCode(24);
		}
	}
	
	/**
	 * Posts a message with only what set, and only while running is true.
	 */
	private void sendCode(int code){
		if(running){
			Message msg = new Message();
			msg.what = code;
			handler.sendMessage(msg);
		}	
	}
	
	/**
	 * Same as sendCode but carries result in obj; a null result is posted as null.
	 */
	private void sendResult(int code, Object result){
		if(running){
			Message msg = new Message();
			msg.what = code;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Removes every pending message and callback on the handler, including any posted by other
	 * code. A call already under way still finishes, but its reply is dropped.
	 */
	public final void cancel(){
		running = false;
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * The argument order differs from the field order: uxCategoryId comes before startIndex and
	 * maxRecord. The paging values stay strings and are passed through as given.
	 */
	public VodListThread(Handler handler, String command,
			String menuType, String menuId, String uxCategoryId, String startIndex, String maxRecord, String filterRestrict) {
		super();
		this.handler = handler;
		this.command = command;
		this.menuType = menuType;
		this.menuId = menuId;
		this.uxCategoryId = uxCategoryId;
		this.startIndex = startIndex;
		this.maxRecord = maxRecord;		
		this.running = true;
		this.filterRestrict = filterRestrict;
	}
	
	/**
	 * This form leaves filterRestrict null, and that null is passed to findMyVideoListByMenuFiltered.
	 */
	public VodListThread(Handler handler, String command,
			String menuType, String menuId, String uxCategoryId, String startIndex, String maxRecord) {
		super();
		this.handler = handler;
		this.command = command;
		this.menuType = menuType;
		this.menuId = menuId;
		this.uxCategoryId = uxCategoryId;
		this.startIndex = startIndex;
		this.maxRecord = maxRecord;		
		this.running = true;
	}
	
	
	
}
