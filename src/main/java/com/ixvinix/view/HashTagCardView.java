/*
 * Renders one hashtag video card in an Android TV row and, while the card has focus, loads
 * purchase wording for it in the background. bindItem must run first: it stores the VideoInfo,
 * fills the titles, tag pills and images, and sets actionType and statusFlag. Gaining focus swaps
 * the visible containers and starts a TagFetchThread, which waits, requests the content detail and
 * posts the result to messageHandler; the handler then picks a caption for hashTagText. Losing
 * focus or detaching stops the fetch. Items with the id "record_more" or "more" skip the fetch and
 * show record containers instead, and because the thread slot is static, only one fetch runs at a
 * time across all cards.
 */
package com.ixvinix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.ImageCardView;

import com.squareup.picasso.Picasso;
import com.ixvinix.myVideotv.R;
import com.ixvinix.myVideotv.StringUtils;
import com.solnonia.MLB_lib.domain.returnException;

import app.util.TextHighlighter;
import app.util.AppUtils;

import java.io.IOException;

import app.model.VideoInfo;
import app.model.ContentDetail;

import app.api2.VideoApiService;

import app.session.IapManager;

public class HashTagCardView extends ImageCardView {
	private Context context;
	private String imageUrl = "";
	private VideoInfo cardItem = null;
	private TextView titleText = null;
    private TextView hashTagText;
	/**
	 * These hold the content id and series flag of the bound item, and the fetch sends them as its
	 * first two request parameters. statusFlag keeps its previous value when the item has no
	 * series type.
	 */
	private String actionType = "";
	private String statusFlag = "0";
	/**
	 * Posted 1000 ms after focus arrives to mark the title selected, and removed again on blur so
	 * that a quick pass over the card does not select it late.
	 */
	private Runnable selectDelayed =  new Runnable() {
        @Override
        public void run() {
        	titleText.setSelected(true);
        }
    };
    /**
     * Static, so every card shares it: starting a fetch on one card marks the previous card's
     * thread as stopped.
     */
    public static TagFetchThread fetchThread;
    
    public HashTagCardView(Context context) {
        super(context);
        this.context = context;
        try {
        	LayoutInflater.from(context).inflate(R.layout.hash_tag_card_view, this);
        	// Each branch shows exactly one of the four containers. Record and more items show the
        	// record button on focus and the record image otherwise; other items show the word
        	// container on focus and the tag image otherwise. Any exception is swallowed,
        	// including the one thrown when cardItem is still null before bindItem.
        	this.setOnFocusChangeListener(new View.OnFocusChangeListener() {
    			@Override
    			public void onFocusChange(View v, boolean hasFocus) {
					try {
						RelativeLayout tagImageCtn = (RelativeLayout)findViewById(R.id.tag_image_ctn);
						RelativeLayout tagWordCtn = (RelativeLayout)findViewById(R.id.tag_word_ctn);
						LinearLayout tagRecordImageCtn = (LinearLayout)findViewById(R.id.tag_record_image_ctn);
						LinearLayout recordButtonCtn = (LinearLayout)findViewById(R.id.record_button_ctn);
						if(hasFocus){
							if(!TextUtils.isEmpty(cardItem.getId()) && (cardItem.getId().equals("record_more") || cardItem.getId().equals("more"))){
								tagImageCtn.setVisibility(View.GONE);
								tagWordCtn.setVisibility(View.GONE);
								tagRecordImageCtn.setVisibility(View.GONE);
								recordButtonCtn.setVisibility(View.VISIBLE);
							}else{
								// Blanks the wording and starts a new fetch for this card before
								// the word container is shown.
								restartFetch();
								tagImageCtn.setVisibility(View.GONE);
								tagWordCtn.setVisibility(View.VISIBLE);
								tagRecordImageCtn.setVisibility(View.GONE);
								recordButtonCtn.setVisibility(View.GONE);
								// Clearing the selection and re-posting selectDelayed restarts the
								// one-second wait on every focus gain.
								titleText.setSelected(false);
		                        titleText.postDelayed(selectDelayed, 1000);
							}
                            
	                	}else{
	                		// This runs for record and more items too, and it cancels whatever
	                		// fetch the shared slot holds, even one started by another card.
	                		stopFetch();
	                		if(!TextUtils.isEmpty(cardItem.getId()) && (cardItem.getId().equals("record_more") || cardItem.getId().equals("more"))){
								tagImageCtn.setVisibility(View.GONE);
								tagWordCtn.setVisibility(View.GONE);
								tagRecordImageCtn.setVisibility(View.VISIBLE);
								recordButtonCtn.setVisibility(View.GONE);
							}else{
								try{
		                			titleText.removeCallbacks(selectDelayed);
		                		}catch(Exception e){
		                			
		                		}
								tagImageCtn.setVisibility(View.VISIBLE);
								tagWordCtn.setVisibility(View.GONE);
								tagRecordImageCtn.setVisibility(View.GONE);
								recordButtonCtn.setVisibility(View.GONE);
							}
	                	}
					} catch (Exception e) {
						// do nothing
					}
    			}
    		});
        	setFocusable(true);
        } catch (Exception e) {
			// do nothing
		}
        // These run even when inflation or the listener setup threw.
        setSelectedAnimationDelayed(false);
        setMainImageAdjustViewBounds(false);
    }
    
    /**
     * Turns the [em] markup into HTML through TextHighlighter, then parses it into styled text.
     */
    private Spanned toSpanned(String html) {
        return Html.fromHtml(TextHighlighter.highlightEmphasis(html));
    }
    
    /**
     * Both the opening and the closing marker must appear; a title with only one of them is shown
     * as plain text.
     */
    private boolean hasEmTags(String input) {
        return input.contains("[em]") && input.contains("[/em]");
    }
    
    /**
     * stopFetch always clears fetchThread, so the null check below always holds and a fresh thread
     * is created. A Thread can only be started once, so the old one could not be reused.
     */
    private void restartFetch(){
    	if(hashTagText != null){
    		hashTagText.setText(" ");
    	}
    	stopFetch();
    	if(fetchThread == null){
			fetchThread = new TagFetchThread();
		}
		fetchThread.start();
    }
    /**
     * Sets the stop flag instead of interrupting, so a thread that is sleeping or inside the
     * request runs on but posts nothing.
     */
    private void stopFetch(){
    	if(fetchThread != null){
			fetchThread.stopped = true ;
		}
		try {
			fetchThread = null;
		} catch (Exception e) {
			
		}
		// A null token removes every pending post and message on this card's handler, including a
		// result that is already queued.
		messageHandler.removeCallbacksAndMessages(null);
    }
    @Override
    protected void onDetachedFromWindow() {
        // Stops only the fetch this card owns, so detaching one card leaves another card's fetch
        // running.
        if (fetchThread != null && fetchThread.owner() == this) {
            stopFetch();
        }
        super.onDetachedFromWindow();
    }

    class TagFetchThread extends Thread {		
    	HashTagCardView owner() {
    		return HashTagCardView.this;
    	}

    	/**
    	 * stopped is checked before the request, before posting and again when the post runs, so a
    	 * stop at any of those points drops the result.
    	 */
    	boolean stopped = false;
    	/**
    	 * Defaults to 100 ms; the tv_delay preference replaces it when it parses as an integer.
    	 */
    	int delayMs = 100;
		public void run() {
			// The message starts as 5001 and becomes 5000 only when a non-null detail comes back.
			// The handler acts only on 5000, so errors and empty results leave the wording blank.
			final Message msg = new Message();
			msg.what = 5001;
			try {
				delayMs = Integer.parseInt(AppUtils.getStringPref(context, "tv_delay"));
			} catch (Exception e) {
				//do nothing;
			}
			try {
				// The wait lets focus move on before any request goes out; if stopFetch runs
				// during the sleep, the request is skipped.
				Thread.sleep(delayMs);
				if(context == null)
					return;
				if (!stopped) {
					
					String uid = AppUtils.getSsoUid(context);
					String deviceId = AppUtils.getDeviceId(context);
					String deviceInfo = "AndroidTV";
					String dmsId = AppUtils.getStringPref(context, "dmsId");
					String canPlay4k = AppUtils.isUhd4kSupported(context) ? "Y" : "N";
					String serial = AppUtils.getStringPref(context, "twmSsoSession");
					String liteMode = IapManager.getInstance().getStatus();
					// Called on this background thread with the bound actionType and statusFlag,
					// plus values read from preferences and app helpers.
					ContentDetail videoInfo = VideoApiService.getInstance().getContentDetailSkipUpsell(actionType ,statusFlag, uid, deviceId, deviceInfo, "Y", dmsId, canPlay4k, serial, liteMode, "N", "N");
					if (videoInfo != null) {
						
						msg.what = 5000;
						msg.obj = videoInfo;
					}
				}

			} catch (returnException re) {

				re.printStackTrace();
				// Only the message text is kept; because what is still 5001, the handler ignores
				// it.
				msg.obj = re.getMessage();

			} catch (Exception e) {

				e.printStackTrace();
				msg.obj = e.getMessage();
			}
			if (!stopped)
				messageHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!stopped)
							messageHandler.handleMessage(msg);
					}
				});
		}
	}
    
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs the card.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(final Message msg) {
        	if(context == null)
        		return;
        	if (msg.what == 5000) {
	        		final ContentDetail videoInfo3 = (ContentDetail)msg.obj;
	        		if(videoInfo3 != null && hashTagText != null){
	        			// An inStoreService of "1", or a play right of "Y", clears the wording.
	        			if(!TextUtils.isEmpty(videoInfo3.inStoreService) && videoInfo3.inStoreService.equals("1")){
	        				hashTagText.setText("");
	        			}else if(videoInfo3.videoPlayRight != null){
		        			if(videoInfo3.videoPlayRight.hasPlayRight != null){
			        			// Without a play right, a caption is chosen from purchaseInfos in
			        			// priority order: the first purchasable DTR entry, else the first
			        			// purchasable SVC entry, else the first purchasable DTO or PRE
			        			// entry. With no purchase entries, the handler returns early and
			        			// skips super.handleMessage.
			        			if(!videoInfo3.videoPlayRight.hasPlayRight.equalsIgnoreCase("Y")){
			        				//No Authorization to Play			    			
				    				if(videoInfo3.purchaseInfos == null || videoInfo3.purchaseInfos.length == 0)
				    					return;
				    				boolean useDTRorTRAILER = false;
				    				for(int i = 0 ; i < videoInfo3.purchaseInfos.length ; i++){
				    					if(videoInfo3.purchaseInfos[i].purchaseType.equalsIgnoreCase("DTR") && videoInfo3.purchaseInfos[i].canPurchase.equalsIgnoreCase("Y")){
				    						useDTRorTRAILER = true;
				    						String s = "";
				    						if(!TextUtils.isEmpty(videoInfo3.purchaseInfos[i].purchaseCaption)){
				    							// Newlines and the [large] and [/large] markers are
				    							// stripped; for example "Rent\n[large]30[/large]"
				    							// becomes "Rent30". An empty or null caption is set
				    							// as it is.
				    							s = videoInfo3.purchaseInfos[i].purchaseCaption.replaceAll("\n", "");
				    							s = s.replaceAll("\\[large]", "");
				    							s = s.replaceAll("\\[/large]", "");
				    						}else{
				    							s = videoInfo3.purchaseInfos[i].purchaseCaption;
				    						}
				    						hashTagText.setText(s);
				    						useDTRorTRAILER = true;
				    						break;
				    					}
				    				}
				    				if(!useDTRorTRAILER){
					    				for(int i = 0 ; i < videoInfo3.purchaseInfos.length ; i++){
					    					if(videoInfo3.purchaseInfos[i].purchaseType.equalsIgnoreCase("SVC") && videoInfo3.purchaseInfos[i].canPurchase.equalsIgnoreCase("Y")){
					    						String s = "";
					    						if(!TextUtils.isEmpty(videoInfo3.purchaseInfos[i].purchaseCaption)){
					    							s = videoInfo3.purchaseInfos[i].purchaseCaption.replaceAll("\n", "");
					    							s = s.replaceAll("\\[large]", "");
					    							s = s.replaceAll("\\[/large]", "");
					    						}else{
					    							s = videoInfo3.purchaseInfos[i].purchaseCaption;
					    						}
					    						hashTagText.setText(s);
					    						useDTRorTRAILER = true;
					    						break;
					    					}
					    				}
				    				}
				    				// useDTRorTRAILER also gates this last pass. If nothing
				    				// matches, hashTagText keeps the blank set when the fetch
				    				// started.
				    				if(!useDTRorTRAILER){
					    				for(int i = 0 ; i < videoInfo3.purchaseInfos.length ; i++){
					    					if((videoInfo3.purchaseInfos[i].purchaseType.equalsIgnoreCase("DTO") || videoInfo3.purchaseInfos[i].purchaseType.equalsIgnoreCase("PRE")) && videoInfo3.purchaseInfos[i].canPurchase.equalsIgnoreCase("Y")){
					    						String s = "";
					    						if(!TextUtils.isEmpty(videoInfo3.purchaseInfos[i].purchaseCaption)){
					    							s = videoInfo3.purchaseInfos[i].purchaseCaption.replaceAll("\n", "");
					    							s = s.replaceAll("\\[large]", "");
					    							s = s.replaceAll("\\[/large]", "");
					    						}else{
					    							s = videoInfo3.purchaseInfos[i].purchaseCaption;
					    						}
					    						hashTagText.setText(s);
					    						break;
					    					}
					    				}
				    				}
			        			}else{
			        				hashTagText.setText("");
			        			}
		        			}
	        			}
	        		}     
        		
        	} 
            super.handleMessage(msg); 
        }
    };
    /**
     * Must run before the card gains focus, because the focus listener and the fetch read
     * cardItem, titleText, hashTagText, actionType and statusFlag, which are set here. The views
     * are looked up again on every call.
     */
    public void bindItem(VideoInfo content) {
    		cardItem = content;
			TextView titleText2 = (TextView)findViewById(R.id.title_text_2);
			titleText = (TextView)findViewById(R.id.title_text);
			TextView uptagText = (TextView)findViewById(R.id.up_tag_text);
			TextView uptagText2 = (TextView)findViewById(R.id.up_tag_text_2);
			TextView downtagText = (TextView)findViewById(R.id.down_tag_text);
			TextView downtagText2 = (TextView)findViewById(R.id.down_tag_text_2);
			hashTagText = (TextView)findViewById(R.id.hash_tag_text);
			ImageViewSubClass bgImage = (ImageViewSubClass)findViewById(R.id.bg_image);
			ImageViewSubClass bgImage2 = (ImageViewSubClass)findViewById(R.id.bg_image_2);
			
			RelativeLayout tagImageCtn = (RelativeLayout)findViewById(R.id.tag_image_ctn);
			RelativeLayout tagWordCtn = (RelativeLayout)findViewById(R.id.tag_word_ctn);
			LinearLayout tagRecordImageCtn = (LinearLayout)findViewById(R.id.tag_record_image_ctn);
			LinearLayout recordButtonCtn = (LinearLayout)findViewById(R.id.record_button_ctn);
			TextView totalNumber = (TextView)findViewById(R.id.total_number);
			TextView totalNumber2 = (TextView)findViewById(R.id.total_number_2);
			LinearLayout watchNumberWordCtn = (LinearLayout)findViewById(R.id.watch_number_word_ctn);
			LinearLayout watchNumberWordCtn2 = (LinearLayout)findViewById(R.id.watch_number_word_ctn_2);
			
			if(!TextUtils.isEmpty(content.getId()) && (cardItem.getId().equals("record_more") || cardItem.getId().equals("more"))){
				tagImageCtn.setVisibility(View.GONE);
				tagWordCtn.setVisibility(View.GONE);
				tagRecordImageCtn.setVisibility(View.VISIBLE);
				recordButtonCtn.setVisibility(View.GONE);
				int total = 0;
				try {
					total = Integer.parseInt(content.getSubTitle());
				} catch (Exception e) {
					//do nothing
				}
				// The subtitle is read as a total and 18 is subtracted. For example, "25" shows 7
				// on both counters, while "18", "10" or an unparseable value gives zero or less
				// and hides both counter rows.
				total = total - 18;
				if(total > 0){
					totalNumber.setText(total+"");
					totalNumber2.setText(total+"");
					watchNumberWordCtn.setVisibility(View.VISIBLE);
					watchNumberWordCtn2.setVisibility(View.VISIBLE);
				}else{
					watchNumberWordCtn.setVisibility(View.GONE);
					watchNumberWordCtn2.setVisibility(View.GONE);
				}
			}else{
				tagImageCtn.setVisibility(View.VISIBLE);
				tagWordCtn.setVisibility(View.GONE);
				tagRecordImageCtn.setVisibility(View.GONE);
				recordButtonCtn.setVisibility(View.GONE);
				this.actionType = content.getId();
				if(!TextUtils.isEmpty(content.getSeriesType())){
					if(content.getSeriesType().equals("0")){
						statusFlag = "0";
					}else{
						statusFlag = "1";
					}
				}
				// Clears wording left from a previous binding before any fetch result arrives.
				if(hashTagText != null){
		    		hashTagText.setText(" ");
		    	}
				// An empty title leaves the previous text in both title views.
				if(!TextUtils.isEmpty(content.getVideoTitle())){
					titleText2.setText(hasEmTags(content.getVideoTitle()) ? toSpanned(content.getVideoTitle()) : content.getVideoTitle());
					titleText.setText(hasEmTags(content.getVideoTitle()) ? toSpanned(content.getVideoTitle()) : content.getVideoTitle());
				}
				if(TextUtils.isEmpty(content.getUpTagWording())){
					uptagText.setVisibility(View.GONE);
					uptagText2.setVisibility(View.GONE);
				}else{
					uptagText.setText(content.getUpTagWording());
					uptagText2.setText(content.getUpTagWording());
					if(!TextUtils.isEmpty(content.getUpTagBg())){
						// One rounded drawable with the parsed background colour is shared by both
						// up-tag views; the foreground colour is applied only when one is given.
						GradientDrawable bgShape = new GradientDrawable();
	                    bgShape.setCornerRadius(99);
	                    bgShape.setColor(Color.parseColor(content.getUpTagBg()));
	                    uptagText.setBackground(bgShape);
	                    uptagText2.setBackground(bgShape);
					}
					if(!TextUtils.isEmpty(content.getUpTagFg())){
						uptagText.setTextColor(Color.parseColor(content.getUpTagFg()));
						uptagText2.setTextColor(Color.parseColor(content.getUpTagFg()));
					}
					uptagText.setVisibility(View.VISIBLE);
					uptagText2.setVisibility(View.VISIBLE);
				}
				
				if(TextUtils.isEmpty(content.getDownTagWordingV2())){
					downtagText.setVisibility(View.GONE);
					downtagText2.setVisibility(View.GONE);
				}else{
					downtagText.setText(content.getDownTagWordingV2());
					downtagText2.setText(content.getDownTagWordingV2());
					if(!TextUtils.isEmpty(content.getDownTagBgV2())){
						GradientDrawable bgShape = new GradientDrawable();
	                    bgShape.setCornerRadius(99);
	                    bgShape.setColor(Color.parseColor(content.getDownTagBgV2()));
	                    downtagText.setBackground(bgShape);
	                    downtagText2.setBackground(bgShape);
					}
					if(!TextUtils.isEmpty(content.getDownTagFgV2())){
						downtagText.setTextColor(Color.parseColor(content.getDownTagFgV2()));
						downtagText2.setTextColor(Color.parseColor(content.getDownTagFgV2()));					
					}
					downtagText.setVisibility(View.VISIBLE);
					downtagText2.setVisibility(View.VISIBLE);
				}
				// Uses the fifth picture. With fewer than five, both images show the placeholder.
				if(content.getVideoPics() != null && content.getVideoPics().length >= 5)
					imageUrl = content.getVideoPics()[4];
				else {
					imageUrl = "";
					Picasso.get().load((String) null).placeholder(R.drawable.card_placeholder).into(bgImage);
					Picasso.get().load((String) null).placeholder(R.drawable.card_placeholder).into(bgImage2);
				}
				
				// Only URLs that start with http and are longer than 11 characters are loaded; any
				// other URL leaves the images showing whatever they already had.
				if (imageUrl.startsWith("http") && imageUrl.length() > 11) {
					try {
						// Both images get the same request: a placeholder and error drawable,
						// RGB_565 to use half the bitmap memory of ARGB_8888, no fade, resizing to
						// fit the view, and the tag PICASSO so these loads can be paused or
						// cancelled together.
						Picasso.get().load(StringUtils.nullIfBlank(imageUrl))
						.placeholder(R.drawable.card_placeholder)
						.error(R.drawable.card_placeholder)
						.config(Bitmap.Config.RGB_565)
						.noFade().fit().tag("PICASSO").into(bgImage);
						
						Picasso.get().load(StringUtils.nullIfBlank(imageUrl))
						.placeholder(R.drawable.card_placeholder)
						.error(R.drawable.card_placeholder)
						.config(Bitmap.Config.RGB_565)
						.noFade().fit().tag("PICASSO").into(bgImage2);
						
					} catch (Exception e) {
						// do nothing
					}
				}
			}
			
		}
    
}
