/*
 * Base RecyclerView holder that inflates a row layout, listens for clicks on the whole row and
 * reports the clicked adapter position to an optional callback.
 */
package fr.zenberel.modules.common.menu;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseSourceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @Nullable
    protected OnSourceClicked callback;

    public BaseSourceHolder(@NonNull ViewGroup parent, @LayoutRes int layoutId) {
        // attachToRoot is false because RecyclerView attaches the row view itself, while parent
        // still supplies the layout params.
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        itemView.setOnClickListener(this);
    }

    public final void setCallback(@Nullable OnSourceClicked callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            // getAdapterPosition returns NO_POSITION while the item is being removed or the
            // adapter is awaiting layout, so such clicks are dropped instead of reporting -1.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                callback.onSourceClicked(position);
            }
        }
    }

    @NonNull
    public Context getContext() {
        return itemView.getContext();
    }

    public interface OnSourceClicked {
        void onSourceClicked(int position);
    }
}
