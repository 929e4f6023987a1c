// Stand-in for the contact picker's contact: a picked contact's display name and phone numbers,
// returned in the result intent as a Serializable list.
package com.onegravity.contactpicker.contact;

import java.io.Serializable;
import java.util.ArrayList;

public class Contact implements Serializable {

    private final String displayName;
    private final ArrayList<String> phones = new ArrayList<>();

    public Contact(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * The phone number at that position, or null when the contact has fewer numbers.
     */
    public String getPhone(int index) {
        return index < phones.size() ? phones.get(index) : null;
    }

    public void addPhone(String phone) {
        phones.add(phone);
    }
}
