/*
 * Builds the two-page check-out pager: a QR scanning page at index 0 and the checked-in visitor
 * list at index 1. Each page goes through page() into a FeatureIndexViewpager and then into a
 * SwipePagerAdapter over the child fragment manager. The adapter is kept in a public field because
 * CheckOutActivity reaches page 1 through it to refresh the list after a check-out.
 */
package ma.visitortracker.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ma.adapter.SwipePagerAdapter;
import ma.bean.FeatureIndexViewpager;
import ma.visitortracker.R;

/**
 * Check-out pages: the QR code scanner first, then the list of checked-in visitors.
 */
public class CheckOutFragment extends BaseFragment {

    /**
     * Assigned only in onCreateView, so it is null until this fragment's view has been created.
     */
    public SwipePagerAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_out, container, false);
        List<FeatureIndexViewpager> pages = new ArrayList<>();
        pages.add(page(0, "scan", new ScanQRCodeCheckOutFragment()));
        // The list must stay at position 1, because CheckOutActivity.refreshVisitorList casts
        // getItem(1) to AllVisitorCheckOutFragment.
        pages.add(page(1, "list", new AllVisitorCheckOutFragment()));
        adapter = new SwipePagerAdapter(getChildFragmentManager(), pages);
        ((ViewPager) view.findViewById(R.id.check_out_pager)).setAdapter(adapter);
        return view;
    }

    private FeatureIndexViewpager page(int index, String name, android.support.v4.app.Fragment fragment) {
        FeatureIndexViewpager page = new FeatureIndexViewpager();
        page.setIndex(index);
        page.setFeatureName(name);
        page.setFragment(fragment);
        return page;
    }
}
