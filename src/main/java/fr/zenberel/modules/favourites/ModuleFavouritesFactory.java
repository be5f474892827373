/*
 * Plugs the favourites list into the module system. The key "favourites" identifies the module,
 * and each fragment builder carries the source's localized "message" string as the text shown when
 * no favourites are stored.
 */
package fr.zenberel.modules.favourites;

import android.content.Context;
import android.support.annotation.NonNull;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.favourites.ui.FavoriteListFragment_;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleFavouritesFactory extends BaseModuleFactory {

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source source) {
        return FavoriteListFragment_.builder()
                .emptyMessage(source.getLocalizedString("message"));
    }

    @NonNull
    @Override
    public String getKey() {
        return "favourites";
    }
}
