/*
 * Tile view that shows one BaseItem: its title, up to two subtitle values and a background image,
 * and on click opens the item's web link, app link or article. setItem stores the item, clears the
 * loading state and redraws; initContent styles the texts from the tile, sets the content's bottom
 * margin and redraws too. Until an item is set the value texts stay hidden and a click does
 * nothing.
 */
package fr.zenberel.modules.common.item.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.ModuleFragmentListener;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.item.core.model.BaseArticle;
import fr.zenberel.modules.common.item.core.model.BaseItem;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.common.utils.CollectionUtils;
import fr.zenberel.modules.common.utils.IntentUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.common.widget.StaticWidgetView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(resName = "widget_item_fragment")
public class ItemWidgetView extends StaticWidgetView
{
	private BaseItem item;

	@ViewById
	ViewGroup contentLayout;

	@ViewById
	TextView dynamicValueTextCenter;

	@ViewById
	TextView dynamicValueTextLeft;

	@ViewById
	TextView dynamicValueTextRight;

	/**
	 * Instantiates a new ItemWidgetView.
	 *
	 * @param context the context
	 */
	public ItemWidgetView(Context context)
	{
		super(context);
	}

	/**
	 * Instantiates a new ItemWidgetView.
	 *
	 * @param context the context
	 * @param attrs   the attrs
	 */
	public ItemWidgetView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Instantiates a new ItemWidgetView.
	 *
	 * @param context  the context
	 * @param attrs    the attrs
	 * @param defStyle the def style
	 */
	public ItemWidgetView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void initContent()
	{
		super.initContent();
		// Text colours follow the tile view, so all four texts match the tile they sit on.
		titleText.setTextColor(widgetHolder.getTileView().getTextColor());
		dynamicValueTextCenter.setTextColor(widgetHolder.getTileView().getTextColor());
		dynamicValueTextRight.setTextColor(widgetHolder.getTileView().getTextColor());
		dynamicValueTextLeft.setTextColor(widgetHolder.getTileView().getTextColor());

		// The margin is rewritten on each call, so it goes back to 0 when the textbox is hidden
		// again.
		int contentBottomMargin = 0;

		if(textboxText.getVisibility() == VISIBLE)
		{
			contentBottomMargin = getResources().getDimensionPixelSize(R.dimen.widget_bottom_margin);
		}
		// Requires contentLayout's layout params to be margin params; setting them back makes the
		// new margin take effect.
		ViewGroup.MarginLayoutParams contentLayoutParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
		contentLayoutParams.bottomMargin = contentBottomMargin;
		contentLayout.setLayoutParams(contentLayoutParams);
		refreshData();
	}

	private void refreshData()
	{
		// With no item only the value texts are hidden; title and background keep whatever they
		// last showed.
		if(item == null)
		{
			dynamicValueTextLeft.setVisibility(GONE);
			dynamicValueTextRight.setVisibility(GONE);
			dynamicValueTextCenter.setVisibility(GONE);
		}
		else
		{
			if(StringUtils.hasLength(item.getTitle()))
			{
				titleText.setText(item.getTitle());
				titleText.setVisibility(VISIBLE);
			}
			else
			{
				titleText.setVisibility(GONE);
			}

			setupItemDynamicValues();

			// Without a URL the previous background stays; fit and centerCrop scale the image to
			// fill the view and crop what overflows.
			if(StringUtils.hasLength(item.getBackgroundURL()))
			{
				Picasso.get().load(item.getBackgroundURL()).noFade().fit().centerCrop().into(backgroundImage);
			}
		}
	}

	/**
	 * State is stored before drawing because refreshData and initContent read it; initContent ends
	 * in refreshData, so the item is drawn twice per call.
	 */
	@UiThread(propagation = UiThread.Propagation.REUSE)
	public void setItem(@NonNull BaseItem item)
	{
		this.item = item;
		setLoadingState(false);
		refreshData();
		initContent();
	}

	private void setupItemDynamicValues()
	{
		// Zero subtitles hide all three texts, one goes to the centre, and two or more fill left
		// and right: ["A","B","C"] shows A left and B right, and C is not shown.
		if(CollectionUtils.isEmpty(item.getSubTitles()))
		{
			dynamicValueTextCenter.setVisibility(GONE);
			dynamicValueTextRight.setVisibility(GONE);
			dynamicValueTextLeft.setVisibility(GONE);
		}
		else if(item.getSubTitles().size() == 1)
		{
			dynamicValueTextCenter.setText(item.getSubTitles().get(0));
			dynamicValueTextCenter.setVisibility(VISIBLE);
			dynamicValueTextRight.setVisibility(GONE);
			dynamicValueTextLeft.setVisibility(GONE);
		}
		else
		{
			dynamicValueTextLeft.setText(item.getSubTitles().get(0));
			dynamicValueTextRight.setText(item.getSubTitles().get(1));
			dynamicValueTextCenter.setVisibility(GONE);
			dynamicValueTextRight.setVisibility(VISIBLE);
			dynamicValueTextLeft.setVisibility(VISIBLE);
		}
	}

	@Override
	public void customClickActions(ModuleFragmentListener moduleFragmentListener)
	{
		// The first present target wins: web link, then app link, then article; with none of them,
		// or no item, the click does nothing.
		if(item != null)
		{
			if(StringUtils.hasLength(item.getWebLink()))
			{
				showBuilder(moduleFragmentListener, DataModel.web(getContext(), item.getWebLink(), item.getTitle(), false));
			}
			else if(StringUtils.hasLength(item.getAndroidAppLink()))
			{
				Object intent = IntentUtils.thirdApplication(getContext(), item.getAndroidAppLink());
				showBuilder(moduleFragmentListener, intent);
			}
			else if(item.getArticle() != null)
			{
				BaseArticle article = item.getArticle();
				Object dataModelUi = Config.getInstance().getDataModelUi(getContext(), new DataModel(article.getType(), String.valueOf(article.getId()), article.getName()), false);
				showBuilder(moduleFragmentListener, dataModelUi);
			}
		}
	}

	private void showBuilder(ModuleFragmentListener moduleFragmentListener, Object dataModelUi)
	{
		// item is non-null here, since showBuilder is only reached from inside the null check in
		// customClickActions.
		Config.showUi(moduleFragmentListener, dataModelUi, item.getTitle());
	}

	@Override
	public boolean hasCustomClickActions()
	{
		// True even without an item, so clicks always reach customClickActions, which then does
		// nothing.
		return true;
	}
}
