/*
 * Inflates the telteno page and wires its select-contact button to open SelectContactActivity from
 * this fragment's context.
 */
package ma.visitortracker.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ma.myvizitator.activity.SelectContactActivity;
import ma.visitortracker.R;

/**
 * The "telteno" page of the feature pager: opens the contact selection.
 */
public class TelteNoFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_telte_no, container, false);
        view.findViewById(R.id.btn_select_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new SelectContactActivity, and this fragment waits for no
                // result from it.
                startActivity(new Intent(getContext(), SelectContactActivity.class));
            }
        });
        return view;
    }
}
