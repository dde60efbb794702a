/*
 * Collects and checks the user's phone number, then opens FragOtpVerification with "+", the
 * country calling code and the formatted number as page 5. onCreateView sets the country picker to
 * US, pre-fills the number from the stored profile, and wires formatting, the Done key and
 * Next-button validation. A country change to Spain swaps in a 13-character limit and a Spain
 * hint, and remembers the chosen code so onResume can reapply it.
 */
package com.evvario.allyhealth.fragments.registration;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hbb20.CountryCodePicker;
import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.SignUpActivity;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.OtpVerificationManager;
import com.evvario.allyhealth.utils.ShakeAnimator;
import com.evvario.allyhealth.utils.ViewUtils;

import app.callback.FragmentPageListener;
import app.member.model.MemberProfileResponse;

public class FragSignupFour extends Fragment implements TextWatcher {
    @BindView(R.id.ccp)
    CountryCodePicker countryCodePicker;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    private final ViewUtils viewHelper = new ViewUtils();

    Unbinder unbinder;
    FragmentPageListener navigator;

    @BindView(R.id.phone_number)
    EditText phoneNumber;
    @BindView(R.id.phoneno_instruction)
    CheckBox phonenoInstruction;
    @BindView(R.id.signupfour_next)
    Button next;
    private String selectedCountryNameCode;
    /**
     * One entry per digit, each ten identical digits; isRepeatedDigits rejects a number whose
     * digits-only form matches any of them.
     */
    private final String[] repeatedDigitNumbers = {"0000000000", "1111111111", "2222222222", "3333333333", "4444444444", "5555555555", "6666666666", "7777777777", "8888888888", "9999999999",};

    /**
     * This is the main check function, we will call it in the next button click listener.
     */
    private boolean isRepeatedDigits(String chars) {
        for (String repeatedDigit : repeatedDigitNumbers) {
            if (chars.equalsIgnoreCase(repeatedDigit))
                return true;
        }
        return false;
    }

    /**
     * Updates the state of 'Next' button
     */
    private void updateNextButton() {
        // Any non-empty text marks Next as active; the full length rules are applied only on
        // click.
        boolean flag = phoneNumber.getText().toString().length() >= 1;
        viewHelper.setYellowButtonState(next, flag);
        viewHelper.setNavigationBarTint(getActivity(), flag);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // selectedCountryNameCode is null until the user changes country, so the US default from
        // onCreateView stays until then.
        if (selectedCountryNameCode != null) {
            countryCodePicker.setDefaultCountryUsingNameCode(selectedCountryNameCode);
            countryCodePicker.resetToDefaultCountry();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View frag_signup_five = inflater.inflate(R.layout.frag_signup_four, container, false);
        unbinder = ButterKnife.bind(this, frag_signup_five);
        navigator = (FragmentPageListener) getActivity();
        final SignUpActivity activity = (SignUpActivity) getActivity();
        getActivity();
        OtpVerificationManager.getInstance(getContext());
        progressbar.getIndeterminateDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.parseColor("#FFA600"), BlendModeCompat.SRC_ATOP));
        phoneNumber.addTextChangedListener(this);
        AppPreferences userPrefs = new AppPreferences(getActivity());
        final MemberProfileResponse profileResponse = userPrefs.getSignupBean();
        // Focuses the field and forces the soft keyboard open so the user can type straight away.
        phoneNumber.requestFocus();
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }

        // Done presses Next only when it is enabled, always hides the keyboard, and consumes the
        // action.
        phoneNumber.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (next.isEnabled())
                    next.callOnClick();
                viewHelper.hideKeyboardFromView(getActivity(), v);
                return true;
            }
            return false;
        });
        if (activity != null)
            countryCodePicker.setTypeFace(ResourcesCompat.getFont(activity, R.font.elliotsans_regular));
        countryCodePicker.setDefaultCountryUsingNameCode("US");
        countryCodePicker.resetToDefaultCountry();
        countryCodePicker.setAutoDetectedCountry(true);
        // Captured before any country change, so switching away from Spain restores the layout's
        // own filters and hint.
        final InputFilter[] defaultFilters = phoneNumber.getFilters();
        final CharSequence defaultHint = phoneNumber.getHint();

        countryCodePicker.setOnCountryChangeListener(() -> {
            if (countryCodePicker.getSelectedCountryName().equalsIgnoreCase("Spain")) {
                phoneNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
                phoneNumber.setHint(R.string.number_hint_spain);
            } else {
                phoneNumber.setFilters(defaultFilters);
                phoneNumber.setHint(defaultHint);
            }
            selectedCountryNameCode = countryCodePicker.getSelectedCountryNameCode();
        });

        if (profileResponse != null)
            if (profileResponse.getRecord().getContactNumber() != null) {
                String number = profileResponse.getRecord().getContactNumber();
                if (number != null) {
                    // Keeps the number as stored when it is longer than 9 characters and contains
                    // "(", or when it is shorter than 6 characters.
                    if ((number.length() > 9 && number.contains("(")) || number.length() < 6) {
                        phoneNumber.setText(number);
                    } else {
                        // Formats raw digits, e.g. "5551234567" becomes "(555) 123-4567". Needs at
                        // least six characters, or substring throws. Used whenever the number has
                        // at least six characters and either no "(" or 9 characters or fewer.
                        String fixed_phone_number = "(" + number.substring(0, 3) + ") " + number.substring(3, 6) + "-" + number.substring(6);
                        phoneNumber.setText(fixed_phone_number);
                    }
                }
            }
        next.setOnClickListener(v -> {
            viewHelper.hideKeyboardFromView(getActivity(), v);
            // check the validation based on country selection
            boolean is_valid = (phoneNumber.getText().toString().length() == 14 || (countryCodePicker.getSelectedCountryName().equalsIgnoreCase("Spain") && phoneNumber.getText().toString().length() == 13)) && !isRepeatedDigits((phoneNumber.getText().toString().replace("(", "").replace(") ", "").replace("-", "")));
            if (is_valid) {
                navigator.onPageSelected(FragOtpVerification.newInstance("+" + countryCodePicker.getSelectedCountryCode() + phoneNumber.getText().toString()), 5);
            } else {
                phoneNumber.startAnimation(new ShakeAnimator().getShakeAnimation());
                Toast.makeText(getActivity(), getString(R.string.invalid_phone_number_message), Toast.LENGTH_SHORT).show();
            }
        });

        // Matches the navigation bar tint to any pre-filled number.
        viewHelper.setNavigationBarTint(getActivity(), phoneNumber.getText().toString().length() >= 1);

        return frag_signup_five;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reformats on every edit, starting from the changed position, then updates the Next
        // button state.
        ViewUtils.formatPhoneNumber(phoneNumber, start);
        updateNextButton();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
