// Stand-in for target-tooltip's Tooltip (it.sephiroth.android.library.targettooltip:target-tooltip-library 1.3.x, not served).
package it.sephiroth.android.library.tooltip;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows a text next to an anchor (a view or a point on the screen) over the activity's content,
 * and closes it after its close delay or, if its close policy says so, on a touch anywhere.
 * No arrow or overlay is drawn. Call from the main thread.
 */
public final class Tooltip {
    private static final Map<Activity, List<TooltipLayer>> SHOWN = new WeakHashMap<>();

    private Tooltip() {
    }

    public enum Gravity {
        LEFT, RIGHT, TOP, BOTTOM, CENTER
    }

    public static final class ClosePolicy {
        /** A touch anywhere closes the tooltip and still reaches the views below. */
        public static final ClosePolicy TOUCH_ANYWHERE_NO_CONSUME = new ClosePolicy(true);
        /** Touches don't close the tooltip. */
        public static final ClosePolicy TOUCH_NONE = new ClosePolicy(false);

        final boolean closeOnTouch;

        private ClosePolicy(boolean closeOnTouch) {
            this.closeOnTouch = closeOnTouch;
        }
    }

    public interface TooltipView {
        void show();
    }

    public interface Callback {
        void onTooltipClose(TooltipView view, boolean fromUser, boolean containsTouch);

        void onTooltipFailed(TooltipView view);

        void onTooltipShown(TooltipView view);

        void onTooltipHidden(TooltipView view);
    }

    public static class Builder {
        final int id;
        View anchorView;
        Point anchorPoint;
        Gravity gravity = Gravity.BOTTOM;
        ClosePolicy closePolicy = ClosePolicy.TOUCH_ANYWHERE_NO_CONSUME;
        long closeDelay;
        boolean fitToScreen;
        CharSequence text;
        int styleId;
        long showDelay;
        Typeface typeface;

        public Builder() {
            this(0);
        }

        /**
         * @param id the id {@link Tooltip#remove} finds this tooltip by
         */
        public Builder(int id) {
            this.id = id;
        }

        public Builder anchor(View view, Gravity gravity) {
            this.anchorView = view;
            this.anchorPoint = null;
            this.gravity = gravity;
            return this;
        }

        /**
         * @param point the anchor, in screen coordinates
         */
        public Builder anchor(Point point, Gravity gravity) {
            this.anchorPoint = new Point(point);
            this.anchorView = null;
            this.gravity = gravity;
            return this;
        }

        /**
         * @param delay milliseconds after which the tooltip closes; 0 keeps it open
         */
        public Builder closePolicy(ClosePolicy policy, long delay) {
            this.closePolicy = policy;
            this.closeDelay = delay;
            return this;
        }

        public Builder fitToScreen(boolean fit) {
            this.fitToScreen = fit;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        /** No arrow is drawn by this stand-in. */
        public Builder withArrow(boolean arrow) {
            return this;
        }

        /** No overlay is drawn by this stand-in. */
        public Builder withOverlay(boolean overlay) {
            return this;
        }

        /**
         * @param styleId a TextView style for the tooltip's text
         */
        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder showDelay(long delay) {
            this.showDelay = delay;
            return this;
        }

        public Builder typeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public Builder build() {
            return this;
        }
    }

    /**
     * @return the tooltip; one that shows nothing when the context belongs to no activity
     */
    public static TooltipView make(Context context, Builder builder) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return () -> { };
        }
        return new TooltipLayer(activity, builder);
    }

    /**
     * Closes the tooltips with the given id shown over the context's activity.
     *
     * @return whether one was closed
     */
    public static boolean remove(Context context, int id) {
        boolean removed = false;
        for (TooltipLayer layer : shownOver(findActivity(context))) {
            if (layer.builder.id == id) {
                layer.close();
                removed = true;
            }
        }
        return removed;
    }

    public static void removeAll(Context context) {
        for (TooltipLayer layer : shownOver(findActivity(context))) {
            layer.close();
        }
    }

    private static List<TooltipLayer> shownOver(Activity activity) {
        List<TooltipLayer> layers = activity == null ? null : SHOWN.get(activity);
        return layers == null ? new ArrayList<>() : new ArrayList<>(layers);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * A full-size layer over the activity's content holding the text at its place. It never takes
     * a touch, so the views below still get it.
     */
    private static final class TooltipLayer extends FrameLayout implements TooltipView {
        private final Activity activity;
        final Builder builder;
        private final TextView textView;
        private final Runnable attach = this::attach;
        private final Runnable close = this::close;

        TooltipLayer(Activity activity, Builder builder) {
            super(activity);
            this.activity = activity;
            this.builder = builder;
            // The style goes straight to the TextView here, while in the library it styles the
            // whole tooltip, background included.
            textView = new TextView(activity, null, 0, builder.styleId);
            textView.setText(builder.text);
            if (builder.typeface != null) {
                textView.setTypeface(builder.typeface);
            }
            addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        public void show() {
            ViewGroup content = content();
            if (content == null || builder.text == null || (builder.anchorView == null && builder.anchorPoint == null)) {
                return;
            }
            List<TooltipLayer> layers = SHOWN.get(activity);
            if (layers == null) {
                layers = new ArrayList<>();
                SHOWN.put(activity, layers);
            }
            layers.add(this);
            if (builder.showDelay > 0) {
                content.postDelayed(attach, builder.showDelay);
            } else {
                attach();
            }
        }

        private ViewGroup content() {
            return (ViewGroup) activity.findViewById(android.R.id.content);
        }

        private void attach() {
            ViewGroup content = content();
            if (content == null || getParent() != null || !isShown(this)) {
                return;
            }
            content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            place(content);
            if (builder.closeDelay > 0) {
                postDelayed(close, builder.closeDelay);
            }
        }

        private boolean isShown(TooltipLayer layer) {
            List<TooltipLayer> layers = SHOWN.get(activity);
            return layers != null && layers.contains(layer);
        }

        /**
         * Puts the text on the anchor's side named by the gravity, centred on the anchor along
         * that side; fitToScreen keeps it inside the content.
         */
        private void place(ViewGroup content) {
            int width = content.getWidth();
            int height = content.getHeight();
            textView.measure(
                    width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST) : MeasureSpec.UNSPECIFIED,
                    MeasureSpec.UNSPECIFIED);
            int tw = textView.getMeasuredWidth();
            int th = textView.getMeasuredHeight();

            int[] origin = new int[2];
            int ax;
            int ay;
            int aw = 0;
            int ah = 0;
            if (builder.anchorView != null) {
                int[] anchor = new int[2];
                builder.anchorView.getLocationInWindow(anchor);
                content.getLocationInWindow(origin);
                ax = anchor[0] - origin[0];
                ay = anchor[1] - origin[1];
                aw = builder.anchorView.getWidth();
                ah = builder.anchorView.getHeight();
            } else {
                content.getLocationOnScreen(origin);
                ax = builder.anchorPoint.x - origin[0];
                ay = builder.anchorPoint.y - origin[1];
            }

            int x = ax + aw / 2 - tw / 2;
            int y = ay + ah / 2 - th / 2;
            switch (builder.gravity) {
                case TOP:
                    y = ay - th;
                    break;
                case BOTTOM:
                    y = ay + ah;
                    break;
                case LEFT:
                    x = ax - tw;
                    break;
                case RIGHT:
                    x = ax + aw;
                    break;
                default:
                    break;
            }
            if (builder.fitToScreen && width > 0 && height > 0) {
                x = Math.max(0, Math.min(x, width - tw));
                y = Math.max(0, Math.min(y, height - th));
            }
            LayoutParams params = (LayoutParams) textView.getLayoutParams();
            params.leftMargin = x;
            params.topMargin = y;
            textView.setLayoutParams(params);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && builder.closePolicy.closeOnTouch) {
                post(close);
            }
            return false;
        }

        void close() {
            List<TooltipLayer> layers = SHOWN.get(activity);
            if (layers != null) {
                layers.remove(this);
            }
            ViewGroup content = content();
            if (content != null) {
                content.removeCallbacks(attach);
            }
            removeCallbacks(close);
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
        }
    }
}
