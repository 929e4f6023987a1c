package ma.myvizitator.adapter;

/**
 * Just an Example class Used as the "Child"
 */
public class Child {
    public String date;
    public long dateTime;

    /**
     * Defaults to the label "Today", stamped with the current time.
     */
    public Child() {
        this.date = "Today";
        this.dateTime = System.currentTimeMillis();
    }

    public Child(String date, long dateTime) {
        this.date =date;
        this.dateTime = dateTime;
    }
}
