/*
 * Hosts the wallet card form, either empty for a new card or prefilled from an existing one.
 * onCreate reads two type strings and an optional JSON card from the intent; when the JSON yields
 * an InsuranceCard, its values are copied into fields, the header switches to the update text and
 * isEditing becomes true. The first WalletCardDetails fragment is added once, and further screens
 * go onto the back stack through replaceFragment. The copied values are exposed through getters,
 * and nickname and holder name are the only ones with setters.
 */
package com.evvario.allyhealth.activities;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.fragments.wallet.WalletCardDetails;

import app.data.card.InsuranceCard;

public class AddCardActivity extends AppCompatActivity {

    FragmentTransaction fragmentTransaction;
    /**
     * True only after an existing card was loaded in onCreate.
     */
    boolean isEditing;
    private Unbinder unbinder;
    private BitmapDrawable frontImage;
    private BitmapDrawable backImage;

    private String walletProviderTypes;
    private String walletCardTypes;
    /**
     * Left at 0 when the card has no provider or when no card JSON was passed; providerId likewise
     * falls back to 0 without a category.
     */
    private int walletCardId;
    private int providerId;
    private int walletCardIndex;
    private String cardNumber;
    private String cardZip;
    private String cardCvv;
    private String cardExpiry;
    private String cardNickname;
    private String cardHolderName;
    private String phoneNumber;
    private String cardAddress;

    public BitmapDrawable getBackImage() {
        return backImage;
    }

    public int getProviderId() {
        return providerId;
    }

    public String getWalletCardTypes() {
        return walletCardTypes;
    }

    public BitmapDrawable getFrontImage() {
        return frontImage;
    }

    public String getCardExpiry() {
        return cardExpiry;
    }

    public String getCardZip() {
        return cardZip;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public int getWalletCardId() {
        return walletCardId;
    }

    public String getWalletProviderTypes() {
        return walletProviderTypes;
    }

    public String getCardNickname() {
        return cardNickname;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public String getCardAddress() {
        return cardAddress;
    }

    public String getCardCvv() {
        return cardCvv;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getWalletCardIndex() {
        return walletCardIndex;
    }

    public boolean isEditing() {
        return isEditing;
    }

    @BindView(R.id.ivBack)
    public ImageView ivBack;
    @BindView(R.id.add_card_header)
    public TextView addCardHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        unbinder = ButterKnife.bind(this);
        walletProviderTypes = getIntent().getStringExtra("walletProviderTypes");
        walletCardTypes = getIntent().getStringExtra("walletCardTypes");
        String walletCardDetailsString = getIntent().getStringExtra("walletCardString");
        // Gson returns null for a null string, so a missing extra leaves walletCardDetails null
        // and the screen stays in add mode.
        InsuranceCard walletCardDetails = new Gson().fromJson(walletCardDetailsString, new TypeToken<InsuranceCard>() {
        }.getType());

        if (walletCardDetails != null) {
            walletCardId = walletCardDetails.getProvider() != null ? walletCardDetails.getProvider().getId() : 0;
            providerId = walletCardDetails.getCategory() != null ? walletCardDetails.getCategory().getId() : 0;
            walletCardIndex = walletCardDetails.getId();
            // These fields take the card's values as they stand: member name into cardNumber,
            // member id into cardZip, support name into cardCvv and group id into cardExpiry.
            cardNumber = walletCardDetails.getMemberName();
            cardZip = walletCardDetails.getMemberId();
            cardCvv = walletCardDetails.getCustomerSupportName();
            cardExpiry = walletCardDetails.getGroupId();

            // A phone already containing '(' is kept as is; a bare number longer than nine
            // characters, say 5551234567, becomes (555) 123-4567 through inserts at offsets 0, 4,
            // 5 and 9. Nine characters or fewer leave phoneNumber null.
            if (walletCardDetails.getCustomerSupportPhone() != null) {
                if (walletCardDetails.getCustomerSupportPhone().contains("("))
                    phoneNumber = walletCardDetails.getCustomerSupportPhone();
                else if (walletCardDetails.getCustomerSupportPhone().length() > 9) {
                    StringBuilder phoneNumberStringBuilder = new StringBuilder(walletCardDetails.getCustomerSupportPhone());
                    phoneNumberStringBuilder.insert(0, '(').insert(4, ')').insert(5, ' ').insert(9, '-');
                    phoneNumber = phoneNumberStringBuilder.toString();
                }
            }
            cardAddress = walletCardDetails.getCustomerSupportEmail();
            addCardHeader.setText(getString(R.string.update_card));
            isEditing = true;
            // The back image is only taken when a front image exists, so a card with only a back
            // bitmap shows no images.
            if (walletCardDetails.getFrontBitmap() != null) {
                frontImage = new BitmapDrawable(getResources(), walletCardDetails.getFrontBitmap());
                if (walletCardDetails.getBackBitmap() != null)
                    backImage = new BitmapDrawable(getResources(), walletCardDetails.getBackBitmap());
            }
        }
        ivBack.setOnClickListener(view1 -> {
            onBackPressed();
        });
        // On recreation the fragment manager restores the existing fragment, so adding only on a
        // fresh start avoids a second copy in the container.
        if (savedInstanceState == null) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.flContainer, WalletCardDetails.newInstance());
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view bindings made in onCreate.
        unbinder.unbind();
    }

    /**
     * Each replacement goes on the back stack, so back returns to the previous screen before
     * leaving the activity.
     */
    public void replaceFragment(Fragment fragment) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.flContainer, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    public void setCardNickname(String cardNickname) {
        this.cardNickname = cardNickname;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }
}
