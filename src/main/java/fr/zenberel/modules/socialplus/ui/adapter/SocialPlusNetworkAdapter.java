/*
 * Shared base for the per-network post lists: it inflates one post row layout, keeps the click
 * listeners and loads the post picture and the author logo with Picasso, while each subclass fills
 * the row in its own onBindViewHolder. Taps on a row's picture and "see comments" views go through
 * ViewHolder.onClick, which looks up the item at the holder's current position and forwards it to
 * the matching listener, if one is set. The context field must be assigned by the concrete adapter
 * classes before any row is bound.
 */
package fr.zenberel.modules.socialplus.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import fr.zenberel.modules.common.list.ArrayListRecyclerAdapter;
import fr.zenberel.modules.common.utils.BitmapUtils;
import fr.zenberel.modules.common.utils.LinkUtils;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.socialplus.R;
import fr.zenberel.modules.socialplus.core.model.Item;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean
public abstract class SocialPlusNetworkAdapter<E extends Item> extends ArrayListRecyclerAdapter<E, SocialPlusNetworkAdapter.ViewHolder> {

    public interface OnCommentsButtonClickListener<E extends Item> {
        void onCommentsButtonClick(E item);
    }

    public interface OnPictureImageClickListener<E extends Item> {
        void onPictureImageClick(E item);
    }

    /**
     * Holds every view of a post row; the constructor registers this holder as click listener on
     * picture and seeComments only, so onClick only has to tell those two apart.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final ImageView logo;
        final TextView name;
        final TextView user;
        final TextView publishDate;
        final ImageView picture;
        final View progressBar;
        final View play;
        final TextView message;
        final TextView info;
        final TextView seeComments;

        public ViewHolder(View itemView) {
            super(itemView);
            logo = (ImageView) itemView.findViewById(R.id.logo);
            name = (TextView) itemView.findViewById(R.id.name);
            user = (TextView) itemView.findViewById(R.id.user);
            publishDate = (TextView) itemView.findViewById(R.id.publishDate);
            picture = (ImageView) itemView.findViewById(R.id.picture);
            progressBar = itemView.findViewById(R.id.progressBar);
            play = itemView.findViewById(R.id.play);
            message = (TextView) itemView.findViewById(R.id.message);
            info = (TextView) itemView.findViewById(R.id.info);
            seeComments = (TextView) itemView.findViewById(R.id.seeComments);
            picture.setOnClickListener(this);
            seeComments.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time rather than stored at bind time, so it stays
            // correct after items move; NO_POSITION means the row is being removed or not yet laid
            // out, and the click is dropped.
            final int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            final Item item = getItem(position);
            if (v == seeComments) {
                if (onCommentsButtonClickListener != null) {
                    ((OnCommentsButtonClickListener) onCommentsButtonClickListener).onCommentsButtonClick(item);
                }
            } else if (v == picture) {
                if (onPictureImageClickListener != null) {
                    onPictureImageClickListener.onPictureImageClick(item);
                }
            }
        }
    }

    /**
     * Used by the subclasses for strings, plurals and dates; it is assigned by init_ in the
     * concrete adapter classes.
     */
    @RootContext
    Context context;

    /**
     * The Facebook and Twitter bindings pass this to LinkUtils.linkifyWithEvent; it stays null
     * until setOnLinkClickListener is called.
     */
    protected LinkUtils.OnLinkClickListener onLinkClickListener;

    protected OnCommentsButtonClickListener<E> onCommentsButtonClickListener;

    protected OnPictureImageClickListener onPictureImageClickListener;

    public void setOnCommentsButtonClickListener(OnCommentsButtonClickListener<E> listener) {
        this.onCommentsButtonClickListener = listener;
    }

    public void setOnLinkClickListener(LinkUtils.OnLinkClickListener onLinkClickListener) {
        this.onLinkClickListener = onLinkClickListener;
    }

    @Override
    public SocialPlusNetworkAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lp_socialplus_post_item, parent, false));
    }

    /**
     * Shows the picture and spinner only when the item has an image URL; otherwise it hides both,
     * so a recycled row never keeps an earlier post's picture slot.
     */
    protected void loadContentImage(final ImageView picture, final View container, final Item item, final View progressBar) {
        final String imageUrl = item.getImageUrl();
        if (StringUtils.isEmpty(imageUrl)) {
            picture.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            picture.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // Posting to the container defers the sizing until the current bind has returned, so
            // getWidth is read later; the branches below still handle a width of 0.
            container.post(new Runnable() {
                @Override
                public void run() {
                    // Clears the drawable left over from the recycled row before the new load
                    // begins.
                    picture.setImageDrawable(null);

                    final ViewGroup.LayoutParams layoutParams = picture.getLayoutParams();
                    final int containerWidth = container.getWidth();
                    final int containerHeight = BitmapUtils.getMaxImageHeight(containerWidth, item.getImageWidth(), item.getImageHeight());
                    // A non-positive result from getMaxImageHeight leaves the height as
                    // WRAP_CONTENT, and that same value selects one of the two later Picasso
                    // branches.
                    layoutParams.height = containerHeight > 0 ? containerHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
                    picture.setLayoutParams(layoutParams);

                    RequestCreator creator = Picasso.get().load(imageUrl);
                    // With a known height, the image is decoded at the target size and never
                    // scaled up. Otherwise only the width is given and the height follows the
                    // image's aspect ratio; fit() is used only when the width is not known either.
                    if (containerHeight > 0) {
                        creator.resize(containerWidth, containerHeight).onlyScaleDown();
                    } else if (containerWidth > 0) {
                        creator.resize(containerWidth, 0).onlyScaleDown();
                    } else {
                        creator.fit();
                    }
                    // Both callbacks hide the spinner, so it stops whether the load succeeds or
                    // fails.
                    creator.centerCrop().placeholder(R.drawable.placeholder_item).into(picture, new Callback() {
                        @Override
                        public void onSuccess() {
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            });
        }
    }

    public void setOnPictureImageClickListener(OnPictureImageClickListener listener) {
        this.onPictureImageClickListener = listener;
    }

    /**
     * REUSE runs the body directly when the caller is already on the main thread and posts it
     * there otherwise, as the concrete overrides show. The logo is decoded to the logoSize
     * dimension on both sides, never enlarged, and fitted inside that square.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void loadLogo(ImageView logo, String url) {
        Picasso.get().load(url).resizeDimen(R.dimen.socialplus_network_item_logoSize, R.dimen.socialplus_network_item_logoSize).onlyScaleDown().centerInside().into(logo);
    }
}
