/*
 * Shows a preview of one insurance card and shares it as an image. onCreate looks up the views and
 * turns the JSON in the "walletCardString" extra into an InsuranceCard. onResume copies the card's
 * fields and provider styling into the views and loads the card images with Glide. The share
 * button renders the shareCard view into a bitmap at click time and hands it to
 * ViewUtils.shareBitmap.
 */
package com.evvario.allyhealth.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.ThemeUtils;
import com.evvario.allyhealth.utils.ViewUtils;

import app.data.card.InsuranceCard;

public class ShareWalletCard extends AppCompatActivity
{
  /**
   * Fields filled by findViewById in onCreate; onResume and the share button read them, so
   * onCreate must run first.
   */
  private ImageView logoImage, frontCardImage, backCardImage;
  private TextView headerText, benefitTypeText,
      memberNameText, groupIdText, memberIdText, supportPhoneText, supportMemberNameText, supportMailText
      ;
  private View sideLine1, sideLine2, sideLine3;
  private ConstraintLayout walletCardLayout;
  private Button shareButton;
  private CardView shareCard;
  //Card Info
  private InsuranceCard card_info;
  @Override
  protected void onCreate(final Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    setContentView(R.layout.activity_share_wallet_card);

    walletCardLayout = findViewById(R.id.clWalletImage);
    benefitTypeText = findViewById(R.id.tvBenefitType);
    memberNameText = findViewById(R.id.tvMemberName);
    groupIdText = findViewById(R.id.tvGroupID);
    memberIdText = findViewById(R.id.tvMemberID);
    supportPhoneText = findViewById(R.id.tvSupportPhone);
    supportMemberNameText = findViewById(R.id.tvSupportMemberName);
    supportMailText = findViewById(R.id.tvSupportMail);
    shareButton = findViewById(R.id.btnShare);
    sideLine1 = findViewById(R.id.sideLine1);
    sideLine2 = findViewById(R.id.sideLine2);
    sideLine3 = findViewById(R.id.sideLine3);

    ImageView backButton = findViewById(R.id.consultation_img);
    headerText = findViewById(R.id.consultation_header);
    logoImage = findViewById(R.id.ivLogo);
    frontCardImage = findViewById(R.id.ivWalletCardFront);
    backCardImage = findViewById(R.id.ivWalletCardBack);

    shareCard = findViewById(R.id.ltShare);

    if (getIntent().getStringExtra("walletCardString") != null)
    {
      //initializing card object
      String cardDetails = getIntent().getStringExtra("walletCardString");
      // Gson maps the JSON onto InsuranceCard through a TypeToken built from an anonymous
      // subclass, which gives it the full type at runtime.
      card_info = new Gson().fromJson(cardDetails,new com.google.gson.reflect.TypeToken<InsuranceCard>() {}.getType());
    }
    backButton.setImageResource(R.drawable.back_arrow_get_care_now);
    // The header arrow acts the same as the system back button.
    backButton.setOnClickListener(view -> onBackPressed());
  }

  @Override
  protected void onResume()
  {
    super.onResume();

    headerText.setText(getString(R.string.preview));

    // Filling the views here rather than in onCreate repeats the work each time the screen returns
    // to the front, which also reruns the Glide loads.
    if(card_info != null)
    {
      benefitTypeText.setText(card_info.getCategory().getName());
      if (card_info.getProvider() != null)
      {
        Glide.with(this).load(card_info.getProvider().getLogo()).into(logoImage);
        // The provider color is used only when it is present; it colors the three side lines and
        // the benefit type text, and the primary yellow resource is passed as the other option for
        // the parse.
        if (card_info.getProvider().getColor() != null)
        {
          int color = ThemeUtils.parseColorOrDefault(card_info.getProvider().getColor(), R.color.primaryYellow);
          sideLine1.setBackgroundColor(color);
          sideLine2.setBackgroundColor(color);
          sideLine3.setBackgroundColor(color);
          benefitTypeText.setTextColor(color);
        }
      }
      groupIdText.setText(card_info.getGroupId());
      memberIdText.setText(card_info.getMemberId());
      memberNameText.setText(card_info.getMemberName());
      supportMailText.setText(card_info.getCustomerSupportEmail());
      supportMemberNameText.setText(card_info.getCustomerSupportName());
      supportPhoneText.setText(card_info.getCustomerSupportPhone());

      // load images
      if (card_info.getFrontImage() != null)
      {
        // front image
        Glide.with(this).load(card_info.getFrontImage()).into(frontCardImage);

        // back image
        if (card_info.getBackImage() != null)
          Glide.with(this).load(card_info.getBackImage()).into(backCardImage);
        else
          backCardImage.setVisibility(View.GONE);
      }
      else
      {
        // Without a front image the whole image block is hidden, back image included, even if a
        // back image exists.
        walletCardLayout.setVisibility(View.GONE);
      }
    }

    shareButton.setOnClickListener((v)->
    {
      // The bitmap is taken when the button is clicked, so it captures whatever the card view
      // shows at that moment, including images that Glide has already finished loading.
      ViewUtils.shareBitmap(this, ViewUtils.viewToBitmap(shareCard));
    });
  }
}
