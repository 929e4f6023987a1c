/*
 * Runs a visitor check-in form: it wires live validation to the input fields, loads the companies
 * for the stored location and the employees of the first one, and offers those employees as
 * horizontal suggestions under the person-to-meet field. When every validator passes, the next
 * button writes a CheckInTable row through the app's DAO, copies the visitor's details into
 * SharedPref, then inserts a visitor row and a check-in row linked by the new visitor row id. The
 * chosen employee id lives in SharedPref: tapping a suggestion sets it, and any edit to the field
 * clears it first. Views are looked up in checkInView, so initViews works only after onCreateView
 * has inflated it.
 */
package ma.visitortracker.Fragments;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ma.App;
import ma.bean.CompanyBean;
import ma.bean.Employee;
import ma.database.CheckInTable;
import ma.database.DataProvider;
import ma.enums.SyncStatus;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import ma.utils.SharedPref;
import ma.visitortracker.R;
import ma.visitortracker.SwipeFunctionActivity;

/**
 * The form screen; every view lookup and listener is set up in initViews, called from
 * onViewCreated.
 */
public class CheckInFragment extends BaseFragment {

    private EditText etVisitorFirstName,
            etCompanyName,
            etVisitorPhone,
            etPersonToMeet,
            etEmail;

    private TextInputLayout firstName,
            companyName,
            phoneNumber,
            personToMeet,
            email;

    private String blockCharacterSet = "~#^|$%&*!";

    private Spinner spinner;
    /**
     * Index of the chosen row in R.array.purpose, updated by the spinner listener and saved as the
     * check-in purpose; it starts at 0, matching the initial selection.
     */
    private int selectedPurposePosition;
    private View checkInView;
    private ImageButton imageButtonNext, imageButtonBack, imageButtonPrint;
    private ImageView iVBrandLogo;

    private RecyclerView rvContacts;
    private ContactsAdapter contactsAdapter;
    private List<CompanyBean> companyBeanList;
    private SharedPref sharedPref;
    private DrawerArrowDrawable drawerArrowDrawable;
    private float offset;
    private boolean flipped;
    private ListView drawerList;
    private String[] drawerListItems;
    private ImageView drawer_indicator;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because findViewById below searches this view, not the activity.
        checkInView = inflater.inflate(R.layout.fragment_checkin, container, false);
        return checkInView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initialise views
        initViews(view);
    }

    /**
     * Binds views, attaches watchers and click handlers, and loads companies and employees from
     * DataProvider; the steps that read companyBeanList.get(0) need the location to have at least
     * one company.
     */
    public void initViews(final View view) {

        sharedPref = new SharedPref(getApplicationContext());

        imageButtonNext = (ImageButton) findViewById(R.id.setup_button_next);
        imageButtonBack = (ImageButton) findViewById(R.id.setup_button_back);
        // The back and print buttons are hidden on this screen, though a back handler is still
        // attached below.
        imageButtonBack.setVisibility(View.GONE);
        imageButtonPrint = (ImageButton) findViewById(R.id.setup_button_print);
        imageButtonPrint.setVisibility(View.GONE);
        etVisitorFirstName = (EditText) findViewById(R.id.editTextFirstName);
        etVisitorFirstName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        etCompanyName = (EditText) findViewById(R.id.editTextCompanyName);
        etCompanyName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        etVisitorPhone = (EditText) findViewById(R.id.editTextPhoneNumber);
        etPersonToMeet = (EditText) findViewById(R.id.editTextPersonToMeet);
        etEmail = (EditText) findViewById(R.id.editTextEmail);
        rvContacts = (RecyclerView) findViewById(R.id.rvContacts);
        spinner = (Spinner) findViewById(R.id.spinner_purpose);

        iVBrandLogo = (ImageView) findViewById(R.id.brand_logo);
        iVBrandLogo.setVisibility(View.VISIBLE);

        firstName = (TextInputLayout) findViewById(R.id.checkin_visitor_first_name);
        companyName = (TextInputLayout) findViewById(R.id.checkin_visitor_companyname);
        phoneNumber = (TextInputLayout) findViewById(R.id.checkin_visitor_number);
        personToMeet = (TextInputLayout) findViewById(R.id.checkin_Person_to_meet);
        email = (TextInputLayout) findViewById(R.id.checkin_visitor_email);
        drawer_indicator = (ImageView) findViewById(R.id.drawer_indicator);

        drawer_indicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the host's drawer, so the host activity must be a SwipeFunctionActivity
                // or the cast fails.
                if (((SwipeFunctionActivity) getActivity()).drawer.isDrawerOpen(Gravity.START))
                    ((SwipeFunctionActivity) getActivity()).drawer.closeDrawer(Gravity.START);
                else
                    ((SwipeFunctionActivity) getActivity()).drawer.openDrawer(Gravity.START);
            }
        });

        // Only these four fields are validated as the user types; email is checked only when next
        // is pressed.
        etVisitorFirstName.addTextChangedListener(new MyTextWatcher(etVisitorFirstName));
        etCompanyName.addTextChangedListener(new MyTextWatcher(etCompanyName));
        etVisitorPhone.addTextChangedListener(new MyTextWatcher(etVisitorPhone));
        etPersonToMeet.addTextChangedListener(new MyTextWatcher(etPersonToMeet));

        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.purpose, R.layout.spinner_item);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_item_dark);
        spinner.setAdapter(spinnerAdapter);

        // Companies for the location id saved in SharedPref; only the first entry is used, as the
        // company id and as the source of employees.
        companyBeanList = new DataProvider(getApplicationContext()).getCompaniesData(
                sharedPref.getLocationId()
        );

        imageButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before validation so error messages are not covered.
                hideSoftKeyboard();
                // The && chain stops at the first failing check, so only that field shows its
                // error on this press.
                if (isFirstNameValid() && isCompanyNameValid()
                        && isNumberValid() && isPersonToMeetValid() && isEmailValid()) {
                    CheckInTable checkInTable = new CheckInTable();
                    // The employee id comes from the suggestion the user tapped, not from the typed
                    // name; typing in the field clears it.
                    checkInTable.setEmployee_id(sharedPref.getPersonToMeetID());
                    checkInTable.setEmployeeName(etPersonToMeet.getText().toString().trim());
                    // Only the checked-out sync status is set here, marking that part as not yet
                    // synced.
                    checkInTable.setChecked_out_sync_status(SyncStatus.NOT_YET_SYNCED.value());
                    checkInTable.setVisitor_name(etVisitorFirstName.getText().toString().trim());
                    checkInTable.setCompany(etCompanyName.getText().toString().trim());
                    checkInTable.setVisitor_contact(etVisitorPhone.getText().toString().trim());
                    checkInTable.setEmailId(etEmail.getText().toString().trim());
                    checkInTable.setPurpose(selectedPurposePosition);
                    checkInTable.setCompany_id(companyBeanList.get(0).getCompanyId());
                    // One timestamp feeds both the DAO row and the SharedPref check-in time, so
                    // the two records agree.
                    long currentTime = System.currentTimeMillis();
                    checkInTable.setCheckin_time(new Date(currentTime));
                    // A failed DAO insert is only logged; the SharedPref writes and DataProvider
                    // inserts below still run.
                    try {
                        App.getApp().getDbHelper().getCheckInTableDao().create(checkInTable);
                    } catch (Exception e) {
                        Log.e("Unable to save", "" + e.getMessage());
                    }

                    // The visitor details go to SharedPref first because the insertVisitor call
                    // below reads its arguments back from there.
                    sharedPref.setVisitorName(etVisitorFirstName.getText().toString().trim());
                    sharedPref.setVisitorCompany(etCompanyName.getText().toString().trim());
                    sharedPref.setVisitorNumber(etVisitorPhone.getText().toString().trim());
                    sharedPref.setVisitorPurpose(selectedPurposePosition);
                    sharedPref.setVisitorEmail(etEmail.getText().toString().trim());
                    sharedPref.setPersonToMeet(etPersonToMeet.getText().toString().trim());
                    sharedPref.setCompanyId(companyBeanList.get(0).getCompanyId());
                    sharedPref.setVisitorTelteNoID("");
                    sharedPref.setVisitorCheckInTime(String.valueOf(currentTime));

                    //Insert Visitor data to local db
                    long visitorRowID = new DataProvider(getApplicationContext()).insertVisitor(
                            sharedPref.getVisitorName(),
                            sharedPref.getVisitorNumber(),
                            "",
                            "",
                            "",
                            sharedPref.getVisitorCompany(),
                            sharedPref.getVisitorEmail(),
                            sharedPref.getVisitorCheckInTime(),
                            SyncStatus.NOT_TO_SYNC.value()
                    );

                    //Insert visitor check in data to local db

                    new DataProvider(getApplicationContext()).insertCheckIn(
                            String.valueOf(visitorRowID),
                            sharedPref.getPersonToMeetID(),
                            "",
                            "",
                            "",
                            SyncStatus.NOT_TO_SYNC.value(),
                            SyncStatus.NOT_TO_SYNC.value()
                    );
                    // Stores the same row id that was passed to insertCheckIn, as a string.
                    sharedPref.setVisitorRowId(String.valueOf(visitorRowID));
                }
            }
        });

        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the host activity rather than popping back to a previous fragment.
                getActivity().finish();
            }
        });
        //get contacts and set adapter
        List<Employee> employees = new DataProvider(getApplicationContext()).getEmployeesData(companyBeanList.get(0).getCompanyId());
        // The adapter receives the list from DataProvider directly and filters it in place.
        contactsAdapter = new ContactsAdapter(employees);
        rvContacts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvContacts.setAdapter(contactsAdapter);
        // A second watcher on the same field: MyTextWatcher validates it, this one filters
        // suggestions and clears the picked employee id.
        etPersonToMeet.addTextChangedListener(new PersonToMeetTextWatcher());
        // Runs on every layout pass and treats a large gap between the root view's height and the
        // visible frame as an open keyboard; for example, a 1920 px root with the visible frame
        // ending at 1100 gives 820 px, above the 288 px limit, so the keyboard counts as open.
        etPersonToMeet.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                etPersonToMeet.getWindowVisibleDisplayFrame(r);
                int screenHeight = etPersonToMeet.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;

                // keyboard is considered open when it takes more than 15% of the screen
                if (keypadHeight > screenHeight * 0.15) {
                    // Suggestions appear only when there are matches, the field has text and it
                    // holds focus; typing elsewhere with the keyboard open leaves them as they
                    // are.
                    if (contactsAdapter.getItemCount() != 0
                            && etPersonToMeet.getText().toString().trim().length() != 0
                            && etPersonToMeet.hasFocus()) {
                        rvContacts.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A closed keyboard always hides the suggestions, including right after a tap
                    // on one hides the keyboard.
                    rvContacts.setVisibility(View.GONE);
                }
            }
        });

        spinner.setSelection(0);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedPurposePosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Hides suggestions when the first name field already has focus as the form opens.
        if (etVisitorFirstName.hasFocus()) {
            rvContacts.setVisibility(View.GONE);
        }


    }

    public Context getApplicationContext() {
        // Works only while the fragment is attached, since getActivity returns null otherwise.
        return getActivity().getApplicationContext();
    }

    public View findViewById(int id) {
        // Searches the inflated layout, so it returns null for ids that are not in
        // fragment_checkin.
        return checkInView.findViewById(id);
    }

    /**
     * Empty or whitespace-only text sets the error on the TextInputLayout; valid text switches its
     * error state off so the message disappears.
     */
    public boolean isFirstNameValid() {
        boolean valid = false;
        if (etVisitorFirstName.getText().toString().trim().isEmpty()) {
            firstName.setError(getText(R.string.error_firstname));
        } else {
            valid = true;
            firstName.setErrorEnabled(false);
        }
        return valid;
    }

    private static boolean isValidEmail(String email) {
        // Empty input fails; otherwise the whole string must match Android's
        // Patterns.EMAIL_ADDRESS.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public boolean isCompanyNameValid() {
        boolean valid = false;
        if (etCompanyName.getText().toString().trim().isEmpty()) {
            companyName.setError(getText(R.string.error_companyname));
        } else {
            valid = true;
            companyName.setErrorEnabled(false);
        }
        return valid;
    }

    /**
     * Counts raw characters, spaces included, and needs at least 10 that do not start with 0:
     * "9876543210" passes, "12345" fails on length and "0123456789" fails on the leading zero, as
     * does "0".
     */
    public boolean isNumberValid() {
        boolean valid = false;
        if (etVisitorPhone.getText().length() == 0 || etVisitorPhone.getText().length() < 10) {
            valid = false;
            phoneNumber.setError(getText(R.string.error_phonenumber));
        } else if (etVisitorPhone.getText().toString().equalsIgnoreCase("0")) {
            valid = false;
            phoneNumber.setError(getText(R.string.error_phonenumber));
        } else if (etVisitorPhone.getText().toString().startsWith("0")) {
            valid = false;
            phoneNumber.setError(getText(R.string.error_phonenumber));
        } else {
            valid = true;
            phoneNumber.setErrorEnabled(false);
        }
        if (!valid) {
            // On failure, smoothly scrolls R.id.scrollViewsa to phoneNumber's own getScrollX and
            // getScrollY values.
            ScrollView scrollView = (ScrollView) findViewById(R.id.scrollViewsa);
            scrollView.smoothScrollTo(phoneNumber.getScrollX(), phoneNumber.getScrollY());
        }
        return valid;

    }

    /**
     * Checks only that some text is present, not that it came from a suggestion, so a typed name
     * passes with an empty employee id.
     */
    public boolean isPersonToMeetValid() {
        boolean valid;
        if (etPersonToMeet.getText().toString().trim().isEmpty()) {
            valid = false;
            personToMeet.setError(getText(R.string.error_persontomeet));
        } else {
            valid = true;
            personToMeet.setErrorEnabled(false);
        }
        if (!valid) {
            // On failure, jumps R.id.scrollView, a different id from the one isNumberValid uses,
            // to phoneNumber's scroll values without animation.
            findViewById(R.id.scrollView).scrollTo(phoneNumber.getScrollX(), phoneNumber.getScrollY());
        }
        return valid;
    }

    public boolean isEmailValid() {
        // Email is optional: empty input passes, and other text must pass isValidEmail.
        if (etEmail.getText().toString().trim().isEmpty() == false) {
            if (!isValidEmail(etEmail.getText().toString().trim())) {
                // The error goes on the EditText itself, not the email TextInputLayout, and
                // nothing here clears it after a later success.
                etEmail.setError(getText(R.string.error_email));
                return false;
            }
        }
        return true;
    }

    /**
     * A single watcher class reused for several fields; the view passed in decides which validator
     * runs after each edit.
     */
    private class MyTextWatcher implements TextWatcher {
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // There is no branch for the email field id, so a watcher attached to it would do
            // nothing.
            switch (view.getId()) {
                case R.id.editTextFirstName:
                    isFirstNameValid();
                    break;
                case R.id.editTextPersonToMeet:
                    isPersonToMeetValid();
                    break;
                case R.id.editTextPhoneNumber:
                    isNumberValid();
                    break;
                case R.id.editTextCompanyName:
                    isCompanyNameValid();
                    break;

            }
        }
    }

    /**
     * Suggestion list for the person-to-meet field, showing employee names and emails in the
     * horizontal RecyclerView.
     */
    public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder> {
        // Store a member variable for the contacts
        private List<Employee> mContacts;
        /**
         * A snapshot of the full list taken once at construction, which filter uses to rebuild
         * mContacts after each change.
         */
        private List<Employee> mContactsCopy;

        // Pass in the contact list into the constructor
        public ContactsAdapter(List<Employee> contacts) {
            mContacts = contacts;
            mContactsCopy = new ArrayList<>();
            mContactsCopy.addAll(contacts);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);

            View contactView = inflater.inflate(R.layout.item_contact, parent, false);

            ViewHolder viewHolder = new ViewHolder(contactView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            // Reads from the filtered list, so positions follow the current filter.
            final Employee contact = mContacts.get(position);

            TextView nameTextView = viewHolder.nameTextView;
            final TextView emailTextView = viewHolder.emailTextView;
            nameTextView.setText(contact.getName());

            // A null email shows as blank instead of empty parentheses.
            if (contact.getEmail() != null) {
                emailTextView.setText("(" + contact.getEmail() + ")");
            } else {
                emailTextView.setText("");
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setText fires PersonToMeetTextWatcher at once, which clears the stored id,
                    // so the id must be saved after this line or it would be wiped.
                    etPersonToMeet.setText(contact.getName());
                    sharedPref.setPersonToMeetID(contact.getEmpid());
                    // Hiding the keyboard leads the layout listener to see it as closed and hide
                    // the suggestion row.
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etPersonToMeet.getWindowToken(), 0);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the filtered list, so zero matches means no rows and the layout listener will
            // not show the row.
            return mContacts.size();
        }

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

        /**
         * Lowercases with the default locale, empties mContacts, then restores every snapshot
         * entry for empty input or adds copies of those whose name contains the text; "an" keeps
         * both "Anita" and "Jordan". Each entry needs a non-null name.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            mContacts.clear();
            if (charText.length() == 0) {
                mContacts.addAll(mContactsCopy);
            } else {
                for (Employee contact : mContactsCopy) {
                    if (contact.getName().toLowerCase(Locale.getDefault()).contains(charText.toLowerCase())) {
                        mContacts.add(new Employee(
                                contact.getEmpid(),
                                contact.getName(),
                                contact.getDesig(),
                                contact.getDept(),
                                contact.getEmail())
                        );
                    }
                }
            }
            // Tells the RecyclerView the whole list changed, so every visible row is rebound.
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the suggestions in step with the person-to-meet text and drops any employee id picked
     * earlier.
     */
    private class PersonToMeetTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String personToMeet = etPersonToMeet.getText().toString().trim();
            // Typed text names no picked employee: a tapped suggestion sets the id again after
            // its name is set.
            sharedPref.setPersonToMeetID("");
            // Empty text hides the suggestions; any text shows the row and narrows it, even if no
            // names match.
            if (personToMeet.length() == 0) {
                rvContacts.setVisibility(View.GONE);
            } else {
                rvContacts.setVisibility(View.VISIBLE);
                contactsAdapter.filter(personToMeet.toLowerCase(Locale.getDefault()));
            }
        }
    }

    /**
     * Hides the keyboard only when some view in the activity holds focus, since the window token
     * comes from that view.
     */
    public void hideSoftKeyboard() {
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }
}
