/*
 * Lists service items supplied by DashboardActivity's LiveData in a RecyclerView, and shows a
 * no-services message when that list is empty. onCreateView gives the adapter the savingsItems
 * list, then registers an observer that clears and refills that same list on each emission and
 * notifies the adapter. Row callbacks read savingsItems by index and hand Tile rows or
 * SelectionItem rows to the activity. The activity field is set only in onCreateView, and the
 * callbacks rely on it being non-null.
 */
package com.evvario.allyhealth.fragments.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvario.allyhealth.R;
import com.evvario.allyhealth.activities.DashboardActivity;
import com.evvario.allyhealth.adapters.ServicesAdapter;

import app.callback.IndexListener;
import app.callback.ListItem;
import app.health.model.SelectionItem;
import care.tiles.Tile;

import java.util.ArrayList;

public class SavingsFragment extends Fragment implements IndexListener {

    /**
     * The adapter holds this exact list instance, so the list is only cleared and refilled, never
     * reassigned.
     */
    private final ArrayList<ListItem> savingsItems = new ArrayList<>();

    /**
     * Stays null if the fragment has no activity when onCreateView runs. onResume guards against
     * that, but the index callbacks do not.
     */
    private DashboardActivity dashboardActivity;

    public static SavingsFragment newInstance() {
        return new SavingsFragment();
    }

    @Override public void onResume() {
        super.onResume();
        if (dashboardActivity != null) {
            dashboardActivity.setBannerVisibility(false);
        }
    }

    /**
     * The index must be within savingsItems. Only Tile entries open a details screen; any other
     * entry is ignored.
     */
    @Override
    public void onIndexSelected(int index) {
        if(savingsItems.get(index) instanceof Tile) {
            dashboardActivity.openDetailsByIndex((Tile) savingsItems.get(index));
        }
    }

    /**
     * Only SelectionItem entries react, opening the service screen by the given title rather than
     * by the item.
     */
    @Override
    public void onIndexNamed(int index, String title) {
        if(savingsItems.get(index) instanceof SelectionItem){
            dashboardActivity.openServiceActivity(title);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dash_savings, container, false);
        RecyclerView recyclerView = root.findViewById(R.id.recycler_savings);
        final TextView noServicesMessage = root.findViewById(R.id.tv_no_services_msg);
        // The activity is assigned inside the condition. If getActivity() is null, no adapter or
        // observer is installed and the inflated view is returned as it is.
        if((dashboardActivity = (DashboardActivity) getActivity()) != null) {
            ServicesAdapter adapter = new ServicesAdapter(savingsItems, this);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            // Observing with the view lifecycle owner removes the observer when this view is
            // destroyed, so a recreated view does not get a second observer.
            dashboardActivity.getServicesLiveData().observe(getViewLifecycleOwner(), items -> {
                savingsItems.clear();
                savingsItems.addAll(items);
                synchronized (adapter) {
                    // Both branches notify the adapter; they differ only in the empty message's
                    // visibility, for example zero items shows it and three items hide it.
                    if (!savingsItems.isEmpty()){
                        noServicesMessage.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();}
                    else {
                        noServicesMessage.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
        return root;
    }
}
