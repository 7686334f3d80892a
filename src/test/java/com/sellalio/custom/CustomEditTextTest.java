/*
 * Builds CustomEditText directly from attribute sets, one per combination of flags, and reads back
 * the input type, hint, key handling and max lines each produces. These checks fail if a styleable
 * index maps to the wrong attribute.
 */
package com.sellalio.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.text.InputType;
import android.view.KeyEvent;

import com.lander.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The CustomTextView attributes are read by their index in the styleable.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomEditTextTest {

    @Test
    public void attributesSetTheInputTypeAndTheRequiredMark() {
        CustomEditText email = new CustomEditText(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.isEmail, "true").addAttribute(R.attr.isRequired, "true")
                .addAttribute(android.R.attr.hint, "Mail").build());
        // isEmail selects the email text variation, and isRequired appends " *" to the hint,
        // turning "Mail" into "Mail *".
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, email.getInputType());
        assertEquals("Mail *", email.getHint().toString());

        CustomEditText pin = new CustomEditText(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.isNumericPassword, "true").build());
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, pin.getInputType());
        // A numeric password field does not consume the key before the IME: onKeyPreIme returns
        // false.
        assertFalse(pin.onKeyPreIme(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));

        CustomEditText name = new CustomEditText(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.isAutoCapital, "true").addAttribute(R.attr.isRequired, "true").build());
        // Only the class bits and the cap-words flag are compared, so any other flags the view
        // adds do not matter.
        assertEquals(InputType.TYPE_CLASS_TEXT, name.getInputType() & InputType.TYPE_MASK_CLASS);
        assertEquals(InputType.TYPE_TEXT_FLAG_CAP_WORDS, name.getInputType() & InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        CustomEditText note = new CustomEditText(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.isMultiLine, "true").addAttribute(android.R.attr.maxLines, "5").build());
        // With isMultiLine set, the maxLines attribute of 5 is honoured.
        assertEquals(5, note.getMaxLines());
    }
}
