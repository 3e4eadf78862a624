/*
 * Builds the settings screen entirely from the preferences XML resource, with no further logic
 * here.
 */
package tw.org.miroria.android.needrm;

import android.os.Bundle;
import android.preference.PreferenceActivity;

//設定: 語系, 字級, 佈景主題; 值以字串存入預設的SharedPreferences
public class Preferences extends PreferenceActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
