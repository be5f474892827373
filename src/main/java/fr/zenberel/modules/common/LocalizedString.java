/*
 * Maps language codes to translations of a single text and returns the one for the current
 * language. It can be passed in a Parcel, written as an entry count followed by alternating key
 * and value strings, or serialized.
 */
package fr.zenberel.modules.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.language.LanguageHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Set;

public class LocalizedString implements Parcelable, Serializable {
    public static final Creator<LocalizedString> CREATOR = new Creator<LocalizedString>() {
        @Override
        public LocalizedString createFromParcel(Parcel in) {
            return new LocalizedString(in);
        }

        @Override
        public LocalizedString[] newArray(int size) {
            return new LocalizedString[size];
        }
    };
    private HashMap<String, String> hashMap;

    public LocalizedString() {
        hashMap = new HashMap<>();
    }

    public LocalizedString(HashMap<String, String> hashMap) {
        // The given map is stored as is, so later changes made through the caller's reference show
        // up here.
        this.hashMap = hashMap;
    }

    public boolean isEmpty() {
        return hashMap.isEmpty();
    }

    public Set<String> keySet() {
        // HashMap.keySet is a live view, so removing from it removes translations.
        return hashMap.keySet();
    }

    @Nullable
    public String get() {
        // There is no fallback: a text without an entry for the current language code returns
        // null.
        return hashMap.get(LanguageHelper.getLanguageISO2Value());
    }

    public void put(String id, String text) {
        this.hashMap.put(id, text);
    }

    /**
     * Reads the count, then the key and value pairs in the order writeToParcel writes them;
     * changing either method means changing both.
     */
    protected LocalizedString(Parcel in) {
        hashMap = new HashMap<>();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            hashMap.put(in.readString(), in.readString());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(hashMap.keySet().size());
        for (String key : hashMap.keySet()) {
            dest.writeString(key);
            dest.writeString(hashMap.get(key));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
