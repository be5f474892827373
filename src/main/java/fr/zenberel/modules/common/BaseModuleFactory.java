/*
 * Base class for a module's factory, turning a Source or WidgetHolder into the objects that show
 * it: fragment builders, customizable-activity intent builders, widget adapters and menu and
 * navigation-bar view holders. Each public getter calls an overridable build hook and then adds
 * the arguments every module shares, so subclasses supply only the module-specific part. Only
 * getKey and buildFragmentBuilder must be written; the other hooks return null or fall back to
 * static layouts and adapters. The create and bind methods for menu rows and bar icons work in
 * pairs, because each bind method casts the holder made by its matching create method.
 */
package fr.zenberel.modules.common;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.squareup.picasso.RequestCreator;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.dashboard.WidgetCustomizationItem;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.common.menu.BaseSourceHolder;
import fr.zenberel.modules.common.menu.MenuModuleHolder;
import fr.zenberel.modules.common.menu.StaticMenuItemHolder;
import fr.zenberel.modules.common.navigation.StaticModuleIcon;
import fr.zenberel.modules.common.utils.TextViewDrawableTarget;
import fr.zenberel.modules.common.widget.BaseWidgetAdapter;
import fr.zenberel.modules.common.widget.StaticWidgetAdapter_;
import fr.zenberel.modules.common.widget.WidgetHolder;

import java.util.List;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.builder.IntentBuilder;

public abstract class BaseModuleFactory {

	/**
	 * Override {@link #buildCustomizableIntentBuilder(Context, Source)} instead
	 */
	@Nullable
	public IntentBuilder<? extends ActivityIntentBuilder<?>> getCustomizableIntentBuilder(@NonNull Context context,
																								  @NonNull WidgetHolder widget) {
		IntentBuilder<? extends ActivityIntentBuilder<?>> intentBuilder = null;
		Source source = widget.getSource();
		// The default hook returns null, so no extras are added and null is returned unless a
		// subclass builds an intent.
		intentBuilder = buildCustomizableIntentBuilder(context, source);
		if (intentBuilder != null) {
			// The title comes from the widget's name, not the source's as in getFragmentBuilder;
			// the receiving activity reads these three values by these exact extra names.
			intentBuilder.extra("moduleTitleArg", widget.getName());
			intentBuilder.extra("sourceIdArg", source.getId());
			intentBuilder.extra("widgetHolderUuidArg", widget.getUuid());
		}
		return intentBuilder;
	}

	@Nullable
	protected IntentBuilder<? extends ActivityIntentBuilder<?>> buildCustomizableIntentBuilder(@NonNull Context context, @NonNull Source source) {
		return null;
	}
	/**
	 * SourceUpdateEvent copies this value as the module key of an event built from a Source.
	 */
	@NonNull
	public abstract String getKey();

	/**
	 * Builds the fragment to display for a {@link Source}.
	 * @param context the context comes from the calling fragment/activity.
	 * @param source source to display
	 * @return the builder of your instance or null if the source shall not be displayed in expected fragment
	 * */
	@Nullable
	public FragmentBuilder<?, ? extends AbstractModuleFragment> getFragmentBuilder(@NonNull Context context, @NonNull Source source) {
		// A null from the hook skips every argument and is passed on, and startModule then opens
		// nothing.
		FragmentBuilder<?, ? extends AbstractModuleFragment> builder = buildFragmentBuilder(context, source);
		if (builder != null) {
			builder.arg("moduleTitleArg", source.getName());
			// Subclasses overriding passArgs should call super, or the source id, message,
			// fromSuperModule and customizable arguments are lost.
			passArgs(builder, source);
		}
		return builder;
	}
	protected abstract FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source source);

	protected void passArgs(@NonNull FragmentBuilder<?, ? extends AbstractModuleFragment> builder, @NonNull Source source) {
		builder.arg("sourceIdArg", source.getId());
		// The localized "moduleMessage" value is cast to Parcelable so it can travel in the
		// fragment's arguments.
		builder.arg("moduleFragmentArg", (Parcelable) source.getLocalizedString("moduleMessage"));

		// Sources without a fromSuperModule flag pass false.
		builder.arg("fromSuperModule", source.getBoolean("fromSuperModule", Boolean.FALSE));
		builder.arg("customizable", source.isCustomizable());
	}
	/**
	 * Override {@link #buildDynamicWidgetAdapter(Context, WidgetHolder)} instead
	 */
	@Nullable
	public BaseWidgetAdapter getWidgetAdapter(@NonNull Context context, @NonNull WidgetHolder widget) {
		// buildWidgetAdapter always returns an adapter, so setSource always runs and the adapter
		// gets the widget's source.
		BaseWidgetAdapter adapter = buildWidgetAdapter(context, widget);
		adapter.setSource(widget.getSource());
		return adapter;
	}

	@NonNull
	private BaseWidgetAdapter buildWidgetAdapter(@NonNull Context context, @NonNull WidgetHolder widget) {
		// A render view of 0 skips the dynamic hook entirely. Example: renderView 0 gives the
		// static adapter even when a subclass overrides buildDynamicWidgetAdapter; a non-zero
		// renderView whose hook returns null also ends on the static adapter.
		if (widget.getRenderView() != 0) {
			BaseWidgetAdapter adapter = buildDynamicWidgetAdapter(context, widget);
			if (adapter != null) {
				return adapter;
			}
		}
		return StaticWidgetAdapter_.getInstance_(context);
	}

	@Nullable
	protected BaseWidgetAdapter buildDynamicWidgetAdapter(@NonNull Context context, @NonNull WidgetHolder widget) {return null;}


	public void startModule(@NonNull Source source, @NonNull ModuleFragmentListener listener) {
		// The listener is also used as the Context, so it must be an Activity or the cast throws
		// ClassCastException.
		FragmentBuilder<?, ? extends AbstractModuleFragment> fragmentBuilder = getFragmentBuilder((Activity) listener, source);
		if (fragmentBuilder == null) {
			return;
		}
		listener.openFragment(fragmentBuilder.build());
	}

	@Nullable
	public Object startModule(@NonNull Context context, @NonNull DataModel dataModel, boolean withToolbar) {
		return null;
	}

	@Nullable
	public List<WidgetCustomizationItem> getWidgetCustomizationInformation(@NonNull Context context, @NonNull WidgetHolder widget) {return null;}

	public int getMenuViewType(@NonNull ConfigHolder configHolder)
	{
		// The layout resource id is used as the view type.
		return R.layout.lp_config_sliding_menu_item;
	}

	@Nullable
	public BaseSourceHolder createMenuViewHolder(@NonNull ViewGroup parent, int viewType, @NonNull ConfigHolder configHolder)
	{
		// viewType and configHolder are ignored; every row gets the static menu item holder that
		// bindMenuViewHolder expects.
		return new StaticMenuItemHolder(parent);
	}

	@SuppressWarnings("deprecation")
	public void bindMenuViewHolder(@NonNull BaseSourceHolder holder, @NonNull ConfigHolder configHolder) {
		// Both casts fail if a subclass overrides createMenuViewHolder without overriding this
		// method, or passes a config holder that is not a MenuModuleHolder.
		StaticMenuItemHolder sholder = (StaticMenuItemHolder) holder;
		sholder.title.setText(configHolder.getTitle());

		MenuModuleHolder mholder = (MenuModuleHolder) configHolder;

		TextViewDrawableTarget target;
		// The colour follows the row's selection state at bind time, so rebinding after a
		// selection change updates it.
		if (sholder.itemView.isSelected()) {
			target = new TextViewDrawableTarget(sholder.title, mholder.getColorSelected());
		} else {
			target = new TextViewDrawableTarget(sholder.title, mholder.getColorDefault());
		}

		RequestCreator creator = mholder.getIcon().load(sholder.title.getContext(), true);
		if (creator != null) {
			creator.into(target);
		} else {
			// With no icon to load, the drawables are cleared so a reused holder does not keep the
			// previous item's icon.
			sholder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}

		// The title text takes the same selected or default colour as the one passed to the icon
		// target.
		if (sholder.itemView.isSelected()) {
			sholder.title.setTextColor(mholder.getColorSelected());
		} else {
			sholder.title.setTextColor(mholder.getColorDefault());
		}
	}

	@LayoutRes
	public int getIconViewType(@NonNull Config.BarIcon icon)
	{
		return R.layout.lp_common_navbar_icon;
	}

	@NonNull
	public BaseSourceHolder createIconViewHolder(@NonNull ViewGroup parent, @LayoutRes int viewType)
	{
		// viewType is ignored, so every icon uses the navbar icon layout whatever getIconViewType
		// returned.
		return new StaticModuleIcon(parent, R.layout.lp_common_navbar_icon);
	}

	@SuppressWarnings("deprecation")
	public void bindIconViewHolder(@NonNull BaseSourceHolder holder, @NonNull Config.BarIcon icon)
	{
		StaticModuleIcon sholder = (StaticModuleIcon) holder;
		RequestCreator creator = icon.icon.load(sholder.icon.getContext(), true);
		if (creator != null) {
			creator.into(sholder.icon);
		}else{
			// Clearing the image stops a reused holder from showing the previous icon.
			sholder.icon.setImageDrawable(null);
		}
		// The source name becomes the icon's content description, which screen readers announce
		// for an image-only button.
		sholder.icon.setContentDescription(icon.getSource().getName());
	}


}
