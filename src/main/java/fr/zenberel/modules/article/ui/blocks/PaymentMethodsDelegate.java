/*
 * Supplies the payment-methods grid for an article: the payment codes come from the
 * ComplexArticle, each code is matched to an icon through a static table, and the section title is
 * fixed. These are overrides of GridBlockDelegate hooks, and that base class consumes them.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.view.ViewStub;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.common.item.core.model.BaseArticle;
import fr.zenberel.modules.common.item.core.model.ComplexArticle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentMethodsDelegate extends GridBlockDelegate {

    /**
     * Built once when the class loads and shared by every instance. A code in the article's list
     * that has no entry here gets no icon from this table.
     */
    private final static Map<String, Integer> paymentMap = new HashMap<>();

    static {
        paymentMap.put(PAYMENTS.AMERICANEXPRESS, R.drawable.icon_americanexpress);
        paymentMap.put(PAYMENTS.CAFVOUCHER, R.drawable.icon_caf);
        paymentMap.put(PAYMENTS.CASH, R.drawable.icon_cash);
        paymentMap.put(PAYMENTS.CHECK, R.drawable.icon_cheque);
        paymentMap.put(PAYMENTS.CREDITCARD, R.drawable.icon_cb);
        paymentMap.put(PAYMENTS.DINERSCLUB, R.drawable.icon_dinersclub);
        paymentMap.put(PAYMENTS.FOREIGNCURRENCY, R.drawable.icon_devises);
        paymentMap.put(PAYMENTS.HOLIDAYCHECK, R.drawable.icon_chequevacances);
        paymentMap.put(PAYMENTS.RESTAURANTCHECK, R.drawable.icon_ticketrestaurant);
        paymentMap.put(PAYMENTS.PAYPAL, R.drawable.icon_paypal);
        paymentMap.put(PAYMENTS.TRAVELCHECK, R.drawable.icon_cheque_voyage);
        paymentMap.put(PAYMENTS.WIRETRANSFER, R.drawable.icon_virement);
    }

    public PaymentMethodsDelegate(BaseArticle article, ViewStub stub) {
        super(article, stub);
    }

    /**
     * Turns drawable tinting off through the base hook; ServicesDelegate keeps the inherited
     * behaviour.
     */
    @Override
    protected boolean doTintDrawables() {
        return false;
    }

    @Override
    protected List<String> getData() {
        // The cast is unconditional, so this delegate must only be built for a ComplexArticle; a
        // plain BaseArticle throws ClassCastException here.
        return ((ComplexArticle) article).getPayments();
    }

    @Override
    protected Map<String, Integer> getDrawableMap() {
        return paymentMap;
    }

    @Override
    protected int getTitle() {
        return R.string.article_section_paiement_way;
    }

    /**
     * Codes exactly as they appear in the article's payments list. HashMap uses String.equals for
     * the lookup, so matching is case-sensitive.
     */
    private final static class PAYMENTS {
        final static String AMERICANEXPRESS = "AMERICANEXPRESS";
        final static String CAFVOUCHER = "CAFVOUCHER";
        final static String CASH = "CASH";
        final static String CHECK = "CHECK";
        final static String CREDITCARD = "CREDITCARD";
        final static String DINERSCLUB = "DINERSCLUB";
        final static String FOREIGNCURRENCY = "FOREIGNCURRENCY";
        final static String HOLIDAYCHECK = "HOLIDAYCHECK";
        final static String RESTAURANTCHECK = "RESTAURANTCHECK";
        final static String PAYPAL = "PAYPAL";
        final static String TRAVELCHECK = "TRAVELCHECK";
        final static String WIRETRANSFER = "WIRETRANSFER";
    }
}
