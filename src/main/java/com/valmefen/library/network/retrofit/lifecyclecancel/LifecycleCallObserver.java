/*
 * Collects HandlingCallback objects for one component and cancels them when its owner reaches the
 * chosen clear event while below RESUMED. Clearing detaches the observer, cancels every callback,
 * drops the list and removes the component's entry from NetworkLifecycleManager, so a later
 * registration under that name builds a new observer.
 */
package com.valmefen.library.network.retrofit.lifecyclecancel;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.valmefen.library.network.retrofit.response.HandlingCallback;
import com.valmefen.library.network.util.DLog;

import java.util.ArrayList;

public class LifecycleCallObserver extends BaseNetworkLifecycleObserver
{
    private ArrayList<HandlingCallback> mCallbackList = new ArrayList<>();

    public LifecycleCallObserver( String componentName )
    {
        super( componentName );
    }

    public void add( HandlingCallback callback )
    {
        // The list is null after clear, so a callback added later is dropped and never cancelled.
        if( mCallbackList != null )
        {
            mCallbackList.add( callback );
        }
    }

    @Override
    protected void clear( LifecycleOwner source, Lifecycle.Event event )
    {
        if( mClearLifecycleEvent == event )
        {
            DLog.d( event + " Lifecycle에 따른 Call cancel" );

            source.getLifecycle().removeObserver( this );
            for( HandlingCallback callback : mCallbackList )
            {
                callback.cancel();
            }
            mCallbackList = null;

            NetworkLifecycleManager.getInstance().removeCallback( mComponentName );
        }
    }
}
