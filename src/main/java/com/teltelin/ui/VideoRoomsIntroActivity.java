/*
 * Intro screen for video rooms. It shows the intro layout and passes taps on the intro view to
 * VideoRoomsIntroClickListener.
 */
package com.teltelin.ui;

import android.os.Bundle;
import android.view.View;

import com.teltelin.playgrounds.R;

public class VideoRoomsIntroActivity extends BaseTeltelinActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_rooms_intro);
        final View introView = findViewById(R.id.intro);
        introView.setOnClickListener(new VideoRoomsIntroClickListener(this));
    }

}
