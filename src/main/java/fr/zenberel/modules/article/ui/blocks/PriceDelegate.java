/*
 * Shows the price text of a ComplexArticle as an HTML section, inflating the stub only when that
 * text is non-empty.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.common.item.core.model.BaseArticle;
import fr.zenberel.modules.common.item.core.model.ComplexArticle;
import fr.zenberel.modules.common.utils.StringUtils;

public class PriceDelegate extends BlockDelegate {


    public PriceDelegate(BaseArticle article, ViewStub stub) {
        super(article, stub);
    }

    @Override
    public void init(@NonNull Context context) {

        if (!(article instanceof ComplexArticle)) {
            return;
        }

        String price = ((ComplexArticle) article).getPrice();
        // Without a price or a live stub, the stub is left uninflated and the section does not
        // appear.
        if (!StringUtils.hasLength(price) || viewStub == null || viewStub.get() == null) {
            return;
        }

        View priceView = viewStub.get().inflate();
        TextView header = (TextView) priceView.findViewById(R.id.header);
        applySectionStyle(header, R.string.article_section_prices);
        applyHTML((TextView) priceView.findViewById(R.id.prices), price);
    }
}
