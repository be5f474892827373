/*
 * Template for icon-grid sections: a subclass supplies the codes, a code-to-drawable map and a
 * title. init inflates the stub into a header plus a seven-column RecyclerView of those drawables.
 * The section is inflated only for a ComplexArticle with at least one code, and isVisible reports
 * whether that happened.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.article.ui.adapter.DrawableAdapter;
import fr.zenberel.modules.common.item.core.model.BaseArticle;
import fr.zenberel.modules.common.item.core.model.ComplexArticle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

abstract class GridBlockDelegate extends BlockDelegate {

    private boolean visible = false;

    GridBlockDelegate(BaseArticle article, ViewStub viewStub) {
        super(article, viewStub);
    }

    @StringRes
    protected abstract int getTitle();

    protected abstract List<String> getData();

    protected abstract Map<String, Integer> getDrawableMap();

    @Override
    public void init(@NonNull Context context) {
        if (!(article instanceof ComplexArticle)) {
            return;
        }

        List<String> codes = getData();
        if (codes != null && codes.size() > 0 && viewStub != null && viewStub.get() != null) {
            View root = viewStub.get().inflate();

            TextView sectionTitle = (TextView) root.findViewById(R.id.header);
            applySectionStyle(sectionTitle, getTitle());

            RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new GridLayoutManager(root.getContext(), 7));
            recyclerView.setHasFixedSize(true);
            // Nested scrolling is off so the grid moves with the enclosing page instead of
            // scrolling on its own.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setAdapter(new DrawableAdapter(getDrawables(codes), doTintDrawables()));
            this.visible = true;
        }
    }

    /**
     * Maps each code in order, e.g. ["BAR", "XYZ"] with the amenities map gives [picto_b_bar,
     * null]. Unknown codes stay as null entries rather than being dropped.
     */
    private List<Integer> getDrawables(List<String> codes) {
        List<Integer> res = new ArrayList<>();
        Map<String, Integer> map = getDrawableMap();
        for (String com : codes) {
            res.add(map.get(com));
        }

        return res;
    }

    /**
     * Passed to DrawableAdapter; subclasses may override this to turn tinting off.
     */
    protected boolean doTintDrawables() {
        return true;
    }

    public boolean isVisible() {
        return visible;
    }
}
