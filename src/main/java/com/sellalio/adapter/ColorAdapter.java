/*
 * Backs an endless horizontal strip of rows that alternate between two rectangle drawables. The
 * constructor starts a thread that samples the middle pixel row of both drawables into the colors
 * list: first every column of rectangle_209_1, then every column of rectangle_208_1, recording
 * each width. That list is filled under its own lock and is empty until the thread finishes. Each
 * row's image passes all touches to a GestureDetector, which hands double taps to the listener
 * given to the constructor.
 */
package com.sellalio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sellalio.custom.TapGestureListener;
import com.lander.app.R;

import java.util.ArrayList;

public class ColorAdapter extends RecyclerView.Adapter {

    /**
     * One entry per pixel column: indices 0 to firstBitmapWidth - 1 come from rectangle_209_1, the
     * next secondBitmapWidth entries from rectangle_208_1.
     */
    final ArrayList<ColorValue> colors = new ArrayList<ColorValue>();
    GestureDetector.OnDoubleTapListener doubleTapListener;

    Context context;
    /**
     * Both widths stay 0 until the loader thread has decoded the matching bitmap.
     */
    public int firstBitmapWidth;
    public int secondBitmapWidth;

    public ColorAdapter(Context context, GestureDetector.OnDoubleTapListener doubleTapListener) {
        this.context = context;
        this.doubleTapListener = doubleTapListener;
        // Loading starts here, so the first rows can bind before any colors exist.
        loadColors();
    }


    /**
     * Reads the colors along the middle row of both drawables on a background thread.
     */
    private void loadColors() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                // Clearing and both fills happen under one lock, so a reader that also locks on
                // colors sees either no entries or all of them.
                synchronized (colors) {

                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.rectangle_209_1);
                    firstBitmapWidth = bitmap.getWidth();
                    // Integer division picks the middle row; for a height of 41 this is row 20.
                    int y = bitmap.getHeight() / 2;
                    // Clearing first keeps a second run from appending a duplicate set.
                    colors.clear();
                    for (int x = 0; x < firstBitmapWidth; x++) {

                        int color = bitmap.getPixel(x, y);
                        ColorValue colorValue = new ColorValue(Color.red(color), Color.green(color), Color.blue(color));
                        colors.add(colorValue);
                    }

                    Bitmap secondBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.rectangle_208_1);

                    secondBitmapWidth = secondBitmap.getWidth();
                    int secondY = secondBitmap.getHeight() / 2;
                    for (int x = 0; x < secondBitmapWidth; x++) {

                        int color = secondBitmap.getPixel(x, secondY);
                        ColorValue colorValue = new ColorValue(Color.red(color), Color.green(color), Color.blue(color));
                        colors.add(colorValue);
                    }
                }
            }
        }).start();
    }

    // Effectively endless list.
    @Override
    public int getItemCount() {
        // Integer.MAX_VALUE keeps scrolling from ever reaching an end; positions are only used for
        // their parity, never as an index into colors.
        return Integer.MAX_VALUE;
    }

    public ColorViewHolder createColorHolder(ViewGroup parent, int viewType)
    {
        return new ColorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_color, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        bindColor((ColorViewHolder)vh, position);
    }


    public void bindColor(ColorViewHolder colorViewHolder, int position) {

        // Parity alternates the drawables: positions 0, 2, 4 show rectangle_209_1 and 1, 3, 5 show
        // rectangle_208_1.
        if (colorViewHolder.getAdapterPosition() % 2 == 0) {
            colorViewHolder.imageView.setImageResource(R.drawable.rectangle_209_1);

        } else {
            colorViewHolder.imageView.setImageResource(R.drawable.rectangle_208_1);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup vg, int viewType) {
        return createColorHolder(vg, viewType);
    }

    class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {
        ImageView imageView;
        GestureDetector gestureDetector;
        public ColorViewHolder(View view) {
            super(view);

            // The row_color layout's root must itself be an ImageView, or this cast throws.
            imageView = (ImageView) view;
            imageView.setOnTouchListener(this);

            TapGestureListener myGestureListener = new TapGestureListener();
            gestureDetector = new GestureDetector(context, myGestureListener);
            // Without a listener, only the TapGestureListener receives gestures.
            if(doubleTapListener!=null)
                gestureDetector.setOnDoubleTapListener(doubleTapListener);
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            gestureDetector.onTouchEvent(event);
            // Returning true consumes every event, so the detector gets the whole sequence from
            // ACTION_DOWN onward, which it needs to recognise taps.
            return true;
        }
    }


    /**
     * Holds the 0–255 red, green and blue channels of one sampled pixel; alpha is dropped.
     */
    public class ColorValue extends Color {
        public int red;
        public int green;
        public int blue;

        public ColorValue(int r, int g, int b) {
            red = r;
            green = g;
            blue = b;
        }
    }
}
