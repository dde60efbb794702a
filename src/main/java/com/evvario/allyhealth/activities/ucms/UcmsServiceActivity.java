/*
 * Hosts a step-based service flow. onCreate sets the header text and image, then shows the first
 * fragment as step 1. showFragment swaps the fragment in the container and colors a step
 * indicator; for steps above 1 it also saves the step number to PreferenceStore.
 */
package com.evvario.allyhealth.activities.ucms;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.fragments.ucms.SelectUcmsServiceFragment;
import com.evvario.allyhealth.utils.dialogs.ErrorDialogManager;
import com.evvario.allyhealth.utils.PreferenceStore;

public class UcmsServiceActivity extends AppCompatActivity {

    @BindView(R.id.consultation_img)
    ImageView consultationImg;
    @BindView(R.id.consultation_header)
    TextView consultationHeader;
    @BindView(R.id.view1)
    View view1;
    @BindView(R.id.view2)
    View view2;

    /**
     * Read only by showFragment; while it is 0, no transaction is added to the back stack.
     */
    private int containerDepth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ucms_service);

        ButterKnife.bind(this);
        consultationHeader.setText(getString(R.string.have_a_call_you));
        consultationImg.setImageResource(R.drawable.back_arrow_get_care_now);

        // The returned instance is not kept.
        ErrorDialogManager.getInstance(this);
        showFragment(new SelectUcmsServiceFragment(), 1);

    }

    /**
     * Step 1 colors view1 and step 2 colors view2; other values change no color. Highlights are
     * never cleared, so at step 2 view1 stays yellow. Only steps above 1 are stored, so showing
     * step 1 leaves any stored count unchanged.
     */
    private void highlightStep(int stepCount) {
        if (stepCount > 1) {
            new PreferenceStore(this).setStepCount(stepCount);

        }
        switch (stepCount) {
            case 1:
                view1.setBackgroundColor(ContextCompat.getColor(this, R.color.primaryYellow));
                break;
            case 2:
                view2.setBackgroundColor(ContextCompat.getColor(this, R.color.primaryYellow));
                break;
        }

    }

    public void showFragment(Fragment fragment, int stepCount) {
        highlightStep(stepCount);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.service_fragment_container, fragment);
        // A back-stack entry is added only when containerDepth is nonzero and the fragment is not
        // already among the manager's fragments, so re-showing an attached instance adds no entry.
        if (containerDepth != 0 && !fragmentManager.getFragments().contains(fragment)) {
            transaction.addToBackStack(null);
        }

        // commit schedules the transaction; it is not applied before this method returns.
        transaction.commit();
    }

}
