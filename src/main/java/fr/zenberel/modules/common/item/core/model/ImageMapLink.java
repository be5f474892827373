/*
 * Points to one point on one image map by their numeric ids, both 0 until set, as there is no
 * setter or argument constructor.
 */
package fr.zenberel.modules.common.item.core.model;

import java.io.Serializable;

public class ImageMapLink implements Serializable{

    private long mapId;

    private long pointId;

    public ImageMapLink() {
    }

    public long getMapId() {
        return mapId;
    }

    public long getPointId() {
        return pointId;
    }
}
