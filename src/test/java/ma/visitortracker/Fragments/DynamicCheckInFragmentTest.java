package ma.visitortracker.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.Callable;

import ma.App;
import ma.KioskTestBase;
import ma.database.CheckInTable;
import ma.database.VisitorPhoto;
import ma.visitortracker.HomeScreenActivity;
import ma.visitortracker.R;
import ma.visitortracker.checkin.fragment.CheckinFlowFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J6: the visitor check-in form built from VisitorFormTable, saved as a CheckInTable row. */
public class DynamicCheckInFragmentTest extends KioskTestBase {

    private DynamicCheckInFragment form;

    /** Home opened with the form straight away, as the face and card screens open it. */
    private void openForm(String jsonData, boolean capturePhoto) throws Exception {
        setUpDevice();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeScreenActivity.class)
                .putExtra("display_form", true)
                .putExtra("skip_mobile_verification", true)
                .putExtra("capturePhoto", capturePhoto)
                .putExtra("jsonData", jsonData);
        final HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class, intent).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                CheckinFlowFragment flow = (CheckinFlowFragment) home.getSupportFragmentManager().findFragmentByTag("CheckinFlowFragment");
                if (flow != null) {
                    form = (DynamicCheckInFragment) flow.getChildFragmentManager().findFragmentById(R.id.sub_fragment_container);
                }
                return form != null && form.getView() != null;
            }
        });
    }

    private EditText field(String tag) {
        return (EditText) form.getView().findViewWithTag(tag);
    }

    /** Types part of a name into Person To Meet and taps the suggestion of that employee. */
    private void pickEmployee(String typed, String name) {
        field("person_to_meet").setText(typed);
        shadowOf(Looper.getMainLooper()).idle();
        // the list shows while the keypad is open; a test has no keypad, so it is laid out here
        RecyclerView suggestions = (RecyclerView) form.getView().findViewById(R.id.rvContacts);
        suggestions.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        suggestions.layout(0, 0, 1000, 200);
        assertEquals(1, suggestions.getChildCount());
        View suggestion = suggestions.getChildAt(0);
        assertEquals(name, ((TextView) suggestion.findViewById(R.id.contact_name)).getText().toString());
        suggestion.performClick();
    }

    private void next() {
        form.getView().findViewById(R.id.setup_button_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<CheckInTable> checkIns() throws Exception {
        return App.getApp().getDbHelper().getCheckInTableDao().queryForAll();
    }

    @Test
    public void filledFormSavesTheCheckInRow() throws Exception {
        openForm(null, true);
        field("name").setText("Priya Nair");
        field("contact").setText("9822233344");
        field("company").setText("Nair Logistics");
        pickEmployee("dan", "Daniel Okafor");
        AppCompatSpinner purpose = (AppCompatSpinner) form.getView().findViewWithTag("purpose");
        purpose.setSelection(1);

        next();

        List<CheckInTable> rows = checkIns();
        assertEquals(1, rows.size());
        CheckInTable row = rows.get(0);
        assertEquals("Priya Nair", row.getVisitor_name());
        assertEquals("9822233344", row.getVisitor_contact());
        assertEquals("Nair Logistics", row.getCompany());
        assertEquals("Daniel Okafor", row.getEmployeeName());
        assertEquals("102", row.getEmployee_id());
        assertEquals(App.getApp().getPurpose(App.BUSINESS), row.getPurpose());
        assertEquals("7", row.getCompany_id());
        assertEquals(CheckInTable.CheckinApprovalStatus.pending, row.getApproval_status());
        assertEquals("" + row.getId(), row.getVisitor_id());
        assertEquals("Priya Nair", new JSONObject(row.jsonObject).getString("name"));
        // a photo is still to be taken: no photo row yet
        assertEquals(0, App.getApp().getDbHelper().getVisitorPhotoTableDao().countOf());
    }

    @Test
    public void missingMandatoryFieldIsShownAndNothingIsSaved() throws Exception {
        openForm(null, true);
        field("contact").setText("9822233344");
        pickEmployee("mei", "Mei Lin");

        next();

        assertEquals("Name " + form.getString(R.string.is_required), field("name").getError().toString());
        assertTrue(checkIns().isEmpty());
    }

    @Test
    public void typedNameThatIsNoEmployeeIsShownAndNothingIsSaved() throws Exception {
        openForm(null, true);
        field("name").setText("Priya Nair");
        field("contact").setText("9822233344");
        field("person_to_meet").setText("Someone Else");

        next();

        assertEquals("Invalid Employee", field("person_to_meet").getError().toString());
        assertTrue(checkIns().isEmpty());
    }

    @Test
    public void contactOfTheWrongFormatIsShownAndNothingIsSaved() throws Exception {
        openForm(null, true);
        field("name").setText("Priya Nair");
        field("contact").setText("98-22");
        pickEmployee("asha", "Asha Rao");

        next();

        assertEquals("Invalid format of Contact", field("contact").getError().toString());
        assertTrue(checkIns().isEmpty());
    }

    @Test
    public void prefilledFormWithNoPhotoToTakeSavesThePhotoRowToo() throws Exception {
        JSONObject data = new JSONObject().put("name", "Kiran Shah").put("contact", "9700011122")
                .put("email", "kiran@example.org").put("person_to_meet", "Mei Lin").put("employee_id", "103")
                .put("purpose", App.MEETING).put("photo", "http://127.0.0.1/photos/kiran.jpg");
        openForm(data.toString(), false);
        assertEquals("Kiran Shah", field("name").getText().toString());
        assertEquals("Mei Lin", field("person_to_meet").getText().toString());
        AppCompatSpinner purpose = (AppCompatSpinner) form.getView().findViewWithTag("purpose");
        assertEquals(App.MEETING, purpose.getSelectedItem().toString());

        next();

        CheckInTable row = checkIns().get(0);
        assertEquals("103", row.getEmployee_id());
        assertEquals(App.getApp().getPurpose(App.MEETING), row.getPurpose());
        assertEquals("http://127.0.0.1/photos/kiran.jpg", row.getVisitor_photo());
        VisitorPhoto photo = App.getApp().getDbHelper().getVisitorPhotoTableDao().queryForId(row.getId());
        assertNotNull(photo);
        assertEquals("" + row.getId(), photo.getVisitor_id());
        assertTrue(photo.hasPictureTaken());
    }
}
