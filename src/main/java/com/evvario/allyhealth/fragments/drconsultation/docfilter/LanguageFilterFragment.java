/*
 * Holds a ListView bound from the language_listView id and acts as an item-click listener, but
 * onItemClick has an empty body, so clicks do nothing here.
 */
package com.evvario.allyhealth.fragments.drconsultation.docfilter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.evvario.allyhealth.R;

public class LanguageFilterFragment extends Fragment implements AdapterView.OnItemClickListener {
    @BindView(R.id.language_listView)
    ListView languageListView;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
