/*
 * Shows and clears tooltip balloons through the Tooltip library. showBaloonOnView packs an
 * activity, view, message and gravity into a TooltipConfiguration and hands it to showBaloon. That
 * method drops requests with no message or no anchor, removes the activity's tooltips, then
 * builds, styles and shows one new tooltip, so each accepted request replaces what that activity
 * was showing. dismissAllBaloons only clears.
 */
package com.gallavio.android;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import com.gallavio.android.controller.GallavioTooltipBuilder;
import com.gallavio.client.controller.Controller;
import com.gallavio.platform.font.FontUtils;
import com.gallavio.util.Log;

import it.sephiroth.android.library.tooltip.Tooltip;

public class TooltipManager {

	private static final String TAG_LOG = TooltipManager.class.getSimpleName();

	/**
	 * Passed to the builder's showDelay for each tooltip that showBaloon builds.
	 */
	private static final long SHOW_DELAY = 150;
	public static long DEFAULT_TOOTLIP_POST_DELAY_INTERVAL = 250;

	/**
	 * Any exception from the library is caught and only logged at debug level, so callers never
	 * see a failure here.
	 */
	public static void dismissAllBaloons(Activity activity) {
		try {
			if (Log.isLoggable(Log.DEBUG)) {
				Log.debug(TAG_LOG, "removing all baloons from activity " + activity);
			}
			Tooltip.removeAll(activity);
		} catch (Exception e) {
			Log.debug(TAG_LOG, "Issue while dismissing baloon: " + e.getMessage());
		}
	}


	public static void showBaloonOnView(Activity activity, View view, String message, Tooltip.Gravity gravity) {
		TooltipConfiguration builder = new TooltipConfiguration(activity);
		builder.setView(view);
		builder.setMessage(message);
		builder.setGravity(gravity);
		showBaloon(builder);
	}

	public static void showBaloon(TooltipConfiguration configuration) {
		String message = configuration.getMessage();
		View view = configuration.getView();
		Point point = configuration.getPoint();
		Activity activity = configuration.getActivity();
		Tooltip.Gravity gravity = configuration.getGravity();

		Log.debug(TAG_LOG, "Displaying tooltip with message " + message + " on view " + view);

		// Both early returns happen before removeAll, so a rejected request leaves the tooltips
		// already on screen in place.
		if (message == null) {
			Log.info(TAG_LOG, "requested to show a tooltip with no message, no need to show it");
			return;
		}

		if (view == null && point == null) {
			Log.info(TAG_LOG, "requested to show a tooltip pointing to null view with no point, not showing it");
			return;
		}

		Log.debug(TAG_LOG, "removing old tooltips before displaying new one");
		Tooltip.removeAll(activity);
		Tooltip.Builder b = GallavioTooltipBuilder.getBuilder();
		b.showDelay(SHOW_DELAY);
		b.text(message);
		// When both a view and a point are set, both anchor calls run, with the point call last.
		if (view != null) {
			b.anchor(view, gravity);
		}
		if (point != null) {
			b.anchor(point, gravity);
		}
		applyCustomTypefaceIfNeeded(configuration.getActivity(), b);
		Tooltip.make(activity, b).show();
	}

	/**
	 * Only when the customization reports a custom font; otherwise the builder keeps its default
	 * typeface.
	 */
	private static void applyCustomTypefaceIfNeeded(Activity activity, Tooltip.Builder b) {
		if (Controller.getInstance().getCustomization().isUsingCustomFont()) {
			b.typeface(FontUtils.getTypeface("customFont.ttf", activity));
		}
	}

	/**
	 * Mutable holder for one tooltip request: gravity starts as BOTTOM and the rest start null, so
	 * showBaloon rejects a fresh instance until a message and a view or point are set.
	 */
	public static class TooltipConfiguration {

		private String message;
		private View view;
		private Point point;
		private Activity activity;

		private Tooltip.Gravity gravity = Tooltip.Gravity.BOTTOM;

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public View getView() {
			return view;
		}

		public void setView(View view) {
			this.view = view;
		}

		public Point getPoint() {
			return point;
		}

		public void setPoint(Point point) {
			this.point = point;
		}

		public Activity getActivity() {
			return activity;
		}

		public void setActivity(Activity activity) {
			this.activity = activity;
		}

		public Tooltip.Gravity getGravity() {
			return gravity;
		}

		public void setGravity(Tooltip.Gravity gravity) {
			this.gravity = gravity;
		}

		/**
		 * The activity is the only value set here; showBaloon removes its tooltips and shows the
		 * new one in it.
		 */
		public TooltipConfiguration(Activity activity) {
			setActivity(activity);
		}
	}

}
