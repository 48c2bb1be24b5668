package com.valmefen.library.network.retrofit.lifecyclecancel;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * <PRE>
 * Observer : Lifecycle 이벤트 및 관련 owner을 관찰하는 objects의 interface
 * </PRE>
 */
public abstract class BaseNetworkLifecycleObserver implements LifecycleObserver
{
    public static final String TAG = BaseNetworkLifecycleObserver.class.getSimpleName();
    protected           String mComponentName;
    /**
     * clear() acts only for this event, which is ON_DESTROY unless changed.
     */
    protected Lifecycle.Event mClearLifecycleEvent = Lifecycle.Event.ON_DESTROY;

    public BaseNetworkLifecycleObserver(String componentName)
    {
        mComponentName = componentName;
    }

    public void setClearCycleEvent(Lifecycle.Event clearLifecycleEvent)
    {
        mClearLifecycleEvent = clearLifecycleEvent;
    }

    /**
     * <PRE>
     *      owner의 lifecycle 이벤트가 발생할 때 RESUMED 상태가 아니면 clear를 호출함
     *
     * Parameter :
     *          @param source
     *          @param event - paused 조건 > onPause, onStop,ON_DESTROY
     *
     * Return :
     *
     * </PRE>
     */
    @OnLifecycleEvent( Lifecycle.Event.ON_ANY )
    public void onEvent( LifecycleOwner source, Lifecycle.Event event )
    {
        // Only ON_RESUME is filtered out here: on ON_PAUSE the state is already STARTED, and on
        // ON_CREATE it is CREATED. Subclasses then match the event, so a clear event of ON_RESUME
        // never fires.
        if( ! source.getLifecycle().getCurrentState().isAtLeast( Lifecycle.State.RESUMED ) )
        {
            clear( source, event );
        }
    }

    abstract protected void clear( LifecycleOwner source, Lifecycle.Event event );
}
