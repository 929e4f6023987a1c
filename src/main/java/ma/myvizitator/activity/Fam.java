package ma.myvizitator.activity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of TestFragment's sample: a name and its members.
 */
class Fam {
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("members")
    @Expose
    private Members members;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Members getMembers() {
        return members;
    }
}
