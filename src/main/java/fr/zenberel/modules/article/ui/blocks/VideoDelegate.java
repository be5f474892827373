/*
 * Fills the video block of a ComplexArticle. When the article has at least one video, init
 * inflates the stub, styles the header and appends one item view per video, in list order. Each
 * item shows the video's thumbnail and title. Tapping an item asks the shared Config for a UI
 * object for that video and starts it only when that object is an Intent.
 */
package fr.zenberel.modules.article.ui.blocks;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.article.R;
import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.item.core.model.BaseArticle;
import fr.zenberel.modules.common.item.core.model.ComplexArticle;
import fr.zenberel.modules.common.item.core.model.Video;
import fr.zenberel.modules.common.mediarouter.DataModel;
import fr.zenberel.modules.common.utils.CollectionUtils;

import java.util.List;

/**
 * Delegate to listen all videos blocks
 *
 */
public class VideoDelegate extends BlockDelegate {


    public VideoDelegate(BaseArticle article, ViewStub viewStub) {
        super(article, viewStub);
    }

    @Override
    public void init(@NonNull final Context context) {

        // Only complex articles carry a video list; for any other article the block stays
        // uninflated.
        if (article instanceof ComplexArticle) {

            List<Video> videos = ((ComplexArticle) article).getVideos();

            //validate the presence of all elements to be able to display the block
            if (CollectionUtils.hasItems(videos) && viewStub != null) {
                // The base delegate may no longer hold the stub; then no block is shown.
                ViewStub stubView = viewStub.get();
                if (stubView != null) {
                    ViewGroup parentView = (ViewGroup) stubView.inflate();

                    TextView header =(TextView) parentView.findViewById(R.id.header);
                    applySectionStyle(header, R.string.article_section_video);

                    //create a layout inflater for item view creation
                    LayoutInflater inflater = LayoutInflater.from(parentView.getContext());

                    // Each row is inflated with parentView for its layout params but not attached,
                    // so it is fully set up before addView appends it at the end. The loop
                    // variable is final so each click listener keeps its own video.
                    for (final Video video : videos) {

                        //initialize the view
                        View view = inflater.inflate(R.layout.lp_article_video_item, parentView, false);

                        //set on click listener
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The DataModel carries the video's type, URL and title. Whatever
                                // Config returns is ignored unless it is an Intent, so a null or
                                // any other result makes the tap do nothing.
                                DataModel dataModel = new DataModel(video.getType(),video.getUrl(),video.getTitle());
                                Object o = Config.getInstance().getDataModelUi(v.getContext(),dataModel,true);
                                if(o != null && o instanceof Intent){
                                    v.getContext().startActivity((Intent) o);
                                }
                            }
                        });

                        //load the picture using picasso
                        Picasso.get().load(video.getThumbnail()).fit().centerCrop()
                                .into(((ImageView)view.findViewById(R.id.thumbnail)));

                        //fill the view
                        ((TextView)view.findViewById(R.id.title)).setText(video.getTitle());

                        //add the fully configured view to the block
                        parentView.addView(view);
                    }
                }
            }

        }
    }
}
