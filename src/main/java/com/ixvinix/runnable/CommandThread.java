/*
 * Runs one catalog, account or sports request on a background thread and reports it to a Handler
 * as an Android Message whose what code tells the receiver which reply it is. The constructors
 * capture the request parameters, run picks a branch by the command string, calls the matching
 * service singleton and posts either the result object or a bare code. Most failures and null
 * results become code 24. cancel stops further posting: run checks running on entry, each send
 * checks it again, and cancel also clears the handler's queue. Each instance carries one command,
 * so a new request needs a new thread.
 */
package com.ixvinix.runnable;

import android.os.Handler;
import android.os.Message;

import sportsapi.SportsApiManager;
import api2.DefaultServiceApi;
import app.api2.VideoApiService;
import app.livescore.LiveGameList;
import app.livescore.VideoList;
import app.model.CreditOrder;
import app.model.KeywordSearchResult;
import app.model.MenuConfig;
import app.model.MenuData;
import app.model.Recommendation;
import app.model.ChromeCastSupport;
import app.model2.DeviceAppDetail;
import app.util.AppUtils;

public class CommandThread extends Thread  {
	
	/**
	 * 用來傳遞command
	 */
	private String command;
	
	/**
	 * Passed as the category or menu id to most calls; single_buy passes it as the second argument
	 * of videoCreditExchange, and subHomeVod chooses its service call from its value.
	 */
	private String category;
	
	private String userToken;
	
	/**
	 * Forwarded to most service calls; single_buy also compares it with "alert" to choose the
	 * reply code, so a null here throws in that branch.
	 */
	private String mode;
	
	private String sessionId;
	
	private String tagKey;
	
	private String subKey;
	
	/**
	 * The ten-argument constructor leaves this null, and the calls that forward it then pass null.
	 */
	private String optionFlag;
	
	private String dmsId;
	
	private String ssoSession;
	
	/**
	 * Set true by the constructors and false by cancel. run reads it once on entry and the send
	 * helpers read it before every post, so a network call already under way still finishes after
	 * cancel, but its reply is dropped once the flag reads false.
	 */
	protected boolean running;
	
	/**
	 * Every reply goes to this handler; cancel also clears everything still queued on it.
	 */
	private Handler handler;
	
	private String auxParam, primaryParam, secondaryParam;
	
	/**
	 * Exact-match commands come first. Only the last group is compared after lowercasing. A null
	 * command throws inside the outer try, so 24 is sent.
	 */
	public void run(){
		
		// A thread cancelled before it starts makes no call and posts nothing.
		if(!running){ 
			return;
		}
		
		// failures of the calls without their own handler are reported as 24
		try{
		
			// Code 24 is the usual failure reply. Branches with no inner try send 24 from the
			// outer handler on failure.
			if(command.equals("wellcome")){
				
				try{
					sendResult(1, VideoApiService.getInstance().findMyVideoHomeData2(primaryParam));
				}catch(Exception e){
					sendCode(24);
				}
			}else if(command.equals("keyword")){
				
				try{			
					sendResult(2, VideoApiService.getInstance().findMyVideoHotKeyword());
				}catch(Exception e){
					sendCode(24);
				}
				
			}else if(command.equals("otherVod")){
				
				try{
					MenuData categoryList = VideoApiService.getInstance().findMyVideoMenu(category, userToken, sessionId);
					if(categoryList!=null)
						sendResult(3, categoryList);
					else
						sendCode(24);  
					
				}catch(Exception e){
					sendCode(24);
				}
			}else if(command.equals("bypass")){
				
				try{
					DeviceAppDetail detail 
						= VideoApiService.getInstance().findAppDetail(category, userToken, mode, sessionId, dmsId); 
					// Only a detail that reports bypass gets the bare code 1. A null detail or a
					// non-bypass one is posted with code 24 and the detail as obj, and an
					// exception posts 24 with a null obj.
					if(detail!=null && detail.isByPass()){
						sendCode(1);
					}else{
						sendResult(24, detail);
					}
				}catch(Exception e){
					sendResult(24, null);
				}
				
				
			}else if(command.equals("chromecast")){
				try{
					ChromeCastSupport videoStatus 
						= VideoApiService.getInstance().supportChromeCast(primaryParam, secondaryParam);
					
					if(videoStatus!=null)
						sendResult(1, videoStatus);
					else
						sendCode(24);
				}catch(Exception e){
					sendCode(24);
				}
				
			}else if(command.equals("sport_show")){
						
				try{
					boolean canFetch = VideoApiService.getInstance().appShowLiveBanner();
					
					// The boolean becomes a bare code, true giving 1 and false 24, so the receiver
					// sees the same code for a false answer and for a failed call.
					if(canFetch)
						sendCode(1);
					else
						sendCode(24);
				}catch(Exception e){
					sendCode(24);
				}
		
			}else if(command.equals("subhotgroup")){
				
				try{
					MenuConfig menuData 
						= VideoApiService.getInstance().findMyVideoGroup(userToken, sessionId, "AndroidTV", optionFlag, AppUtils.getAccountCodeAlt(), dmsId, 
							true);
					
					if(menuData!=null)
						sendResult(4, menuData);
					else
						sendCode(24);  
					
				}catch(Exception e){
					sendCode(24);
				}
				
			}else if(command.equals("subHomeVod")){
				
				// A null category throws here and is reported as 24. The five recommendation
				// categories, matched regardless of case, go to findMyVideoListByRecommendMenu, with subKey
				// before the device name. Every other category goes to findMyVideoListByMenu, whose
				// argument order differs.
				try{
					Recommendation purchase = null;
					if(category.toLowerCase().equals("favoriterecommend") || category.toLowerCase().equals("lastviewrecommend")){
						purchase = VideoApiService.getInstance().findMyVideoListByRecommendMenu(category, userToken,
								mode, sessionId, subKey, "AndroidTV", optionFlag, AppUtils.getAccountCodeAlt(), dmsId, ssoSession, true);
					}else if(category.equalsIgnoreCase("ViewedRecommend") || category.equalsIgnoreCase("NowHotRecommend") ||
							category.equalsIgnoreCase("LargeScreenRecommend")){
						purchase = VideoApiService.getInstance().findMyVideoListByRecommendMenu(category, userToken,
								mode, sessionId, subKey, "AndroidTV", optionFlag, AppUtils.getAccountCodeAlt(), dmsId, ssoSession, true);
					}else{
						purchase = VideoApiService.getInstance().findMyVideoListByMenu(category, userToken,
								mode, sessionId, "AndroidTV", optionFlag, AppUtils.getAccountCodeAlt(), dmsId, true, subKey, ssoSession);
					}
					
					if(purchase != null){
						sendResult(4, purchase);
					}else{
						sendCode(24);
					}
				}catch(Exception e){
					sendCode(24);
				}
				
			}else if(command.equals("single_buy")){
				
				try{

					// An empty string fills the third argument. The returned order is posted
					// without a null check, so a null order still goes out.
					CreditOrder purchase = VideoApiService.getInstance().videoCreditExchange(
							userToken, category, "", sessionId);
					
					// "alert" picks code 1 and any other value code 4; for example mode "list"
					// posts 4.
					if(mode.equals("alert"))
						sendResult(1, purchase);
					else
						sendResult(4, purchase);
				
				}catch(Exception e){
					sendCode(24);
				}
				
			}else if(command.equals("subHomeNextVod")){
				// Always findMyVideoListByMenu whatever the category, and posted with code 5 even
				// when null; an exception here falls to the outer catch and posts 24.
				Recommendation purchase = VideoApiService.getInstance().findMyVideoListByMenu(category, userToken,
						mode, sessionId, "AndroidTV", optionFlag, AppUtils.getAccountCodeAlt(), dmsId, true, subKey, ssoSession);
				
				
				sendResult(5, purchase);
				
			}else if(command.equals("vod_recommand")){
				
				try{
					// secondaryParam "0" passes false and any other value passes true, so "1" or
					// "" both give true. A null secondaryParam throws and posts 24.
					sendResult(1, secondaryParam.equals("0") ? VideoApiService.getInstance().findPromotionListInContentPage(primaryParam, false, "")
							: VideoApiService.getInstance().findPromotionListInContentPage(primaryParam, true, ""));
				}catch(Exception e){
					sendCode(24);
				}
				
			}else if(command.equals("vod_search_recommand")){
				
				try{
					KeywordSearchResult data = VideoApiService.getInstance().findMyVideoListByKeyword(category, userToken, mode,
							sessionId, tagKey, subKey, "AndroidTV", AppUtils.getAccountCodeAlt(), dmsId, ssoSession, true);
					
					// Keyword results and search-type results share code 14, so the receiver can
					// get a KeywordSearchResult or a Recommendation under the same code.
					if(data!=null)
						sendResult(14, data);
					else
						sendCode(24);
				}catch(Exception e){
					sendCode(24);
				}
				
			}else if(command.equals("vod_searchtype")){
				
				try{
					Recommendation recommend = VideoApiService.getInstance().findMyVideoListBySearch(category, userToken, mode, 
							sessionId, "AndroidTV", tagKey, optionFlag, "Y", AppUtils.getAccountCodeAlt(), dmsId, true);
					if(recommend!=null)
						sendResult(14, recommend);
					else
						sendCode(24);
				}catch(Exception e){
					sendCode(24);
				}
				
			}else if(command.equals("mlb_searchtype")){
				
				try{
					
					// The fourth argument is the only difference from nba_searchtype: "1" here and
					// "2" there, with the three trailing filters left as empty strings.
					VideoList mlbData = SportsApiManager.getInstance().searchVideos(userToken, mode, 
							sessionId, "1", "", "", "");
					
					if(mlbData!=null)
						sendResult(20, mlbData);
					else
						sendCode(24);
					
				}catch(Exception e){
					sendCode(24);
				}
				
				
			}else if(command.equals("nba_searchtype")){
				
				try{
					VideoList nbaData = SportsApiManager.getInstance().searchVideos(userToken, mode,
							sessionId, "2", "", "", "");
					
					if(nbaData!=null)
						sendResult(20, nbaData);
					else
						sendCode(24);
					
				}catch(Exception e){
					sendCode(24);
				}
				
			}else if(command.equals("searchMLBNexttype")){
				// The paging variants send their result even when null; an exception sends 24 from the outer handler.
				VideoList data = SportsApiManager.getInstance().searchVideos(userToken, mode, 
						sessionId, "1", "", "", "");
				sendResult(17, data);
				
			}else if(command.equals("searchNBANexttype")){
				VideoList data = SportsApiManager.getInstance().searchVideos(userToken, mode,
						sessionId, "2", "", "", "");
				sendResult(17, data);
				
			}else if(command.equals("searchNexttype")){
				// Same arguments as vod_searchtype, but posted as 15 without a null check.
				Recommendation data = VideoApiService.getInstance().findMyVideoListBySearch(category, userToken, mode,
						sessionId, "AndroidTV", tagKey, optionFlag, "Y", AppUtils.getAccountCodeAlt(), dmsId, true);
				sendResult(15, data);
			}else if(command.equals("mlblive")){
				
				LiveGameList data = null;
				// The exception is dropped, so a failed fetch still posts code 16 with a null obj
				// instead of 24.
				try{
					data = SportsApiManager.getInstance().getLiveGames();
				}catch(Exception e){
					
				}
				sendResult(16, data);
			
			}else if(command.equals("movie_free")){
			
				// Same call as movie_free_next, which posts 15 instead of 23. A null list is
				// posted as is, and an exception posts 24 from the outer catch.
				sendResult(23, VideoApiService.getInstance().findMyVideoListFreeChoose(userToken, mode, sessionId,
						category, "AndroidTV", optionFlag, AppUtils.getAccountCodeAlt(), dmsId, ssoSession, true));
			}else if(command.equals("movie_free_next")){			
				sendResult(15, VideoApiService.getInstance().findMyVideoListFreeChoose(userToken, mode,
						sessionId, category, "AndroidTV", optionFlag, AppUtils.getAccountCodeAlt(), dmsId, ssoSession, true));
				
			}else if(command.equals("movie_free_applica")){
				
				// No inner try, so a failure posts 24 from the outer catch.
				sendResult(21, DefaultServiceApi.getInstance().checkPromotion(primaryParam, subKey, ssoSession));
				
			}else if(command.equals("large_shell")){
				
				try{
					// large_shell and buylist both reply with code 22, so the receiver cannot tell
					// them apart by code alone.
					sendResult(22, VideoApiService.getInstance().findMyVideoSeriesList(primaryParam, secondaryParam));
				}catch(Exception e){
					sendCode(24);
				}
			}else if(command.equals("buylist")){
				try{
					sendResult(22, VideoApiService.getInstance().getPriceListWithoutVideo(primaryParam, subKey, auxParam, ssoSession));
				}catch(Exception e){
					sendCode(24);
				}
			}else if(command.equals("recommand")){
				try{
					sendResult(20, VideoApiService.getInstance().findMyVideoRecommendList(primaryParam, subKey));
				}catch(Exception e){
					sendCode(24);
				}
				
			}else if(command.equals("pre_credit")){
				try{
					// queryBalance is called twice with the same arguments, once for each total,
					// and the two totals are posted as an int array in the order type1, type2. A
					// null balance throws and posts 24.
					sendResult(21, new int[]{DefaultServiceApi.getInstance().queryBalance(primaryParam, "", "0").getType1Total(),
							DefaultServiceApi.getInstance().queryBalance(primaryParam, "", "0").getType2Total()});
				}catch(Exception e){
					sendCode(24);
				}
				
			}else if(command.equals("violate")){
				try{
					// The params go in reverse order here: secondaryParam first, primaryParam
					// second.
					sendResult(21, VideoApiService.getInstance().queryPenalty(secondaryParam, primaryParam, ssoSession));
				}catch(Exception e){
					sendCode(24);
				}
				
			}else if(command.equals("1")){
				
				// From here each numeric command string maps to a fixed code with no network call;
				// for example "2" posts 7 and "100" posts 10.
				sendCode(13);
				
			}else if(command.equals("2")){
				sendCode(7);
			}else if(command.equals("3")){
				sendCode(8);
			}else if(command.equals("4")){
				sendCode(9);
			}else if(command.equals("100")){
				sendCode(10);
			}else if(command.equals("8")){
				sendCode(21);
			}else if(command.equals("9")){
				sendCode(11);
			}else if(command.equals("10")){
				sendCode(18);
			}else if(command.equals("11")){
				sendCode(17);
			}else if(command.equals("12")){
				sendCode(33);
			}else if(command.equals("13")){
				sendCode(19);
			}else if(command.equals("14")){
				
				// Joins both params with a semicolon, so "a" and "b" post "a;b"; string
				// concatenation turns a null part into the text null.
				sendResult(34, primaryParam + ";" + secondaryParam);
				
			}else if(command.toLowerCase().equals("open_url")){
				sendResult(25, primaryParam);
			}else if(command.toLowerCase().equals("mlb")){
				sendCode(12);
			}else if(command.toLowerCase().equals("nba")){
				sendCode(22);
			}else if(command.toLowerCase().equals("news_menu")){
				sendCode(26);
			}else if(command.toLowerCase().equals("news_other_menu")){
				sendCode(32);
			}else if(command.toLowerCase().equals("free_menu")){
				sendCode(27);
			}else{
				// Any command not matched above posts code 6.
				sendCode(6);
			}
			
		}catch(Exception e){
			sendCode(24);
		}
		
	}
	
	/**
	 * Posts a message with only what set, and only while running is still true, so nothing reaches
	 * the handler after cancel.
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
	 * code, so replies already queued are dropped as well. It does not stop a network call that is
	 * already under way.
	 */
	public final void cancel(){
		running = false;
		handler.removeCallbacksAndMessages(null);
	}
	
	public CommandThread(Handler handler, String command,
			String category, String userToken, String mode, String sessionId,
			String tagKey, String subKey, String optionFlag, String dmsId, String ssoSession){
		this.handler = handler;
		this.command = command;
		this.category = category;
		this.userToken = userToken;
		this.mode = mode;
		this.sessionId = sessionId;
		this.tagKey = tagKey;
		this.subKey = subKey;
		this.running = true;
		this.optionFlag = optionFlag;
		this.dmsId = dmsId;
		this.ssoSession = ssoSession;
	}
	
	/**
	 * Same as the first constructor without optionFlag, which stays null.
	 */
	public CommandThread(Handler handler, String command,
			String category, String userToken, String mode, String sessionId,
			String tagKey, String subKey, String dmsId, String ssoSession){
		this.handler = handler;
		this.command = command;
		this.category = category;
		this.userToken = userToken;
		this.mode = mode;
		this.sessionId = sessionId;
		this.tagKey = tagKey;
		this.subKey = subKey;
		this.running = true;
		this.dmsId = dmsId;
		this.ssoSession = ssoSession;
	}
	
	
}
