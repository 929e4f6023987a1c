/*
 * Shows the checked-out visitor's photo, name, check-in time and date from the launch intent, and
 * can collect a star rating saved on that visitor's CheckInTable row. The rating panel appears
 * only when the checkout sub-features table has a VISITOR_RATING row; otherwise the panel is
 * hidden and the screen closes itself after ten seconds. The autoKill handler and the finish
 * Runnable serve both that timeout and the 2.5-second close after a rating is saved, and onStop
 * cancels whichever is pending. Every onPause starts a SyncCheckoutTask for the same check-in row
 * id.
 */
package ma.visitortracker;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.sql.SQLException;
import java.util.List;

import ma.App;
import ma.Asyn.SyncCheckoutTask;
import ma.database.CheckInTable;
import ma.database.CheckoutSubFeaturesTable;
import ma.enums.CheckoutSubFeatures;
import ma.utils.CircleTransform;
import ma.fcm.BaseNotificationReceiverActivity;

public class CheckOutDoneActivity extends BaseNotificationReceiverActivity {
    private ImageView vistor_photo;
    private TextView tv_checked_in_visitor_name, tv_checked_in_time, tv_checked_date;
    private String visitorPhoto, checkInTime, checkedDate, visitoName;
    private Button btn_skip_rating, btnSubmitRating;
    /**
     * Created during construction, so it posts to the thread that builds the activity; it only
     * ever delays the finish Runnable.
     */
    private Handler autoKill = new Handler();
    private RatingBar ratingBar;
    /**
     * Stays -1 when the intent has no "id" extra; used as the primary key for the rating lookup
     * and as the row passed to SyncCheckoutTask.
     */
    private int checkin_row_id = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_checkout_done);

        vistor_photo = findViewById(R.id.vistor_photo);
        tv_checked_in_visitor_name = findViewById(R.id.tv_checked_in_visitor_name);
        tv_checked_in_time = findViewById(R.id.tv_checked_in_time);
        // The field named for the date is bound to the check-out time view and shows the
        // checkedDate extra.
        tv_checked_date = findViewById(R.id.tv_checked_out_time);
        btn_skip_rating = findViewById(R.id.btn_skip_rating);
        btnSubmitRating = findViewById(R.id.btnSubmitRating);

        Intent intentData = getIntent();
        visitorPhoto = intentData.getStringExtra("visitorPhoto");
        checkInTime = intentData.getStringExtra("checkInTime");
        checkedDate = intentData.getStringExtra("checkedDate");
        visitoName = intentData.getStringExtra("visitoName");
        checkin_row_id = intentData.getIntExtra("id",-1);

        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();

        // In the RatingBar's layered drawable, layer 2 is the filled-star progress, layer 1 the
        // secondary (half-star) progress and layer 0 the empty-star background; each is tinted
        // separately.
        stars.getDrawable(2)
                .setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);

        stars.getDrawable(1)
                .setColorFilter(getResources().getColor(R.color.color_rating_halfstar), PorterDuff.Mode.SRC_ATOP);

        stars.getDrawable(0)
                .setColorFilter(getResources().getColor(R.color.color_rating_default), PorterDuff.Mode.SRC_ATOP);

        // A null, empty or whitespace-only path keeps the layout's default image, and any loader
        // error is swallowed so the screen still opens.
        try{
            if (visitorPhoto != null && !visitorPhoto.trim().equals("")) {
                Picasso.with(getApplicationContext()).load(visitorPhoto).transform(new CircleTransform()).into(vistor_photo);
            }
        } catch(Exception e){

        }

        // Null extras leave the layout's default text in place.
        if (visitoName != null) {
            tv_checked_in_visitor_name.setText(visitoName);
        }

        if (checkInTime != null) {
            tv_checked_in_time.setText(checkInTime);
        }
        if (checkedDate != null) {
            tv_checked_date.setText(checkedDate);
        }

        btn_skip_rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipRating(v);
            }
        });
        btnSubmitRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rating below one star is refused by onSubmitRating; both buttons stay, so the
                // user may rate again or skip.
                if ((int) ratingBar.getRating() == 0) {
                    onSubmitRating(v);
                    return;
                }
                // With at least one star, the skip button becomes a thank-you label with no
                // listener, so tapping it no longer finishes; submit is then hidden, and the close
                // posted by onSubmitRating ends the screen.
                btn_skip_rating.setText(R.string.valuable_feedback);
                btn_skip_rating.setOnClickListener(null);//Action on view clear
                onSubmitRating(v);
                v.setVisibility(View.GONE);
            }
        });

        LinearLayout linearLayout = findViewById(R.id.ll_visitor_rating);
        try {
            // Only whether any row matches the name matters. On SQLException the panel keeps its
            // layout visibility and no timeout is posted.
            List<CheckoutSubFeaturesTable> checkoutSubFeaturesTables = App.getApp().getDbHelper().getCheckoutSubFeaturesTableDao().queryForEq("name", CheckoutSubFeatures.VISITOR_RATING.value());
            if (!checkoutSubFeaturesTables.isEmpty()) {
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                linearLayout.setVisibility(View.GONE);
                autoKill.postDelayed(finish, 10000);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * A single shared instance, so removeCallbacks in onStop can cancel both delayed closes by
     * reference.
     */
    Runnable finish = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // The cancelled close is not posted again when the activity returns, since only onCreate
        // and onSubmitRating post it.
        autoKill.removeCallbacks(finish);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Runs on every pause, including the one that follows finish, and with -1 when no id
            // extra was given; errors are printed and ignored.
            new SyncCheckoutTask(getApplicationContext(), checkin_row_id).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onSubmitRating(View view) {
        // The float rating is truncated: 0.5 becomes 0 and is refused, 3.5 becomes 3 and is saved
        // as 3.
        if ((int) ratingBar.getRating() == 0) {
            Toast.makeText(getApplicationContext(), R.string.please_provide_feedback, Toast.LENGTH_LONG).show();
        } else {
            try {
                // With no matching row, for example id -1, nothing is saved, but the close below
                // is still posted.
                CheckInTable checkInTable = App.getApp().getDbHelper().getCheckInTableDao().queryForId(checkin_row_id);
                if (checkInTable != null) {
                    checkInTable.setRating((int) ratingBar.getRating());
                    App.getApp().getDbHelper().getCheckInTableDao().createOrUpdate(checkInTable);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // Posted whether or not the database write succeeded.
            autoKill.postDelayed(finish, 2500);
        }

    }

    /**
     * The checkout sync still happens through onPause.
     */
    public void onSkipRating(View view) {
        finish();
    }

}
