/*
 * A layout-free activity: onCreate builds the player view in code and starts it, and the
 * completion callback closes the activity.
 */
package be.ixrotix.lastpost.lastpost;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import be.ixrotix.lastpost.R;

/**
 * Plays the ceremony video from res/raw full screen and closes when it ends.
 */
public class MyVideo extends Activity implements MediaPlayer.OnCompletionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        VideoView videoView = new VideoView(this);
        setContentView(videoView);

        videoView.setMediaController(new MediaController(this));
        // An android.resource URI made of the package name and the raw resource id lets VideoView
        // read the bundled file.
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.ceremony));
        videoView.setOnCompletionListener(this);
        // Playback begins at once, without waiting for the controller's play button.
        videoView.start();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Ending the activity returns to whichever screen started it.
        finish();
    }
}
