/*
 * Shows the app's version name tagged DRM or PLAY and offers two dialogs from button clicks.
 * onCreate reads this package's info, picks the tag by whether the package name contains "drm",
 * and hides the release-license button in the PLAY case. release_license and show_briefly take a
 * View, so they serve as click handlers; the first dialog's Ok opens Register_rst and closes this
 * screen.
 */
package tw.org.miroria.android.needrm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

//介紹本app 版本, 與授權註冊狀態
public class About extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.about);//此activity需要的layout檔
		
		Button release_license= (Button)findViewById(R.id.release_license);
		
		// Stays empty if the package lookup fails, so the label then reads just "Ver: ".
		String vernum = "";
		
		try
		{
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			vernum = pi.versionName;
			//套件名稱含drm字串為drm註冊版本, 否則為play版本
			if(pi.packageName.lastIndexOf("drm")>=0){
				vernum += " DRM";
			}else{
				//play版本沒有移除拿掉功能
				release_license.setVisibility(View.GONE);
				vernum += " PLAY";
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		//output version number
		((TextView)findViewById(R.id.version)).setText("Ver: " + vernum);
    }
    
    /** 移除在此android 手機的授權註冊狀態 */
    public void release_license(View v) {
    	AlertDialog alert=new AlertDialog.Builder(this).create();
    	alert.setTitle(getString(R.string.un_register));
    	alert.setMessage(getString(R.string.un_register_tip));
    	
    	alert.setButton("Ok", new DialogInterface.OnClickListener(){
    		public void onClick(DialogInterface dialog,int which){
				Intent intent = new Intent();
	
				intent.setClass(About.this, Register_rst.class);	
				startActivity(intent);
				
				// Finishing after starting Register_rst drops About from the back stack, so Back
				// does not return here.
				About.this.finish();
    		}
    	});
    	alert.show();    
    }
    
    /** 將此app說明內容lib show並說明 */
    public void show_briefly(View v) {
    		AlertDialog alert=new AlertDialog.Builder(this).create();
    		alert.setTitle(getString(R.string.about_dialog_title));
    		alert.setMessage(getString(R.string.about_dialog_data));
    		
        	alert.setButton(getString(R.string.dialog_close),new DialogInterface.OnClickListener(){
        		public void onClick(DialogInterface dialog,int which){
        			// Cancel only dismisses the dialog; closing it has no other effect.
        			dialog.cancel();
    		}
    	});
    	alert.show();  
    }
}
