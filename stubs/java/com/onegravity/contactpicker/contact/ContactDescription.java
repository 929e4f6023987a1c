// Stand-in for the contact picker's choice of the line shown under a contact's name; passed by name
// as an extra.
package com.onegravity.contactpicker.contact;

public enum ContactDescription {
    ADDRESS
}
