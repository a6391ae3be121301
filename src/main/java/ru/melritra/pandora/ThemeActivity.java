/*
 * Base activity that wraps its context for fonts and the saved language. It applies the dark or
 * light theme chosen in settings before the activity is created.
 */
package ru.melritra.pandora;

import timber.log.Timber;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.LocaleHelper;
import unnamed.Theme;

public class ThemeActivity extends AppCompatActivity {

    protected boolean skipThemeSetup = false;
    protected boolean noActionBar;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the application component must already exist. When the saved
        // language is empty, the context keeps the system locale.
        Context c = CalligraphyContextWrapper.wrap(newBase);
        String lang = PandoraApplication.getServiceRegistry().getSettings().getLanguage();
        if (!TextUtils.isEmpty(lang)) {
            c = LocaleHelper.wrap(c, lang);
        }
        super.attachBaseContext(c);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subclasses may skip theme setup
        if (!skipThemeSetup) {
            try {
                // The theme must be set before super.onCreate to take effect, so subclasses set
                // skipThemeSetup and noActionBar before this runs. DARK picks a dark style and any
                // other value a light one; for example, DARK with noActionBar gives
                // AppTheme_NoActionBar_Dark. On failure the error is logged and the manifest theme
                // stays.
                setTheme(PandoraApplication.getServiceRegistry().getSettings().getTheme() == Theme.DARK
                        // Apply dark theme
                        ? (noActionBar ? R.style.AppTheme_NoActionBar_Dark : R.style.AppTheme_Dark)
                        // Apply light theme
                        : (noActionBar ? R.style.AppTheme_NoActionBar_Light : R.style.AppTheme_Light));
            } catch (Exception exception) {
                Timber.e(exception);
            }
        }
        super.onCreate(savedInstanceState);
    }
}
