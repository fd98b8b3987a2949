/*
 * Renders one rented-video card for a TV browse row, switching between four layouts: the unfocused
 * and focused card for a rental, and the unfocused and focused card for the special "rent_more"
 * item. The constructor inflates the layout and installs a focus listener. bindMovie then stores
 * the item, fills titles, status text and images, and leaves the unfocused layout showing. The
 * focus listener reads the stored item and title views, so bindMovie must run before the card
 * gains focus. formatRentTime turns the availability time into countdown text for both status
 * lines.
 */
package com.ixvinix.view;

import android.content.Context;
import android.graphics.Bitmap;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.model.RentalVideoItem;

public class MovieFirstRentCardView extends ImageCardView {

    /**
     * Title and status views of the focused layout; they are assigned in bindMovie and toggled
     * between selected and unselected by the focus listener.
     */
    private TextView titleTextView;
    private TextView statusTextView;
    /**
     * Item from the latest bindMovie call; the focus listener checks its content id to pick which
     * layout to show.
     */
    private RentalVideoItem movie;
    /**
     * Picture URL chosen in bindMovie; it is reset to empty when the item has fewer than five
     * pictures.
     */
    private String imageUrl = "";
    private Context hostContext;

    /**
     * Posted with a one-second delay when a rental card gains focus, so the title and status
     * become selected only after focus has stayed that long; it is removed again when focus is
     * lost.
     */
    private Runnable selectRunnable
            = new Runnable() {

        @Override
        public void run() {
            titleTextView.setSelected(true);
            statusTextView.setSelected(true);
        }
    };
    public MovieFirstRentCardView(Context context){
        super(context);
        hostContext = context;
        // Inflates the card layout into this view, so the findViewById lookups below resolve to
        // its children.
        LayoutInflater.from(getContext()).inflate(R.layout.A0, this);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                RelativeLayout rentNormal = (RelativeLayout)findViewById(R.id.U4);
                RelativeLayout rentWatch = (RelativeLayout)findViewById(R.id.X4);
                LinearLayout rentMore = (LinearLayout)findViewById(R.id.b3);
                LinearLayout rentMoreFocus = (LinearLayout)findViewById(R.id.Y2);

                // Gaining focus hides both unfocused layouts and shows the focused one for the
                // item's kind; for rentals, selection is cleared first so the delayed runnable
                // sets it again.
                if (hasFocus) {
                    if(!TextUtils.isEmpty(movie.getContentId()) && movie.getContentId().equals("rent_more")){
                        rentNormal.setVisibility(View.GONE);
                        rentWatch.setVisibility(View.GONE);
                        rentMore.setVisibility(View.GONE);
                        rentMoreFocus.setVisibility(View.VISIBLE);
                    } else {
                        rentNormal.setVisibility(View.GONE);
                        rentWatch.setVisibility(View.VISIBLE);
                        rentMore.setVisibility(View.GONE);
                        rentMoreFocus.setVisibility(View.GONE);
                        titleTextView.setSelected(false);
                        statusTextView.setSelected(false);
                        titleTextView.postDelayed(selectRunnable,1000L);
                    }
                } else {
                    // Losing focus hides both focused layouts, cancels a pending selection for
                    // rentals, and restores the matching unfocused layout.
                    rentWatch.setVisibility(View.GONE);
                    rentMoreFocus.setVisibility(View.GONE);
                    if(!TextUtils.isEmpty(movie.getContentId()) && movie.getContentId().equals("rent_more")){
                        rentNormal.setVisibility(View.GONE);
                        rentMore.setVisibility(View.VISIBLE);
                    } else {
                        try {
                            titleTextView.removeCallbacks(selectRunnable);
                        } catch (Exception ee) {
                        }
                        rentNormal.setVisibility(View.VISIBLE);
                        rentMore.setVisibility(View.GONE);
                    }

                }
            }
        });
        setFocusable(true);
        // Leanback card options: no delay before the selected animation and no bounds adjustment
        // of the main image.
        setSelectedAnimationDelayed(false);
        setMainImageAdjustViewBounds(false);
    }
    /**
     * Returns empty when the start time is in the past, equal to now, or unparsable; endRentTime
     * is only tested for null and its value is never read.
     */
    private String formatRentTime(Context context, String startRentTime, String endRentTime){
        String availableTime = "";
        if(startRentTime == null || startRentTime.length() == 0){
            // No start time gives the fixed purchased message, whatever the end time is.
            availableTime = "您已經購買本片";
        } else {
            if(endRentTime == null){
                availableTime = startRentTime + "前開啟觀看";
            } else {
                DateFormat gsourceDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date startWatch = gsourceDF.parse(startRentTime);
                    Calendar cal = Calendar.getInstance();
                    Date now = cal.getTime();
                    // Round-tripping now through the format drops its milliseconds, so both times
                    // compare at whole seconds.
                    now = gsourceDF.parse(gsourceDF.format(now));
                    // The millisecond difference is divided as a long before becoming a double, so
                    // sub-second parts are lost; for example, 100 hours ahead gives 360000 seconds
                    // and then 100.0 hours.
                    double diffHours = (startWatch.getTime() - now.getTime()) / 1000;
                    diffHours = diffHours / 3600;
                    if(diffHours > 0){
                        // Over 72 hours, the whole hours are split into days and hours: 100 hours
                        // gives 4 and 4 for R.string.Q, while exactly 96 hours, or 96.5, gives
                        // only 4 for R.string.P.
                        if(diffHours > 72){
                            int remainHours = (int) diffHours;
                            int remainderdHours = remainHours % 24;
                            int remainderdDays = remainHours / 24;
                            if(remainderdHours == 0){
                                availableTime = context.getString(R.string.P,remainderdDays);
                            } else {
                                availableTime = context.getString(R.string.Q,remainderdDays,remainderdHours);
                            }
                        } else {
                            // From 1 to 72 hours, the truncated hour count is passed, so 5.9 gives
                            // 5; below one hour, the fraction becomes whole minutes, so 0.5 gives
                            // 30.
                            if(diffHours >= 1){
                                availableTime = context.getString(R.string.R, (int)diffHours);
                            } else {
                                int minutes = (int) (diffHours * 60);
                                availableTime = context.getString(R.string.S,minutes);
                            }
                        }
                    }
                } catch (Exception e){}
            }
        }
        return availableTime;
    }
    /**
     * Fills the card for an item and leaves it in its unfocused layout; both branches set all four
     * layout visibilities, so a rebound view drops the previous item's layout.
     */
    public void bindMovie(RentalVideoItem movie) {
        this.movie = movie;
        TextView focusOffTitle = (TextView)findViewById(R.id.R4);
        TextView expirationTime = (TextView)findViewById(R.id.S4);
        titleTextView = (TextView)findViewById(R.id.Y4);
        statusTextView = (TextView)findViewById(R.id.Z4);
        TextView offContinueWatch = (TextView)findViewById(R.id.T4);
        TextView onContinueWatch = (TextView)findViewById(R.id.W4);
        ImageViewSubClass titleImage = (ImageViewSubClass) findViewById(R.id.V4);
        ImageViewSubClass focusImage = (ImageViewSubClass) findViewById(R.id.a5);
        RelativeLayout rentNormal = (RelativeLayout)findViewById(R.id.U4);
        RelativeLayout rentWatch = (RelativeLayout)findViewById(R.id.X4);
        LinearLayout rentMore = (LinearLayout)findViewById(R.id.b3);
        LinearLayout rentMoreFocus = (LinearLayout)findViewById(R.id.Y2);
        TextView morePass = (TextView)findViewById(R.id.Z2);
        TextView morePassFocus = (TextView)findViewById(R.id.W2);
        LinearLayout  moreOff = (LinearLayout)findViewById(R.id.a3);
        LinearLayout moreOn = (LinearLayout)findViewById(R.id.X2);

        //呈現更多影片的元素，標題為影片總數
        if(!TextUtils.isEmpty(movie.getContentId()) && movie.getContentId().equals("rent_more")){
            rentNormal.setVisibility(View.GONE);
            rentWatch.setVisibility(View.GONE);
            rentMore.setVisibility(View.VISIBLE);
            rentMoreFocus.setVisibility(View.GONE);
            int countMore = 0;
            // A title that is not a number counts as zero; the shown count is the title minus 18,
            // so "25" shows 7, and a result of zero or less hides both count areas.
            try {
                countMore = Integer.parseInt(movie.getVideoTitle());
            } catch (Exception e){}
            countMore = countMore - 18;
            if(countMore > 0){
                morePass.setText("" + countMore);
                morePassFocus.setText("" +countMore);
                moreOff.setVisibility(View.VISIBLE);
                moreOn.setVisibility(View.VISIBLE);
            } else {
                moreOff.setVisibility(View.GONE);
                moreOn.setVisibility(View.GONE);
            }
        } else {
            rentNormal.setVisibility(View.VISIBLE);
            rentWatch.setVisibility(View.GONE);
            rentMore.setVisibility(View.GONE);
            rentMoreFocus.setVisibility(View.GONE);



            focusOffTitle.setText(movie.getVideoTitle());
            titleTextView.setText(movie.getVideoTitle());
            // Case-insensitive, so "y" or "Y" shows the last-watched label on both layouts.
            if(movie.getIsLastWatch() != null && movie.getIsLastWatch().toLowerCase().equals("y")){
                offContinueWatch.setVisibility(View.VISIBLE);
                onContinueWatch.setVisibility(View.VISIBLE);
                offContinueWatch.setText("最後觀看");
                onContinueWatch.setText("最後觀看");
            } else {
                offContinueWatch.setVisibility(View.GONE);
                onContinueWatch.setVisibility(View.GONE);
            }
            DateFormat gsourceDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String startWatchTime = "";
            String endWatchTime = "";
            // An exception from either lookup ends this block, so any time not yet formatted stays
            // empty and the branches below treat it as missing.
            try {

                if(movie.getAvailableWatchTime().getTime() != null){
                    startWatchTime = gsourceDF.format(movie.getAvailableWatchTime().getTime());
                } else {
                    startWatchTime = "";
                }
                if(movie.getFirstWatchTime().getTime() != null){
                    endWatchTime = gsourceDF.format(movie.getFirstWatchTime().getTime());
                } else {
                    endWatchTime = "";
                }
            } catch (Exception e){}
            // Holds at most the first two source ids; missing sources stay as empty strings.
            String sourceType[] = new String[]{"", ""};
            if(movie.getSources() != null && movie.getSources().length > 0){
                for(int i=0;i<movie.getSources().length && i<sourceType.length;i++){
                    sourceType[i] = movie.getSources()[i].getSourceId();
                }
            }
            // Unlike the label check above, this comparison is case-sensitive, so only "Y" takes
            // this path: no source ids show R.string.H6, a first-watch time shows the countdown,
            // and otherwise R.string.I6 is shown.
            if(movie.getIsLastWatch() != null && movie.getIsLastWatch().equals("Y")){
                if(TextUtils.isEmpty(sourceType[0]) && TextUtils.isEmpty(sourceType[1])){
                    expirationTime.setText(hostContext.getString(R.string.H6));
                    statusTextView.setText(hostContext.getString(R.string.H6));
                } else {
                    if(endWatchTime.length() > 0){
                        expirationTime.setText(formatRentTime(hostContext, startWatchTime, endWatchTime));
                        statusTextView.setText(formatRentTime(hostContext, startWatchTime, endWatchTime));
                    } else {
                        expirationTime.setText(hostContext.getString(R.string.I6));
                        statusTextView.setText(hostContext.getString(R.string.I6));
                    }
                }

            } else {
                // A series type of "0" with no source ids blanks both titles and both status
                // texts.
                if(!TextUtils.isEmpty(movie.getSeriesType()) && movie.getSeriesType().equals("0") && TextUtils.isEmpty(sourceType[0]) && TextUtils.isEmpty(sourceType[1])){
                    focusOffTitle.setText("");
                    titleTextView.setText("");
                    expirationTime.setText("");
                    statusTextView.setText("");
                } else {
                    // With a first-watch time, the countdown is shown, and an empty countdown
                    // leaves the status blank.
                    if(endWatchTime.length() > 0){
                        String formatAvailableTime = formatRentTime(hostContext, startWatchTime, endWatchTime);
                        if(!TextUtils.isEmpty(formatAvailableTime)){
                            expirationTime.setText(formatAvailableTime);
                            statusTextView.setText(formatAvailableTime);
                        } else {
                            expirationTime.setText("");
                            statusTextView.setText("");
                        }
                    } else {
                        // Without a first-watch time, the availability time is cut to its first 16
                        // characters, which is yyyy-MM-dd HH:mm with the seconds dropped, and
                        // passed to R.string.O; with no availability time, the fixed purchased
                        // message is shown.
                        if(startWatchTime != null && startWatchTime.length() > 16){
                            startWatchTime = startWatchTime.substring(0,16);
                            expirationTime.setText(hostContext.getString(R.string.O,startWatchTime));
                            statusTextView.setText(hostContext.getString(R.string.O,startWatchTime));
                        } else {
                            expirationTime.setText("您已經購買本片");
                            statusTextView.setText("您已經購買本片");
                        }
                    }
                }

            }

            //focus on or off image
            if(movie.getVideoPics()!= null && movie.getVideoPics().length >= 5){
                // The fifth picture supplies the image for both the unfocused and focused layouts.
                imageUrl = movie.getVideoPics()[4];
            } else {
                imageUrl = "";
                // With fewer than five pictures, both image views get only the placeholder from a
                // null load.
                Picasso.get().load((String) null).placeholder(R.drawable.z1).into(titleImage);
                Picasso.get().load((String) null).placeholder(R.drawable.z1).into(focusImage);
            }

            // Only URLs that start with http and are longer than 11 characters are loaded; the
            // same picture goes into both image views, decoded as RGB_565, without fade, and
            // tagged PICASSO.
            if(imageUrl != null && imageUrl.startsWith("http") && imageUrl.length() > 11){
                Picasso.get()
                        .load(StringUtils.nullIfBlank(imageUrl))
                        .placeholder(R.drawable.z1)
                        .error(R.drawable.z1)
                        .config(Bitmap.Config.RGB_565)
                        .noFade()
                        .tag("PICASSO")
                        .into(titleImage);
                titleImage.setVisibility(View.VISIBLE);

                Picasso.get()
                        .load(StringUtils.nullIfBlank(imageUrl))
                        .placeholder(R.drawable.z1)
                        .error(R.drawable.z1)
                        .config(Bitmap.Config.RGB_565)
                        .noFade()
                        .tag("PICASSO")
                        .into(focusImage);
                focusImage.setVisibility(View.VISIBLE);
            }
        }
    }
}
