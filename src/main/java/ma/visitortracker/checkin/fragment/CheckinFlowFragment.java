/*
 * Starts a visitor's check-in sub-flow inside this fragment's own child fragment manager once the
 * host activity exists. The skip_mobile_verification flag picks the first step, which receives the
 * same argument bundle. The step is tagged with its simple class name.
 */
package ma.visitortracker.checkin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ma.visitortracker.Fragments.BaseFragment;
import ma.visitortracker.Fragments.DynamicCheckInFragment;
import ma.visitortracker.R;
import ma.visitortracker.sms.otp.fragments.SendOTPFragment;

/**
 * Hosts a visitor's check-in sub-flow in sub_fragment_container: the mobile verification
 * (SendOTPFragment) first, or the form straight away when skip_mobile_verification is set. The
 * arguments (jsonData, skip_mobile_verification, skip_revisit_verification, capturePhoto) are
 * handed on.
 */
public class CheckinFlowFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_checkin_flow, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A restored state already holds the child step, so adding it again would put a second
        // step over the restored one. This check limits the transaction to the first creation.
        if (savedInstanceState == null) {
            // With no arguments, an empty bundle is used; it reads the flag as false, so the flow
            // starts with SendOTPFragment.
            Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
            Fragment first = arguments.getBoolean("skip_mobile_verification", false)
                    ? new DynamicCheckInFragment() : new SendOTPFragment();
            // The child gets this same Bundle instance, so the remaining flags reach that step
            // unchanged.
            first.setArguments(arguments);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.sub_fragment_container, first, first.getClass().getSimpleName())
                    .commit();
        }
    }
}
