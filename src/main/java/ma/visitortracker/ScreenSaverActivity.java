/*
 * Shows a full-screen logo and background colour taken from SharedPref, and leaves as soon as the
 * screen is touched. onCreate applies the stored image URL and colour once. A touch down finishes
 * this activity and starts HomeScreenActivity in a new task. finish is overridden so every exit
 * fades out, unless a later transition call replaces that fade.
 */
package ma.visitortracker;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import ma.utils.SharedPref;

public class ScreenSaverActivity extends AppCompatActivity {

    ImageView imageViewBrandLogo;
    RelativeLayout relativeLayout;
    SharedPref sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_saver);
        imageViewBrandLogo = (ImageView) findViewById(R.id.image_screen_saver);
        relativeLayout = (RelativeLayout) findViewById(R.id.screen_saver_bg);
        sharedPref = new SharedPref(getApplicationContext());

        // An empty stored image skips the Picasso load, so the view keeps whatever the layout
        // gives it; otherwise Picasso fetches the image asynchronously into the view.
        if (!sharedPref.getLocationImage().equalsIgnoreCase("")) {
            Picasso.with(getApplicationContext()).load(sharedPref.getLocationImage()).into(imageViewBrandLogo);
        }

        System.out.println("sharedPref.getLocationBGColor() "+sharedPref.getLocationBGColor());

        // Empty and "0" are skipped before parsing. Color.parseColor takes forms such as "#1E88E5"
        // or "#801E88E5"; a value it rejects throws IllegalArgumentException, which is swallowed,
        // so the layout's background stays.
        if (sharedPref.getLocationBGColor() != null &&! sharedPref.getLocationBGColor().equalsIgnoreCase("") && ! sharedPref.getLocationBGColor().equalsIgnoreCase("0")) {
            try {
                relativeLayout.setBackgroundColor(Color.parseColor( sharedPref.getLocationBGColor()));
            } catch (IllegalArgumentException e) {
            }
            catch(Exception e){

            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the touch down of a gesture opens check-in, once
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(event);
        }
        // The flags make HomeScreenActivity the only activity in a new task. The slide set after
        // startActivity is the later transition call, so it takes the place of the fade set in
        // finish().
        finish();
        Intent intent = new Intent(getApplicationContext(), HomeScreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);

        return super.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Every finish, including the one from onTouchEvent, asks for no enter animation and a
     * fade-out for this screen.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,android.R.anim.fade_out);
    }
}
