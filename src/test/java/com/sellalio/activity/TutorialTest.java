/*
 * Runs HelpActivity through its whole sequence of steps, pressing or dragging each control the way
 * a user would. After each action it checks the step name stored in Prefs under tutorialTypeKey
 * and the description text shown. open, view, press and description share the help field, so open
 * must run first. press and the colour scroll wait 400 ms so transitions settle before the next
 * check. A second test lays out a VerticalSlider alone, and a third seeds a saved step to prove
 * the tutorial resumes there.
 */
package com.sellalio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lander.app.R;
import com.lanlaro.library.VerticalSlider;
import com.sellalio.AppTestBase;
import com.sellalio.utils.AppUtils;
import com.sellalio.utils.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The tutorial walks through the controls and saves its step.
 */
public class TutorialTest extends AppTestBase {
    /**
     * Set by open and read by view, so the helpers work only after open.
     */
    private HelpActivity help;

    private HelpActivity open() {
        help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        idleFor(500);
        return help;
    }

    private View view(int id) {
        return help.findViewById(id);
    }

    private String step() {
        // Null means no step has been saved yet.
        return Prefs.getString(app, AppUtils.tutorialTypeKey, null);
    }

    private String description() {
        return ((TextView) view(R.id.tvControlDescription)).getText().toString();
    }

    private void press(int id) {
        view(id).performClick();
        idleFor(400);
    }

    @Test
    public void stepsFollowTheControlsUntilTheMenuOpensTheMainScreen() {
        open();
        assertEquals(app.getString(R.string.press_to_continue), description());
        View overlay = view(R.id.ivOverLay);
        // Drawing into an offscreen bitmap of the overlay's own size runs its draw path;
        // afterwards it must be on a software layer.
        overlay.draw(new Canvas(Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(View.LAYER_TYPE_SOFTWARE, overlay.getLayerType());
        VerticalSlider slider = (VerticalSlider) view(R.id.vsMain);

        press(R.id.ivOnOff);
        // Pressing power lights every dot of the slider.
        assertEquals(slider.getNoOfDot(), slider.getSelectedDotsCount());
        assertEquals("tutorial_type_dimming_control", step());
        assertEquals(app.getString(R.string.swipe_up_or_down), description());

        // A touch at half the slider's height is enough for the dimming step to count as done.
        touch(slider, slider.getHeight() / 2);
        assertEquals("tutorial_type_color_button", step());
        assertEquals(app.getString(R.string.press_to_enlarge), description());

        press(R.id.ivColorBar);
        assertEquals("tutorial_type_color_control", step());
        assertEquals(app.getString(R.string.press_and_hold_to_move), description());

        ((RecyclerView) view(R.id.rvColorPicker)).scrollBy(30, 0);
        idleFor(400);
        assertEquals("tutorial_type_color_control_double", step());
        assertEquals(app.getString(R.string.press_to_return_default), description());

        press(R.id.ivColorBar);
        assertEquals("tutorial_type_strobe_ping_menu", step());
        assertEquals(app.getString(R.string.press_menu_to_continue), description());

        // Strobe turns on when pressed and is cleared by pressing power. A further strobe press
        // while power is toggled off leaves it unselected.
        press(R.id.ivStrobe);
        assertTrue(view(R.id.ivStrobe).isSelected());
        press(R.id.ivOnOff);
        assertFalse(view(R.id.ivStrobe).isSelected());
        press(R.id.ivStrobe);
        assertFalse(view(R.id.ivStrobe).isSelected());

        // The menu step ends the tutorial: completion is saved, MainActivity is started and the
        // tutorial closes.
        press(R.id.ivMenu);
        assertTrue(Prefs.getBoolean(app, AppUtils.tutorialCompletedKey, false));
        assertEquals(MainActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        assertTrue(help.isFinishing());
    }

    @Test
    public void sliderBuiltInCodeShowsItsDotsBeforeAnyColourIsSet() throws Exception {
        VerticalSlider slider = new VerticalSlider(app);
        // An exact 90 × 900 measure and layout gives the slider a real size without an activity,
        // so a touch at y = 450 lands in its middle.
        slider.measure(View.MeasureSpec.makeMeasureSpec(90, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 90, 900);
        touch(slider, 450);
        // Child 8 is read as the bottom dot. After the touch it must be selected and carry a
        // filter other than transparent multiply.
        ImageView bottom = slider.getChildAt(8).findViewById(R.id.ivDot);
        assertTrue(bottom.isSelected());
        assertNotEquals(new PorterDuffColorFilter(Color.TRANSPARENT, PorterDuff.Mode.MULTIPLY), bottom.getDrawable().getCurrent().getColorFilter());
    }

    @Test
    public void reopeningResumesTheSavedStepWithThePowerOn() {
        // Saving the step before open makes the tutorial start there instead of at the first step,
        // with power already selected.
        Prefs.putString(app, AppUtils.tutorialTypeKey, "tutorial_type_strobe_ping_menu");
        open();
        assertTrue(view(R.id.ivOnOff).isSelected());
        assertEquals("tutorial_type_strobe_ping_menu", step());
        assertEquals(app.getString(R.string.press_menu_to_continue), description());
    }
}
