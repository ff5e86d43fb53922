/*
 * Checks PriLoginT2Main's form checks on their own, without a Backend: a login click with every
 * field empty, then with only the key, then with key and account, each toasts a different string
 * resource, in the order key, account, password. The test builds and ends the activity through its
 * own controller.
 */
package com.cydarex.qklive.ui.login;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.cydarex.qklive.HostRunner;
import com.cydarex.qklive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
public class LoginFormTest {

    @Test
    public void emptyKeyAccountAndPasswordAreEachRefusedWithTheirToast() {
        ActivityController<PriLoginT2Main> controller = Robolectric.buildActivity(PriLoginT2Main.class).setup();
        PriLoginT2Main activity = controller.get();

        activity.findViewById(R.id.btnLogin).performClick();
        assertEquals(activity.getString(R.string.input_bingkey), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.edtKey)).setText("key-1");
        activity.findViewById(R.id.btnLogin).performClick();
        assertEquals(activity.getString(R.string.msg_phone_invalid), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.edtAccount)).setText("alice");
        activity.findViewById(R.id.btnLogin).performClick();
        assertEquals(activity.getString(R.string.login_error09), ShadowToast.getTextOfLatestToast());
        // No tearDown exists in this class, so the activity is paused, stopped and destroyed here
        // before the test ends.
        controller.pause().stop().destroy();
    }
}
