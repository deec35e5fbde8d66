/*
 * Abstract activity bridging Java and a native library: static wrappers forward calls to the
 * instance in currentActivity, and native methods handle store setup and purchase results; every
 * wrapper dereferences currentActivity, so it must be assigned first.
 */
package com.pelrilin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public abstract class PaintBallActivity extends Activity {

	public static boolean activityVisible;
	static {
		// Runs when the class loads, before any native method can be called; a missing library
		// throws UnsatisfiedLinkError.
		System.loadLibrary("dualcore_lib");
	}
	public static PaintBallActivity currentActivity = null;
	
	public abstract void Log_Android(String msg);
	public abstract void buyInAppItem(String itemID,String payload);
	public static native void OnBuyComplete(String m);
	public static native void OnBuyFail(int error, String msg);
	public static void  buyInAppItem_Static(String itemID,String payload){ 
		currentActivity.buyInAppItem(itemID, payload);
	}
	public static native void InitNaverApp();
	public static native void InitGooglePlayMarket();
	 
	
	public static void Log_Android_Static(String msg) { 
		currentActivity.Log_Android(msg);
	}
	
	public static void OpenURL(String url){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Needs a non-null currentActivity.
        currentActivity.startActivity(intent);
    
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		// Store setup runs only after the base activity has been created.
		InitGooglePlayMarket();
		 
	}

}
