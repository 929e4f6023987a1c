/*
 * Shows a titleless dialog that lists country dialing codes, built from a string-array resource
 * whose entries have the form "number:text:text". The list is built once in onCreate and handed to
 * the inner adapter in onActivityCreated. About 50 ms after onResume, the list scrolls to the
 * entry whose ISO code matches the one passed to setLastCountryCode. Tapping a row passes that
 * row's CountryCode to the registered SelectionListener and dismisses the dialog. The click
 * handler calls the listener without a null check, so setSelectionListener must be called before
 * the user can tap.
 */
package ma.visitortracker.sms.otp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ma.visitortracker.R;
import ma.visitortracker.sms.otp.bean.CountryCode;

public class CountryCodesDialogFragment extends DialogFragment
{
    private final static  String LOG_TAG = CountryCodesDialogFragment.class.getSimpleName();

    /**
     * Shared by the adapter and the delayed scroll, so the row positions and the index returned by
     * scrollTOSelectedItem refer to the same list.
     */
    private List<CountryCode> countryCodeList;
    private CountryCode selectedCountryCode;
    private SelectionListener selectionListener;

    public interface SelectionListener
    {
        public void onSelection(CountryCode selectedObject);
    }

    public void setSelectionListener(SelectionListener selectionListener)
    {
        this.selectionListener = selectionListener;
    }

    /**
     * Optional; when it is never called, the delayed scroll in onResume does nothing and the list
     * opens at its top. A null argument throws here, at once, instead of later inside the posted
     * scroll.
     */
    public void setLastCountryCode(CountryCode selectedCountryCode)
    {
        if (selectedCountryCode == null)
        {
            throw new NullPointerException("Country Code can not be null");
        }
        this.selectedCountryCode = selectedCountryCode;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.MyDialog);
        // Built here, before onActivityCreated needs it for the adapter, and rebuilt from
        // resources each time the fragment is created.
        countryCodeList = getCountryCodeList();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.country_codes_dialog_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new CountryCodeAdapter(countryCodeList));
    }

    @Override
    public void onResume() {
        super.onResume();
        try
        {
            // The scroll runs 50 ms after onResume on the main thread, not inside onResume itself,
            // so it checks there that the dialog is still shown and has an entry to scroll to.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getView() == null || selectedCountryCode == null) {
                        return;
                    }
                    RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerView);
                    recyclerView.scrollToPosition(scrollTOSelectedItem(selectedCountryCode, countryCodeList));
                }
            }, 50);
        }
        catch (NullPointerException e)
        {
            Log.e(LOG_TAG, e.getMessage());
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Each entry is split on ":" and kept only when it has exactly three parts. For example,
     * "a:b:c" becomes one CountryCode, while "a:b" or "a:b:c:d" is skipped without notice. A first
     * part that is not a number makes Integer.parseInt throw NumberFormatException, which ends
     * dialog creation.
     */
    private List<CountryCode> getCountryCodeList()
    {
        List<CountryCode> countryCodesList = new ArrayList<>();
        String[] stringArray = getResources().getStringArray(R.array.login_phone_country_codes);
        for (String s : stringArray)
        {
            String[] splitString = s.split(":");
            if(splitString.length == 3) {
                CountryCode countryCodeObj = new CountryCode(Integer.parseInt(splitString[0]), splitString[1], splitString[2]);
                countryCodesList.add(countryCodeObj);
            }
        }
        return countryCodesList;
    }

    /**
     * Linear scan that compares ISO codes ignoring case and returns the position of the first
     * match. If the third entry matches, the counter has reached 2 and 2 is returned. When nothing
     * matches, it returns 0, so the list stays at its top.
     */
    private int scrollTOSelectedItem(CountryCode lastSelectedIte, List<CountryCode> countryCodeList) throws NullPointerException
    {
        int counter = 0;
        for (CountryCode countryCodeObj : countryCodeList)
        {
            if(countryCodeObj.getIsoCode().equalsIgnoreCase(lastSelectedIte.getIsoCode()))
               return counter;
            counter++;
        }
        return 0;
    }

    public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.ItemHolder>
    {
        /**
         * The same list instance the fragment built, not a copy, so getItemCount follows its size.
         */
        private List<CountryCode> countryCodeList;

        public CountryCodeAdapter(List<CountryCode> countryCodesList)
        {
            this.countryCodeList = countryCodesList;
        }

        public class ItemHolder extends RecyclerView.ViewHolder
        {
            private TextView tvCountryName;
            private TextView tvCountryCode;
            private View view;

            public ItemHolder(View itemView)
            {
                super(itemView);
                this.view = itemView;
                tvCountryName = (TextView) itemView.findViewById(R.id.tv_item_country_name);
                tvCountryCode = (TextView) itemView.findViewById(R.id.tv_item_country_code);
            }
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            Context context = parent.getContext();
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_country_code, parent, false);
            return new ItemHolder(inflate);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position)
        {
            CountryCode countryCodeObject = countryCodeList.get(position);
            holder.tvCountryName.setText(countryCodeObject.getCountryName());
            // The "+" is added only for display; the stored country code stays numeric.
            holder.tvCountryCode.setText("+"+countryCodeObject.getCountryCode());
            // The tag carries the CountryCode bound to this row, so the click reports the row's
            // current item even after the holder is recycled for another position.
            holder.view.setTag(countryCodeObject);
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object obj = v.getTag();
                    selectionListener.onSelection((CountryCode) obj);
                    // Dismissing after the callback lets the listener read the choice while the
                    // dialog is still attached.
                    getDialog().dismiss();
                }
            });
        }

        @Override
        public int getItemCount()
        {
            return countryCodeList.size();
        }
    }
}
