/*
 * Tests the two paths from Android back to the engine: text typed in the field opened by
 * NativeGLRenderer.ShowKeyboard, and an in-app purchase result. In both, the result is queued on
 * the UI side and shows in the engine log only after onDrawFrame is called in the GL thread's
 * place.
 */
package com.pelvanex.TonTonDungeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.drukhigh.ttmhigh.R;
import com.pelrilin.PaintBallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputAndPurchaseTest {

    @Test
    public void typedTextReachesTheEngineOnTheNextFrame() {
        MainActivity activity = Game.launch().get();
        NativeGLRenderer renderer = Game.renderer(activity);
        CustomEditText editText = activity.findViewById(R.id.edittext);
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        renderer.ShowKeyboard("hero", InputType.TYPE_CLASS_TEXT, false, 8);
        // ShowKeyboard only posts to the main-looper handler. Idling the looper runs showKeyboard.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editText.isShown());
        assertEquals("hero", editText.getText().toString());
        assertEquals(InputType.TYPE_CLASS_TEXT, editText.getInputType());
        assertNull(editText.getTransformationMethod());
        assertTrue(shadowOf(keyboard).isSoftInputVisible());

        editText.getText().append("ic quest");
        // The length filter of 8 cut the 12 characters "hero" plus "ic quest" to "heroic q".
        assertEquals("heroic q", editText.getText().toString());
        // A back key seen before the IME reaches the field's IME back listener, which closes it
        // through hideKeyboard.
        editText.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(editText.isShown());
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        // The text reaches the engine only on this frame, when Update drains the queue.
        renderer.onDrawFrame(null);
        assertEquals("nativeHideKeyboard(\"heroic q\")", Game.lastEngineLine());
    }

    @Test
    public void secureFieldIsMaskedAndClosesOnTheImeAction() {
        MainActivity activity = Game.launch().get();
        NativeGLRenderer renderer = Game.renderer(activity);
        CustomEditText editText = activity.findViewById(R.id.edittext);

        // An empty text with password set gives a masked, empty field.
        renderer.ShowKeyboard("", InputType.TYPE_CLASS_TEXT, true, 8);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", editText.getText().toString());
        assertTrue(editText.getTransformationMethod() instanceof PasswordTransformationMethod);

        editText.getText().append("secret");
        // Done is one IME action among many; any action id closes the field.
        editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(editText.isShown());
        renderer.onDrawFrame(null);
        assertEquals("nativeHideKeyboard(\"secret\")", Game.lastEngineLine());
    }

    @Test
    public void purchaseFailsUnlessTheStoreIsSetPaid() {
        NativeGLRenderer renderer = Game.renderer(Game.launch().get());

        // With paid unset, buy fails with code 3. The engine hears of it only on the next frame.
        PaintBallActivity.buyInAppItem_Static("gem_100", "p1");
        renderer.onDrawFrame(null);
        assertEquals("OnBuyFail(3, \"Billing is not available\")", Game.lastEngineLine());

        // paid is static in PlayStore, so the finally block resets it and later tests in the same
        // run see unpaid again.
        PlayStore.setPaid(true);
        try {
            PaintBallActivity.buyInAppItem_Static("gem_100", "p1");
            renderer.onDrawFrame(null);
            // Item id and payload come back quoted inside a JSON object.
            assertEquals("OnBuyComplete({\"productId\":\"gem_100\",\"developerPayload\":\"p1\"})", Game.lastEngineLine());
        } finally {
            PlayStore.setPaid(false);
        }
    }
}
