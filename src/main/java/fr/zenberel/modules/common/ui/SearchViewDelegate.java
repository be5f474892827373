/*
 * Turns a menu item's action view into a styled, collapsible search field that hides the other
 * menu items while it is expanded and restores them on close. addSearchViewToMenuItem must run
 * first, since it stores the menu and search view that showHiddenIcon and doCollapse use.
 * visibleItems records the items hidden on expand so that only those are shown again.
 */
package fr.zenberel.modules.common.ui;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.ResourceUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class SearchViewDelegate {
	
	/**
	 * Items hidden when the search field opened; items already invisible are never added, so
	 * closing leaves them hidden.
	 */
	private final ArrayList<MenuItem> visibleItems = new ArrayList<>();

	public SearchView addSearchViewToMenuItem(@NonNull final MenuItem menuItem, @NonNull Menu menu) {
		this.menu = menu;
		searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
		
		searchView.setIconifiedByDefault(true);

		// On expand, every other visible item is recorded and hidden; e.g. a menu with search,
		// share and a hidden settings item records only share.
		searchView.setOnSearchClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				visibleItems.clear();
				for (int i = 0; i < menu.size(); i++) {
					MenuItem item = menu.getItem(i);
					
					if (item == menuItem || !item.isVisible()) {
						continue;
					}
					visibleItems.add(item);
					item.setVisible(false);
				}
				
				searchView.setFocusable(true);
				// Takes focus so typing can start right after expanding.
				searchView.requestFocusFromTouch();
			}
		});
		
		searchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				showHiddenIcon();
				// Returning false keeps the default close behaviour, which collapses the field.
				return false;
			}
		});
		
		applyToolbarStyling(searchView);
		MenuItemCompat.setActionView(menuItem, searchView);
		
		return searchView;
	}

	public void showHiddenIcon() {
		for (int i = 0; i < menu.size(); i++) {
			MenuItem menuItem = menu.getItem(i);
			// Walks the current menu, so a recorded item no longer in the menu is skipped.
			if (visibleItems.contains(menuItem)) {
				menuItem.setVisible(true);
			}
		}
		visibleItems.clear();
	}
	
	private SearchView searchView;

	private Menu menu;
	
	/**
	 * Returns true only when an expanded field was collapsed, so a caller can treat the event as
	 * consumed.
	 */
	public boolean doCollapse() {
		if (searchView != null && !searchView.isIconified()) {
			searchView.setIconified(true);
			return true;
		}
		
		return false;
	}
	
    private static void applyToolbarStyling(SearchView searchView) {
        ImageView searchImage = (ImageView)  searchView.findViewById(R.id.search_button);
        ImageView searchCloseImage = (ImageView)  searchView.findViewById(R.id.search_close_btn);
        EditText searchText = (EditText) searchView.findViewById(R.id.search_src_text);

        searchImage.setImageResource(R.drawable.lp_common_search);
        searchCloseImage.setImageResource(R.drawable.ic_appconfig_close);

        // One theme color from the navbar attribute tints the icons, text, hint and field
        // background alike.
        int color = ResourceUtil.getColor(searchView.getContext(), R.attr.zenberel_style_navbar_color);

        DrawableUtils.applyColorToImageView(color, searchImage, searchCloseImage);

        searchText.setTextColor(color);
        searchText.setHintTextColor(color);
        
        Drawable background = searchText.getBackground();
        if (background != null) {
            searchText.setBackground(DrawableUtils.getTintedDrawable(background, color));
        }
        setCursorDrawableColor(searchText);
    }
	
	// Tints the text cursor white through reflection on TextView internals; failures are ignored
	private static void setCursorDrawableColor(EditText editText) {
		try {
			Field cursorFld = TextView.class.getDeclaredField("mCursorDrawableRes");
			cursorFld.setAccessible(true);
			int mCursorDrawableRes = cursorFld.getInt(editText);
			Field editorFld = TextView.class.getDeclaredField("mEditor");
			editorFld.setAccessible(true);
			Object editor = editorFld.get(editText);
			Field cursorDrawableFld = editor.getClass().getDeclaredField("mCursorDrawable");
			cursorDrawableFld.setAccessible(true);
			Resources resources = editText.getContext().getResources();
			Drawable firstCursor = ResourcesCompat.getDrawable(resources, mCursorDrawableRes, null);
			// Two tinted copies are built because the editor field is set to an array of two
			// cursor drawables.
			Drawable tintedFirstCursor = DrawableUtils.getTintedDrawable(firstCursor, Color.WHITE);
			Drawable secondCursor = ResourcesCompat.getDrawable(resources, mCursorDrawableRes, null);
			Drawable tintedSecondCursor = DrawableUtils.getTintedDrawable(secondCursor, Color.WHITE);
			cursorDrawableFld.set(editor, new Drawable[]{tintedFirstCursor, tintedSecondCursor});
		} catch (Throwable ignored) {
		}

	}
}
