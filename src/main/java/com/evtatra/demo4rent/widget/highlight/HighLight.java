package com.evtatra.demo4rent.widget.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.cpih.zulin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * First-use guide: a dark overlay over the activity's content with a clear hole around each
 * highlighted view and a hint layout placed by the caller's OnPosCallback. A tap anywhere on the
 * overlay removes it and then calls the OnClickCallback, if one is set.
 */
public class HighLight {

    /**
     * rightMargin and bottomMargin are the target's distances from the right and bottom edges of
     * the content area, rectF its bounds in that area; the callback fills marginInfo to place the
     * hint layout. A right (bottom) margin with no left (top) margin anchors the hint to the
     * right (bottom) edge, otherwise it is placed from the left (top).
     */
    public interface OnPosCallback {
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    public interface OnClickCallback {
        void onClick();
    }

    public static class MarginInfo {
        public float leftMargin;
        public float topMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    private static class Spot {
        final int viewId;
        final int decorLayoutId;
        final OnPosCallback callback;

        Spot(int viewId, int decorLayoutId, OnPosCallback callback) {
            this.viewId = viewId;
            this.decorLayoutId = decorLayoutId;
            this.callback = callback;
        }
    }

    private final Activity activity;
    private final List<Spot> targets = new ArrayList<Spot>();
    private OnClickCallback clickCallback;
    private HighLightView overlay;
    private boolean removed;

    public HighLight(Activity activity) {
        this.activity = activity;
    }

    public HighLight addHighLight(int viewId, int decorLayoutId, OnPosCallback callback) {
        targets.add(new Spot(viewId, decorLayoutId, callback));
        return this;
    }

    public HighLight setClickCallback(OnClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        return this;
    }

    /**
     * Shows the overlay; if the content is not laid out yet (or a target was just made visible)
     * it shows once the next layout is done, so the targets are measured where they are drawn.
     */
    public void show() {
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // A second show() while the overlay is up does nothing, so one HighLight never stacks two
        // overlays.
        if (content == null || overlay != null) {
            return;
        }
        // Cleared on every show so that only a remove() made after this call cancels the deferred
        // show below.
        removed = false;
        // Targets are measured in content coordinates, so both the content and the targets must be
        // laid out first. A pending layout also means a target just made visible has no size yet.
        if (content.getWidth() == 0 || content.getHeight() == 0 || content.isLayoutRequested()) {
            content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed before re-entering show() so it runs once; show() registers a new
                    // listener if layout is still pending.
                    content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (!removed) {
                        show();
                    }
                }
            });
            return;
        }

        overlay = new HighLightView(activity);
        int[] origin = new int[2];
        // Window positions are made relative to the content. For example, a target at (40, 300) in
        // a content area whose origin is (0, 75) gets a rect top of 225.
        content.getLocationInWindow(origin);
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.widget_highlight_padding);
        LayoutInflater inflater = LayoutInflater.from(activity);

        for (Spot t : targets) {
            View view = activity.findViewById(t.viewId);
            // A target whose view is not found gets neither a hole nor a hint.
            if (view == null) {
                continue;
            }
            int[] loc = new int[2];
            view.getLocationInWindow(loc);
            RectF rect = new RectF(loc[0] - origin[0], loc[1] - origin[1],
                    loc[0] - origin[0] + view.getWidth(), loc[1] - origin[1] + view.getHeight());
            overlay.holes.add(new RectF(rect.left - padding, rect.top - padding,
                    rect.right + padding, rect.bottom + padding));

            MarginInfo info = new MarginInfo();
            // With no callback every margin stays 0, so the hint sits at the top-left of the
            // overlay.
            if (t.callback != null) {
                t.callback.getPos(content.getWidth() - rect.right,
                        content.getHeight() - rect.bottom, rect, info);
            }
            // The hint is inflated against the overlay so its root attributes resolve, but it is
            // not attached; it is added below with its own params.
            View decor = inflater.inflate(t.decorLayoutId, overlay, false);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A margin of 0 counts as unset. When both left and right margins are set, left wins
            // the gravity; the same holds for top and bottom.
            int horizontal = info.rightMargin != 0 && info.leftMargin == 0
                    ? Gravity.RIGHT : Gravity.LEFT;
            int vertical = info.bottomMargin != 0 && info.topMargin == 0
                    ? Gravity.BOTTOM : Gravity.TOP;
            lp.gravity = horizontal | vertical;
            lp.leftMargin = (int) info.leftMargin;
            lp.topMargin = (int) info.topMargin;
            lp.rightMargin = (int) info.rightMargin;
            lp.bottomMargin = (int) info.bottomMargin;
            overlay.addView(decor, lp);
        }

        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is removed first so the callback can call show() again; show() is
                // ignored while the overlay is non-null.
                remove();
                if (clickCallback != null) {
                    clickCallback.onClick();
                }
            }
        });
        // Added last, so it draws over every other child of the content.
        content.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Takes the overlay away; does nothing when it is not shown.
     */
    public void remove() {
        // Also stops a show() that is still waiting for layout.
        removed = true;
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }

    /**
     * The overlay: the mask colour everywhere except inside the holes.
     */
    private static class HighLightView extends FrameLayout {
        final List<RectF> holes = new ArrayList<RectF>();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final float corner;

        HighLightView(Context context) {
            super(context);
            // FrameLayout skips onDraw by default; without this the mask is never painted.
            setWillNotDraw(false);
            // Clickable so the overlay consumes every tap and nothing underneath receives it.
            setClickable(true);
            paint.setColor(context.getResources().getColor(R.color.widget_highlight_mask));
            paint.setStyle(Paint.Style.FILL);
            corner = context.getResources().getDimension(R.dimen.widget_highlight_padding);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            // The outer rect plus one hole covers a hole's points twice, so even-odd leaves them
            // clear. Where two holes overlap, the points are covered three times and are masked
            // again.
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            for (RectF hole : holes) {
                path.addRoundRect(hole, corner, corner, Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
        }
    }
}
