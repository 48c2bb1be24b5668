/*
 * Shows a floating log viewer drawn over other apps, run by a bound service whose binder hands
 * callers the service instance. showOverlay inflates four layouts, wires their listeners, builds
 * one window layout for each, and attaches the small collapsed button. Tapping that button swaps
 * it for the log panel and its separate lock-button window, and the panel's close button swaps
 * them back. The mIsOpen flag records which of these windows is attached, and every add, remove
 * and teardown depends on it. Logs arrive through addLog into the list adapter, and tapping a row
 * opens a full-screen detail window.
 */
package com.valmefen.library.overlaylogger;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class OLoggerService extends Service {

    /**
     * Set in showOverlay; every window add, update and remove goes through it, so it is null until
     * the overlay has been shown.
     */
    WindowManager windowManager;
    GestureDetector gestureDetector;

    /**
     * Passed unchanged to the adapter with each added log; changed only through setLargeLimit.
     */
    private boolean isLargeLimit = false;

    /**
     * True while the panel and lock windows are attached, false while the collapsed button is;
     * removeViews relies on this to remove exactly the attached windows.
     */
    private boolean mIsOpen;
    /**
     * True means the panel window accepts touches so the list can scroll; false means touches pass
     * through it and new logs auto-scroll to the end.
     */
    private boolean mScrollable;
    private boolean mIsBinded;

    /**
     * Null until the overlay is shown and again after removeViews; setScrollable and removeViews
     * treat null as "no overlay".
     */
    private View mOpenView;
    private View mScrollView;
    private View mCloseView;
    private View mDetailView;

    private ImageButton mBtnOpen;
    private ImageButton mBtnSwap;
    private ImageButton mBtnClose;
    private ImageButton mBtnDelete;
    private ImageButton mBtnWeb;
    private ImageButton mBtnScrollable;
    private ImageButton mBtnDetailClose;

    /**
     * Each window keeps its own layout, reused on every add, so positions and flags changed while
     * a window is detached still apply when it is attached again.
     */
    private WindowManager.LayoutParams mScrollParam;
    private WindowManager.LayoutParams mOpenParam;
    private WindowManager.LayoutParams mCloseParam;
    private WindowManager.LayoutParams mDetailParam;

    private EditText mEtFilter;
    private EditText mEtDetail;

    private TextView mTvApplicationName;
    private TextView mTvApplicationNameSummary;
    private TextView mTvDetailLevel;
    private TextView mTvDetailMessage;

    private RecyclerView mRvLogger;
    private OLogListAdapter mLogListAdapter;

    private Context mContext;
    private String mApplicationName = "";
    private String mApplicationNameSummary = "";

    public OLoggerService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Recorded so callers can check through isBinded whether a client is bound.
        mIsBinded = true;
        return new LogBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        mIsBinded = false;
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mIsBinded = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches any overlay windows still on screen when the service ends.
        removeViews();
    }

    public boolean isBinded() {
        return mIsBinded;
    }

    /**
     * Returned from onBind; lets a bound client reach this service instance directly and call its
     * package-level methods.
     */
    class LogBinder extends Binder {
        OLoggerService getService() {
            return OLoggerService.this;
        }
    }

    /**
     * Removes the windows that match the current state: the panel and lock windows when open,
     * otherwise the collapsed button.
     */
    private void removeViews() {
        if (mOpenView == null) return;

        if (mIsOpen) {
            windowManager.removeView(mOpenView);
            windowManager.removeView(mScrollView);
        } else {
            windowManager.removeView(mCloseView);
        }

        // The detail window is attached only after a row tap, and removeView throws
        // IllegalArgumentException for a view that is not attached, so that case is ignored.
        try {
            windowManager.removeView(mDetailView);
        } catch (IllegalArgumentException ignore) {
        }

        // Nulling the open view makes setScrollable and a second removeViews return early.
        mOpenView = null;
        mCloseView = null;
    }

    /**
     * Must be called before the other methods do anything: addLog and clearLogs return early until
     * the adapter exists. The overlay starts collapsed and scrollable.
     */
    final void showOverlay(Context context, String applicationName, String applicationNameSummary) {
        mApplicationName = applicationName;
        mApplicationNameSummary = applicationNameSummary;
        mContext = context;

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        mScrollable = true;
        mIsOpen = false;

        initView();
        initListener();
        initParam();

        windowManager.addView(mCloseView, mCloseParam);
    }

    /**
     * Same setup as showOverlay, but it keeps whatever application names are already stored.
     */
    private void inflate(Context context) {
        mContext = context;

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        mScrollable = true;
        mIsOpen = false;

        initView();
        initListener();
        initParam();

        windowManager.addView(mCloseView, mCloseParam);
    }

    /**
     * The views are inflated from the context passed to showOverlay, not from the service itself.
     */
    private void initView() {
        mScrollView = LayoutInflater.from(mContext).inflate(R.layout.v_overlay_logger_lock, null);
        mOpenView = LayoutInflater.from(mContext).inflate(R.layout.v_overlay_logger, null);
        mCloseView = LayoutInflater.from(mContext).inflate(R.layout.v_overlay_logger_close, null);
        mDetailView = LayoutInflater.from(mContext).inflate(R.layout.v_overlay_logger_detail, null);

        mBtnOpen = mCloseView.findViewById(R.id.btn_overlay_open);
        mTvApplicationNameSummary = mCloseView.findViewById(R.id.tv_application_name_summary);
        mTvApplicationNameSummary.setText(mApplicationNameSummary);

        mBtnScrollable = mScrollView.findViewById(R.id.btn_overlay_scrollable);

        mBtnClose = mOpenView.findViewById(R.id.btn_overlay_close);
        mBtnSwap = mOpenView.findViewById(R.id.btn_overlay_swap);
        mBtnDelete = mOpenView.findViewById(R.id.btn_overlay_delete);
        mBtnWeb = mOpenView.findViewById(R.id.btn_overlay_web);
        mEtFilter = mOpenView.findViewById(R.id.et_filter);
        mTvApplicationName = mOpenView.findViewById(R.id.tv_application_name);
        mRvLogger = mOpenView.findViewById(R.id.rv_logger);

        mRvLogger.setLayoutManager(new LinearLayoutManager(mContext));
        mLogListAdapter = new OLogListAdapter();
        mRvLogger.setAdapter(mLogListAdapter);

        mBtnScrollable.setSelected(mScrollable);
        mBtnWeb.setSelected(false);

        // An empty application name hides the title in the panel instead of showing a blank line.
        if (TextUtils.isEmpty(mApplicationName)) {
            mTvApplicationName.setVisibility(View.GONE);
        } else {
            mTvApplicationName.setVisibility(View.VISIBLE);
            mTvApplicationName.setText(mApplicationName);
        }

        mTvDetailLevel = mDetailView.findViewById(R.id.tv_detail_level);
        mTvDetailMessage = mDetailView.findViewById(R.id.tv_detail_message);
        mBtnDetailClose = mDetailView.findViewById(R.id.btn_close);
        mEtDetail = mDetailView.findViewById(R.id.et_detail);

        // Lets a long message scroll inside its own text view in the detail window.
        mTvDetailMessage.setMovementMethod(new ScrollingMovementMethod());
    }

    private void initListener() {
        // Expanding swaps the collapsed button for the panel plus lock windows; the lock window is
        // added second, so it sits above the panel.
        mBtnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIsOpen = true;
                windowManager.removeView(mCloseView);
                windowManager.addView(mOpenView, mOpenParam);
                windowManager.addView(mScrollView, mScrollParam);
            }
        });

        // A short, small movement counts as a click; anything else drags the button.
        mBtnOpen.setOnTouchListener(new View.OnTouchListener() {
            private static final int MAX_CLICK_DURATION = 200;
            private static final int MAX_CLICK_DISTANCE = 15;
            private long startClickTime;
            private float pressedX;
            private float pressedY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startClickTime = System.currentTimeMillis();
                        pressedX = event.getRawX();
                        pressedY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Returning true for a press longer than 200 ms consumes the release, so
                        // no click follows a long press.
                        return System.currentTimeMillis() - startClickTime > MAX_CLICK_DURATION;
                    case MotionEvent.ACTION_MOVE:
                        if (System.currentTimeMillis() - startClickTime <= MAX_CLICK_DURATION && distance(pressedX, pressedY, event.getRawX(), event.getRawY()) <= MAX_CLICK_DISTANCE) {
                            return false;
                        } else {
                            // Centers the button on the finger: rawX 300 with a 100-pixel-wide
                            // button gives x = 300 - 50 = 250. The half width uses integer
                            // division.
                            int x = (int) (event.getRawX() - v.getWidth() / 2);
                            int y = (int) (event.getRawY() - v.getHeight() / 2);

                            mCloseParam.x = x;
                            mCloseParam.y = y;

                            windowManager.updateViewLayout(mCloseView, mCloseParam);
                            return true;
                        }
                }
                return false;
            }
        });

        // Reverses the open click: detaches both panel windows and reattaches the collapsed button
        // at its last dragged position.
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIsOpen = false;
                windowManager.removeView(mOpenView);
                windowManager.removeView(mScrollView);
                windowManager.addView(mCloseView, mCloseParam);
            }
        });

        mBtnScrollable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the opposite of the button's selected state. setScrollable then updates
                // the selected state so the button reflects the new mode.
                setScrollable(!mBtnScrollable.isSelected());
                // Clears focus so typing in the filter does not continue after switching modes.
                mEtFilter.clearFocus();
            }
        });

        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearLogs();
            }
        });

        mBtnWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBtnWeb.setSelected(!mBtnWeb.isSelected());
                mLogListAdapter.setWebFilter(mBtnWeb.isSelected());
                // Jumps to the newest entry after the visible set changes.
                mRvLogger.scrollToPosition(mLogListAdapter.getItemCount() - 1);
            }
        });

        // Dragging the swap button moves the panel only vertically. The lock window gets the same
        // y, so the two windows move together.
        mBtnSwap.setOnTouchListener(new View.OnTouchListener() {
            private static final int MAX_CLICK_DURATION = 200;
            private static final int MAX_CLICK_DISTANCE = 15;
            private long startClickTime;
            private float pressedX;
            private float pressedY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startClickTime = System.currentTimeMillis();
                        pressedX = event.getRawX();
                        pressedY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        return System.currentTimeMillis() - startClickTime > MAX_CLICK_DURATION;
                    case MotionEvent.ACTION_MOVE:
                        if (System.currentTimeMillis() - startClickTime <= MAX_CLICK_DURATION && distance(pressedX, pressedY, event.getRawX(), event.getRawY()) <= MAX_CLICK_DISTANCE) {
                            return false;
                        } else {
                            // The window is placed half the view's height plus 24 dp above the
                            // finger. For example, at density 2, rawY 800 and a 60-pixel-high view
                            // give 800 - 30 - 48 = 722.
                            int y = (int) (event.getRawY() - v.getHeight() / 2 - 24 * mContext.getResources().getDisplayMetrics().density);

                            mOpenParam.y = y;
                            mScrollParam.y = y;

                            windowManager.updateViewLayout(mOpenView, mOpenParam);
                            windowManager.updateViewLayout(mScrollView, mScrollParam);

                            return true;
                        }
                }
                return false;
            }
        });

        mEtFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refilters on every keystroke, not after editing ends.
                mLogListAdapter.filter(s.toString());
                mRvLogger.scrollToPosition(mLogListAdapter.getItemCount() - 1);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mEtFilter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Skips the layout update when the panel is already focusable with exactly
                    // this flag.
                    if (mOpenParam.flags == WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL) {
                        return false;
                    }
                    // Dropping FLAG_NOT_FOCUSABLE lets the panel window take input focus so the
                    // keyboard can type into the filter.
                    mOpenParam.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    windowManager.updateViewLayout(mOpenView, mOpenParam);
                }
                return false;
            }
        });

        mEtFilter.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    // Back restores the non-focusable flags, giving focus back to the app
                    // underneath, and the key is consumed.
                    mOpenParam.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    windowManager.updateViewLayout(mOpenView, mOpenParam);
                    return true;
                }

                return false;
            }
        });

        // onTouchEvent returns true only for a completed single tap, which lets the list tell a
        // row tap from a scroll.
        gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });

        mRvLogger.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());

                // Only a tap on a row is intercepted. Other touches, such as scrolls, return false
                // and reach the list normally.
                if (child != null && gestureDetector.onTouchEvent(e)) {
                    int position = rv.getChildAdapterPosition(child);
                    OLog selectedLog = mLogListAdapter.getItem(position);

                    if (selectedLog != null) {
                        // The header shows the formatted date, the prefix and the tag, colored
                        // with the log's tag color.
                        mTvDetailLevel.setText(mLogListAdapter.getDateFormat().format(selectedLog.getDate()) + " " + selectedLog.getPrefix() + selectedLog.getTag());
                        mTvDetailMessage.setText(selectedLog.getMessage());
                        mTvDetailLevel.setTextColor(mContext.getResources().getColor(selectedLog.getTagColor()));
                        mTvDetailMessage.setTextColor(mContext.getResources().getColor(selectedLog.getMessageColor()));

                        // The long-press listener is set again on each opening and cleared on
                        // close; it copies the shown message as plain text to the clipboard and
                        // shows a short toast.
                        mTvDetailMessage.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View view) {
                                ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText("label", mTvDetailMessage.getText());
                                clipboard.setPrimaryClip(clip);

                                Toast.makeText(OLoggerService.this, "복사되었습니다.", Toast.LENGTH_SHORT).show();

                                return false;
                            }
                        });

                        // Resets scrolling left over from the previously shown message.
                        mTvDetailMessage.scrollTo(0, 0);

                        windowManager.addView(mDetailView, mDetailParam);
                    }

                    // Consumes the tap even when the adapter returns no log for that position.
                    return true;
                }

                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        mBtnDetailClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                windowManager.removeView(mDetailView);
                // The listener is dropped so it is only active while the detail window is shown.
                mTvDetailMessage.setOnLongClickListener(null);
            }
        });

        mEtDetail.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // The detail window is focusable, with no FLAG_NOT_FOCUSABLE, so the back key
                // reaches this field and closes the window.
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    windowManager.removeView(mDetailView);
                    return true;
                }

                return false;
            }
        });
    }

    private void initParam() {
        // From Android O onward, overlay windows must use TYPE_APPLICATION_OVERLAY; older versions
        // use TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;

        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        mScrollParam = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        mScrollParam.gravity = Gravity.TOP | Gravity.LEFT;

        // The panel spans the full display width and half its height, starting at the top-left,
        // with touch flags taken from the current scroll mode.
        mOpenParam = new WindowManager.LayoutParams(size.x, size.y / 2, 0, 0, type, getFlag(), PixelFormat.TRANSLUCENT);
        mOpenParam.gravity = Gravity.TOP | Gravity.LEFT;

        // The collapsed button starts 10 pixels from the left and 100 from the top; dragging then
        // overwrites these values.
        mCloseParam = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 10, 100, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        mCloseParam.gravity = Gravity.TOP | Gravity.LEFT;

        // A full-screen detail window that is focusable, so it can receive key events.
        mDetailParam = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 0, 0, type, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
        mDetailParam.gravity = Gravity.TOP | Gravity.LEFT;
    }

    /**
     * Straight-line distance in pixels between two raw touch points; both touch listeners compare
     * it with their 15-pixel click limit.
     */
    private float distance(float pressedX, float pressedY, float releasedX, float releasedY) {
        return (float) Math.sqrt((pressedX - releasedX) * (pressedX - releasedX) + (pressedY - releasedY) * (pressedY - releasedY));
    }

    private int getFlag() {
        // Scrollable keeps the panel touchable but lets touches outside it pass through. Not
        // scrollable makes the whole panel pass every touch to the app below. The lock button has
        // its own window, so it stays usable in both modes.
        if (mScrollable) {
            return WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            return WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
    }

    final void setScrollable(boolean scrollable) {
        if (mOpenView == null) return;
        // Returns early when the mode is unchanged, which avoids a redundant window update.
        if (mScrollable == scrollable) return;

        mScrollable = scrollable;
        mOpenParam.flags = getFlag();

        // A detached panel is not updated here; the stored flags take effect the next time it is
        // attached.
        if (mIsOpen) {
            windowManager.updateViewLayout(mOpenView, mOpenParam);
        }

        mBtnScrollable.setSelected(mScrollable);
    }

    final void clearLogs() {
        if (mLogListAdapter == null) return;
        mLogListAdapter.clear();
    }

    final void addLog(OLog log) {
        // Logs sent before showOverlay has created the adapter are dropped.
        if (mLogListAdapter == null) return;

        mLogListAdapter.add(log, isLargeLimit);

        // When touches pass through the panel, the user cannot scroll it, so the list follows the
        // newest log instead.
        if (!mScrollable) {
            mRvLogger.scrollToPosition(mLogListAdapter.getItemCount() - 1);
        }
    }

    /**
     * Affects only logs added after this call.
     */
    final void setLargeLimit(boolean largeLimit) {
        isLargeLimit = largeLimit;
    }
}
