/*
 * Builds and binds purchase-choice cards for a Leanback row, filling a title, icon, price,
 * description and an optional tag from one ContentRequest per card. onCreateViewHolder inflates a
 * focusable card, and onBindViewHolder picks one of three branches (service product, rental,
 * purchase), fills the views, then sizes the price text and attaches a focus listener. The
 * presenter's fields are overwritten on every bind, so the listener copies this card's values into
 * locals rather than reading the fields later. addInfoRow appends tagged rows to a service card so
 * a later bind of the same recycled view can find and remove them.
 */
package com.ixvinix.presenters;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.Presenter;

import com.ixvinix.myVideotv.R;

import app.analytics.ContentRequest;

import app.model.PurchaseOption;
import app.model.Promotion;
import app.model.ContentPriceInfo;
import app.model.ServiceProduct;

/**
 * Leanback presenter for purchase-choice cards. A card with a service product (source) is shown first;
 * otherwise url is "dtr" for rental or "dto"/"pre" for purchase. One instance serves every card.
 */
public class newPurchaseChoosePresenter extends Presenter {
    /**
     * Set by each branch of onBindViewHolder that decides the tag; read only through the copy
     * taken just before the focus listener is built.
     */
    private boolean isHighlighted;
    /**
     * Supplies every resource, drawable, color and string the cards use, including those read
     * inside the focus listener.
     */
    private Context mContext;
    /**
     * Overwritten on each bind, so it always refers to the most recently bound card, not
     * necessarily the one shown in a given view.
     */
    private ContentRequest item;
    private ImageView icon;

    /**
     * The highlight flag starts false and stays false until a bind finds a special offer, a
     * recommendation or a selected option whose code starts with "82".
     */
    public newPurchaseChoosePresenter(Context context) {
        this.isHighlighted = false;
        this.mContext = context;
    }

    /**
     * Appends one bullet-and-text row to the given layout; the single dimension g sizes the bottom
     * padding, the icon (twice g square), the icon's right margin and the text in pixels.
     */
    private void addInfoRow(LinearLayout linearLayout, String str) {
        int dimensionPixelSize = this.mContext.getResources().getDimensionPixelSize(R.dimen.g);
        LinearLayout linearLayout2 = new LinearLayout(this.mContext);
        linearLayout2.setPadding(0, 0, 0, dimensionPixelSize);
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        // The "infoRow" tag is how onBindViewHolder recognises rows added by an earlier bind of a
        // recycled view and removes them before adding new ones.
        linearLayout2.setTag("infoRow");
        linearLayout2.setGravity(Gravity.CENTER_VERTICAL);
        ImageView imageView = new ImageView(this.mContext);
        imageView.setImageDrawable(this.mContext.getResources().getDrawable(R.drawable.k1));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dimensionPixelSize * 2, dimensionPixelSize * 2);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins(0, 0, dimensionPixelSize, 0);
        imageView.setLayoutParams(layoutParams);
        TextView textView = new TextView(this.mContext);
        textView.setText(str);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionPixelSize);
        textView.setTextColor(this.mContext.getResources().getColor(R.color.j));
        linearLayout2.addView(imageView);
        linearLayout2.addView(textView);
        linearLayout.addView(linearLayout2);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object obj) {
        // The bound object must be a ContentRequest; any other type throws ClassCastException
        // here.
        this.item = (ContentRequest) obj;
        TextView titleView = viewHolder.view.findViewById(R.id.B4);
        // The icon is stored in a field, but the focus listener works on its own copy taken at the
        // end of this bind.
        this.icon = viewHolder.view.findViewById(R.id.x4);
        TextView priceView = viewHolder.view.findViewById(R.id.A4);
        TextView descriptionView = viewHolder.view.findViewById(R.id.C4);
        TextView tagView = viewHolder.view.findViewById(R.id.t4);
        ServiceProduct serviceProduct = this.item.source;
        if (serviceProduct != null) {
            titleView.setText(Html.fromHtml(serviceProduct.name));
            if ("Y".equalsIgnoreCase(serviceProduct.isCreditService)) {
                this.icon.setImageDrawable(this.mContext.getResources().getDrawable(R.drawable.I0));
            } else {
                this.icon.setImageDrawable(this.mContext.getResources().getDrawable(R.drawable.G0));
            }
            // Price source order: iapSpecialOffer with markup, then the iapPriceDesc text, then
            // salePrice when hasValueService is "Y", then price.
            if (!TextUtils.isEmpty(serviceProduct.iapSpecialOffer)) {
                // [em] and [/em] markers in the offer text are turned into white font tags before
                // the text is parsed as HTML.
                priceView.setText(Html.fromHtml(serviceProduct.iapSpecialOffer.replace("[em]", "<font color='#ffffff'>").replace("[/em]", "</font>")));
            } else if (!TextUtils.isEmpty(serviceProduct.iapPriceDesc)) {
                priceView.setText(serviceProduct.iapPriceDesc);
            } else if ("Y".equalsIgnoreCase(serviceProduct.hasValueService) && !TextUtils.isEmpty(serviceProduct.salePrice)) {
                priceView.setText(String.format("$%s", serviceProduct.salePrice));
            } else {
                priceView.setText(String.format("$%s", serviceProduct.price));
            }
            descriptionView.setText(this.mContext.getResources().getString(R.string.t6));
            if (!TextUtils.isEmpty(serviceProduct.serviceDesc)) {
                LinearLayout linearLayout = viewHolder.view.findViewById(R.id.F2);
                // Walks from the last child down, because removeViewAt shifts the indexes of later
                // children and a forward loop would skip the child after each removal.
                for (int i = linearLayout.getChildCount() - 1; i >= 0; i--) {
                    if ("infoRow".equals(linearLayout.getChildAt(i).getTag())) {
                        linearLayout.removeViewAt(i);
                    }
                }
                // Uses the same test as the salePrice branch, so the rightDesc row appears only when
                // the sale price is the one shown.
                if ("Y".equalsIgnoreCase(serviceProduct.hasValueService) && !TextUtils.isEmpty(serviceProduct.salePrice) && !TextUtils.isEmpty(serviceProduct.rightDesc)) {
                    addInfoRow(linearLayout, serviceProduct.rightDesc);
                }
                // Each line of serviceDesc becomes its own row, and an empty line still adds a row.
                for (String str : serviceProduct.serviceDesc.split("\n")) {
                    addInfoRow(linearLayout, str);
                }
            }
            // iapSpecialOffer takes precedence over isRecommend. If neither applies, the tag is hidden.
            if (!TextUtils.isEmpty(serviceProduct.iapSpecialOffer)) {
                this.isHighlighted = true;
                tagView.setText("限時優惠");
                tagView.setVisibility(View.VISIBLE);
            } else if ("Y".equalsIgnoreCase(serviceProduct.isRecommend)) {
                this.isHighlighted = true;
                tagView.setText("推薦");
                tagView.setVisibility(View.VISIBLE);
            } else {
                this.isHighlighted = false;
                tagView.setVisibility(View.GONE);
            }
        } else if ("dtr".equalsIgnoreCase(this.item.url)) {
            ContentPriceInfo contentPriceInfo = this.item.config;
            // Returning here skips price sizing and the focus listener, so the listener from a
            // recycled view's previous card is cleared first.
            if (contentPriceInfo == null) {
                viewHolder.view.setOnFocusChangeListener(null);
                return;
            }
            titleView.setText(Html.fromHtml(contentPriceInfo.countPriceTitle));
            this.icon.setImageDrawable(this.mContext.getResources().getDrawable(R.drawable.E0));
            Promotion promotion = contentPriceInfo.promotion;
            if (promotion != null) {
                // A promotion sets the price only; the tag and highlight flag are left untouched
                // in this case.
                priceView.setText(String.format("$%s /次", promotion.promotionPrice));
            } else {
                PurchaseOption[] purchaseOptionArr = contentPriceInfo.priceList;
                // Only the first option whose selected is "true" sets the price and tag. If none matches,
                // the price text stays as it was.
                if (purchaseOptionArr != null && purchaseOptionArr.length > 0) {
                    int length = purchaseOptionArr.length;
                    int i = 0;
                    while (true) {
                        if (i >= length) {
                            break;
                        }
                        PurchaseOption purchaseOption = purchaseOptionArr[i];
                        if ("true".equalsIgnoreCase(purchaseOption.selected)) {
                            priceView.setText(String.format("$%s /次", purchaseOption.priceValue));
                            // A code starting with "82" shows the tag with that option's priceTitle;
                            // any other code hides the tag.
                            if (purchaseOption.bodyTypeId.startsWith("82")) {
                                this.isHighlighted = true;
                                tagView.setText(purchaseOption.priceTitle);
                                tagView.setVisibility(View.VISIBLE);
                            } else {
                                this.isHighlighted = false;
                                tagView.setVisibility(View.GONE);
                            }
                            break;
                        } else {
                            i++;
                        }
                    }
                }
            }
            try {
                // title is hours and becomes whole days, so "168" gives 7. type up to 72 is shown as
                // hours; above that it is shown as whole days, so "100" gives "4天".
                int days = Integer.parseInt(this.item.title) / 24;
                int hours = Integer.parseInt(this.item.type);
                if (hours <= 72) {
                    // R.string.p6 takes two arguments, the day count as an integer and the
                    // duration text with its unit already appended.
                    descriptionView.setText(this.mContext.getString(R.string.p6, new Object[]{Integer.valueOf(days), hours + "小時"}));
                } else {
                    descriptionView.setText(this.mContext.getString(R.string.p6, new Object[]{Integer.valueOf(days), (hours / 24) + "天"}));
                }
            } catch (Exception e) {
                // Any parse failure, including null or non-numeric title or type, falls back to 7
                // days and the raw type text.
                descriptionView.setText(this.mContext.getString(R.string.p6, new Object[]{7, this.item.type}));
            }
            if ("1".equalsIgnoreCase(contentPriceInfo.isSeries)) {
                // Five line breaks separate the series notice from the description text set just
                // above.
                descriptionView.setText(((Object) descriptionView.getText()) + "\n\n\n\n\n如您選擇的是尚在跟播中的影片，後續可觀看的集數依跟播上架時間而定");
            }
        } else if ("dto".equalsIgnoreCase(this.item.url) || "pre".equalsIgnoreCase(this.item.url)) {
            ContentPriceInfo contentPriceInfo2 = this.item.config;
            if (contentPriceInfo2 == null) {
                viewHolder.view.setOnFocusChangeListener(null);
                return;
            }
            String str2 = contentPriceInfo2.countPriceTitle;
            // Only this exact title, ignoring case, is split across two lines; any other title is
            // shown unchanged and without HTML parsing, unlike the rental title.
            if (str2.equalsIgnoreCase("購買HD高畫質數位珍藏版")) {
                str2 = "購買HD高畫質\n數位珍藏版";
            }
            titleView.setText(str2);
            this.icon.setImageDrawable(this.mContext.getResources().getDrawable(R.drawable.K0));
            PurchaseOption[] purchaseOptionArr2 = contentPriceInfo2.priceList;
            if (purchaseOptionArr2 != null && purchaseOptionArr2.length > 0) {
                int length3 = purchaseOptionArr2.length;
                int i2 = 0;
                while (true) {
                    if (i2 >= length3) {
                        break;
                    }
                    PurchaseOption purchaseOption2 = purchaseOptionArr2[i2];
                    if ("true".equalsIgnoreCase(purchaseOption2.selected)) {
                        // Purchase prices use the "/片" suffix where rentals use "/次"; otherwise
                        // the selection and tag rules match the rental loop.
                        priceView.setText(String.format("$%s /片", purchaseOption2.priceValue));
                        if (purchaseOption2.bodyTypeId.startsWith("82")) {
                            this.isHighlighted = true;
                            tagView.setText(purchaseOption2.priceTitle);
                            tagView.setVisibility(View.VISIBLE);
                        } else {
                            this.isHighlighted = false;
                            tagView.setVisibility(View.GONE);
                        }
                        break;
                    } else {
                        i2++;
                    }
                }
            }
            // Purchase cards always use R.string.o6 and have no duration text, so no parsing or
            // fallback is needed here.
            descriptionView.setText(this.mContext.getString(R.string.o6));
            if ("1".equalsIgnoreCase(contentPriceInfo2.isSeries)) {
                descriptionView.setText(((Object) descriptionView.getText()) + "\n\n\n\n\n如您選擇的是尚在跟播中的影片，後續可觀看的集數依跟播上架時間而定");
            }
        }
        // A "redeem" card matches none of the branches above, so its price view is left as
        // inflated and is not resized.
        if (!"redeem".equalsIgnoreCase(this.item.url)) {
            // The price is read back as plain text, so any spans set by an earlier branch are not
            // carried into the new builder.
            String charSequence = priceView.getText().toString();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(charSequence);
            // AbsoluteSizeSpan with one argument treats 48 as pixels, not density-independent
            // units.
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(48);
            if (charSequence.contains("/")) {
                // Only the part before the first slash is enlarged: "$120 /次" enlarges "$120 "
                // (indexes 0 to 5) and leaves "/次" at normal size. Flag 34 is
                // Spanned.SPAN_EXCLUSIVE_INCLUSIVE.
                spannableStringBuilder.setSpan(absoluteSizeSpan, 0, charSequence.indexOf("/"), 34);
            } else {
                // Prices without a slash, as on service cards ("$99"), are enlarged over their
                // whole length.
                spannableStringBuilder.setSpan(absoluteSizeSpan, 0, charSequence.length(), 34);
            }
            priceView.setText(spannableStringBuilder);
        }
        // Keep the state of this card, since the presenter is shared by all cards
        final ContentRequest boundItem = this.item;
        final ImageView boundIcon = this.icon;
        final boolean boundHighlighted = this.isHighlighted;
        // Each bind replaces the view's listener, so a recycled view reacts only for the card most
        // recently bound to it; tagView is captured directly as an effectively final local.
        viewHolder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Only highlighted cards swap tag colors and backgrounds on focus; for others the
                // tag is hidden and left alone.
                if (boundHighlighted) {
                    if (hasFocus) {
                        tagView.setTextColor(ContextCompat.getColor(newPurchaseChoosePresenter.this.mContext, R.color.k));
                        tagView.setBackground(ContextCompat.getDrawable(newPurchaseChoosePresenter.this.mContext, R.drawable.I1));
                    } else {
                        tagView.setTextColor(ContextCompat.getColor(newPurchaseChoosePresenter.this.mContext, R.color.j));
                        tagView.setBackground(ContextCompat.getDrawable(newPurchaseChoosePresenter.this.mContext, R.drawable.H1));
                    }
                }
                // A string switch matches exact text, so only these exact values change the icon,
                // and any other url, including lower-case "dtr", "dto" or "pre", falls to default
                // and keeps the icon set at binding.
                String str = boundItem.url;
                switch (str) {
                    case "redeem":
                        // Each case pairs a focused drawable with the unfocused one; for
                        // "DTO"/"PRE" and "DTR" the unfocused drawable, K0 or E0, is the one set
                        // at binding, so losing focus restores the bound look.
                        boundIcon.setImageDrawable(hasFocus ? newPurchaseChoosePresenter.this.mContext.getResources().getDrawable(R.drawable.N0) : newPurchaseChoosePresenter.this.mContext.getResources().getDrawable(R.drawable.M0));
                        break;
                    case "DTO":
                    case "PRE":
                        boundIcon.setImageDrawable(hasFocus ? newPurchaseChoosePresenter.this.mContext.getResources().getDrawable(R.drawable.L0) : newPurchaseChoosePresenter.this.mContext.getResources().getDrawable(R.drawable.K0));
                        break;
                    case "DTR":
                        boundIcon.setImageDrawable(hasFocus ? newPurchaseChoosePresenter.this.mContext.getResources().getDrawable(R.drawable.F0) : newPurchaseChoosePresenter.this.mContext.getResources().getDrawable(R.drawable.E0));
                        break;
                    case "SVC":
                        // Keeps the same icon pairing as binding, I0/J0 when isCreditService is "Y" and G0/H0
                        // otherwise, so focus never switches to the wrong set.
                        if ("Y".equalsIgnoreCase(boundItem.source.isCreditService)) {
                            boundIcon.setImageDrawable(hasFocus ? newPurchaseChoosePresenter.this.mContext.getResources().getDrawable(R.drawable.J0) : newPurchaseChoosePresenter.this.mContext.getResources().getDrawable(R.drawable.I0));
                            break;
                        }
                        boundIcon.setImageDrawable(hasFocus ? newPurchaseChoosePresenter.this.mContext.getResources().getDrawable(R.drawable.H0) : newPurchaseChoosePresenter.this.mContext.getResources().getDrawable(R.drawable.G0));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Nothing is released here; the focus listener stays on the view until the next bind replaces
     * or clears it.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflating with attachToRoot false gives the card layout params from the parent while
        // leaving the adapter to add the view itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.b0, parent, false);
        // The card must be focusable for D-pad focus to land on it, which is what triggers the
        // focus listener set at binding.
        inflate.setFocusable(true);
        return new Presenter.ViewHolder(inflate);
    }
}
