/*
 * Stand-in: the obfuscated name under which the app calls DroidParts' Fragment base. Hands on to
 * org.droidparts.fragment.Fragment (droidparts 2.9.6), whose onCreateView(Bundle, ...) it renames.
 */
package org.droidparts.d;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class a extends org.droidparts.fragment.Fragment {

    public View onPreCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    protected final View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        return onPreCreateView(savedInstanceState, inflater, container);
    }
}
