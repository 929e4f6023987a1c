/*
 * Shows the check-in home screen: a navigation-drawer toggle and a two-column grid of square
 * tiles, one for each check-in sub-feature row read from the database. onActivityCreated reads the
 * launch arguments, wires the drawer icon, sizes and fills the grid, and may push a
 * CheckinFlowFragment straight away when the display_form argument is set. SubFeatureAdapter picks
 * each tile's title, image and click action by matching the row name against CheckinSubFeatures
 * values. Tile taps either push CheckinFlowFragment into sub_container or start another activity
 * and finish this one. onBackStackChanged shows sub_fragment_container only while the child
 * fragment manager has back-stack entries.
 */
package ma.visitortracker.checkin.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ma.App;
import ma.database.CheckinSubFeaturesTable;
import ma.enums.CheckinSubFeatures;
import ma.utils.SharedPref;
import ma.visitortracker.BuisnessCardScanActivity;
import ma.visitortracker.Fragments.BaseFragment;
import ma.visitortracker.R;
import ma.visitortracker.checkin.facereco.FaceRecoginitionActivity;

public class HomeCheckinFlowFragment extends BaseFragment implements FragmentManager.OnBackStackChangedListener {

    private RecyclerView recyclerView;
    private DrawerLayout drawer;
    private ImageView absHomeIcon;
    private TextView absHomeTitle;
    /**
     * Raw string from the "jsonData" argument; it is only forwarded to CheckinFlowFragment on the
     * display_form path.
     */
    private String jsonData;
    /**
     * These three flags are copied from the arguments and passed on unchanged when the form opens
     * directly; the mobile-verification tile does not pass them.
     */
    private boolean skip_mobile_verification;
    private boolean skip_revisit_verification;
    private boolean capturePhoto;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_checkin_flow_fragment, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // getArguments() must return a Bundle here, or each read throws, so the fragment has to be
        // created with arguments. Missing flags default to false, except capturePhoto, which
        // defaults to true.
        jsonData = getArguments().getString("jsonData");
        skip_mobile_verification = getArguments().getBoolean("skip_mobile_verification", false);
        skip_revisit_verification = getArguments().getBoolean("skip_revisit_verification", false);
        capturePhoto = getArguments().getBoolean("capturePhoto", true);


        absHomeIcon = (ImageView) getView().findViewById(R.id.abs_back_nav);
        absHomeTitle = (TextView) getView().findViewById(R.id.abs_title);
        absHomeIcon.setBackgroundResource(R.drawable.bg_nav_back_white);
        absHomeIcon.setImageResource(R.drawable.ic_menu_black_24dp);
        absHomeTitle.setTextColor(getResources().getColor(R.color.text_color));
        // The drawer belongs to the host activity's layout, not this fragment's view. The toggle
        // has no toolbar, so it only tracks drawer state, and the icon's click listener below does
        // the opening and closing.
        drawer = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                getActivity(), drawer,null,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        absHomeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the icon flips the drawer from the start edge: it closes if open and
                // opens otherwise.
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });


        recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerView);
        // The item list is fixed when the adapter is built and never changed later, so the grid's
        // size does not depend on its content.
        recyclerView.setHasFixedSize(true);
        // Two columns match the halving of totalWidth in onCreateViewHolder.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),2);
        recyclerView.setLayoutManager(gridLayoutManager);

        int[] displayTotalHeightWidth = App.getApp().getDisplayHeightAndWidth(getActivity());
        float parentMargin = getResources().getDimension(R.dimen.margin);
        // The adapter gets the second entry of getDisplayHeightAndWidth (pixels) less the rounded margin in
        // pixels, and each tile takes half of it.
        int actualWidth = displayTotalHeightWidth[1] - Math.round(parentMargin);
        // The sub-feature query runs synchronously here, once for each onActivityCreated call.
        recyclerView.setAdapter(new SubFeatureAdapter(populateSubFeatures(),actualWidth));

        getChildFragmentManager().addOnBackStackChangedListener(this);

        // When the flag is set, the form is shown on top of the grid without a tile tap. The flag
        // is reset afterwards, so a later onActivityCreated on the same arguments shows the tiles.
        boolean displayForm = getArguments().getBoolean("display_form", false);
        if (displayForm) {
            CheckinFlowFragment fragment = new CheckinFlowFragment();
            Bundle bundle = new Bundle();
            bundle.putString("jsonData", jsonData);
            bundle.putBoolean("skip_revisit_verification", skip_revisit_verification);
            bundle.putBoolean("skip_mobile_verification", skip_mobile_verification);
            bundle.putBoolean("capturePhoto", capturePhoto);
            fragment.setArguments(bundle);
            // The form replaces sub_container's content through this fragment's own fragment
            // manager. The back-stack entry lets Back undo the replace.
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.sub_container, fragment, "CheckinFlowFragment");
            fragmentTransaction.addToBackStack("CheckinFlowFragment");
            fragmentTransaction.commit();

            // show the form only once
            getArguments().putBoolean("display_form", false);
        } else {
            // The tiles start a new visitor: a picture from a flow that never finished is dropped.
            new SharedPref(getContext()).setVisitorPhoto("");
        }

    }

    @Override
    public void onBackStackChanged() {
        // Only the child fragment manager's entry count matters: any entry shows the overlay
        // container, and zero entries hide it.
        int count  = getChildFragmentManager().getBackStackEntryCount();
        if(count > 0){
            ((FrameLayout)getView().findViewById(R.id.sub_fragment_container)).setVisibility(View.VISIBLE);
        }else{
            ((FrameLayout)getView().findViewById(R.id.sub_fragment_container)).setVisibility(View.GONE);

        }

    }

    /**
     * Returns every CheckinSubFeaturesTable row. On SQLException the trace is printed and an empty
     * list is returned, so a failed query gives a grid with zero tiles.
     */
    private List<CheckinSubFeaturesTable> populateSubFeatures() {
        List<CheckinSubFeaturesTable> checkinSubFeaturesTables = null;
        try {
            checkinSubFeaturesTables = App.getApp().getDbHelper().getCheckinSubFeaturesTableDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            checkinSubFeaturesTables = new ArrayList<CheckinSubFeaturesTable>();
        }
        return checkinSubFeaturesTables;
    }

    /**
     * Binds sub-feature rows to square tiles. Both the list and the width are fixed at
     * construction.
     */
    private class SubFeatureAdapter extends  RecyclerView.Adapter<SubFeatureAdapter.ViewHolder>{

        private List<CheckinSubFeaturesTable> checkinSubFeaturesTables;
        /**
         * Usable grid width in pixels, split between the two columns.
         */
        private int totalWidth;

        public  SubFeatureAdapter(List<CheckinSubFeaturesTable> checkinSubFeaturesTables , int parentTotalWidth){
            this.checkinSubFeaturesTables = checkinSubFeaturesTables;
            totalWidth = parentTotalWidth;
        }

        class ViewHolder extends RecyclerView.ViewHolder{

            private View view;
            private TextView tvTitle;
            private ImageView ivLogo;

            public ViewHolder(View itemView) {
                super(itemView);

                view = itemView;
                tvTitle = (TextView)itemView.findViewById(R.id.tvTitle);
                ivLogo = (ImageView)itemView.findViewById(R.id.ivLogo);
            }

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View tileView = inflater.inflate(R.layout.item_subfeature_checkin, parent, false);

            // two square columns sharing the available width
            int actualColumnWidth = (totalWidth / 2) - Math.round(App.convertDpToPixel(10, context));
            // Height uses the same expression as width, so every tile is square. For example, with
            // totalWidth 1048 and convertDpToPixel(10) rounding to 30, each side is 524 - 30 = 494
            // px.
            int actualColumnHeight = (totalWidth / 2) - Math.round(App.convertDpToPixel(10, context));

            // The size is written into the inner layout's existing LayoutParams before the tile is
            // attached, so the first layout pass already uses it.
            tileView.findViewById(R.id.llayout_item_checkin_subfeature).getLayoutParams().width = actualColumnWidth;
            tileView.findViewById(R.id.llayout_item_checkin_subfeature).getLayoutParams().height = actualColumnHeight;

            ViewHolder viewHolder = new ViewHolder(tileView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // Row names are compared case-insensitively with each CheckinSubFeatures value in
            // turn, and the first match sets the title, image and click action.
            CheckinSubFeaturesTable checkinSubFeaturesTable = checkinSubFeaturesTables.get(position);
            if (checkinSubFeaturesTable.getName().equalsIgnoreCase(CheckinSubFeatures.MOBILE_VERIFICATION.value())) {
                holder.tvTitle.setText(getString(R.string.mobile_verification));
                holder.ivLogo.setImageResource(R.drawable.img_mobile_home);
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the display_form path, this form gets an empty Bundle, so neither
                        // jsonData nor any of the three flags reach it.
                        CheckinFlowFragment fragment = new CheckinFlowFragment();
                        Bundle bundle = new Bundle();
                        fragment.setArguments(bundle);
                        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.sub_container, fragment, "CheckinFlowFragment");
                        fragmentTransaction.addToBackStack("CheckinFlowFragment");
                        fragmentTransaction.commit();
                    }
                });
            }else if(checkinSubFeaturesTable.getName().equalsIgnoreCase(CheckinSubFeatures.AADHAAR_VERIFICATION.value()) ){
                holder.tvTitle.setText(getString(R.string.aadhaar));
                holder.ivLogo.setImageResource(R.drawable.img_aadhar_home);
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

            }else if(checkinSubFeaturesTable.getName().equalsIgnoreCase(CheckinSubFeatures.VISIT_CARD_SCAN.value()) ){
                holder.tvTitle.setText(getString(R.string.scan_visiting_card));
                holder.ivLogo.setImageResource(R.drawable.img_visitingcard_home);
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The scanner starts first and then the host activity finishes, so
                            // Back from the scanner does not return to this grid. If starting
                            // throws, the exception is printed and the grid stays.
                            Intent cardScanIntent = new Intent(getContext(), BuisnessCardScanActivity.class);
                            startActivity(cardScanIntent);
                            getActivity().finish();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }else if(checkinSubFeaturesTable.getName().equalsIgnoreCase(CheckinSubFeatures.FACE_RECOGINITION.value()) ){
                holder.tvTitle.setText(getString(R.string.face_recoginition));
                holder.ivLogo.setImageResource(R.drawable.img_face_home);
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Same order as the card-scan tile: the face activity is started
                            // before the host activity is finished.
                            Intent faceRecognitionIntent = new Intent(getContext(), FaceRecoginitionActivity.class);
                            startActivity(faceRecognitionIntent);
                            getActivity().finish();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            // One tile for each database row, so an empty list from a failed query shows an empty
            // grid.
            return checkinSubFeaturesTables.size();
        }
    }
}
