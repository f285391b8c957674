/*
 * Robolectric tests for the plate-number popup, which PlateExample opens on a plain activity and
 * drives key by key. open prefills a plate and plate type and keeps whatever the popup confirms in
 * result. tap presses named keys and fails if a key cannot be pressed, and confirm clicks only
 * while the button is enabled, as a user could. The tests cover filling the remaining slots, when
 * confirm becomes enabled, eight-slot new-energy plates, the letters-only city slot, backspace and
 * the province keys.
 */
package gov.lanrario.lunzi.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.jalnetro.example.PlateExample;

import gov.lanrario.lunzi.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarNumberInputViewTest {
    private Activity activity;
    private View popup;
    /**
     * Stays null until a confirm succeeds, which the last test relies on.
     */
    private String result;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void open(String plate, CarNumberInputView.CarNumberType type) {
        popup = PlateExample.open(activity, plate, type, plateNumber -> result = plateNumber);
    }

    private void tap(String... keys) {
        for (String key : keys) {
            // The key text is the failure message, so a failed tap names the key that could not be
            // pressed.
            assertTrue(key, PlateExample.tap(popup, key));
        }
    }

    private TextView slot(int id) {
        return popup.findViewById(id);
    }

    /** Taps confirm as a user can: only while it is enabled. */
    private boolean confirm() {
        View confirm = popup.findViewById(R.id.confirm_btn);
        if (!confirm.isEnabled()) {
            return false;
        }
        confirm.performClick();
        return true;
    }

    @Test
    public void typedKeysCompleteThePrefilledPlate() {
        open("京A1", CarNumberInputView.CarNumberType.NORMAL);
        tap("2", "3", "4", "5");
        assertTrue(confirm());
        // The prefill 京A1 fills province, city and the first digit; the four taps fill the
        // remaining slots, seven characters in all.
        assertEquals("京A12345", result);
    }

    @Test
    public void confirmStaysDisabledUntilEverySlotIsFilled() {
        open("京A123", CarNumberInputView.CarNumberType.NORMAL);
        assertFalse(popup.findViewById(R.id.confirm_btn).isEnabled());
        tap("4");
        assertFalse(popup.findViewById(R.id.confirm_btn).isEnabled());
        tap("5");
        // Confirm is enabled only once the fifth digit fills the last normal slot.
        assertTrue(popup.findViewById(R.id.confirm_btn).isEnabled());
    }

    @Test
    public void newEnergyPlatesNeedEightCharacters() {
        open("京A12345", CarNumberInputView.CarNumberType.NEW_ENERGY);
        // The sixth digit slot shows only for NEW_ENERGY, so 京A12345 is still one character short.
        assertEquals(View.VISIBLE, slot(R.id.number_pos_6_tv).getVisibility());
        assertFalse(popup.findViewById(R.id.confirm_btn).isEnabled());
        tap("6");
        assertTrue(confirm());
        assertEquals("京A123456", result);
    }

    @Test
    public void theCitySlotTakesLettersOnly() {
        open("京", CarNumberInputView.CarNumberType.NORMAL);
        tap("1");
        // A digit in the city slot is ignored; a letter is taken and focus moves on to the first
        // digit.
        assertEquals("", slot(R.id.city_tv).getText().toString());
        tap("B");
        assertEquals("B", slot(R.id.city_tv).getText().toString());
        assertTrue(slot(R.id.number_pos_1_tv).hasFocus());
    }

    @Test
    public void backspaceOnAnEmptySlotClearsTheOneBefore() {
        open("京A12", CarNumberInputView.CarNumberType.NORMAL);
        // Focus starts on the first empty slot after the prefill; delete there clears the slot
        // before it and moves focus back.
        assertTrue(slot(R.id.number_pos_3_tv).hasFocus());
        tap("删除");
        assertEquals("", slot(R.id.number_pos_2_tv).getText().toString());
        assertTrue(slot(R.id.number_pos_2_tv).hasFocus());
        // 在已填的位上删除只清空这一位
        slot(R.id.number_pos_1_tv).performClick();
        tap("删除");
        assertEquals("", slot(R.id.number_pos_1_tv).getText().toString());
        assertEquals("A", slot(R.id.city_tv).getText().toString());
        assertTrue(slot(R.id.number_pos_1_tv).hasFocus());
    }

    @Test
    public void provinceKeysFillTheFirstSlotAndMoveOnToTheCity() {
        open("", CarNumberInputView.CarNumberType.NORMAL);
        tap("沪");
        assertEquals("沪", slot(R.id.province_tv).getText().toString());
        assertTrue(slot(R.id.city_tv).hasFocus());
        // A province alone is not a full plate, so confirm cannot be pressed and result stays
        // null.
        assertFalse(confirm());
        assertNull(result);
    }
}
