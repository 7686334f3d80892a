/*
 * Shows a dialog with a title and a swipeable pager that holds one InfoPageFragment per
 * DeviceOption, with a row of dot indicators kept in step with the current page. newInstance
 * stores the title, items and flags on the fragment. onCreateView builds the pages and dots from
 * items, wires the page-change listener that moves the selected dot, and decides whether the close
 * button shows. An optional OnInfoPageListener is told when a page is selected and when the dialog
 * body is tapped.
 */
package com.sellalio.info;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellalio.adapter.PagerFragmentAdapter;
import com.sellalio.custom.WrapContentViewPager;
import com.sellalio.model.DeviceOption;
import com.lander.app.R;

import java.util.ArrayList;

public class InfoDialogFragment extends DialogFragment {

    /**
     * Only a request: the dots also need two or more items to show.
     */
    private boolean showDots;
    private OnInfoPageListener listener;
    private WrapContentViewPager pager;
    private RelativeLayout mainLayout;
    private View pagerContainer;
    private LinearLayout dotsLayout;
    private String title;
    /**
     * Kept as a field, not in the arguments; when it is null, onCreateView dismisses the dialog
     * instead of building pages.
     */
    private ArrayList<DeviceOption> items;
    private boolean cancelable;
    /**
     * One dot per item, with the list index matching the page position, so onPageSelected can
     * index it directly.
     */
    private ArrayList<ImageView> dots;

    public static InfoDialogFragment newInstance(String title, ArrayList<DeviceOption> items, boolean cancelable, boolean showDots) {
        InfoDialogFragment fragment = new InfoDialogFragment();
        fragment.title = title;
        fragment.items = items;
        fragment.cancelable = cancelable;
        fragment.showDots = showDots;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.info_layout, container);

        if (items == null) {
            getDialog().dismiss();
        } else {
            getDialog().setCanceledOnTouchOutside(false);
            setCancelable(cancelable);

            mainLayout = view.findViewById(R.id.rlDialogMain);
            // A tap anywhere on the dialog body reports the pager's current page position to the
            // listener, if one is set.
            mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPageClicked(pager.getCurrentPagePosition());
                    }
                }
            });
            pagerContainer = view.findViewById(R.id.rlPager);
            dotsLayout = view.findViewById(R.id.llDotsLayout);
            ArrayList<Fragment> fragments = new ArrayList<>();

            dots = new ArrayList<>();

            for (DeviceOption item : items) {
                fragments.add(InfoPageFragment.newInstance(item));
                ImageView dot = new ImageView(getContext());
                dot.setImageResource(R.drawable.selector_btn_circle);
                int padding = (int) getResources().getDimension(R.dimen.scale_3);
                dot.setPadding(padding, padding, padding, padding);
                // The dot is added first because a view built in code has no layout params until
                // addView gives it defaults; only then can its width and height be set to
                // scale_12.
                dotsLayout.addView(dot);
                dot.getLayoutParams().width = (int) getResources().getDimension(R.dimen.scale_12);
                dot.getLayoutParams().height = (int) getResources().getDimension(R.dimen.scale_12);
                dots.add(dot);
            }

            // Example: one item with showDots true gives GONE, and three items with showDots true
            // gives VISIBLE. Dots are built either way, so page changes still update them.
            dotsLayout.setVisibility(items.size() > 1 && showDots ? View.VISIBLE : View.GONE);

            // With the dot row gone, the pager container's padding is dropped so no empty band
            // remains.
            if (dotsLayout.getVisibility() != View.VISIBLE) {
                pagerContainer.setPadding(0, 0, 0, 0);
            }

            // An empty list has no first dot to select.
            if (!dots.isEmpty()) dots.get(0).setSelected(true);

            pager = view.findViewById(R.id.infoPager);
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageSelected(int position) {

                    // Clearing every dot and then selecting the new one keeps exactly one
                    // selected: moving from page 0 to page 2 unselects dot 0 and selects dot 2.
                    for (ImageView dotView : dots) {
                        dotView.setSelected(false);
                    }

                    dots.get(position).setSelected(true);
                    pager.reMeasureCurrentPage(position);
                    if (listener != null) {
                        listener.onPageSelected(position);
                    }
                }
            });

            ImageView close = view.findViewById(R.id.ivClose);
            TextView titleText = view.findViewById(R.id.tvTitle);
            titleText.setText(title);
            PagerFragmentAdapter adapter = new PagerFragmentAdapter(getChildFragmentManager(), fragments);
            pager.setAdapter(adapter);

            // Together with setCancelable and the disabled outside touch, a non-cancelable dialog
            // offers the user no way to close it.
            if (cancelable) {
                close.setVisibility(View.VISIBLE);
            } else {
                close.setVisibility(View.GONE);
            }

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A transparent window background shows the layout's own shape instead of the default
        // dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * DeviceOption.type holds one of these; InfoPageFragment chooses an image, a video or a
     * text-only page from it.
     */
    public enum MediaType {
        IMAGE, GIF, VIDEO, NONE
    }

    /**
     * Both callbacks receive zero-based pager positions.
     */
    public interface OnInfoPageListener {
        void onPageSelected(int position);

        void onPageClicked(int pos);
    }
}
