// Stand-in for the contact picker's badge shapes; passed by name as an extra, the stand-in list
// shows no pictures.
package com.onegravity.contactpicker.picture;

public enum ContactPictureType {
    ROUND
}
