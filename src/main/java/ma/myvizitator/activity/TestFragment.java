/*
 * Parses a fixed JSON object with Gson into a Fam, replaces its name with "Jane" and serializes it
 * back into json1, then logs an empty error-level message. The interaction callback from
 * BlankFragment is accepted and does nothing.
 */
package ma.myvizitator.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.gson.Gson;

import ma.myvizitator.R;
import ma.myvizitator.fragments.BlankFragment;

public class TestFragment extends AppCompatActivity implements BlankFragment.OnFragmentInteractionListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        String json = "{\n" +
                "  \"name\": \"Alpha\",\n" +
                "  \"members\": {\n" +
                "    \"husband\": \"John\",\n" +
                "    \"age\": null\n" +
                "  }\n" +
                "}";
        Gson gson = new Gson();
        Fam fam = gson.fromJson(json, Fam.class);
        fam.setName("Jane");
        String json1 = gson.toJson(fam, Fam.class);

        if(fam.getName() == null){

        }

        Log.e("kjhfdjs","");

    }

    /**
     * Left empty, so interactions reported by a BlankFragment hosted in this activity have no
     * effect.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
