/*
 * Supplies the accessibility section of an article page to GridBlockDelegate: the article's
 * accessibility codes, a lookup from each code to a pictogram drawable, and the section title.
 * GridBlockDelegate.init pulls these three and renders one icon per code in a grid.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.view.ViewStub;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.common.item.core.model.BaseArticle;
import fr.zenberel.modules.common.item.core.model.ComplexArticle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccessibilityDelegate extends GridBlockDelegate {

    /**
     * Shared by every instance and filled once in the static block. Lookups are exact,
     * case-sensitive string matches, so a code not listed here yields a null entry in the icon
     * list.
     */
    private static final Map<String, Integer> accessibilityMap = new HashMap<>();

    static {
        accessibilityMap.put(ACCESSIBILITY.DISABLED, R.drawable.picto_b_handicape);
        accessibilityMap.put(ACCESSIBILITY.DISABLEDPARKING, R.drawable.picto_b_handicape_parking);
        accessibilityMap.put(ACCESSIBILITY.DISABLEDSUITABLEROOM, R.drawable.picto_b_handicape_chambre);
        accessibilityMap.put(ACCESSIBILITY.DISABLEDSUITABLETOILETS, R.drawable.picto_b_handicape_wc);
    }

    public AccessibilityDelegate(BaseArticle article, ViewStub viewStub) {
        super(article, viewStub);
    }

    @Override
    protected List<String> getData() {
        return ((ComplexArticle) article).getAccessibilities();
    }

    @Override
    protected Map<String, Integer> getDrawableMap() {
        return accessibilityMap;
    }

    @Override
    protected int getTitle() {
        return R.string.article_section_accessibility;
    }

    private static final class ACCESSIBILITY {
        static final String DISABLED = "DISABLED";
        static final String DISABLEDPARKING = "DISABLEDPARKING";
        static final String DISABLEDSUITABLEROOM = "DISABLEDSUITABLEROOM";
        static final String DISABLEDSUITABLETOILETS = "DISABLEDSUITABLETOILETS";
    }
}
