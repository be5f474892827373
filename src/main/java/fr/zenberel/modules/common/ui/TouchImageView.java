/*
 * Keeps all its geometry in the image matrix: fitImage sets a fit-centre matrix whenever the
 * drawable or the size changes, and pinch and drag gestures build a new matrix from the current
 * one. Every gesture matrix goes through applyMatrix, which clamps the image position, while
 * currentZoom tracks the scale relative to the fitted size. onTouchEvent feeds the scale detector
 * first and the scroll detector only when no pinch is running.
 */
package fr.zenberel.modules.common.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * ImageView that fits its image inside the view, zooms it with a pinch (from 1 to 3 times the
 * fitted size) and pans it with a drag, keeping it centred or edge to edge. While zoomed it
 * reports horizontal scrolling, so a parent ViewPager only swipes once an edge is reached.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 3f;

    /**
     * Scale relative to the fitted image, kept between MIN_ZOOM and MAX_ZOOM and reset to MIN_ZOOM
     * by fitImage.
     */
    private float currentZoom = MIN_ZOOM;

    private OnZoomListener onZoomListener;

    private ScaleGestureDetector scaleDetector;

    private GestureDetector gestureDetector;

    public interface OnZoomListener {
        void notifyZoomChange();
    }

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The matrix given to setImageMatrix is used for drawing only in MATRIX mode.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Stops a parent such as a ViewPager from taking over the gesture while the pinch
                // lasts.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                Matrix matrix = new Matrix(getImageMatrix());
                // distanceX is the old position minus the new one, so it is negated: dragging
                // right by 10 px gives distanceX -10 and moves the image +10.
                matrix.postTranslate(-distanceX, -distanceY);
                applyMatrix(matrix);
                return true;
            }
        });
    }

    public void setOnZoomListener(OnZoomListener onZoomListener) {
        this.onZoomListener = onZoomListener;
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    public float getMinZoom() {
        return MIN_ZOOM;
    }

    /**
     * Zooms around the centre of the view; the value is kept between the minimum and maximum zoom.
     */
    public void setZoom(float zoom) {
        // Turns the target into a factor for zoomBy: at zoom 2, setZoom(3) gives factor 1.5, and
        // setZoom(5) gives 2.5, which zoomBy clamps to a zoom of 3.
        zoomBy(zoom / currentZoom, getWidth() / 2f, getHeight() / 2f);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits on every size change, the first layout included, so any zoom is lost when the
        // view is resized.
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        // Panning is skipped during a pinch so that the two gestures never both move the matrix.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (getDrawable() == null) {
            return false;
        }
        RectF bounds = getImageBounds(getImageMatrix());
        // The 1 px margin absorbs rounding: an image whose right edge is at 1080.4 in a 1080 px
        // view cannot scroll right, so the pager may take the swipe.
        return direction < 0 ? bounds.left < -1 : bounds.right > getWidth() + 1;
    }

    /**
     * Resets the zoom and fits the whole image in the view, centred.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // Width 0 means the view is not laid out yet; onSizeChanged comes back here once it has a
        // size.
        if (drawable == null || getWidth() == 0) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
        currentZoom = MIN_ZOOM;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamped target: at zoom 2.5 a factor of 1.5 asks for 3.75 and stops at 3.
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, currentZoom * factor));
        Matrix matrix = new Matrix(getImageMatrix());
        // Scales by the clamped ratio rather than the raw factor, so the image stops growing or
        // shrinking at the limits; in the example above that is 3 / 2.5 = 1.2.
        matrix.postScale(zoom / currentZoom, zoom / currentZoom, focusX, focusY);
        currentZoom = zoom;
        applyMatrix(matrix);
        if (onZoomListener != null) {
            onZoomListener.notifyZoomChange();
        }
    }

    /**
     * Moves the image so that it is centred on an axis where it is smaller than the view, and
     * leaves no gap at its edges on an axis where it is larger.
     */
    private void applyMatrix(Matrix matrix) {
        RectF bounds = getImageBounds(matrix);
        matrix.postTranslate(getOffset(bounds.left, bounds.right, getWidth()), getOffset(bounds.top, bounds.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private RectF getImageBounds(Matrix matrix) {
        // Maps the drawable's intrinsic rectangle through the matrix to find where the image lands
        // in the view.
        RectF bounds = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        matrix.mapRect(bounds);
        return bounds;
    }

    private static float getOffset(float start, float end, int size) {
        // Image no larger than the view: centre it. Example: start 100 and end 500 in a 1000 px
        // view give (1000 - 100 - 500) / 2 = 200, moving it to 300..700.
        if (end - start <= size) {
            return (size - start - end) / 2;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }
}
