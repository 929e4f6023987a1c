/*
 * Holds two values that Gson maps from JSON under the keys "husband" and "age", with plain getters
 * and setters.
 */
package ma.myvizitator.activity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class Members {
    @SerializedName("husband")
    @Expose
    private String husband;
    /**
     * Typed as Object, so Gson keeps whatever JSON value it finds, such as a Double for a number
     * or a String for text.
     */
    @SerializedName("age")
    @Expose
    private Object age;

    public String getHusband() {
        return husband;
    }

    public void setHusband(String husband) {
        this.husband = husband;
    }

    public Object getAge() {
        return age;
    }

    public void setAge(Object age) {
        this.age = age;
    }

}
