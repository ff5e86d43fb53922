/*
 * Stand-in: the obfuscated name of DroidParts' view holder base. Hands on to
 * org.droidparts.adapter.holder.ViewHolder (droidparts 2.9.6), which injects the holder's views.
 */
package org.droidparts.b.a;

import android.view.View;

public abstract class a extends org.droidparts.adapter.holder.ViewHolder {

    public a(View view) {
        super(view);
    }
}
