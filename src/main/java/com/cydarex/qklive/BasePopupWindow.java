/*
 * Full-screen popup base. The public constructor sizes the window to match its parent, takes the
 * content view from the subclass's setPopview() and sets a background drawable. It then injects
 * fields from that view, registers the window's annotated event receivers, unregistering first,
 * and applies the bottom animation style.
 */
package com.cydarex.qklive;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.droidparts.Injector;
import org.droidparts.bus.EventBus;

public abstract class BasePopupWindow extends PopupWindow implements View.OnClickListener {
	private Context context;

	public Context getContext() {
		return context;
	}

	public BasePopupWindow(Context context) {
		super();
		this.context = context;
		onInit();
	}

	/**
	 * Skips onInit(), so a popup built this way has no context, content view or event
	 * registration.
	 */
	protected BasePopupWindow() {
	}

	private void onInit() {
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		View view = setPopview();
		this.setContentView(view);
		setBackgroundDrawable(new BitmapDrawable());
		Injector.inject(getContentView(), this);
		EventBus.unregisterAnnotatedReceiver(this);
		EventBus.registerAnnotatedReceiver(this);
		this.setAnimationStyle(R.style.AnimBottom);

	}

	/**
	 * Called from the superclass constructor, before any subclass field initializers have run.
	 */
	public abstract View setPopview();

}
