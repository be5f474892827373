/*
 * Displays a deep-zoom map image with overlaid marker views and drawn paths, built on
 * SubsamplingScaleImageView through TileViewPath. Markers are stored as fractions of the source
 * image size, and paths as points in map units that the current MapLevel scale converts to source
 * pixels. On every frame, onDraw maps both into view coordinates and lays the marker views out
 * there. Single taps go to the marker under the finger or to a background listener. The level must
 * be set through setImageUri or setImageAsset before paths are drawn or center runs, since both
 * multiply by its scale.
 */
package fr.zenberel.components.runwaymap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.davemorrissey.labs.subscaleview.ImageSource;

import java.util.ArrayList;
import java.util.List;

public class TileView extends TileViewPath {

    /**
     * Markers in stacking order: index 0 is drawn last and is topmost. addMarker appends, so a new
     * marker lies under the existing ones until putOnTop moves it to the front.
     */
    private final ArrayList<ViewHolder> markers = new ArrayList<>();
    /**
     * Paths are drawn under all markers, in insertion order, each with its own Paint.
     */
    private final List<DrawPath> paths = new ArrayList<>();
    /**
     * Scale factor between map units and source pixels for the current image; it is replaced on
     * each setImageUri or setImageAsset call.
     */
    private MapLevel level;
    private View.OnClickListener backgroundClickListener;

    public TileView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }


    public TileView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The custom minimum scale type makes the library use the value passed to setMinScale in
        // onReady, onImageLoaded and onSizeChanged.
        setMinimumScaleType(SCALE_TYPE_CUSTOM);
        final GestureDetector gestureDetector;
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {


            // Markers are hit-tested from the start of the list, which is the reverse of draw
            // order, so the marker drawn last (on top, index 0) wins. A tap that hits no marker, or
            // any tap before the image is ready, goes to the background listener.
            @Override public boolean onSingleTapConfirmed(MotionEvent e) {
                if (isReady()) {
                    for (int i = 0; i < markers.size(); i++) {
                        View v = markers.get(i).view;
                        // The edges tested here are the ones set by layout in the last onDraw, so
                        // a tap hits markers where they were last drawn.
                        if (v.getLeft() <= e.getX() && e.getX() <= v.getRight() && v.getTop() <= e.getY() && e.getY() <= v.getBottom()) {
                            v.callOnClick();
                            return true;
                        }
                    }
                }
                if (backgroundClickListener != null) {
                    backgroundClickListener.onClick(TileView.this);
                }
                return true;
            }
        });

        // The detector sees every touch first; when it reports an event as unhandled, the view's
        // own touch handling still runs, which keeps panning and zooming working.
        setOnTouchListener(new OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    public void setBackgroundClickListener(View.OnClickListener backgroundClickListener) {
        this.backgroundClickListener = backgroundClickListener;
    }

    /**
     * Matches by identity and removes only the first holder wrapping the view; the view is redrawn
     * even when nothing matched.
     */
    public void removeMarker(View v) {
        for (int i = 0, markersSize = markers.size(); i < markersSize; i++) {
            ViewHolder holder = markers.get(i);
            if (holder.view == v) {
                markers.remove(i);
                break;
            }
        }
        invalidate();
    }

    /**
     * Moves the marker to index 0 so it is drawn last and wins hit tests; nothing changes if it is
     * absent or already first. There is no invalidate here, so the new order shows on the next
     * redraw.
     */
    public void putOnTop(View pulsingMarker) {
        for (int i = 0, markersSize = markers.size(); i < markersSize; i++) {
            ViewHolder holder = markers.get(i);
            if (holder.view == pulsingMarker) {
                if (i > 0) {
                    markers.remove(i);
                    markers.add(0, holder);
                }
                break;
            }
        }
    }

    public void removeAllMarkers() {
        markers.clear();
        invalidate();
    }

    /**
     * x and y are fractions of the source size, so 0.5, 0.5 glides to the middle of the image over
     * 200 ms. The call is ignored until the image is ready, because the source size is not known
     * before then.
     */
    public void slideToAndCenter(float x, float y) {
        if (isReady()) {
            PointF vPoint = new PointF(x * getSWidth(), y * getSHeight());
            animateCenter(vPoint)
                .withDuration(200)
                .withEasing(EASE_OUT_QUAD)
                .withInterruptible(false)
                .start();
        }
    }

    public void addMarker(View view, float x, float y, float offsetX, float offsetY) {
        markers.add(new ViewHolder(view, x, y, offsetX, offsetY));
        PointF vPoint = new PointF();
        sourceToViewCoord(x * getSWidth(), y * getSHeight(), vPoint);
        // The view must already carry LayoutParams; their width and height act as upper bounds for
        // measuring.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        view.measure(View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.AT_MOST));
        // The view is laid out at the origin only to fix its size; onDraw lays it out again at its
        // map position on each frame.
        view.layout(0, 0,
                view.getMeasuredWidth(),
                view.getMeasuredHeight());
        invalidate();
    }


    public void setScaleFromCenter(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    /**
     * Pairs a marker view with its anchor, given as fractions of source width and height, and with
     * offsets given as fractions of the view's own width and height.
     */
    private class ViewHolder {
        public final View view;
        public final float x;
        public final float y;
        public final float offsetX;
        public final float offsetY;

        private ViewHolder(View view, float x, float y, float offsetX, float offsetY) {
            this.view = view;
            this.x = x;
            this.y = y;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }

        @Override
        public boolean equals(Object o) {
            // A holder equals itself or the wrapped view, so it compares equal to the View it
            // holds.
            return this == o || o == view;
        }
    }

    /**
     * Keeps the caller's list and paint by reference, so later changes to that list appear on the
     * next draw.
     */
    private class DrawPath {
        public final List<PointF> points;
        public final Paint paint;

        private DrawPath(List<PointF> points, Paint paint) {
            this.points = points;
            this.paint = paint;
        }
    }

    public void addPath(List<PointF> points, Paint paint) {
        paths.add(new DrawPath(points, paint));
        invalidate();
    }

    public void setImageUri(String fileUri, MapLevel level) {
        this.level = level;
        setImage(ImageSource.uri(fileUri));
    }

    public void setImageAsset(String assetName, MapLevel level) {
        this.level = level;
        setImage(ImageSource.asset(assetName));
    }

    @Override public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isReady()) {
            // One Path object is reused for all DrawPaths and reset before each.
            Path path = new Path();
            for (DrawPath drawpath : paths) {
                path.reset();
                // Paths whose points are null or fewer than two are skipped entirely.
                if (drawpath.points != null && drawpath.points.size() >= 2) {
                    boolean firstpoint = true;
                    // Points after the first are consumed in pairs: an odd index is a curve control
                    // point and the next index is its end point. Example: p0 move, p1 with p2 quad,
                    // p3 as last index becomes a line.
                    for (int i = 0; i < drawpath.points.size(); i = (i == 0) ? 1 : i + 2) {
                        PointF point = drawpath.points.get(i);
                        // Points are in map units; multiplying by the level scale gives source
                        // pixels, which sourceToViewCoord maps onto the screen.
                        PointF vPoint = sourceToViewCoord(point.x * level.getScale(),
                                point.y * level.getScale());
                        if (firstpoint) {
                            path.moveTo(vPoint.x, vPoint.y);
                            firstpoint = false;
                        } else {

                            // If the last point falls on an odd index, it has no partner and is
                            // drawn as a straight line.
                            if (i < drawpath.points.size() - 1) {
                                PointF nextPoint = drawpath.points.get(i + 1);
                                PointF vNextPoint = sourceToViewCoord(nextPoint.x * level.getScale(),
                                        nextPoint.y * level
                                                .getScale());
                                path.quadTo(vPoint.x, vPoint.y, vNextPoint.x, vNextPoint.y);
                            } else {
                                path.lineTo(vPoint.x, vPoint.y);
                            }
                        }
                    }
                    canvas.drawPath(path, drawpath.paint);
                }
            }

            // Draw markers from last to first, laid out at their current view position
            PointF vPoint = new PointF();
            for (int i = markers.size(); i-- > 0; ) {
                ViewHolder holder = markers.get(i);
                sourceToViewCoord(holder.x * getSWidth(), holder.y * getSHeight(), vPoint);
                // Offsets scale with the marker's size. With offsetX -0.5 on a 40 px wide view, vX
                // is 20 px left of the anchor, which centers the view on it; offsetY -1 puts its
                // bottom edge on the anchor.
                int vX = (int) (vPoint.x + (holder.offsetX * holder.view.getWidth()));
                int vY = (int) (vPoint.y + (holder.offsetY * holder.view.getHeight()));
                holder.view.layout(vX, vY, vX + holder.view.getMeasuredWidth(),
                        vY + holder.view.getMeasuredHeight());
                // view.draw paints relative to its own origin, so the canvas is shifted to vX, vY
                // and shifted back before the next marker.
                canvas.translate(vX, vY);
                holder.view.draw(canvas);
                canvas.translate(-vX, -vY);
            }
        }
    }


    /**
     * Fits bounds, given in map units, into the view minus margin. The margin is subtracted once
     * from the full width and height, not per side. Null bounds leave the view unchanged.
     */
    public void center(@Nullable RectF bounds, int margin) {
        if (bounds != null) {
            // Example: a 1000 by 800 view, margin 100, bounds 300 by 100 and level scale 2 give
            // 900/300/2 = 1.5 across and 700/100/2 = 3.5 down.
            float newScale = ((getWidth() - margin) / bounds.width()) / level.getScale();
            float newScaleY = ((getHeight() - margin) / bounds.height()) / level.getScale();

            // The smaller factor wins so that both dimensions fit, 1.5 in the example. Zero-width
            // bounds from a single point divide by zero and yield infinity, so the other axis
            // decides or the max clamp applies.
            newScale = newScale < newScaleY ? newScale : newScaleY;

            if (newScale < getMinScale()) {
                newScale = getMinScale();
            } else if (newScale > getMaxScale()) {
                newScale = getMaxScale();
            }
            // The center is converted from map units to source pixels with the same level scale.
            setScaleAndCenter(newScale,
                    new PointF(bounds.centerX() * level.getScale(), bounds.centerY() * level.getScale()));
        }
    }

    public void zoomOnMarkerAndPath(int margin) {
        RectF bounds = getMarkerAndPathBounds();
        center(bounds, margin);
    }

    /**
     * Converts marker fractions to map units and joins them with path points in one rectangle,
     * which center then multiplies by the level scale. Returns null when there are no markers and
     * no points, so center does nothing. A path with null points throws here.
     */
    @Nullable private RectF getMarkerAndPathBounds() {
        RectF bounds = null;
        for (ViewHolder holder : markers) {
            float mx = holder.x * getSWidth() / level.getScale();
            float my = holder.y * getSHeight() / level.getScale();
            if (bounds == null) {
                bounds = new RectF(mx, my, mx, my);
            } else {
                bounds.union(mx, my);
            }
        }

        for (DrawPath path : paths) {
            for (PointF point : path.points) {
                if (bounds == null) {
                    bounds = new RectF(point.x, point.y, point.x, point.y);
                } else {
                    bounds.union(point.x, point.y);
                }
            }
        }
        return bounds;
    }

    /**
     * Returns the smallest rectangle holding every position, in whatever units they are given;
     * null for an empty list.
     */
    @Nullable public static RectF getBounds(@NonNull List<PointF> positions) {
        RectF bounds = null;
        for (PointF point : positions) {
            if (bounds == null) {
                bounds = new RectF(point.x, point.y, point.x, point.y);
            } else {
                bounds.union(point.x, point.y);
            }
        }
        return bounds;
    }


    /**
     * Minimum scale is view height over source height, so fully zoomed out the image height fills
     * the view: a 1200 px tall view on a 4800 px source gives 0.25. The positive height check
     * avoids dividing by zero.
     */
    @Override protected void onReady() {
        super.onReady();
        if (getSHeight() > 0) {
            setMinScale((float) (getHeight()) / (getSHeight()));
        }
    }

    @Override protected void onImageLoaded() {
        super.onImageLoaded();
        if (getSHeight() > 0) {
            setMinScale((float) (getHeight()) / (getSHeight()));
        }
    }

    /**
     * Recomputed on resize, but only once the image is ready and the source size is known.
     */
    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (isReady() && getSHeight() > 0) {
            setMinScale((float) (getHeight()) / (getSHeight()));
        }
    }

    /**
     * Returns this view itself, typed as the TileViewPath base class.
     */
    public TileViewPath getImage() {
        return this;
    }
}
