/*
 * Shows a service detail screen, built either from a Tile passed in the intent or from a fixed
 * life-assistance layout. onCreate reads the serializable "service" extra. For any tile without
 * the life-assistance key, it colours the header from the tile's colour strings, loads the logo,
 * builds a footer of equal-width buttons and renders the joined section bodies in the WebView.
 * onResume then switches to resource-driven life-assistance content when a boolean extra or the
 * tile key asks for it, and routes its two footer taps through confirmation dialogs. Each dynamic
 * footer button opens a link, composes an email or dials, depending on which platform pattern its
 * linked value matches.
 */
package com.evvario.allyhealth.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.ThemeUtils;

import care.tiles.Tile;
import care.tiles.TileButton;
import care.tiles.TileSection;

import java.util.Arrays;
import java.util.regex.Pattern;

public class GenericServices extends SecureApiActivity {

    /**
     * Set only in onCreate and read again in onResume; it stays null when the extra is absent or
     * is not a Tile.
     */
    private Tile service;
    /**
     * The three patterns are tried in this order, web URL, then email, then phone, and the first
     * match decides both the icon and the tap action.
     */
    Pattern webUrlPattern = Patterns.WEB_URL;
    Pattern emailPattern = Patterns.EMAIL_ADDRESS;
    Pattern phonePattern = Patterns.PHONE;

    @BindView(R.id.tvHeader1)
    TextView tvHeader1;
    @BindView(R.id.tvBody1)
    TextView tvBody1;
    @BindView(R.id.tvBody2)
    TextView tvBody2;
    @BindView(R.id.tvBullet1)
    TextView tvBullet1;
    @BindView(R.id.tvBullet2)
    TextView tvBullet2;
    @BindView(R.id.tvBullet3)
    TextView tvBullet3;
    @BindView(R.id.tvBullet4)
    TextView tvBullet4;
    @BindView(R.id.tvBullet5)
    TextView tvBullet5;
    @BindView(R.id.tvBullet6)
    TextView tvBullet6;
    @BindView(R.id.tvHeader2)
    TextView tvHeader2;
    @BindView(R.id.tvHeader3)
    TextView tvHeader3;
    @BindView(R.id.tv_nav_a)
    TextView tvNavA;
    @BindView(R.id.tv_nav_b)
    TextView tvNavB;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.ivLogo)
    ImageView ivLogo;
    @BindView(R.id.iv_nav_a)
    ImageView ivNavA;
    @BindView(R.id.iv_nav_b)
    ImageView ivNavB;
    @BindView(R.id.ltFooter1)
    LinearLayout ltFooter1;
    @BindView(R.id.lt_nav_a)
    LinearLayout ltNavA;
    @BindView(R.id.lt_nav_b)
    LinearLayout ltNavB;
    @BindView(R.id.ltFooter2)
    LinearLayout ltFooter2;
    @BindView(R.id.web_view)
    WebView webView;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.ltHeader)
    ConstraintLayout ltHeader;
    @BindView(R.id.lt_life_assistance_content)
    ConstraintLayout ltLifeAssistanceContent;


    /**
     * The tile travels as a serializable extra under "service", the key that onCreate reads back.
     */
    public static Intent createIntent(Context context, Tile service) {
        Intent i = new Intent(context, GenericServices.class);
        i.putExtra("service", service);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_services);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ButterKnife.bind(this);
        ivBack.setOnClickListener(view -> {
            onBackPressed();
        });

        // The instanceof test also rejects a null extra. If it fails, no content is filled in here
        // and the layout keeps its inflated defaults.
        if (getIntent().getExtras() != null
                && getIntent().getSerializableExtra("service") instanceof Tile) {
            service = (Tile) getIntent().getSerializableExtra("service");
            // A null key or any other key takes the generic path. A life-assistance tile skips
            // this whole block and is filled in by onResume instead.
            if (service.getSalesforceKey() == null
                    || !service.getSalesforceKey().equalsIgnoreCase("life_assistance_health_advocate")) {
                ltLifeAssistanceContent.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                tvHeader1.setText(service.getBodyTextData());
                tvHeader1.setTextColor(ThemeUtils.parseColorOrDefault(service.getHeaderColorData(), R.color.black));
                // The back button is tinted with the same header colour as the header text, so the
                // two always match.
                ivBack.setBackgroundTintList(ColorStateList
                        .valueOf(ThemeUtils.parseColorOrDefault(service.getHeaderColorData(), R.color.black)));
                ltHeader.setBackgroundTintList(ColorStateList
                        .valueOf(ThemeUtils.parseColorOrDefault(service.getHeaderBackgroundColorCode(), R.color.grey)));
                tv_title.setText(service.getHeaderTitleText());
                tv_title.setTextColor(ThemeUtils.parseColorOrDefault(service.getHeaderTitleColor(), R.color.white));
                if (service.getHeaderLogoUrl() != null) {
                    Glide.with(this).load(service.getHeaderLogoUrl().getFile())
                            .placeholder(R.drawable.ally_health_logo)
                            .into(ivLogo);
                }

                // Each button cell has weight 1 and the weight sum equals the number of cells
                // added. For example, 3 cells each take a third of the footer width.
                if (service.getButtons() == null || service.getButtons().isEmpty()) {
                    // With no buttons, the dynamic footer is hidden entirely.
                    ltFooter2.setVisibility(View.GONE);
                } else {
                    for (TileButton button : service.getButtons()) {
                        addContactItem(button);
                    }
                    // The child count is used rather than the button list size, because
                    // addContactItem adds nothing when it fails. For example, 4 buttons with 1
                    // failure give 3 children and a weight sum of 3, so there is no empty gap.
                    ltFooter2.setWeightSum(ltFooter2.getChildCount());
                }

                // Section bodies are joined with no separator. For example, "<p>A</p>" and
                // "<p>B</p>" become "<p>A</p><p>B</p>".
                StringBuilder bodyResult = new StringBuilder();
                if (service.getSections() != null && !service.getSections().isEmpty()) {
                    for (TileSection s : service.getSections()) {
                        bodyResult.append(s.getSectionBody());
                    }

                    try {
                        // The wrapper declares a font face pointing at the font file in the app's
                        // assets and applies it to the whole body.
                        String bodyfinal = "<html><head>"
                                + "<style type=\"text/css\">@font-face {"
                                + "font-family: ElliotSans-Medium;"
                                + "src: url(\"file:///android_asset/elliotsans_medium.ttf\")"
                                + "}"
                                + "body {"
                                + "font-family: ElliotSans-Medium;"
                                + "}"
                                + "</style></head>"
                                + "<body>"
                                + bodyResult
                                + "</body></html>";
                        // The base URL and history URL are both null; the markup is passed inline
                        // as UTF-8 HTML.
                        webView.loadDataWithBaseURL(null, bodyfinal, "text/html", "UTF-8", null);
                    } catch (Exception e) {
                        // A failure is only logged, which leaves the visible WebView empty. The
                        // same happens when the tile has no sections.
                        Log.d("Error: ", e.toString());
                    }
                }

            }
        }
    }

    /**
     * Runs after onCreate and again on every return to the screen, so the life-assistance content
     * and its listeners are set up again each time.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Either a boolean extra named like the key or the tile's own key, compared
        // case-insensitively, selects the life-assistance layout.
        if (getIntent().getBooleanExtra("life_assistance_health_advocate", false) ||
                (service != null && service.getSalesforceKey() != null
                        && service.getSalesforceKey().equalsIgnoreCase("life_assistance_health_advocate"))) {
            ltLifeAssistanceContent.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            ErrorDialogManager errorDialogManager = ErrorDialogManager.getInstance(this);

            // The array is read by fixed position and needs at least 13 entries. Indexes 0 to 9
            // fill the headers, the first body and the six bullets, 10 fills the second body, 11
            // is the phone number and 12 is the web address.
            String[] textResources = getResources().getStringArray(R.array.life_assistance);
            tvHeader1.setText(textResources[0]);
            tvHeader2.setText(textResources[1]);
            tvBody1.setText(textResources[2]);
            tvHeader3.setText(textResources[3]);
            tvBullet1.setText(textResources[4]);
            tvBullet2.setText(textResources[5]);
            tvBullet3.setText(textResources[6]);
            tvBullet4.setText(textResources[7]);
            tvBullet5.setText(textResources[8]);
            tvBullet6.setText(textResources[9]);
            // The static footer replaces the dynamic one, and the nav cells show icons instead of
            // text labels.
            ltFooter1.setVisibility(View.VISIBLE);
            ltFooter2.setVisibility(View.GONE);
            ivNavA.setVisibility(View.VISIBLE);
            ivNavB.setVisibility(View.VISIBLE);
            tvNavA.setVisibility(View.GONE);
            tvNavB.setVisibility(View.GONE);
            tvBody2.setVisibility(View.VISIBLE);
            tvBody2.setText(textResources[10]);
            String phone = textResources[11];
            String url = textResources[12];
            Glide.with(this)
                    .load(ContextCompat.getDrawable(this, R.drawable.health_advocate))
                    .into(ivLogo);
            // The drawable background is set first and then tinted white, overriding any tile
            // colour from onCreate.
            ltHeader.setBackground(ContextCompat.getDrawable(this, R.drawable.white_banner));
            ltHeader.setBackgroundTintList(ColorStateList
                    .valueOf(ContextCompat.getColor(this, R.color.white)));
            // The web address is captured when onResume runs, and the listener object receives it
            // to act on once the dialog is confirmed.
            ltNavB.setOnClickListener( view -> {
                errorDialogManager.showDialog(getString(R.string.web_telehealth_message), "GenericServicesWeb", new GenericServicesUrlListener(this, url));
            });

            // Arrays.hashCode of the captured texts is compared with a fresh load of the same
            // array at tap time; on a mismatch the tap does nothing.
            ltNavA.setOnClickListener(view -> {
                // Only offer the call while the shown texts still match the current resources
                if (Arrays.hashCode(textResources) ==
                        Arrays.hashCode(getResources().getStringArray(R.array.life_assistance))) {
                    errorDialogManager.showDialog(getString(R.string.call_telehealth_message), "GenericServicesCall", new GenericServicesCallListener(this, phone));
                }
            });
        }
    }

    /**
     * Builds one footer cell for a button and adds it to the dynamic footer. Any exception during
     * the build, such as a null button type, is printed and the cell is not added, because addView
     * is the last step.
     */
    private void addContactItem(TileButton button) {
        try {
            LinearLayout itemLayout = new LinearLayout(this);
            // Zero width with weight 1 makes every cell share the footer width equally.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            // These margins, the minimum height and the later padding are raw pixel values, not
            // dp.
            params.setMargins(8, 0, 8, 0);
            itemLayout.setGravity(Gravity.CENTER);
            itemLayout.setMinimumHeight(145);
            itemLayout.setOrientation(LinearLayout.HORIZONTAL);
            itemLayout.setBackgroundColor(ThemeUtils.parseColorOrDefault(button.getButtonColor(), R.color.cyan_dark));
            itemLayout.setLayoutParams(params);
            // The link is matched again at tap time. A value that matches none of the three
            // patterns makes the tap do nothing.
            itemLayout.setOnClickListener(l -> {
                if (webUrlPattern.matcher(button.getButtonLinkedToCall()).matches()) {
                    ThemeUtils.openInChrome(this, button.getButtonLinkedToCall());
                } else if (emailPattern.matcher(button.getButtonLinkedToCall()).matches()) {
                    ThemeUtils.sendEmail(this, button.getButtonLinkedToCall());
                } else if (phonePattern.matcher(button.getButtonLinkedToCall()).matches()) {
                    ThemeUtils.dialPhone(this, button.getButtonLinkedToCall());
                }
            });

            // The type is compared case-insensitively. Any type other than "text-only" or
            // "icon-only" gives an empty coloured cell that still responds to taps.
            if (button.getButtonType().equalsIgnoreCase("text-only")) {
                TextView tvNav = new TextView(this);
                LinearLayout.LayoutParams tvNavParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tvNavParams.setMargins(2, 0, 2, 2);

                tvNav.setPadding(0, 14, 0, 14);
                tvNav.setText(button.getCtaName());
                tvNav.setTypeface(ResourcesCompat.getFont(this, R.font.elliotsans_medium));
                tvNav.setTextColor(Color.WHITE);
                tvNav.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                tvNav.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                tvNav.setLayoutParams(tvNavParams);
                itemLayout.addView(tvNav);

            } else if (button.getButtonType().equalsIgnoreCase("icon-only")) {
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // The icon follows the same pattern order as the tap action. An unmatched link
                // leaves the image view without an image.
                if (webUrlPattern.matcher(button.getButtonLinkedToCall()).matches()) {
                    imageView.setImageResource(R.drawable.ic_www);
                } else if (emailPattern.matcher(button.getButtonLinkedToCall()).matches()) {
                    imageView.setImageResource(R.drawable.ic_envelope);
                } else if (phonePattern.matcher(button.getButtonLinkedToCall()).matches()) {
                    imageView.setImageResource(R.drawable.ic_call);
                }
                imageView.setLayoutParams(imageViewParams);
                itemLayout.addView(imageView);
            }
            ltFooter2.addView(itemLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
