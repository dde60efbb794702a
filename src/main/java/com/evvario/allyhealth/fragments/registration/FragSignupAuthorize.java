/*
 * Asks whether to authorize appointment booking and then moves to FragSignupFive with the answer.
 * Both buttons lead to page 7, and the authorized flag records which one was tapped. The navigator
 * is the host context, captured in onAttach.
 */
package com.evvario.allyhealth.fragments.registration;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import app.callback.FragmentPageListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evvario.allyhealth.R;

public class FragSignupAuthorize extends Fragment {


    @BindView(R.id.authorize_permission_book_appt_bt)
    Button authorizePermissionBookApptBt;
    @BindView(R.id.skip_permission_book_appt_bt)
    Button skipPermissionBookApptBt;
    private FragmentPageListener navigator;
    Unbinder unbinder;
    private boolean authorized;

    public static FragSignupAuthorize newInstance() {
        FragSignupAuthorize fragment = new FragSignupAuthorize();
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.authorize_permission_book_appt_bt, R.id.skip_permission_book_appt_bt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.authorize_permission_book_appt_bt:
                authorized = true;
                break;
            case R.id.skip_permission_book_appt_bt:
                authorized = false;
                break;
        }
        // authorized is true for the authorize button and false for skip. A verified primary
        // member reaches the same page 7 directly from FragOtpVerification.
        navigator.onPageSelected(FragSignupFive.newInstance(authorized), 7);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FragmentPageListener, or this cast throws a ClassCastException.
        navigator = (FragmentPageListener)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_signup_authorize, container, false);
        unbinder = ButterKnife.bind(this,view);
        return view;
    }
}
