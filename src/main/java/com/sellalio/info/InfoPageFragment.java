/*
 * Renders one info page: the option's name as text plus, depending on its media type, a drawable
 * image, a looping video from an app resource, or no media. newInstance keeps the DeviceOption
 * both in a field and in the arguments. onCreateView restores it from the arguments when the field
 * is empty, and onPause and onResume stop and restart video playback as the page leaves and
 * returns.
 */
package com.sellalio.info;

import android.databinding.DataBindingUtil;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import com.sellalio.databinding.RowInfoPagerBinding;
import com.sellalio.model.DeviceOption;
import com.lander.app.R;

public class InfoPageFragment extends BaseFragment {

    /**
     * Set through newInstance, which also keeps it in the arguments for a recreated fragment;
     * onCreateView reads item.name, item.type and item.value from it.
     */
    public DeviceOption item;
    private RowInfoPagerBinding binding;

    public static InfoPageFragment newInstance(DeviceOption item) {
        InfoPageFragment fragment = new InfoPageFragment();
        fragment.item = item;
        Bundle arguments = new Bundle();
        arguments.putSerializable("item", item);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    void setupListeners() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The field is empty when the system recreates the fragment, so the serialized copy saved
        // by newInstance is read instead.
        if (item == null) item = (DeviceOption) getArguments().getSerializable("item");
        binding = DataBindingUtil.inflate(inflater, R.layout.row_info_pager, container, false);
        binding.descText.setText(item.name);

        if (item.type == InfoDialogFragment.MediaType.IMAGE) {
            binding.videoView.setVisibility(View.GONE);
            binding.sampleImage.setVisibility(View.VISIBLE);
            // For IMAGE, value is used as a drawable resource id.
            binding.sampleImage.setImageResource(item.value);

        } else if (item.type == InfoDialogFragment.MediaType.VIDEO) {

            binding.videoView.setVisibility(View.VISIBLE);
            binding.sampleImage.setVisibility(View.GONE);

            Uri videoUri = Uri.parse("android.resource://" + host.getPackageName() + "/" + item.value);
            MediaController vidControl = new MediaController(host);
            binding.videoView.setMediaController(vidControl);
            binding.videoView.setVideoURI(videoUri);

            binding.videoView.start();

            // Loop the video
            binding.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Seeking to 0 and starting again on each completion repeats playback until
                    // onPause stops it.
                    mp.seekTo(0);
                    mp.start();
                }
            });
        } else if (item.type == InfoDialogFragment.MediaType.NONE) {
            binding.videoView.setVisibility(View.GONE);
            binding.sampleImage.setVisibility(View.GONE);
        }
        return binding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (item.type == InfoDialogFragment.MediaType.VIDEO) {
            // Releases the player so a page that is no longer shown does not keep playing.
            binding.videoView.stopPlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (item.type == InfoDialogFragment.MediaType.VIDEO) {
            // onPause released the player; resume opens it again. This guard avoids calling start
            // on a video that is already playing.
            binding.videoView.resume();
            if (!binding.videoView.isPlaying())
                binding.videoView.start();
        }
    }
}
