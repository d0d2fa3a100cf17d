/*
 * Bundles what one update run needs: update info, callback, download URL and activity to open.
 */
package com.quavivex.android.greader.update;

import android.app.Activity;

public class UpdateParams {  
    public UpdateInfo2 info;  
      
    public UpdateCallback callback;  
     
    public String downloadUrl;
      
    public Class<? extends Activity> targetActivity;  
}
