/*
 * Runs one request per instance as an AsyncTask: onPreExecute may show a progress dialog,
 * doInBackground looks the tag up in REQUESTS, builds the body with requestBody from whichever
 * constructor input was given, sends it and fills the caller's result list, and onPostExecute
 * dismisses the dialog and calls back. The result list belongs to the caller and is filled on the
 * background thread before the callback runs; jsonObject stays readable on the instance
 * afterwards. Like any AsyncTask, an instance can be executed only once.
 */
package ma.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ma.bean.CheckInBean;
import ma.bean.CommonBean;
import ma.database.CheckInTable;
import ma.database.VisitorPhoto;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the request its tag names to the server at AppConstants.WEB_SERVICE_URL. The answer is
 * {status, message, data}: data is parsed into type and added to result, the whole answer is
 * kept in jsonObject, and callback.onTaskCompleted(status, result) runs on the main thread with
 * "success", "failure" or "error" as the server said, or "error" when it can't be reached.
 */
public class HttpConnection<T> extends AsyncTask<Void, Void, String> {

    /**
     * True while a photo, check-in or check-out sync request runs.
     */
    public static boolean syncInProgress = false;

    /**
     * Each tag's method and path under AppConstants.WEB_SERVICE_URL.
     */
    static final Map<String, String> REQUESTS = new HashMap<>();

    static {
        // Each value is the HTTP method, one space, then the path; doInBackground splits on that
        // space, so a path must not contain one.
        REQUESTS.put("sendOTP", "POST otpApi/v1/otp/send");
        REQUESTS.put("sendOTPCall", "POST otpApi/v1/otp/call");
        REQUESTS.put("verifyOTP", "POST otpApi/v1/otp/verify");
        REQUESTS.put("mobile-setup", "POST otpApi/v1/otp/setup");
        REQUESTS.put("setup", "GET setupApi/v1/setup");
        REQUESTS.put("timestamp", "GET setupApi/v1/timestamp");
        REQUESTS.put("register_fcm", "POST setupApi/v1/device");
        REQUESTS.put("tracking_analytics", "POST setupApi/v1/analytics");
        REQUESTS.put("sync_checkin", "POST checkinApi/v1/checkin/sync");
        REQUESTS.put("checkout", "POST checkinApi/v1/checkin/checkout");
        REQUESTS.put("get_all_checkin", "POST checkinApi/v1/checkin/list");
        REQUESTS.put("update_checkin", "POST checkinApi/v1/checkin/update");
        REQUESTS.put("getVisitorDetailsBasedNumber", "POST checkinApi/v1/checkin/visitor");
        REQUESTS.put("ACCEPT", "POST checkinApi/v1/checkin/accept");
        REQUESTS.put("REJECT", "POST checkinApi/v1/checkin/reject");
        REQUESTS.put("photo_upload", "POST photoApi/v1/photo/upload");
        // Same method and path as photo_upload, so the server sees both alike; only the tag, kept
        // in serviceName, tells them apart.
        REQUESTS.put("photo_upload_sync", "POST photoApi/v1/photo/upload");
        REQUESTS.put("checkin_face_reco", "POST photoApi/v1/photo/face");
        REQUESTS.put("scan_buisness_card", "POST photoApi/v1/photo/card");
        REQUESTS.put("init_aadhaar_transaction", "POST adhaarCardApi/v1/adhaar/generateId");
        REQUESTS.put("save_visitor_info_aadhaar", "POST adhaarCardApi/v1/adhaar/save");
    }

    private static final List<String> SYNC_REQUESTS = Arrays.asList("photo_upload", "photo_upload_sync", "sync_checkin", "checkout");

    /**
     * The whole parsed answer, set in doInBackground; it stays null when the request fails before
     * an answer is read.
     */
    public JSONObject jsonObject;
    public String serviceName;

    private boolean showProgress;
    private Context context;
    private List<T> result;
    private Class<T> type;
    private GetResultFromServerInterface callback;
    private ProgressDialog dialog;

    private JSONObject body;
    private VisitorPhoto visitorPhoto;
    private String locationId;
    private List<CheckInTable> checkIns;
    private String query;

    public HttpConnection(boolean showProgress, Context context, List<T> result, Class<T> type, GetResultFromServerInterface callback, String serviceName) {
        this.showProgress = showProgress;
        this.context = context;
        this.result = result;
        this.type = type;
        this.callback = callback;
        this.serviceName = serviceName;
    }

    public HttpConnection(boolean showProgress, Context context, List<T> result, Class<T> type, GetResultFromServerInterface callback, String serviceName, JSONObject body) {
        this(showProgress, context, result, type, callback, serviceName);
        this.body = body;
    }

    /**
     * Uploads the picture file the photo row names.
     */
    public HttpConnection(boolean showProgress, Context context, List<T> result, Class<T> type, GetResultFromServerInterface callback, String serviceName, VisitorPhoto visitorPhoto) {
        this(showProgress, context, result, type, callback, serviceName);
        this.visitorPhoto = visitorPhoto;
    }

    /**
     * Sends the check-in rows of a location.
     */
    public HttpConnection(boolean showProgress, Context context, List<T> result, Class<T> type, GetResultFromServerInterface callback, String serviceName, String locationId, List<CheckInTable> checkIns) {
        this(showProgress, context, result, type, callback, serviceName);
        this.locationId = locationId;
        this.checkIns = checkIns;
    }

    /**
     * Asks for a page of the setup data of a setup code.
     */
    public HttpConnection(boolean showProgress, Context context, List<T> result, Class<T> type, GetResultFromServerInterface callback, int offset, int limit, String orderBy, String setupCode, String filter, String serviceName) {
        this(showProgress, context, result, type, callback, serviceName);
        try {
            // Example: setupCode "AB 1", offset 0, limit 50, orderBy "name" and filter "" give
            // "setup_code=AB+1&offset=0&limit=50&order_by=name&filter=". If encoding throws, query
            // stays null and the URL gets no '?' part.
            query = "setup_code=" + URLEncoder.encode(setupCode, "UTF-8") + "&offset=" + offset + "&limit=" + limit
                    + "&order_by=" + URLEncoder.encode(orderBy, "UTF-8") + "&filter=" + URLEncoder.encode(filter, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        // A dialog needs an Activity window, so a service or application context gets none even
        // with showProgress set; a failure to show it is printed and ignored.
        if (showProgress && context instanceof Activity) {
            try {
                dialog = ProgressDialog.show(context, "", "Please wait...", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        boolean sync = SYNC_REQUESTS.contains(serviceName);
        if (sync) {
            // Raised before the try and cleared in finally, so the flag drops whether the request
            // succeeds, fails or throws.
            syncInProgress = true;
        }
        try {
            // An unknown tag makes get return null; the exception that follows is caught below and
            // the task reports "error".
            String[] request = REQUESTS.get(serviceName).split(" ");
            HttpURLConnection connection = (HttpURLConnection) new URL(AppConstants.WEB_SERVICE_URL + request[1] + (query == null ? "" : "?" + query)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(60000);
            connection.setRequestMethod(request[0]);
            if (request[0].equals("POST")) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(requestBody().toString().getBytes("UTF-8"));
                out.close();
            }
            // For status 400 and above the body comes from the error stream, so a JSON error
            // answer still yields its status and message instead of an exception.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            jsonObject = new JSONObject(new String(read(in), "UTF-8"));
            Object data = jsonObject.opt("data");
            if (result != null && type != null) {
                // An array adds one bean per element, in order, and a single object adds one bean;
                // a missing "data" key or any other value adds none.
                if (data instanceof JSONArray) {
                    for (int i = 0; i < ((JSONArray) data).length(); i++) {
                        result.add(parse(((JSONArray) data).get(i).toString()));
                    }
                } else if (data instanceof JSONObject) {
                    result.add(parse(data.toString()));
                }
            }
            return jsonObject.optString("status", "error");
        } catch (Exception e) {
            // Any failure, such as bad JSON or an unreachable server, ends here as "error"; result
            // may already hold beans parsed before the failure.
            e.printStackTrace();
            return "error";
        } finally {
            if (sync) {
                syncInProgress = false;
            }
        }
    }

    @Override
    protected void onPostExecute(String status) {
        // The dialog's window may be gone by now, for example after its activity closed, so
        // dismiss errors are caught.
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onTaskCompleted(status, result);
        }
    }

    /**
     * A bean that keeps its raw JSON (CommonBean) gets the text it was read from.
     */
    private T parse(String json) {
        // The instanceof check lets any type be parsed, while only CommonBean subtypes keep the
        // raw text.
        T bean = new Gson().fromJson(json, type);
        if (bean instanceof CommonBean) {
            ((CommonBean) bean).setJsonObject(json);
        }
        return bean;
    }

    private JSONObject requestBody() throws Exception {
        // Body sources are checked in order: a photo row wins over check-in rows, which win over
        // the plain body; with none of them an empty JSON object is sent.
        if (visitorPhoto != null) {
            String path = visitorPhoto.getVisitor_photo();
            // A path with ':' is taken as a URI with a scheme such as content: or file:, anything
            // else as a file path; both are opened through the content resolver.
            Uri uri = path.contains(":") ? Uri.parse(path) : Uri.fromFile(new File(path));
            JSONObject photo = new JSONObject();
            photo.put("visitor_id", visitorPhoto.getVisitor_id());
            photo.put("company_id", visitorPhoto.getCompany_id());
            photo.put("location_id", visitorPhoto.getLocation_id());
            photo.put("face_reco", visitorPhoto.isFaceRecoEnabled());
            // The whole picture is read into memory and sent as one Base64 line, about four thirds
            // of the file size.
            photo.put("image", Base64.encodeToString(read(context.getContentResolver().openInputStream(uri)), Base64.NO_WRAP));
            return photo;
        }
        if (checkIns != null) {
            Gson gson = new Gson();
            JSONArray rows = new JSONArray();
            for (CheckInTable row : checkIns) {
                // serverId 0 means the server has no id for the row yet, so it goes as null; ints
                // and enums become text, and times go through millis.
                CheckInBean bean = new CheckInBean(row.serverId == 0 ? null : "" + row.serverId, row.visitor_id, row.employee_id, "" + row.purpose,
                        row.termAgreement, millis(row.checkin_time), millis(row.checkout_time), row.visitor_name, row.visitor_contact,
                        row.visitor_photo, row.company_id, row.company, row.checked_out_status, row.emailId);
                // The local id goes as rowid, matching the row_id the answer's checkins carry
                // back.
                bean.setRowid("" + row.id);
                bean.setRating(row.getRating());
                bean.setTelteno_id("" + row.telteNoId);
                bean.setApproval_status(row.approval_status == null ? null : row.approval_status.getValue());
                bean.setJsonObject(row.jsonObject);
                rows.put(new JSONObject(gson.toJson(bean)));
            }
            return new JSONObject().put("location_id", locationId).put("checkins", rows);
        }
        return body == null ? new JSONObject() : body;
    }

    /**
     * Times go to the server as epoch milliseconds in text.
     */
    private static String millis(Date date) {
        // Example: a Date 1500 ms after the epoch gives "1500"; null stays null.
        return date == null ? null : "" + date.getTime();
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies in 8 KB chunks until read returns -1 at the end of the stream, then closes the
        // stream it was given.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
