package ma.visitortracker.sms.otp.bean;

/**
 * A country of the phone number picker: its dialling code, ISO code and name.
 */
public class CountryCode {

    private int countryCode;
    private String isoCode;
    private String countryName;

    public CountryCode(int countryCode, String isoCode, String countryName) {
        this.countryCode = countryCode;
        this.isoCode = isoCode;
        this.countryName = countryName;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public String getIsoCode() {
        return isoCode;
    }

    public String getCountryName() {
        return countryName;
    }
}
