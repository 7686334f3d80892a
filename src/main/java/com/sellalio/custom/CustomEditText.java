package com.sellalio.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.sellalio.SellalioApplication;
import com.sellalio.utils.AppLog;
import com.lander.app.R;

/**
 * EditText that reads the CustomTextView styleable attributes to set its typeface, input type,
 * line mode and a required-field mark.
 */
public class CustomEditText extends EditText {

	private OnBackKeyListener listener;

    public CustomEditText(Context context) {
    	super(context);
	}


	public CustomEditText(final Context context, final AttributeSet attrs) {
	    super(context, attrs);
		applyAttributes(context, attrs);
	}


	public CustomEditText(final Context context, final AttributeSet attrs, final int defStyle) {
	    super(context, attrs, defStyle);
		applyAttributes(context, attrs);
	}


    /**
     * Appends a space and an accent-colored asterisk to the hint text.
     */
    private void addRequiredMarkToHint() {
        String hint = getHint() == null ? "" : getHint().toString();
        // An empty hint gets no mark.
        if (TextUtils.isEmpty(hint)) {
            return;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        try {
            ssb.append(new SpannableString(hint +" "));

            SpannableString colorString = new SpannableString("*");
            colorString.setSpan(new ForegroundColorSpan(getResources()
                    .getColor(R.color.colorAccent)), 0, 1,
                    0);
            ssb.append(colorString);
            // This replaces the hint, so a second call appends a second asterisk.
            setHint(ssb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	private void applyAttributes(final Context context, final AttributeSet attrs) {
		// Skipped in the layout editor preview, where the view keeps its plain defaults.
		if (!isInEditMode()) {
			// Single-line is the default. Only the isMultiLine attribute undoes it, so
			// this call must come before the loop.
			setSingleLine(true);
			String fontFile = getContext().getString(R.string.geogrotesque_regular);
			if (attrs != null) {
				// getIndex returns positions in R.styleable.CustomTextView. The
				// case numbers below depend on that array's order.
				TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
				int count = typedArray.getIndexCount();

				for (int i = 0; i < count; ++i) {
					int attr = typedArray.getIndex(i);

					switch (attr) {
						// Each setInputType call replaces the previous input type. If several of
						// these attributes are set, the last one read wins.
						case R.styleable.CustomTextView_fontAsset : // typeface
							fontFile = typedArray.getString(attr);
							break;
						case R.styleable.CustomTextView_isEmail : // e-mail input
							setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
							break;
						case R.styleable.CustomTextView_isNumericPassword : // numeric password
							setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
							break;
						case R.styleable.CustomTextView_isPassword : // alphanumeric password
							setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
							break;

						case R.styleable.CustomTextView_isAutoCapital : // auto capitalization
							setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
							setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
							break;

						case R.styleable.CustomTextView_isMultiLine : // multi-line text
							setSingleLine(false);
							// Reads android:maxLines from the raw XML attributes, using 2 when it
							// is absent.
							setMaxLines(attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLines", 2));
							break;

						case R.styleable.CustomTextView_isRequired : // required field mark
							addRequiredMarkToHint();
							break;

						default:
							break;
					}
				}

				// Recycled only after every attribute has been read; the array must not be used
				// after this.
				typedArray.recycle();
			}
			// Applying font
			Typeface tf = null;
			try {
				// With no typeface attribute, the default font name is looked up. A failed lookup
				// leaves tf null, and setTypeface(null) keeps the default typeface.
				tf = SellalioApplication.typefaceCache.get(fontFile);
			} catch (Exception e) {
				AppLog.logErrorWithTag("CustomTextViewLog", "Could not get typeface: " + e.getMessage());
			}
			setTypeface(tf);
		}
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		boolean result = super.onKeyPreIme(keyCode, event);
		// Only the back key press is handled, not its release. The field drops focus before the
		// listener runs, and returning false lets the key continue on, as every other key does.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			this.clearFocus();
			if (this.listener != null) {
				this.listener.onBackKey();
			}
			result = false;
		}
		return result;
	}


	/**
	 * Only one listener is kept; a new one replaces the old.
	 */
	public void setListener(OnBackKeyListener listener) {
		this.listener = listener;
	}


	public interface OnBackKeyListener {
		void onBackKey();
	}
}
