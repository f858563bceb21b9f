/*
 * Defines the callbacks that ZWin forwards from its activity, with onCreate receiving the hosting
 * window before any other call. Key and touch callbacks return one of the two result codes; a
 * value equal to neither makes ZWin report the event as unhandled without running the default
 * handling. onActivityResult and onBackPressed return true to keep the activity's own handling
 * from running.
 */
package z.ext.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public interface WinController
{
    // Result codes of the event callbacks: let the activity handle it, or report it as consumed
    static final int RESULT_DEFAULT = 0;
    static final int RESULT_CONSUMED = 1;

    void onCreate(ZWin window, Bundle savedInstanceState);

    void onDestroy();
    void onPause();
    void onRestart();
    void onResume();
    void onStart();
    void onStop();
    void onPostResume();

    void onPostCreate(Bundle savedInstanceState);
    void onNewIntent(Intent intent);

    int onKeyDown(int keyCode, KeyEvent keyEvent);
    int onKeyMultiple(int keyCode, int repeatCount, KeyEvent keyEvent);
    int onKeyLongPress(int keyCode, KeyEvent keyEvent);
    int onKeyShortcut(int keyCode, KeyEvent keyEvent);
    int onKeyUp(int keyCode, KeyEvent keyEvent);
    int onTouchEvent(MotionEvent motionEvent);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);
    boolean onBackPressed();
    void onUIClicked(View view);
}
