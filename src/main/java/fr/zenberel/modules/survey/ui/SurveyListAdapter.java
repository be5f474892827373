/*
 * Displays survey items as rows, each with a title and an icon that marks whether that survey was
 * already answered. Clicks go to the adapter's listener with the row position. Both icons are
 * tinted once in the constructor with the theme's primary color and reused for every row.
 */
package fr.zenberel.modules.survey.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.utils.DrawableUtils;
import fr.zenberel.modules.common.utils.ResourceUtil;
import fr.zenberel.modules.survey.R;
import fr.zenberel.modules.survey.core.SurveyManager;
import fr.zenberel.modules.survey.core.model.SurveyItem;

public class SurveyListAdapter extends ArrayListRecyclerAdapter<SurveyItem, SurveyListAdapter.SurveyItemHolder>
{
    /**
     * These drawable instances are shared by every row's ImageView and are not recreated on each
     * bind.
     */
    private Drawable check;
    private Drawable next;

    class SurveyItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {

        public final ImageView selected;
        public final TextView title;

        SurveyItemHolder(View itemView)
        {
            super(itemView);

            selected = (ImageView) itemView.findViewById(R.id.categorySelected);
            title = (TextView) itemView.findViewById(R.id.categoryName);

            itemView.setOnClickListener(this);
        }

        /**
         * Forwards the click to the adapter's listener
         *
         * @param view the view that has been clicked
         */
        @Override
        public void onClick(View view)
        {
            // getAdapterPosition can return NO_POSITION (-1) while the row is being removed or
            // before it is laid out.
            fireOnClick(getAdapterPosition());
        }
    }

    SurveyListAdapter(@NonNull Context context)
    {
        // The color comes from a theme attribute, so it follows the theme of the given context.
        @ColorInt int color = ResourceUtil.getColor(context, R.attr.zenberel_color_primary);
        check = DrawableUtils.getTintedDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.lp_common_checked, null), color);
        next = DrawableUtils.getTintedDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.lp_common_next, null), color);
    }

    @Override
    public SurveyItemHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the row itself.
        return new SurveyItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_common_category_checkable_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SurveyItemHolder holder, int position)
    {
        SurveyItem surveyItem = getItem(position);

        holder.title.setText(surveyItem.getTitle());
        // The answered state is looked up on every bind, so notifyDataSetChanged is enough to
        // refresh the icons after a survey is answered.
        holder.selected.setImageDrawable(SurveyManager.isAlreadyAnswered(surveyItem.getId()) ? check : next);
    }
}
