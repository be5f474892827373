/*
 * Drives a RecyclerView dashboard grid of widget wrappers, plus an optional add-widget entry, and
 * its behaviour hinges on the mode field. getItemViewType gives each item a view type,
 * onCreateViewHolder builds the matching view through a widget adapter, and onBindViewHolder sizes
 * it, initializes it when needed and sets up the corner button for the current mode. Clicks, long
 * clicks and touches in the holder go through the mode to a weakly held dashboard listener or
 * drag-start listener. Moves and deletions rebuild the list with TileUtil.reOrderData using the
 * widget span count.
 */
package fr.zenberel.modules.common.dashboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.dashboard.data.StaticTileAdapter;
import fr.zenberel.modules.common.dashboard.data.TileView;
import fr.zenberel.modules.common.dashboard.helper.ItemTouchHelperAdapter;
import fr.zenberel.modules.common.dashboard.helper.ItemTouchHelperViewHolder;
import fr.zenberel.modules.common.dashboard.helper.OnStartDragListener;
import fr.zenberel.modules.common.tile.TileAdapterInterface;
import fr.zenberel.modules.common.tile.TileUtil;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.common.widget.BaseWidgetAdapter;
import fr.zenberel.modules.common.widget.BaseWidgetView;
import fr.zenberel.modules.common.widget.StaticWidgetAdapter_;
import fr.zenberel.modules.common.widget.WidgetHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WidgetGridAdapter extends StaticTileAdapter<WidgetWrapper> implements ItemTouchHelperAdapter, TileAdapterInterface {

	public static final int MODE_DISPLAY = 0;
	public static final int MODE_MOVE = 1;
	public static final int MODE_MOVE_REMOVE = 2;
    public static final int MODE_APPEND = 3;
    public static final int MODE_FIRST_CUSTOMIZATION = 4;

	/**
	 * The add entry is recognised by this id in getItemViewType, onBindViewHolder and onClick; the
	 * view type constants below are compared in getItemViewType and isViewTypeStatic.
	 */
	private static final int ADD_WIDGET_ID = -1000;
	private static final int ADD_WIDGET_VIEW_TYPE = 999999999;
	private static final int STATIC_VIEW_TYPE_SPAN_1 = 999999996; 
	private static final int STATIC_VIEW_TYPE_SPAN_2 = 999999997;
	private static final int STATIC_VIEW_TYPE_SPAN_3 = 999999998;

	private final WeakReference<OnStartDragListener> dragStartListener;
	private WeakReference<DashboardListener> dashboardListener;
	private WidgetWrapper addWidget;
	private View addButtonView;

	/**
	 * Holds one of the MODE_ constants; read on every bind, click and touch, so change it through
	 * setMode to refresh the rows.
	 */
	private int mode;
	/**
	 * Holds the widgetSpans argument, not the constructor's columns (which goes to the
	 * superclass), and is passed to TileUtil.reOrderData.
	 */
	private int columns;

	WidgetGridAdapter(OnStartDragListener startListener, int columns, int tileSize, int widgetSpans) {
		super(columns);
		this.columns = widgetSpans;
		// The synthetic add entry gets a square tileSize by tileSize tile view so setTileSize can
		// size it like any other tile.
		addWidget = new WidgetWrapper(new WidgetHolder(ADD_WIDGET_ID, "", Config.FAKE_SOURCE, 0, false, new TileView(0, TileView.LabelType.NONE,"STATIC",0,null,null,tileSize,tileSize,-1)));
		mode = MODE_DISPLAY;
		dragStartListener = new WeakReference<>(startListener);
		// Stable ids come from getItemId, the uuid hash code.
		setHasStableIds(true);
	}

	public void selectWidget(WidgetWrapper widgetToSelect){
		widgetToSelect.setSelected(true);
		notifyItemChanged(getItems().indexOf(widgetToSelect));
	}

	public void setAddButtonView(View view){
		addButtonView = view;
	}


	/**
	 * Does nothing until setAddButtonView has been called, because onCreateViewHolder puts that
	 * view in the add entry's row; the contains check keeps the entry from being added twice.
	 */
	public void setAddButtonVisible(boolean isEnable) {
		if (addButtonView != null) {
			if (isEnable) {
				if (!getItems().contains(addWidget)) {
					add(addWidget);
				}
			} else {
				remove(addWidget);
			}
		}
	}

	void setMode(int mode) {
		this.mode = mode;
		// Every row is rebound so the corner buttons match the new mode.
		notifyItemRangeChanged(0, getItemCount());
	}

	/**
	 * Collections2.filter returns a live view, so Lists.newArrayList copies it; later list changes
	 * do not affect the result.
	 */
	List<WidgetWrapper> getSelectedOnes(){
		return Lists.newArrayList(Collections2.filter(getItems(), new Predicate<WidgetWrapper>() {
			@Override
			public boolean apply(WidgetWrapper input) {
				return input.isSelected();
			}
		}));
	}

	/**
	 * Filters only on the selected flag, so the add entry is included while it is unselected.
	 */
	List<WidgetWrapper> getVisibleUnselectedOnes(){
		return Lists.newArrayList(Collections2.filter(getItems(), new Predicate<WidgetWrapper>() {
			@Override
			public boolean apply(WidgetWrapper input) {
				return !input.isSelected();
			}
		}));
	}

	
	
	  @Override
	  public int getItemViewType(int position) {
		  // Width 6 maps to STATIC_VIEW_TYPE_SPAN_1, 12 to SPAN_2, and any other width, such as
		  // 18, to SPAN_3; items with a render view get their uuid hash, so such widgets share a
		  // holder pool only when their hashes are equal.
		  final WidgetWrapper item = getItem(position);
		  if (item.getId() == ADD_WIDGET_ID) {
			  return ADD_WIDGET_VIEW_TYPE;
		  }
		  if(item.getRenderView() != 0)
		  {
			  return item.getUuid().hashCode();
		  }
		  else {
			  if(item.getWidth() == 6) {
				  return STATIC_VIEW_TYPE_SPAN_1;
			  }
			  else if(item.getWidth() == 12)
			  {
				  return STATIC_VIEW_TYPE_SPAN_2;
			  }
			  else {
				  return STATIC_VIEW_TYPE_SPAN_3;
			  }
		  }
	  }
	  
	@Override
	public StaticTileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		 ViewGroup layout = (ViewGroup) LayoutInflater.from(parent.getContext())
                 .inflate(R.layout.lp_dashboard_item_wrapper, parent, false);
		 BaseWidgetAdapter adapter = null;
		 View view = null;
		 if(viewType == ADD_WIDGET_VIEW_TYPE)
		 {
			 //reusing button to prevent creating a new one every time
			 ViewGroup parentLayout = (ViewGroup) addButtonView.getParent();
			 if(parentLayout != null)
			 {
				 parentLayout.removeView(addButtonView);
			 }
			 view = addButtonView;
	         layout.addView(addButtonView, 0);
		 }
		 else {
			if(isViewTypeStatic(viewType)) {
				// The static view is built with no item; onBindViewHolder always calls init for
				// static types to fill it.
				adapter = StaticWidgetAdapter_.getInstance_(parent.getContext());
				view = adapter.getView(layout, null);
				//Statics views have always the same view type
			}
			else
			{
				//getting the correct item for the view type
				 final int size = getItemCount();
				 WidgetWrapper dynamicItem = null;
				 // The view type carries only a hash, so the item that produced it is found again
				 // by scanning for the first matching uuid hash.
				 for (int i = 0; i < size; i++) {
					 dynamicItem = getItem(i);
					 if (dynamicItem.getUuid().hashCode() == viewType) {
						 break;
					 }
				 }
				 if (dynamicItem != null) {
					 // force the init of the new view
					 dynamicItem.setInitialized(false);
					 // Falls back to the static adapter if the widget's factory gives none.
					 adapter = getDynamicWidgetAdapter(parent.getContext(), dynamicItem);
					 view = adapter.getView(layout, dynamicItem);
				 }
			 }
			 if(view != null) {
				 layout.addView(view, 0);
			 }
		 }
         // For the add entry the adapter stays null, which is why onBindViewHolder skips
         // onLayoutFinished for it.
         return new ViewHolderStatic(layout, view, adapter);
	}

	private BaseWidgetAdapter getDynamicWidgetAdapter(@NonNull Context context, @NonNull WidgetWrapper item) {
		// Returns the factory's adapter when it builds one; on null it logs and uses the static
		// widget adapter.
		BaseWidgetAdapter adapter = item.getSource().getFactory().getWidgetAdapter(context, item);
		if (adapter == null) {
			Logger.debug("Widget adapter couldn't be built for id %s, fallback to a static widget", item.getUuid());
			adapter = StaticWidgetAdapter_.getInstance_(context);
		}
		return adapter;
	}

	@Override
	public void onBindViewHolder(@NonNull StaticTileAdapter.StaticTileViewHolder holder, int position) {
		final ViewHolderStatic vh = (ViewHolderStatic) holder;
		final WidgetWrapper wr = getItem(position);
		setTileSize(vh.itemView, wr.getTileView());
		// The add entry only hides its corner button; it skips init and onLayoutFinished.
		if(wr.getId() == ADD_WIDGET_ID) {
			vh.button.setVisibility(View.GONE);
		}
		else {
			// check initialization, or new widget
			if (!wr.isInitialized() || isViewTypeStatic(getItemViewType(position))) {
				((BaseWidgetView) vh.view).init(wr);
			}
			// Runs on every bind, after any init.
			vh.widgetAdapter.onLayoutFinished(wr);
			switch (mode) {
				case MODE_DISPLAY:
					vh.button.setVisibility(View.GONE);
					break;
				case MODE_MOVE:
				case MODE_MOVE_REMOVE:
					// MODE_MOVE shows the move cursor, MODE_MOVE_REMOVE the delete icon.
					final Drawable drawable = ContextCompat.getDrawable(vh.button.getContext(), (mode == MODE_MOVE ? R.drawable.lp_dashboard_cursor_move : R.drawable.lp_dashboard_delete_tile));
					vh.button.setImageDrawable(drawable);
					vh.button.setBackground(ResourceUtil.getDrawable(vh.button.getContext(), R.attr.selectableItemBackground));
					vh.button.setScaleType(ImageView.ScaleType.CENTER); 
					vh.button.setVisibility(View.VISIBLE);

					break;
                //In the append and first customization modes, a tinted ribbon shows whether the widget is selected
                case MODE_FIRST_CUSTOMIZATION:
				case MODE_APPEND:
					Drawable drawableToStack = ResourcesCompat.getDrawable(vh.button.getResources(),R.drawable.lp_dashboard_ribbon_bgd,null);
					if(drawableToStack != null) {
						// The ribbon takes one opaque tint when selected and another when not.
						drawableToStack = DrawableUtils.getTintedDrawable(drawableToStack, wr.isSelected() ? 0xFF49AE35 : 0xFF303030);
						Drawable circleCheckMarkDrawable = wr.isSelected() ?
								ResourcesCompat.getDrawable(vh.button.getResources(), R.drawable.lp_dashboard_ribbon_check, null) :
								ResourcesCompat.getDrawable(vh.button.getResources(), R.drawable.lp_dashboard_ribbon_plus, null);

						// The tinted ribbon is the bottom layer with the check or plus mark drawn
						// over it.
						Drawable[] drawablesToStack = new Drawable[]{drawableToStack,circleCheckMarkDrawable};
						vh.button.setImageDrawable(new LayerDrawable(drawablesToStack));
					}
					// Clears the selectable background set in the move modes, since holders are
					// reused across modes.
					vh.button.setBackgroundResource(0);
					vh.button.setScaleType(ImageView.ScaleType.FIT_XY);
					vh.button.setVisibility(View.VISIBLE);
					break;
			}
		}
		// Set after every bind so a dynamic view is not re-initialized on the next bind unless
		// something clears the flag again.
		wr.setInitialized(true);
	}

	@Override
	public boolean onItemMove(int fromPosition, int toPosition) {
		try {
			// Works on a copy: the item is taken out and reinserted, then every order is reset to
			// its index (moving 0 to 2 in [A,B,C] gives [B,C,A] with orders 0,1,2) before the
			// reordered list replaces the items. Any exception is logged and dropped, and the
			// method still returns true.
			List<WidgetWrapper> wrs = new ArrayList<>(getItems());
			wrs.add(toPosition, wrs.remove(fromPosition));
			int i = 0;
			for (WidgetWrapper w : wrs) {
				w.setOrder(i++);
			}
			replaceAll(TileUtil.<WidgetWrapper>reOrderData(wrs, fromPosition > toPosition, columns));
			if(dashboardListener != null && dashboardListener.get() != null) {
				dashboardListener.get().onWidgetMoved();
			}
		} catch (Throwable t) {
			Logger.warn("", t);
		}
		return true;
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getUuid().hashCode();
	}

	void setDashboardListener(DashboardListener listener) {
		dashboardListener = new WeakReference<>(listener);
	}

	private class ViewHolderStatic extends StaticTileViewHolder implements View.OnClickListener, View.OnLongClickListener, ItemTouchHelperViewHolder, View.OnTouchListener {
		final public ImageButton button;
		final public View view;
		final BaseWidgetAdapter widgetAdapter;

		ViewHolderStatic(View layout, View view, BaseWidgetAdapter widgetAdapter) {
			super(layout);
			this.view = view;
			this.widgetAdapter = widgetAdapter;
			button = (ImageButton) layout.findViewById(R.id.button);
			button.setOnClickListener(this);
			// The button and the whole row share onClick; the view argument tells them apart in
			// MODE_MOVE_REMOVE.
			layout.setOnClickListener(this);
			layout.setOnLongClickListener(this);
			layout.setOnTouchListener(this); 
		}

		@Override
		public void onClick(View view) {
			// NO_POSITION is returned while the holder is being removed or the adapter has pending
			// updates, so the click is ignored.
			final int positionToClick = this.getAdapterPosition();
			if(positionToClick != RecyclerView.NO_POSITION) {
				final WidgetWrapper wrapper = getItem(positionToClick);
				DashboardListener listener = null;
				if(dashboardListener != null){
					listener = dashboardListener.get();
				}
				switch (mode) {
					case MODE_DISPLAY: {
						// In display mode the add entry opens the add flow; any other tile is
						// reported with its widget view.
						if (wrapper.getId() == ADD_WIDGET_ID) {
							dashboardListener.get().onAddWidgetButtonClick();
						} else {
							dashboardListener.get().onWidgetClick((BaseWidgetView) this.view, wrapper);
						}
						break;
					}
					case MODE_MOVE_REMOVE:
						// Only the corner button deletes; a tap on the tile body does nothing in
						// this mode.
						if (view == button) {
							if(listener != null) {
								listener.onDeleteWidget(wrapper.getUuid());
							}
							remove(wrapper);
							// The remaining items are reordered forward with the span count, then
							// the whole grid is refreshed.
							replaceAll(TileUtil.<WidgetWrapper>reOrderData(getItems(), false, columns));
							notifyDataSetChanged();
						}
						break;
					case MODE_APPEND:
                    case MODE_FIRST_CUSTOMIZATION:
						// A tap on a selected widget deselects it and shows a toast; customized
						// widgets also lose their item and category ids.
						if (wrapper.isSelected()) {
							wrapper.setSelected(false);
							if(wrapper.isCustomized()){
								wrapper.setItemId(null);
								wrapper.setCategoryId(null);
								//need to be reinitialized with the new settings
								wrapper.setInitialized(false);
							}
							notifyItemChanged(getItems().indexOf(wrapper));
							Toast.makeText(view.getContext(), R.string.lp_common_dashboard_remove_widget, Toast.LENGTH_SHORT).show();
						} else {
							// Selecting is left to the listener, which can call selectWidget;
							// nothing is marked here.
							if(listener != null) {
								listener.onAddWidget(wrapper);
							}
						}
						break;
				}
			}
		}

		@Override
		public boolean onLongClick(View view) { 
			if (dashboardListener != null && dashboardListener.get() != null) {
				dashboardListener.get().onLongClick();
			}
			// Returning true consumes the long click.
			return true;
		}


		@Override
		public void onItemSelected() {
			// While dragged, the row grows by 5% over 300 ms; onItemClear scales it back.
			itemView.animate().scaleX(1.05f).scaleY(1.05f).setDuration(300).start();
		}

		@Override
		public void onItemClear() {
			itemView.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).start();

		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// In the move modes a drag starts as soon as a finger goes down; returning false lets
			// the click and long-click listeners still receive the event.
			if (mode == MODE_MOVE || mode == MODE_MOVE_REMOVE) {
				if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
					if (dragStartListener != null && dragStartListener.get() != null) {
						dragStartListener.get().onStartDrag(this);
					}
				}
			}
			return false;
		}
	}

	/**
	 * Callbacks from the grid to its host, held through a WeakReference set by
	 * setDashboardListener.
	 */
	interface DashboardListener {

		void onWidgetMoved();

		void onDeleteWidget(String uuid);

		void onAddWidget(WidgetHolder widgetToAdd);

		void onWidgetClick(BaseWidgetView widgetView, WidgetHolder wr);

		void onLongClick();

		void onAddWidgetButtonClick();
	}


	private boolean isViewTypeStatic(int viewType)
	{
		// The three width-based types are the only ones built with the static adapter.
		return viewType == STATIC_VIEW_TYPE_SPAN_1 || viewType == STATIC_VIEW_TYPE_SPAN_2 || viewType == STATIC_VIEW_TYPE_SPAN_3;
	}



}
