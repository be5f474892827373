/*
 * Describes an image by URL plus an optional placeholder drawable, and builds a Picasso request
 * for it. load returns null when there is no URL, so a config holding only a resource id produces
 * no request.
 */
package fr.zenberel.modules.common.config;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import fr.zenberel.modules.common.utils.ServerUtils;
import fr.zenberel.modules.common.utils.StringUtils;

import java.io.Serializable;

/**
 * Object for URL or ResID for an image
 */
public class ImageConfig implements Serializable {

    /**
     * URL to image
     */
    @Nullable
    private String url;

    /**
     * Placeholder drawable, 0 if none
     */
    @DrawableRes
    private int resourceId;

    public ImageConfig() {
    }

    public ImageConfig(@Nullable String url) {
        this.url = url;
        this.resourceId = 0;
    }

    public ImageConfig(@Nullable String url, @DrawableRes int resourceId) {
        this.url = url;
        this.resourceId = resourceId;
    }

    @Nullable
    public String getUrl() {
        return this.url;
    }

    @DrawableRes
    public int getResourceId() {
        return this.resourceId;
    }

    @Nullable
    public RequestCreator load(@NonNull Context context, boolean adaptDPI) {
        if(StringUtils.isEmpty(this.url)) {
            return null;
        }

        Picasso picasso = Picasso.get();
        RequestCreator creator;
        if(adaptDPI) {
            // With adaptDPI the URL is first rewritten by ServerUtils to suit the screen density
            // of context.
            creator = picasso.load(ServerUtils.getIconUrlDependingOnScreenDPI(context, this.url));
        } else {
            creator = picasso.load(this.url);
        }

        // 0 means no placeholder, which is also the value left by the no-argument and URL-only
        // constructors.
        if (resourceId != 0) {
            creator.placeholder(resourceId);
        }

        return creator;
    }


}
