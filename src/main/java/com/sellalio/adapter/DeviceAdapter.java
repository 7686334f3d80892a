/*
 * Lists Bluetooth devices as rows whose look follows each device's flags. A syncing device shows
 * as loading. A connected device shows as connected if it is in control, otherwise as idle. A
 * disconnected device shows as off, and its row's alpha pulses until the device becomes connected.
 * The adapter keeps its own copy of the list, replaced whole by updateDevices. Clicks on four
 * child views go to the ItemClickListener with the adapter position, and the holder then changes
 * its own state at once without waiting for a rebind.
 */
package com.sellalio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellalio.callback.ItemClickListener;
import com.sellalio.databinding.InflateMenuDeviceBinding;
import com.sellalio.model.BleDevice;
import com.sellalio.utils.AppLog;
import com.sellalio.utils.AppUtils;
import com.lander.app.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * A private copy, so later changes to the caller's list only appear after updateDevices.
     */
    private List<BleDevice> devices;
    private LayoutInflater inflater;
    private ItemClickListener listener;
    /**
     * Its first value is used as the screen width; when it is null, rows keep the width set in
     * their layout.
     */
    private Pair<Integer, Integer> dimensions;

    public DeviceAdapter(Context context, List<BleDevice> devices, ItemClickListener listener) {
        this.context = context;
        this.devices = new ArrayList<>();
        this.devices.addAll(devices);
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dimensions = AppUtils.getScreenSize(context);
    }

    @Override
    public int getItemCount() {
        if (devices == null) return 0;
        return devices.size();
    }

    public DeviceViewHolder createDeviceHolder(ViewGroup viewGroup, int viewType) {
        return new DeviceViewHolder(InflateMenuDeviceBinding.inflate(inflater,
                viewGroup, false));
    }

    public void bindDevice(DeviceViewHolder deviceViewHolder, int position) {
        AppLog.logErrorWithTag("playConnectingAnimationUntilConnected", "onBindViewHolder of menuDevice adapter");
        final BleDevice device = devices.get(position);
        if (dimensions != null) {
            ViewGroup.LayoutParams layoutParams = deviceViewHolder.binding.
                    rootLayout.getLayoutParams();
            // Row width is the screen width minus the forty_five dimension in pixels; with a 1080
            // px screen and a 120 px dimension, the row is 960 px wide.
            layoutParams.width = (int) (dimensions.first - context.getResources().getDimension(R.dimen.forty_five));
            deviceViewHolder.binding.rootLayout.setLayoutParams(layoutParams);
        }
        // A null or empty name shows as blank text.
        if (TextUtils.isEmpty(device.getDeviceName())) {
            deviceViewHolder.binding.tvDeviceName.setText("");
        } else
            deviceViewHolder.binding.tvDeviceName.setText(device.getDeviceName());

        deviceViewHolder.binding.ivDevice.setImageResource(device
                .deviceImage);
        // A recycled holder's pulse belongs to the device it showed before.
        deviceViewHolder.binding.rootLayout.animate().cancel();
        // A recycled row can be left mid-pulse at 0.35 or 0.6, so full opacity is restored before
        // the state is chosen.
        deviceViewHolder.binding.rootLayout.setAlpha(1.0f);

        // Syncing takes priority over connection; in-control is checked only for connected
        // devices.
        if (device.isSyncing) {
            deviceViewHolder.setLoadingState();
        } else {
            if (device.isConnected) {
                if (device.isInControl)
                    deviceViewHolder.setConnectedState();
                else
                    deviceViewHolder.setIdleState();
            } else {
                deviceViewHolder.setOffState();
            }
        }


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindDevice((DeviceViewHolder) viewHolder,position);
    }

    /**
     * Rows are rebound by notifyDataSetChanged; passing null throws at addAll, after the old
     * entries are already cleared.
     */
    public void updateDevices(List<BleDevice> bleDevices) {
        devices.clear();
        devices.addAll(bleDevices);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createDeviceHolder(viewGroup,viewType);
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private InflateMenuDeviceBinding binding;


        public DeviceViewHolder(InflateMenuDeviceBinding itemBinding) {
            // The binding's rootLayout is this holder's itemView.
            super(itemBinding.rootLayout);
            binding = itemBinding;
            binding.ivForgot.setOnClickListener(this);
            binding.tvDeviceName.setOnClickListener(this);
            binding.tvConnect.setOnClickListener(this);
            // All four views route to the single onClick below, which tells them apart by id.
            binding.switchInControl.setOnClickListener(this);
        }

        // Pulses the row's alpha until the device is connected.
        private void toggleAlpha(final BleDevice device) {
            AppLog.logErrorWithTag("playConnectingAnimationUntilConnected", "playConnectingAnimationUntilConnected");
            // Alternates every 500 ms, a full cycle per second: at exactly 0.35 it fades up to
            // 0.6, at any other alpha down to 0.35. The exact float match works because
            // setOffState and the downward fade both end on 0.35f.
            if (binding.rootLayout.getAlpha() == 0.35f) {
                binding.rootLayout.animate().alpha(0.6f).setDuration(500).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Each half-cycle rechecks the captured device's flags: once connected,
                        // the loop ends on the connected or idle state; otherwise it fades the
                        // other way. Cancelling the animator, as bindDevice does, skips this end
                        // action and so stops the loop.
                        if (device.isConnected) {
                            if (device.isInControl)
                                setConnectedState();
                            else
                                setIdleState();
                        } else {
                            toggleAlpha(device);
                        }
                    }
                }).start();
            } else {
                binding.rootLayout.animate().alpha(0.35f).setDuration(500).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (device.isConnected) {
                            if (device.isInControl)
                                setConnectedState();
                            else
                                setIdleState();
                        } else {
                            toggleAlpha(device);
                        }
                    }
                }).start();
            }

        }

        /**
         * Full opacity, row and name enabled, switch on, connect button hidden, border selected.
         */
        public void setConnectedState() {
            binding.rootLayout.setAlpha(1.0f);
            binding.rlMain.setAlpha(1.0f);
            binding.rlMain.setClickable(true);
            binding.rlMain.setEnabled(true);
            binding.tvDeviceName.setEnabled(true);
            binding.tvDeviceName.setClickable(true);
            binding.switchInControl.setChecked(true);
            binding.tvConnect.setVisibility(View.GONE);
            binding.vWholeBorder.setSelected(true);
        }

        /**
         * Starts the pulse itself, so it must run while the holder has an adapter position, which
         * it uses to look up the device.
         */
        public void setOffState() {
            binding.rlMain.setAlpha(1.0f);
            binding.rlMain.setClickable(false);
            binding.rlMain.setEnabled(false);
            binding.switchInControl.setChecked(false);
            binding.tvConnect.setVisibility(View.GONE);
            binding.vWholeBorder.setSelected(true);
            binding.rootLayout.setAlpha(0.35f);
            toggleAlpha(devices.get(getAdapterPosition()));
        }

        @Override
        public void onClick(View view) {

            // The listener hears the click before this holder changes its look.
            listener.onItemClick(view, getAdapterPosition());

            // Connect switches the row to the pulsing off state until the device connects. The
            // switch has already toggled when onClick runs, so its checked value is the new
            // choice.
            if (view.getId() == R.id.tvConnect) {
                setOffState();
            } else if (view.getId() == R.id.switchInControl) {
                if (binding.switchInControl.isChecked()) {
                    setConnectedState();
                } else {
                    setIdleState();
                }

            }
        }


        /**
         * Dims rlMain to 0.2 and shows the connect button; rootLayout's alpha is left as
         * bindDevice set it.
         */
        public void setLoadingState() {
            binding.rlMain.setAlpha(0.2f);
            binding.rlMain.setClickable(false);
            binding.rlMain.setEnabled(false);
            binding.switchInControl.setChecked(false);
            binding.tvConnect.setVisibility(View.VISIBLE);
            binding.vWholeBorder.setSelected(false);
        }

        /**
         * Matches the connected state except that the name is disabled, the switch is off and the
         * border is not selected.
         */
        public void setIdleState() {
            binding.rootLayout.setAlpha(1.0f);
            binding.rlMain.setAlpha(1.0f);
            binding.rlMain.setClickable(true);
            binding.rlMain.setEnabled(true);
            binding.tvDeviceName.setEnabled(false);
            binding.tvDeviceName.setClickable(false);
            binding.switchInControl.setChecked(false);
            binding.tvConnect.setVisibility(View.GONE);
            binding.vWholeBorder.setSelected(false);
        }

    }
}
