package com.fenrerel.interfaces;

import android.app.Activity;
import android.view.View;

/**
 * Lets helpers find views without depending on a concrete Activity.
 */
public interface IViewContainer {
     /**
      * get the activity
      * @return activity
      */
     public Activity getActivity();
     /**
      * 
      * @param resourceId view id
      * @return view with id or null
      */
     public View findViewById( int resourceId );
}
