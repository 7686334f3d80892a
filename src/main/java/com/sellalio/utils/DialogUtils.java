/*
 * Builds and immediately shows two custom dialogs: a rename prompt for a BleDevice and a
 * two-button confirmation. Both use a titleless window with a transparent background. Neither
 * dialog is returned to the caller, and any exception while building it is printed and swallowed,
 * so the dialog simply does not appear. The rename prompt hands back only non-empty text, and only
 * after it has closed.
 */
package com.sellalio.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellalio.custom.CustomEditText;
import com.sellalio.custom.CustomTextView;
import com.sellalio.databinding.PopupConfirmationBinding;
import com.sellalio.model.BleDevice;
import com.lander.app.R;

public class DialogUtils {

    /**
     * Called only with a non-empty name, after the dialog has been dismissed.
     */
    public interface DeviceNameCallback {

        void onNameEntered(String name);
    }

    /**
     * Device must be non-null, since its image and name are read directly. The keyboard handler
     * below also needs the calling thread to have a Looper, as on the main thread.
     */
    @SuppressLint("InflateParams")
    public static void showDeviceNameDialog(Context context, BleDevice device,
                                            DeviceNameCallback callback) {

        try {

            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));

            View popupView = layoutInflater.inflate(
                    R.layout.layout_device_name_pop_up, null);
            dialog.setContentView(popupView);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();

            lp.copyFrom(window.getAttributes());
            window.setAttributes(lp);

            ImageView ivDevice = popupView.findViewById(R.id.ivDevice);

            // A zero or negative deviceImage leaves whatever image the layout sets.
            if (device.deviceImage > 0) {

                ivDevice.setImageResource(device.deviceImage);
            }

            final CustomTextView tvOk = popupView.findViewById(R.id.tvOk);
            final CustomEditText edtName = popupView
                    .findViewById(R.id.edtDeviceName);
            edtName.setText(device.deviceName);
            // Puts the caret after the existing name, or at 0 when the name is null.
            edtName.setSelection(device.deviceName != null ? device.deviceName
                    .length() : 0);

            dialog.setCancelable(true);

            // Queued on the calling thread's Looper, so it runs after dialog.show() at the end of
            // this method has returned, then focuses the field and asks for the keyboard.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    edtName.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(edtName,
                            InputMethodManager.SHOW_IMPLICIT);
                }
            }, 100);

            // A back key reported by CustomEditText closes the dialog without calling the
            // callback.
            edtName.setListener(new CustomEditText.OnBackKeyListener() {

                @Override
                public void onBackKey() {

                    dialog.dismiss();
                }
            });

            tvOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // With a null callback the OK button does nothing, and the dialog stays open
                    // until it is cancelled. Whitespace-only text counts as non-empty and passes.
                    if (callback != null) {

                        if (TextUtils.isEmpty(edtName.getText().toString())) {
                            AppUtils.showToast(context,
                                    context.getString(R.string.please_enter_device_name));
                        } else {
                            dialog.dismiss();
                            callback.onNameEntered(edtName.getText().toString());
                        }
                    }
                }
            });

            // The Done action repeats the OK button's check. It returns true even when the name is
            // empty, which consumes the action; any other action returns false and gets the
            // default handling.
            edtName.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {

                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_DONE) {

                        if (callback != null) {

                            if (TextUtils.isEmpty(edtName.getText().toString())) {
                                AppUtils.showToast(context,
                                        context.getString(R.string.please_enter_device_name));
                            } else {

                                dialog.dismiss();
                                callback.onNameEntered(edtName.getText().toString());
                            }
                        }
                        handled = true;
                    }
                    return handled;
                }
            });
            // Shown last, after every listener is attached.
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Two-button dialog. Each click dismisses first, then forwards the clicked view to its listener if it
     * is not null.
     */
    public static void showConfirmDialog(final Context context, String message, boolean isCancelable,
                                         String positiveTitle, final View.OnClickListener positiveListener,
                                         String negativeTitle, final View.OnClickListener negativeListener) {

        try {

            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));

            // Inflates the popup_confirmation layout through view binding, which exposes the
            // message and two button views by field.
            PopupConfirmationBinding binding = PopupConfirmationBinding.inflate(layoutInflater);
            dialog.setContentView(binding.getRoot());
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();

            lp.copyFrom(window.getAttributes());
            window.setAttributes(lp);

            // When false, neither the back key nor a tap outside closes the dialog, so only the
            // two buttons can dismiss it.
            dialog.setCancelable(isCancelable);

            binding.messageText.setText(message);

            binding.positiveText.setText(positiveTitle);
            // A null title shows as empty text, but the button stays clickable.
            binding.negativeText.setText(negativeTitle);

            binding.positiveText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();
                    if (positiveListener != null)
                        positiveListener.onClick(view);
                }
            });

            binding.negativeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();
                    if (negativeListener != null)
                        negativeListener.onClick(view);
                }
            });

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
