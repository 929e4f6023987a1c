/*
 * Lets the user check a visitor out by scanning a QR code whose text is a check-in row id. Each
 * decoded result starts a CheckOutVisitorTask, which looks the row up off the main thread. If the
 * row is found, onPostExecute marks the row checked out, opens CheckOutDoneActivity with the
 * check-in time and date, refreshes the parent CheckOutFragment's pages and starts
 * SyncCheckoutTask. The camera runs from onResume to onPause, and scanning resumes two seconds
 * after each result.
 */
package ma.visitortracker.Fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.zxing.Result;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ma.App;
import ma.Asyn.SyncCheckoutTask;
import ma.database.CheckInTable;
import ma.visitortracker.CheckOutDoneActivity;
import ma.visitortracker.R;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScanQRCodeCheckOutFragment extends BaseFragment implements ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;
    /**
     * Epoch milliseconds taken once per checkout, so the checkout time and record-updated time
     * written to the row hold the same value.
     */
    private long currentTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.scan_qr_code_check_out, container, false);
        // onResume and onPause both use this view, so it has to be bound here before either of
        // them runs.
        mScannerView = (ZXingScannerView) rootView.findViewById(R.id.qrdecoderview);
        App.getApp().trackUserAction("CHECKOUT Scan", "Barcode Scanner", "011");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Register ourselves as a handler for scan results.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        try {
            // The decoded text is passed on unparsed; it is turned into an integer id only inside
            // the task, so a non-numeric code fails there rather than here.
            CheckOutVisitorTask checkOutVisitorTask = new CheckOutVisitorTask(rawResult.getText());
            checkOutVisitorTask.execute();
            // new Handler() binds to the calling thread's looper; the delayed resumeCameraPreview
            // registers this fragment as the handler again, so later scans are delivered.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Resume scanning after 2 seconds
                    mScannerView.resumeCameraPreview(ScanQRCodeCheckOutFragment.this);

                }
            }, 2000);

        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();           // Stop camera on pause
    }

    public void updateAfterSwipe() {

    }

    /**
     * Finds the scanned row in the background and finishes the checkout on the main thread;
     * checkInData carries the found row from doInBackground to onPostExecute.
     */
    private class CheckOutVisitorTask extends AsyncTask<Void, Void, Boolean> {
        private List<CheckInTable> checkInData = new ArrayList<>();
        private final String rowId;

        CheckOutVisitorTask(String rowId) {
            this.rowId = rowId;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // This returns false when no row has this id, so nobody is reported checked out.
                if (rowId == null) {
                    return false;
                }
                // Integer.valueOf throws NumberFormatException for text such as "abc"; the catch
                // below turns that into false, so nothing is checked out.
                CheckInTable checkInTable = App.getApp().getDbHelper().getCheckInTableDao().queryForId(Integer.valueOf(rowId));
                if (checkInTable != null) {
                    checkInData.clear();
                    checkInData.add(checkInTable);
                }
                return checkInTable != null;
            } catch (Exception e) {
            }
            return false;
        }

        @Override
        protected void onPostExecute(final Boolean checkOutSuccessFull) {
            super.onPostExecute(checkOutSuccessFull);

            // Only a found row goes on; when the result is false the user sees nothing and
            // scanning simply resumes.
            if (checkOutSuccessFull) {
                try {

                    App.getApp().trackUserAction("CheckedOut", "Online Checkout", "014");
                    Toast.makeText(getContext(), "Checkout Successful", Toast.LENGTH_LONG).show();

                    try {
                        // Reads the row again, stamps the checkout and update times, sets
                        // checked_out_status, sets the sync status to the string "false", and
                        // writes the row back with createOrUpdate; any failure here is swallowed
                        // and the done screen still opens.
                        currentTime = System.currentTimeMillis();
                        CheckInTable checkInTable = App.getApp().getDbHelper().getCheckInTableDao().queryForId(Integer.valueOf(rowId));
                        checkInTable.setCheckout_time(new Date(currentTime));
                        checkInTable.checked_out_status = true;
                        checkInTable.checked_out_sync_status = "false";
                        checkInTable.setRecordUpdatedTime(new Date(currentTime));
                        App.getApp().getDbHelper().getCheckInTableDao().createOrUpdate(checkInTable);
                    } catch (Exception e) {
                    }

                    // The times come from the row saved in doInBackground, not the one just
                    // updated; a check-in at 14:05 is shown as "2:05 PM", with the date in
                    // MM/dd/yyyy form.
                    Time checkInTime = new Time(checkInData.get(0).getCheckin_time().getTime());
                    SimpleDateFormat checkInTimeFormat = new SimpleDateFormat("h:mm a");
                    String checkInTimeString = checkInTimeFormat.format(checkInTime);
                    SimpleDateFormat checkInDateFormat = new SimpleDateFormat("MM/dd/yyyy");
                    String checkInDateString = checkInDateFormat.format(checkInData.get(0).getCheckin_time());

                    Intent intent = new Intent(getContext(), CheckOutDoneActivity.class);
                    intent.putExtra("visitorPhoto", checkInData.get(0).getVisitor_photo());
                    intent.putExtra("checkInTime", checkInTimeString);
                    intent.putExtra("checkedDate", checkInDateString);
                    intent.putExtra("visitoName", checkInData.get(0).getVisitor_name().trim());
                    // rowId has already been parsed once in doInBackground, so this yields the
                    // same id that was looked up.
                    intent.putExtra("id", Integer.parseInt(rowId));

                    startActivity(intent);

                    // Refreshes the parent pager and the all-visitors page at index 1; if either
                    // cast fails, the exception is caught and only the refresh is skipped.
                    try {
                        ((CheckOutFragment) getParentFragment()).adapter.notifyDataSetChanged();
                        ((AllVisitorCheckOutFragment) ((CheckOutFragment) getParentFragment()).adapter.getItem(1)).updateAfterSwipe();
                    } catch (Exception e) {
                    }

                    // Sync is started last, after the row has been written locally.
                    new SyncCheckoutTask(getContext(), Integer.valueOf(rowId)).execute();

                } catch (Exception e) {
                }
            }
        }

    }

}
