/*
 * Shows one walkthrough page. It inflates its layout, binds four views, then sets a fixed
 * background color and the heading and subheading text from string resources. onCreateView must
 * bind the fields before onViewCreated uses them.
 */
package com.evvario.allyhealth.fragments.walkthrough;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvario.allyhealth.R;

public class BnWalkOneFragment extends Fragment {

    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.layout_walk)
    LinearLayout layout;
    @BindView(R.id.tv_heading)
    TextView tvHeading;
    @BindView(R.id.tv_sub_heading)
    TextView tvSubHeading;

    /**
     * ButterKnife.bind fills the annotated fields from the inflated view; without it the fields
     * stay null and onViewCreated throws.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                       @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bn_walk_one, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Color.parseColor reads the hex string at runtime and throws IllegalArgumentException if
        // the string is malformed.
        layout.setBackgroundColor(Color.parseColor("#FFE9BF"));
        tvHeading.setText(getString(R.string.access_to_our_doctors_and_care_team));
        tvSubHeading.setText(getString(R.string.save_time_and_money_by_connecting));
    }
}
