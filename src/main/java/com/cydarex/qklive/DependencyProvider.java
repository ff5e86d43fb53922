/*
 * Dependency provider for droidparts that stores the most recently constructed instance in a
 * static field for getInstance(). getInstance() returns null until the first construction. It
 * supplies no database helper.
 */
package com.cydarex.qklive;

import android.content.Context;

import org.droidparts.AbstractDependencyProvider;
import org.droidparts.persist.sql.AbstractDBOpenHelper;

public class DependencyProvider extends AbstractDependencyProvider {

	private static DependencyProvider instance = null;

	public DependencyProvider(Context context) {
		super(context);
		instance = this;
	}

	public static DependencyProvider getInstance() {
		return instance;
	}

	@Override
	public AbstractDBOpenHelper getDBOpenHelper() {
		return null;
	}

}
