package com.cydarex.qklive;

import android.content.Context;

import org.droidparts.b_2;
import org.droidparts.f.a.a;

public class DependencyProvider extends b_2 {

	private static DependencyProvider instance = null;

	public DependencyProvider(Context context) {
		super(context);
		// The latest provider built replaces instance, and getInstance() returns null until one
		// exists.
		instance = this;
	}

	public static DependencyProvider getInstance() {
		return instance;
	}

	@Override
	public a getDBOpenHelper() {
		// Returns null, so no database helper is supplied.
		return null;
	}

}
