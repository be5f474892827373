/*
 * Shows the tutorial screens, one image page each. It takes the screens for the current language
 * from TutorialManager, styles the page and button from the configured tutorial, and fills a
 * ViewPager through an inline adapter that makes image views on demand. The button calls finish,
 * and finish is overridden so every way out goes through the same marking and result.
 */
package fr.zenberel.modules.tutorial.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import fr.zenberel.modules.common.config.Config;
import fr.zenberel.modules.common.config.Tutorial;
import fr.zenberel.modules.common.config.TutorialScreen;
import fr.zenberel.modules.common.language.LanguageHelper;
import fr.zenberel.modules.common.utils.StringUtils;
import fr.zenberel.modules.tutorial.R;
import fr.zenberel.modules.tutorial.core.TutorialManager;

import java.util.List;

/**
 * Shows the configuration's tutorial screens for the current language, one page each (the image
 * by its drawable name, else by its URL), with the tutorial's button, which ends it. Ending it in
 * any way marks it seen and returns RESULT_OK, so the caller goes on.
 */
public class TutorialActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lp_tutorial_activity);
        // Final so the adapter can capture it; the list is fixed when the activity is created, and
        // a language change later doesn't update it.
        final List<TutorialScreen> screens = TutorialManager.getScreensForLanguage(LanguageHelper.getLanguageISO2Value());
        Tutorial tutorial = Config.getInstance().getTutorial();
        Button button = findViewById(R.id.button);
        // Without a tutorial the layout's own colours and button text stay, and the pager still
        // shows whatever screens were found.
        if (tutorial != null) {
            findViewById(R.id.tutorial).setBackgroundColor(tutorial.getBackgroundColor());
            button.setTextColor(tutorial.getButtonTextColor());
            button.setBackgroundColor(tutorial.getButtonBackgroundColor());
            // A missing or empty configured text keeps the layout's default label instead of a
            // blank button.
            if (tutorial.getButtonText() != null && StringUtils.hasLength(tutorial.getButtonText().get())) {
                button.setText(tutorial.getButtonText().get());
            }
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the overridden finish below, so the tutorial is marked seen.
                finish();
            }
        });
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return screens.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so the identity check
                // is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new ImageView per page; destroyItem drops it, so pages are rebuilt when they
                // come back into range.
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                TutorialScreen screen = screens.get(position);
                // getIdentifier returns 0 when no drawable has that name, so a wrong name falls
                // through to the URL just like a missing one.
                int drawable = screen.getImageResourceName() == null ? 0
                        : getResources().getIdentifier(screen.getImageResourceName(), "drawable", getPackageName());
                // A bundled drawable wins over a URL when both are given, and with neither the
                // page stays blank.
                if (drawable != 0) {
                    image.setImageResource(drawable);
                } else if (StringUtils.hasLength(screen.getImageUrl())) {
                    Picasso.get().load(screen.getImageUrl()).into(image);
                }
                // The pager only shows what the adapter adds to the container itself.
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Mirrors addView above; the object is the ImageView returned by instantiateItem.
                container.removeView((View) object);
            }
        });
    }

    @Override
    public void finish() {
        // Marked before the activity finishes, so whoever receives RESULT_OK already finds the
        // tutorial seen.
        TutorialManager.markAsSeen();
        setResult(RESULT_OK);
        super.finish();
    }
}
