/*
 * Shows one button that opens the phone dialer with a fixed support number already filled in.
 * Views are bound in onCreateView and released in onDestroyView through the stored unbinder.
 */
package com.evvario.allyhealth.fragments.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evvario.allyhealth.R;

public class FragSupportCall extends Fragment {

    @BindView(R.id.callCustomerSupport)
    Button callCustomerSupport;

    /**
     * Set by the bind in onCreateView; onDestroyView relies on it being non-null.
     */
    Unbinder unbinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.callCustomerSupport)
    public void onViewClicked() {
        // ACTION_DIAL only fills in the dialer, so the user still confirms the call and no call
        // permission is needed.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:5555550100"));
        startActivity(callIntent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_support_call, container, false);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }
}
