package ma.myvizitator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J25: the test screen opens, after its Gson round trip of Fam and Members. */
@RunWith(RobolectricTestRunner.class)
public class TestFragmentTest {

    @Test
    public void testScreenOpens() {
        TestFragment activity = Robolectric.buildActivity(TestFragment.class).setup().get();
        assertFalse(activity.isFinishing());

        // the round trip it makes: the members come back, the null age is left out
        Gson gson = new Gson();
        Fam fam = gson.fromJson("{\"name\": \"Alpha\", \"members\": {\"husband\": \"John\", \"age\": null}}", Fam.class);
        fam.setName("Jane");
        assertEquals("{\"name\":\"Jane\",\"members\":{\"husband\":\"John\"}}", gson.toJson(fam, Fam.class));
    }
}
