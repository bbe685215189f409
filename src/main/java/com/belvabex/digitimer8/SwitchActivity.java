/*
 * Starts the Digitimer8 activity with ACTION_VIEW from the stored context; both branches of
 * resetActivity build the same intent, so the mode string does not change which screen opens.
 */
package com.belvabex.digitimer8;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public class SwitchActivity {
	
	Intent i;
	Context context;
	
	public SwitchActivity(Context con){
		context=con;
	}
	
	public void resetActivity(String str) {
		if(str.contains("mode8")){
			i = new Intent(context,Digitimer8.class);
			i.setAction(Intent.ACTION_VIEW);
			context.startActivity(i);
		}else{
			i = new Intent(context,Digitimer8.class);
			i.setAction(Intent.ACTION_VIEW);
			context.startActivity(i);
		}
	}
	
	public void visibleMode(View view, View[] mode) {
	}
}
