/*
 * Sends one favorite update to the account service on a background thread and posts the outcome to
 * a Handler: code 5000 with the StatusResult when the call returns one, 5001 otherwise. running
 * starts true and is checked before the call and again before posting.
 */
package com.ixvinix.runnable;

import android.os.Handler;
import android.os.Message;

import com.solnonia.MLB_lib.domain.returnException;
import model.StatusResult;
import webapi.AccountApi;

import java.io.IOException;

public class FavoriteUpdateThread extends Thread {
	
	private Handler handler;
	
	private String account, deviceId, contentId, isSeries, actionType, ssoSession;
	
	protected boolean running = true;
	
	public FavoriteUpdateThread(Handler handler, String account, String deviceId,
			String contentId, String isSeries, String actionType, String ssoSession){
		this.handler = handler;
		this.account = account;
		this.deviceId = deviceId;
		this.contentId = contentId;
		this.isSeries = isSeries;
		this.actionType = actionType;
		this.ssoSession = ssoSession;
	}
	
	@Override
	public void run() {
		if(!running)return;
		Message msg = new Message();
		// Starts as the failure code 5001. Only a non-null result switches it to 5000, so a null
		// result posts 5001 with a null obj.
		msg.what = 5001;
		
		try {
			StatusResult result = AccountApi.getInstance().updateMyFavorite(account, contentId,
					isSeries, actionType, ssoSession);
			
			if(result!=null){
				msg.what = 5000;
				msg.obj = result;
			}
			
		} catch (returnException e) {
			e.printStackTrace();
			// Each exception kind posts 5001 with the exception itself as obj.
			msg.obj = e;
		} catch (IOException e) {
			e.printStackTrace();
			msg.obj = e;
		} catch (Exception e){
			e.printStackTrace();
			msg.obj = e;
		}
		if(running)
			handler.sendMessage(msg);
	}

}
