/*
 * Copies all of a WidgetHolder's data into a subclass that adds two grid flags: initialized, which
 * tells whether the row view was set up for this widget, and selected. The two flags start false.
 */
package fr.zenberel.modules.common.dashboard;

import com.google.common.base.Predicate;

import fr.zenberel.modules.common.widget.WidgetHolder;

public class WidgetWrapper extends WidgetHolder {

	public WidgetWrapper(WidgetHolder widget) {
		super(widget.getId(), widget.getTitle(), widget.getUuid(), widget.getRenderView(), widget.showOnDashboard(),
				widget.isVisible(), widget.getOrder(), widget.getSource(), widget.getItemId(), widget.getCategoryId(),
				widget.getTileReference(),widget.getTileView());
	}

	/**
	 * Matches a wrapper by its numeric id, not its uuid.
	 */
	public static Predicate<WidgetWrapper> getPredicateIdEquals(final int id) {
		Predicate<WidgetWrapper> predicate = new Predicate<WidgetWrapper>() {
			@Override
			public boolean apply(WidgetWrapper widget) {
				return (id == widget.getId());
			}
		};
		return predicate;
	}

	private boolean initialized;
	private boolean selected;

	public boolean isInitialized() {
		return initialized;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	public boolean isSelected(){
		return selected;
	}

	public void setSelected(boolean selected){
		this.selected = selected;
	}

}
