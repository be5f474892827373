/*
 * Pairs a GPS location with a point on the drawn map, under an id, and serializes the PointF by
 * hand as a presence flag followed by two floats.
 */
package fr.zenberel.components.runwaymap.model;

import android.graphics.PointF;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SlopePathPoint implements Serializable {
    private long id;
    private GpsPosition location;
    private PointF position;

    public SlopePathPoint() {
    }

    public SlopePathPoint(long id, GpsPosition location, PointF position) {
        this.id = id;
        this.location = location;
        this.position = position;
    }

    /**
     * Getter for the id property.
     */
    public long getId() {
        return id;
    }

    /**
     * Getter for the location property.
     */
    @Nullable
    public GpsPosition getLocation() {
        return location;
    }

    /**
     * Getter for the position property.
     */
    @Nullable
    public PointF getPosition() {
        return position;
    }

    /**
     * position is hidden from defaultWriteObject and restored in finally, even on failure. It is
     * then written after the default fields, which is the order readObject expects.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        PointF position = this.position;
        this.position = null;
        try {
            out.defaultWriteObject();
        } finally {
            this.position = position;
        }
        // The boolean flag lets a null position round-trip as null instead of as (0,0).
        out.writeBoolean(position != null);
        if (position != null) {
            out.writeFloat(position.x);
            out.writeFloat(position.y);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // The two readFloat calls are evaluated left to right, giving x then y.
        position = in.readBoolean() ? new PointF(in.readFloat(), in.readFloat()) : null;
    }
}
