package ma.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import ma.bean.FeatureIndexViewpager;

/**
 * Pages the fragments of the given features, in list order; getItem hands back the page's own
 * fragment, so callers can reach its child fragments.
 */
public class SwipePagerAdapter extends FragmentPagerAdapter {

    private final List<FeatureIndexViewpager> features;

    public SwipePagerAdapter(FragmentManager fm, List<FeatureIndexViewpager> features) {
        super(fm);
        this.features = features;
    }

    @Override
    public Fragment getItem(int position) {
        return features.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return features.size();
    }
}
