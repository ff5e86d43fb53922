/*
 * Stand-in: the obfuscated name of DroidParts' Application base. Hands on to
 * org.droidparts.AbstractApplication (droidparts 2.9.6).
 */
package org.droidparts;

public abstract class a_2 extends AbstractApplication {
}
