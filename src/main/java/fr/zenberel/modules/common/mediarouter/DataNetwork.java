/*
 * A NETWORK-typed DataModel that also carries a comment, a separate url and an
 * open-outside-the-app flag, all read from the data map passed to the constructor.
 */
package fr.zenberel.modules.common.mediarouter;

import android.support.annotation.Nullable;

import fr.zenberel.modules.common.DynamicType;

import java.util.Map;

public class DataNetwork extends DataModel {

    private String comment;
    private String url;
    private boolean openOutApp;

    public DataNetwork(@Nullable String id, @Nullable String name, @Nullable Map<String, String> data) {
        super(DynamicType.NETWORK, id, name);
        if (data != null) {
            comment = data.get("comment");
            url = data.get("url");
            // Boolean.parseBoolean gives true only for "true" in any letter case, so a missing
            // entry or any other text gives false.
            openOutApp = Boolean.parseBoolean(data.get("openOutApp"));
        }
    }

    @Nullable
    public String getComment() {
        return comment;
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    public boolean isOpenOutApp() {
        return openOutApp;
    }
}
