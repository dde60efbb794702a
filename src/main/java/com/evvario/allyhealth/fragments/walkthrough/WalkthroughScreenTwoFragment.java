/*
 * Inflates a fixed walkthrough layout and returns it, keeping no fields, bindings or arguments;
 * the layout alone defines the screen.
 */
package com.evvario.allyhealth.fragments.walkthrough;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evvario.allyhealth.R;

public class WalkthroughScreenTwoFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                                @Nullable ViewGroup container,
                                @Nullable Bundle savedInstanceState) {

        // With attachToRoot false, the container only sets layout parameters; the fragment manager
        // attaches the view.
        return inflater.inflate(R.layout.fragment_walkthrough_screen2, container, false);
    }

}
