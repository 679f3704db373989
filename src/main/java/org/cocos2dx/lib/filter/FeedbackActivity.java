/*
 * Shows the feedback screen; tapping its submit button disables the button, shows a confirmation
 * toast and closes the screen about two seconds later.
 */
package org.cocos2dx.lib.filter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.adfilter.R;

public class FeedbackActivity extends Activity {

    private Button fbBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        fbBtn = findViewById(R.id.feedback_btn);
        fbBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("submit click ");
                // Disabling the button stops repeated taps from scheduling more timers while the
                // first one is pending.
                fbBtn.setClickable(false);
                Toast.makeText(FeedbackActivity.this, "反馈成功，我们会尽快处理。", Toast.LENGTH_LONG).show();
                // The Timer runs its task on its own thread after 2000 ms, and cancel then ends
                // that thread.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        FeedbackActivity.this.finish();
                        timer.cancel();
                    }
                }, 2000);
            }
        });
    }

    @Override
    public void onBackPressed() {
        System.out.println("back click 1");
        super.onBackPressed();
        System.out.println("back click 2");
    }
}
