package com.evvario.allyhealth.adapters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.utils.HealthUtils;
import com.evvario.allyhealth.utils.card_stack.CardStackAdapter;
import com.evvario.allyhealth.utils.card_stack.CardStackView;

import app.callback.IndexListener;
import app.data.card.CardFile;
import app.data.card.InsuranceCard;
import app.data.card.Provider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Binds insurance cards into a stacked view, keeping one document adapter per bound card and
 * routing every click through one handler.
 */
public class WalletStackAdapter extends CardStackAdapter<InsuranceCard> implements View.OnClickListener {

    private final IndexListener cardListener;
    private RequestOptions requestOptions = new RequestOptions();
    private final List<ImageView> cardImageViews;
    private final Context context;
    private final List<List<CardFile>> cardGroups;
    private final DocumentAdapter.DocumentActionListener cardCallback;
    private final List<DocumentAdapter> cardAdapters = new ArrayList<>();
    private View selectedCardView;
    private ViewGroup parentView;

    /**
     * Initializes the WalletStackAdapter with the provided context, parent fragment, and card data.
     *
     * @param context       The context of the application.
     * @param fragment      The parent fragment implementing required callbacks.
     * @param groupedCards  List of card file groups to display in stacked UI.
     */
    public WalletStackAdapter(Context context, Fragment fragment, List<List<CardFile>> groupedCards) {
        super(context);
        this.context = context;
        // The fragment must implement both IndexListener and DocumentActionListener, or these
        // casts throw ClassCastException.
        this.cardListener = (IndexListener) fragment;
        this.cardCallback = (DocumentAdapter.DocumentActionListener) fragment;
        this.cardGroups = groupedCards;
        this.cardImageViews = new ArrayList<>();

        // Apply rounded corners and crop settings for card image
        requestOptions = requestOptions.transforms(new CenterCrop(), new RoundedCorners(16));
    }

    /**
     * Sets up the document list (RecyclerView) within a given card item.
     *
     * @param holder    The ViewHolder instance for the current card.
     * @param cardIndex The index/position of the current card.
     */
    private void setupDocumentList(WalletCardViewHolder holder, int cardIndex) {
        // Initialize RecyclerView with horizontal scrolling
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.uploadedDocsList.setLayoutManager(layoutManager);

        // Bind document adapter if the data exists
        if (!cardGroups.isEmpty() && cardIndex < cardGroups.size()) {
            DocumentAdapter docAdapter = new DocumentAdapter(cardGroups.get(cardIndex), cardCallback, cardIndex);
            holder.uploadedDocsList.setAdapter(docAdapter);
            // A first bind appends in bind order and a later bind replaces the adapter at its
            // index, so cardAdapters.get(i) matches card i while first binds come in position order.
            if (cardIndex < cardAdapters.size()) {
                cardAdapters.set(cardIndex, docAdapter);
            } else {
                cardAdapters.add(docAdapter);
            }
        }
    }

    /**
     * Inflates and returns a new instance of the card ViewHolder.
     *
     * @param parent   The parent view group.
     * @param viewType The view type.
     * @return A new instance of WalletCardViewHolder.
     */
    @Override
    protected CardStackView.CardStackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Keeps the most recent parent, whose toString() is appended to the share, contact, email
        // and link action names.
        parentView = parent;
        return new WalletCardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wallet_stack_item, parent, false));
    }

    /**
     * Handles click events on card UI elements, triggering corresponding actions.
     *
     * @param view The clicked view.
     */
    @Override
    public void onClick(View view) {

        // Every clickable view except the card image carries its position as an Integer tag. The
        // card image is matched by its index in cardImageViews instead, which gives -1 when it is
        // absent.
        int cardIndex = (view.getTag() instanceof Integer)
                ? (int) view.getTag()
                : cardImageViews.indexOf(view);

        switch (view.getId()) {
            case R.id.btnDelete:
                cardListener.onIndexNamed(cardIndex, "deleteCard");
                break;
            case R.id.cvEdit:
                cardListener.onIndexNamed(cardIndex, "editCard");
                break;
            case R.id.ivWalletCard:
                // Stores the image's parent ConstraintLayout, whose child 0 is the card image and
                // child 1 the scan card. The flip and file methods depend on that child order.
                selectedCardView = (View) view.getParent();
                cardListener.onIndexNamed(cardIndex, "imageRotated");
                break;
            case R.id.cvScan:
                selectedCardView = (View) view.getParent();
                cardListener.onIndexNamed(cardIndex, "uploadImage");
                break;
            case R.id.llAddDocuments:
                cardListener.onIndexNamed(cardIndex, "addDocument");
                break;
            case R.id.cvZoom:
                cardListener.onIndexNamed(cardIndex, "zoomImage");
                break;
            case R.id.ivShare:
                // Action strings take the form name + '?' + the parent's toString(), for example
                // "shareCard?" followed by that text.
                cardListener.onIndexNamed(cardIndex, "shareCard?" + parentView.toString());
                break;
            case R.id.ivContactUs:
                cardListener.onIndexNamed(cardIndex, "contactUs?" + parentView.toString());
                break;
            case R.id.ivEmail:
                cardListener.onIndexNamed(cardIndex, "sendEmail?" + parentView.toString());
                break;
            case R.id.ivLink:
                cardListener.onIndexNamed(cardIndex, "openLink?" + parentView.toString());
                break;
            case R.id.ltCardDetails:
                // Indexes cardAdapters by the tagged position, so it relies on the bind-order
                // invariant of setupDocumentList.
                cardAdapters.get(cardIndex).exitEditMode();
                break;
        }
    }

    /**
     * Binds data from an InsuranceCard object to the card view elements.
     *
     * @param card The card data model.
     * @param position The position of the card in the stack.
     * @param holder The view holder to bind data to.
     */
    @Override
    public void onBindViewHolder(InsuranceCard card, int position, CardStackView.CardStackViewHolder holder) {
        WalletCardViewHolder cardHolder = (WalletCardViewHolder) holder;
        cardHolder.setPosition(position);

        // Stored at this position and cleared from any earlier slot. onClick uses the index of an
        // image view as that card's index.
        int previousIndex = cardImageViews.indexOf(cardHolder.walletCardImage);
        if (previousIndex >= 0) {
            cardImageViews.set(previousIndex, null);
        }
        while (cardImageViews.size() <= position) {
            cardImageViews.add(null);
        }
        cardImageViews.set(position, cardHolder.walletCardImage);

        cardHolder.walletCardImage.setOnClickListener(this);
        cardHolder.addDocumentsButton.setOnClickListener(this);
        cardHolder.addDocumentsButton.setTag(position);

        cardHolder.zoomCard.setOnClickListener(this);
        cardHolder.zoomCard.setTag(position);

        cardHolder.scanCard.setOnClickListener(this);
        cardHolder.scanCard.setTag(position);

        cardHolder.shareIcon.setOnClickListener(this);
        cardHolder.shareIcon.setTag(position);

        cardHolder.contactUsIcon.setOnClickListener(this);
        cardHolder.contactUsIcon.setTag(position);

        cardHolder.linkIcon.setOnClickListener(this);
        cardHolder.linkIcon.setTag(position);

        cardHolder.deleteButton.setOnClickListener(this);
        cardHolder.deleteButton.setTag(position);

        cardHolder.editCard.setOnClickListener(this);
        cardHolder.editCard.setTag(position);

        cardHolder.cardDetailsLayout.setOnClickListener(this);
        cardHolder.cardDetailsLayout.setTag(position);

        cardHolder.emailIcon.setOnClickListener(this);
        cardHolder.emailIcon.setTag(position);

        cardHolder.memberNameText.setText(card.getMemberName());
        cardHolder.memberIdText.setText(card.getMemberId());
        cardHolder.groupIdText.setText(card.getGroupId());
        cardHolder.supportMailText.setText(card.getCustomerSupportEmail());

        if (card.getCustomerSupportPhone() != null) {
            // A number that already contains '(' is shown as given. Otherwise a number longer than
            // 9 characters is formatted, for example "5551234567" becomes "(5551234567", then
            // "(555)1234567", then "(555) 1234567", then "(555) 123-4567". Shorter numbers are not
            // written to the view.
            if(card.getCustomerSupportPhone().contains("(")){
                cardHolder.supportPhoneText.setText(card.getCustomerSupportPhone());
            }else if(card.getCustomerSupportPhone().length() > 9) {
                StringBuilder sb = new StringBuilder(card.getCustomerSupportPhone());
                sb.insert(0, '(');
                sb.insert(4, ')');
                sb.insert(5, ' ');
                sb.insert(9, '-');
                cardHolder.supportPhoneText.setText(sb.toString());
            }
        }
        cardHolder.supportMemberNameText.setText(card.getCustomerSupportName());

        if (card.getCategory() != null)
            cardHolder.benefitTypeText.setText(card.getCategory().getName());

        // When present, insurance info overwrites the group and member ids set from the card
        // itself above.
        if (card.getInsuranceInfo() != null) {
            cardHolder.groupIdText.setText(card.getInsuranceInfo().getGroupNumber());
            cardHolder.memberIdText.setText(card.getInsuranceInfo().getMemberId());
        }

        if (card.getProvider() != null) {
            Glide.with(context).load(card.getProvider().getLogo()).into(cardHolder.logoImage);

            String colorHexCode = card.getProvider().getColor();
            if (colorHexCode != null) {
                int color = HealthUtils.parseColorOrDefault(colorHexCode,R.color.primaryYellow);

                cardHolder.benefitTypeText.setTextColor(color);
                cardHolder.sideLine1.setBackgroundColor(color);
                cardHolder.sideLine2.setBackgroundColor(color);
                cardHolder.sideLine3.setBackgroundColor(color);
            }
        }

        // Load front image of insurance card with fixed dimensions
        if (card.getFrontImage() != null) {
            // Forces a 400 by 200 decode before the shared crop and rounded-corner transforms.
            Glide.with(getContext())
                    .asBitmap()
                    .load(card.getFrontImage())
                    .apply(requestOptions)
                    .override(400, 200)
                    .into(cardHolder.walletCardImage);
        } else {
            Glide.with(getContext())
                    .asBitmap()
                    .load(ContextCompat.getDrawable(context, R.drawable.ic_dummy_card))
                    .apply(requestOptions)
                    .into(cardHolder.walletCardImage);
        }

        // Hide zoom button if front image is missing
        if (card.getFrontImage() == null || card.getFrontImage().isEmpty()) {
            cardHolder.zoomCard.setVisibility(View.GONE);
        } else {
            cardHolder.zoomCard.setVisibility(View.VISIBLE);
        }

        // Must run before the last-card check below so that cardAdapters already includes this
        // card's adapter.
        setupDocumentList(cardHolder, position);

        // Notify listener once the last card is bound
        if (position == getItemCount() - 1) {
            cardCallback.onSelectionChanged(cardAdapters, parentView);
        }

        // Show or hide divider and icons based on customer support email
        if (card.getCustomerSupportEmail() != null && !card.getCustomerSupportEmail().isEmpty()) {
            cardHolder.divider6.setVisibility(View.VISIBLE);
            cardHolder.emailIcon.setVisibility(View.VISIBLE);
        } else {
            cardHolder.divider6.setVisibility(View.GONE);
            cardHolder.emailIcon.setVisibility(View.GONE);
        }

        // Show or hide contact icon and divider based on customer support phone
        if (card.getCustomerSupportPhone() != null && !card.getCustomerSupportPhone().isEmpty()) {
            cardHolder.contactUsIcon.setVisibility(View.VISIBLE);
            cardHolder.divider3.setVisibility(View.VISIBLE);
        } else {
            cardHolder.divider3.setVisibility(View.GONE);
            cardHolder.contactUsIcon.setVisibility(View.GONE);
        }

        // Show or hide link icon based on provider URL
        if (card.getProvider() != null) {
            Provider provider = card.getProvider();
            if (provider.getWebsiteLink() != null && !provider.getWebsiteLink().isEmpty()) {
                cardHolder.linkIcon.setVisibility(View.VISIBLE);
            } else {
                cardHolder.linkIcon.setVisibility(View.GONE);
            }
        } else {
            cardHolder.linkIcon.setVisibility(View.GONE);
        }

        // Hide bottom divider if all action icons are hidden
        if (cardHolder.contactUsIcon.getVisibility() == View.GONE && cardHolder.emailIcon.getVisibility() == View.GONE && cardHolder.linkIcon.getVisibility() == View.GONE) {
            cardHolder.divider8.setVisibility(View.GONE);
        }
    }

    /**
     * Animates a flip of the card UI, replacing its image with a new bitmap.
     *
     * @param bitmap   Bitmap of the new image.
     * @param openCard True to flip from 0 to 180 degrees, false to flip back.
     */
    public void flipCardWithBitmap(boolean openCard, Bitmap bitmap) {
        // Does nothing until a card image or scan button has been clicked.
        if (selectedCardView != null) {
            ImageView cardImageView = (ImageView) ((ConstraintLayout) selectedCardView).getChildAt(0);

            ObjectAnimator flipAnimator;
            if (openCard) {
                flipAnimator = ObjectAnimator.ofFloat(cardImageView, "rotationY", 0f, 180f);
            } else {
                flipAnimator = ObjectAnimator.ofFloat(cardImageView, "rotationY", 180f, 0f);
            }

            flipAnimator.setDuration(1000); // duration in milliseconds
            flipAnimator.start();

            // Post a delayed runnable to set the image after half of the flip animation duration
            new Handler(Looper.myLooper()).postDelayed(() -> {
                Glide.with(getContext())
                        .asBitmap()
                        .load(bitmap != null ? bitmap : R.drawable.ic_dummy_card)
                        .apply(requestOptions).override(400, 200)
                        .into(cardImageView);

                if (openCard) {
                    // After a 180-degree Y rotation the content appears mirrored, so scaleX -1
                    // restores its reading direction; flipping back resets it to 1.
                    cardImageView.setScaleX(-1);
                } else {
                    cardImageView.setScaleX(1);
                }
            }, 500); // Delay to switch the image halfway through the animation

            CardView scanCard = (CardView) ((ConstraintLayout) selectedCardView).getChildAt(1);
            // The scan button appears only when there is a bitmap to show; a null bitmap loads the
            // dummy card instead.
            if (bitmap == null) {
                scanCard.setVisibility(View.GONE);
            } else {
                scanCard.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Animates a flip of the card UI, replacing its image with one loaded from a URL.
     *
     * @param cardImg  URL of the new image.
     * @param openCard True to flip from 0 to 180 degrees, false to flip back.
     */
    public void flipCardWithUrl(boolean openCard, String cardImg) {
        if (selectedCardView != null) {
            ImageView cardImageView = (ImageView) ((ConstraintLayout) selectedCardView).getChildAt(0);

            ObjectAnimator flipAnimator;
            if (openCard) {
                flipAnimator = ObjectAnimator.ofFloat(cardImageView, "rotationY", 0f, 180f);
            } else {
                flipAnimator = ObjectAnimator.ofFloat(cardImageView, "rotationY", 180f, 0f);
            }

            flipAnimator.setDuration(1000); // duration in milliseconds
            flipAnimator.start();

            // Post a delayed runnable to set the image after half of the flip animation duration
            new Handler(Looper.myLooper()).postDelayed(() -> {
                Glide.with(getContext())
                        .asBitmap()
                        .load(cardImg != null ? cardImg : R.drawable.ic_dummy_card)
                        .apply(requestOptions).override(400, 200)
                        .into(cardImageView);

                if (openCard) {
                    cardImageView.setScaleX(-1);
                } else {
                    cardImageView.setScaleX(1);
                }
            }, 500); // Delay to switch the image halfway through the animation

            CardView scanCard = (CardView) ((ConstraintLayout) selectedCardView).getChildAt(1);
            if (cardImg == null) {
                scanCard.setVisibility(View.GONE);
            } else {
                scanCard.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Loads the file into the selected card without any animation or change to scaleX. It does
     * nothing when no card is selected or the file is null.
     */
    public void setCardImageFile(File homeFile) {
        if (selectedCardView != null && homeFile != null) {
            ImageView cardImageView = (ImageView) ((ConstraintLayout) selectedCardView).getChildAt(0);
            Glide.with(getContext()).asBitmap().load(homeFile).into(cardImageView);
            ((CardView) ((ConstraintLayout) selectedCardView).getChildAt(1)).setVisibility(View.VISIBLE);
        }
    }

    // Define the view holder
    public class WalletCardViewHolder extends CardStackView.CardStackViewHolder {
        ImageView contactUsIcon, linkIcon, walletCardImage, shareIcon, logoImage, emailIcon;
        TextView memberNameText, benefitTypeText, memberIdText, groupIdText,
                supportMemberNameText, supportMailText, supportPhoneText;
        LinearLayout addDocumentsButton;
        CardView scanCard, zoomCard, editCard;
        Button deleteButton;
        RecyclerView uploadedDocsList;
        ConstraintLayout cardDetailsLayout;
        View sideLine1, sideLine2, sideLine3, divider6, divider8,divider3;
        /**
         * Set on each bind; onItemExpand uses it to find this card's document adapter.
         */
        int position;

        public WalletCardViewHolder(View view) {
            super(view);
            ConstraintLayout llCardFront = view.findViewById(R.id.ltHeader);
            ConstraintLayout llCardBack = view.findViewById(R.id.ltCardHolderDetails);
            cardDetailsLayout = view.findViewById(R.id.ltCardDetails);
            shareIcon = view.findViewById(R.id.ivShare);
            walletCardImage = view.findViewById(R.id.ivWalletCard);
            uploadedDocsList = view.findViewById(R.id.rvUploadedDocs);
            addDocumentsButton = view.findViewById(R.id.llAddDocuments);
            ConstraintLayout clWalletImage = view.findViewById(R.id.clWalletImage);
            contactUsIcon = view.findViewById(R.id.ivContactUs);
            linkIcon = view.findViewById(R.id.ivLink);
            benefitTypeText = view.findViewById(R.id.tvBenefitType);
            memberNameText = view.findViewById(R.id.tvMemberName);
            groupIdText = view.findViewById(R.id.tvGroupID);
            memberIdText = view.findViewById(R.id.tvMemberID);
            supportPhoneText = view.findViewById(R.id.tvSupportPhone);
            supportMemberNameText = view.findViewById(R.id.tvSupportMemberName);
            supportMailText = view.findViewById(R.id.tvSupportMail);
            scanCard = view.findViewById(R.id.cvScan);
            zoomCard = view.findViewById(R.id.cvZoom);
            deleteButton = view.findViewById(R.id.btnDelete);
            logoImage = view.findViewById(R.id.ivLogo);
            sideLine1 = view.findViewById(R.id.sideLine1);
            sideLine2 = view.findViewById(R.id.sideLine2);
            sideLine3 = view.findViewById(R.id.sideLine3);
            editCard = view.findViewById(R.id.cvEdit);
            divider6 = view.findViewById(R.id.view6);
            divider8 = view.findViewById(R.id.view8);
            divider3 = view.findViewById(R.id.view3);
            emailIcon = view.findViewById(R.id.ivEmail);
        }

        private void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onItemExpand(boolean expanded) {
            // The details area and the edit button are shown only while the card is expanded.
            cardDetailsLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
            Log.d("WalletStackCardAdapter", "onItemExpand: " + cardDetailsLayout.getVisibility());
            editCard.setVisibility(expanded ? View.VISIBLE : View.GONE);
            cardCallback.onDocumentSelected(this, expanded);
            // Any expand or collapse ends this card's document edit mode. The check only rules out
            // an empty list, so position must still be below cardAdapters.size().
            if (!cardAdapters.isEmpty()) {
                cardAdapters.get(position).exitEditMode();
            }
        }
    }
}
