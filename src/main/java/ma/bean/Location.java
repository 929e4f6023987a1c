/*
 * Gson holder of the location block of the setup answer, with its language as a nested object;
 * nothing here sets a value, so fields come only from parsing.
 */
package ma.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The location of the setup answer: its brand, colour and language.
 */
public class Location {

    @SerializedName("location_id")
    @Expose
    private String location_id;
    @SerializedName("brand_name")
    @Expose
    private String brand_name;
    @SerializedName("logo")
    @Expose
    private String logo;
    @SerializedName("bgcolor")
    @Expose
    private String bgcolor;
    /**
     * Gson reads the nested "language" object into Location.Language; a missing key leaves this
     * null, and getLanguage then returns null.
     */
    @SerializedName("language")
    @Expose
    private Language language;

    public String getLocation_id() {
        return location_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getLogo() {
        return logo;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public Language getLanguage() {
        return language;
    }

    /**
     * Static, so Gson can create it without an enclosing Location; its id, iso and name line up
     * with AppLanguageTable's id, iso and display_name.
     */
    public static class Language {

        @SerializedName("id")
        @Expose
        private int id;
        @SerializedName("iso")
        @Expose
        private String iso;
        @SerializedName("name")
        @Expose
        private String name;

        public int getId() {
            return id;
        }

        public String getIso() {
            return iso;
        }

        public String getName() {
            return name;
        }
    }
}
