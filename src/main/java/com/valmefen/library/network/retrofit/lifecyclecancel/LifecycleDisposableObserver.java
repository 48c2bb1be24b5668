/*
 * Holds Rx disposables for one component and disposes them when its owner reaches the chosen clear
 * event below RESUMED. Clearing detaches the observer, disposes the set, nulls it so later add
 * calls do nothing, and removes the component's entry from NetworkLifecycleManager.
 */
package com.valmefen.library.network.retrofit.lifecyclecancel;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class LifecycleDisposableObserver extends BaseNetworkLifecycleObserver
{
    public static final String TAG = LifecycleDisposableObserver.class.getSimpleName();
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public LifecycleDisposableObserver( String componentName )
    {
        super( componentName );
    }

    public void add( Disposable disposable )
    {
        if( mCompositeDisposable != null )
        {
            mCompositeDisposable.add( disposable );
        }
    }

    @Override
    protected void clear( LifecycleOwner source, Lifecycle.Event event )
    {
        if( mClearLifecycleEvent == event )
        {
            source.getLifecycle().removeObserver( this );
            // CompositeDisposable.clear disposes every held disposable but leaves the container
            // reusable.
            mCompositeDisposable.clear();
            mCompositeDisposable = null;

            NetworkLifecycleManager.getInstance().removeDisposable( mComponentName );
        }
    }
}
