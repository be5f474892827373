/*
 * Loads XML from an app asset or a file, hands the stream to the inherited DOM parsing path, and
 * closes the stream afterwards. It also turns resource names found in parsed content into resource
 * ids of the app's own package. Its numeric helpers forward to ParserUtils, with a null default
 * when the caller gives none. Subclasses supply parseContent, and the Context given at
 * construction serves every asset and resource lookup.
 */
package fr.zenberel.modules.common.xmlparser;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Base parser program
 */

public abstract class BaseParser<E> extends BaseXmlParser<E> {
    private final Context context;
    /**
     * Captured once at construction, so each resource lookup searches the package of the given
     * Context.
     */
    private final String appPackageName;

    protected BaseParser(@NonNull Context context) {
        this.context = context;
        this.appPackageName = context.getPackageName();
    }


    /**
     * The path is relative to the assets folder. An IOException from open, or any exception from
     * parsing, propagates to the caller. The finally block still closes the stream, and
     * closeQuietly also accepts the null left behind when open failed.
     */
    public E parseAssetFile(String assetPath) throws Exception {
        final AssetManager assetManager = context.getAssets();

        InputStream is  = null;
        try {
            is = assetManager.open(assetPath);
            return parseInputStream(is);

        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    /**
     * Follows the same open, parse, close sequence as parseAssetFile. openInputStream throws if
     * the file is missing, is a directory or cannot be read.
     */
    public E parseFile(File file) throws Exception {
        FileInputStream is  = null;
        try {
            is = FileUtils.openInputStream(file);
            return parseInputStream(is);

        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists, so callers must treat
     * 0 as not found. The drawable and string variants behave the same way.
     */
    public int getColorRef(String colorRefName) {
        return context.getResources().getIdentifier(colorRefName, "color", appPackageName);
    }

    public int getDrawableRef(String drawableRefName) {
        return context.getResources().getIdentifier(drawableRefName, "drawable", appPackageName);
    }

    public int getStringRef(String stringRefName) {
        return context.getResources().getIdentifier(stringRefName, "string", appPackageName);
    }


    @SuppressWarnings("SameParameterValue")
    protected Integer parseInteger(String str) {
        return parseInteger(str, null);
    }

    protected Integer parseInteger(String str, Integer defaultValue) {
        return ParserUtils.parseInteger(str, defaultValue);
    }

    @SuppressWarnings("unused")
    protected Long parseLong(String str) {
        return parseLong(str, null);
    }

    @SuppressWarnings("WeakerAccess")
    protected Long parseLong(String str, Long defaultValue) {
        return ParserUtils.parseLong(str, defaultValue);
    }

    @SuppressWarnings("unused")
    protected Float parseFloat(String str) {
        return parseFloat(str, null);
    }

    protected Float parseFloat(String str, Float defaultValue) {
        return ParserUtils.parseFloat(str, defaultValue);
    }

    protected Double parseDouble(String str) {
        return parseDouble(str, null);
    }

    protected Double parseDouble(String str, Double defaultValue) {
        return ParserUtils.parseDouble(str, defaultValue);
    }
}
