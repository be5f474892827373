/*
 * Shows a contact as a list of tappable entries in a dialog. onCreate puts the dialog in its
 * loading state and asks ArticleManager_ for the contact with the DataModel id, passing the dialog
 * itself as the CacheManager callback. onDataRetrieved turns the contact into ContactInfo rows for
 * ContactInfoAdapter, and onDataNotRetrieved switches to the error view. Both callbacks use the
 * recycler view and state delegate set in onCreate, so the request must start only after those
 * exist.
 */
package fr.zenberel.modules.article.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.article.core.ArticleManager_;
import fr.zenberel.modules.article.ui.adapter.ContactInfoAdapter;
import fr.zenberel.modules.article.ui.adapter.ContactInfoAdapter.ContactInfo;
import fr.zenberel.modules.article.ui.adapter.ContactInfoAdapter.InfoType;
import fr.zenberel.modules.common.cache.CacheManager;
import fr.zenberel.modules.common.item.core.model.Contact;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.common.ui.UIStateDelegate;
import fr.zenberel.modules.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a contact's address, phones and mail, each opening what it should. The contact is loaded
 * when the dialog is shown, not when it is built.
 */
public class ContactDialog extends AppCompatDialog implements CacheManager.CacheCallback<Contact> {

    private final DataModel dataModel;
    private RecyclerView recyclerView;
    private UIStateDelegate stateDelegate;

    public ContactDialog(Context context, DataModel dataModel) {
        super(context, R.style.ZenberelContactDialog);
        this.dataModel = dataModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lp_article_contact_dialog);
        setTitle(dataModel.getName());

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        stateDelegate = new UIStateDelegate(findViewById(R.id.progress_bar), recyclerView, null, findViewById(R.id.error));
        // Loading is shown before the request starts, so a callback that arrives at once still
        // ends in the data or error state.
        stateDelegate.setState(UIStateDelegate.UIState.LOADING);

        ArticleManager_.getInstance_(getContext()).retrieveContact(this, dataModel.getId());
    }

    @Override
    public void onDataRetrieved(@NonNull Contact contact, boolean fromCache, @Nullable Exception e) {
        // Rows are added in a fixed order: address, phone, mobile, email. A field with no text
        // adds no row, so a contact with none of them gives an empty list that is still shown as
        // data.
        List<ContactInfo> infos = new ArrayList<>();
        if (StringUtils.hasLength(contact.getAddress())) {
            ContactInfo address = new ContactInfo(InfoType.ADDRESS, contact.getAddress());
            // A contact without coordinates has them at 0, and its address then opens nothing.
            if (contact.getLatitude() != 0 || contact.getLongitude() != 0) {
                // The position is stored as {latitude, longitude}; for example 48.85 and 2.35 give
                // {48.85, 2.35}.
                address.setPosition(new double[]{contact.getLatitude(), contact.getLongitude()});
            }
            infos.add(address);
        }
        add(infos, InfoType.PHONE, contact.getTelephone());
        add(infos, InfoType.MOBILE_PHONE, contact.getMobile());
        add(infos, InfoType.EMAIL, contact.getEmail());

        // A new adapter is set on each call, so a second delivery of the contact replaces the rows
        // instead of adding to them. The fromCache flag and the error argument are not read.
        recyclerView.setAdapter(new ContactInfoAdapter(dataModel.getName(), infos));
        stateDelegate.setState(UIStateDelegate.UIState.DATA);
    }

    @Override
    public void onDataNotRetrieved(Exception e) {
        stateDelegate.setState(UIStateDelegate.UIState.ERROR);
    }

    /**
     * Appends a row of the given type only when the value has text; null or empty values are
     * dropped.
     */
    private static void add(List<ContactInfo> infos, InfoType type, @Nullable String value) {
        if (StringUtils.hasLength(value)) {
            infos.add(new ContactInfo(type, value));
        }
    }
}
