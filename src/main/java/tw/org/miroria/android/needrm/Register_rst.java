/*
 * Shows a notice, empties the register preferences file, then finishes the book list through
 * NEEActivity's static activity field.
 */
package tw.org.miroria.android.needrm;

import android.app.Activity;
import android.os.Bundle;

//移除在此android手機的授權註冊記錄, 並關閉書卷清單
public class Register_rst extends Activity
{
    /** SharedPreferences file that holds this phone's registration record. */
    public static final String REGISTER_PREFS = "register";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.register_rst);//顯示註冊已移除的訊息

        getSharedPreferences(REGISTER_PREFS, MODE_PRIVATE).edit().clear().commit();

        // NEEActivity.activity must be set, so the book list has to have been created first.
        NEEActivity.activity.finish();
    }
}
