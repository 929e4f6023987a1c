package ma.visitortracker.sms.otp.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The server's word on an OTP request, e.g. "OTP sent successfully", "OTP verified",
 * "expired OTP" or "Invalid OTP".
 */
public class OTPResponse {
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
