/*
 * Exercises SelectContactActivity, which opens the contact picker once the contacts permission is
 * held and passes the picked contact on to TelteNoFunctionActivity. With the permission granted up
 * front, the picker opens on setup. Without it, the activity asks first and opens the picker from
 * onRequestPermissionsResult. A picked contact is handed on with its name and a digits-only phone
 * number and the activity finishes; a cancelled picker hands nothing on, but the activity still
 * finishes.
 */
package ma.myvizitator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.onegravity.contactpicker.contact.Contact;
import com.onegravity.contactpicker.core.ContactPickerActivity;

import java.util.ArrayList;

import ma.App;
import ma.KioskTestBase;
import ma.visitortracker.R;
import ma.visitortracker.TelteNoFunctionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** J23: a contact picked in the picker is handed on to TelteNoFunctionActivity. */
public class SelectContactActivityTest extends KioskTestBase {

    @Test
    public void aPickedContactOpensTelteNoFunctionWithItsNameAndDigits() {
        // Granting before setup makes the picker the first activity started.
        shadowOf(App.getApp()).grantPermissions(Manifest.permission.READ_CONTACTS);
        SelectContactActivity activity = Robolectric.buildActivity(SelectContactActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        Intent picker = shadow.getNextStartedActivity();
        assertEquals(ContactPickerActivity.class.getName(), picker.getComponent().getClassName());

        Contact contact = new Contact("Asha Rao");
        // The padding, plus sign, parentheses and inner spaces are all stripped before the number
        // is handed on, leaving 919876543210.
        contact.addPhone(" +91 (98765) 43210 ");
        ArrayList<Contact> picked = new ArrayList<>();
        picked.add(contact);
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(ContactPickerActivity.RESULT_CONTACT_DATA, picked));

        Intent opened = shadow.getNextStartedActivity();
        assertEquals(TelteNoFunctionActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Asha Rao", opened.getStringExtra("name"));
        assertEquals("919876543210", opened.getStringExtra("phone"));
        assertTrue(activity.isFinishing());

        // The next screen shows the name and number from the extras it was opened with.
        TelteNoFunctionActivity shown = Robolectric.buildActivity(TelteNoFunctionActivity.class, opened).setup().get();
        assertEquals("Asha Rao", ((TextView) shown.findViewById(R.id.tv_contact_name)).getText().toString());
        assertEquals("919876543210", ((TextView) shown.findViewById(R.id.tv_contact_phone)).getText().toString());
    }

    @Test
    public void withoutThePermissionItAsksOpensThePickerOnceGrantedAndAClosedPickerHandsNothingOn() {
        SelectContactActivity activity = Robolectric.buildActivity(SelectContactActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // Robolectric records the request both as the last requested permission and as a started
        // activity with the request-permissions action; nothing else is started.
        assertEquals(Manifest.permission.READ_CONTACTS, shadow.getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        assertNull(shadow.getNextStartedActivity());

        shadowOf(App.getApp()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Replays the grant with the request code the activity itself used, so the activity
        // matches it to its own request.
        activity.onRequestPermissionsResult(shadow.getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent picker = shadow.getNextStartedActivity();
        assertEquals(ContactPickerActivity.class.getName(), picker.getComponent().getClassName());

        // A cancelled picker with no data starts nothing, and the activity still finishes.
        shadow.receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
