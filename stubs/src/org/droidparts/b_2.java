/*
 * Stand-in: the obfuscated name of DroidParts' dependency provider base. Hands on to
 * org.droidparts.AbstractDependencyProvider (droidparts 2.9.6).
 */
package org.droidparts;

import android.content.Context;

public abstract class b_2 extends AbstractDependencyProvider {

    public b_2(Context context) {
        super(context);
    }

    @Override
    public abstract org.droidparts.f.a.a getDBOpenHelper();
}
