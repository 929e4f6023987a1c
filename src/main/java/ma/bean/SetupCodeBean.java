package ma.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The setup code the server gives an operator who signed in by mobile number.
 */
public class SetupCodeBean {
    @SerializedName("setup_code")
    private String setup_code;

    public String getSetup_code() {
        return setup_code;
    }
}
