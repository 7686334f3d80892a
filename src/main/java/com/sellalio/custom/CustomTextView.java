/*
 * Text view that, when inflated from layout XML, reads the shared custom attributes to pick a
 * typeface from the application's typeface cache and can append a coloured required-field asterisk
 * to its text. This attribute handling runs only outside the layout editor and only when
 * attributes are present. A view built from code with the one-argument constructor keeps the
 * platform typeface.
 */
package com.sellalio.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sellalio.SellalioApplication;
import com.sellalio.utils.AppLog;
import com.lander.app.R;

public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
    }


    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyAttributes(context, attrs);
        
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyAttributes(context, attrs);
        
    }

    /**
     * The default font name is kept unless a fontAsset attribute overrides it. The typeface is
     * only applied inside the attrs check, so a null attribute set changes nothing.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
    	if (!isInEditMode()) {
	    	//default font
			String fontFile = getContext().getString(R.string.geogrotesque_regular);
			
	    	if (attrs != null) {
	    		
				TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
		        int count = typedArray.getIndexCount();
		        
		        // getIndexCount counts only the attributes actually set on this view, so
		        // attributes that are left out never reach the switch.
		        for (int i = 0; i < count; ++i) {
		            int attr = typedArray.getIndex(i);
		
		            switch (attr) {
		                case R.styleable.CustomTextView_fontAsset : // typeface
		                	fontFile = typedArray.getString(attr);
		                    break;
		
		                case R.styleable.CustomTextView_isRequired : // required field mark
		                	// The text from android:text is already set by the super constructor
		                	// at this point, so the asterisk lands after it. Text set later
		                	// replaces the whole spanned string, mark included.
		                	addRequiredMark();
		                    break;
		
		                default:
		                    // Input-related attributes from the shared styleable, such as isEmail
		                    // or isMultiLine, are ignored by a plain text view.
		                    break;
		            }
		        }

		        // Applying font
				Typeface tf = null;
				// If the lookup throws, the default font name is looked up instead, so a bad
				// fontAsset value falls back to the cache's entry for the standard font.
				try {
					tf = SellalioApplication.typefaceCache.get(fontFile);
				} catch (Exception e) {
					AppLog.logErrorWithTag("CustomTextViewLog", "Could not get typeface: " + e.getMessage());
					tf = SellalioApplication.typefaceCache.get(getResources().getString(R.string.geogrotesque_regular));
				}
				setTypeface(tf);
		        typedArray.recycle();
			}
    	}
    }

	// Appends an accent-colored asterisk to the text.
	public void addRequiredMark() {
		// There is no empty check, so empty text becomes a lone coloured asterisk. Example: "Name"
		// becomes "Name*", with no space and only the asterisk in the accent colour.
		String textString = getText().toString();
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		try {
			ssb.append(new SpannableString(textString));

			SpannableString colorString = new SpannableString("*");
			// The span covers index 0 to 1, which is exactly the one asterisk character.
			colorString.setSpan(new ForegroundColorSpan(getResources()
				.getColor(R.color.colorAccent)), 0, 1,
				0);
			ssb.append(colorString);
			setText(ssb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
