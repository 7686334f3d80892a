/*
 * Fills SellalioApplication.typefaceCache, a static map that the rest of the app shares, from the
 * asset fonts folder. It runs off the main thread once started through AsyncTask.execute, after
 * construction with a Context. Fonts are available only after doInBackground finishes.
 */
package com.sellalio.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.AsyncTask;

import com.sellalio.SellalioApplication;

import java.io.IOException;
import java.util.HashMap;

/**
 * Fills SellalioApplication.typefaceCache on a background thread with every file under assets/fonts,
 * keyed by file name without extension, so "Title.ttf" is stored as "Title".
 */
public class FontLoader extends AsyncTask<Void, Void, Void> {

    private Context context;

    @Override
    protected Void doInBackground(Void... voids) {

        // All work is in loadFonts, which the background thread runs.
        return loadFonts(voids);
    }

    public FontLoader(Context context) {
        this.context = context;
    }

    protected Void loadFonts(Void... param) {

        // Creates the shared map only once; later runs overwrite entries that have the same base
        // name instead of clearing the map.
        if (SellalioApplication.typefaceCache == null) {

            SellalioApplication.typefaceCache = new HashMap<>();
        }

        AssetManager am = context.getAssets();

        try {

            String[] fontList = am.list("fonts");
            for (String fontName : fontList) {
                int suffixIndex = fontName.lastIndexOf(".");
                SellalioApplication.typefaceCache.put(fontName.substring(0, suffixIndex),
                        Typeface.createFromAsset(context.getAssets(), "fonts" + "/" + fontName));
            }
        } catch (final IOException e) {
            // A failure to list the folder is printed and leaves the cache with whatever it held
            // before.
            e.printStackTrace();
        }
        return null;
    }
}
