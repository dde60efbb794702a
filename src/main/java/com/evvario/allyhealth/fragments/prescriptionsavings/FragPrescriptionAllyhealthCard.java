/*
 * Fills in the Rx savings card screen from a SearchResult passed in the fragment arguments and
 * hands a bitmap of the rendered card to the host activity. onCreateView binds the views, shows
 * the location's street, city and zip code, and shows the first clinic's distance as a price and
 * its logo or name. It then lists every clinic, sorted by address, in a RecyclerView. The map icon
 * and any row tap open PharmaciesMapFragment with the same SearchResult. The host activity must be
 * a PrescriptionSavingsActivity, a BitmapListener and a FragmentTabListener, because all three
 * casts are made on getActivity().
 */
package com.evvario.allyhealth.fragments.prescriptionsavings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.PrescriptionSavingsActivity;
import com.evvario.allyhealth.adapters.LocationAdapter;
import com.evvario.allyhealth.utils.ViewUtils;

import app.callback.BitmapListener;
import app.callback.FragmentTabListener;
import app.callback.IndexListener;
import app.health.model.Clinic;
import app.health.model.Location2;
import app.health.model.SearchResult;

import java.util.Collections;

/**
 * Registered as the IndexListener of the clinic list adapter, so row selections come back to
 * onIndexSelected.
 */
public class FragPrescriptionAllyhealthCard extends Fragment implements IndexListener {

    @BindView(R.id.tvPrescriptionName)
    TextView tvPrescriptionName;
    @BindView(R.id.tvPrescriptionPrice)
    TextView tvPrescriptionPrice;
    @BindView(R.id.tvPrescriptionQuantity)
    TextView tvPrescriptionQuantity;
    @BindView(R.id.tvPrescriptionDosage)
    TextView tvPrescriptionDosage;
    @BindView(R.id.tvPharmacyHelpDeskNumber)
    TextView tvPharmacyHelpDeskNumber;
    @BindView(R.id.tvCustomerCareNumber)
    TextView tvCustomerCareNumber;
    @BindView(R.id.ltClosestLocations)
    ConstraintLayout ltClosestLocations;
    @BindView(R.id.rvClosestLocations)
    RecyclerView rvClosestLocations;

    @BindView(R.id.ltRxsavingsCard)
    ConstraintLayout ltRxSavingsCard;
    @BindView(R.id.ltPrescriptionDetails)
    ConstraintLayout ltPrescriptionDetails;
    @BindView(R.id.tvPharmacyName)
    TextView tvPharmacyName;
    @BindView(R.id.ivPharmacyLogo)
    ImageView ivPharmacyLogo;
    @BindView(R.id.ivMap)
    ImageView ivMap;

    @BindView(R.id.tvMemberId)
    TextView tvMemberId;
    @BindView(R.id.tvGroupId)
    TextView tvGroupId;
    @BindView(R.id.tvRxBin)
    TextView tvRxBin;

    /**
     * Read from the "locationList" argument in onCreateView and forwarded unchanged to the map
     * fragment under the same key; it stays null when no arguments were given.
     */
    SearchResult locationData;

    LocationAdapter locationAdapter;

    /**
     * The host activity, cast in onCreateView; it receives the card bitmap once after the first
     * layout.
     */
    BitmapListener cardListener;
    /**
     * Assigned in onCreateView before setClickablePhoneNumber runs, which needs it as the Context
     * for resolving the link color.
     */
    private PrescriptionSavingsActivity activity;
    private Unbinder unbinder;

    public static FragPrescriptionAllyhealthCard newInstance() {
        return new FragPrescriptionAllyhealthCard();
    }

    /**
     * Builds a fresh map fragment on each call and asks the host to show it as tab 6.
     */
    private void showPharmaciesMap() {
        FragmentTabListener fragmentTabListener = ((FragmentTabListener) getActivity());
        PharmaciesMapFragment pharmaciesMapFragment = new PharmaciesMapFragment();

        Bundle args = new Bundle();
        args.putSerializable("locationList", locationData);
        pharmaciesMapFragment.setArguments(args);

        // This only guards a detached fragment; a host that does not implement FragmentTabListener
        // fails at the cast above instead.
        if(fragmentTabListener!=null)
            fragmentTabListener.onTabSelected(pharmaciesMapFragment, 6);
    }

    /**
     * phoneNumber must be at least 12 characters long, or substring throws; the whole string is
     * displayed while only the prefix is dialed.
     */
    private void setClickablePhoneNumber(String phoneNumber, TextView tv){
        SpannableString ss = new SpannableString(phoneNumber);
        // only the first 12 characters are dialed
        String finalPhoneNumber = phoneNumber.substring(0, 12);
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:"+finalPhoneNumber));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // The click span covers the full displayed text, so a tap anywhere on the number opens the
        // dialer.
        ss.setSpan(span1,0,phoneNumber.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // Uses the activity field, so this method must only be called after onCreateView has
        // assigned it.
        ForegroundColorSpan foreGroundColor = new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.cyan_dark));
        ss.setSpan(foreGroundColor,0,phoneNumber.length(),Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        tv.setText(ss);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onResume() {
        super.onResume();
        if(activity!=null)
            activity.updateHeader(getString(R.string.rx_savings_card), 0, 4, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference makes a repeated onDestroyView a no-op, because calling unbind
        // twice throws IllegalStateException.
        if(unbinder!=null){
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onIndexSelected(int index) {
        // The index is ignored: any row opens the map with the whole result, not just the tapped
        // clinic.
        showPharmaciesMap();
    }

    @Override
    public void onIndexNamed(int postion, String name) {

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_prescription_allyhealth_card, container, false);
        unbinder = ButterKnife.bind(this, v);

        // The cast requires the host to implement BitmapListener; the layout callback below calls
        // it without a null check.
        cardListener = ((BitmapListener)getActivity());

        Bundle args = getArguments();
        activity = ((PrescriptionSavingsActivity)getActivity());
        // With no arguments, the details and closest-locations sections are hidden and only the
        // card with the member ID is shown.
        if(args!=null){
            ltPrescriptionDetails.setVisibility(View.VISIBLE);
            ltClosestLocations.setVisibility(View.VISIBLE);
            locationData =(SearchResult) args.get("locationList");
            if(locationData!=null){
                Location2 location = locationData.getLocation();
                tvPrescriptionName.setText(location.getStreet());
                tvPrescriptionDosage.setText(location.getCity());
                tvPrescriptionQuantity.setText(location.getZipcode());
                // get(0) is reached only when the locations list is non-empty.
                if(!locationData.getClinics().isEmpty()){
                    if(locationData.getClinics().get(0)!=null){
                        // The first clinic's distance is formatted with two decimals in the
                        // default locale, for example 3.456 becomes "$3.46".
                        String amount = String.format("%.2f", locationData.getClinics().get(0).getDistance());
                        String price = "$" + amount;
                        tvPrescriptionPrice.setText(price);
                    }
                    Clinic myPlace = locationData.getClinics().get(0);
                    // no logo resource: show the pharmacy name instead
                    if(myPlace.getRatingCount() == 0){
                        ivPharmacyLogo.setVisibility(View.INVISIBLE);
                        tvPharmacyName.setVisibility(View.VISIBLE);
                        tvPharmacyName.setText(myPlace.getName());
                    }
                    else {
                        ivPharmacyLogo.setVisibility(View.VISIBLE);
                        tvPharmacyName.setVisibility(View.GONE);
                        if(getContext()!=null){
                            // getRatingCount() is passed directly as a drawable resource id, so a
                            // nonzero value must be a valid drawable resource.
                            ivPharmacyLogo.setImageDrawable(ContextCompat.getDrawable(getContext(),myPlace.getRatingCount()));
                        }
                    }
                }
                // Sorts the clinic list in place after the price and logo were taken from element
                // 0, so those come from the first clinic in arrival order, not from the first
                // clinic in address order; every address must be non-null for compareTo.
                Collections.sort(locationData.getClinics(), (first,second)-> first.getAddress().compareTo(second.getAddress()));
                // The adapter gets the same list that was just sorted, plus this fragment as its
                // selection listener.
                locationAdapter = new LocationAdapter(locationData.getClinics(), "card", this);
                rvClosestLocations.setLayoutManager(new LinearLayoutManager(getContext()));
                rvClosestLocations.setAdapter(locationAdapter);
            }
        }
        else{
            ltPrescriptionDetails.setVisibility(View.GONE);
            ltClosestLocations.setVisibility(View.GONE);
        }
        // The member ID is set whether or not arguments were given.
        if(activity!=null)
            tvMemberId.setText(activity.getMemberId());

        // hand the laid-out card to the listener once, after the first layout pass
        ltRxSavingsCard.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so later layout passes do not produce more
                // bitmaps.
                ltRxSavingsCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                cardListener.onBitmapLoaded(ViewUtils.viewToBitmap(ltRxSavingsCard));
            }
        });
        // The map icon and list rows share showPharmaciesMap, so both pass the same SearchResult.
        ivMap.setOnClickListener(c -> showPharmaciesMap());
        setClickablePhoneNumber("555-010-0123", tvPharmacyHelpDeskNumber);
        setClickablePhoneNumber("555-010-0123", tvCustomerCareNumber);
        return v;
    }
}
