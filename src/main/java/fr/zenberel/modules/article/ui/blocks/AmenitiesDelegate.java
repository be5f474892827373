/*
 * Supplies the equipment section of an article page to GridBlockDelegate: the article's equipment
 * codes, a lookup from each code to a pictogram drawable, and the section title.
 * GridBlockDelegate.init calls getData and turns each code into a drawable id through
 * getDrawableMap. It then renders them in a grid, and skips the whole section when the list is
 * empty. The code strings are exposed publicly through the nested AMENITIES holder.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.view.ViewStub;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.common.item.core.model.BaseArticle;
import fr.zenberel.modules.common.item.core.model.ComplexArticle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AmenitiesDelegate extends GridBlockDelegate {

    /**
     * Code-to-drawable lookup shared by all instances and filled once when the class loads. Keys
     * must match the article's codes exactly; a code with no entry produces a null id in the list
     * given to DrawableAdapter.
     */
    private static final Map<String, Integer> amenitiesMap = new HashMap<>();

    static {
        // Several codes can share one pictogram, so the map cannot be read backwards from drawable
        // to code. Each put binds a single key, and a later put with the same key would replace
        // the earlier drawable.
        amenitiesMap.put(AMENITIES.BAR, R.drawable.picto_b_bar);
        amenitiesMap.put(AMENITIES.BARBECUE, R.drawable.picto_b_barbecue);
        amenitiesMap.put(AMENITIES.BILLARDS, R.drawable.picto_b_billard);
        amenitiesMap.put(AMENITIES.BOWLING, R.drawable.picto_b_bowling);
        amenitiesMap.put(AMENITIES.BUSPARKING, R.drawable.picto_b_parking_car);
        amenitiesMap.put(AMENITIES.CASINO, R.drawable.picto_b_billard);
        amenitiesMap.put(AMENITIES.CINEMA, R.drawable.picto_b_cinema);
        amenitiesMap.put(AMENITIES.CONFERENCEROOM, R.drawable.picto_b_conference);
        amenitiesMap.put(AMENITIES.EIGHTTEENHOLEGOLF, R.drawable.picto_b_golf_18);
        amenitiesMap.put(AMENITIES.GARAGE, R.drawable.picto_b_garage);
        amenitiesMap.put(AMENITIES.GOLF, R.drawable.picto_b_golf);
        amenitiesMap.put(AMENITIES.HAMMAM, R.drawable.picto_b_hammam);
        amenitiesMap.put(AMENITIES.INDOORPOOL, R.drawable.picto_b_piscine_couverte);
        amenitiesMap.put(AMENITIES.JACUZZI, R.drawable.picto_b_jacuzzi);
        amenitiesMap.put(AMENITIES.LAUNDROMAT, R.drawable.picto_b_laverie);
        amenitiesMap.put(AMENITIES.LIBRARY, R.drawable.picto_b_bibliotheque);
        amenitiesMap.put(AMENITIES.LIFT, R.drawable.picto_b_ascenseur);
        amenitiesMap.put(AMENITIES.NIGHTCLUB, R.drawable.picto_b_discotheque);
        amenitiesMap.put(AMENITIES.NINEHOLEGOLF, R.drawable.picto_b_golf_9);
        amenitiesMap.put(AMENITIES.OUTDOORPOOL, R.drawable.picto_b_piscine_outdoor);
        amenitiesMap.put(AMENITIES.PARKING, R.drawable.picto_b_parking);
        amenitiesMap.put(AMENITIES.PARKINGLOT, R.drawable.picto_b_parking_couvert);
        amenitiesMap.put(AMENITIES.PETANQUECOURT, R.drawable.picto_b_petanque);
        amenitiesMap.put(AMENITIES.PLAYROOM, R.drawable.picto_b_salle_jeux);
        amenitiesMap.put(AMENITIES.POOL, R.drawable.picto_b_piscine);
        amenitiesMap.put(AMENITIES.PRIVATEPARKING, R.drawable.picto_b_parking_prive);
        amenitiesMap.put(AMENITIES.RESTAURANT, R.drawable.picto_b_restaurant);
        amenitiesMap.put(AMENITIES.SAUNA, R.drawable.picto_b_sauna);
        amenitiesMap.put(AMENITIES.SOLARIUM, R.drawable.picto_b_solarium);
        amenitiesMap.put(AMENITIES.TENNISCOURT, R.drawable.picto_b_tennis);
        amenitiesMap.put(AMENITIES.TOILETS, R.drawable.picto_b_toilettes);
        amenitiesMap.put(AMENITIES.TOLPARKING, R.drawable.picto_b_parking_payant);
    }

    /**
     * Only stores the article and stub; nothing is inflated until init runs.
     */
    public AmenitiesDelegate(BaseArticle article, ViewStub viewStub) {
        super(article, viewStub);
    }

    @Override
    protected List<String> getData() {
        // The cast relies on GridBlockDelegate.init, which calls this only after confirming the
        // article is a ComplexArticle. The order of this list is the order of the drawable ids
        // handed to the adapter.
        return ((ComplexArticle) article).getEquipments();
    }

    @Override
    protected Map<String, Integer> getDrawableMap() {
        // Returns the shared static map itself, not a copy, so a caller that modified it would
        // change the icons for every article.
        return amenitiesMap;
    }

    @Override
    protected int getTitle() {
        // String resource id applied to the section header through applySectionStyle.
        return R.string.article_section_equipment;
    }

    /**
     * Public constants naming the codes this section recognises. Unlike the other sections'
     * holders it is visible outside the class, so other code can refer to these values without
     * repeating the literals.
     */
    public static final class AMENITIES {
        public static final String BAR = "BAR";
        public static final String BARBECUE = "BARBECUE";
        public static final String BILLARDS = "BILLARDS";
        public static final String BOWLING = "BOWLING";
        public static final String BUSPARKING = "BUSPARKING";
        public static final String CASINO = "CASINO";
        public static final String CINEMA = "CINEMA";
        public static final String CONFERENCEROOM = "CONFERENCEROOM";
        public static final String EIGHTTEENHOLEGOLF = "EIGHTTEENHOLEGOLF";
        public static final String GARAGE = "GARAGE";
        public static final String GOLF = "GOLF";
        public static final String HAMMAM = "HAMMAM";
        public static final String INDOORPOOL = "INDOORPOOL";
        public static final String JACUZZI = "JACUZZI";
        public static final String LAUNDROMAT = "LAUNDROMAT";
        public static final String LIBRARY = "LIBRARY";
        public static final String LIFT = "LIFT";
        public static final String NIGHTCLUB = "NIGHTCLUB";
        public static final String NINEHOLEGOLF = "NINEHOLEGOLF";
        public static final String OUTDOORPOOL = "OUTDOORPOOL";
        public static final String PARKING = "PARKING";
        public static final String PARKINGLOT = "PARKINGLOT";
        public static final String PETANQUECOURT = "PETANQUECOURT";
        public static final String PLAYROOM = "PLAYROOM";
        public static final String POOL = "POOL";
        public static final String PRIVATEPARKING = "PRIVATEPARKING";
        public static final String RESTAURANT = "RESTAURANT";
        public static final String SAUNA = "SAUNA";
        public static final String SOLARIUM = "SOLARIUM";
        public static final String TENNISCOURT = "TENNISCOURT";
        public static final String TOILETS = "TOILETS";
        public static final String TOLPARKING = "TOLPARKING";
    }
}
