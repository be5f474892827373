/*
 * Shows a list of image URLs as swipeable full-screen pages, opening on a chosen page and keeping
 * a dot indicator in step with the current page. The adapter is built in afterInject, before any
 * view exists, and afterViews then wires the toolbar, pager and indicator. The extras urls,
 * menuShareIsPresent and clickedPosition must already be set when these run, since both read them.
 */
package fr.zenberel.modules.common.ui;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import fr.zenberel.modules.common.AbstractActivity;
import fr.zenberel.modules.common.R;
import fr.zenberel.modules.common.ui.pageindicator.Indicator;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(resName="lp_common_images_pager_fragment") 
public class ImagesPagerActivity extends AbstractActivity{
    
    @Extra
    ArrayList<String> urls;
    
    @Extra
    boolean menuShareIsPresent = false;
    
    @Extra
    Integer clickedPosition;
    
    @ViewById
    ViewPager pager;
    
    @ViewById
    Indicator indicator;
    
    private PagerImageAdapter adapter;
    
    @AfterInject
    void afterInject(){
        this.adapter = new PagerImageAdapter(getSupportFragmentManager());
    }
    
    @AfterViews
    void afterViews(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        new ToolbarDelegate(toolbar)
                .init(this)
                .setBackground(R.drawable.ab_background_gradient)
                .setIconColor(Color.WHITE);
        
        pager.setAdapter(this.adapter);
        // A missing clickedPosition falls back to the first page, so the later calls never unbox
        // null.
        if(clickedPosition == null)
        	clickedPosition = 0;
        
        // With zero or one URL there is nothing to page through, so the indicator is removed from
        // layout; e.g. three URLs with clickedPosition 2 give three dots with the third marked,
        // and the pager opens on the third image.
        if(adapter.getCount() <= 1){
        	indicator.setVisibility(View.GONE);
        }else{
        	indicator.setNumberOfIndicator(adapter.getCount());
        	indicator.setPosition(clickedPosition);
        }
        
        pager.setCurrentItem(clickedPosition);
        
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Reads the pager's current item, which names the page just selected.
				indicator.setPosition(pager.getCurrentItem());
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
    }
    
    private class PagerImageAdapter extends FragmentStatePagerAdapter{

        private PagerImageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
           // Called per position as pages are needed, so each page gets a new fragment holding its
           // URL and the share flag.
           return FullScreenImageFragment_.builder()
                   .url(urls.get(position))
                   .menuShareIsPresent(menuShareIsPresent).build();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, which afterViews then treats as the zero-or-one case.
            if(urls == null)
                return 0;
            return urls.size();
        }
    }

}
