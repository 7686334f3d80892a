package com.sellalio.custom;

import static org.junit.Assert.assertEquals;

import android.text.InputType;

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
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, email.getInputType());
        assertEquals("Mail *", email.getHint().toString());

        CustomEditText pin = new CustomEditText(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.isNumericPassword, "true").build());
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, pin.getInputType());
    }
}
