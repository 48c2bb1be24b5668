/*
 * Checks the ipt_dialog_alert binding both when inflated by DataBindingUtil and when bound to a
 * plainly inflated root. In each case the mapper must return IptDialogAlertBindingImpl, and each
 * id-bearing view must appear as the matching field. Text setters must reach the buttons only once
 * the pending bindings run.
 */
package com.valmefen.ebook.wvga22.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.valmefen.ebook.wvga22.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** ipt_dialog_alert through the data-binding runtime and the app's mapper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IptDialogAlertBindingTest {
    private final LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

    @Test
    public void inflateMapsViewsAndBindsTextsAfterPendingBindings() {
        IptDialogAlertBinding binding = DataBindingUtil.inflate(inflater, R.layout.ipt_dialog_alert, null, false);

        View root = binding.getRoot();
        assertTrue(binding instanceof IptDialogAlertBindingImpl);
        // Each field must be the very view instance in the inflated tree.
        assertSame(root.findViewById(R.id.btn_cancel), binding.btnCancel);
        assertSame(root.findViewById(R.id.btn_confirm), binding.btnConfirm);
        assertSame(root.findViewById(R.id.cl_content), binding.clContent);
        assertSame(root.findViewById(R.id.tv_regular), binding.tvRegular);
        assertSame(root.findViewById(R.id.v_line_divider), binding.vLineDivider);

        binding.setConfirmText("확인");
        binding.setCancelText("닫기");
        // A setter only schedules the rebind, as generated code expects.
        assertEquals("", binding.btnConfirm.getText().toString());
        // Applies both pending texts in one pass.
        binding.executePendingBindings();
        assertEquals("확인", binding.btnConfirm.getText().toString());
        assertEquals("닫기", binding.btnCancel.getText().toString());

        binding.setConfirmText("다음");
        // After the first explicit execution, a later setter's rebind is posted to the main
        // looper. Idling the looper applies the new confirm text while the cancel text stays the
        // same.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("다음", binding.btnConfirm.getText().toString());
        assertEquals("닫기", binding.btnCancel.getText().toString());
    }

    @Test
    public void bindFindsTheImplFromTheRootTagOnce() {
        View root = inflater.inflate(R.layout.ipt_dialog_alert, null, false);

        // bind looks the binding up from a root that was inflated without data binding.
        IptDialogAlertBinding binding = DataBindingUtil.bind(root);

        assertTrue(binding instanceof IptDialogAlertBindingImpl);
        assertSame(root.findViewById(R.id.tv_noti), binding.tvNoti);
        // The Impl clears the root's tag; the same root still gives the same binding.
        assertSame(binding, DataBindingUtil.bind(root));
    }
}
