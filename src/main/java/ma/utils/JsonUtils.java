/*
 * Converts Aadhaar eKYC data to JSON and reads values back out. One method flattens a bean's
 * identity, address and photo fields into a check-in JSON string. The other fetches a key from a
 * JSONObject as text.
 */
package ma.utils;

import ma.visitortracker.checkin.adhaar.utilities.bean.AadhaarBean;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * A null eKyc, poi or poa object throws NullPointerException, which this method does not
     * catch. A JSONException stops filling and returns whatever keys were put so far.
     */
    public static String mapAadhaarJsonToCheckin(AadhaarBean saltPojo){
        JSONObject jsonObject = new JSONObject();
        try {
            // On Android, putting a null value removes the key, so missing bean fields are left
            // out rather than written as JSON null.
            jsonObject.put("name", saltPojo.getEKyc().getPoi().getName());
            jsonObject.put("contact", saltPojo.getEKyc().getPoi().getPhone());
            jsonObject.put("dob", saltPojo.getEKyc().getPoi().getDob());
            jsonObject.put("gender", saltPojo.getEKyc().getPoi().getGender());
            jsonObject.put("email", saltPojo.getEKyc().getPoa().getEmail());
            jsonObject.put("photo", saltPojo.getEKyc().getPhoto());
            jsonObject.put("aadhaar_no", saltPojo.getAadharId());
            // Joins six address parts with single spaces, and string concatenation turns a null
            // part into the text null. For example, house 12 with a null landmark gives "12 Main
            // null ...".
            jsonObject.put("address_proof", saltPojo.getEKyc().getPoa().getHouse() + " " + saltPojo.getEKyc().getPoa().getStreet()+ " " + saltPojo.getEKyc().getPoa().getLandmark()
                    + " " + saltPojo.getEKyc().getPoa().getVtc()+ " " + saltPojo.getEKyc().getPoa().getDist()+ " " + saltPojo.getEKyc().getPoa().getState());
            jsonObject.put("pincode", saltPojo.getEKyc().getPoa().getPc());
            jsonObject.put("postalcode", saltPojo.getEKyc().getPoa().getPo());
            jsonObject.put("house", saltPojo.getEKyc().getPoa().getHouse());
            jsonObject.put("district", saltPojo.getEKyc().getPoa().getDist());
            jsonObject.put("street", saltPojo.getEKyc().getPoa().getStreet());
            jsonObject.put("state", saltPojo.getEKyc().getPoa().getState());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * Returns the value's string form when the key is present, and null otherwise. A JSON null
     * value yields the text "null". Any exception, including one from a null obj, also gives null.
     */
    public static String getValue(String key, JSONObject obj) {

        try {
            if (obj.has(key)) {
                return obj.get(key).toString();
            }

        } catch (Exception ignored) {

        }
        return null;
    }
}
