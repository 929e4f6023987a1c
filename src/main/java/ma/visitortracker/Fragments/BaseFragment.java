/*
 * Applies the language ISO code stored in the first app language row to the default locale and to
 * the context's resources before the fragment's own onCreate runs. It falls back to "en" when the
 * table is empty, the code is blank or the query fails.
 */
package ma.visitortracker.Fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import java.util.List;
import java.util.Locale;

import ma.App;
import ma.database.AppLanguageTable;

public class BaseFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        AppLanguageTable languageTable = null;
        try {
            List<AppLanguageTable> languageTableList = App.getApp().getDbHelper().getAppLanguageDao().queryForAll();
            if (!languageTableList.isEmpty()) {
                languageTable = languageTableList.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String languageToLoad = "en"; // default language
        if (languageTable != null && languageTable.getIso() != null && !languageTable.getIso().isEmpty()) {
            languageToLoad = languageTable.getIso();
        }
        Locale locale = new Locale(languageToLoad);
        // Setting the default locale also affects locale-dependent formatting such as
        // SimpleDateFormat, and it is done before super.onCreate so that it applies before the
        // fragment is created.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getContext().getResources().updateConfiguration(config, getContext().getResources().getDisplayMetrics());
        super.onCreate(savedInstanceState);
    }
}
