/*
 * This is the first registration screen, where the user picks primary or dependent signup. The
 * choice is saved in preferences and SignUpActivity is moved to the step-one fragment built for
 * that role. onCreateView inflates the layout, binds the views with ButterKnife, creates the
 * preferences wrapper, keeps the host activity and turns the help text into a clickable phone
 * link. onViewClicked depends on all of that having run. The host must be a SignUpActivity, or the
 * cast in onCreateView throws ClassCastException.
 */
package com.evvario.allyhealth.fragments.registration;

import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.SignUpActivity;
import com.evvario.allyhealth.utils.AppPreferences;
import com.evvario.allyhealth.utils.HealthUtils;

/**
 * Initial Starter Fragment for Registration Process which helps to load the user role as either primary or dependent
 */
public class FragSignupPrimaryDependent extends Fragment {
    /**
     * Kept so onDestroyView can release the ButterKnife bindings.
     */
    Unbinder unbinder;
    @BindView(R.id.primary_signup)
    Button primarySignup;
    @BindView(R.id.dependent_signup)
    Button dependentSignup;
    @BindView(R.id.tv_assistance)
    TextView tvAssistance;
    private SignUpActivity signUpActivity;
    /**
     * The role from the last click. It is false until a button is pressed.
     */
    private boolean isPrimary;
    private AppPreferences userSession;

    /**
     * Function to get the instance of the class
     *
     * @return this class instance
     */
    public static FragSignupPrimaryDependent newInstance() {
        return new FragSignupPrimaryDependent();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views and their listeners. The binding throws if this runs twice for
        // one bind.
        unbinder.unbind();
    }

    @OnClick
    public void onViewClicked(View view) {
        // Any other id leaves isPrimary unchanged but still advances to the next page.
        switch (view.getId()) {
            case R.id.dependent_signup:
                isPrimary = false;
                userSession.setIsPrimarySignup(false);
                break;

            case R.id.primary_signup:
                isPrimary = true;
                userSession.setIsPrimarySignup(true);
                break;
        }
        // Touch ID is enabled only for primary signup. For example, tapping the dependent button
        // passes false here and to FragSignupOne.newInstance.
        signUpActivity.setTouchIdEnabled(isPrimary);
        // Index 1 is passed together with the step-one fragment built for the chosen role.
        signUpActivity.onPageSelected(FragSignupOne.newInstance(isPrimary), 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_signup_primary_dependent, parent, false);
        // tvAssistance is null until this bind, so it must run before the text is set below.
        unbinder = ButterKnife.bind(this, rootView);
        userSession = new AppPreferences(getActivity());
        signUpActivity = (SignUpActivity) getActivity();
        tvAssistance.setText(HealthUtils.phoneLink(getContext(), getString(R.string.need_help_assistant_signup_text), Color.BLUE));
        // Without LinkMovementMethod, taps on the link spans in the text would not be handled.
        tvAssistance.setMovementMethod(LinkMovementMethod.getInstance());
        return rootView;
    }
}
