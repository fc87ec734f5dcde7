package kr.co.welmevia.cube;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/** The splash screen: after a short pause it sets its result and finishes. */
public class IntroActivity extends baseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                finish();
            }
        }, 1500);
    }
}
