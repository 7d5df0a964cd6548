/*
 * Shows one square video, given either as a local file path or as a DDVideo whose remote file is
 * cached on disk. loadVideo picks the source. A given path plays after a 300 ms delay. Otherwise
 * the cached file is used if it exists; if not, Ion downloads it to a ".tmp" file while the
 * progress ring fills, renames it to the cache name on success, and then plays it. playVideo
 * drives the VideoView. A separate looping MediaPlayer is built on a TextureView surface in
 * onSurfaceTextureAvailable and released in onStop. The host activity must implement
 * VideoDetailListener, and onResume starts loading only when autoplay was requested.
 */
package com.aldato.dududiary.activities.fragments;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.aldato.dududiary.R;
import com.aldato.dududiary.activities.ArchivePostDetailActivity;
import com.aldato.dududiary.activities.ImageDetailActivity;
import com.aldato.dududiary.models.DDVideo;
import com.aldato.dududiary.utilities.DDUtils;
import com.aldato.dududiary.views.NumberCircleProgressBar;

import java.io.File;

public class VideoDetailFragment extends BaseAnalyticsFragment implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, TextureView.SurfaceTextureListener, View.OnClickListener {

    /**
     * Argument keys: newInstance writes them and onCreate reads them back, so both sides must use
     * the same constants.
     */
    private static final String ARG_VIDEO = "video";
    private static final String ARG_VIDEO_PATH = "video_path";
    private static final String ARG_IS_VIDEO_PATH = "is_video_path";
    private static final String ARG_AUTOPLAY = "autoplay";

    private DDVideo video;

    private MediaPlayer mediaPlayer;
    private VideoView videoView;
    private NumberCircleProgressBar progressView;
    private View filterView;
    private TextView quitTipText;

    private String videoPath;
    /**
     * Set only in onCreate, and only when arguments exist; loadVideo unboxes it, so the fragment
     * must be built through one of the newInstance methods.
     */
    private Boolean isVideoPath;
    private boolean autoPlay;

    /**
     * Assigned in onAttach from the host activity; it receives taps on the filter overlay.
     */
    VideoDetailListener listener;

    /**
     * Object variant: ARG_IS_VIDEO_PATH is false, so onCreate reads the serialized DDVideo and
     * loadVideo takes the cache/download branch.
     */
    public static VideoDetailFragment newInstance(DDVideo video, boolean autoPlay) {
        VideoDetailFragment fragment = new VideoDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_VIDEO, video);
        args.putBoolean(ARG_IS_VIDEO_PATH, false);
        args.putBoolean(ARG_AUTOPLAY, autoPlay);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Path variant: ARG_IS_VIDEO_PATH is true, so onCreate fills videoPath and leaves video null,
     * and loadVideo plays the file directly.
     */
    public static VideoDetailFragment newInstance(String videoPath, boolean autoPlay) {
        VideoDetailFragment fragment = new VideoDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_VIDEO_PATH, videoPath);
        args.putBoolean(ARG_IS_VIDEO_PATH, true);
        args.putBoolean(ARG_AUTOPLAY, autoPlay);
        fragment.setArguments(args);
        return fragment;
    }

    public VideoDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // The flag decides which of videoPath or video is filled; the other field stays null.
            isVideoPath = args.getBoolean(ARG_IS_VIDEO_PATH);
            if (isVideoPath) {
                videoPath = args.getString(ARG_VIDEO_PATH);
            } else {
                video = (DDVideo) args.getSerializable(ARG_VIDEO);
            }
            // A missing key defaults to false, so nothing loads in onResume until loadVideo is
            // called.
            autoPlay = args.getBoolean(ARG_AUTOPLAY, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_video_detail, container, false);
        videoView = (VideoView) rootView.findViewById(R.id.video_view);
        progressView = (NumberCircleProgressBar) rootView.findViewById(R.id.progress_view);
        filterView = rootView.findViewById(R.id.longclick_filter);
        // A tap is forwarded to the host. A long-press action is attached later, in loadVideo,
        // depending on the host type.
        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFilterClick();
            }
        });
        // The ring works in percent; onProgress scales bytes into the range 0–100.
        progressView.setMax(100);

        // Hidden until playVideo, so nothing shows while the file is still downloading.
        videoView.setVisibility(View.INVISIBLE);
        quitTipText = (TextView) rootView.findViewById(R.id.quit_tip_text);

        /**
         * make the video view a square as wide as the screen
         */
        DisplayMetrics metrics = new DisplayMetrics();
        // Uses the default display's width in pixels for both sides. A screen 1080 wide gives a
        // 1080×1080 view.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The cast requires the VideoView's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView
                .getLayoutParams();

        params.width = metrics.widthPixels;
        params.height = metrics.widthPixels;
        videoView.setLayoutParams(params);

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Verify that the host activity implements the callback interface
        try {
            // A ClassCastException is rethrown with a message that names the host activity.
            listener = (VideoDetailListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement OnVideoViewPagerClickListener");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauses only the VideoView; the MediaPlayer is left as it is.
        pauseVideo();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (autoPlay) {
            loadVideo();
        }
    }

    /**
     * Plays whatever videoPath holds at call time, so loadVideo must set it first. Listeners are
     * attached before start so that completion reaches onCompletion.
     */
    private void playVideo(){
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoPath(this.videoPath);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.start();
    }

    /**
     * Three routes lead to playVideo: a direct path, an existing cache file, or a finished
     * download. Each route delays play by 300 ms through a Handler on the calling thread.
     */
    public void loadVideo() {
        if(isVideoPath){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playVideo();
                }
            }, 300);
        }else{
            // The long-press action follows the host type: saving in ImageDetailActivity, sharing
            // in ArchivePostDetailActivity. Any other host gets no long-press action.
            if (getActivity() instanceof ImageDetailActivity) {
                filterView.setOnLongClickListener(ImageDetailLongClickListener.create(this));
            }
            if(getActivity() instanceof ArchivePostDetailActivity) {
                filterView.setOnLongClickListener(ArchiveDetailLongClickListener.create(this));
            }

            final String videoUrl = video.remoteUrl;
            // The cache file is derived from the remote URL. It only ever appears through the
            // rename after a successful download, so its existence means a complete earlier
            // download.
            final File downloadDestination = DDUtils.getVideoCacheFile(getActivity(), videoUrl);

            if (downloadDestination.exists()) {
                this.videoPath = downloadDestination.getPath();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playVideo();
                    }
                }, 300);
            } else {
                try {
                    // Downloads only when external storage is mounted. Otherwise nothing happens
                    // and the progress ring stays hidden.
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        progressView.setVisibility(View.VISIBLE);

                        // Writing to a ".tmp" sibling keeps a partial download from passing the
                        // exists() check on a later load.
                        final File downloadLocation = new File(downloadDestination.getPath() + ".tmp");

                        Ion.with(this)
                                .load(videoUrl)
                                .progressHandler(new ProgressCallback() {
                                    @Override
                                    public void onProgress(long downloaded, long total) {
                                        // Example: 512 of 2048 bytes gives 25.0, which rounds to
                                        // 25 on the ring.
                                        float progress = (float) downloaded * 100 / (float) total;

                                        // Animates the ring's "progress" property from its current
                                        // value to the new percentage.
                                        ObjectAnimator animator = ObjectAnimator.ofInt(progressView, "progress",
                                                Math.round(progress));
                                        animator.start();
                                    }
                                })
                                .write(downloadLocation)
                                .setCallback(new FutureCallback<File>() {

                                    @Override
                                    public void onCompleted(Exception e, File result) {
                                        if (e == null) {
                                            // Moves the finished file onto the cache name, so the
                                            // next load takes the exists() branch.
                                            result.renameTo(downloadDestination);

                                            // Forces the ring to 100 in case the last progress
                                            // report was below it.
                                            ObjectAnimator animator = ObjectAnimator.ofInt(progressView, "progress",
                                                    100);
                                            animator.start();

                                            VideoDetailFragment.this.videoPath = downloadDestination
                                                    .getPath();

                                            // The delay lets the final animation show before the
                                            // ring is hidden and playback starts.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    progressView.setVisibility(View.GONE);
                                                    playVideo();
                                                }
                                            }, 300);
                                        } else {
                                            // On failure the temp file is never renamed, so the
                                            // next load downloads again.
                                            progressView.setVisibility(View.GONE);
                                            DDUtils.showRedToast(getActivity(), "视频加载失败，请检查网络！");
                                        }
                                    }

                                });

                    }
                } catch (Exception e) {
                    // Exceptions raised while starting the request are only logged; the ring may
                    // remain visible.
                    Log.e("Error", "an error occured!", e);
                }


            }
        }


    }

    /**
     * Returns false, so the long press is not consumed. The cast holds because this listener is
     * installed only when the host is ImageDetailActivity.
     */
    final boolean onImageLongClick(View v) {
        ((ImageDetailActivity) getActivity()).saveMedia(v, true);
        return false;
    }

    /**
     * Same pattern for an archive host: it calls shareMedia and leaves the long press unconsumed.
     */
    boolean onArchiveLongClick(View v){
        ((ArchivePostDetailActivity)getActivity()).shareMedia(v, true);
        return false;
    }

    public void pauseVideo() {
        // videoView is null until onCreateView runs.
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * Streams the remote URL directly, not the cache file. The player loops and prepares
     * asynchronously, so it is ready only after preparation completes.
     */
    private void prepareMediaPlayer(Surface surface) {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(getActivity(), Uri.parse(video.remoteUrl));
            mediaPlayer.setSurface(surface);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
        }
    }

    @Override
    public void onStop() {
        // Releases the player built for the TextureView surface, if one was created.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onStop();
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        // Compares simple class names, so the quit tip appears only when the host is
        // ImageDetailActivity.
        if(getActivity().getClass().getSimpleName().equals(ImageDetailActivity.class.getSimpleName())){
            quitTipText.setVisibility(View.VISIBLE);
         }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Wraps the texture so the MediaPlayer can render into it.
        Surface surface = new Surface(surfaceTexture);
        prepareMediaPlayer(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false means the TextureView does not release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onClick(View view) {
        // A tap on the video view toggles the MediaPlayer between playing and paused.
        switch(view.getId()){
            case R.id.video_view:
                if(mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                }else{
                    mediaPlayer.start();
                }
                break;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Looping is set again once prepared, matching the setting made in prepareMediaPlayer.
        mp.setLooping(true);
    }

    /**
     * Contract the host activity must implement; onAttach enforces it.
     */
    public interface VideoDetailListener {
        public void onFilterClick();
    }

    /**
     * Returns null for a fragment built from a path.
     */
    public DDVideo getVideo() {
        return video;
    }

}
