package fr.zenberel.modules.settings.ui;

import android.content.Context;
import android.support.v7.preference.ListPreference;
import android.util.AttributeSet;

public class UpdatingListPreference extends ListPreference {

    public UpdatingListPreference(Context context) {
        super(context);
    }

    public UpdatingListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public CharSequence getSummary() {
        // A "%s" in the summary is replaced with the selected entry's label. A null summary is
        // returned as is.
        final CharSequence rawSummary = super.getSummary();
        if (rawSummary == null) {
            return null;
        }
        final String summary = rawSummary.toString();
        return summary.contains("%s") ? String.format(summary, getEntry()) : summary;
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        // Refreshes the displayed summary right away when the value is set in code.
        notifyChanged();
    }
}
