/*
 * Builds the article module's screens from two kinds of input. A configured Source yields a
 * fragment builder when it carries an "article" long. A DataModel yields either an article
 * fragment or a contact dialog, depending on its type. getKey supplies the string that identifies
 * the module, and the widget adapter comes from a per-context generated instance. Every builder
 * method returns null when its input does not match, so callers must handle that case.
 */
package fr.zenberel.modules.article;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fr.zenberel.modules.article.ui.ArticleFragment_;
import fr.zenberel.modules.article.ui.ContactDialog;
import fr.zenberel.modules.article.ui.widget.ArticleWidgetAdapter_;
import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.BaseModuleFactory;
import fr.zenberel.modules.common.config.Source;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.common.widget.BaseWidgetAdapter;
import fr.zenberel.modules.common.widget.WidgetHolder;

import org.androidannotations.api.builder.FragmentBuilder;

public class ModuleArticleFactory extends BaseModuleFactory {

    @Override
    public FragmentBuilder<?, ? extends AbstractModuleFragment> buildFragmentBuilder(@NonNull Context context, @NonNull Source source) {
        // getLong returns a boxed Long, so a missing value comes back as null and is caught below;
        // a present id such as 42 is passed on as the string "42".
        Long articleId = source.getLong("article");
        if (articleId != null) {
            return ArticleFragment_.builder().id(String.valueOf(articleId));
        }

        return null;
    }

    @Override
    public BaseWidgetAdapter buildDynamicWidgetAdapter(@NonNull Context context, @NonNull WidgetHolder widgetHolder) {
        return ArticleWidgetAdapter_.getInstance_(context);
    }

    @Nullable
    @Override
    public Object startModule(@NonNull Context context, @NonNull DataModel dataModel, boolean withToolbar) {

        // Switching on a null enum value would throw a NullPointerException, so a model without a
        // type skips the switch and falls through to null.
        if (dataModel.getType() != null) {

            switch (dataModel.getType()) {
                case ARTICLE:
                case ARTICLE_SIMPLE:
                case ARTICLE_COMPLEXE:
                    return ArticleFragment_.builder()
                            .id(dataModel.getId())
                            .build();
                case CONTACT:

                    return new ContactDialog(context, dataModel);
            }
        }

        // Any type not listed in the switch also ends here and yields no module.
        return null;
    }

    @NonNull
    @Override
    public String getKey() {
        return "article";
    }
}
