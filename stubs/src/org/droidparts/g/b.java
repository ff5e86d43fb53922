/*
 * Stand-in: the obfuscated name of DroidParts' IOUtils. Hands on to org.droidparts.util.IOUtils
 * (droidparts 2.9.6): closes quietly.
 */
package org.droidparts.g;

import java.io.Closeable;

import org.droidparts.util.IOUtils;

public class b {

    public static void a(Closeable... closeables) {
        IOUtils.silentlyClose(closeables);
    }
}
