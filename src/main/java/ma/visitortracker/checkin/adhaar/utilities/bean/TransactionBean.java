/*
 * Holds one Aadhaar transaction as Gson deserializes it, with each field mapped to the JSON key
 * named in its @SerializedName. GatewayIdGenerator gets it from the init_aadhaar_transaction
 * reply, keeps getId() and sends toString() back to the server.
 */
package ma.visitortracker.checkin.adhaar.utilities.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransactionBean {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("aadhaar_number")
    @Expose
    private String aadhaar_number;

    @SerializedName("createdAt")
    @Expose
    private String createdAt;

    @SerializedName("env")
    @Expose
    private String env;

    @SerializedName("service_type")
    @Expose
    private String service_type;

    public String getService_type() {
        return service_type;
    }

    public void setService_type(String service_type) {
        this.service_type = service_type;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getAadhaar_number() {
        return aadhaar_number;
    }

    public void setAadhaar_number(String aadhaar_number) {
        this.aadhaar_number = aadhaar_number;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Gives a key='value' list of all five fields; a null field prints inside the quotes as null,
     * e.g. id='null'. GatewayIdGenerator sends this text to the server as the data field.
     */
    @Override
    public String toString() {
        return "TransactionBean{" +
                "id='" + id + '\'' +
                ", aadhaar_number='" + aadhaar_number + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", env='" + env + '\'' +
                ", service_type='" + service_type + '\'' +
                '}';
    }
}
