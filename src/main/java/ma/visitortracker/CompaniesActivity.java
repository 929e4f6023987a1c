/*
 * Reads the company list once in onCreate, from DataProvider for the location id held in
 * SharedPref, and hands it to CustomAdapter to fill the GridView. Each cell is built anew with its
 * own click listener, which starts HomeScreenActivity with the tapped company's id and terms URL
 * as extras. Going back finishes the screen and then plays a slide animation.
 */
package ma.visitortracker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import ma.bean.CompanyBean;
import ma.database.DataProvider;
import ma.fcm.BaseNotificationReceiverActivity;
import ma.utils.SharedPref;

/**
 * Grid of companies at the location stored in SharedPref. Tapping a company opens HomeScreenActivity
 * for it.
 */
public class CompaniesActivity extends BaseNotificationReceiverActivity {
    private GridView gridView;
    private CustomAdapter customAdapter;
    private List<CompanyBean> companyBeanList;
    private SharedPref sharedPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_companies);

        sharedPref = new SharedPref(getApplicationContext());

        gridView = findViewById(R.id.gridview_companies);
        // Not reloaded in onResume, so data changes appear only when the activity is recreated.
        companyBeanList = new DataProvider(getApplicationContext()).getCompaniesData(sharedPref.getLocationId());
        customAdapter = new CustomAdapter(this, companyBeanList);
        gridView.setAdapter(customAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so it sets the animation for the closing transition.
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
    }

    /**
     * Keeps the activity's list reference; count and items are read from it on each call.
     */
    public class CustomAdapter extends BaseAdapter {
        Context context;
        List<CompanyBean> companyBeanList;
        private LayoutInflater inflater = null;

        public CustomAdapter(Context context, List<CompanyBean> companyBeans) {
            super();
            this.context = context;
            this.companyBeanList = companyBeans;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return companyBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return companyBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids follow list order rather than the company.
            return position;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = new Holder();
            View rowView;

            // convertView is not used, so each call inflates a new row.
            rowView = inflater.inflate(R.layout.activity_companies_item, null);
            holder.tv = (TextView) rowView.findViewById(R.id.textView_companyname);
            holder.img = (ImageView) rowView.findViewById(R.id.company_logo);
            holder.tvFloor = (TextView) rowView.findViewById(R.id.textView_floor);
            holder.tv.setText((companyBeanList.get(position)).getCompanyName());

            // A floor value "3" is shown as "3 Floor"; a null floor keeps the layout text, and a
            // null logo skips loading.
            if (companyBeanList.get(position).getCompanyFloor() != null) {
                holder.tvFloor.setText(companyBeanList.get(position).getCompanyFloor() + " Floor");
            }

            if (companyBeanList.get(position).getCompanyLogo() != null) {
                Picasso.with(context).load(companyBeanList.get(position).getCompanyLogo()).into(holder.img);
            }

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // startActivity is the enclosing activity's method, so launching with the
                    // application context in the intent needs no new-task flag.
                    Intent intentCheckIn = new Intent(getApplicationContext(), HomeScreenActivity.class);
                    intentCheckIn.putExtra("company_id", companyBeanList.get(position).getCompanyId());
                    intentCheckIn.putExtra("company_terms_url", companyBeanList.get(position).getCompanyTerms());
                    startActivity(intentCheckIn);
                }
            });

            return rowView;
        }

        /**
         * Groups the three views of the row being built.
         */
        public class Holder {
            TextView tv, tvFloor;
            ImageView img;
        }

    }

}
