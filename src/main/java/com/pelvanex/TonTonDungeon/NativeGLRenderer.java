/*
 * Bridges the GL surface to a native library. GLSurfaceView calls onSurfaceCreated,
 * onSurfaceChanged and onDrawFrame on its GL thread, and each forwards to a native entry point
 * with the view size, the asset manager or the frame time. Construction shows a blocking loading
 * dialog that surface creation dismisses. Touches arrive through onTouchEvent and are reduced to a
 * pointer id, a TOUCH_DOWN, TOUCH_MOVE or TOUCH_UP type, and coordinates for the native side.
 * ShowKeyboard routes keyboard requests to MainActivity's handler.
 */
package com.pelvanex.TonTonDungeon;

import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class NativeGLRenderer implements GLSurfaceView.Renderer{
    private final long millisecondsInSecond = 1000;
    /**
     * After construction, prevTime, frameCount and elapsedTime are only changed by onDrawFrame,
     * where they drive the frame delta and the FPS log.
     */
    long prevTime = 0;
    int frameCount = 0;
    float elapsedTime = 0;

    private long frameInterval;
    private long framesPerSecond;
    View view;
    boolean initialize = false;

    final int TOUCH_DOWN = 0;
    final int TOUCH_MOVE = 1;
    final int TOUCH_UP = 2;
    final int MAX_MULTI_TOUCH_COUNT = 10;

    class TouchEvent{
        TouchEvent(int index, int type, float x, float y)
        {
            touchIndex = index;
            touchType = type;
            this.x = x;
            this.y = y;
        }

        int touchIndex;
        int touchType;
        float x;
        float y;
    }

    /**
     * Uses integer division in milliseconds: a rate of 60 gives an interval of 16, and a rate of 0
     * throws ArithmeticException.
     */
    public void setFrameRate(long frameRate) {
        framesPerSecond = frameRate;
        frameInterval = millisecondsInSecond / framesPerSecond;
    }

    public NativeGLRenderer(View view)
    {
        this.view = view;
        prevTime = System.currentTimeMillis();

        initialize = true;

        //!< 로딩창 실행
        StartProgress();

        //!< 네이티브 렌더러로 넘어가기 전에 키보드의 기능을 초기화 한다.
        nativeSetKeyboardInit();
        setFrameRate(60);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        long curTime = System.currentTimeMillis();
        ++frameCount;
        // Delta in seconds since the previous frame; a 16 ms gap gives 0.016. The first frame
        // measures from construction, so its delta can be large.
        float deltaTime = (curTime - prevTime) / 1000.0f;
        elapsedTime += deltaTime;
        // FPS is averaged over windows just over two seconds long; for example, 121 frames over
        // 2.01 s logs about 60.2, then both counters restart.
        if(elapsedTime > 2.0f)
        {
            Log.d("FPS: ", "FPS : " + (frameCount / elapsedTime));
            elapsedTime = 0;
            frameCount = 0;
        }

        nativeRun(deltaTime);
        MainActivity.Update();

        prevTime = curTime;
    }

    //!< GL 화면크기가 변했을때 불렸을때 불리는 함수
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.d("Surface ", "Surface Change: " + width + " " + height);
        nativeOnChangeScreenSize(width, height);
    }

    //!< SurfaceView가 생성되었을때 사용되는 함수
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.d("Surface ", "Surface Create: " + view.getWidth() + " " + view.getHeight());

        // Uses the view's size as it is when the surface is created; the surface size is passed
        // again separately through onSurfaceChanged.
        nativeInit(view.getWidth(), view.getHeight(), view.getContext().getAssets());

        StopProgress();
    }

    //!< 서피스 뷰에서의 터치 이벤트 처리 루틴
    public void onTouchEvent(MotionEvent event)
    {
        if(event == null)
            return;

        int index = 0;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: // 멀티터치시 첫번째 손가락만 눌렸을때
                //<Touch Info Sync>
                index = event.getPointerId(0);
                if(index >= 0)
                    nativeTouchEvent(index, TOUCH_DOWN, event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_UP: // 싱글터치에서 터치가 안되면...(멀티터치에서 모든 손가락이 띄어졌을때)호출
                //<Touch Info Sync>
                index = event.getPointerId(0);
                if(index >= 0)
                    nativeTouchEvent(index, TOUCH_UP, event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // The pointer that changed is encoded in the action's upper bits; for example,
                // action 0x0105 masks to 0x0100 and shifts by 8 to index 1. The native side gets
                // that pointer's id, which stays fixed for the gesture, not its index.
                index = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                if (index >= 0) {
                    nativeTouchEvent(event.getPointerId(index), TOUCH_DOWN, event.getX(index), event.getY(index));
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                index = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                if (index >= 0) {
                    nativeTouchEvent(event.getPointerId(index), TOUCH_UP, event.getX(index), event.getY(index));
                }
                break;

            // A cancelled gesture is reported as a lift of the first pointer only.
            case MotionEvent.ACTION_CANCEL:
                index = event.getPointerId(0);
                if(index >= 0)
                    nativeTouchEvent(index, TOUCH_UP, event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Tries pointer ids 0 to 9. findPointerIndex returns -1 for ids not in this event,
                // and ids of 10 or more are never reported.
                for(int pntr = 0; pntr < MAX_MULTI_TOUCH_COUNT; pntr++) {
                    int pointerIndex = event.findPointerIndex(pntr);
                    if (pointerIndex != -1) {
                        nativeTouchEvent(event.getPointerId(pointerIndex), TOUCH_MOVE, event.getX(pointerIndex), event.getY(pointerIndex));
                    }
                }
                break;
        }
    }

    ProgressDialog dialog = null;
    /**
     * The dialog is non-cancellable, so the user cannot dismiss it; only StopProgress removes it.
     */
    private void StartProgress()
    {
        dialog = new ProgressDialog(view.getContext());
        dialog.setTitle("Loading");
        dialog.setMessage("Please wait while loading...");
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void StopProgress()
    {
        // A resumed GL view makes a new context and calls onSurfaceCreated again, with no dialog.
        if(dialog == null)
            return;
        dialog.dismiss();
        dialog = null;
    }

    /**
     * Wraps the request in a message with code 1 and sends it to the handler MainActivity exposes,
     * so the request is handled on that handler's thread instead of the caller's. The view must
     * have been created with a MainActivity context for the cast to succeed.
     */
    public void ShowKeyboard(String type, int inputType, boolean secure, int maxLength)
    {
        KeyboardInfo info = new KeyboardInfo(type, inputType, secure, maxLength);
        Message message = new Message();
        message.what = 1;
        message.obj = info;
        ((MainActivity)(view.getContext())).GetHandler().sendMessage(message);
    }

    public native static void nativeOnPause();
    public native static void nativeOnResume();
    public native static void nativeOnDestroy();
    public native static void nativeHideKeyboard(String s);

    private native static void nativeInit(int width, int height, AssetManager assets);
    private native static void nativeOnChangeScreenSize(int width, int height);
    private native static void nativeRun(float deltaTime);

    private native static void nativeTouchEvent(int index, int touchType, float x, float y);
    private native void nativeSetKeyboardInit();

    static {
        // Runs when the class is first initialised, so the library is loaded before any native
        // method here is called.
        System.loadLibrary("dualcore_lib");
    }
}
