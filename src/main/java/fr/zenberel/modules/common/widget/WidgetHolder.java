package fr.zenberel.modules.common.widget;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.ConfigHolder;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.dashboard.data.TileInterface;
import fr.zenberel.modules.common.dashboard.data.TileView;

import java.util.UUID;

/**
 * Class representant une tuile dynamique
 */
public class WidgetHolder extends ConfigHolder implements TileInterface
{
	/**
	 * A value for renderView.
	 */
	public final static int STATIC_RENDER_VIEW_ID = 0;
	/**
	 * Type de vue
	 */
    private int renderView;
    private boolean showOnDashboard;
    private String uuid;
    private String itemId;
    private String categoryId;
    private long tileReference;
	private final TileView tileView;

    /**
     * Creates a new tile with a random UUID; itemId and categoryId start as null and tileReference
     * as 0, while the enabled flag and order are left to ConfigHolder.
     */
    public WidgetHolder(int id, String title, @NonNull Source source, int renderView, boolean showOnDashboard, final TileView tileView)
	{
        super(id, title, source);
        this.uuid = UUID.randomUUID().toString();
        this.renderView = renderView;
        this.showOnDashboard = showOnDashboard;
	    this.tileView = tileView;
    }

    /**
     * Rebuilds a tile from stored values, keeping the given UUID rather than making a new one.
     */
    public WidgetHolder(int id, String title, String uuid, int renderView, boolean showOnDashboard, boolean isEnabled, int order, @NonNull Source source, String itemId, String categoryId, long tileReference, final TileView tileView)
    {
        super(id, title, isEnabled, order, source);
        this.uuid = uuid;
        this.renderView = renderView;
        this.showOnDashboard = showOnDashboard;
        this.itemId = itemId;
        this.categoryId = categoryId;
        this.tileReference = tileReference;
	    this.tileView = tileView;
    }

    public int getRenderView()
	{
		return renderView;
	}

	public boolean showOnDashboard()
	{
		return showOnDashboard;
	}

    /**
     * Replaces the UUID, which changes hashCode and the result of equals, so a holder must not be
     * changed this way while it is a key in a hash-based collection.
     */
    public void generateUUID() {
        this.uuid = UUID.randomUUID().toString();
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * Two holders are equal when their UUIDs match; if they differ, the result falls back to
     * ConfigHolder's equals.
     */
    @Override
    public boolean equals(Object o) {
        if(o == null) {
            return false;
        }
        if(!(o instanceof WidgetHolder)) {
            return false;
        }
        WidgetHolder w = (WidgetHolder) o;
        if(w.getUuid().equals(this.getUuid())) {
            return true;
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Based only on the UUID, like the first check in equals.
        return getUuid().hashCode();
    }

    @Nullable
    public String getCategoryId()
    {
        return categoryId;
    }

    public void setCategoryId(final String categoryId)
    {
        this.categoryId = categoryId;
    }

    /**
     * True only for a non-null, non-empty itemId; for example, a holder built with the first
     * constructor is not customized.
     */
    public boolean isCustomized() {
        return itemId != null && !itemId.isEmpty();
    }

    public long getTileReference() {
        return tileReference;
    }

    public void setTileReference(long tileReference) {
        this.tileReference = tileReference;
    }

	@Override
	public TileView getTileView()
	{
		return tileView;
	}

	@Nullable
	@Override
	public String getName()
	{
		return getTitle();
	}

	@Override
	public int getHeight()
	{
		// With no tile view the height falls back to 12; getWidth does the same.
		return tileView != null ? tileView.getHeight() : 12;
	}

	@Override
	public int getWidth()
	{
		return tileView != null ? tileView.getWidth() : 12;
	}
}
