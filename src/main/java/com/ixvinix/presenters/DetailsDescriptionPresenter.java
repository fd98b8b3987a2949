/*
 * Fills a leanback details description view from a ContentInfo item. When getTitle() is "0" the
 * fields come from its ContentDetail; otherwise they come from the series VideoDetail inside its
 * price. Both branches fill one set of local strings. The shared code that follows turns them into
 * visibility changes, a metadata line joined with " | ", and a category line that carries drawn
 * badges. The inner BadgeSpan draws each badge as a rounded rectangle in place of one placeholder
 * character, and a check posted to run after layout swaps the badge line for the plain metadata
 * line when it is ellipsized.
 */
package com.ixvinix.presenters;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.ixvinix.myVideotv.R;

import app.util.AppUtils;
import app.util.ViewCache;

import java.util.ArrayList;
import java.util.List;

import app.model.VideoBundle;
import app.model.ContentDetail;
import app.model.VideoDetail;

import app.playback.ContentInfo;

public class DetailsDescriptionPresenter extends Presenter {

	/**
	 * These are reassigned from the cached views on every bind, so they only ever point at the
	 * views of the holder bound most recently.
	 */
	ImageView primaryIcon;
	TextView primaryLabel;
	ImageView secondaryIcon;
	TextView secondaryLabel;

	private Context context;

    /**
     * Shared by every holder this presenter binds; each lookup passes that holder's root view.
     */
    private ViewCache viewFinder = new ViewCache();

    public DetailsDescriptionPresenter(Context context) {
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {

        // Inflated with a null parent, so the layout parameters of the layout's root are not
        // applied until the framework attaches the view.
        View view = LayoutInflater.from(context).inflate(R.layout.v0,null);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, Object item) {

        TextView title = (TextView) viewFinder.findCachedView(holder.view, R.id.t3);
        TextView dispWording = (TextView) viewFinder.findCachedView(holder.view, R.id.j3);
        final TextView rating = (TextView) viewFinder.findCachedView(holder.view, R.id.r3);
        LinearLayout liLayout = (LinearLayout) viewFinder.findCachedView(holder.view, R.id.h2);
        final TextView ratingType = (TextView) viewFinder.findCachedView(holder.view, R.id.i2);
        primaryIcon = (ImageView) viewFinder.findCachedView(holder.view, R.id.g2);
        primaryLabel = (TextView) viewFinder.findCachedView(holder.view, R.id.f2);
        secondaryIcon = (ImageView) viewFinder.findCachedView(holder.view, R.id.p0);
        secondaryLabel = (TextView) viewFinder.findCachedView(holder.view, R.id.o0);

        final TextView fullInfo = (TextView) viewFinder.findCachedView(holder.view, R.id.m3);
        final TextView simpleInfo = (TextView) viewFinder.findCachedView(holder.view, R.id.n3);
        TextView subTitle = (TextView) viewFinder.findCachedView(holder.view, R.id.s3);

        TextView videoDesc = (TextView) viewFinder.findCachedView(holder.view, R.id.h3);
        TextView dispWording2 = (TextView) viewFinder.findCachedView(holder.view, R.id.v3);
        ContentInfo contentInfo = (ContentInfo) item;
        // Every field starts empty (isDolby starts as "N"), so the shared code after the branch
        // sees strings rather than null for any field that branch never assigns.
        String strTitle = "", strDispWording = "", publishDate = "", likeCount = "", likeTitle = "", strCategory = "";
        String vieoQuality = "", isDolby = "N", movieLength = "", rates = "", episode = "", country = "", videoSubTitle = "", videoDescription = "", strDispWording2 = "";
		if (contentInfo.getTitle().equals("0")) { //video
			ContentDetail videoData = contentInfo.getDetail();
			strTitle = videoData.videoTitle;
			strDispWording = videoData.dispWording;
			publishDate = videoData.publishDate;
			likeCount = videoData.likeCount;
			likeTitle = videoData.dislikeCount;
			if (videoData.seriesInfo != null) {
				// An episode count is shown only for series whose display type is T or N and whose
				// first item, cast to VideoBundle, has a non-empty bundleVideoCount. The count is
				// formatted into string resource f.
				if (("T".equalsIgnoreCase(videoData.seriesInfo.seriesDispType) ||
						"N".equalsIgnoreCase(videoData.seriesInfo.seriesDispType)) &&
						contentInfo.getItems() != null &&
						contentInfo.getItems().size() > 0 &&
						!TextUtils.isEmpty(((VideoBundle) contentInfo.getItems().get(0)).bundleVideoCount)) {
					episode = context.getString(R.string.f, ((VideoBundle) contentInfo.getItems().get(0)).bundleVideoCount);
				}
			}
			movieLength = videoData.movieLengthDesc;
			rates = videoData.gradeCode;
			if (videoData.countryNames != null && videoData.countryNames.length > 0) {
				// Joins at most the first five country names (i runs 0 to 4), skipping empty ones,
				// and puts a space after each; for example {"A","","B"} gives "A B ".
				for (int i = 0; i < videoData.countryNames.length; i++) {
					if (i > 4)
						break;
					if (!TextUtils.isEmpty(videoData.countryNames[i]))
						country = country + videoData.countryNames[i] + " ";
				}
			}
			if (videoData.subCategories != null && videoData.subCategories.length > 0) {
				// Takes at most five sub-category names, each followed by a space; unlike the
				// country loop, it does not skip empty names.
				for (int i = 0; i < videoData.subCategories.length; i++) {
					if (i > 4)
						break;
					strCategory = strCategory + videoData.subCategories[i].getName() + " ";
				}
			}
			vieoQuality = videoData.videoQuality;
			// isDolby keeps its "N" default on devices that report 4K support, so the 5.1 badge
			// below can appear only when supports4k returns false.
			if (!AppUtils.supports4k(context)) {
				isDolby = videoData.isDolby;
			}
			videoSubTitle = videoData.subTitle;
			videoDescription = videoData.videoDesc;
			strDispWording2 = videoData.dispWording2;
			if (videoData.rating != null) {
				// Type 1 shows the score after a fixed text prefix. Type 2 shows "score / max"
				// with the score part restyled. Any other type, or no rating at all, hides both
				// rating views.
				if ("1".equalsIgnoreCase(videoData.rating.getType())) {
					rating.setVisibility(View.VISIBLE);
					rating.setText("Yahoo奇摩電影戲劇" + videoData.rating.getScore());
					ratingType.setVisibility(View.VISIBLE);
				} else if ("2".equalsIgnoreCase(videoData.rating.getType())) {
					String format = " / " + videoData.rating.getMaxScore();
					SpannableStringBuilder sb = new SpannableStringBuilder(videoData.rating.getScore() + format);
					// Both spans cover only the score characters: for score "8.5" and max "10" the
					// text is "8.5 / 10", and the spans cover indexes 0 to 3, leaving " / 10" in
					// the view's own size and colour.
					sb.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(R.dimen.f)), 0, videoData.rating.getScore().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					sb.setSpan(new ForegroundColorSpan(Color.parseColor("#8affffff")), 0, videoData.rating.getScore().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					rating.setVisibility(View.VISIBLE);
					rating.setText(sb);
					ratingType.setVisibility(View.VISIBLE);
				} else {
					rating.setVisibility(View.GONE);
					ratingType.setVisibility(View.GONE);
				}
			} else {
				rating.setVisibility(View.GONE);
				ratingType.setVisibility(View.GONE);
			}
			// The like/dislike row is visible only in the video branch; the pack branch hides it.
			liLayout.setVisibility(View.VISIBLE);
			// Each label is shown or hidden together with its icon, depending on whether the count
			// string is empty.
			if (!TextUtils.isEmpty(likeCount)) {
                primaryLabel.setText(likeCount);
                primaryLabel.setVisibility(View.VISIBLE);
                primaryIcon.setVisibility(View.VISIBLE);
            } else {
                primaryLabel.setVisibility(View.GONE);
                primaryIcon.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(likeTitle)) {
                secondaryLabel.setText(likeTitle);
                secondaryLabel.setVisibility(View.VISIBLE);
                secondaryIcon.setVisibility(View.VISIBLE);
            } else {
                secondaryLabel.setVisibility(View.GONE);
                secondaryIcon.setVisibility(View.GONE);
            }
			// likeType picks the icon pair: "1" uses s1 and p1, "2" uses r1 and q1, and anything
			// else uses r1 and p1. likeType must not be null here, because equalsIgnoreCase is
			// called on it.
			if (videoData.likeType.equalsIgnoreCase("1")) {
				primaryIcon.setBackground(context.getResources().getDrawable(R.drawable.s1));
				secondaryIcon.setBackground(context.getResources().getDrawable(R.drawable.p1));
			}else if (videoData.likeType.equalsIgnoreCase("2")) {
				secondaryIcon.setBackground(context.getResources().getDrawable(R.drawable.q1));
				primaryIcon.setBackground(context.getResources().getDrawable(R.drawable.r1));
			}else {
				primaryIcon.setBackground(context.getResources().getDrawable(R.drawable.r1));
				secondaryIcon.setBackground(context.getResources().getDrawable(R.drawable.p1));
			}
		} else { //pack info
			// In the pack branch, title, date, length, grade and categories come from the price's
			// seriesContent, but the display wording comes from the price itself. No country,
			// episode, rating, Dolby flag or second wording is set.
			VideoDetail videoDetail = contentInfo.getPrice().seriesContent;
			strTitle = videoDetail.videoTitle;
			strDispWording = contentInfo.getPrice().dispWording;
			publishDate = videoDetail.publishDate;
			movieLength = videoDetail.movieLengthDesc;
			rates = videoDetail.gradeCode;
			if(videoDetail.subCategories != null && videoDetail.subCategories.length > 0) {
				for (int i = 0; i < videoDetail.subCategories.length; i++) {
					// Here the bound is i >= 4, so at most four categories are taken.
					if (i >= 4)
						break;
					strCategory = strCategory + videoDetail.subCategories[i].getName() + " ";
				}
			}
			// An isHd of "1" yields "HD", which later produces a quality badge; any other value
			// yields "SD", which produces none.
			if (videoDetail.isHd.equalsIgnoreCase("1"))
				vieoQuality = "HD";
			else
				vieoQuality = "SD";
			videoSubTitle = videoDetail.subTitle;
			videoDescription = videoDetail.videoDesc;
			liLayout.setVisibility(View.GONE);
		}
        if (!TextUtils.isEmpty(strTitle)) { //video title
			title.setVisibility(View.VISIBLE);
			title.setText(strTitle);
        } else {
            title.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(strDispWording)) { //video dispWording
            // Strips every [icon]word[/icon] marker and turns line breaks into separators, so
            // "A\nB[icon]x[/icon]" becomes "A | B".
            String tempDesc = strDispWording.replaceAll("\\[icon\\]\\w+\\[/icon\\]", "");
            if (tempDesc.contains("\n")) {
                tempDesc = tempDesc.replaceAll("\n", " | ");
            }
			dispWording.setVisibility(View.VISIBLE);
			dispWording.setText(tempDesc);
        } else {
			dispWording.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(rates)) { //rate
            // Grade codes map to localized labels. Any non-empty code other than R, PG-15, PG-12
            // or PG falls through to string E2, while an empty code stays empty.
            if ("R".equalsIgnoreCase(rates)) {
                rates = context.getString(R.string.I2);
            } else if ("PG-15".equalsIgnoreCase(rates)) {
                rates = context.getString(R.string.H2);
            } else if ("PG-12".equalsIgnoreCase(rates)) {
                rates = context.getString(R.string.G2);
            } else if ("PG".equalsIgnoreCase(rates)) {
                rates = context.getString(R.string.F2);
            } else {
                rates = context.getString(R.string.E2);
            }
        }
        // The next steps fold the fields from left to right into rates. With publishDate "P",
        // episode "E", length "L", grade label "G" and country "C ", the result is "P | E | L | G
        // | C ". Empty date, episode, length or grade fields add no separator.
        if (!TextUtils.isEmpty(publishDate)) { //publishDate | episode | movieLength | rate | country
            episode = TextUtils.isEmpty(episode) ? publishDate : publishDate + " | " + episode;
        }
        if (!TextUtils.isEmpty(episode)) {
            movieLength = TextUtils.isEmpty(movieLength) ? episode : episode + " | " + movieLength;
        }
        if (!TextUtils.isEmpty(rates)) {
            if (!TextUtils.isEmpty(movieLength)) {
                rates = movieLength + " | " + rates;
            }
        } else {
            rates = movieLength;
        }
        if (!TextUtils.isEmpty(country)) {
            rates = rates + " | " + country;
        }
        // Captured as final so the posted Runnable below can fall back to the same text that
        // fullInfo shows.
        final String fullText = rates;
        fullInfo.setText(fullText);
        strCategory = TextUtils.isEmpty(strCategory) ? "" : strCategory;
        StringBuilder tagBuilder = new StringBuilder();
        tagBuilder.append(strCategory);
        // Each badge is paired with one placeholder "1" appended to the category text; its span
        // later covers that character and draws the badge in its place.
        List<BadgeSpan> badgeSpanList = new ArrayList<>();
        // The 5.1 badge also requires isAboxDevice to return false.
        if (isDolby.equalsIgnoreCase("Y") && !AppUtils.isAboxDevice(context)) {
            tagBuilder.append("1");
            badgeSpanList.add(new BadgeSpan(context, R.color.h, R.color.c, "5.1"));
        }
        if(!TextUtils.isEmpty(vieoQuality) && !vieoQuality.equalsIgnoreCase("SD")) {
            tagBuilder.append("1");
            BadgeSpan badgeSpan = new BadgeSpan(context, R.color.h, R.color.c, vieoQuality);
            // The quality badge gets 7dp of trailing space instead of the default 2dp.
            badgeSpan.setPadding(7);
            badgeSpanList.add(badgeSpan);
        }
        SpannableString badgeSpannable = new SpannableString(tagBuilder.toString());
        // Spans are applied from the end backwards, so list entry i covers the i-th character from
        // the end. With both badges and categories "X ", the text "X 11" gets the quality badge at
        // index 2 and the 5.1 badge at index 3, so the quality badge is drawn first.
        for(int i = 0 ; i < badgeSpanList.size() ; i++) {
            badgeSpannable.setSpan(badgeSpanList.get(i),tagBuilder.length()-i-1,tagBuilder.length()-i,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        simpleInfo.setText(badgeSpannable);
        // Posted so the check runs after the view has been laid out. If the last line is
        // ellipsized, the badge line is replaced by the plain metadata text; if there is no layout
        // yet or no lines, the badge text stays.
        simpleInfo.post(new Runnable() {
            @Override
            public void run() {
                Layout layout = simpleInfo.getLayout();
                if (layout != null) {
                    int lineCount = layout.getLineCount();
                    if(lineCount>0) {
                        int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
                        if (ellipsisCount > 0) {
							simpleInfo.setText(fullText);
                        }
                    }
                }
            }
        });

        // The remaining three fields follow one rule: set the text and show the view when the
        // field is non-empty, otherwise hide the view, so a recycled view never shows text from an
        // earlier item.
        if (!TextUtils.isEmpty(videoSubTitle)) { //videoSubTitle
            subTitle.setVisibility(View.VISIBLE);
            subTitle.setText(videoSubTitle);
        } else {
            subTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(videoDescription)) { //videoDesc
			videoDesc.setVisibility(View.VISIBLE);
			videoDesc.setText(videoDescription);
		} else {
			videoDesc.setVisibility(View.GONE);
		}
        if (!TextUtils.isEmpty(strDispWording2)) { //dispWording2
            dispWording2.setText(strDispWording2);
            dispWording2.setVisibility(View.VISIBLE);
        } else {
            dispWording2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }

    /**
     * Draws a stored label as a filled rounded badge in place of the characters it spans. Its
     * width is fixed at construction from the label and the dp/sp sizes.
     */
    public class BadgeSpan extends ReplacementSpan {

        private float height;
        private float padding;
        private float cornerRadius;
        private float textSize;
        private Context context;
        /**
         * The drawn width of the rounded rectangle; getSize adds padding after it as trailing
         * space.
         */
        private float badgeWidth;
        private Paint backgroundPaint;
        private Paint textPaint;
        private int colorRes;
        private int textColorRes;
        private String text;

        public BadgeSpan(Context context, int colorRes, int textColorRes, String text) {

            // With an empty label nothing is initialized, so badgeWidth and padding stay 0 and
            // getSize reports zero width.
            if (TextUtils.isEmpty(text)) { // 空字串，不繪製
                return;
            }
            // initialize must run before measureWidth, because measureWidth reads the textSize,
            // height and context that initialize sets.
            initialize(context, colorRes, textColorRes, text);
            badgeWidth = measureWidth(text);
            setupPaints();
        }

        private float measureWidth(String ratingType) {
            float width;
            // A multi-character label gets its measured text width plus 8dp on each side, while a
            // single character gets a badge as wide as the 15dp height. For example, at density 2,
            // text measuring 30px gives 30 + 16*2 = 62px.
            if (ratingType.length()>1) {
                Rect bounds = new Rect();
                Paint textPaint = new Paint();
                textPaint.setTextSize(textSize);
                textPaint.getTextBounds(ratingType, 0, ratingType.length(), bounds);
                float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
                width = bounds.width()+px*2;
            }else{
                width = height;
            }
            return width;
        }

        private void initialize(Context context, int colorRes, int textColorRes, String text) {
            this.context = context.getApplicationContext(); // 使用 applicationContext
            this.colorRes = colorRes;
            this.text = text;
            // 使用 applicationContext 進行尺寸計算
            height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, this.context.getResources().getDisplayMetrics());
            padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, this.context.getResources().getDisplayMetrics());
            cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, this.context.getResources().getDisplayMetrics());
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, this.context.getResources().getDisplayMetrics());
            this.textColorRes = textColorRes;
        }

        private void setupPaints() {
            backgroundPaint = new Paint();
            backgroundPaint.setColor(context.getResources().getColor(colorRes));
            backgroundPaint.setStyle(Paint.Style.FILL);
            backgroundPaint.setAntiAlias(true);
            textPaint = new TextPaint();
            textPaint.setColor(context.getResources().getColor(textColorRes));
            textPaint.setTextSize(textSize);
            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        /**
         * Takes a value in dp and converts it with the display density, replacing the 2dp default;
         * it changes only the result of getSize, not the drawn rectangle.
         */
        public void setPadding(int padding) {
            this.padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, context.getResources().getDisplayMetrics());
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            // 創建局部背景畫筆
            Paint bgPaint = new Paint();
            bgPaint.setColor(context.getResources().getColor(this.colorRes));
            bgPaint.setStyle(Paint.Style.FILL);
            bgPaint.setAntiAlias(true);

            // Vertically centres the 15dp rectangle on the line's text height. Since y is the
            // baseline, y plus ascent is the text top, and half the height difference is added to
            // it. For example, text height 40, badge height 30, ascent -32 and y 100 give a top of
            // 100 + 5 - 32 = 73.
            float textHeight = paint.getFontMetrics().descent - paint.getFontMetrics().ascent;
            float spaceHeight = y + (textHeight - height) / 2 + paint.getFontMetrics().ascent;
            RectF rect = new RectF(x, spaceHeight, x + badgeWidth, spaceHeight + height);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, bgPaint);

            // 創建文字畫筆
            TextPaint textPaint = new TextPaint();
            textPaint.setColor(context.getResources().getColor(this.textColorRes));
            textPaint.setTextSize(textSize);
            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.CENTER);

            // 繪製文字
            float baseline = spaceHeight + (height - (textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top)) / 2 - textPaint.getFontMetrics().top;
            canvas.drawText(this.text, x + badgeWidth / 2, baseline, textPaint);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // Reserves the badge width plus trailing padding. fm is left unchanged, so the line
            // height comes from the surrounding text.
            return (int) (badgeWidth + padding);
        }
    }
}
