package ma.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One check-out the server recorded: the check-in's server id and the check-out time in epoch
 * milliseconds.
 */
public class Checkout {
    @SerializedName("id")
    private long id;
    @SerializedName("time")
    private long time;

    public long getId() {
        return id;
    }

    public long getTime() {
        return time;
    }
}
