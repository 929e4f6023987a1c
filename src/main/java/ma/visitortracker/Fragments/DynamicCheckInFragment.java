/*
 * Builds a visitor check-in form at run time from the form-definition rows in the local database,
 * checks what the visitor typed, and saves one check-in row. initViews reads the rows, sorts them
 * by their sorting value and adds one view per field key to the container, each tagged with its
 * key and optionally prefilled from the jsonData argument; it also links the person-to-meet box to
 * a suggestion list. Tapping Next runs checkMantadoryFeilds, which finds each view by its tag,
 * enforces required fields and patterns and rebuilds formValues; the click handler then stores a
 * CheckInTable row built from formValues and relaunches the home screen. The chosen employee ID in
 * SharedPref is shared state: a picked suggestion or a prefill sets it, typing clears it, and the
 * save requires it to be non-empty.
 */
package ma.visitortracker.Fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ma.App;
import ma.adapter.PersonToMeetAdapter;
import ma.adapter.PurposeCustomSpinnerAdapter;
import ma.bean.CompanyBean;
import ma.bean.Employee;
import ma.database.CheckInTable;
import ma.database.CompanyTable;
import ma.database.EmployeeTable;
import ma.database.VisitorFormTable;
import ma.database.VisitorPhoto;
import ma.enums.SyncStatus;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import ma.utils.SharedPref;
import ma.visitortracker.HomeScreenActivity;
import ma.visitortracker.R;
import ma.visitortracker.SwipeFunctionActivity;

import org.json.JSONObject;

public class DynamicCheckInFragment extends BaseFragment {

    private float offset;
    private boolean flipped;
    /**
     * etPersonToMeet is the one of these set by addPersonToMeet; the Next handler, the layout
     * listener, the text watcher and the suggestion adapter all read it.
     */
    private EditText etVisitorFirstName, etCompanyName, etVisitorPhone, etPersonToMeet, etEmail;
    private ImageButton imageButtonNext, imageButtonPrint, imageButtonBack;
    private SharedPref sharedPref;
    private TextInputLayout firstName, companyName, phoneNumber, email;
    private ImageView iVBrandLogo;
    private ListView drawerList;
    private ImageView drawer_indicator;
    private String[] drawerListItems;

    private int selectedPurposePosition;
    private DrawerArrowDrawable drawerArrowDrawable;
    private LinearLayout viewContainer;
    /**
     * Replaced with a new object on each checkMantadoryFeilds call. It maps a field key to the
     * trimmed text or to the purpose id from the spinner. The Next handler reads every saved value
     * from it and stores its JSON text on the row.
     */
    JSONObject formValues;
    /**
     * Field key to pattern text, filled in initViews only for rows whose pattern is non-empty;
     * checkValidFormat skips any key that is not here.
     */
    JSONObject formPatterns;
    private List<CompanyBean> companyBeanList;


    /**
     * Each EditText made by addEditText, addMultiLineEditText and addPersonToMeet is appended here
     * so clearAllErrors can reset its error. Spinners are not added.
     */
    List<View> views = new ArrayList<>();
    /**
     * Keys for which an empty required value does not fail validation by itself; the final check
     * in checkMantadoryFeilds needs at least one of them. Position matters: index 0 is read as
     * email and index 1 as contact.
     */
    List<String> optional = new ArrayList<>();

    private String blockCharacterSet = "~#^|$%&*!";
    private RecyclerView rvContacts;
    private PersonToMeetAdapter contactsAdapter;
    /**
     * Root of the inflated layout. findViewById below searches only under it, so it must be set in
     * onCreateView before onViewCreated runs.
     */
    private View checkInView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        checkInView = inflater.inflate(R.layout.fragment_dynamic_checkin, container, false);

        App.getApp().trackUserAction("Checkin Form", "Checkin Form Launched", "009");

        // Cleared first so that creating the view again on the same fragment does not add the keys
        // twice. The insertion order fixes email at index 0 and contact at index 1.
        optional.clear();
        optional.add("email");
        optional.add("contact");
        return checkInView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must exist before initViews, because addPersonToMeet may write a prefilled employee ID
        // into it.
        sharedPref = new SharedPref(getApplicationContext());
        initViews(view);

        try {

            // Only the first company row supplies the logo. With no rows, get(0) throws and the
            // catch leaves the logo view as the layout has it.
            List<CompanyTable> companyTableList = App.getApp().getDbHelper().getCompanyTableDao().queryForAll();
            CompanyTable table = companyTableList.get(0);
            Picasso.with(getApplicationContext()).load(table.companyLogo).into(((ImageView) findViewById(R.id.brand_logo)));
        } catch (Exception e) {

        }
    }


    public void animate(final View view) {

    }


    /**
     * Builds the form and wires the buttons, once per view creation. checkMantadoryFeilds later
     * depends on what is set up here: each input is tagged with its field key, and at most one
     * view exists per key.
     */
    public void initViews(View view) {
        viewContainer = (LinearLayout) findViewById(R.id.viewContainer);
        rvContacts = (RecyclerView) findViewById(R.id.rvContacts);
        List<VisitorFormTable> formTables;
        List<String> feilds = new ArrayList<>();
        // Reset on each build, so patterns from an earlier build do not remain.
        formPatterns = new JSONObject();
        try {
            formTables = App.getApp().getDbHelper().getVisitorFormTableDao().queryForAll();
            try {
                // Rows are ordered by sorting read as an integer, for example 1, 2, 10 rather than
                // text order. If a sorting value is not a number, the exception is swallowed and
                // the list is used in whatever order it then has.
                Collections.sort(formTables, new Comparator<VisitorFormTable>() {
                    @Override
                    public int compare(VisitorFormTable lhs, VisitorFormTable rhs) {
                        return Integer.valueOf(lhs.sorting).compareTo(Integer.valueOf(rhs.sorting));
                    }
                });
            } catch (Exception e) {
            }
            for (VisitorFormTable t : formTables) {
                // Photo rows get no view here. The photo path comes from the jsonData argument
                // during the save.
                if (t.field.equals("photo")) {
                    continue;
                }
                String hint = t.displayName;
                // A string resource whose name equals the field key replaces the row's display
                // name. For example, field email uses R.string.email if that resource exists;
                // getIdentifier returns 0 when it does not, and the display name is kept.
                int id = getResources().getIdentifier(t.field, "string", App.getApp().getPackageName());

                if (id != 0) {
                    hint = getString(id);
                }
                // Only the exact string "1" makes a field required. For required fields the label
                // gets " *", so a hint of Name becomes "Name *".
                if (t.mandatory.equals("1")) {
                    hint += " *";
                }

                // varchar, text and any unknown data type give plain text; number and phone give
                // the matching keyboard class. addEditText later forces the contact key to number
                // input regardless of this.
                int inputType = InputType.TYPE_CLASS_TEXT;
                if (t.dataType.equalsIgnoreCase("varchar")) {
                    inputType = InputType.TYPE_CLASS_TEXT;
                } else if (t.dataType.equalsIgnoreCase("text")) {
                    inputType = InputType.TYPE_CLASS_TEXT;
                } else if (t.dataType.equalsIgnoreCase("number")) {
                    inputType = InputType.TYPE_CLASS_NUMBER;
                } else if (t.dataType.equalsIgnoreCase("phone")) {
                    inputType = InputType.TYPE_CLASS_PHONE;
                }

                // The first row with a given key, in sorted order, gets the view; later rows with
                // the same key are dropped. This keeps findViewWithTag in checkMantadoryFeilds
                // matching a single view.
                if (!feilds.contains(t.field)) {
                    // The order of the branches matters. The Person To Meet and Purpose cases must
                    // be tested before the general selection and input cases, or they would get a
                    // plain spinner or text box. The person field is known by its key, as
                    // hasPersonToMeet knows it, whatever its display name or select type.
                    if (t.field.equalsIgnoreCase("person_to_meet")) {
                        viewContainer.addView(addPersonToMeet(t.field, t.regex, hint, inputType));
                        feilds.add(t.field);
                        // A pattern is kept only when it is non-null and non-empty. The same rule
                        // is repeated in each branch below.
                        if (t != null && t.regex != null && !t.regex.equals(""))
                            formPatterns.put(t.field, t.regex);
                    } else if (t.selectType.equalsIgnoreCase("input") && t.displayName.equalsIgnoreCase("Purpose")) {
                        // A Purpose text row is shown as a spinner, not a text box. Its value is
                        // later the purpose id taken from the selected label.
                        viewContainer.addView(addSpinner(hint, t.field));
                        feilds.add(t.field);
                        if (t != null && t.regex != null && !t.regex.equals(""))
                            formPatterns.put(t.field, t.regex);
                    } else if (t.selectType.equalsIgnoreCase("input")) {
                        viewContainer.addView(addEditText(t.field, t.regex, hint, inputType));
                        feilds.add(t.field);
                        if (t != null && t.regex != null && !t.regex.equals(""))
                            formPatterns.put(t.field, t.regex);
                    } else if (t.selectType.equalsIgnoreCase("textArea")) {
                        viewContainer.addView(addMultiLineEditText(t.field, t.regex, hint, inputType));
                        feilds.add(t.field);
                        if (t != null && t.regex != null && !t.regex.equals(""))
                            formPatterns.put(t.field, t.regex);
                    } else if (t.selectType.equalsIgnoreCase("selection")) {
                        // A row whose selectType is none of input, textArea or selection gets no
                        // view and no pattern.
                        viewContainer.addView(addSpinner(hint, t.field));
                        feilds.add(t.field);
                        if (t != null && t.regex != null && !t.regex.equals(""))
                            formPatterns.put(t.field, t.regex);
                    }
                }

            }
            //For Person_To_Meet if the form has no such field
            if (!hasPersonToMeet()) {
                // The hidden box has no hint and input type 0. It gives etPersonToMeet a value, so
                // the watcher, the suggestion list and the Next handler have a box to use even
                // when the form has no person field.
                View pView = addPersonToMeet("person_to_meet", "", "", 0);
                pView.setVisibility(View.GONE);
                viewContainer.addView(pView);
                feilds.add("person_to_meet");
                formPatterns.put("person_to_meet", "");
            }
            // A blank item always closes the list of fields. If any earlier step throws, the catch
            // below ends the build, and the views added so far remain.
            viewContainer.addView(addBlank());

        } catch (Exception e) {

        }

        // This is still null if the build threw before the person box was made. In that case no
        // suggestion wiring is installed.
        if (etPersonToMeet != null) {
            etPersonToMeet.addTextChangedListener(new PersonToMeetTextWatcher());
            contactsAdapter = new PersonToMeetAdapter(etPersonToMeet);

            // The suggestions scroll horizontally in one row.
            rvContacts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            rvContacts.setAdapter(contactsAdapter);

            // Runs on every layout pass of the box's view tree, so the list is shown or hidden as
            // the keypad opens or closes, not only when text changes.
            etPersonToMeet.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        Rect r = new Rect();
                        etPersonToMeet.getWindowVisibleDisplayFrame(r);
                        int screenHeight = etPersonToMeet.getRootView().getHeight();
                        // r.bottom is the position above soft keypad or
                        // device button.
                        // if keypad is shown, the r.bottom is smaller than that
                        // before.
                        int keypadHeight = screenHeight - r.bottom;

                        // a 0.15 ratio is taken as the keypad being open
                        if (keypadHeight > screenHeight * 0.15) {
                            // Example: with a root height of 1920 and r.bottom of 1100, the keypad
                            // height is 820, which is above 288 (0.15 × 1920). The list is then
                            // shown if it has items, the box has text and the box has focus. With
                            // the keypad closed, r.bottom is close to 1920 and the list is hidden.
                            if (rvContacts.getAdapter().getItemCount() != 0
                                    && etPersonToMeet.getText().toString().trim().length() != 0
                                    && etPersonToMeet.hasFocus())
                                rvContacts.setVisibility(View.VISIBLE);
                        } else {
                            rvContacts.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // A failure here is only logged; the list keeps whatever visibility it
                        // had.
                        Log.e("ADAPTER", "" + e.getMessage());
                    }
                }
            });
        }


        imageButtonNext = (ImageButton) findViewById(R.id.setup_button_next);
        imageButtonBack = (ImageButton) findViewById(R.id.setup_button_back);
        // Back and Print are hidden on this form, so Next and the home icon are the only buttons
        // left visible.
        imageButtonBack.setVisibility(View.GONE);
        imageButtonPrint = (ImageButton) findViewById(R.id.setup_button_print);
        imageButtonPrint.setVisibility(View.GONE);
        drawer_indicator = (ImageView) findViewById(R.id.drawer_indicator);

        // The home icon relaunches the home screen as a fresh task, which drops the form without
        // saving.
        drawer_indicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAllActivitiesAndLaunchAcitivty(HomeScreenActivity.class);
            }
        });
        drawer_indicator.setImageResource(R.drawable.ic_home_white_24dp);


        // disable draging of side navigation
        try {
            ((SwipeFunctionActivity) getActivity()).drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } catch (Exception e) {
            // If the host activity is not a SwipeFunctionActivity, the cast throws and the drawer
            // stays as it was.
            Log.e("error ", e.getMessage());
        }

        animate(imageButtonNext);


        // The order inside matters. First it validates and rebuilds formValues, then it requires
        // an employee ID, then it writes the row, reads back its id, writes the row again with
        // visitor_id, stores the photo record, resets the shared state and leaves.
        imageButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideSoftKeyboard();
                // Besides validating, this rebuilds formValues from the current inputs, and
                // everything saved below is read from it.
                boolean inputStatus = checkMantadoryFeilds();

                // This runs after checkMantadoryFeilds on purpose: that call may set the ID to
                // "-1" for forms without a person field. The ID is set only by picking an employee
                // from the list or by a prefilled employee_id, and typing in the field clears it,
                // so typed text alone is not enough.
                if (sharedPref.getPersonToMeetID().equals("")) {
                    // Only the error is shown. Nothing is written, and the form stays open for
                    // correction.
                    etPersonToMeet.setError("Invalid Employee");
                } else if (inputStatus) {

                    JSONObject telteno = null;
                    try {
                        // When there is no jsonData argument or it is not valid JSON, telteno
                        // stays null. The reads from it below then throw inside their own catch
                        // blocks, leaving telteNoId and the photo unset.
                        telteno = new JSONObject(getArguments().getString("jsonData"));
                    } catch (Exception e) {
                    }

                    try {
                        //insert in Current Table

                        CheckInTable table = new CheckInTable();
                        // Read before any write, so with no company row the outer catch logs and
                        // no check-in is stored.
                        CompanyTable companyTable = App.getApp().getDbHelper().getCompanyTableDao().queryForAll().get(0);
                        // This is the ID from a picked suggestion, from a prefill, or "-1" set by
                        // checkMantadoryFeilds for forms without a person field.
                        table.setEmployee_id(sharedPref.getPersonToMeetID());
                        // getValue returns null for keys that are absent, so a field left empty is
                        // stored as null on the row.
                        table.setEmployeeName(getValue("person_to_meet", formValues));
                        table.setChecked_out_sync_status(SyncStatus.NOT_YET_SYNCED.value());
                        table.setVisitor_name(getValue("name", formValues));
                        table.setCompany(getValue("company", formValues));
                        table.setVisitor_contact(getValue("contact", formValues));
                        table.setEmailId(getValue("email", formValues));
                        try {
                            // The stored purpose is what the spinner put in formValues and is
                            // converted by the app. If there is no purpose key, the purpose is
                            // left unset.
                            table.setPurpose(App.getApp().getPurpose(formValues.getString("purpose")));
                        } catch (Exception e) {
                            e.getMessage();
                        }
                        table.setTermAgreement(companyTable.companyTerms);
                        // Each new check-in starts as pending approval, with its checked-out state
                        // marked as not yet synced.
                        table.setApproval_status(CheckInTable.CheckinApprovalStatus.pending);
                        table.setCompany_id("" + companyTable.companyId);
                        table.setUserActualCheckedIn(true);

                        // The check-in time is the moment Next was accepted, not when the form was
                        // opened.
                        long currentTime = System.currentTimeMillis();

                        table.setCheckin_time(new Date(currentTime));

                        try {
                            table.telteNoId = telteno.getInt("telteno_id");
                        } catch (Exception e) {
                        }

                        try {
                            // The photo path from jsonData is also copied into formValues, so the
                            // JSON stored on the row includes it even though photo rows get no
                            // field.
                            table.setVisitor_photo(telteno.getString("photo"));
                            formValues.put("photo", table.getVisitor_photo());
                        } catch (Exception e) {
                        }


                        // The row keeps the whole form as JSON, including fields that have no
                        // column of their own.
                        table.jsonObject = formValues.toString();
                        try {           //Reuse the current visitor's row if there is one
                            if (App.getApp().getCurrentVisitor() != null) {
                                // The current visitor is a row id held as text. Parsing it makes
                                // createOrUpdate update that row instead of adding a new one; a
                                // non-numeric value throws, the id stays unset and a new row is
                                // added.
                                table.id = Integer.valueOf(App.getApp().getCurrentVisitor());
                            }
                        } catch (Exception e) {
                        }

                        App.getApp().getDbHelper().getCheckInTableDao().createOrUpdate(table);

                        //--- Fetch the latest updated row to get its id
                        List<CheckInTable> checkInTableList = App.getApp().getDbHelper().getCheckInTableDao().query(App.getApp().getDbHelper().getCheckInTableDao().queryBuilder().orderBy("id", false).limit(1l).prepare());
                        // The highest id in the table after the write is used as this check-in's
                        // id for everything below.
                        CheckInTable t = checkInTableList.get(0);

                        // The same id is used as the photo record's id and visitor id further
                        // down.
                        sharedPref.setVisitorId(String.valueOf(t.id));

                        try {
                            // Stores the position of the saved purpose among the four fixed
                            // labels. A value that is none of them maps to 3.
                            sharedPref.setVisitorPurpose(getIndex(formValues.getString("purpose")));
                        } catch (Exception e) {
                        }

                        // The next save made while this visitor is current updates this row
                        // instead of inserting a new one.
                        App.getApp().setCurrentVisitor("" + t.id);

                                //Store CurrentVisitor's ID
                                try {
                                    if (App.getApp().getCurrentVisitor() != null) {
                                        // The second write stores visitor_id as the row's own id,
                                        // for example "57" for row 57. An exception here is
                                        // swallowed, and the first write remains.
                                        table.visitor_id = "" + t.id;
                                    }
                                    App.getApp().getDbHelper().getCheckInTableDao().createOrUpdate(table);
                                } catch (Exception e) {
                                }


                        // Holds the same value as the visitor id stored above.
                        sharedPref.setVisitorRowId(String.valueOf(t.id));

                        //to check if user has not submitted the photo
                        if (!getArguments().getBoolean("capturePhoto") && !sharedPref.getVisitorPhoto().isEmpty()) {
                            // This runs only when the caller passed capturePhoto as false and a
                            // picture of the visitor was taken on the way (its path is in
                            // SharedPref). The photo row uses the visitor's row id as its own id,
                            // so a later save for the same visitor replaces it.
                            boolean hasPictureTaken = true;
                            try {
                                VisitorPhoto visitorPhoto = new VisitorPhoto();
                                // The photo record reuses the check-in row id, so createOrUpdate
                                // replaces an earlier photo record for the same visitor. A
                                // SQLException is only printed, and the check-in itself stays
                                // saved.
                                visitorPhoto.setId(Integer.valueOf(sharedPref.getVisitorId()));
                                visitorPhoto.setHasPictureTaken(hasPictureTaken);
                                visitorPhoto.setVisitor_photo(sharedPref.getVisitorPhoto());
                                visitorPhoto.setPhotoUploadSyncStatus(false);
                                visitorPhoto.setVisitor_id(sharedPref.getVisitorId());
                                App.getApp().getDbHelper().getVisitorPhotoTableDao().createOrUpdate(visitorPhoto);


                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }

                        // The check-in is made: nothing of this visitor is kept for the next
                        // one, who starts at Home's tiles.
                        sharedPref.setPersonToMeetID("");
                        sharedPref.setVisitorPhoto("");
                        // The shared state is cleared before leaving, so the next visitor starts
                        // with no employee ID and no photo path.
                        finishAllActivitiesAndLaunchAcitivty(HomeScreenActivity.class);
                        getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

                    } catch (Exception e) {
                        // Rows written before the failure stay written. SharedPref is not reset,
                        // and the form remains open.
                        Log.e("Goto Visitor", "Not moved");
                    }


                }


            }
        });

        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is hidden in initViews, so this runs only if something makes it
                // visible again.
                getActivity().finish();

            }


        });
    }


    /**
     * Goes through the host activity, so it fails if the fragment is not attached.
     */
    public Context getApplicationContext() {
        return getActivity().getApplicationContext();
    }

    public View findViewById(int id) {
        return checkInView.findViewById(id);
    }


    /**
     * A name that is blank after trimming fails and shows the error on its layout. Otherwise the
     * layout's error display is turned off. MyTextWatcher calls this for the first-name id.
     */
    public boolean isFirstNameValid() {
        boolean isFirstNameValid;
        if (etVisitorFirstName.getText().toString().trim().isEmpty()) {
            isFirstNameValid = false;
            firstName.setError(getText(R.string.error_firstname));
        } else {
            isFirstNameValid = true;
            firstName.setErrorEnabled(false);
        }
        return isFirstNameValid;
    }

    /**
     * Empty or null text fails. Otherwise the whole text must match the platform's e-mail pattern.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public boolean isCompanyNameValid() {
        boolean isCompanyNameValid;
        if (etCompanyName.getText().toString().trim().isEmpty()) {
            isCompanyNameValid = false;
            companyName.setError(getText(R.string.error_companyname));
        } else {
            isCompanyNameValid = true;
            companyName.setErrorEnabled(false);
        }
        return isCompanyNameValid;
    }

    /**
     * The checks run in order: empty, fewer than 10 characters, exactly "0", then a leading "0".
     * For example, "98765" fails on length, "0123456789" fails on the leading zero, and
     * "9876543210" passes. On any failure the scroll view moves to the phone layout's scroll
     * offsets.
     */
    public boolean isNumberValid() {
        boolean isNumberValid;
        if (etVisitorPhone.getText().length() == 0) {
            isNumberValid = false;
            phoneNumber.setError(getText(R.string.error_phonenumber));
        } else {
            if (etVisitorPhone.getText().length() < 10) {
                isNumberValid = false;
                phoneNumber.setError(getText(R.string.error_phonenumber));
            } else if (etVisitorPhone.getText().toString().equalsIgnoreCase("0")) {
                isNumberValid = false;
                phoneNumber.setError(getText(R.string.error_phonenumber));
            } else if (etVisitorPhone.getText().toString().startsWith("0")) {
                isNumberValid = false;
                phoneNumber.setError(getText(R.string.error_phonenumber));
            } else {
                isNumberValid = true;
                phoneNumber.setErrorEnabled(false);
            }
        }

        if (!isNumberValid) {
            ScrollView scrollView = ((ScrollView) findViewById(R.id.scrollViewsa));
            scrollView.smoothScrollTo(phoneNumber.getScrollX(), phoneNumber.getScrollY());
        }

        return isNumberValid;
    }

    /**
     * Blank text after trimming fails and sets the error on the box itself. A non-blank value
     * clears it.
     */
    public boolean isPersonToMeetValid() {
        boolean isPersonToMeetValid;
        if (etPersonToMeet.getText().toString().trim().isEmpty()) {
            isPersonToMeetValid = false;
            etPersonToMeet.setError(getText(R.string.error_persontomeet));
        } else {
            isPersonToMeetValid = true;
            etPersonToMeet.setError(null);
        }

        if (!isPersonToMeetValid) {
            View scrollView = findViewById(R.id.scrollView);
            scrollView.scrollTo(phoneNumber.getScrollX(), phoneNumber.getScrollY());
        }

        return isPersonToMeetValid;
    }


    /**
     * An empty e-mail passes, because e-mail is optional. Only a non-empty value that fails
     * isValidEmail sets the error, and this method never clears it.
     */
    public boolean isEmailValid() {
        boolean isEmailValid = true;
        if (!etEmail.getText().toString().trim().isEmpty() && !isValidEmail(etEmail.getText().toString().trim())) {
            isEmailValid = false;
            etEmail.setError(getText(R.string.error_email));
        }
        return isEmailValid;
    }

    /**
     * Does nothing when no view has focus, because the window token is taken from the focused
     * view.
     */
    public void hideSoftKeyboard() {
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }


    /**
     * Inflates one labelled text box, sets its hint and input type, tags the EditText with the
     * field key so checkMantadoryFeilds can find it, prefills it from jsonData when that JSON has
     * the key, and records it in views. It returns the inflated root, not the EditText.
     */
    public View addEditText(String tag, String regex, String hint, int inputType) {
        Bundle bundle = getArguments();
        JSONObject telteno = null;
        try {
            telteno = new JSONObject(bundle.getString("jsonData"));
        } catch (Exception e) {
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_edittext, null);
        TextInputLayout inputLayout = (TextInputLayout) view.findViewById(R.id.checkin_visitor_first_name);
        EditText editText = (EditText) view.findViewById(R.id.editTextFirstName);
        inputLayout.setHint(hint);
        editText.setInputType(inputType);
        // The contact key always gets number input, whatever its data type says. A phone data
        // type, for instance, ends up numeric here.
        if (tag.equals("contact"))
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);

        editText.setTag(tag);

        // A missing or invalid jsonData argument leaves telteno null, and the box starts empty.
        if (telteno != null) {
            try {
                if (telteno.has(tag) && telteno.getString(tag) != null) {
                    editText.setText(telteno.getString(tag));
                }
            } catch (Exception e) {
            }
        }

        // Pattern checks run in checkMantadoryFeilds through isValidData, not on each keystroke.
        RegexWatcher watcher = new RegexWatcher(editText, regex, tag);
        editText.addTextChangedListener(watcher);

        views.add(editText);
        return view;
    }

    /**
     * Keeps the box, its pattern and its field key together for the box it is attached to.
     */
    public class RegexWatcher implements TextWatcher {
        public EditText editText;
        public String regex, key;

        public RegexWatcher() {
        }

        public RegexWatcher(EditText editText, String regex, String key) {
            this.editText = editText;
            this.regex = regex;
            this.key = key;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }


    /**
     * Works like addEditText but uses the text-area layout and adds scroll handling. The inputType
     * argument is not applied, so the layout's input type stays in effect unless the key is
     * contact.
     */
    public View addMultiLineEditText(String tag, String regex, String hint, int inputType) {
        JSONObject telteno = null;
        Bundle bundle = getArguments();
        try {
            telteno = new JSONObject(bundle.getString("jsonData"));
        } catch (Exception e) {
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_textarea, null);
        TextInputLayout inputLayout = (TextInputLayout) view.findViewById(R.id.checkin_visitor_first_name);
        EditText editText = (EditText) view.findViewById(R.id.editTextFirstName);
        inputLayout.setHint(hint);

        if (tag.equals("contact"))
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);

        editText.setTag(tag);

        if (telteno != null) {
            try {
                if (telteno.has(tag) && telteno.getString(tag) != null) {
                    editText.setText(telteno.getString(tag));
                }
            } catch (Exception e) {
            }
        }

        // The id passed is the box's own id, so the touch listener's id check always matches for
        // this box.
        handleEditTextScrollable(editText, editText.getId());

        RegexWatcher watcher = new RegexWatcher(editText, regex, tag);
        editText.addTextChangedListener(watcher);

        views.add(editText);
        return view;
    }

    /**
     * Builds a tagged text box like addEditText, but without prefill, watcher or an entry in
     * views.
     */
    public View addEditTextWithList(String tag, String hint, int inputType, RecyclerView.Adapter adapter) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_edittext, null);
        TextInputLayout inputLayout = (TextInputLayout) view.findViewById(R.id.checkin_visitor_first_name);
        EditText editText = (EditText) view.findViewById(R.id.editTextFirstName);
        inputLayout.setHint(hint);
        editText.setInputType(inputType);

        editText.setTag(tag);
        return view;
    }

    /**
     * Builds the person-to-meet box. A prefill needs jsonData to hold both this field key and
     * employee_id. The employee is looked up by empId, its ID is stored in SharedPref and its name
     * is shown. A missing or non-numeric employee_id throws, and the box stays empty.
     */
    public View addPersonToMeet(String tag, String regex, String hint, int inputType) {
        Bundle bundle = getArguments();
        JSONObject telteno = null;
        try {
            telteno = new JSONObject(bundle.getString("jsonData"));
        } catch (Exception e) {
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_edittext, null);
        TextInputLayout inputLayout = (TextInputLayout) view.findViewById(R.id.checkin_visitor_first_name);
        EditText editText = (EditText) view.findViewById(R.id.editTextFirstName);
        inputLayout.setHint(hint);
        editText.setInputType(inputType);

        editText.setTag(tag);
        if (telteno != null) {
            try {
                if (telteno.has(tag) && telteno.getString(tag) != null) {
                    // Example: jsonData with person_to_meet present and employee_id "42" calls
                    // getEmp(42). If a row matches, its empId becomes the stored ID and its name
                    // fills the box.
                    EmployeeTable table = getEmp(Integer.valueOf(telteno.getString("employee_id")));
                    if (table != null) {
                        sharedPref.setPersonToMeetID("" + table.getEmpId());
                        // The text is set before initViews adds PersonToMeetTextWatcher, so this
                        // prefill does not trigger the clearing of the ID just stored.
                        editText.setText(table.getName() + "");
                    }
                }
            } catch (Exception e) {
            }
        }
        // Whichever person box was built last becomes the one the rest of the fragment uses;
        // initViews builds only one.
        etPersonToMeet = editText;
        RegexWatcher watcher = new RegexWatcher(editText, regex, tag);
        editText.addTextChangedListener(watcher);

        views.add(editText);
        return view;
    }

    /**
     * Builds a titled spinner tagged with the field key, listing App's purpose labels. A prefilled
     * value selects the position getIndex returns, which is 0 to 3 from the four fixed labels,
     * with anything else going to 3. Spinners are not added to views.
     */
    public View addSpinner(String title, String tag) {
        JSONObject telteno = null;
        try {
            telteno = new JSONObject(getArguments().getString("jsonData"));
        } catch (Exception e) {
        }
        View view;
        view = LayoutInflater.from(getActivity()).inflate(R.layout.item_spinner, null);
        TextView tv = ((TextView) view.findViewById(R.id.purpose_title));
        tv.setText(title);
        AppCompatSpinner spinner = (AppCompatSpinner) view.findViewById(R.id.spinner_purpose);
        spinner.setTag(tag);
        PurposeCustomSpinnerAdapter adapter = new PurposeCustomSpinnerAdapter(getActivity(), R.layout.purpose_spinner_item_layout, R.id.tv_title, App.getApp().getPurposeList());
        spinner.setAdapter(adapter);
        if (telteno != null) {
            try {
                if (telteno.has(tag) && telteno.getString(tag) != null) {
                    spinner.setSelection(getIndex(telteno.getString(tag)));
                }
            } catch (Exception e) {
            }
        }
        return view;
    }

    public View addBlank() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_blank, null);
        return view;
    }

    /**
     * Walks the rows in the order the DAO returns them, which is not re-sorted, so the first
     * failing field follows database order. It stops at the first failure, showing an error and
     * returning false. It returns true only if email or contact has a value at the end, and any
     * exception returns false.
     */
    public boolean checkMantadoryFeilds() {

        boolean status = false;
        // Errors are cleared before views is emptied, so errors set on the previous Next tap
        // disappear.
        clearAllErrors();
        views.clear();
        // Clearing focus closes any pending edit before the values are read.
        getActivity().getWindow().getDecorView().clearFocus();
        formValues = new JSONObject();
        try {
            List<VisitorFormTable> formTables = App.getApp().getDbHelper().getVisitorFormTableDao().queryForAll();
            for (int i = 0; i < formTables.size(); i++) {
                // Photo rows have no view. Their value is added by the Next handler from jsonData.
                if (formTables.get(i).field.equals("photo")) continue;
                // A later row with a field key already read is skipped, as initViews gives each
                // key one view only.
                if (formValues.has(formTables.get(i).field)) {
                    continue;
                }
                VisitorFormTable formTable = formTables.get(i);
                // With org.json, put with a null value removes the key rather than storing null,
                // so a field left empty is absent from formValues and later has() checks and
                // getValue see it as missing.
                formValues.put(formTable.field, null);
                // Each field's view is found by its tag, which is the field key set when the view
                // was built. The container's children follow the sorted rows without photo or
                // repeated keys, so they are not looked up by this row's index.
                if (formTable.selectType.equalsIgnoreCase("input")) {
                    // The tag sits on the EditText or spinner itself, not on the inflated root, so
                    // this returns the input view directly.
                    View cView = viewContainer.findViewWithTag(formTable.field);
                    if (cView instanceof EditText && formTable.selectType.equalsIgnoreCase("selection") && formTable.displayName.equalsIgnoreCase("Person To Meet")) {
                        String data = ((EditText) cView).getText().toString().trim();
                        if (data.length() > 0) {
                            if (!isValidData(formTable.regex, formTable.field, data, (EditText) cView, formTable.displayName))
                                return false;

                            formValues.put(formTable.field, data);
                        } else if (formTable.mandatory.equals("1")) {
                            ((EditText) cView).requestFocus();
                            cView.getParent().requestChildFocus(cView, cView);
                            ((EditText) cView).setCursorVisible(true);
                            ((EditText) cView).requestFocus();
                            ((EditText) cView).setError(formTable.displayName + " " + getString(R.string.is_required));
                            ScrollView scrollView = ((ScrollView) findViewById(R.id.scrollViewsa));
                            scrollView.smoothScrollTo(0, cView.getTop());
                            return false;
                        }


                    } else if (cView instanceof EditText) {
                        String data = ((EditText) cView).getText().toString().trim();
                        if (data.length() > 0) {
                            if (!isValidData(formTable.regex, formTable.field, data, (EditText) cView, formTable.displayName))
                                return false;

                            formValues.put(formTable.field, data);
                        } else if (formTable.mandatory.equals("1")) {
                            ((EditText) cView).requestFocus();
                            viewContainer.requestChildFocus(cView, cView);
                            ((EditText) cView).setCursorVisible(true);
                            ((EditText) cView).requestFocus();
                            ((EditText) cView).setError(formTable.displayName + " " + getString(R.string.is_required));
                            ScrollView scrollView = ((ScrollView) findViewById(R.id.scrollViewsa));
                            scrollView.smoothScrollTo(0, cView.getTop());

                            // For email or contact, the loop goes on even when the value is empty.
                            // Email gets the "email or phone" message and contact loses its error.
                            // Example: if both are required and blank, the loop completes, neither
                            // key is in formValues, and the final check shows the toast and
                            // returns false.
                            if (!optional.contains(formTables.get(i).field))
                                return false;
                            else {
                                if (formTables.get(i).field.equals(optional.get(0))) {
                                    ((EditText) cView).setError(getString(R.string.please_enetre_email_or_phone));
                                } else
                                    ((EditText) cView).setError(null);
                            }
                        }


                    } else if (cView instanceof AppCompatSpinner) {
                        // Stores App's id for the selected label, not the label itself. An empty
                        // spinner gives a null selected item, which throws, and the method returns
                        // false.
                        String purposeIdEN = App.getApp().getPurposeIdEN(((AppCompatSpinner) cView).getSelectedItem().toString());
                        formValues.put(formTable.field, purposeIdEN);
                    }


                } else if (formTable.selectType.equalsIgnoreCase("selection")) {
                    // Selection rows are either the person box, which is an EditText, or a
                    // spinner.
                    View cView = viewContainer.findViewWithTag(formTable.field);
                    // The person field is built as an EditText; any other selection is a spinner.
                    if (cView instanceof EditText && formTable.field.equalsIgnoreCase("person_to_meet")) {
                        String data = ((EditText) cView).getText().toString().trim();

                        if (data.length() > 0) {
                            if (!isValidData(formTable.regex, formTable.field, data, (EditText) cView, formTable.displayName))
                            return false;

                              // Stores the typed name. The employee ID is checked separately by
                              // the Next handler.
                              formValues.put(formTable.field, data);
                        } else if (formTable.mandatory.equals("1")) {
                            ((ScrollView) findViewById(R.id.scrollViewsa)).smoothScrollTo(0, cView.getTop());
                            ((EditText) cView).requestFocus();
                            cView.getParent().requestChildFocus(cView, cView);
                            ((EditText) cView).setCursorVisible(true);
                            ((EditText) cView).requestFocus();
                            ((EditText) cView).setError(formTable.displayName + " " + getString(R.string.is_required));
                            return false;
                        }

                    } else if (cView instanceof AppCompatSpinner) {
                        // Same conversion as the input-branch spinner: the stored value is App's
                        // id for the selected label.
                        String purposeIdEN = App.getApp().getPurposeIdEN(((AppCompatSpinner) cView).getSelectedItem().toString());
                        formValues.put(formTable.field, purposeIdEN);
                    }
                } else if (formTable.selectType.equalsIgnoreCase("textArea")) {
                    // Text areas follow the same rules as input boxes, including the email and
                    // contact exception.
                    View cView = viewContainer.findViewWithTag(formTable.field);
                    if (cView instanceof EditText && formTable.selectType.equalsIgnoreCase("selection") && formTable.displayName.equalsIgnoreCase("Person To Meet")) {
                        String data = ((EditText) cView).getText().toString().trim();
                        if (data.length() > 0) {
                            if (!isValidData(formTable.regex, formTable.field, data, (EditText) cView, formTable.displayName))
                                return false;

                            formValues.put(formTable.field, data);
                        } else if (formTable.mandatory.equals("1")) {
                            ((EditText) cView).requestFocus();
                            cView.getParent().requestChildFocus(cView, cView);
                            ((EditText) cView).setCursorVisible(true);
                            ((EditText) cView).requestFocus();
                            ((EditText) cView).setError(formTable.displayName + " " + getString(R.string.is_required));
                            ScrollView scrollView = ((ScrollView) findViewById(R.id.scrollViewsa));
                            scrollView.smoothScrollTo(0, cView.getTop());
                            return false;
                        }
                    } else if (cView instanceof EditText) {
                        // The trimmed text is checked against the pattern only when it is
                        // non-empty.
                        String data = ((EditText) cView).getText().toString().trim();
                        if (data.length() > 0) {
                            if (!isValidData(formTable.regex, formTable.field, data, (EditText) cView, formTable.displayName))
                                return false;

                            formValues.put(formTable.field, data);
                        } else if (formTable.mandatory.equals("1")) {

                            ((EditText) cView).requestFocus();
                            viewContainer.requestChildFocus(cView, cView);
                            ((EditText) cView).setCursorVisible(true);
                            ((EditText) cView).requestFocus();
                            ((EditText) cView).setError(formTable.displayName + " " + getString(R.string.is_required));
                            ScrollView scrollView = ((ScrollView) findViewById(R.id.scrollViewsa));
                            scrollView.smoothScrollTo(0, cView.getTop());

                            if (!optional.contains(formTables.get(i).field))
                                return false;
                            else {
                                // Same handling as the input branch, except that the email message
                                // ends with a space.
                                if (formTables.get(i).field.equals(optional.get(0))) {
                                    ((EditText) cView).setError(getString(R.string.please_enetre_email_or_phone) + " ");
                                } else {
                                    ((EditText) cView).setError(null);
                                }
                            }
                        }
                    }
                }
            }


            // Passing needs email or contact present in formValues. For a form without a person
            // field, "-1" becomes both the stored person value and the ID, which is how such forms
            // get past the Next handler's empty-ID test.
            if (formValues.has(optional.get(0)) || formValues.has(optional.get(1))) {
                if (!hasPersonToMeet()) {
                    formValues.put("person_to_meet", "-1");
                    sharedPref.setPersonToMeetID("-1");
                }
                status = true;
            } else {
                Toast.makeText(getApplicationContext(), R.string.phone_number_is_mandatory, Toast.LENGTH_LONG).show();
                status = false;
            }

        } catch (Exception e) {
        }

        // False unless the final check ran and passed. An exception from any step leaves the
        // initial false.
        return status;
    }

    /**
     * Only fields that have both a pattern and a non-blank value are checked. Photo, fields
     * without a pattern, and values whose pattern throws are skipped, so an empty formValues
     * returns true.
     */
    public boolean checkValidFormat() {
        // Returned only on the first mismatch; every other path ends in true.
        boolean status = false;
        for (Iterator iterator = formValues.keys(); iterator.hasNext(); ) {
            String key = (String) iterator.next();
            if (key.equals("photo")) continue;
            if (!formPatterns.has(key)) continue;
            try {
                if (formValues.get(key) == null || formValues.get(key).toString().trim().equals("")) continue;
                // The stored pattern is compiled as it is. Unlike isValidData, line breaks are not
                // removed and double backslashes are not collapsed. A pattern that fails to
                // compile lands in the catch, and that key is skipped.
                Pattern p = Pattern.compile(formPatterns.getString(key));
                Matcher m = p.matcher(formValues.get(key).toString().trim());
                if (!m.matches()) {
                    // Shows the key and its value in a short toast, then stops at that key.
                    Toast.makeText(App.getApp(), "Invalid format of " + key + ":- " + formValues.getString(key), Toast.LENGTH_SHORT).show();
                    return status;
                }
            } catch (Exception e) {
                continue;
            }
        }
        return true;

    }


    /**
     * A null or blank pattern passes. Otherwise each CR-LF pair is removed and each double
     * backslash becomes one; for example, stored text with two backslashes before d+ becomes the
     * pattern \d+, which matches "123". The whole value must match. A pattern that does not
     * compile throws to the caller, and checkMantadoryFeilds then returns false.
     */
    public boolean isValidData(String regex, String key, String value, EditText editText, String displayName) {
        boolean status = true;
        if (regex == null) return status;
        regex = regex.replace("\r\n", "").replace("\\\\", "\\");
        if (regex.trim().equals("")) return status;
        // An empty value is never tested, so required-ness is decided by the caller, not here.
        if (key != null && value != null && !value.equals("")) {
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(value);
            if (!m.matches()) {
                editText.setError("Invalid format of " + displayName);
                ((ScrollView) findViewById(R.id.scrollViewsa)).smoothScrollTo(0, editText.getTop());
                return false;
            }
        }
        return status;
    }

    /**
     * Same matching rules as the overload above, but without the field name in the error and
     * without scrolling.
     */
    public boolean isValidData(String regex, String value, EditText editText) {
        boolean status = true;
        if (regex == null) return status;
        regex = regex.replace("\r\n", "").replace("\\\\", "\\");
        if (regex.trim().equals("")) return status;
        if (value != null && !value.equals("")) {
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(value);
            if (!m.matches()) {
                editText.setError("Invalid format of");
                return false;
            }
        }
        return status;
    }

    /**
     * Returns the value's text, or null when the key is absent or reading fails. For example, with
     * formValues holding name "x", name gives "x" and company gives null.
     */
    public String getValue(String key, JSONObject obj) {
        String status = null;
        try {
            if (obj.has(key)) {
                status = obj.get(key).toString();
            }
        } catch (Exception e) {
        }
        return status;
    }

    /**
     * Maps a purpose label to its position in a fixed list of four. For example, "Meeting" gives
     * 2, while "Visit" or null gives 3, the position of "Other".
     */
    public int getIndex(String purpose) {
        List<String> arr = new ArrayList<>();
        arr.add("Interview");
        arr.add("Business");
        arr.add("Meeting");
        arr.add("Other");
        return arr.contains(purpose) ? arr.indexOf(purpose) : arr.indexOf("Other");
    }

    /**
     * The reverse of getIndex for positions 0 to 3; any other position throws
     * IndexOutOfBoundsException.
     */
    public String getpurpose(int pos) {
        List<String> arr = new ArrayList<>();
        arr.add("Interview");
        arr.add("Business");
        arr.add("Meeting");
        arr.add("Other");
        return arr.get(pos);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Errors are cleared when the fragment is paused, so they are not shown when the user
        // returns.
        clearAllErrors();
    }

    /**
     * Only EditTexts recorded in views are reset, and only their error text.
     */
    public void clearAllErrors() {
        for (View view : views) {
            if (view instanceof EditText)
                ((EditText) view).setError(null);
        }
    }

    /**
     * Looks up employees whose empId column equals eId and returns the first, or null when none
     * match or the query fails.
     */
    public EmployeeTable getEmp(int eId) {
        try {
            List<EmployeeTable> tables = App.getApp().getDbHelper().getEmployeeTableDao().queryForEq("empId", eId);
            if (tables.size() > 0) return tables.get(0);
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Lets a multi-line box scroll its own text inside a ScrollView. On touch, it climbs to the
     * nearest ScrollView ancestor and asks it not to intercept, then allows interception again on
     * ACTION_UP. Returning false lets the box still handle the touch. The box must sit inside a
     * ScrollView for the climb to end.
     */
    public static void handleEditTextScrollable(EditText editText, final int resId) {
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == resId) {
                    ViewParent parent = v.getParent();
                    while (!(parent instanceof ScrollView)) {
                        parent = parent.getParent();
                    }
                    parent.requestDisallowInterceptTouchEvent(true);
                    // Masking drops the pointer-index bits, so multi-touch actions are compared by
                    // type only.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            parent.requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Reads the rows again on each call and matches the key without regard to case. A database
     * error counts as no person field.
     */
    public boolean hasPersonToMeet() {
        try {
            List<VisitorFormTable> formTables = App.getApp().getDbHelper().getVisitorFormTableDao().queryForAll();
            for (VisitorFormTable t : formTables) {
                if (t.field.equalsIgnoreCase("person_to_meet")) return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }



    /**
     * Sends the finish-all broadcast, starts activityClass as the root of a fresh task with the
     * old task cleared, and then finishes the host activity if the fragment is still attached.
     */
    protected void finishAllActivitiesAndLaunchAcitivty(Class activityClass) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.package.ACTION_FINISH_ALL_ACTIVITIES");
        getContext().sendBroadcast(broadcastIntent);
        Intent i = new Intent(getApplicationContext(), activityClass);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        if (getActivity() != null)
            getActivity().finish();
    }



    /**
     * Installed on etPersonToMeet at the end of its setup in initViews, so only changes made after
     * that point reach it.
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
            // Typed text names no picked employee: a tapped suggestion sets the ID again after
            // its name is set.
            sharedPref.setPersonToMeetID("");
            // Empty text hides the suggestions. Otherwise the list is shown and filtered by the
            // lower-cased text in the default locale.
            String text = etPersonToMeet.getText().toString().trim();
            if (text.length() == 0) {
                rvContacts.setVisibility(View.GONE);
            } else {
                rvContacts.setVisibility(View.VISIBLE);
                contactsAdapter.filter(text.toLowerCase(Locale.getDefault()));
            }

        }
    }


    /**
     * Runs the validator that matches the watched view's id. Any other id does nothing.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.editTextFirstName:
                    isFirstNameValid();
                    break;
                case R.id.editTextCompanyName:
                    isCompanyNameValid();
                    break;
                case R.id.editTextPhoneNumber:
                    isNumberValid();
                    break;
                case R.id.editTextPersonToMeet:
                    isPersonToMeetValid();
                    break;
            }
        }
    }


    /**
     * Suggestion list of employees. mContacts is the list passed in, so filter clears and refills
     * that same list, while mContactsCopy is a separate snapshot of the entries taken at
     * construction and is never changed.
     */
    public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder> {

        private List<Employee> mContacts;
        private List<Employee> mContactsCopy;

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
            final Employee contact = mContacts.get(position);
            TextView nameTextView = viewHolder.nameTextView;
            TextView emailTextView = viewHolder.emailTextView;

            nameTextView.setText(contact.getName());
            // The e-mail is shown in parentheses when present; otherwise it is cleared, since
            // recycled rows may still hold an earlier one.
            if (contact.getEmail() != null) {
                emailTextView.setText("(" + contact.getEmail() + ")");
            } else {
                emailTextView.setText("");
            }


            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The name is set first because setText runs the box's watcher, which empties
                    // the ID; the next line then stores the picked employee's ID.
                    etPersonToMeet.setText(contact.getName());
                    // Picking a contact is what sets the ID the Next button requires. Editing the
                    // text afterwards clears it (PersonToMeetTextWatcher).
                    sharedPref.setPersonToMeetID(contact.getEmpid());
                    // Hiding the keypad also hides the list, because the layout listener sees the
                    // keypad height drop.
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etPersonToMeet.getWindowToken(),
                            0);
                }
            });

        }

        @Override
        public int getItemCount() {
            return mContacts.size();
        }


        // Filter Class
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            mContacts.clear();
            if (charText.length() == 0) {
                mContacts.addAll(mContactsCopy);
            } else {
                for (Employee wp : mContactsCopy) {
                    if (wp.getName().toLowerCase(Locale.getDefault()).contains(charText.toLowerCase())) {
                        mContacts.add(new Employee(wp.getEmpid(),wp.getName(), wp.getDesig(), wp.getDept(), wp.getEmail()));

                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Holds the name and e-mail views of one row so binding does not search the row again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView nameTextView;
            public TextView emailTextView;

            public ViewHolder(View itemView) {
                super(itemView);
                nameTextView = (TextView) itemView.findViewById(R.id.contact_name);
                emailTextView = (TextView) itemView.findViewById(R.id.contact_email);

            }
        }

    }
}
