package com.rentebex.mail.mdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.rentebex.mail.R;
import com.rentebex.mail.mdm.license.MdmLicensePopupDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MdmTest {

    @Test
    public void licenceNoticeShowsTheMessageAndOkLeavesTheApp() {
        Intent intent = new Intent("com.rentebex.mail.intent.action.ACTION_CHECK_KEY").setType("key\nexpired");
        MdmLicensePopupDialog dialog = Robolectric.buildActivity(MdmLicensePopupDialog.class, intent).setup().get();
        assertEquals("License notice: key expired", ((TextView) dialog.findViewById(R.id.mdm_msg)).getText().toString());

        dialog.findViewById(R.id.ok).performClick();
        assertTrue(Shadows.shadowOf(dialog).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(dialog.isFinishing());
    }
}
