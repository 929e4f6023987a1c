// Stand-in for the contact picker's sort orders; passed by name as an extra, the stand-in list is
// always sorted by display name.
package com.onegravity.contactpicker.contact;

public enum ContactSortOrder {
    AUTOMATIC
}
