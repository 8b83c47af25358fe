/*
 * Builds a plain welcome screen in code, with no layout file: a centred column with the app name
 * in a greeting and one button that finishes the activity.
 */
package com.quadarix.activity.tutorial;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadarix.activity.R;

/**
 * First-start screen shown once over the home screen: a welcome text and a button that closes it.
 */
public class TutorialActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Vertical and centred, so the text sits above the button in the middle of the screen.
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);

        TextView welcomeText = new TextView(this);
        // The app name comes from resources, so it follows the app's string resources.
        welcomeText.setText("欢迎使用" + getString(R.string.app_name));
        // The plain float overload of setTextSize takes scaled pixels, so the size follows the
        // user's font setting.
        welcomeText.setTextSize(20);
        welcomeText.setGravity(Gravity.CENTER);
        content.addView(welcomeText);

        Button startButton = new Button(this);
        startButton.setText("开始使用");
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's only effect is finish, which removes the screen and returns to
                // whatever is beneath it.
                finish();
            }
        });
        content.addView(startButton);

        setContentView(content);
    }
}
