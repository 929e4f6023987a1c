/*
 * Opening the screen checks the contacts permission; if granted it launches a contact picker
 * limited to one selection, otherwise it requests the permission and launches the picker once that
 * is granted. The picker's result reaches onActivityResult, which takes the first contact's
 * display name and first phone number stripped to digits. It passes them as the "name" and "phone"
 * extras to TelteNoFunctionActivity, then finishes this screen. A second card opens
 * TelteNoFunctionActivity with no extras, the back icon finishes the screen, and the header logo
 * is loaded from the first theme row. onContactChosen follows the same name-and-phone path for
 * ContactPicker callbacks.
 */
package ma.myvizitator.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.kbeanie.multipicker.api.ContactPicker;
import com.kbeanie.multipicker.api.callbacks.ContactPickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenContact;
import com.onegravity.contactpicker.contact.Contact;
import com.onegravity.contactpicker.contact.ContactDescription;
import com.onegravity.contactpicker.contact.ContactSortOrder;
import com.onegravity.contactpicker.core.ContactPickerActivity;
import com.onegravity.contactpicker.picture.ContactPictureType;
import com.squareup.picasso.Picasso;

import java.util.List;

import ma.App;
import ma.database.ThemeTable;
import ma.myvizitator.R;
import ma.visitortracker.TelteNoFunctionActivity;

/**
 * Lets the user pick one contact and passes its name and a digits-only phone number on to
 * TelteNoFunctionActivity.
 */
public class SelectContactActivity extends AppCompatActivity implements ContactPickerCallback {

    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    public static final int REQUEST_CONTACT = 1000;
    ContactPicker picker;
    /**
     * Request code that onRequestPermissionsResult matches to tell this permission request from
     * any other.
     */
    int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 101;
    private ImageView absHomeIcon, logo;
    private CardView telteno, teltenoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_contact);
        logo = (ImageView) findViewById(R.id.logo);
        telteno = (CardView) findViewById(R.id.menuTelteno);
        teltenoList = (CardView) findViewById(R.id.menuTeltenoList);
        absHomeIcon = (ImageView) findViewById(R.id.abs_back_nav);

        telteno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker starts here only when READ_CONTACTS is already granted; otherwise the
                // system dialog is shown and the picker starts from onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(SelectContactActivity.this,
                        Manifest.permission.READ_CONTACTS)
                        == PackageManager.PERMISSION_GRANTED)

                {
                        startContactPicker();
                }
                    else
                {
                    ActivityCompat.requestPermissions(SelectContactActivity.this,
                            new String[]{Manifest.permission.READ_CONTACTS}, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                }
            }
        });

        teltenoList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the target screen without name or phone extras.
                startActivity(new Intent(getApplicationContext(), TelteNoFunctionActivity.class));
            }
        });

        absHomeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The logo URL comes from the first ThemeTable row. An empty table makes get(0) throw, and
        // any database or loading failure is caught, so the logo view keeps whatever the layout
        // gives it.
        try {
            List<ThemeTable> themeTables = App.getApp().getDbHelper().getThemeTableDao().queryForAll();
            ThemeTable themeTable = themeTables.get(0);
            Picasso.with(getApplicationContext()).load(themeTable.brandLogo).into(logo);
        } catch (Exception e) {

        }

        // Simulates a tap on the first card, so the permission check and picker run as soon as the
        // screen is created, without the user tapping.
        telteno.performClick();

    }

    private void startContactPicker() {
        // Configures a single-selection picker with round badges. EXTRA_SHOW_CHECK_ALL is put
        // twice under the same key, and the later value, true, is the one the intent carries.
        Intent intent = new Intent(getApplicationContext(), com.onegravity.contactpicker.core.ContactPickerActivity.class)
                .putExtra(ContactPickerActivity.EXTRA_CONTACT_BADGE_TYPE, ContactPictureType.ROUND.name())
                .putExtra(ContactPickerActivity.EXTRA_SHOW_CHECK_ALL, false)
                .putExtra(ContactPickerActivity.EXTRA_SELECT_CONTACTS_LIMIT, 1)
                .putExtra(ContactPickerActivity.EXTRA_LIMIT_REACHED_MESSAGE, "Select only one contact")
                .putExtra(ContactPickerActivity.EXTRA_SHOW_CHECK_ALL, true)
                .putExtra(ContactPickerActivity.EXTRA_CONTACT_DESCRIPTION, ContactDescription.ADDRESS.name())
                .putExtra(ContactPickerActivity.EXTRA_CONTACT_DESCRIPTION_TYPE, 2)
                .putExtra(ContactPickerActivity.EXTRA_CONTACT_SORT_ORDER, ContactSortOrder.AUTOMATIC.name());
        startActivityForResult(intent, REQUEST_CONTACT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are only printed to standard output.
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_CONTACTS) {
            // The picker opens once the permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    // Any exception from starting the picker is swallowed.
                    startContactPicker();
                } catch (Exception e) {

                }
            }
        } else {
            System.out.println("REQUEST DENIED");
        }
    }

        @SuppressWarnings("unchecked")
        @Override
        protected void onActivityResult ( final int requestCode, final int resultCode, Intent data){
            // A cancelled picker, another request code, or missing result data finishes the screen
            // with nothing passed on.
            if (requestCode == REQUEST_CONTACT && resultCode == RESULT_OK && data != null && data.hasExtra(ContactPickerActivity.RESULT_CONTACT_DATA)) {
                List<Contact> contacts = (List<Contact>) data.getSerializableExtra(ContactPickerActivity.RESULT_CONTACT_DATA);
                // Only the first picked contact is used
                for (Contact contact : contacts) {
                    Intent telteNoFunctionIntent = new Intent(getApplicationContext(), TelteNoFunctionActivity.class);
                    telteNoFunctionIntent.putExtra("name", contact.getDisplayName());
                    // The phone is always taken from the first contact, trimmed, and then stripped
                    // of every non-digit, so "+212 6-12 34" becomes "21261234".
                    telteNoFunctionIntent.putExtra("phone", contacts.get(0).getPhone(0).trim().replaceAll("[^0-9]", ""));
                    startActivity(telteNoFunctionIntent);
                    finish();
                    break;
                }
            } else {
                finish();
            }

            finish();
        }

        @Override
        public void onContactChosen (ChosenContact contact){
                // Builds the same name and digits-only phone extras as onActivityResult, but this
                // screen is not finished here. A contact with no phone numbers makes get(0) throw.
                Intent telteNoFunctionIntent = new Intent(getApplicationContext(), TelteNoFunctionActivity.class);
                telteNoFunctionIntent.putExtra("name", contact.getDisplayName());
                telteNoFunctionIntent.putExtra("phone", contact.getPhones().get(0).trim().replaceAll("[^0-9]", ""));
                startActivity(telteNoFunctionIntent);
        }

        @Override
        public void onError (String message){
            // Picker errors are shown to the user as a long toast.
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }
