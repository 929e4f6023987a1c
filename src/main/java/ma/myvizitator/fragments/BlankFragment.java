package ma.myvizitator.fragments;

import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * An empty fragment; an activity that hosts it implements OnFragmentInteractionListener.
 */
public class BlankFragment extends Fragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
