/*
 * Shows the second sign-up step. It fills the name, account and activation-date fields from the
 * sign-up profile stored in AppPreferences, turns the support number inside the error text into a
 * tap-to-dial link, and moves on to step three when Next is tapped. onCreateView sets rootView,
 * signUpActivity and helper before calling populateView, which needs all three. Page changes go
 * through the host activity cast to FragmentPageListener, and a profile with a null record sends
 * the user back to step one instead.
 */
package com.evvario.allyhealth.fragments.registration;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.SignUpActivity;
import com.evvario.allyhealth.utils.CustomEditText;
import com.evvario.allyhealth.utils.AppPreferences;

import app.callback.FragmentPageListener;
import app.member.model.MemberProfileResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SignUpTwoFragment extends Fragment {

    /**
     * Takes no arguments, so the fragment carries no state of its own until onCreateView reads the
     * stored profile.
     */
    public static SignUpTwoFragment newInstance() {
        return new SignUpTwoFragment();
    }

    private SignUpActivity signUpActivity;
    private View rootView;
    private AppPreferences helper;

    private void populateView() {
        // getActivity() can return null here, which is why each use of operationCallback below is
        // guarded.
        FragmentPageListener operationCallback = (FragmentPageListener) getActivity();
        TextView signUpTwoError = rootView.findViewById(R.id.signuptwo_errortv);

        EditText activationDateContent = (CustomEditText) rootView.findViewById(R.id.activation_date_content);
        EditText accountNumberContent = (CustomEditText) rootView.findViewById(R.id.emp_com_account_content);
        EditText nameContent = (CustomEditText) rootView.findViewById(R.id.name_content);
        Button signUpNextButton = rootView.findViewById(R.id.signuptwo_next);

        // When no profile is stored, the fields stay empty but the link and button setup below
        // still run.
        MemberProfileResponse member = helper.getSignupBean();
        if(member != null){
            try {
                String activationDate;
                // A null record throws NullPointerException on these calls, as does a null created
                // date reaching parse, and the first catch below handles it.
                String name = member.getRecord().getName();
                String accountNumber = member.getRecord().getAccountName();
                nameContent.setText(name);
                // The stored date is read as year-month-day and shown as month/day/year.
                SimpleDateFormat inputDtFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = inputDtFormat.parse(member.getRecord().getContactCreatedDate());
                SimpleDateFormat outputDtFormat = new SimpleDateFormat("MM/dd/yyyy");
                activationDate = outputDtFormat.format(date);

                // These two fields are set only after parsing succeeds, so on a ParseException the
                // name is already shown while account and date stay empty.
                accountNumberContent.setText(accountNumber);
                activationDateContent.setText(activationDate);
            }catch (NullPointerException e){
                // Incomplete profile data: send the user back to the first step
                if(operationCallback != null){
                    // Returns to step one with the flag set to true and page index 1.
                    operationCallback.onPageSelected(FragSignupOne.newInstance(true), 1);
                }
            } catch (ParseException e) {
                // A malformed date is only logged and the user stays on this step.
                Log.d("Error: ",e.toString());
            }

        }

        // Make the phone number inside the error text dialable
        SpannableString signUpTwoSS = new SpannableString(signUpTwoError.getText());
        ClickableSpan pageCall = new ClickableSpan() {

            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + "5550100199"));
                startActivity(intent);
            }
        };

        // The end index is the start plus 0xC, which is 12, the length of the searched number
        // text. If the number starts at index 40, the span covers 40 to 52. The span range relies
        // on the number being present in the error text.
        int phoneStartIndex = signUpTwoError.getText().toString().indexOf("555-010-0199");
        int phoneEndIndex = phoneStartIndex + 0xC;
        // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge is not part of the link.
        signUpTwoSS.setSpan(pageCall, phoneStartIndex, phoneEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The colour is applied only when getContext() is non-null; the click span is set either way.
        if (this.getContext() != null) {
            signUpTwoSS.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.cyan_dark)), phoneStartIndex, phoneEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        signUpTwoError.setText(signUpTwoSS);
        // Without LinkMovementMethod, the TextView does not pass taps on to the ClickableSpan.
        signUpTwoError.setMovementMethod(LinkMovementMethod.getInstance());

        // Next does not check the fields; it only asks the host to show FragSignupThree as page 3.
        signUpNextButton.setOnClickListener(view -> {
            if (operationCallback != null) {
                operationCallback.onPageSelected(new FragSignupThree(), 3);
            }
        });
        signUpActivity.getWindow().setNavigationBarColor(ContextCompat.getColor(signUpActivity, R.color.primaryYellow));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.frag_signup_two, container, false);
        signUpActivity = (SignUpActivity) getActivity();
        helper = new AppPreferences(signUpActivity);

        // Runs last because populateView reads rootView, helper and signUpActivity.
        populateView();
        return rootView;
    }
}
