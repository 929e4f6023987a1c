/*
 * Tests the visitor check-in form, which is built from stored form-definition rows and saved as
 * one check-in row. The form is reached in one of two ways: openForm starts Home with extras that
 * show the form at once, and openFormFromTheTile goes from the mobile-verification tile through
 * the number screen's skip button. Some tests first change the stored definition rows to check
 * that the form follows them. These changes are display order, a repeated field, a display name
 * and a select type. Each test fills views found by tag and taps next. It then checks either an
 * error on one field with no new row, or the columns of the saved row.
 */
package ma.visitortracker.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.j256.ormlite.dao.Dao;

import java.util.List;

import ma.App;
import ma.KioskTestBase;
import ma.database.CheckInTable;
import ma.database.VisitorFormTable;
import ma.visitortracker.HomeScreenActivity;
import ma.visitortracker.R;
import ma.visitortracker.sms.otp.fragments.SendOTPFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J6: the visitor check-in form built from VisitorFormTable, saved as a CheckInTable row. */
public class DynamicCheckInFragmentTest extends KioskTestBase {

    /**
     * Both are set by the two open helpers, and field and tapNext read them, so a test must open
     * the form before using those helpers.
     */
    private HomeScreenActivity home;
    private DynamicCheckInFragment form;

    /** Home opened with the form straight away, as the face and card screens open it. */
    private void openForm(String jsonData, boolean capturePhoto) throws Exception {
        // openForm prepares the device itself, so tests that use it do not call setUpDevice first.
        setUpDevice();
        // jsonData may be null for an empty form, as the mandatory-field test passes, or a JSON
        // string whose keys prefill the fields of the same name. capturePhoto chooses whether a
        // picture of the visitor is taken.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeScreenActivity.class)
                .putExtra("display_form", true)
                .putExtra("skip_mobile_verification", true)
                .putExtra("capturePhoto", capturePhoto)
                .putExtra("jsonData", jsonData);
        home = startHome(intent);
        // The field is assigned only once a DynamicCheckInFragment is the shown step, so later
        // view lookups find the built form.
        form = awaitStep(home, DynamicCheckInFragment.class);
    }

    /** Home's mobile-verification tile, the number skipped, up to the form. */
    private void openFormFromTheTile(String contact) throws Exception {
        // Unlike openForm, this path does not prepare the device, so its callers run setUpDevice
        // beforehand.
        home = startHome(null);
        tapTile(home, R.string.mobile_verification);
        SendOTPFragment send = awaitStep(home, SendOTPFragment.class);
        ((EditText) send.getView().findViewById(R.id.ed_enter_number)).setText(contact);
        send.getView().findViewById(R.id.btn_next_skip_otp).performClick();
        form = awaitStep(home, DynamicCheckInFragment.class);
    }

    /**
     * Form views carry their field name as tag, so a lookup by tag finds the input. A spinner
     * field such as purpose is cast to AppCompatSpinner instead, and this cast would fail for it.
     */
    private EditText field(String tag) {
        return (EditText) form.getView().findViewWithTag(tag);
    }

    private void tapNext() {
        form.getView().findViewById(R.id.setup_button_next).performClick();
    }

    /**
     * This reads every check-in row, and the refusal tests use it to show that nothing was
     * written.
     */
    private List<CheckInTable> checkIns() throws Exception {
        return App.getApp().getDbHelper().getCheckInTableDao().queryForAll();
    }

    private static Dao<VisitorFormTable, Integer> formRows() throws Exception {
        return App.getApp().getDbHelper().getVisitorFormTableDao();
    }

    /** The stored row of that form field, to change as a setup with another form would store it. */
    private static VisitorFormTable formRow(String field) throws Exception {
        // This takes the first row whose field column matches. get(0) throws on an empty result,
        // so setUpDevice must have stored the rows before this runs.
        return formRows().queryForEq("field", field).get(0);
    }

    @Test
    public void aFormStoredOutOfOrderWithARepeatedFieldAndASelectionIsSavedWhole() throws Exception {
        setUpDevice();
        VisitorFormTable name = formRow("name");
        // A higher sorting value than the other rows moves this field to the end of the form,
        // although its row stays where it is stored.
        name.sorting = 9; // stored first, shown last
        formRows().update(name);
        VisitorFormTable company = formRow("company");
        // With the id reset to 0, create stores the copy as a further row for the same field, not
        // as an update of the first.
        company.id = 0;
        formRows().create(company); // a second row of the field
        VisitorFormTable purpose = formRow("purpose");
        // The purpose field is set to the selection type, so the spinner cast below depends on
        // purpose still rendering as a spinner.
        purpose.selectType = "selection";
        formRows().update(purpose);
        openFormFromTheTile("9822233344");
        // fill takes tag and value pairs, here three fields, with the contact matching the number
        // typed on the tile path.
        fill(form, "name", "Priya Nair", "contact", "9822233344", "company", "Nair Logistics");
        // An employee is chosen by typing a short search text and picking the named match, so the
        // person field carries a known employee.
        pickEmployee(form, "dan", "Daniel Okafor");
        ((AppCompatSpinner) form.getView().findViewWithTag("purpose")).setSelection(1);

        // The repeated field and the changed order must still leave one saved row with every
        // answer. next finds that row by the visitor name.
        CheckInTable row = next(home, form, "Priya Nair");

        assertEquals("9822233344", row.getVisitor_contact());
        assertEquals("Nair Logistics", row.getCompany());
        // Spinner item 1 is stored as the business purpose, so the row holds
        // App.getPurpose(App.BUSINESS) and not the item's index.
        assertEquals(App.getApp().getPurpose(App.BUSINESS), row.getPurpose());
    }

    @Test
    public void aPersonFieldUnderAnotherNameIsTheEmployeeToPick() throws Exception {
        setUpDevice();
        VisitorFormTable person = formRow("person_to_meet");
        person.displayName = "Host";
        formRows().update(person);
        openFormFromTheTile("9822233344");
        fill(form, "name", "Priya Nair", "contact", "9822233344");
        tapNext();
        // The person field is refused under its new label "Host" too. The employee check therefore
        // follows the field key person_to_meet, not its display name.
        assertEquals("Invalid Employee", field("person_to_meet").getError().toString());

        pickEmployee(form, "dan", "Daniel Okafor");
        CheckInTable row = next(home, form, "Priya Nair");

        // The id and name come from the employee picked in the list, not from the text in the
        // field.
        assertEquals("102", row.getEmployee_id());
        assertEquals("Daniel Okafor", row.getEmployeeName());
    }

    @Test
    public void anotherNameTypedOverThePickedEmployeeIsRefused() throws Exception {
        setUpDevice();
        openFormFromTheTile("9822233344");
        fill(form, "name", "Priya Nair", "contact", "9822233344");
        pickEmployee(form, "dan", "Daniel Okafor");
        // Typing another name over a picked employee replaces the text, and the form refuses it
        // rather than saving the earlier pick under the new name.
        fill(form, "person_to_meet", "Mei Lin");

        tapNext();

        // The error sits on the person field and no row is written, so a refused form leaves the
        // table empty.
        assertEquals("Invalid Employee", field("person_to_meet").getError().toString());
        assertTrue(checkIns().isEmpty());
    }

    @Test
    public void filledFormChecksTheVisitorInAndTheKioskIsBackAtHomesTiles() throws Exception {
        setUpDevice();
        openFormFromTheTile("9822233344");
        fill(form, "name", "Priya Nair", "contact", "9822233344", "company", "Nair Logistics");
        pickEmployee(form, "dan", "Daniel Okafor");
        ((AppCompatSpinner) form.getView().findViewWithTag("purpose")).setSelection(1);

        CheckInTable row = next(home, form, "Priya Nair");

        // Exactly one row is written for one filled form.
        assertEquals(1, checkIns().size());
        assertEquals("9822233344", row.getVisitor_contact());
        assertEquals("Nair Logistics", row.getCompany());
        assertEquals("Daniel Okafor", row.getEmployeeName());
        assertEquals("102", row.getEmployee_id());
        assertEquals(App.getApp().getPurpose(App.BUSINESS), row.getPurpose());
        // The company id is that of the company the device was set up for, not a value typed on
        // the form.
        assertEquals("7", row.getCompany_id());
        // A new check-in starts in the pending approval state.
        assertEquals(CheckInTable.CheckinApprovalStatus.pending, row.getApproval_status());
        // The visitor id holds the row's own generated id as text.
        assertEquals("" + row.getId(), row.getVisitor_id());
        // The form's answers are kept as a JSON string on the row, keyed by field name.
        assertEquals("Priya Nair", new JSONObject(row.jsonObject).getString("name"));
        assertTrue(row.isUserActualCheckedIn());
        // no picture of the visitor was taken on this path: no photo row
        assertEquals(0, App.getApp().getDbHelper().getVisitorPhotoTableDao().countOf());
        // The visitor now appears in the list offered for check-out.
        assertEquals(1, App.getApp().getCheckInListForCheckOut().size());
        RecyclerView tiles = (RecyclerView) startHome(null).findViewById(R.id.recyclerView);
        // A fresh Home still shows its three sub-feature tiles after the check-in.
        assertEquals(3, tiles.getAdapter().getItemCount());
    }

    @Test
    public void theNextVisitorsUnknownEmployeeIsRefusedAndNothingIsSaved() throws Exception {
        setUpDevice();
        // One check-in already exists, so a count still at 1 after the refusal proves nothing more
        // was saved.
        checkInAtKiosk("Priya Nair", "9822233344", "Nair Logistics", true);

        openFormFromTheTile("9700011122");
        // The person field is filled by typing only, with no employee picked from the list.
        fill(form, "name", "Kiran Shah", "contact", "9700011122", "person_to_meet", "Olu Bello");
        tapNext();

        assertEquals("Invalid Employee", field("person_to_meet").getError().toString());
        assertEquals(1, checkIns().size());
    }

    @Test
    public void missingMandatoryFieldIsShownAndNothingIsSaved() throws Exception {
        // No prefill is given and the name is left empty, while the contact and employee are
        // valid, so only the name can fail.
        openForm(null, true);
        field("contact").setText("9822233344");
        pickEmployee(form, "mei", "Mei Lin");

        tapNext();

        // The message is the field's display name followed by the is_required string, so "Name "
        // plus that text.
        assertEquals("Name " + form.getString(R.string.is_required), field("name").getError().toString());
        assertTrue(checkIns().isEmpty());
    }

    @Test
    public void contactOfTheWrongFormatIsShownAndNothingIsSaved() throws Exception {
        openForm(null, true);
        field("name").setText("Priya Nair");
        // A short value containing a dash fails the contact format, while the other fields are
        // valid.
        field("contact").setText("98-22");
        pickEmployee(form, "asha", "Asha Rao");

        tapNext();

        assertEquals("Invalid format of Contact", field("contact").getError().toString());
        assertTrue(checkIns().isEmpty());
    }

    @Test
    public void prefilledFormWithNoPictureOfTheVisitorSavesNoPhotoRow() throws Exception {
        // The prefill carries the employee id and a photo address next to the visible fields.
        JSONObject data = new JSONObject().put("name", "Kiran Shah").put("contact", "9700011122")
                .put("email", "kiran@example.org").put("person_to_meet", "Mei Lin").put("employee_id", "103")
                .put("purpose", App.MEETING).put("photo", "http://127.0.0.1/photos/kiran.jpg");
        // Photo capture is off, so the visitor picture comes only from the prefill.
        openForm(data.toString(), false);
        assertEquals("Kiran Shah", field("name").getText().toString());
        // The person field shows the prefilled name, and the spinner below shows the prefilled
        // purpose as its selected item.
        assertEquals("Mei Lin", field("person_to_meet").getText().toString());
        AppCompatSpinner purpose = (AppCompatSpinner) form.getView().findViewWithTag("purpose");
        assertEquals(App.MEETING, purpose.getSelectedItem().toString());

        CheckInTable row = next(home, form, "Kiran Shah");

        assertEquals("103", row.getEmployee_id());
        assertEquals(App.getApp().getPurpose(App.MEETING), row.getPurpose());
        // The prefilled photo address is copied onto the row, while no photo row is created.
        assertEquals("http://127.0.0.1/photos/kiran.jpg", row.getVisitor_photo());
        assertEquals(0, App.getApp().getDbHelper().getVisitorPhotoTableDao().countOf());
    }
}
