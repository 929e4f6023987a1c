/*
 * Checks the company check-in form CheckInFragment inside SwipeFunctionActivity. openTheForm first
 * runs the login screen and device set-up, so DataProvider's tables hold the location's company
 * and people, then attaches the fragment over the content view. Typing the host's name offers
 * matching people. Saving writes a CheckInTable row and a DataProvider check-in record, which is
 * found through the visitor row id kept in SharedPref. A host typed by hand is saved with an empty
 * employee id, and a number starting with zero shows an error and saves nothing.
 */
package ma.visitortracker.Fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import ma.App;
import ma.KioskTestBase;
import ma.bean.CheckInBean;
import ma.database.CheckInTable;
import ma.database.DataProvider;
import ma.utils.SharedPref;
import ma.visitortracker.LoginScreenActivity;
import ma.visitortracker.R;
import ma.visitortracker.SwipeFunctionActivity;

/** J18: the company check-in form in the feature pager's activity saves the visitor and check-in. */
public class CheckInFragmentTest extends KioskTestBase {

    private SwipeFunctionActivity activity;
    private View form;

    @Before
    public void openTheForm() throws Exception {
        shadowOf(App.getApp()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The login screen is built first so DataProvider's tables exist before setUpDevice writes
        // into them.
        Robolectric.buildActivity(LoginScreenActivity.class).setup();
        setUpDevice(); // it writes the location's company and people into DataProvider's tables
        activity = Robolectric.buildActivity(SwipeFunctionActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its view can be read on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CheckInFragment()).commitNow();
        form = activity.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
    }

    @Test
    public void formSavesTheVisitorAndTheCheckIn() throws Exception {
        type(R.id.editTextFirstName, "Ravi Kumar");
        type(R.id.editTextCompanyName, "Quay Labs");
        type(R.id.editTextPhoneNumber, "9988776655");
        type(R.id.editTextPersonToMeet, "dan");
        RecyclerView suggestions = form.findViewById(R.id.rvContacts);
        // Idling lets the suggestion list bind to the typed text before its count is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The typed fragment of the host's name must match exactly one person of the location.
        assertEquals(1, suggestions.getAdapter().getItemCount());
        View daniel = suggestions.getChildAt(0);
        assertEquals("Daniel Okafor", ((TextView) daniel.findViewById(R.id.contact_name)).getText().toString());
        daniel.performClick();
        ((Spinner) form.findViewById(R.id.spinner_purpose)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();

        form.findViewById(R.id.setup_button_next).performClick();

        List<CheckInTable> rows = App.getApp().getDbHelper().getCheckInTableDao().queryForAll();
        assertEquals(1, rows.size());
        assertEquals("Ravi Kumar", rows.get(0).getVisitor_name());
        // Picking the suggestion fills the employee id 102 and the location's company id 7.
        assertEquals("102", rows.get(0).getEmployee_id());
        assertEquals("Daniel Okafor", rows.get(0).getEmployeeName());
        assertEquals("7", rows.get(0).getCompany_id());
        assertEquals(1, rows.get(0).getPurpose());

        // The visitor row id kept in SharedPref is the key for DataProvider's stored check-in.
        String visitorId = new SharedPref(activity).getVisitorRowId();
        List<CheckInBean> stored = new DataProvider(App.getApp()).getCheckInData(visitorId);
        assertEquals(1, stored.size());
        assertEquals("Ravi Kumar", stored.get(0).getVisitor_name());
        assertEquals("9988776655", stored.get(0).getVisitor_contact());
        assertEquals("Quay Labs", stored.get(0).getCompany());
        assertEquals("102", stored.get(0).getEmployee_id());

        // the next visitor types the host's name by hand: no id is picked for them
        type(R.id.editTextFirstName, "Lena Park");
        // Only the name and the host are retyped; the company and number keep the earlier values.
        type(R.id.editTextPersonToMeet, "Asha Rao");
        form.findViewById(R.id.setup_button_next).performClick();
        CheckInTable next = App.getApp().getDbHelper().getCheckInTableDao().queryForEq("visitor_name", "Lena Park").get(0);
        assertEquals("Asha Rao", next.getEmployeeName());
        // With no suggestion picked, the id is an empty string, not null.
        assertEquals("", next.getEmployee_id());
    }

    @Test
    public void aNumberStartingWithZeroIsShownAndNothingSaved() throws Exception {
        type(R.id.editTextFirstName, "Ravi Kumar");
        type(R.id.editTextCompanyName, "Quay Labs");
        type(R.id.editTextPhoneNumber, "0988776655");
        type(R.id.editTextPersonToMeet, "Asha Rao");

        form.findViewById(R.id.setup_button_next).performClick();

        TextInputLayout number = form.findViewById(R.id.checkin_visitor_number);
        // The error is shown on the number field's TextInputLayout.
        assertEquals(activity.getString(R.string.error_phonenumber), String.valueOf(number.getError()));
        assertEquals(0, App.getApp().getDbHelper().getCheckInTableDao().countOf());
        // The visitor row id stays empty, showing that no visitor was saved.
        assertEquals("", new SharedPref(activity).getVisitorRowId());
    }

    /**
     * Sets the text directly, which fires the field's text watchers as typing would; the host
     * suggestions come from that.
     */
    private void type(int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }
}
