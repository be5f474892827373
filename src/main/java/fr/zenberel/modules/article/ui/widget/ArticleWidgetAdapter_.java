/*
 * Concrete ArticleWidgetAdapter obtained through getInstance_. Both its constructor and rebind
 * store the given context and set articleManager from ArticleManager_.getInstance_, so the manager
 * follows the latest context.
 */
package fr.zenberel.modules.article.ui.widget;

import android.content.Context;

import fr.zenberel.modules.article.core.ArticleManager_;

public final class ArticleWidgetAdapter_
    extends ArticleWidgetAdapter
{

    private Context context_;

    private ArticleWidgetAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static ArticleWidgetAdapter_ getInstance_(Context context) {
        return new ArticleWidgetAdapter_(context);
    }

    private void init_() {
        articleManager = ArticleManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
