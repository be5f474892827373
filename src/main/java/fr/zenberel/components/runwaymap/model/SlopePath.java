/*
 * Holds one sub-path of a slope as a list of drawing points plus a list of GPS-tagged points, with
 * custom Java serialization for the drawing points. writeObject and readObject must stay in step:
 * the default fields go first, then a count, then the x,y float pairs. The gps list goes through
 * default serialization, so each SlopePathPoint writes itself.
 */
package fr.zenberel.components.runwaymap.model;

import android.graphics.PointF;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class SlopePath implements Serializable {
    private long id;
    private ArrayList<PointF> points;
    private long start;
    private long end;
    private ArrayList<SlopePathPoint> gps;

    public SlopePath() {
    }

    /**
     * Getter for the id property.
     */
    public long getId() {
        return id;
    }

    /**
     * Getter for the start property.
     */
    public long getStart() {
        return start;
    }

    /**
     * Getter for the end property.
     */
    public long getEnd() {
        return end;
    }

    /**
     * Getter for the gps property.
     */
    @Nullable
    public ArrayList<SlopePathPoint> getGps() {
        return gps;
    }

    /**
     * Getter for the points property.
     */
    @Nullable
    public ArrayList<PointF> getPoints() {
        return points;
    }

    /**
     * The points field is nulled during defaultWriteObject so the list is not written by the
     * default mechanism, and the finally block puts it back even if that write throws.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        ArrayList<PointF> points = this.points;
        this.points = null;
        try {
            out.defaultWriteObject();
        } finally {
            this.points = points;
        }
        // A count of -1 marks a null list, which keeps it apart from an empty list (0).
        out.writeInt(points == null ? -1 : points.size());
        if (points != null) {
            for (PointF point : points) {
                out.writeFloat(point.x);
                out.writeFloat(point.y);
            }
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // A negative count leaves points null. A count of 2 reads four floats, as x0, y0, x1, y1.
        int size = in.readInt();
        if (size >= 0) {
            points = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                // Java evaluates arguments left to right, so x is read before y, which matches the
                // write order.
                points.add(new PointF(in.readFloat(), in.readFloat()));
            }
        }
    }
}
