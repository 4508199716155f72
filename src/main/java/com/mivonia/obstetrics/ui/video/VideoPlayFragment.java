/*
 * Plays one stored .mp4 video on a SurfaceView beside its description, citation and related-topic
 * link. onCreateView calls initialization, getVideojsondata, getValues and setViews in that order.
 * getValues needs the views, the player and the loaded video list to work out the metadata and
 * file path before it calls prepareVideo. prepareAsync leads to onPrepared, which binds the
 * VideoControllerView to this fragment's control methods and starts playback, while the surface
 * callbacks attach the display. toggleFullScreen sets two inverse full-view flags, and getValues
 * stages favorites in three parallel stored lists that the favorite button writes.
 */
package com.mivonia.obstetrics.ui.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.obstetrics.ProfessionalApplication;
import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.config.Configuration;
import com.mivonia.obstetrics.ui.about.AboutHomeFragment;
import com.mivonia.obstetrics.ui.home.HomeActivity;
import com.mivonia.obstetrics.ui.medicaltopics.TopicsFragment;
import com.mivonia.obstetrics.ui.model.Favorite1Items;
import com.mivonia.obstetrics.ui.model.VideoResponse;
import com.mivonia.obstetrics.utils.StorageUtil;
import com.mivonia.obstetrics.utils.VideoControllerView;
import com.mivonia.obstetrics.utils.VideoUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is itself the surface callback, the prepared listener, the controller's player
 * backend and the click handler. Each registration in initialization, onPrepared and prepareVideo
 * passes this, so those callbacks all arrive here.
 */
public class VideoPlayFragment extends Fragment implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, VideoControllerView.MediaPlayerControl, View.OnClickListener {
    private View mVideoPlayRootView;
    private LinearLayout mVideoPlayErrorPage;
    private TextView mVideoPlayErrtext, mVideoPlayRelatedTopic, mTvTitle, mVideoDescriptionText, mVideoPlayCitationText;
    private Button mVideoPlayWifiSettingsButton, mVideoPlayCancelButton;
    private View mVideoPlayLeftdummy, mVideoPlayRightdummy, mVideoPlayUpperdummy, mVideoPlayLowerdummy;
    /**
     * The parent title, name and id start as empty strings. The description, related-topic name
     * and id, and citation stay null until getValues fills them from the arguments or the stored
     * video list.
     */
    private String mVideoPlayParentTitle = "", mVideoPlayName = "", mVideoPlayId = "", mVideoPlayDescription,mVideoPlayRelatedTopicName,mVideoPlayRelatedTopicID,mVideoPlayCitation;
    private RelativeLayout mVideoPlayCommonBottomBar, mVideoPlayHome_rel;
    private LinearLayout mVideoPlayLocationlayout, mVideolayout, mVideoPlayContainer;
    private ScrollView mVideoPlayLowerview;
    private TextView mVideoPlayTextView;
    private Toolbar mVideoPlayToolbarView;
    private MediaPlayer mVideoPlayMediaPlayer;
    /**
     * Playback position in milliseconds. onPause saves it and onResume seeks to it. It starts at 0
     * and changes only when onPause runs while the player is playing.
     */
    private int mVideoPlayPosition;
    /**
     * True while the description panel is hidden by toggleFullScreen. The back key and the
     * previous button read it to leave full view instead of leaving the screen.
     */
    private boolean mVideoPlayFullview;
    /**
     * Empty until the About button is first tapped, then "AboutHomeFragment". That value is
     * assigned after the About bundle is built, so the first About bundle carries an empty value.
     * The Next button acts only once it is set.
     */
    private String mVideoPlayNextFragment = "";
    private ImageView mVideoPlayPrevious, mVideoPlayNext, mVideoPlayAbout, mVideoPlayFavorite;
    /**
     * The three favorite lists are parallel: the same index in the category, topic and url lists
     * describes one favorite. The four shortcut lists are parallel in the same way, so any removal
     * must use one index across all of its lists.
     */
    private List<String> mVideoPlayFavVideos_TopicList, mVideoPlayFavVideos_CategoryList, mVideoPlayFavVideos_UrlList,
            mVideoPlayShortcut_TopicList, mVideoPlayShortcut_SectionList, mVideoPlayShortcut_ChapterList, mVideoPlayShortcut_UrlList;
    private VideoControllerView mVideoPlayController;
    private StorageUtil mVideoPlayStore;
    /**
     * True while the current video sits in the in-memory favorite lists but the stored lists do
     * not yet hold it. The next favorite tap then writes the lists, which stores the add. False
     * when the stored lists already contain it.
     */
    private boolean mVideoPlayAdded = false;
    /**
     * Filled by getVideojsondata. Null when reading or parsing the videos JSON failed, which makes
     * the matching loop in getValues match nothing.
     */
    private List<VideoResponse> mVideosFraResponseList, mVideosFraTempMediaList;
    /**
     * Holds the "path" argument, used as a video id for matching, until getValues or
     * getVideoFromCatalog replaces it with the absolute .mp4 file path.
     */
    private String mVideopath = "";
    private ProgressBar mVideoPlayProgressBar;
    private boolean mVideoPlayNormalView = true;
    /**
     * Set true only in onPrepared. onResume checks it so it never calls start on a player that has
     * not finished preparing.
     */
    private boolean mVideoPlayPrepared = false;

    public VideoPlayFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mVideoPlayRootView = inflater.inflate(R.layout.fragment_video_play, container, false);
        // initialization creates the store, the player and every view reference that the next two
        // calls use. getVideojsondata must run before getValues because the matching loop there
        // reads the lists it loads.
        initialization();
        getVideojsondata();
        getValues();
        // setViews uses the toolbar and home container found in onAttach, which runs before
        // onCreateView.
        setViews();
        // The root view must be focusable and hold focus, or the key listener below never receives
        // the back key.
        mVideoPlayRootView.setFocusableInTouchMode(true);
        mVideoPlayRootView.requestFocus();
        mVideoPlayRootView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {


                // Only ACTION_DOWN is handled, so one back press, which sends both a down and an
                // up event, is acted on once.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // In full view the key only leaves full view and is consumed. Otherwise
                        // the player is released and false is returned, so the back press goes on
                        // to normal handling.
                        if (mVideoPlayFullview) {
                            toggleFullScreen();
                            return true;
                        } else {
                            stopPlaying();
                        }
                    }
                }
                return false;
            }
        });
        return mVideoPlayRootView;
    }

    /**
     * Reads the video details from the arguments and the stored video list, then starts playback.
     */
    private void getValues() {
        // This argument is either a VideoResponse, as built by the About and related-topic buttons
        // of this class, or a plain String holding the video name.
        Object mVideoResponse = getArguments().getSerializable("videoResponse");
        // The same "path" value serves here as the id to match against the video list, and below
        // as the video id in the String case.
        mVideopath = getArguments().getString("path");
        String mVideoURL = getArguments().getString("mVideoURL");
        mVideoPlayDescription = getArguments().getString("videodescription");

        // Entries are matched by video id against the "path" argument. When several match, the
        // last one wins. Both lists are the same object (see getVideojsondata), so index i refers
        // to the same entry in each. A list that could not be loaded matches nothing.
        for(int i=0; mVideosFraTempMediaList != null && i<mVideosFraTempMediaList.size(); i++)
        {
            if(mVideosFraTempMediaList.get(i).getVideoId().equalsIgnoreCase(mVideopath))
            {
                mVideoPlayDescription = mVideosFraResponseList.get(i).getVasontDescription();
                mVideoPlayRelatedTopicName = mVideosFraResponseList.get(i).getRelatedTopicName();
                mVideoPlayRelatedTopicID = mVideosFraResponseList.get(i).getRelatedTopicId();
                mVideoPlayCitation = mVideosFraResponseList.get(i).getCitation();
            }
        }

        // Values from a passed VideoResponse override anything the matching loop found, and
        // getVideoFromCatalog then builds the file path from its name.
        if (mVideoResponse instanceof VideoResponse) {
            mVideoPlayName = ((VideoResponse) mVideoResponse).getName();
            mVideoPlayId = ((VideoResponse) mVideoResponse).getVideoId();
            mVideoPlayDescription = ((VideoResponse) mVideoResponse).getVasontDescription();
            mVideoPlayCitation = ((VideoResponse) mVideoResponse).getCitation();
            mVideoPlayRelatedTopicID = ((VideoResponse) mVideoResponse).getRelatedTopicId();
            mVideoPlayRelatedTopicName = ((VideoResponse) mVideoResponse).getRelatedTopicName();
            getVideoFromCatalog();
        } else {
            // A "searchType" URL casts the argument to String with no check. Any other non-null
            // URL assigns only when the argument is a String. A null URL keeps the name and id
            // from their defaults.
            if (mVideoURL != null) {
                if (mVideoURL.equals("searchType")) {
                    mVideoPlayName = (String) mVideoResponse;
                    mVideoPlayId = getArguments().getString("path");

                } else if (mVideoResponse instanceof String) {
                    mVideoPlayName = (String) mVideoResponse;
                    mVideoPlayId = getArguments().getString("path");
                }
            }
            // Removes every character that is neither a word character nor whitespace. For
            // example, "Fetal Heart-Rate (FHR)" becomes "Fetal HeartRate FHR", and the title shows
            // that stripped form.
            mVideoPlayName = mVideoPlayName.replaceAll("[^\\w\\s]", "");
            // The video directory is VERSION2/video under the application files directory. Both
            // levels are created when missing, so the path below always has an existing parent.
            File ROOT = new File(ProfessionalApplication.filesDirectory,
                    Configuration.VERSION2);
            if (!ROOT.exists()) {
                ROOT.mkdirs();
            }
            File file_video = new File(
                    ROOT.getAbsolutePath(), "video");
            if (!file_video.exists()) {
                file_video.mkdirs();
            }
            // mVideoPlayName was stripped just above, so ExactName equals it.
            String ExactName = mVideoPlayName.replaceAll("[^\\w\\s]", "");

            // For the name above, the path ends in "/video/Fetal HeartRate FHR.mp4". A name left
            // empty gives a file named just ".mp4".
            mVideopath = file_video.getAbsolutePath() + "/" + ExactName + ".mp4";
            prepareVideo(mVideopath);
        }
        // In the VideoResponse branch the title keeps the characters that getVideoFromCatalog
        // stripped only for the file name.
        mTvTitle.setText(mVideoPlayName);
        if(mVideoPlayDescription !=null)
        {
            mVideoDescriptionText.setText(Html.fromHtml(mVideoPlayDescription));
        }
        if(mVideoPlayCitation!=null)
        {
            mVideoPlayCitationText.setText(Html.fromHtml(mVideoPlayCitation));
        }
        if(mVideoPlayRelatedTopicName!=null)
        {
            // OR-ing in the underline flag keeps the paint flags already set. The text view is
            // underlined only when a related-topic name exists.
            mVideoPlayRelatedTopic.setPaintFlags(mVideoPlayRelatedTopic.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            mVideoPlayRelatedTopic.setText(Html.fromHtml(mVideoPlayRelatedTopicName));
        }
        // The favorite lists are loaded here and kept in memory. The favorite button writes them
        // back.
        mVideoPlayFavVideos_CategoryList = mVideoPlayStore.getListString("videosCategoryName_fav");
        mVideoPlayFavVideos_TopicList = mVideoPlayStore.getListString("videosTopicName_fav");
        mVideoPlayFavVideos_UrlList = mVideoPlayStore.getListString("videosTopicUrl_fav");

        // The match is exact and case-sensitive on the name. A video that is not found is appended
        // to all three lists in memory only, which stages an add that the first favorite tap
        // stores.
        if (!mVideoPlayFavVideos_TopicList.contains(mVideoPlayName)) {
            mVideoPlayAdded = true;
            mVideoPlayFavVideos_CategoryList.add("Videos");
            mVideoPlayFavVideos_TopicList.add(mVideoPlayName);
            mVideoPlayFavVideos_UrlList.add(mVideoPlayId);

        } else {
            // Already a favorite, so the active icon is shown and mVideoPlayAdded stays false. The
            // first tap will then remove it.
            mVideoPlayFavorite.setImageResource(R.drawable.favoriteactive);
        }

        // The shortcut lists are loaded so that removing a favorite can also remove the matching
        // shortcut from all four parallel lists.
        mVideoPlayShortcut_TopicList = mVideoPlayStore.getListString("medicalTopicName_shortcuts");
        mVideoPlayShortcut_UrlList = mVideoPlayStore.getListString("medicalTopicUrl_shortcuts");
        mVideoPlayShortcut_SectionList = mVideoPlayStore.getListString("medicalSectionName_shortcuts");
        mVideoPlayShortcut_ChapterList = mVideoPlayStore.getListString("medicalChapterName_shortcuts");
    }

    /**
     * Builds the same VERSION2/video/<stripped name>.mp4 path as the String branch of getValues
     * and prepares it. A null name shows the error page with the not-connected text instead.
     */
    private void getVideoFromCatalog() {
        if (mVideoPlayName != null) {

            File ROOT = new File(ProfessionalApplication.filesDirectory,
                    Configuration.VERSION2);
            // The directories are created so the path always has a parent. A missing .mp4 file
            // then fails inside prepareVideo, which shows the error page.
            if (!ROOT.exists()) {
                ROOT.mkdirs();
            }
            File file_video = new File(
                    ROOT.getAbsolutePath(), "video");
            if (!file_video.exists()) {
                file_video.mkdirs();
            }
            // Only this local copy is stripped. mVideoPlayName keeps its punctuation for the title
            // and the favorite lists.
            String ExactName = mVideoPlayName.replaceAll("[^\\w\\s]", "");

            mVideopath = file_video.getAbsolutePath() + "/" + ExactName + ".mp4";
            prepareVideo(mVideopath);
        } else {
            // bringToFront puts the error page above the video surface and the progress bar, which
            // initialization also brought to the front.
            mVideoPlayErrorPage.bringToFront();
            mVideoPlayErrorPage.setVisibility(View.VISIBLE);
            mVideoPlayErrtext.setText(R.string.not_connected);
        }
    }

    /**
     * Each section is given height 0 with a weight, so its height comes from its weight. The
     * video-to-description weights are 0.9 to 0.2 in landscape and 0.8 to 0.8 in portrait. Only
     * the landscape branch also makes the toolbar and bottom bar visible and sets a white
     * background.
     */
    private void setViews() {
        if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            mVideoPlayLeftdummy.setVisibility(View.VISIBLE);
            mVideoPlayRightdummy.setVisibility(View.VISIBLE);

            mVideoPlayToolbarView.setVisibility(View.VISIBLE);
            mVideoPlayHome_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            mVideoPlayCommonBottomBar.setVisibility(View.VISIBLE);

            // onConfigurationChanged gives the video 0.8 in landscape, so after a rotation its
            // weight differs from the 0.9 set here at creation.
            LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            videoParams.weight = 0.9f;
            mVideolayout.setLayoutParams(videoParams);

            LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            descriptionParams.weight = 0.2f;
            mVideoPlayLowerview.setLayoutParams(descriptionParams);

            LinearLayout.LayoutParams upperSpacerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            upperSpacerParams.weight = 0.2f;
            mVideoPlayUpperdummy.setLayoutParams(upperSpacerParams);

            LinearLayout.LayoutParams lowerSpacerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            lowerSpacerParams.weight = 0.2f;
            mVideoPlayLowerdummy.setLayoutParams(lowerSpacerParams);

        } else {

            // The side spacers are hidden in portrait, so the video and description get the full
            // width.
            mVideoPlayLeftdummy.setVisibility(View.GONE);
            mVideoPlayRightdummy.setVisibility(View.GONE);

            LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            videoParams.weight = 0.8f;
            mVideolayout.setLayoutParams(videoParams);
            LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            descriptionParams.weight = 0.8f;
            mVideoPlayLowerview.setLayoutParams(descriptionParams);
            LinearLayout.LayoutParams upperSpacerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            upperSpacerParams.weight = 0.5f;
            mVideoPlayUpperdummy.setLayoutParams(upperSpacerParams);
            LinearLayout.LayoutParams lowerSpacerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            lowerSpacerParams.weight = 0.5f;
            mVideoPlayLowerdummy.setLayoutParams(lowerSpacerParams);

        }
    }

    /**
     * Any exception in this setup is printed and swallowed. A view reference that was not assigned
     * before the exception then stays null for the rest of the lifecycle.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initialization() {
        try {
            mVideoPlayStore = StorageUtil.getInstance(getActivity().getApplicationContext());
            // A new player starts in the idle state. prepareVideo moves it through setDataSource
            // and prepareAsync.
            mVideoPlayMediaPlayer = new MediaPlayer();
            // Cleared so onResume cannot start this new player before onPrepared sets it again.
            mVideoPlayPrepared = false;
            mVideoPlayController = new VideoControllerView(getActivity());
            mTvTitle = mVideoPlayRootView.findViewById(R.id.mTvTitle);
            mVideoPlayErrorPage = mVideoPlayRootView.findViewById(R.id.mErrorPage);
            mVideoPlayErrtext = mVideoPlayRootView.findViewById(R.id.errtextview2);
            mVideoPlayWifiSettingsButton = mVideoPlayRootView.findViewById(R.id.button1);
            mVideoPlayCancelButton = mVideoPlayRootView.findViewById(R.id.button2);
            mVideoPlayFavorite = mVideoPlayRootView.findViewById(R.id.mIvBmbFavorite);
            mVideoPlayNext = mVideoPlayRootView.findViewById(R.id.mIvBmbNext);
            mVideoPlayPrevious = mVideoPlayRootView.findViewById(R.id.mIvBmbPrevious);
            mVideoPlayAbout = mVideoPlayRootView.findViewById(R.id.mIvLcAbout);
            mVideoPlayLowerview = mVideoPlayRootView.findViewById(R.id.desc_layout);
            mVideoPlayCommonBottomBar = mVideoPlayRootView.findViewById(R.id.mCommonBottomBar);
            mVideoPlayUpperdummy = mVideoPlayRootView.findViewById(R.id.upperdummy);
            mVideoPlayLowerdummy = mVideoPlayRootView.findViewById(R.id.lowerdummy);
            mVideoPlayLeftdummy = mVideoPlayRootView.findViewById(R.id.left);
            mVideoPlayRightdummy = mVideoPlayRootView.findViewById(R.id.right);
            mVideoPlayContainer = mVideoPlayRootView.findViewById(R.id.video_container);
            mVideolayout = mVideoPlayRootView.findViewById(R.id.videolayout);
            mVideoDescriptionText = mVideoPlayRootView.findViewById(R.id.txt_description);
            mVideoPlayCitationText = mVideoPlayRootView.findViewById(R.id.mLCitationText);
            SurfaceView videoSurface = mVideoPlayRootView.findViewById(R.id.videoSurface);
            mVideoPlayLocationlayout = mVideoPlayRootView.findViewById(R.id.locationlayout);
            mVideoPlayRelatedTopic = mVideoPlayRootView.findViewById(R.id.mTvRelatedTopic);
            mVideoPlayProgressBar = mVideoPlayRootView.findViewById(R.id.progress);
            // The progress bar stays visible until onPrepared hides it. It also stays visible when
            // prepareVideo fails, under the error page that is brought in front of it.
            mVideoPlayProgressBar.setVisibility(View.VISIBLE);
            mVideoPlayProgressBar.bringToFront();

            SurfaceHolder videoHolder = videoSurface.getHolder();

            // Any touch on the surface shows the controller. Returning false leaves the touch
            // unconsumed.
            videoSurface.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mVideoPlayController.show();
                    return false;
                }
            });

            // Registering this fragment lets surfaceCreated attach the display to the player and
            // surfaceDestroyed detach it.
            videoHolder.addCallback(this);
            // This call is deprecated, and current platform versions set the surface type
            // automatically.
            videoHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            // All seven buttons share one listener. onClick tells them apart by comparing view
            // identity.
            mVideoPlayWifiSettingsButton.setOnClickListener(this);
            mVideoPlayCancelButton.setOnClickListener(this);
            mVideoPlayAbout.setOnClickListener(this);
            mVideoPlayPrevious.setOnClickListener(this);
            mVideoPlayNext.setOnClickListener(this);
            mVideoPlayFavorite.setOnClickListener(this);
            mVideoPlayRelatedTopic.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reapplies the layout weights for the new orientation. The toolbar, bottom bar and background
     * follow mVideoPlayNormalView, which is true in normal view and false in full view (always
     * the inverse of mVideoPlayFullview).
     */
    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            mVideoPlayRightdummy.setVisibility(View.VISIBLE);
            mVideoPlayLeftdummy.setVisibility(View.VISIBLE);

            // In full view the toolbar and bottom bar stay hidden and the background stays black
            // after rotation, matching the state that toggleFullScreen set.
            if(mVideoPlayNormalView){
                mVideoPlayCommonBottomBar.setVisibility(View.VISIBLE);
                mVideoPlayToolbarView.setVisibility(View.VISIBLE);
                mVideoPlayHome_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));

            }
            else {
                mVideoPlayCommonBottomBar.setVisibility(View.GONE);
                mVideoPlayToolbarView.setVisibility(View.GONE);
                mVideoPlayHome_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.black));
            }
            // The landscape weights here differ from setViews only for the video, which gets 0.8
            // instead of 0.9.
            LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            videoParams.weight = 0.8f;
            mVideolayout.setLayoutParams(videoParams);

            LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            descriptionParams.weight = 0.2f;
            mVideoPlayLowerview.setLayoutParams(descriptionParams);

            LinearLayout.LayoutParams upperSpacerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            upperSpacerParams.weight = 0.2f;
            mVideoPlayUpperdummy.setLayoutParams(upperSpacerParams);

            LinearLayout.LayoutParams lowerSpacerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            lowerSpacerParams.weight = 0.2f;
            mVideoPlayLowerdummy.setLayoutParams(lowerSpacerParams);

        } else {


            mVideoPlayLeftdummy.setVisibility(View.GONE);
            mVideoPlayRightdummy.setVisibility(View.GONE);
            if(mVideoPlayNormalView){
                mVideoPlayCommonBottomBar.setVisibility(View.VISIBLE);
                mVideoPlayToolbarView.setVisibility(View.VISIBLE);
                mVideoPlayHome_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));

            }
            else {
                mVideoPlayCommonBottomBar.setVisibility(View.GONE);
                mVideoPlayToolbarView.setVisibility(View.GONE);
                mVideoPlayHome_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.black));
            }

            LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            videoParams.weight = 0.8f;
            mVideolayout.setLayoutParams(videoParams);

            LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            descriptionParams.weight = 0.8f;
            mVideoPlayLowerview.setLayoutParams(descriptionParams);

            LinearLayout.LayoutParams upperSpacerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            upperSpacerParams.weight = 0.5f;
            mVideoPlayUpperdummy.setLayoutParams(upperSpacerParams);

            LinearLayout.LayoutParams lowerSpacerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            lowerSpacerParams.weight = 0.5f;
            mVideoPlayLowerdummy.setLayoutParams(lowerSpacerParams);
        }
    }

    /**
     * Releases the player and drops the reference. From then on, the null checks in the control
     * methods make them no-ops. This fragment instance plays again only when its view is created
     * anew, since only initialization creates a player.
     */
    private void stopPlaying() {

        if (mVideoPlayMediaPlayer != null) {
            // stop and then release free the player's resources. The reference is cleared so no
            // method calls the released player.
            mVideoPlayMediaPlayer.stop();
            mVideoPlayMediaPlayer.release();
            mVideoPlayMediaPlayer = null;
        }
    }

    /**
     * The position is saved only while the video plays. If the user paused at 45000 ms and no
     * earlier onPause had saved anything, the position stays 0, and onResume seeks back to 0.
     */
    @Override
    public void onPause() {
        if (mVideoPlayMediaPlayer != null) {
            if (mVideoPlayMediaPlayer.isPlaying()) {
                mVideoPlayPosition = mVideoPlayMediaPlayer.getCurrentPosition();
            }
            // pause is called even when the player is not playing, so playback is stopped before
            // the fragment leaves the foreground.
            mVideoPlayMediaPlayer.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Leaving by any route, not only the back key or the previous button, releases the player.
        stopPlaying();
        super.onDestroyView();
    }

    /**
     * Finds the title TextView, home container and toolbar in the host activity. Its current title
     * is saved as the parent title so onDetach can restore it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mVideoPlayTextView = activity.findViewById(R.id.toolbartext);
            // The parent title is captured before onResume replaces the toolbar text with the
            // video name.
            mVideoPlayParentTitle = mVideoPlayTextView.getText().toString();
            mVideoPlayHome_rel = activity.findViewById(R.id.home_rel);
            mVideoPlayHome_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            mVideoPlayToolbarView = activity.findViewById(R.id.toolbar);
            mVideoPlayToolbarView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the toolbar visible and sets a white background again, then picks the toolbar title to
     * restore. The choice depends on the stored "AboutClicked" flag, the saved parent title and
     * the stored section keys.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            mVideoPlayToolbarView.setVisibility(View.VISIBLE);
            mVideoPlayHome_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            try {
                // The flag is cleared as soon as it is read, so it affects only one detach.
                if (mVideoPlayStore.getBoolean("AboutClicked")) {
                    mVideoPlayStore.setBoolean("AboutClicked", false);
                    if (mVideoPlayName != null) {
                        mVideoPlayTextView.setText(mVideoPlayName);
                    } else {
                        mVideoPlayTextView.setText(mVideoPlayParentTitle);
                    }
                } else if (!mVideoPlayParentTitle.equalsIgnoreCase("") && !mVideoPlayParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {

                    // Maps the stored "Home" section key to its title string, compared without
                    // case. An unknown key keeps the parent title.
                    if (mVideoPlayStore.getString("Home").equalsIgnoreCase("Videos")) {
                        mVideoPlayTextView.setText(R.string.videos);
                    } else if (mVideoPlayStore.getString("Home").equalsIgnoreCase("Resources")) {
                        mVideoPlayTextView.setText(R.string.resources);
                    } else if (mVideoPlayStore.getString("Home").equalsIgnoreCase("Favorites")) {
                        mVideoPlayTextView.setText(R.string.favourites);
                    } else if (mVideoPlayStore.getString("Home").equalsIgnoreCase("Calculator")) {
                        mVideoPlayTextView.setText(R.string.calculators);
                    } else if (mVideoPlayStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                        mVideoPlayTextView.setText(R.string.medical_topics);
                    } else if (mVideoPlayStore.getString("Home").equalsIgnoreCase("About")) {
                        mVideoPlayTextView.setText(R.string.about_the_merck_manuals);
                    } else if (mVideoPlayStore.getString("Home").equalsIgnoreCase("FAQ")) {
                        mVideoPlayTextView.setText(R.string.faq);
                    } else if (mVideoPlayStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                        mVideoPlayTextView.setText(R.string.sync_now);
                    } else {
                        mVideoPlayTextView.setText(mVideoPlayParentTitle);
                    }
                } else {
                    // Same mapping as above, plus the "HomeFav" and "HomeRecycleFav" keys. When
                    // nothing matches, the title falls back to the videos title instead of the
                    // parent title.
                    if (mVideoPlayStore.getString("Home").equalsIgnoreCase("Videos")) {
                        mVideoPlayTextView.setText(R.string.videos);
                    } else if (mVideoPlayStore.getString("Home").equalsIgnoreCase("Resources")) {
                        mVideoPlayTextView.setText(R.string.resources);
                    } else if (mVideoPlayStore.getString("Home").equalsIgnoreCase("Favorites")) {
                        mVideoPlayTextView.setText(R.string.favourites);
                    } else if (mVideoPlayStore.getString("Home").equalsIgnoreCase("Calculator")) {
                        mVideoPlayTextView.setText(R.string.calculators);
                    } else if (mVideoPlayStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
                        mVideoPlayTextView.setText(R.string.medical_topics);
                    } else if (mVideoPlayStore.getString("Home").equalsIgnoreCase("About")) {
                        mVideoPlayTextView.setText(R.string.about_the_merck_manuals);
                    } else if (mVideoPlayStore.getString("Home").equalsIgnoreCase("FAQ")) {
                        mVideoPlayTextView.setText(R.string.faq);
                    } else if (mVideoPlayStore.getString("Home").equalsIgnoreCase("SyncNow")) {
                        mVideoPlayTextView.setText(R.string.sync_now);
                    } else if (mVideoPlayStore.getString("HomeFav").equalsIgnoreCase("VideosFavorite")) {
                        mVideoPlayTextView.setText(R.string.videofavorites);
                    } else if (mVideoPlayStore.getString("HomeRecycleFav").equalsIgnoreCase("Favorites")) {
                        mVideoPlayTextView.setText(R.string.favourites);
                    } else {
                        mVideoPlayTextView.setText(getString(R.string.videos));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs 10 ms later on the main thread. It resumes from the saved position only if the player
     * still exists, is prepared and is not already playing; until then onPrepared starts it. The
     * toolbar title is switched to the video name.
     */
    @Override
    public void onResume() {
        super.onResume();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mVideoPlayMediaPlayer != null && mVideoPlayPrepared) {
                    if (!mVideoPlayMediaPlayer.isPlaying()) {
                        seekTo(mVideoPlayPosition);
                        mVideoPlayMediaPlayer.start();
                    }
                }
                try {
                    // Each resume sets the toolbar text to the video name. This is why onAttach
                    // saved the parent title and onDetach restores it.
                    mVideoPlayTextView.setText(mVideoPlayName);
                    mVideoPlayToolbarView.setVisibility(View.VISIBLE);
                    mVideoPlayHome_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 10);
    }

    /**
     * The null check covers a surface created after stopPlaying has released the player.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mVideoPlayMediaPlayer != null) {
            mVideoPlayMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Required method for implementing SurfaceHolder.Callback
    }

    /**
     * The display is detached before the surface goes away, so the player does not keep a
     * destroyed surface.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mVideoPlayMediaPlayer != null) {
            mVideoPlayMediaPlayer.setDisplay(null);
        }
    }

    /**
     * Runs once preparation finishes. It marks the player prepared, binds the controller to this
     * fragment's control methods, anchors it to the surface container, starts playback and hides
     * the spinner.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mVideoPlayPrepared = true;
        mVideoPlayController.setMediaPlayer(this);
        // The controller is anchored to the container view, not to the surface that receives the
        // touches.
        mVideoPlayController.setAnchorView(mVideoPlayRootView.findViewById(R.id.videoSurfaceContainer));
        mVideoPlayMediaPlayer.start();
        mVideoPlayProgressBar.setVisibility(View.GONE);
    }

    // MediaController Implementations
    @Override
    public boolean canPause() {
        // Return whether the media player can be paused
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        // Return whether the media player can seek backwards
        return true;
    }

    @Override
    public boolean canSeekForward() {
        // Return whether the media player can seek forward
        return true;
    }

    /**
     * Always 0, whatever the player has loaded.
     */
    @Override
    public int getBufferPercentage() {
        // Return buffer as a percentage of duration
        return 0;
    }

    /**
     * Returns 0 once stopPlaying has cleared the player, so the controller never reads from a
     * released player.
     */
    @Override
    public int getCurrentPosition() {
        // Return current position of media player playback
        if (mVideoPlayMediaPlayer != null) {
            return mVideoPlayMediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    @Override
    public int getDuration() {
        // Return duration of media player in milliseconds
        if (mVideoPlayMediaPlayer != null) {
            return mVideoPlayMediaPlayer.getDuration();
        } else {
            return 0;
        }
    }

    /**
     * False both when the player is paused and when it has been released.
     */
    @Override
    public boolean isPlaying() {
        // Return whether the media player is currently playing
        if (mVideoPlayMediaPlayer != null) {
            if (mVideoPlayMediaPlayer.isPlaying()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public void pause() {
        // Pause the media player
        if (mVideoPlayMediaPlayer != null) {
            mVideoPlayMediaPlayer.pause();
        }
    }

    @Override
    public void seekTo(int i) {
        // Seek to position in media in milliseconds
        if (mVideoPlayMediaPlayer != null) {
            mVideoPlayMediaPlayer.seekTo(i);
        }
    }

    @Override
    public void start() {
        // Start the media player
        if (mVideoPlayMediaPlayer != null) {
            mVideoPlayMediaPlayer.start();
        }
    }

    /**
     * This is true in full view, the opposite sense of mVideoPlayNormalView.
     */
    @Override
    public boolean isFullScreen() {
        // return true if fullscreen is currently on, otherwise false
        return mVideoPlayFullview;
    }

    /**
     * The mode is chosen from the description's visibility, not from mVideoPlayFullview. The flag,
     * mVideoPlayNormalView and the visibility all change together in each branch.
     */
    @Override
    public void toggleFullScreen() {
        // Switches between full screen and normal view depending on whether the description is shown
        if (mVideoPlayLowerview.getVisibility() == View.VISIBLE) {
            mVideoPlayLowerview.setVisibility(View.GONE);
            mVideoPlayUpperdummy.setVisibility(View.VISIBLE);
            mVideoPlayLowerdummy.setVisibility(View.VISIBLE);
            mVideoPlayContainer.setBackgroundColor(Color.BLACK);
            // Both flags are set here and nowhere else, so they always hold opposite values.
            mVideoPlayFullview = true;
            mVideoPlayLocationlayout.setVisibility(View.GONE);
            mVideoPlayCommonBottomBar.setVisibility(View.GONE);
            mVideoPlayToolbarView.setVisibility(View.GONE);
            mVideoPlayHome_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.black));
            mVideoPlayNormalView = false;

            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) mVideoPlayContainer.getLayoutParams();
            int topMarginValueInDp = 0;
            // The dp value is converted to pixels. At density 2.0, the 10 dp margin below gives 20
            // px, and 0 dp gives 0 px. The params object is edited in place.
            int topMarginValueInPx = (int) (topMarginValueInDp * getResources().getDisplayMetrics().density);
            marginLayoutParams.topMargin = topMarginValueInPx;

            mTvTitle.setVisibility(View.GONE);

        } else {
            mVideoPlayLowerview.setVisibility(View.VISIBLE);
            mVideoPlayUpperdummy.setVisibility(View.GONE);
            mVideoPlayLowerdummy.setVisibility(View.GONE);
            mVideoPlayContainer.setBackgroundColor(Color.WHITE);
            mVideoPlayFullview = false;
            mVideoPlayLocationlayout.setVisibility(View.VISIBLE);
            mVideoPlayCommonBottomBar.setVisibility(View.VISIBLE);
            mVideoPlayToolbarView.setVisibility(View.VISIBLE);
            mVideoPlayHome_rel.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
            mVideoPlayNormalView = true;

            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) mVideoPlayContainer.getLayoutParams();
            int topMarginValueInDp = 10;
            int topMarginValueInPx = (int) (topMarginValueInDp * getResources().getDisplayMetrics().density);
            marginLayoutParams.topMargin = topMarginValueInPx;

            mTvTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The listener is set after prepareAsync. This still works because the prepared event is
     * delivered through the main looper, which cannot run it before this method returns. Errors
     * are logged and show the error page over the progress bar.
     */
    private void prepareVideo(String mPath) {
        try {
            // The stream type must be set before prepareAsync to take effect.
            mVideoPlayMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mVideoPlayMediaPlayer.setDataSource(getActivity(), Uri.parse(mPath));
            mVideoPlayMediaPlayer.prepareAsync();
            mVideoPlayMediaPlayer.setOnPreparedListener(this);
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            Log.w("EXCEPTION", e);
            mVideoPlayErrorPage.bringToFront();
            mVideoPlayErrorPage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads VERSION2/Json/<Configuration.VIDEOS>.json under the application files directory and
     * parses it with Gson into a list of VideoResponse. The list is passed to
     * VideoUtils.checkVideoExist. Only IOException is caught, and it is logged.
     */
    private void getVideojsondata() {
        try {
            File ROOT = new File(ProfessionalApplication.filesDirectory,
                    Configuration.VERSION2);
            if (!ROOT.exists()) {
                // When the root directory is missing, a back-stack pop is scheduled and execution
                // still goes on into the file read.
                getFragmentManager().popBackStack();
            }
            File file_json = new File(
                    ROOT.getAbsolutePath(), "Json");
            String jsonString = "";

            File file = new File(file_json.getAbsolutePath(), Configuration.VIDEOS + ".json");
            jsonString = HomeActivity.readFile(file.getAbsolutePath());
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic type List<VideoResponse> at run
            // time, which Gson needs to build VideoResponse elements.
            Type listType = new TypeToken<List<VideoResponse>>() {
            }.getType();
            mVideosFraResponseList = gson.fromJson(jsonString, listType);
            VideoUtils.checkVideoExist(mVideosFraResponseList);
            // The new empty ArrayList is replaced on the next line.
            mVideosFraTempMediaList = new ArrayList<>();
            mVideosFraTempMediaList = mVideosFraResponseList;
        } catch (IOException e) {
            Log.w("EXCEPTION", e);
        }
    }

    @Override
    public void onClick(View view) {
        // mVideoPlayWifiSettingsButton and mVideoPlayCancelButton belong to the error page: the
        // first opens the Wi-Fi settings, the second goes back.
        if (mVideoPlayWifiSettingsButton == view) {
            ProfessionalApplication.openWifiSettings(getActivity());
        } else if (mVideoPlayCancelButton == view) {
            getActivity().onBackPressed();
        } else if (mVideoPlayPrevious == view) {
            // Previous hides the block layout of the VideoFragmentNew instance held in the static
            // field, when one is set. It finishes the activity when opened from search for videos,
            // and then either leaves full view or stops playback and goes back.
            try {
                String mSearchActivity = "";
                mSearchActivity = getArguments().getString("SearchActivity");
                // The static reference is null when no such fragment has set it, so the hide step
                // is skipped.
                if (VideoFragmentNew.videoFragm != null) {
                    VideoFragmentNew.videoFragm.videoBlockLayout.setVisibility(View.GONE);
                }
                if (mSearchActivity != null) {
                    if(mSearchActivity.equalsIgnoreCase("videos"))
                        getActivity().finish();
                }
                // In full view, Previous acts like the back key: it only restores the normal view
                // and keeps playing.
                if (mVideoPlayFullview) {
                    toggleFullScreen();
                }

                else {
                    stopPlaying();
                    getActivity().onBackPressed();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (mVideoPlayAbout == view) {
            stopPlaying();
            Bundle bundle = new Bundle();
            bundle.putString("nextFragment", mVideoPlayNextFragment);
            bundle.putString("topicId", mVideoPlayRelatedTopicID);
            bundle.putString("topicName", mVideoPlayRelatedTopicName);
            VideoResponse mVideoResponse = new VideoResponse();
            mVideoResponse.setVideoId(mVideoPlayId);
            mVideoResponse.setName(mVideoPlayName);
            mVideoResponse.setVasontDescription(mVideoPlayDescription);
            mVideoResponse.setRelatedTopicId(mVideoPlayRelatedTopicID);
            mVideoResponse.setRelatedTopicName(mVideoPlayRelatedTopicName);
            mVideoResponse.setCitation(mVideoPlayCitation);
            bundle.putSerializable("videoResponse", mVideoResponse);
            // Set after the bundle was filled, so the bundle above carries the previous value,
            // which is empty on the first tap.
            mVideoPlayNextFragment = "AboutHomeFragment";
            AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
            aboutHomeFragment.setArguments(bundle);
            // The transaction is added to the back stack as "VideoPlayAbout", so going back
            // removes the About page.
            getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment")
                    .addToBackStack("VideoPlayAbout").commit();
            mVideoPlayNext.setVisibility(View.VISIBLE);
        } else if (mVideoPlayNext == view) {
            // Next works only after About has been tapped. It adds another AboutHomeFragment whose
            // bundle holds only the nextFragment value, under the back-stack name
            // "videoPlayFragment".
            if (mVideoPlayNextFragment.equals("AboutHomeFragment")) {
                Bundle bundle = new Bundle();
                bundle.putString("nextFragment", mVideoPlayNextFragment);
                AboutHomeFragment aboutHomeFragment = new AboutHomeFragment();
                aboutHomeFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().add(R.id.container_fragment, aboutHomeFragment, "AboutHomeFragment")
                        .addToBackStack("videoPlayFragment").commit();
            }
        } else if (mVideoPlayFavorite == view) {
            // The three single favorite slots are read so that a slot holding this video's name
            // can be cleared when the video is removed.
            Favorite1Items mVideoPlayFavorites1, mVideoPlayFavorites2, mVideoPlayFavorites3;
            mVideoPlayFavorites1 = mVideoPlayStore.getObject("Favorite1", Favorite1Items.class);
            mVideoPlayFavorites2 = mVideoPlayStore.getObject("Favorite2", Favorite1Items.class);
            mVideoPlayFavorites3 = mVideoPlayStore.getObject("Favorite3", Favorite1Items.class);
            // Writing the lists first stores a staged add when mVideoPlayAdded is true. In the
            // remove path the lists are written again after the removal below.
            mVideoPlayStore.putListString("videosCategoryName_fav", mVideoPlayFavVideos_CategoryList);
            mVideoPlayStore.putListString("videosTopicName_fav", mVideoPlayFavVideos_TopicList);
            mVideoPlayStore.putListString("videosTopicUrl_fav", mVideoPlayFavVideos_UrlList);
            // A staged add has just been stored, so the icon turns active and the flag clears. The
            // next tap takes the remove path.
            if (mVideoPlayAdded) {
                mVideoPlayFavorite.setImageResource(R.drawable.favoriteactive);
                mVideoPlayAdded = false;


            } else if (mVideoPlayFavVideos_TopicList.contains(mVideoPlayName)) {
                // indexOf gives the first entry with this name, and the same index is removed from
                // all three parallel lists.
                int index = mVideoPlayFavVideos_TopicList.indexOf(mVideoPlayName);
                if (index != -1) {
                    if (mVideoPlayFavorites1.getName() != null)
                        if (mVideoPlayFavorites1.getName().equals(mVideoPlayFavVideos_TopicList.get(index))) {
                            mVideoPlayStore.putObject("Favorite1", null);
                        }
                    if (mVideoPlayFavorites2.getName() != null)
                        if (mVideoPlayFavorites2.getName().equals(mVideoPlayFavVideos_TopicList.get(index))) {
                            mVideoPlayStore.putObject("Favorite2", null);
                        }
                    if (mVideoPlayFavorites3.getName() != null)
                        if (mVideoPlayFavorites3.getName().equals(mVideoPlayFavVideos_TopicList.get(index))) {
                            mVideoPlayStore.putObject("Favorite3", null);
                        }
                    // The three parallel lists are trimmed at the same index, so they stay
                    // aligned.
                    mVideoPlayFavVideos_CategoryList.remove(index);
                    mVideoPlayFavVideos_TopicList.remove(index);
                    mVideoPlayFavVideos_UrlList.remove(index);

                    mVideoPlayStore.putListString("videosCategoryName_fav", mVideoPlayFavVideos_CategoryList);
                    mVideoPlayStore.putListString("videosTopicName_fav", mVideoPlayFavVideos_TopicList);
                    mVideoPlayStore.putListString("videosTopicUrl_fav", mVideoPlayFavVideos_UrlList);


                    if (mVideoPlayShortcut_TopicList != null && mVideoPlayShortcut_TopicList.size() != 0) {
                        int shortcutIndex = mVideoPlayShortcut_TopicList.indexOf(mVideoPlayName);
                        if (shortcutIndex != -1) {
                            // Pinned shortcuts are the first pinnedCount entries, so the count
                            // drops only when a pinned entry is removed. With pinnedCount 3,
                            // removing index 1 leaves 2, and removing index 4 leaves 3.
                            int pinnedCount = mVideoPlayStore
                                    .getInt("pinnedCount");
                            if (shortcutIndex < pinnedCount) {
                                mVideoPlayStore.setInt("pinnedCount", pinnedCount - 1);
                            }
                            mVideoPlayShortcut_TopicList.remove(shortcutIndex);
                            mVideoPlayShortcut_UrlList.remove(shortcutIndex);
                            mVideoPlayShortcut_SectionList.remove(shortcutIndex);
                            mVideoPlayShortcut_ChapterList.remove(shortcutIndex);

                            mVideoPlayStore.putListString("medicalTopicUrl_shortcuts", mVideoPlayShortcut_UrlList);
                            mVideoPlayStore.putListString("medicalTopicName_shortcuts", mVideoPlayShortcut_TopicList);
                            mVideoPlayStore.putListString("medicalSectionName_shortcuts", mVideoPlayShortcut_SectionList);
                            mVideoPlayStore.putListString("medicalChapterName_shortcuts", mVideoPlayShortcut_ChapterList);
                        }
                    }

                }
                // After the removal, the add is staged again in memory only, as getValues does for
                // a video that is not a favorite. The next tap stores it again.
                mVideoPlayFavorite.setImageResource(R.drawable.bm_favorite_inactive);
                mVideoPlayAdded = true;
                mVideoPlayFavVideos_CategoryList.add("Videos");
                mVideoPlayFavVideos_TopicList.add(mVideoPlayName);
                mVideoPlayFavVideos_UrlList.add(mVideoPlayId);
            }
        } else if (mVideoPlayRelatedTopic == view) {
            // The header name is stored before the check, so it is saved even when there is no
            // related topic to open.
            mVideoPlayStore.setString("HeaderName", mVideoPlayName);
            // Runs when either the related-topic id or name is non-empty. Playback is released
            // before the topic screen is added over this fragment.
            if (!TextUtils.isEmpty(mVideoPlayRelatedTopicID) || !TextUtils.isEmpty(mVideoPlayRelatedTopicName)) {
                stopPlaying();
                TopicsFragment topicsFragment = new TopicsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("topicId", mVideoPlayRelatedTopicID);
                bundle.putString("topicName", mVideoPlayRelatedTopicName);
                VideoResponse mVideoResponse = new VideoResponse();
                mVideoResponse.setVideoId(mVideoPlayId);
                mVideoResponse.setName(mVideoPlayName);
                mVideoResponse.setVasontDescription(mVideoPlayDescription);
                mVideoResponse.setRelatedTopicId(mVideoPlayRelatedTopicID);
                mVideoResponse.setRelatedTopicName(mVideoPlayRelatedTopicName);
                mVideoResponse.setCitation(mVideoPlayCitation);
                bundle.putSerializable("videoResponse", mVideoResponse);
                topicsFragment.setArguments(bundle);
                // The TopicsFragment is added over this fragment under the back-stack name
                // "VideoPlayFragment", so back returns here.
                getFragmentManager().beginTransaction().add(R.id.container_fragment, topicsFragment)
                        .addToBackStack("VideoPlayFragment").commit();
            }

        }
    }

    /**
     * Called from outside for back handling. If the top back stack entry is named "videoResponse",
     * it is popped and the favorite icon is refreshed from the pending-add flag. Otherwise an entry
     * is popped if any exist, and if none do, the activity is finished.
     */
    public void internalBackpress(){
        try {
            String mSearchActivity = "";
            mSearchActivity = getArguments().getString("SearchActivity");
            if (mSearchActivity != null && mSearchActivity.equalsIgnoreCase("videos")) {
                getActivity().finish();
            } else {
                // With an empty back stack, the top entry name is an empty string, so the next
                // branch pops nothing and finishes the activity.
                int backStackCount = getFragmentManager().getBackStackEntryCount();
                String topEntryName = backStackCount >= 1 ? getFragmentManager().getBackStackEntryAt(backStackCount - 1).getName() : "";
                if(topEntryName.equals("videoResponse") ){

                    getFragmentManager().popBackStack();
                    // A true flag means the stored favorites do not hold this video, so the
                    // inactive icon is shown.
                    if (mVideoPlayAdded) {
                        mVideoPlayFavorite.setImageResource(R.drawable.bm_favorite_inactive);
                    } else {
                        mVideoPlayFavorite.setImageResource(R.drawable.favoriteactive);
                    }
                }else {
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                    }else {
                        getActivity().finish();
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
