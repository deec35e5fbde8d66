/*
 * Hosts the GL view and a hidden text field, and links Android to the engine through
 * NativeGLRenderer's static calls. Lifecycle callbacks set activityVisible and pass resume, pause
 * and destroy to the GL view and the engine. Anything the UI thread must hand to the engine, such
 * as a purchase result or typed text, is queued in glTasks and run by Update on the GL thread's
 * next frame. Keyboard requests come the other way, as what = 1 messages to the main-looper
 * handler.
 */
package com.pelvanex.TonTonDungeon;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.drukhigh.ttmhigh.R;
import com.pelrilin.PaintBallActivity;

import java.util.concurrent.ConcurrentLinkedQueue;

public class MainActivity extends PaintBallActivity {

    /**
     * Engine calls left by the UI thread; Update runs them on the GL thread.
     */
    private static final ConcurrentLinkedQueue<Runnable> glTasks = new ConcurrentLinkedQueue<Runnable>();

    private GLView glView;
    private CustomEditText editText;

    //!< what = 1: NativeGLRenderer.ShowKeyboard's KeyboardInfo
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Any other what is ignored. Running on the main looper lets showKeyboard change views
            // from the UI thread.
            if (msg.what == 1)
                showKeyboard((KeyboardInfo) msg.obj);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout is built. Launch tests expect PaintBallActivity.currentActivity to
        // be this instance.
        currentActivity = this;
        setContentView(R.layout.activity_main);
        glView = findViewById(R.id.glview);
        editText = findViewById(R.id.edittext);
        // The action id is ignored, so Done, Go or any other IME action closes the field.
        // Returning true consumes the action.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            hideKeyboard();
            return true;
        });
        editText.setOnEditTextImeBackListener(this::hideKeyboard);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // NoticeAlarmTest expects nothing to be posted while this flag is true, so it must be
        // cleared again in onPause.
        activityVisible = true;
        glView.onResume();
        NativeGLRenderer.nativeOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityVisible = false;
        glView.onPause();
        NativeGLRenderer.nativeOnPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NativeGLRenderer.nativeOnDestroy();
    }

    @Override
    public void Log_Android(String msg) {
        Log.d("TonTonDungeon", msg);
    }

    @Override
    public void buyInAppItem(String itemID, String payload) {
        // The listener only queues the engine call, so OnBuyComplete or OnBuyFail runs on the GL
        // thread whatever thread the store answers on.
        PlayStore.buy(itemID, payload, new PlayStore.Listener() {
            public void onPurchased(String purchase) {
                glTasks.add(() -> OnBuyComplete(purchase));
            }

            public void onFailed(int code, String message) {
                glTasks.add(() -> OnBuyFail(code, message));
            }
        });
    }

    public Handler GetHandler() {
        return handler;
    }

    //!< GL 스레드에서 매 프레임 불린다.
    public static void Update() {
        Runnable task;
        // A task queued while the queue is draining is also polled and run in the same pass. An
        // empty queue returns at once.
        while ((task = glTasks.poll()) != null)
            task.run();
    }

    private void showKeyboard(KeyboardInfo info) {
        editText.setInputType(info.nType);
        editText.setTransformationMethod(info.bPassword ? PasswordTransformationMethod.getInstance() : null);
        // The filter also cuts later typing: with nMaxLength 8, "hero" plus "ic quest" becomes
        // "heroic q".
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(info.nMaxLength)});
        editText.setText(info.strText);
        editText.setVisibility(View.VISIBLE);
        editText.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private void hideKeyboard() {
        // The text is read before hiding and kept in a local, so the engine gets it as it stood
        // when the field closed.
        String text = editText.getText().toString();
        editText.setVisibility(View.GONE);
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
        glTasks.add(() -> NativeGLRenderer.nativeHideKeyboard(text));
    }
}
