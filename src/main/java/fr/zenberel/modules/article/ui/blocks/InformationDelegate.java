/*
 * Builds the article's information section as a list of rows (address, dates, phone numbers,
 * email, web and social links, category) and shows it in a RecyclerView inflated from the stub.
 * Values go into an ordered map, empty ones are dropped, and the stub is inflated only when at
 * least one row remains.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.article.ui.adapter.ContactInfoAdapter;
import fr.zenberel.modules.article.ui.adapter.ContactInfoAdapter.ContactInfo;
import fr.zenberel.modules.article.ui.adapter.ContactInfoAdapter.InfoType;
import fr.zenberel.modules.common.item.core.model.BaseArticle;
import fr.zenberel.modules.common.item.core.model.ComplexArticle;
import fr.zenberel.modules.common.utils.DateUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InformationDelegate extends BlockDelegate {

    public InformationDelegate(BaseArticle article, ViewStub stub) {
        super(article, stub);
    }

    @Override
    public void init(@NonNull Context context) {

        List<ContactInfo> infos = new ArrayList<>();
        // LinkedHashMap keeps insertion order, so the rows appear as address, date, phone, mobile,
        // email, website, Facebook, Twitter, Google Plus, MySpace, then category.
        Map<InfoType, String> hData = new LinkedHashMap<>();

        // address is available on every article
        if (article.getAddress() != null) {
            hData.put(InfoType.ADDRESS, article.getAddress().toFormattedString());
        }

        if (article instanceof ComplexArticle) {
            ComplexArticle complexArticle = (ComplexArticle) article;

            // Either date alone is enough, and formatInterval then receives the other one as null.
            if (complexArticle.getStartEventDate() != null || complexArticle.getEndEventDate() != null) {
                hData.put(InfoType.DATE, DateUtils.formatInterval(context, complexArticle.getStartEventDate(), complexArticle.getEndEventDate()));
            }

            // Null values are stored too; the loop below skips any null or empty value.
            hData.put(InfoType.PHONE, complexArticle.getPhoneNumber());
            hData.put(InfoType.MOBILE_PHONE, complexArticle.getMobilePhoneNumber());
            hData.put(InfoType.EMAIL, complexArticle.getMail());
            hData.put(InfoType.WEBSITE, complexArticle.getWebsite());
            hData.put(InfoType.FACEBOOK, complexArticle.getFacebook());
            hData.put(InfoType.TWITTER, complexArticle.getTwitter());
            hData.put(InfoType.GOOGLE_PLUS, complexArticle.getGooglePlus());
            hData.put(InfoType.MY_SPACE, complexArticle.getMySpace());
            hData.put(InfoType.CATEGORY, complexArticle.getCategory());
        }

        Set<InfoType> items = hData.keySet();
        for (InfoType key : items) {
            String value = hData.get(key);
            if (!StringUtils.hasLength(value))
                continue;
            ContactInfo contactInfo = new ContactInfo(key, value);
            // Only the address row carries coordinates, and only when the article has a position.
            if (key == InfoType.ADDRESS && article.hasPosition()) {
                contactInfo.setPosition(article.getPosition());
            }
            infos.add(contactInfo);
        }

        // With no rows or no stub nothing is inflated, so the stub stays in place and the section
        // does not appear.
        if (infos.isEmpty() || viewStub == null || viewStub.get() == null) {
            return;
        }

        View rootView = viewStub.get().inflate();
        TextView header = (TextView) rootView.findViewById(R.id.header);
        applySectionStyle(header, R.string.lp_article_section_informations);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(rootView.getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off so the list moves with the surrounding page instead of scrolling
        // on its own.
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setAdapter(new ContactInfoAdapter(article.getName(), infos));
    }
}
