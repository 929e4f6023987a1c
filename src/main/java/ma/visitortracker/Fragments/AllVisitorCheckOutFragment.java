/*
 * Shows the check-in rows that the app returns for checkout in a searchable list, and records a
 * checkout when a row's button is pressed. On start it loads the local rows in the background and,
 * at the same time, asks the server for all check-ins of the first company row's location. It
 * merges those into the local check-in table and then reloads the list. The shared fields
 * checkOutList (shown rows) and tempCheckOutList (search source) are written by the loader and by
 * the filter, and each reload or filter result builds a new adapter over them. A checkout click
 * opens the done screen and saves the checkout time in a background task, which then asks the
 * hosting activity to refresh.
 */
package ma.visitortracker.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import ma.App;
import ma.bean.CheckInBean;
import ma.bean.CheckinDtoList;
import ma.bean.TimeStampBean;
import ma.bean.VisitorCheckedIn;
import ma.database.CheckInTable;
import ma.database.CheckoutSubFeaturesTable;
import ma.database.CompanyTable;
import ma.database.ObjectBinders.Mapper;
import ma.enums.CheckoutSubFeatures;
import ma.utils.CircleTransform;
import ma.utils.GetResultFromServerInterface;
import ma.utils.HttpConnection;
import ma.utils.SharedPref;
import ma.visitortracker.CheckOutActivity;
import ma.visitortracker.CheckOutDoneActivity;
import ma.visitortracker.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllVisitorCheckOutFragment extends BaseNotificationFragment {
    //List of check in table
    private List<CheckInTable> checkInList;
    //recyclerview for showing visitor list for checkout
    private RecyclerView rv_checkout_visitor;
    //custom adapter for show visitor in recyclerview
    private AllCheckoutVisitorAdapter allCheckoutVisitorAdapter;
    //employee id of the selected check in
    private String selectedEmployeeId;
    //set when the check out was saved to the database
    private boolean checkOutSuccessFull = false;
    //emptyview
    private TextView emptyView;
    //Editext for searchbar enter using edittext.
    private EditText edSearchBox;
    //vector of all checkintable list
    private Vector<CheckInTable> checkOutList;
    //vector for store all checkintale list
    private Vector<CheckInTable> tempCheckOutList;
    //fetching current checkout time
    private long currentCheckOutTime;
    /**
     * Request for the "get_all_checkin" action, built in onActivityCreated; its result is
     * delivered to readCheckinServerResult.
     */
    private HttpConnection<CheckinDtoList> readCheckinServerHttp;
    private HttpConnection<TimeStampBean> connectionTimeStamp;
    private SharedPref sharedPref;
    //fetching serverId or the check in from checkinTable
    private String serverCheckInId;
    //fetching visitor id.
    private String visitorId;
    //progressbar for check out list fetching from server.
    private ProgressBar progressBar;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is inflated with attachToRoot false because the fragment manager adds the
        // returned view to the container itself.
        return inflater.inflate(R.layout.all_visitor_checkout, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPref = new SharedPref(getContext());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The views are looked up through getView here, so this relies on onCreateView having
        // returned the layout first.
        super.onActivityCreated(savedInstanceState);
        App.getApp().trackUserAction("CHECKOUT LIST","Checkout List", "010");

        edSearchBox = (EditText) getView().findViewById(R.id.ed_search_bar);
        rv_checkout_visitor = (RecyclerView) getView().findViewById(R.id.rv_checkout_visitor_list);
        emptyView = (TextView) getView().findViewById(R.id.emptyView);
        rv_checkout_visitor.setHasFixedSize(true);
        progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
        rv_checkout_visitor.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // checkOutList is still null on the first pass, and the adapter constructor swaps in an
        // empty vector, so the list starts empty until FetchCheckOutTask finishes.
        allCheckoutVisitorAdapter = new AllCheckoutVisitorAdapter(checkOutList);
        rv_checkout_visitor.setAdapter(allCheckoutVisitorAdapter);
        // Typing before any rows are loaded does nothing, because the watcher checks that
        // checkOutList is non-null before filtering.
        edSearchBox.addTextChangedListener(searchInfoWatcher);
        try {

            // This first load shows the rows already stored locally without waiting for the
            // server; the server callback triggers a second load after merging.
            FetchCheckOutTask checkOutTask = new FetchCheckOutTask();
            checkOutTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            progressBar.setVisibility(View.VISIBLE);
            List<CheckinDtoList> checkInBeenList = new ArrayList<>();
            // Only the first company row's locationId is sent. An empty company table throws here,
            // the catch below logs it, no server request is made, and only the local rows are
            // shown.
            List<CompanyTable> companyTable=App.getApp().getDbHelper().getCompanyTableDao().queryForAll();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("location_id", companyTable.get(0).locationId);
            readCheckinServerHttp = new HttpConnection<>(false, getContext(), checkInBeenList, CheckinDtoList.class, readCheckinServerResult, "get_all_checkin", jsonObject);
            readCheckinServerHttp.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Rebinding on return shows a row as done once its in-memory checkout time was set by the
        // click, even before the background save has finished.
        super.onResume();
        if(allCheckoutVisitorAdapter != null) {
            allCheckoutVisitorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only rebinds the current rows; it does not read the database again.
     */
    public void refreshRows(){
        if(allCheckoutVisitorAdapter != null) {
            allCheckoutVisitorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebinds the rows already shown, then reloads them from the database so that changed rows are
     * picked up.
     */
    public void updateAfterSwipe() {
        if(allCheckoutVisitorAdapter != null) {
            allCheckoutVisitorAdapter.notifyDataSetChanged();
        }
        try {

            FetchCheckOutTask checkOutTask = new FetchCheckOutTask();
            checkOutTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void updateUI(String message) {
        // After the base class handles the message, the local list is reloaded from the database.
        super.updateUI(message);
        try {

            FetchCheckOutTask checkOutTask = new FetchCheckOutTask();
            checkOutTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges the server's check-ins into the local table row by row, then reloads the list from
     * the database whatever the outcome.
     */
    GetResultFromServerInterface readCheckinServerResult = new GetResultFromServerInterface() {
        @Override
        public void onTaskCompleted(String status, List<?> values) {
            JSONObject json;
            // On a failed status, a null list or an empty list, the merge is skipped, but the
            // reload and the hiding of the progress bar below still run.
            if (status.equalsIgnoreCase("success") && values != null && !values.isEmpty()) {
                List<CheckinDtoList> checkinDtoList = (List<CheckinDtoList>) values;
                JSONArray jsonArray = null;
                try {
                    // Only the first CheckinDtoList element is used. The i-th object of its raw
                    // "checkinDtoList" array is stored on the i-th bean, which relies on both
                    // being in the same order. If parsing fails, jsonArray stays null and the
                    // beans keep their own JSON.
                    json = new JSONObject(checkinDtoList.get(0).getJsonObject());
                    jsonArray = json.getJSONArray("checkinDtoList");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CheckInBean checkInBean;
                for (int i = 0; i < checkinDtoList.get(0).getCheckInBeanList().size(); i++) {
                    checkInBean = checkinDtoList.get(0).getCheckInBeanList().get(i);
                    try {
                        if (jsonArray != null) {
                            checkInBean.setJsonObject(jsonArray.getJSONObject(i).toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    List<CheckInTable> checkInTableList;
                    try {
                        // Local rows are matched to server rows by serverId, and only the first
                        // match is compared and updated.
                        checkInTableList = App.getApp().getDbHelper().getCheckInTableDao().queryForEq("serverId", checkInBean.getServerId());
                        if (!checkInTableList.isEmpty()) {
                            // Server data replaces the local row only when its modified_on is
                            // strictly newer than the row's record time. A local checkout stamps
                            // that time with the click time, so an older server copy cannot undo
                            // it.
                            if (checkInTableList.get(0).getRecordUpdatedTime().before(new Date(checkInBean.getModified_on()))) {
                                // Worked example: the local record time is 10:05 from a checkout
                                // click and the server's modified_on is 10:00, so before() is
                                // false and the local row stays; with a modified_on of 10:07 the
                                // mapped server data is written over it.
                                CheckInTable checkInTable = Mapper.mapSV_CHECKINBEAN_TO_DB_CHECKINBEAN(checkInTableList.get(0), checkInBean);
                                App.getApp().getDbHelper().getCheckInTableDao().createOrUpdate(checkInTable);
                            }
                        } else {
                            // A server row with no local match is mapped onto a fresh CheckInTable
                            // and inserted.
                            CheckInTable checkInTable = Mapper.mapSV_CHECKINBEAN_TO_DB_CHECKINBEAN(new CheckInTable(), checkInBean);
                            App.getApp().getDbHelper().getCheckInTableDao().create(checkInTable);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
            try {

                // The reload runs after the merge loop, so the rebuilt list includes the merged
                // server rows.
                FetchCheckOutTask checkOutTask = new FetchCheckOutTask();
                checkOutTask.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The bar shown in onActivityCreated is hidden here after both a successful and a
            // failed server result.
            progressBar.setVisibility(View.GONE);
        }
    };

    //Asynctask that marks the check in record as checked out in the database
    private class CheckOutVisitorTask extends AsyncTask<Void, Void, Void> {

        /**
         * Local primary key of the row to check out, taken from CheckInTable.getId() at click
         * time.
         */
        int id;

        CheckOutVisitorTask(int id) {
            this.id = id;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The flag is a fragment field that is reset on each run; onPostExecute reads it to
            // decide whether to track the checkout.
            checkOutSuccessFull = false;
            try {
                CheckInTable checkInTable = App.getApp().getDbHelper().getCheckInTableDao().queryForId(id);
                // Checkout time and record time get the same click timestamp, which keeps the
                // merge of the server's rows from overwriting this row with older server data.
                checkInTable.setCheckout_time(new Date(currentCheckOutTime));
                checkInTable.checked_out_status = true;
                checkInTable.checked_out_sync_status = "false";
                checkInTable.setRecordUpdatedTime(new Date(currentCheckOutTime));
                // The modified row is written back under the same id. If queryForId finds nothing,
                // the setter above throws, the catch logs it, and the flag stays false.
                App.getApp().getDbHelper().getCheckInTableDao().createOrUpdate(checkInTable);
                checkOutSuccessFull = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The checkout is tracked only when the database write got through to the end of the
            // try block.
            if(checkOutSuccessFull) {
                App.getApp().trackUserAction("CheckedOut","Online Checkout", "013");
            }
            // The rows are rebound even when the save failed; the row still shows as done because
            // the click set its in-memory checkout time.
            allCheckoutVisitorAdapter.notifyDataSetChanged();
            try {

                ((CheckOutActivity) getActivity()).refreshVisitorList();
            }
            catch (Exception e){

                // The cast fails if the host is not a CheckOutActivity, and getActivity is null
                // once the fragment is detached; either way the error is only logged.
                e.printStackTrace();
            }
        }
    }

    //Asynctask that loads the visitors waiting for checkout
    private class FetchCheckOutTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread and replaces checkOutList with a new Vector, which
            // onPostExecute then shows.
            try {

                // getContext is null when the fragment has been detached; checkOutList then keeps
                // its previous value, and the copy below is made from it.
                if (getContext() != null) {
                    checkOutList = new Vector<CheckInTable>(App.getApp().getCheckInListForCheckOut());
                }
                // tempCheckOutList is the unfiltered source the search filters from, while
                // checkOutList holds what is shown. The copy is whole before it is handed over,
                // so a search running meanwhile never reads it half filled. If checkOutList is
                // still null, this throws and the source stays as it was.
                tempCheckOutList = new Vector<>(checkOutList);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A new adapter is set because checkOutList is a new Vector object, while the old
            // adapter still points at the previous one.
            super.onPostExecute(aVoid);
            try {
                allCheckoutVisitorAdapter = new AllCheckoutVisitorAdapter(checkOutList);
                rv_checkout_visitor.setAdapter(allCheckoutVisitorAdapter);
                // A search still in the box is applied again to the reloaded rows.
                if (edSearchBox.getText().toString().trim().length() > 0) {
                    // Filtering runs asynchronously, and its publishResults sets yet another
                    // adapter with only the matching rows.
                    allCheckoutVisitorAdapter.getFilter().filter(edSearchBox.getText().toString().trim());
                }
                // A null checkOutList throws here and is caught. With zero rows the empty view is
                // shown and the list hidden; with one row or more it is the other way round.
                if (checkOutList.size() > 0) {
                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }
                    if (rv_checkout_visitor != null) {
                        rv_checkout_visitor.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    if (rv_checkout_visitor != null) {
                        rv_checkout_visitor.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    //AllCheckoutVisitorAdapter by using recyclerview
    private class AllCheckoutVisitorAdapter extends RecyclerView.Adapter<AllCheckoutVisitorAdapter.ViewHolder> implements Filterable {
        //visitorFilter for all checked out list
        VisitorFilter visitorFilter;
        Vector<VisitorCheckedIn> list = new Vector<>();
        /**
         * The vector passed in is kept as is, not copied, so the rows are the fragment's
         * checkOutList or filter result at construction time.
         */
        private Vector<CheckInTable> checkInBeanList;

        AllCheckoutVisitorAdapter(Vector<CheckInTable> list) {
            this.checkInBeanList = list;
            // A null list becomes an empty vector so that getItemCount returns 0 instead of
            // throwing.
            if (checkInBeanList == null) {
                checkInBeanList = new Vector<>();
            }

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.all_checkout_visitor_item_layout, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            try {
                // A position past the end of the list throws IndexOutOfBoundsException, which the
                // outer catch logs, leaving the holder with its previous contents.
                final CheckInTable checkInBean = checkInBeanList.get(position);
                holder.tvVisitorName.setText(checkInBean.getVisitor_name().trim());
                if (checkInBean.getVisitor_contact() != null) {
                    holder.tvVisitorPhone.setText(checkInBean.getVisitor_contact().trim());
                } else {
                    holder.tvVisitorPhone.setText("");
                }
                String checkInTimeString = "";
                String checkInDateString = "";
                if (checkInBean.getCheckin_time() != null) {
                    Time checkInTime = new Time(checkInBean.getCheckin_time().getTime());
                    // Time and date use the default locale; for example, a check-in at 14:05 on 3
                    // July gives "2:05 PM" and "07/03/yyyy" with the year filled in.
                    checkInTimeString = new SimpleDateFormat("h:mm a").format(checkInTime);

                    checkInDateString = new SimpleDateFormat("MM/dd/yyyy").format(new Date(checkInBean.getCheckin_time().getTime()));

                    holder.tv_checked_in_time.setText(checkInTimeString);
                    holder.tv_checked_date.setText(checkInDateString);
                } else {
                    holder.tv_checked_in_time.setText("");
                    holder.tv_checked_date.setText("");
                }
                // Holders are recycled, so the default image is set first. Without it, a row with
                // no photo would show the previous visitor's picture, and a load still pending for
                // the previous visitor is cancelled, so it cannot paint it later.
                holder.ivCheckedInVisitorPic.setImageResource(R.drawable.default_bg);
                try {
                    Picasso.with(AllVisitorCheckOutFragment.this.getContext()).cancelRequest(holder.ivCheckedInVisitorPic);
                    if (checkInBean.getVisitor_photo() != null && !checkInBean.getVisitor_photo().trim().equals("")) {
                        // Only a non-blank photo value is loaded, cropped by CircleTransform;
                        // otherwise the default image set above remains.
                        Picasso.with(AllVisitorCheckOutFragment.this.getContext()).load(checkInBean.getVisitor_photo()).transform(new CircleTransform()).into(holder.ivCheckedInVisitorPic);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into final locals so that the click listener below can use them in the
                // intent.
                final String finalCheckInTimeString = checkInTimeString;
                final String finalCheckInDateString = checkInDateString;
                holder.btnCheckout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // One timestamp is kept in the fragment field and set on the in-memory
                        // row. That lets a rebind show the row as done at once, and the background
                        // task reads the same value when it writes to the database.
                        currentCheckOutTime = System.currentTimeMillis();
                        checkInBean.setCheckout_time(new Date(currentCheckOutTime));
                        selectedEmployeeId = checkInBean.getEmployee_id();
                        serverCheckInId = checkInBean.getServerId() + "";

                        Intent intent = new Intent(AllVisitorCheckOutFragment.this.getContext(), CheckOutDoneActivity.class);
                        intent.putExtra("visitorPhoto", checkInBean.getVisitor_photo());
                        intent.putExtra("checkInTime", finalCheckInTimeString);
                        intent.putExtra("checkedDate", finalCheckInDateString);
                        intent.putExtra("visitoName", checkInBean.getVisitor_name().trim());
                        // Passes the local row id to the next screen. The background save below
                        // runs alongside that screen, not after it.
                        intent.putExtra("id", checkInBean.getId());
                        startActivity(intent);
                        //save the check out in the background
                        CheckOutVisitorTask checkOutVisitorTask = new CheckOutVisitorTask(checkInBean.getId());
                        checkOutVisitorTask.execute();


                    }
                });
                holder.btnReprint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                // Reprint is reset to visible on every bind because holders are recycled; the
                // approval and checkout checks below may hide it again.
                holder.btnReprint.setVisibility(View.VISIBLE);
                try {
                    // The approval workflow applies only when the checkout sub-features table has
                    // a row with this feature's name; the query runs on every bind.
                    List<CheckoutSubFeaturesTable> approvalWorkflowModules = App.getApp().getDbHelper().getCheckoutSubFeaturesTableDao()
                            .queryForEq("name", CheckoutSubFeatures.APPROVAL_WORKFLOW_FEATURE.value());
                    if (!approvalWorkflowModules.isEmpty()) {
                        if (checkInBean.getApproval_status() != null) {
                            holder.ivApprovalWorkflowStatus.setVisibility(View.VISIBLE);
                            // Status 1 shows the pending icon and 3 the approved icon, both with
                            // checkout available. Status 2 shows the rejected icon and hides both
                            // checkout and reprint. Any other value hides the icon.
                            switch (checkInBean.getApproval_status().getValue()) {
                                case 1:
                                    holder.btnCheckout.setVisibility(View.VISIBLE);
                                    holder.ivApprovalWorkflowStatus.setImageResource(R.drawable.approval_workflow_pending_icon);
                                    break;

                                case 2:
                                    holder.btnCheckout.setVisibility(View.GONE);
                                    holder.ivApprovalWorkflowStatus.setImageResource(R.drawable.approval_workflow_rejected_icon);
                                    holder.btnReprint.setVisibility(View.INVISIBLE);
                                    break;

                                case 3:
                                    holder.btnCheckout.setVisibility(View.VISIBLE);
                                    holder.ivApprovalWorkflowStatus.setImageResource(R.drawable.approval_workflow_approved_icon);
                                    break;
                                default:
                                    holder.btnCheckout.setVisibility(View.VISIBLE);
                                    holder.ivApprovalWorkflowStatus.setVisibility(View.GONE);
                                    break;
                            }
                        } else {
                            holder.ivApprovalWorkflowStatus.setVisibility(View.GONE);
                            holder.btnCheckout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.btnCheckout.setVisibility(View.VISIBLE);
                        holder.ivApprovalWorkflowStatus.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This runs after the approval block and overrides it. A row with a checkout time
                // gets the grey button and loses both click listeners, so it cannot be checked out
                // a second time.
                if (checkInBean.getCheckout_time() != null) {
                    holder.btnCheckout.setText(R.string.checkout_done);
                    holder.btnReprint.setOnClickListener(null);
                    holder.btnReprint.setVisibility(View.INVISIBLE);
                    holder.btnCheckout.setOnClickListener(null);
                    holder.btnCheckout.setBackgroundResource(R.drawable.bg_checkout_grey_button);
                } else {
                    holder.btnCheckout.setBackgroundResource(R.drawable.bg_checkout_button);
                    holder.btnCheckout.setText(R.string.checkout);

                    // A rejected visitor, whose checkout is gone, gets no reprint either.
                    holder.btnReprint.setVisibility(holder.btnCheckout.getVisibility() == View.GONE ? View.INVISIBLE : View.VISIBLE);
                }

            } catch (IndexOutOfBoundsException indexOutOfBoundException) {
                indexOutOfBoundException.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return checkInBeanList.size();
        }

        @Override
        public Filter getFilter() {

            // The filter is created lazily, one per adapter; since reloads and filter results
            // build new adapters, each gets a new filter.
            if (visitorFilter == null) {
                visitorFilter = new VisitorFilter();
            }
            return visitorFilter;
        }

        private class VisitorFilter extends Filter {

            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                Filter.FilterResults results = new Filter.FilterResults();

                if (constraint != null && constraint.length() != 0) {
                    // perform search

                    final Vector<CheckInTable> n = new Vector<CheckInTable>();

                    for (CheckInTable c : tempCheckOutList) {

                        // The match is a case-insensitive prefix match on name, contact or
                        // company; for example, "jo" matches the name "John" or the company "Jolly
                        // Ltd". A null contact is skipped, but the name and company are read
                        // without a null check.
                        if (c.getVisitor_name().toUpperCase().startsWith(constraint.toString().toUpperCase())
                                || (c.getVisitor_contact() != null && c.getVisitor_contact().toUpperCase().startsWith(constraint.toString().toUpperCase())) ||
                                c.getCompany().toUpperCase().startsWith(constraint.toString().toUpperCase())) {
                            n.add(c);
                        }
                    }
                    results.values = n;
                    results.count = n.size();
                } else {
                    // An empty query returns the source vector itself, so after this checkOutList
                    // and tempCheckOutList are the same object until the next reload.
                    results.values = tempCheckOutList;
                    results.count = tempCheckOutList.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                // Runs on the main thread and makes the filter result the shown list.
                checkOutList = (Vector<CheckInTable>) results.values;
                if (checkOutList != null && !checkOutList.isEmpty() || results == null || results.count == 0) {
                }
                try {
                    if (checkOutList.size() > 0) {
                        if (emptyView != null) {
                            emptyView.setVisibility(View.GONE);
                        }
                        if (rv_checkout_visitor != null) {
                            rv_checkout_visitor.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (emptyView != null) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        if (rv_checkout_visitor != null) {
                            rv_checkout_visitor.setVisibility(View.GONE);
                        }
                    }
                    Log.d("list ", checkOutList.size() + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The filtered rows are shown by setting a new adapter over them, not by changing
                // the current one in place.
                allCheckoutVisitorAdapter = new AllCheckoutVisitorAdapter(checkOutList);
                rv_checkout_visitor.setAdapter(allCheckoutVisitorAdapter);


            }
        }

        /**
         * Holds the row's views, looked up once when the row layout is inflated and reused by each
         * later bind of this holder.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView ivCheckedInVisitorPic;
            TextView tvVisitorName;
            TextView tvVisitorPhone;
            TextView tv_checked_in_time;
            TextView tv_checked_date;

            Button btnCheckout;
            ImageView btnReprint;
            ImageView ivApprovalWorkflowStatus;

            public ViewHolder(View itemView) {
                super(itemView);
                ivCheckedInVisitorPic = (ImageView) itemView.findViewById(R.id.iv_checked_in_visitor_picture);
                tvVisitorName = (TextView) itemView.findViewById(R.id.tv_checked_in_visitor_name);
                tvVisitorPhone = (TextView) itemView.findViewById(R.id.tv_checked_in_visitor_phone);
                tv_checked_in_time = (TextView) itemView.findViewById(R.id.tv_checked_in_time);

                tv_checked_date = (TextView) itemView.findViewById(R.id.tv_checked_out_time);

                btnCheckout = (Button) itemView.findViewById(R.id.btnCheckout);
                btnReprint = (ImageView) itemView.findViewById(R.id.btnReprintBadge);

                ivApprovalWorkflowStatus = (ImageView) itemView.findViewById(R.id.iv_approval_status);
            }
        }
    }

    //textwatcher to observe on edittext for search bar based on visitor name, contact and company name
    private TextWatcher searchInfoWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Called on every keystroke with the trimmed text; an empty string restores the full
            // source list.
            if (checkOutList != null && allCheckoutVisitorAdapter != null) {
                allCheckoutVisitorAdapter.getFilter().filter(charSequence.toString().trim());
            }
        }
        @Override
        public void afterTextChanged(Editable editable) {
        }
    };
}
