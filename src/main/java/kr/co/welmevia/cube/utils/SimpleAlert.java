/*
 * Shows AlertDialogs with the app's OK and Cancel labels: a plain notice, a confirmation that
 * reports the pressed button through Callback, and two variants that finish the given activity on
 * OK.
 */
package kr.co.welmevia.cube.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import kr.co.welmevia.cube.R;

public class SimpleAlert {
    /**
     * confirmed and result are both true for OK and both false for Cancel.
     */
    public interface Callback {
        void onResponse(Boolean confirmed, Boolean result);
    }

    public static void alert(String title, String message, Context context) {
        // With a null listener, OK only dismisses the dialog.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.CUBE_OK, null).show();
    }

    public static void alertWithCallBack(String title, String message, Context context, final Callback callback) {
        // The dialog stays cancelable, so closing it with back or a touch outside calls neither
        // button's listener, and so no callback.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.CUBE_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResponse(true, true);
                    }
                })
                .setNegativeButton(R.string.CUBE_CANCEL, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResponse(false, false);
                    }
                }).show();
    }

    /** OK finishes the activity */
    public static void alertwithFinish(String title, String message, final Activity activity) {
        // Not cancelable, so OK is the only way out and it always finishes the activity.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.CUBE_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                }).show();
    }

    /** a confirmation whose OK sets RESULT_OK and finishes the activity */
    public static void alertwithFinishAndResultOK(String title, String message, final Activity activity) {
        alertWithCallBack(title, message, activity, new Callback() {
            @Override
            public void onResponse(Boolean confirmed, Boolean result) {
                // Cancel or dismissal leaves the activity open and its result unset.
                if (confirmed) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
        });
    }
}
