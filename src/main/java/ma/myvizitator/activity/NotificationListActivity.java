/*
 * Shows the saved notification history, newest first, in a one-column list. It also clears the
 * app's status-bar notifications every time the screen resumes. The adapter reads the JSON list
 * from SharedPref once, when onCreate builds it, so entries saved while the screen is open appear
 * only after it is recreated. The empty-state view is switched on and off from getItemCount.
 */
package ma.myvizitator.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ma.App;
import ma.dto.NotificationData;
import ma.myvizitator.R;
import ma.utils.CircleTransform;
import ma.utils.SharedPref;

public class NotificationListActivity extends AppCompatActivity {

    /**
     * Shown only while the history is empty.
     */
    private View tv_no_telteno_for_today;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        tv_no_telteno_for_today = findViewById(R.id.tv_no_telteno_for_today);
        RecyclerView recyclerView = findViewById(R.id.rv_pre_checkins);
        // A span count of 1 makes the grid a plain vertical list.
        GridLayoutManager layout = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layout);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(new NoticicationAdapter());
        findViewById(R.id.abs_back_nav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so any notification the app posted is dismissed as soon as the
        // user opens this list.
        try {
            NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancelAll();
        } catch (Exception e) {

        }
    }

    public class NoticicationAdapter extends RecyclerView.Adapter<NoticicationAdapter.ViewHolder> implements Filterable {


        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView data;
            public ImageView image;

            public ViewHolder(View itemView) {
                super(itemView);
                data = itemView.findViewById(R.id.data);
                image = itemView.findViewById(R.id.image);
            }
        }

        /**
         * Stored text or a parse result of null both become an empty list, so objects is never
         * null afterwards. Reversing puts the latest entry first: stored [A, B, C] shows as C, B,
         * A.
         */
        public NoticicationAdapter() {
            SharedPref sharedPref = new SharedPref(App.getApp());
            String savedData = sharedPref.getNotification();

            if (savedData == null) {
                objects = new ArrayList<>();
            } else {

                Type type = new TypeToken<List<NotificationData>>() {
                }
                        .getType();
                objects = new Gson().fromJson(savedData, type);
                if (objects == null) {
                    objects = new ArrayList<>();
                }
            }
            Collections.reverse(objects);
        }

        // Usually involves inflating a layout from XML and returning the holder
        @Override
        public NoticicationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);

            // Inflate the custom layout
            View contactView = inflater.inflate(R.layout.item_notification, parent, false);

            // Return a new holder instance
            return new ViewHolder(contactView);
        }

        List<NotificationData> objects;


        // Involves populating data into the item through holder
        @Override
        public void onBindViewHolder(NoticicationAdapter.ViewHolder viewHolder, int position) {

            try {
                NotificationData visitor = objects.get(position);
                String type = visitor.type;
                if ("request_approval".equalsIgnoreCase(type)) {

                    Picasso.with(NotificationListActivity.this.getApplicationContext()).load(visitor.photo).
                            transform(new CircleTransform()).into(viewHolder.image);
                    viewHolder.data.setText(visitor.message);
                } else if ("checkin".equalsIgnoreCase(type)) {

                    Picasso.with(NotificationListActivity.this.getApplicationContext()).load(visitor.photo).
                            transform(new CircleTransform()).into(viewHolder.image);
                    viewHolder.data.setText(visitor.message);
                } else if ("checkout".equalsIgnoreCase(type)) {

                    Picasso.with(NotificationListActivity.this.getApplicationContext()).load(visitor.photo).
                            transform(new CircleTransform()).into(viewHolder.image);
                    viewHolder.data.setText(visitor.message);
                } else {
                    // A null or unknown type shows its message without a picture, so a recycled row
                    // keeps nothing of the previous entry.
                    Picasso.with(NotificationListActivity.this.getApplicationContext()).cancelRequest(viewHolder.image);
                    viewHolder.image.setImageDrawable(null);
                    viewHolder.data.setText(visitor.message);
                }

            } catch (Exception e) {

            }
        }

        // Return the total count of items
        @Override
        public int getItemCount() {
            int count = objects.size();
            if (count == 0) {
                tv_no_telteno_for_today.setVisibility(View.VISIBLE);
            } else {
                tv_no_telteno_for_today.setVisibility(View.INVISIBLE);
            }
            return count;
        }


        @Override
        public Filter getFilter() {
            return null;
        }
    }
}
