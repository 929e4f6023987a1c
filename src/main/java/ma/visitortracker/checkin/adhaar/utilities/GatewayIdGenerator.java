/*
 * Asks the server for a gateway transaction id for an Aadhaar number, then reports the outcome
 * back to it. createGatewayId calls generateOTP, which shows a progress dialog and sends the
 * number as an init_aadhaar_transaction request through HttpConnection. The reply reaches
 * getResultFromServerInterface, which closes the dialog, keeps the returned id and posts the
 * result, or an error status, as a save_visitor_info_aadhaar request tagged with the first company
 * row's ids. The callback reads the dialog field that generateOTP sets, so generateOTP must run
 * first.
 */
package ma.visitortracker.checkin.adhaar.utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ma.App;
import ma.database.CompanyTable;
import ma.utils.AppConstants;
import ma.utils.GetResultFromServerInterface;
import ma.utils.HttpConnection;
import ma.visitortracker.checkin.adhaar.utilities.bean.TransactionBean;
import ma.visitortracker.sms.otp.bean.OTPResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class GatewayIdGenerator{

    /**
     * Set from the first TransactionBean of a successful reply; it stays null until then and after
     * an error.
     */
    private  String id;
    private String TAG = "otp-generatorID ";
    private String requestType;
    private String transactionType;
    private String aadhaarNumber;
    private String url;
    private JSONObject requestJson = new JSONObject();
    private ProgressDialog dialog;

    /**
     * Callback for the save_visitor_info_aadhaar request; it ignores whatever comes back.
     */
    private GetResultFromServerInterface onResultInterface = new GetResultFromServerInterface() {
        @Override
        public void onTaskCompleted(String type, List<?> values) {

        }
    };

    /**
     * Any type other than "success", compared without case, counts as an error. A success with an
     * empty list, or with a first item that is not a TransactionBean, only closes the dialog.
     */
    private GetResultFromServerInterface getResultFromServerInterface = new GetResultFromServerInterface() {
        @Override
        public void onTaskCompleted(String type, List<?> values) {
            dialog.dismiss();
            if(type.equalsIgnoreCase("success")) {
                if (values!=null && !values.isEmpty() && values.get(0) instanceof TransactionBean){
                    // The bean's toString text, not JSON, is what is sent as the data field.
                    saveVisitorInformationInDataStore(values.get(0).toString(),"success");
                    id = ((TransactionBean)values.get(0)).getId();
                }
            } else {
                saveVisitorInformationInDataStore("","error");
                Toast.makeText(activity, "We are facing some problem. Please try again later.", Toast.LENGTH_LONG).show();
            }
        }
    };


    /**
     * The activity hosts the progress dialog and the toast, and is passed to each HttpConnection.
     */
    public GatewayIdGenerator(Activity activity, String aadhaarNumber, String transactionType, String requestType) {
        this.aadhaarNumber = aadhaarNumber;
        this.transactionType = transactionType;
        this.requestType = requestType;
        this.activity = activity;
    }

    Activity activity;
    Intent gatewayIntent;

    public void createGatewayId() {
        url = AppConstants.WEB_SERVICE_URL + "adhaarCardApi/v1/adhaar/generateId";
        Log.i(TAG,"url "+url);
        generateOTP(aadhaarNumber);
    }

    /**
     * Returns the value for key as a string, so ("{\"id\":7}", "id") gives "7"; malformed JSON or
     * a missing key makes getString throw JSONException, and the method returns null.
     */
    public  String trimMessage(String json, String key){
        String trimmedString = null;
        try{
            JSONObject obj = new JSONObject(json);
            trimmedString = obj.getString(key);
        } catch(JSONException e){
            e.printStackTrace();
            return null;
        }
        return trimmedString;
    }

    /**
     * The first company row supplies company_id and location_id; the request runs on the thread
     * pool executor, so it does not wait behind other AsyncTasks.
     */
    private void saveVisitorInformationInDataStore(String visitorInfo, String status) {
        CompanyTable company = null;
        try {
            company = App.getApp().getDbHelper().getCompanyTableDao().queryForAll().get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("company_id", company.companyId);
            jsonObject.put("location_id", company.locationId);
            jsonObject.put("data", visitorInfo);
            jsonObject.put("status", status);
            jsonObject.put("type", "transaction");

            HttpConnection<OTPResponse> otpHttpConnection = new HttpConnection<OTPResponse>(false, activity, new ArrayList<OTPResponse>(),
                    OTPResponse.class, onResultInterface, "save_visitor_info_aadhaar",jsonObject);
            otpHttpConnection.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * If putting the number fails, the request still goes out with an empty JSON object.
     */
    private void generateOTP(String aadhaarNumber) {
        dialog = ProgressDialog.
                show(activity, "", "Loading. Please wait ...", true);
        dialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("aadhaar_no", aadhaarNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpConnection<TransactionBean> otpHttpConnection = new HttpConnection<TransactionBean>(false, activity, new ArrayList<TransactionBean>(),
                TransactionBean.class, getResultFromServerInterface, "init_aadhaar_transaction",jsonObject);
        otpHttpConnection.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
