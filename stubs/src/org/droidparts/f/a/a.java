/*
 * Stand-in: the obfuscated name of DroidParts' database helper type. Hands on to
 * org.droidparts.persist.sql.AbstractDBOpenHelper (droidparts 2.9.6).
 */
package org.droidparts.f.a;

import android.content.Context;

import org.droidparts.persist.sql.AbstractDBOpenHelper;

public abstract class a extends AbstractDBOpenHelper {

    public a(Context context, String name, int version) {
        super(context, name, version);
    }
}
