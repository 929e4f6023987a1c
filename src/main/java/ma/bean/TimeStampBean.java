package ma.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The server's current time, in epoch milliseconds as text.
 */
public class TimeStampBean {
    @SerializedName("timesStamp")
    private String timesStamp;

    public String getTimesStamp() {
        return timesStamp;
    }
}
