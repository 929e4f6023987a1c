/*
 * Shared base type holding one jsonObject string, read by Gson under that name.
 */
package ma.bean;

public class CommonBean {
    protected String jsonObject;

    public String getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(String jsonObject) {
        this.jsonObject = jsonObject;
    }
}
