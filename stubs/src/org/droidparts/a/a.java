/*
 * Stand-in: the obfuscated name under which the app calls DroidParts' Activity base. Hands on to
 * org.droidparts.activity.Activity (droidparts 2.9.6) and adds setFragmentVisible.
 */
package org.droidparts.a;

import android.app.Fragment;
import android.app.FragmentTransaction;

public class a extends org.droidparts.activity.Activity {

    public void setFragmentVisible(boolean visible, Fragment... fragments) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            if (visible) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
        }
        ft.commitAllowingStateLoss();
    }
}
