/*
 * Base for the article page sections: keeps the article and a weak reference to the ViewStub each
 * section inflates into, and leaves the inflation to each subclass's init.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.ViewStub;
import android.widget.TextView;

import fr.zenberel.modules.common.item.core.model.BaseArticle;
import fr.zenberel.modules.common.utils.StringUtils;

import java.lang.ref.WeakReference;

public abstract class BlockDelegate {
    protected BaseArticle article;
    /**
     * Weak, so the delegate does not keep the stub alive; get() can return null, which subclasses
     * check before inflating.
     */
    protected WeakReference<ViewStub> viewStub;


    public BlockDelegate(BaseArticle article, ViewStub viewStub) {
        this.article = article;
        this.viewStub = new WeakReference<>(viewStub);
    }

    public abstract void init(@NonNull Context context);

    protected void applySectionStyle(TextView textView, @StringRes int title){
        textView.setText(title);
    }

    void applyHTML(TextView view, String html) {
        html = StringUtils.getFormattedString(html);
        view.setText(StringUtils.fromHtml(html));
    }

}
