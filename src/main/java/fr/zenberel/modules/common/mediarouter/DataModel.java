/*
 * Builds media-routing descriptors that pair a DynamicType with an id and a display name, and
 * turns a web or PDF id into something a caller can open. getDataModel chooses the concrete class
 * and which data entry becomes the id for each type, and setType or setSubType can fill in or
 * change the type afterwards. web and pdf return an Intent or a fragment-side object depending on
 * the activity flag, so callers cast the Object result to match the flag they passed.
 */
package fr.zenberel.modules.common.mediarouter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.AbstractModuleFragment;
import fr.zenberel.modules.common.DynamicType;
import fr.zenberel.modules.common.ui.WebViewActivity_;
import fr.zenberel.modules.common.ui.WebViewFragment_;
import fr.zenberel.modules.common.utils.EnumUtils;
import fr.zenberel.modules.common.utils.IntentUtils;

import java.util.Map;

@SuppressWarnings({"MagicNumber", "ClassReferencesSubclass"})
public class DataModel {

    private DynamicType type;

    /**
     * For a document, id can be the url, or path of the local document
     */
    private String id;

    /**
     * Name can be the menu name or the localization name depends on the type of module
     */
    private String name;

    //------------------------------------------------------------------
    //-------------------- Factories ------------------------------
    //------------------------------------------------------------------

    @NonNull
    public static DataModel getDataModel(@Nullable DynamicType type, @Nullable String id, @Nullable String name,
                                         @Nullable Map<String, String> data) {
        // A null type skips the switch and gives a plain DataModel whose type stays null until
        // setType fills it.
        if (type != null) {
            switch (type) {
                case NETWORK:
                    return new DataNetwork(id, name, data);

                case PHOTO:
                    // When data is present its "url" entry replaces the id, even if that key is
                    // absent, which leaves a null id; for example PHOTO with id "a" and data {url:
                    // "b"} yields id "b".
                    return new DataModel(type, (data != null) ? data.get("url") : id, name);

                case VIDEO:
                case VIDEO_YOUTUBE:
                case VIDEO_DAILYMOTION:
                    return new DataModel(type, (data != null) ? data.get("url") : id, name);

                case THIRD_PARTY_APPLICATION:
                    // Third-party apps take their id from the "androidPackageName" entry, under
                    // the same data-over-id rule as photos and videos.
                    return new DataModel(type, (data != null) ? data.get("androidPackageName") : id, name);

                default:
            }
        }
        // Any type without a case above keeps the given id unchanged.
        return new DataModel(type, id, name);
    }

    protected DataModel() {
    }

    public DataModel(@Nullable DynamicType type, @Nullable String id, @Nullable String name) {
        this.type = type;
        this.id = id;
        this.name = name;
    }

    @Nullable
    public DynamicType getType() {
        return type;
    }

    // Only fills a missing type, so a type given at construction or by getDataModel is not
    // overwritten here.
    public void setType(String simpleType) {
        if (type == null) {
            type = EnumUtils.fromKey(DynamicType.values(), simpleType);
        }
    }

    // Unlike setType, this reassigns type on every call and hands EnumUtils the current type along
    // with the key.
    public void setSubType(String subType) {
        type = EnumUtils.fromKey(DynamicType.values(), subType, type);
    }

    @Nullable
    public String getId() {
        return id;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public static DataModel getDataWeb(String url, String name) {
        return new DataModel(DynamicType.WEB, url, name);
    }

    @Nullable
    public static Object web(@NonNull Context context, @Nullable String id, String name, boolean activity) {
        Object intent;
        // A null id gives no target, so callers must handle a null return.
        if (id == null) {
            intent = null;
        } else if (activity) {
            intent = WebViewActivity_.intent(context).url(id).overidedTitle(name).get();
        } else {
            intent = WebViewFragment_.builder().url(id).overrideTitle(name);
        }
        return intent;
    }

    @Nullable
    public static Object pdf(@NonNull Context context, @NonNull String id, String name, boolean activity) {
        // Both branches pass the same "id" and "name" keys, once as Intent extras and once as
        // fragment arguments.
        if (activity) {

            Intent intent = IntentUtils.getIntentForClass(context, "fr.zenberel.components.pdf.PDFActivity_");
            intent.putExtra("id", id);
            intent.putExtra("name", name);
            return intent;
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            bundle.putString("name", name);

            return AbstractModuleFragment.buildInstanceOfClass("fr.zenberel.components.pdf.PDFFragment_", bundle);
        }
    }

}
