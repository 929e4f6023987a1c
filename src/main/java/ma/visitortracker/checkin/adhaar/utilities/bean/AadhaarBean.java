/*
 * Gson-mapped holder for an Aadhaar e-KYC answer: the top level carries the id and an EKyc, which
 * nests the photo string, a Poi and a Poa. There are no setters or constructors, so the fields are
 * filled only by deserialisation. Any key absent from the JSON leaves its field null, so callers
 * must check each level before descending into it. @Expose only matters when Gson is built to
 * require it.
 */
package ma.visitortracker.checkin.adhaar.utilities.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An Aadhaar e-KYC answer: the Aadhaar id and the e-KYC data (photo, proof of identity and proof
 * of address).
 */
public class AadhaarBean {

    /**
     * The JSON key is "aadhaar_id" while the field is spelled aadharId. The annotation binds them,
     * so renaming the field is harmless, but changing the string changes which key is read.
     */
    @SerializedName("aadhaar_id")
    @Expose
    private String aadharId;

    @SerializedName("e_kyc")
    @Expose
    private EKyc eKyc;

    public String getAadharId() {
        return aadharId;
    }

    public EKyc getEKyc() {
        return eKyc;
    }

    /**
     * Mapped from the nested "e_kyc" object; photo is kept as the exact string the JSON holds,
     * with no decoding here.
     */
    public static class EKyc {
        @SerializedName("photo")
        @Expose
        private String photo;
        @SerializedName("poi")
        @Expose
        private Poi poi;
        @SerializedName("poa")
        @Expose
        private Poa poa;

        public String getPhoto() {
            return photo;
        }

        public Poi getPoi() {
            return poi;
        }

        public Poa getPoa() {
            return poa;
        }
    }

    /** Proof of identity. */
    public static class Poi {
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("phone")
        @Expose
        private String phone;
        @SerializedName("dob")
        @Expose
        private String dob;
        @SerializedName("gender")
        @Expose
        private String gender;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getDob() {
            return dob;
        }

        public String getGender() {
            return gender;
        }
    }

    /** Proof of address. */
    public static class Poa {
        @SerializedName("email")
        @Expose
        private String email;
        @SerializedName("house")
        @Expose
        private String house;
        @SerializedName("street")
        @Expose
        private String street;
        /**
         * "lm" maps to a field named landmark, the one Poa field whose name differs from its JSON
         * key.
         */
        @SerializedName("lm")
        @Expose
        private String landmark;
        @SerializedName("vtc")
        @Expose
        private String vtc;
        @SerializedName("dist")
        @Expose
        private String dist;
        @SerializedName("state")
        @Expose
        private String state;
        @SerializedName("pc")
        @Expose
        private String pc;
        @SerializedName("po")
        @Expose
        private String po;

        public String getEmail() {
            return email;
        }

        public String getHouse() {
            return house;
        }

        public String getStreet() {
            return street;
        }

        public String getLandmark() {
            return landmark;
        }

        public String getVtc() {
            return vtc;
        }

        public String getDist() {
            return dist;
        }

        public String getState() {
            return state;
        }

        public String getPc() {
            return pc;
        }

        public String getPo() {
            return po;
        }
    }
}
