package com.quavivex.android.greader.update;

import android.app.Activity;

public class UpdateParams {  
    public UpdateInfo info;  
      
    public UpdateCallback callback;  
     
    public String downloadUrl;
      
    public Class<? extends Activity> targetActivity;  
}
