/*
 * Supplies the services grid for a ComplexArticle: service codes from the article are matched to
 * pictogram icons through a static table, under a fixed section title. It does not override
 * doTintDrawables, so the tinting inherited from GridBlockDelegate applies.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.view.ViewStub;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.common.item.core.model.BaseArticle;
import fr.zenberel.modules.common.item.core.model.ComplexArticle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServicesDelegate extends GridBlockDelegate {

    /**
     * Filled once at class load and shared by all instances; only these five codes have an icon
     * here.
     */
    private final static Map<String, Integer> servicesMap = new HashMap<>();

    static {
        servicesMap.put(SERVICES.ALLOWEDPETS, R.drawable.picto_b_animaux);
        servicesMap.put(SERVICES.CATERING, R.drawable.picto_b_restaurant);
        servicesMap.put(SERVICES.MASSAGE, R.drawable.picto_b_massage);
        servicesMap.put(SERVICES.SURCHARGEDALLOWEDPETS, R.drawable.picto_b_animaux_supplement);
        servicesMap.put(SERVICES.WIFI, R.drawable.picto_b_wifi);
    }

    public ServicesDelegate(BaseArticle article, ViewStub stub) {
        super(article, stub);
    }

    @Override
    protected List<String> getData() {
        // The cast is unchecked, so a plain BaseArticle throws ClassCastException here.
        return ((ComplexArticle) article).getServices();
    }

    @Override
    protected Map<String, Integer> getDrawableMap() {
        return servicesMap;
    }

    @Override
    protected int getTitle() {
        return R.string.article_section_services;
    }

    /**
     * Codes as they appear in the article's services list; matching is exact and case-sensitive.
     */
    private final static class SERVICES {
        final static String ALLOWEDPETS = "ALLOWEDPETS";
        final static String CATERING = "CATERING";
        final static String MASSAGE = "MASSAGE";
        final static String SURCHARGEDALLOWEDPETS = "SURCHARGEDALLOWEDPETS";
        final static String WIFI = "WIFI";

    }

}
