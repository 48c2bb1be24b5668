/*
 * Shows and edits the shelf-lock settings: a master lock switch, a fingerprint-unlock switch, a
 * password-change entry and a list of shelves, each with its own lock button. Both switches are
 * stored under AppDataPrefManager keys ("enablepasswd", "LOCK_FINGERPRINT"). Turning the master
 * switch on hands off to ShelfLockPasswordActivity, and its result sets the switch and
 * AppConfig.IS_LOCKING_STATE and posts a DataChangeEvent on the bus. fingerprintCheck derives the
 * fingerprint row's visibility and enabled state, and runs on resume and after each master-switch
 * change. The nested adapter puts one header above one row per Folder, and its buttons persist
 * each folder's lock through ShelfRepository.
 */
package com.valmefen.ebook.wvga22.view.shelflock;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.ebook.wvga22.BaseActivity;
import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.database.model.Folder;
import com.valmefen.ebook.wvga22.database.repository.ShelfRepository;
import com.valmefen.ebook.wvga22.databinding.AShelfLockSettingBinding;
import com.valmefen.ebook.wvga22.databinding.ItemShelfLockHeaderBinding;
import com.valmefen.ebook.wvga22.databinding.ItemShelfLockItemBinding;
import com.valmefen.ebook.wvga22.manager.AppDataPrefManager;
import com.valmefen.ebook.wvga22.util.config.AppConfig;
import com.valmefen.ebook.wvga22.util.otto.event.DataChangeEvent;
import com.valmefen.ebook.wvga22.util.otto.provider.BusProvider;

import java.util.List;

public class ShelfLockSettingActivity extends BaseActivity {

    private AShelfLockSettingBinding mBinding;
    private AppDataPrefManager       mPrefManager;
    private ShelfLockListAdapter     mShelfLockListAdapter;
    /**
     * Created lazily on the first fingerprintCheck call and reused afterwards.
     */
    private FingerprintManagerCompat mFingerprintManager;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        mBinding = DataBindingUtil.setContentView(this, R.layout.a_shelf_lock_setting);
        mBinding.setActivity(this);

        mBinding.vHeader.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                finish();
            }
        });

        mPrefManager = AppDataPrefManager.getInstance(this);
        // Both switches start from the stored preferences, defaulting to off when a key was never
        // written.
        boolean isSecretMode = mPrefManager.getBooleanValue("enablepasswd", false);
        mBinding.switchShelfLock.setChecked(isSecretMode);

        boolean isLockFingerprint = mPrefManager.getBooleanValue("LOCK_FINGERPRINT", false);
        mBinding.switchLockFingerprint.setChecked(isLockFingerprint);

        mShelfLockListAdapter = new ShelfLockListAdapter(this);
        mBinding.rvShelfLockList.setLayoutManager(new LinearLayoutManager(this));

        // no divider below the last item
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, RecyclerView.VERTICAL) {
            @Override
            public void getItemOffsets( Rect outRect, View view, RecyclerView parent, RecyclerView.State state ) {
                // With 4 folders the item count is 5 (header plus rows), so only position 4 gets
                // empty offsets.
                if ( parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1 ) {
                    outRect.setEmpty();
                } else {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            }
        };
        Drawable divider = ContextCompat.getDrawable(this, R.drawable.shelf_lock_list_line);
        int side_margin = getResources().getDimensionPixelSize(R.dimen.side_margin);
        // The left inset of side_margin makes each divider start indented from the left edge while
        // still reaching the right edge.
        dividerItemDecoration.setDrawable(new InsetDrawable(divider, side_margin, 0, 0, 0));

        mBinding.rvShelfLockList.addItemDecoration(dividerItemDecoration);
        mBinding.rvShelfLockList.setAdapter(mShelfLockListAdapter);

        mBinding.switchLockFingerprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Acts only while the switch is disabled, and then shows why through the message
                // fingerprintCheck returns; a null or empty message shows nothing.
                if ( v.isEnabled() == false ) {
                    String message = fingerprintCheck();
                    if ( !TextUtils.isEmpty(message) ) {
                        Toast.makeText(ShelfLockSettingActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recomputes the fingerprint row on every return to this screen, because the screen lock
        // and enrolled fingerprints live in system settings and can change while the user is away;
        // the message is discarded here.
        fingerprintCheck();
    }

    /**
     * Click handler for the fingerprint switch; when enabled it toggles by hand, storing the
     * inverse of the current checked state and then applying it, so the preference and the switch
     * end equal (false becomes true in both).
     */
    public void fingerprintSwitchClick( View v ) {
        if ( mBinding.switchLockFingerprint.isEnabled() == false ) {
            String message = fingerprintCheck();
            if ( !TextUtils.isEmpty(message) ) {
                Toast.makeText(ShelfLockSettingActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        } else {
            boolean isLockFP = mBinding.switchLockFingerprint.isChecked();
            mPrefManager.setValue("LOCK_FINGERPRINT", !isLockFP);
            mBinding.switchLockFingerprint.setChecked(!isLockFP);
        }
    }

    /**
     * Reacts only to the master switch; the preference is written at once, before the password
     * screen returns.
     */
    public void onCheckedChangedSwitch( CompoundButton buttonView, boolean isChecked ) {
        if ( buttonView.getId() == R.id.switch_shelf_lock ) {
            mPrefManager.setValue("enablepasswd", isChecked);
            if ( isChecked ) {
                // An existing password ("haspwd") opens the screen in CHECK mode to verify it;
                // otherwise INSERT mode asks for a new one. Both use REQ_LOCK, so onActivityResult
                // handles either outcome.
                boolean haspwd = mPrefManager.getBooleanValue("haspwd", false);
                if ( haspwd ) {
                    Intent intent = new Intent(this, ShelfLockPasswordActivity.class);
                    intent.putExtra("set_checked", true);
                    intent.putExtra("type", ShelfLockPasswordActivity.CHECK);
                    startActivityForResult(intent, ShelfLockPasswordActivity.REQ_LOCK);
                } else {
                    Intent intent = new Intent(this, ShelfLockPasswordActivity.class);
                    intent.putExtra("set_checked", true);
                    intent.putExtra("type", ShelfLockPasswordActivity.INSERT);
                    startActivityForResult(intent, ShelfLockPasswordActivity.REQ_LOCK);
                }
            } else {
                // Switching off needs no password screen and clears the global locking flag
                // directly.
                AppConfig.IS_LOCKING_STATE = false;
            }

            // Rerun so the fingerprint switch becomes disabled as soon as the master lock is off.
            fingerprintCheck();
        }
    }

    /**
     * Opens the password screen in CHANGE mode only when a password has already been set; no
     * result is awaited.
     */
    public void movePasswordChange( View v ) {
        boolean haspwd = mPrefManager.getBooleanValue("haspwd", false);

        if ( haspwd ) {
            Intent intent = new Intent(ShelfLockSettingActivity.this, ShelfLockPasswordActivity.class);
            intent.putExtra("type", ShelfLockPasswordActivity.CHANGE);
            startActivity(intent);
        } else {
            Toast.makeText(ShelfLockSettingActivity.this,
                    R.string.not_shelf_lock,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only REQ_LOCK results are handled; any other request code leaves the state unchanged.
        if ( requestCode == ShelfLockPasswordActivity.REQ_LOCK ) {
            DataChangeEvent event = new DataChangeEvent(DataChangeEvent.IDs.LOCK_SHELF);

            // Any returned extras count as success: the switch takes the returned "set_checked"
            // value, while the locking flag and event are set to locked either way.
            if ( data != null && data.getExtras() != null ) {
                boolean set_checked = data.getExtras().getBoolean("set_checked");
                mBinding.switchShelfLock.setChecked(set_checked);
                AppConfig.IS_LOCKING_STATE = true;
                event.setShelfLock(true);
            } else {
                mBinding.switchShelfLock.setChecked(false);
                AppConfig.IS_LOCKING_STATE = false;
                event.setShelfLock(false);
            }

            // The event is posted in both branches so listeners always learn the final lock state.
            BusProvider.getInstance().post(event);
        }
    }

    /**
     * Returns null when the fingerprint switch may be used, otherwise a message to show the user,
     * and updates the row's visibility and enabled state as a side effect. Checks run in order:
     * API level and hardware, then master switch, then secure keyguard, then enrolled
     * fingerprints; the first failing check sets the message.
     */
    private String fingerprintCheck() {
        if ( mFingerprintManager == null ) {
            mFingerprintManager = FingerprintManagerCompat.from(this);
        }

        String message = null;
        // Below API 23 or without a sensor the whole row is hidden rather than disabled.
        if ( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && mFingerprintManager.isHardwareDetected() ) {
            mBinding.rlLockFingerprint.setVisibility(View.VISIBLE);

            if ( mBinding.switchShelfLock.isChecked() ) {
                mBinding.switchLockFingerprint.setEnabled(true);

                // getSystemService(Class) needs API 23, which the enclosing check guarantees.
                KeyguardManager keyguardManager = getSystemService(KeyguardManager.class);
                if ( keyguardManager.isKeyguardSecure() ) {
                    mBinding.switchLockFingerprint.setEnabled(true);

                    if ( mFingerprintManager.hasEnrolledFingerprints() ) {
                        mBinding.switchLockFingerprint.setEnabled(true);
                    } else {
                        mBinding.switchLockFingerprint.setEnabled(false);
                        message = "\ub4f1\ub85d\ub41c \uc9c0\ubb38\uc774 \uc5c6\uc2b5\ub2c8\ub2e4.";
                    }
                } else {
                    mBinding.switchLockFingerprint.setEnabled(false);
                    message = "\uc7a0\uae08\ud654\uba74 \uc124\uc815\uc774 \ud544\uc694\ud569\ub2c8\ub2e4.";
                }
            } else {
                mBinding.switchLockFingerprint.setEnabled(false);
                message = "\ucc45\uc7a5\uc7a0\uae08\uc744 \uc124\uc815\ud574 \uc8fc\uc138\uc694.";
            }
        } else {
            mBinding.rlLockFingerprint.setVisibility(View.GONE);
            message = "\ud574\ub2f9 \ub514\ubc14\uc774\uc2a4\uc5d0\uc11c\ub294 \uc9c0\ubb38\uc778\uc2dd\uc744 \uc9c0\uc6d0\ud558\uc9c0 \uc54a\uc2b5\ub2c8\ub2e4.";
        }

        return message;
    }

    /**
     * Lists every shelf below a single header row; view types come from getItemViewType, and
     * positions shift by one against mShelfList.
     */
    private static class ShelfLockListAdapter extends RecyclerView.Adapter<ShelfLockListAdapter.ShelfLockListViewHolder> {

        private List<Folder> mShelfList;
        public static final int HEADER = 1;
        public static final int ITEM   = 2;

        public ShelfLockListAdapter( Context context ) {
            // Shelves are loaded once here; lock toggles later change these Folder objects in
            // place instead of reloading.
            mShelfList = ShelfRepository.getAllShelves(context);

            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ShelfLockListViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType ) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

            // HEADER holders get no click handling and no itemBinding.
            if ( viewType == HEADER ) {
                ItemShelfLockHeaderBinding headerBinding = DataBindingUtil.inflate(layoutInflater, R.layout.item_shelf_lock_header, parent, false);
                return new ShelfLockListViewHolder(headerBinding);
            } else if ( viewType == ITEM ) {
                ItemShelfLockItemBinding itemBinding = DataBindingUtil.inflate(layoutInflater, R.layout.item_shelf_lock_item, parent, false);
                final ShelfLockListViewHolder holder = new ShelfLockListViewHolder(itemBinding);

                // Attached once per created holder, so the clicked row is resolved inside the
                // handler.
                itemBinding.btnShelfLock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick( View v ) {
                        // The master switch preference is read at click time, so turning it off
                        // blocks per-shelf toggling immediately.
                        boolean isPasswordSetting = AppDataPrefManager.getInstance(v.getContext()).getBooleanValue("enablepasswd", false);
                        DataChangeEvent event = new DataChangeEvent(DataChangeEvent.IDs.CHANGE_LOCK_SHELF);

                        if ( isPasswordSetting ) {
                            // Read the position at click time rather than at creation, since this
                            // holder is reused for different rows. Row 0 is the header.
                            int position = holder.getAdapterPosition() - 1;

                            // isSecretMode 1 means locked; a click flips it, updating the button
                            // text and selection, the in-memory folder, the database row (keyed by
                            // idx) and listeners (keyed by no).
                            if ( mShelfList.get(position).isSecretMode.intValue() == 1 ) {
                                ((TextView) v).setText(R.string.shelf_lock);
                                v.setSelected(false);

                                mShelfList.get(position).isSecretMode = 0;
                                // Persisting 0 here keeps the database in step with the in-memory
                                // folder set just above.
                                ShelfRepository.lockShelf(v.getContext(), 0, mShelfList.get(position).idx);

                                event.setShelfNo(mShelfList.get(position).no);
                                event.setShelfLock(false);
                                BusProvider.getInstance().post(event);
                            } else {
                                ((TextView) v).setText(R.string.shelf_unlock);
                                // Selected marks a locked shelf, matching what onBindViewHolder
                                // sets for isSecretMode 1.
                                v.setSelected(true);

                                mShelfList.get(position).isSecretMode = 1;
                                ShelfRepository.lockShelf(v.getContext(), 1, mShelfList.get(position).idx);

                                event.setShelfNo(mShelfList.get(position).no);
                                event.setShelfLock(true);
                                BusProvider.getInstance().post(event);
                            }
                        } else {
                            Toast.makeText(v.getContext(),
                                    R.string.not_shelf_lock,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                return holder;
            }


            return null;
        }

        @Override
        public void onBindViewHolder( @NonNull ShelfLockListViewHolder holder, int position ) {
            // The header row needs no binding; only ITEM rows read a folder.
            int viewType = holder.getItemViewType();

            if ( viewType == ITEM ) {
                // Row 0 is the header, so row n shows folder n - 1.
                Folder folder = mShelfList.get(position - 1);
                holder.bind(folder);

                // The selected state mirrors isSecretMode so a recycled button never keeps another
                // row's lock look.
                if ( folder.isSecretMode.intValue() == 1 ) {
                    holder.itemBinding.btnShelfLock.setSelected(true);
                } else {
                    holder.itemBinding.btnShelfLock.setSelected(false);
                }
            }
        }

        @Override
        public int getItemCount() {
            // A null list yields no rows at all, not even the header.
            if ( mShelfList != null ) {
                return mShelfList.size() + 1;
            }

            return 0;
        }

        @Override
        public int getItemViewType( int position ) {
            // Position 0 is always the header, followed by one row per folder; with 4 folders there
            // is 1 header and 4 rows.
            if ( position == 0 ) {
                return HEADER;
            } else {
                return ITEM;
            }
        }

        /**
         * Serves both row kinds; itemBinding stays null for header holders, so bind must only be
         * called on ITEM holders.
         */
        public static class ShelfLockListViewHolder extends RecyclerView.ViewHolder {

            public ItemShelfLockItemBinding itemBinding;

            public ShelfLockListViewHolder( ItemShelfLockHeaderBinding headerBinding ) {
                super(headerBinding.getRoot());
            }

            public ShelfLockListViewHolder( ItemShelfLockItemBinding binding ) {
                super(binding.getRoot());

                itemBinding = binding;
            }

            /**
             * executePendingBindings applies the folder at once, so the row shows the new data in
             * the current frame instead of on the next one.
             */
            public void bind( Folder folder ) {
                itemBinding.setFolder(folder);
                itemBinding.executePendingBindings();
            }
        }
    }
}
