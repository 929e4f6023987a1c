// Stand-in for the contact picker library's picker screen: a plain ListView, built in code, of the
// device's contacts that have a phone number (from ContactsContract), sorted by display name. A tap
// picks that one contact and returns it as an ArrayList<Contact> in the result extra
// RESULT_CONTACT_DATA. The option extras are accepted; a tap always picks a single contact.
package com.onegravity.contactpicker.core;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.onegravity.contactpicker.contact.Contact;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContactPickerActivity extends Activity {

    private static final String TAG = "ContactPickerActivity";

    public static final String EXTRA_CONTACT_BADGE_TYPE = "EXTRA_CONTACT_BADGE_TYPE";
    public static final String EXTRA_SHOW_CHECK_ALL = "EXTRA_SHOW_CHECK_ALL";
    public static final String EXTRA_SELECT_CONTACTS_LIMIT = "EXTRA_SELECT_CONTACTS_LIMIT";
    public static final String EXTRA_LIMIT_REACHED_MESSAGE = "EXTRA_LIMIT_REACHED_MESSAGE";
    public static final String EXTRA_CONTACT_DESCRIPTION = "EXTRA_CONTACT_DESCRIPTION";
    public static final String EXTRA_CONTACT_DESCRIPTION_TYPE = "EXTRA_CONTACT_DESCRIPTION_TYPE";
    public static final String EXTRA_CONTACT_SORT_ORDER = "EXTRA_CONTACT_SORT_ORDER";
    public static final String RESULT_CONTACT_DATA = "RESULT_CONTACT_DATA";

    private final List<Contact> contacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadContacts();

        List<String> rows = new ArrayList<>();
        for (Contact contact : contacts) {
            rows.add(contact.getDisplayName() + "\n" + contact.getPhone(0));
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<Contact> picked = new ArrayList<>();
                picked.add(contacts.get(position));
                setResult(RESULT_OK, new Intent().putExtra(RESULT_CONTACT_DATA, picked));
                finish();
            }
        });
        setContentView(listView);
    }

    /**
     * One Contact per contact id, with its numbers in the provider's order. Without the contacts
     * permission or a contacts provider the list stays empty.
     */
    private void loadContacts() {
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
        };
        Map<Long, Contact> byId = new LinkedHashMap<>();
        try (Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                long contactId = cursor.getLong(0);
                String number = cursor.getString(2);
                if (number == null) {
                    continue;
                }
                Contact contact = byId.get(contactId);
                if (contact == null) {
                    contact = new Contact(cursor.getString(1));
                    byId.put(contactId, contact);
                }
                contact.addPhone(number);
            }
        } catch (SecurityException e) {
            Log.w(TAG, "No permission to read contacts", e);
        }
        contacts.addAll(byId.values());
    }
}
