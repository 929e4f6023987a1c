package ma.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ma.App;
import ma.database.EmployeeTable;
import ma.myvizitator.R;
import ma.utils.SharedPref;

/**
 * RecyclerView adapter listing employees for the person-to-meet field. filter() narrows the shown
 * rows by name, and a tap copies the chosen row into editText and the stored preferences.
 */
public class PersonToMeetAdapter
        extends RecyclerView.Adapter<PersonToMeetAdapter.ViewHolder> {

    /**
     * Rows currently shown. filter() clears and refills this list in place.
     */
    private List<EmployeeTable> mContacts;
    /**
     * Full list as loaded, kept apart from mContacts so filtering can always restore every row.
     */
    private List<EmployeeTable> mContactsCopy;
    private EditText editText;

    // Loads all employees from the database; the chosen name is written into editText
    public PersonToMeetAdapter(EditText editText) {
        this.editText = editText;
        mContactsCopy = new ArrayList<>();
        try {
            // Any failure in the query is printed and leaves an empty list instead of throwing, so
            // the adapter still builds with zero rows.
            mContacts = App.getApp().getDbHelper().getEmployeeTableDao().queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
            mContacts = new ArrayList<>();
        }
        // Copied after the load so the backup holds the same entries that were first shown.
        mContactsCopy.addAll(mContacts);
    }

    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public PersonToMeetAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View contactView = inflater.inflate(R.layout.item_contact, parent, false);

        // Return a new holder instance
        PersonToMeetAdapter.ViewHolder viewHolder = new PersonToMeetAdapter.ViewHolder(contactView);
        return viewHolder;
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(PersonToMeetAdapter.ViewHolder viewHolder, int position) {
        // Get the data model based on position
        final EmployeeTable contact = mContacts.get(position);

        // Set item views based on your views and data model
        TextView nameTextView = viewHolder.nameTextView;
        TextView emailTextView = viewHolder.emailTextView;
        nameTextView.setText(contact.getName());
        // A null email sets empty text rather than skipping, so a recycled row never keeps the
        // previous contact's email.
        if (contact.getEmail() != null)
            emailTextView.setText("(" + contact.getEmail() + ")");
        else
            emailTextView.setText("");
        // The listener is set on every bind, so a reused row always acts on the contact now bound
        // to it.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editText.setText(contact.getName());
                // The id is stored as a string, e.g. empId 42 is saved as "42".
                new SharedPref(App.getApp()).setPersonToMeetID(contact.getEmpId() + "");
                new SharedPref(App.getApp()).setPersonToMeet(contact.getName());
                InputMethodManager imm = (InputMethodManager) App.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard once a name is picked.
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

            }
        });
    }

    // Returns the total count of items in the list
    @Override
    public int getItemCount() {
        return mContacts.size();
    }

    /**
     * Case-insensitive substring match on the name, using the default locale. An empty string
     * restores all rows. A null charText throws. Matches are added as new EmployeeTable objects
     * built from the originals.
     */
    public void filter(String charText) {


        String lowerCaseInput = charText.toLowerCase(Locale.getDefault());
        // Cleared first so repeated calls never stack results.
        mContacts.clear();
        if (lowerCaseInput.length() == 0) {
            mContacts.addAll(mContactsCopy);
        } else {
            for (EmployeeTable wp : mContactsCopy) {
                if (wp.getName().toLowerCase(Locale.getDefault()).contains(lowerCaseInput.toLowerCase())) {
                    mContacts.add(new EmployeeTable(Integer.valueOf(wp.getEmpId()), wp.getName(), wp.getDesig(), wp.getDept(), wp.getEmail()));
                }
            }
        }

        // Refreshes every row because any subset may have changed.
        notifyDataSetChanged();

    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public class ViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        public TextView nameTextView;
        public TextView emailTextView;

        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public ViewHolder(View itemView) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);

            nameTextView = (TextView) itemView.findViewById(R.id.contact_name);
            emailTextView = (TextView) itemView.findViewById(R.id.contact_email);
        }
    }
}
