// Stand-in for the multipicker library's chosen contact: the display name and phone numbers handed
// to ContactPickerCallback.onContactChosen.
package com.kbeanie.multipicker.api.entity;

import java.util.List;

public class ChosenContact {

    private final String displayName;
    private final List<String> phones;

    public ChosenContact(String displayName, List<String> phones) {
        this.displayName = displayName;
        this.phones = phones;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<String> getPhones() {
        return phones;
    }
}
