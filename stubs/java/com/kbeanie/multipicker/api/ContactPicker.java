// Stand-in for the multipicker library's contact picker. The app only declares a field of this
// type and never calls it (contacts are picked through ContactPickerActivity), so it has no
// members.
package com.kbeanie.multipicker.api;

public class ContactPicker {
}
