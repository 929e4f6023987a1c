// Stand-in for the multipicker library's contact callback: a chosen contact, or an error message.
package com.kbeanie.multipicker.api.callbacks;

import com.kbeanie.multipicker.api.entity.ChosenContact;

public interface ContactPickerCallback {

    void onContactChosen(ChosenContact contact);

    void onError(String message);
}
