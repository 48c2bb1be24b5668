package com.valmefen.library.network.retrofit.lifecyclecancel;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valmefen.library.network.retrofit.response.HandlingCallback;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

/**
 * Process-wide registry that ties pending calls and Rx subscriptions to the lifecycle of the
 * screen that started them. Entries are keyed by the component's simple class name, with separate
 * maps for activities and fragments.
 */
public class NetworkLifecycleManager
{
    /**
     * volatile makes the double-checked locking in getInstance() publish a fully built instance.
     */
    private static volatile NetworkLifecycleManager sInstance;

    /**
     * Activity entries are keyed by simple class name: two live instances of one class, or same-named classes in
     * different packages, share one observer. That observer listens only to the first instance's
     * lifecycle, so all their calls are cancelled when that instance reaches the clear event.
     * Fragment entries are keyed by simple class name plus instance, so each fragment has its own.
     */
    private HashMap<String, LifecycleCallObserver>  callListAtActivity  = new HashMap<String, LifecycleCallObserver>();
    private HashMap<String, LifecycleCallObserver>  callListAtFragment  = new HashMap<String, LifecycleCallObserver>();

    private HashMap<String, LifecycleDisposableObserver>    compositeDisposableAtActivity   = new HashMap<String, LifecycleDisposableObserver>();
    private HashMap<String, LifecycleDisposableObserver>    compositeDisposableAtFragment   = new HashMap<String, LifecycleDisposableObserver>();

    public NetworkLifecycleManager()
    {
    }

    /**
     * <PRE>
     *      Singleton 객체를 리턴
     *
     * Parameter :
     *
     * Return :
     *          NetworkLifecycleManager
     * </PRE>
     */
    public static NetworkLifecycleManager getInstance()
    {
        if( sInstance == null )
        {
            synchronized( NetworkLifecycleManager.class )
            {
                if( sInstance == null )
                {
                    sInstance = new NetworkLifecycleManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * <PRE>
     *      Activity base call 객체들을 등록함
     *
     * Parameter :
     *          @param activity - Activity
     *          @param callback - HandlingCallback
     *
     * Return :
     *          void
     * </PRE>
     */
    public void addCallback( Activity activity, HandlingCallback callback )
    {
        // activity must be an AppCompatActivity; any other Activity throws ClassCastException at
        // the cast below.
        String activityName = activity.getClass().getSimpleName();

        LifecycleCallObserver observer = null;
        if( callListAtActivity.containsKey( activityName ) )
        {
            observer = callListAtActivity.get( activityName );
            if( observer == null )
            {
                observer = new LifecycleCallObserver( activityName );
                ((AppCompatActivity) activity ).getLifecycle().addObserver( observer );
            }
        }
        else
        {
            // Register before the owner is destroyed. An observer added to a destroyed lifecycle
            // gets no events, so its calls are never cancelled and the entry stays.
            observer = new LifecycleCallObserver( activityName );
            ((AppCompatActivity) activity ).getLifecycle().addObserver( observer );

            callListAtActivity.put( activityName, observer );
        }

        // Later calls for the same name join the existing observer without registering it again.
        observer.add( callback );
    }

    /**
     * <PRE>
     *      Fragment base call 객체들을 등록함
     *
     * Parameter :
     *          @param fragment - Fragment
     *          @param callback - HandlingCallback
     *
     * Return :
     *          void
     * </PRE>
     */
    public void addCallback( Fragment fragment, HandlingCallback callback )
    {
        String fragmentName = fragmentKey( fragment );

        LifecycleCallObserver observer = null;
        if( callListAtFragment.containsKey( fragmentName ) )
        {
            observer = callListAtFragment.get( fragmentName );
            if( observer == null )
            {
                observer = new LifecycleCallObserver( fragmentName );
                fragment.getLifecycle().addObserver( observer );
            }
        }
        else
        {
            observer= new LifecycleCallObserver( fragmentName );
            fragment.getLifecycle().addObserver( observer );

            callListAtFragment.put( fragmentName, observer );
        }

        observer.add( callback );
    }

    /**
     * <PRE>
     *      Holder별 등록된 call 객체들을 삭제함
     *
     * Parameter :
     *          @param componentName - 컴포넌트 명
     *
     * Return :
     *          void
     * </PRE>
     */
    public void removeCallback( String componentName )
    {
        // The activity map is checked first. If an activity and a fragment share a simple name,
        // the activity entry is removed even when the fragment's observer made the call.
        if( callListAtActivity.containsKey( componentName ) )
        {
            callListAtActivity.remove( componentName );
        }
        else if( callListAtFragment.containsKey( componentName ) )
        {
            callListAtFragment.remove( componentName );
        }
    }

    /**
     * <PRE>
     *      Activity base Disposable을 등록
     *
     * Parameter :
     *          @param activity - Activity
     *          @param disposable - disposable
     *
     * Return :
     *          void
     * </PRE>
     */
    public void addCompositeDisposable( Activity activity, Disposable disposable )
    {
        // activity must be an AppCompatActivity; any other Activity throws ClassCastException at
        // the cast below.
        String activityName = activity.getClass().getSimpleName();

        LifecycleDisposableObserver observer = null;
        if( compositeDisposableAtActivity.containsKey( activityName ) )
        {
            observer = compositeDisposableAtActivity.get( activityName );
            if( observer == null )
            {
                observer = new LifecycleDisposableObserver( activityName );
                ((AppCompatActivity) activity ).getLifecycle().addObserver( observer );
            }
        }
        else
        {
            observer = new LifecycleDisposableObserver( activityName );
            ((AppCompatActivity) activity ).getLifecycle().addObserver( observer );

            compositeDisposableAtActivity.put( activityName, observer );
        }

        observer.add( disposable );
    }

    /**
     * <PRE>
     *      Fragment base Disposable을 등록
     *
     * Parameter :
     *          @param fragment - Fragment
     *          @param disposable - disposable
     *
     * Return :
     *          void
     * </PRE>
     */
    public void addCompositeDisposable( Fragment fragment, Disposable disposable )
    {
        String fragmentName = fragmentKey( fragment );

        LifecycleDisposableObserver observer = null;
        if( compositeDisposableAtFragment.containsKey( fragmentName ) )
        {
            observer = compositeDisposableAtFragment.get( fragmentName );
            if( observer == null )
            {
                observer = new LifecycleDisposableObserver( fragmentName );
            }
        }
        else
        {
            observer = new LifecycleDisposableObserver( fragmentName );
            compositeDisposableAtFragment.put( fragmentName, observer );
            fragment.getLifecycle().addObserver( observer );
        }

        observer.add( disposable );
    }

    /**
     * <PRE>
     *      Holder별 등록된 disposable 객체들을 삭제함
     *
     * Parameter :
     *          @param componentName - 컴포넌트 명
     *
     * Return :
     *          void
     * </PRE>
     */
    public void removeDisposable( String componentName )
    {
        // Same order as removeCallback: on a shared name the activity entry is removed.
        if( compositeDisposableAtActivity.containsKey( componentName ) )
        {
            compositeDisposableAtActivity.remove( componentName );
        }
        else if( compositeDisposableAtFragment.containsKey( componentName ) )
        {
            compositeDisposableAtFragment.remove( componentName );
        }
    }

    private static String fragmentKey( Fragment fragment )
    {
        return fragment.getClass().getSimpleName() + "@" + System.identityHashCode( fragment );
    }
}
