package ma.bean;

import android.support.v4.app.Fragment;

/**
 * One page of a feature pager: its position, the feature's name and the fragment shown.
 */
public class FeatureIndexViewpager {

    private int index;
    private String featureName;
    private Fragment fragment;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}
