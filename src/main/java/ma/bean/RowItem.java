package ma.bean;

/**
 * One entry of a spinner: an id and the title shown. toString() gives the title, which is what a
 * spinner shows and what getSelectedItem().toString() reads back.
 */
public class RowItem {

    private String id;
    private String title;

    public RowItem(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return title;
    }
}
