/*
 * Supplies the commodities section of an article page to GridBlockDelegate: the article's
 * commodity codes, a lookup from each code to a pictogram drawable, and the section title.
 * GridBlockDelegate.init combines these into one grid of icons, and skips the section when no
 * codes are present.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.view.ViewStub;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.common.item.core.model.BaseArticle;
import fr.zenberel.modules.common.item.core.model.ComplexArticle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommoditiesDelegate extends GridBlockDelegate {

    /**
     * Filled once at class load and shared by all instances. An article code missing from these
     * keys becomes a null drawable id in the grid's list.
     */
    private static final Map<String, Integer> commoditiesMap = new HashMap<>();

    static {
        commoditiesMap.put(COMMODITIES.AIRCONDITIONER, R.drawable.picto_b_clim);
        commoditiesMap.put(COMMODITIES.BABYBED, R.drawable.picto_b_bebe_lit);
        commoditiesMap.put(COMMODITIES.BABYCHAIR, R.drawable.picto_b_bebe_chaise);
        commoditiesMap.put(COMMODITIES.CHANGINGTABLE, R.drawable.picto_b_bebe_table);
        commoditiesMap.put(COMMODITIES.DIRECTDIALPHONE, R.drawable.picto_b_chambre_telephone);
        commoditiesMap.put(COMMODITIES.FIREPLACE, R.drawable.picto_b_cheminee);
        commoditiesMap.put(COMMODITIES.NONSMOKING, R.drawable.picto_b_non_fumeur);
        commoditiesMap.put(COMMODITIES.PHONE, R.drawable.picto_b_telephone);
        commoditiesMap.put(COMMODITIES.SATELLITETV, R.drawable.picto_b_satellite);
        commoditiesMap.put(COMMODITIES.TV, R.drawable.picto_b_television);
    }

    public CommoditiesDelegate(BaseArticle article, ViewStub viewStub) {
        super(article, viewStub);
    }

    @Override
    protected List<String> getData() {
        // The cast relies on GridBlockDelegate.init checking for ComplexArticle before calling
        // getData.
        return ((ComplexArticle) article).getCommodities();
    }

    @Override
    protected Map<String, Integer> getDrawableMap() {
        return commoditiesMap;
    }

    @Override
    protected int getTitle() {
        return R.string.article_section_commodities;
    }

    /**
     * Private code strings, usable only as keys of commoditiesMap; they must match the article's
     * codes letter for letter.
     */
    private static final class COMMODITIES {
        static final String AIRCONDITIONER = "AIRCONDITIONER";
        static final String BABYBED = "BABYBED";
        static final String BABYCHAIR = "BABYCHAIR";
        static final String CHANGINGTABLE = "CHANGINGTABLE";
        static final String DIRECTDIALPHONE = "DIRECTDIALPHONE";
        static final String FIREPLACE = "FIREPLACE";
        static final String NONSMOKING = "NONSMOKING";
        static final String PHONE = "PHONE";
        static final String SATELLITETV = "SATELLITETV";
        static final String TV = "TV";
    }
}
