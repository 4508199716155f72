package com.mivonia.obstetrics.ui.resources;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.print.PrintHelper;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.navigation.NavigationView;
import com.mivonia.obstetrics.ProfessionalApplication;
import com.mivonia.obstetrics.R;
import com.mivonia.obstetrics.config.Configuration;
import com.mivonia.obstetrics.db.DbData;
import com.mivonia.obstetrics.db.DbHelper;
import com.mivonia.obstetrics.services.ConnectionDetector;
import com.mivonia.obstetrics.ui.about.AboutHomeFragment;
import com.mivonia.obstetrics.ui.medicaltopics.TopicsFragment;
import com.mivonia.obstetrics.ui.model.Favorite1Items;
import com.mivonia.obstetrics.ui.model.MediaResponse;
import com.mivonia.obstetrics.utils.FileUtils;
import com.mivonia.obstetrics.utils.StorageUtil;
import com.mivonia.obstetrics.utils.TouchImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

public class ResourceImageDetail extends Fragment implements View.OnClickListener{

	private View imgDetRootView;
	private StorageUtil imageDetStore;
	private DbHelper imageDetDbHelper;
	private TouchImageView resImageDet;
	private TextView imageDetTextView, imgDetDescription, imgDetRelatedTopic, imgDetTitle, imgDetCitationText;
	/**
	 * imageDetNextFragment starts empty, so the next button does nothing until the About icon or
	 * the related-topic link has been tapped. imageDetParentType holds the raw "type" argument and
	 * is turned into a localized label only when a favorite is added.
	 */
	private String imageDetUrl="", imageDetTitle="", imageDetParentTitle = "", imageDetRelatedTopicName, imageDetRelatedTopicID, imgDetFromActivity, imageDetNextFragment = "", imageDetParentType="";
	private Context imageDetContext;
	private ImageView imageDetFavorite, imageDetNext;
	/**
	 * The three resource favorite lists are parallel, as are the four shortcut lists: entry i of
	 * each describes the same item, so every add or remove must touch all lists of a group at the
	 * same index.
	 */
	private List<String> imageDetFavResource_CategoryList, imageDetFavResource_TopicList, imageDetFavResource_UrlList, imageDetShortcut_TopicList, imageDetShortcut_UrlList, imageDetShortcut_SectionList,
	imageDetShortcut_ChapterList;
	private LinearLayout imageDetLocation,mErrorPage;
	private Tracker imageDetTracker;
	ScrollView fullscreen_scrollview;
	ProgressBar progress;
	/**
	 * Read once in initialization, so a connection that appears or drops later is not seen by this
	 * screen.
	 */
	Boolean isInternetPresent;
	private TextView errorText;
	Button wifiSettingsButton,cancelButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// initialization must run before setImageDetail, because the latter uses the store, the
		// database helper, the views and isInternetPresent that initialization sets up.
		imgDetRootView = inflater.inflate(R.layout.resource_image_detail,container, false);
		initialization();
		setImageDetail();
		return imgDetRootView;
	}

	private void setImageDetail(){
		try{
			// The preference is written just before it is read below, so the checks that follow
			// see ImagesOnDevice and take the local-file branches.
			imageDetStore.setString("ImageDefault", "ImagesOnDevice");
			imageDetFavResource_CategoryList = imageDetStore.getListString("resourceCategoryName_fav");
			imageDetFavResource_TopicList = imageDetStore.getListString("resourceTopicName_fav");
			imageDetFavResource_UrlList = imageDetStore.getListString("resourceTopicUrl_fav");

			// Root folder for on-device images: the app files directory plus the
			// Configuration.VERSION2 subfolder.
			File file =  new File(ProfessionalApplication.filesDirectory, Configuration.VERSION2);

			// The payload can be a MediaResponse, a plain String URL, or absent when the screen is
			// opened from search. If it is none of these outside the search path, the URL and
			// title stay empty.
			Object resImageDetObject = getArguments().getSerializable("mediaResponse");
			// Opened from search: URL, title and type come from separate arguments rather than
			// from the payload.
			if(imgDetFromActivity != null && imgDetFromActivity.equalsIgnoreCase("figures/images")){
				imageDetTitle = (String) getArguments().getSerializable("title");
				imageDetParentType = (String) getArguments().getSerializable("type");
				// images on the device are loaded from local files
				if(imageDetStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice") || imageDetStore.getString("ImageDefault").equalsIgnoreCase("ImagesFigureOnly")){
					progress.setVisibility(View.GONE);
					imageDetUrl = (String) getArguments().getSerializable("url");
					imageDetUrl = "file://" + file.getAbsolutePath() + "/" + imageDetUrl.substring(imageDetUrl.indexOf("~"));
				}
				else{
					if(isInternetPresent){
						fullscreen_scrollview.setVisibility(View.VISIBLE);
						imageDetUrl = (String) getArguments().getSerializable("url");
					}
					else{
						// Offline with a remote source: the content is hidden and the error page
						// with the Wi-Fi and cancel buttons is brought in front, and imageDetUrl
						// stays empty.
						fullscreen_scrollview.setVisibility(View.GONE);
						mErrorPage.setVisibility(View.VISIBLE);
						mErrorPage.bringToFront();
						errorText.setText(R.string.not_connected);
					}

				}
			}
			else{
				if(resImageDetObject instanceof MediaResponse){
					MediaResponse mediaResponse = (MediaResponse) resImageDetObject;
					if(imageDetStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice") || imageDetStore.getString("ImageDefault").equalsIgnoreCase("ImagesFigureOnly")){
						progress.setVisibility(View.GONE);
						imageDetUrl = mediaResponse.getUrl();
						imageDetUrl = "file://" + file.getAbsolutePath() + "/" + imageDetUrl.substring(imageDetUrl.indexOf("~"));
						
					}
					else{
					if(isInternetPresent){
						fullscreen_scrollview.setVisibility(View.VISIBLE);
						imageDetUrl = mediaResponse.getUrl();
					}
					else{
						fullscreen_scrollview.setVisibility(View.GONE);
						mErrorPage.setVisibility(View.VISIBLE);
						mErrorPage.bringToFront();
						errorText.setText(R.string.not_connected);
					}
					
					}
					imageDetTitle = mediaResponse.getTitle();
				}

				if(resImageDetObject instanceof String){
					imageDetUrl = (String) resImageDetObject;
					if(imageDetStore.getString("ImageDefault").equalsIgnoreCase("ImagesOnDevice") || imageDetStore.getString("ImageDefault").equalsIgnoreCase("ImagesFigureOnly")){
						progress.setVisibility(View.GONE);
						imageDetUrl = "file://" + file.getAbsolutePath() + "/" + imageDetUrl.substring(imageDetUrl.indexOf("~"));
					}
					else{
					if(isInternetPresent){
						fullscreen_scrollview.setVisibility(View.VISIBLE);
					}
					else{
						fullscreen_scrollview.setVisibility(View.GONE);
						mErrorPage.setVisibility(View.VISIBLE);
						errorText.setText(R.string.not_connected);
						mErrorPage.bringToFront();
					}
					}
					// For a String payload the title comes from the separate "figure_name"
					// argument, not from the payload.
					imageDetTitle = getArguments().getString("figure_name");	
				}

			}
			// The favorite icon reflects membership by title alone, so two items with the same
			// title share one favorite state.
			if(!imageDetFavResource_TopicList.contains(imageDetTitle)){
				imageDetFavorite.setImageResource(R.drawable.bm_favorite_inactive);
			}else {
				imageDetFavorite.setImageResource(R.drawable.favoriteactive);
			}

			// The title is set both in the activity toolbar and in this layout's own title view.
			imageDetTextView.setText(imageDetTitle);
			imgDetTitle.setText(imageDetTitle);

			// To load figure image
			loadImage(imageDetUrl);

			// To retrieve figure description
			DbData dbData = imageDetDbHelper.getSingleDataWithFigureTitle(imageDetTitle);
			if(dbData != null){
				imageDetRelatedTopicName = dbData.getRelatedTopicName();
				imageDetRelatedTopicID = dbData.getRelatedTopicId();
				imgDetDescription.setText(Html.fromHtml(dbData.getFiguresDescription()));
				// Adds an underline while keeping any paint flags already set, so the related
				// topic looks like a link.
				imgDetRelatedTopic.setPaintFlags(imgDetRelatedTopic.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				imgDetRelatedTopic.setText(Html.fromHtml(imageDetRelatedTopicName));
				imgDetCitationText.setText(Html.fromHtml(dbData.getFiguresCopyright()));
			}

			// Shortcut lists are loaded here only so that removing a favorite in onClick can also
			// remove its shortcut.
			imageDetShortcut_TopicList = imageDetStore.getListString("medicalTopicName_shortcuts");
			imageDetShortcut_UrlList = imageDetStore.getListString("medicalTopicUrl_shortcuts");
			imageDetShortcut_SectionList = imageDetStore.getListString("medicalSectionName_shortcuts");
			imageDetShortcut_ChapterList = imageDetStore.getListString("medicalChapterName_shortcuts");
		}

		catch (Exception e) {
			// Any failure above, including a null argument or store field left by a failed
			// initialization, only prints the trace and leaves the screen partly filled.
			e.printStackTrace();
		}
	}

	private void initialization(){
		try{
			// Every step here depends on the fragment being attached to an activity, which holds
			// during onCreateView.
			ProfessionalApplication application = (ProfessionalApplication) getActivity().getApplication();
			imageDetDbHelper = new DbHelper(getActivity().getApplicationContext());
			imageDetStore = StorageUtil.getInstance(getActivity().getApplicationContext());
			imageDetContext = getActivity().getApplicationContext();
			imageDetTracker = application.getDefaultTracker();
			ConnectionDetector cd = new ConnectionDetector(getActivity()
					.getApplicationContext());
			// Connectivity is checked once here, and setImageDetail relies on this value.
			isInternetPresent = cd.isConnectingToInternet(); 

			// The "SearchActivity" argument marks where the screen was opened from; setImageDetail
			// compares it with "figures/images".
			imgDetFromActivity = (String) getArguments().getSerializable("SearchActivity");
			resImageDet = imgDetRootView.findViewById(R.id.ivRidImage);
			// The toolbar title view belongs to the hosting activity, not to this fragment's
			// layout, so changes to it stay visible after this fragment is gone.
			imageDetTextView = getActivity().findViewById(R.id.toolbartext);
			ImageView imgDetShare = imgDetRootView.findViewById(R.id.mIvBmbShare);
			imageDetFavorite = imgDetRootView.findViewById(R.id.mIvBmbFavorite);
			imageDetNext = imgDetRootView.findViewById(R.id.mIvBmbNext);
			ImageView imgDetPrevious = imgDetRootView.findViewById(R.id.mIvBmbPrevious);
			imgDetDescription = imgDetRootView.findViewById(R.id.ivDescription);
			imgDetRelatedTopic = imgDetRootView.findViewById(R.id.mTvRelatedTopic);
			ImageView imgDetAbout = imgDetRootView.findViewById(R.id.mIvLcAbout);
			fullscreen_scrollview = imgDetRootView.findViewById(R.id.fullscreen_scrollview);
			imageDetLocation = imgDetRootView.findViewById(R.id.mLLLocation);
			imgDetTitle = imgDetRootView.findViewById(R.id.mTvTitle);
			imgDetCitationText = imgDetRootView.findViewById(R.id.mLCitationText);
			ImageView imgDetPrint = imgDetRootView.findViewById(R.id.mIvLcPrint);
			mErrorPage = imgDetRootView.findViewById(R.id.mErrorPage);
			errorText = imgDetRootView.findViewById(R.id.errtextview2);
			wifiSettingsButton = imgDetRootView.findViewById(R.id.button1);
            cancelButton = imgDetRootView.findViewById(R.id.button2);
			progress = imgDetRootView.findViewById(R.id.progress);

			// All clickable views share this fragment as listener; onClick tells them apart by
			// view ID.
			imgDetShare.setOnClickListener(this);
			imgDetPrevious.setOnClickListener(this);
			imgDetAbout.setOnClickListener(this);
			imgDetPrint.setOnClickListener(this);
			imgDetRelatedTopic.setOnClickListener(this);
			imageDetFavorite.setOnClickListener(this);
			imageDetNext.setOnClickListener(this);
			wifiSettingsButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);

			// The reader navigation view is hidden while this screen is showing.
			NavigationView nvView = getActivity().findViewById(R.id.navViewReader);
			nvView.setEnabled(true);
			nvView.setVisibility(View.GONE);
		}	
		catch (Exception e) {
			// A failure here leaves the later fields null, and the callers' own catch blocks
			// absorb the resulting exceptions.
			e.printStackTrace();
		}
	}
	
	/**
	 * Prints a capture of the whole detail page, not the raw image, with the title as job name and
	 * the page scaled to fit the paper.
	 */
	private void doPhotoPrint() {

		PrintHelper photoPrinter = new PrintHelper(getActivity());

		photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT); 

		photoPrinter.printBitmap(imageDetTitle, captureScreenshot(fullscreen_scrollview));


	}
	
	/**
	 * Draws the view onto a new bitmap of the given size. ARGB_8888 uses 4 bytes per pixel, so
	 * 1080 by 3000 pixels takes about 12.96 MB.
	 */
	public Bitmap getBitmapFromView(View view, int height, int width) {
		Bitmap returnedBitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);

		Drawable bgDrawable =view.getBackground();
		 // A background or plain white is painted first so that transparent areas come out white
		 // instead of transparent on paper.
		 if (bgDrawable!=null) {
			 // has background drawable, then draw it on the canvas
			 bgDrawable.draw(canvas);
		 }   else{
			 // does not have background drawable, then draw white background on the canvas
			 canvas.drawColor(Color.WHITE);
		 }
		 view.draw(canvas);
		return returnedBitmap;
	}
	
	/**
	 * The bitmap is always taken from fullscreen_scrollview; the parameter v1 is only used to turn
	 * off its drawing cache.
	 */
	public Bitmap captureScreenshot(View v1){

		Bitmap screenshot = null;
		try{

			// take a screenshot of the scroll view content
			ScrollView view = fullscreen_scrollview;

			// The location bar is hidden during the capture so it does not appear in the print,
			// and it is shown again afterwards.
			imageDetLocation.setVisibility(View.GONE);
			// The bitmap takes the size of the scroll view's first child, which is the full
			// content height rather than the visible window.
			screenshot = getBitmapFromView(view, view.getChildAt(0).getHeight(), view.getChildAt(0).getWidth());
			v1.setDrawingCacheEnabled(false);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			screenshot.compress(Bitmap.CompressFormat.JPEG, 60, bytes);
			imageDetLocation.setVisibility(View.VISIBLE);
		}catch(Exception e){
			// On failure the method returns null, or the bitmap if it was already created before
			// the failing step.
			Log.w("Exception", e.getMessage());
		}            

		return screenshot;
	}

	private void loadImage(String mUrl){
		try{
			                       
			// Spaces are escaped for the first attempt. For example, "~a b.png" is requested as
			// "~a%20b.png".
			String formatedUrl = mUrl.replaceAll(" ", "%20");   
			// Both caches are bypassed, so the image is read again every time the screen opens.
			Picasso.with(imageDetContext)            
			.load(formatedUrl)   
			.memoryPolicy(MemoryPolicy.NO_CACHE )
			.networkPolicy(NetworkPolicy.NO_CACHE)
			.placeholder(R.drawable.background)
			.error(R.drawable.background)
			.into(resImageDet,new Callback() {     

				@Override
				public void onSuccess() {
					// The spinner is hidden on either outcome, so it never stays up after a load
					// ends.
					progress.setVisibility(View.GONE);

				}

				@Override
				public void onError() {
					progress.setVisibility(View.GONE);
					// The fallback retries with the unescaped URL and shows the connect drawable
					// if this second attempt also fails.
					Picasso.with(imageDetContext)              
					.load(mUrl)   
					.memoryPolicy(MemoryPolicy.NO_CACHE)
					.networkPolicy(NetworkPolicy.NO_CACHE)
					.placeholder(R.drawable.background)
					.error(R.drawable.connect)
					.into(resImageDet);
					
				}


			});
			 
			}
			
			catch(Exception e){
				// An exception here, for example a null URL, only logs, and the placeholder stays
				// in place.
				Log.w("Exception", e);
				}
			 }
			 
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);

			try {
				// Runs before onCreateView, so this reads the title of the previous screen before
				// setImageDetail replaces it; onDetach uses it to choose the title to restore.
				imageDetTextView = activity.findViewById(R.id.toolbartext);
				imageDetParentTitle = imageDetTextView.getText().toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onDetach() {
			super.onDetach();

			try {

				// if About fragement is active
				if (imageDetStore.getBoolean("AboutClicked")) {
					imageDetStore.setBoolean("AboutClicked", false);
					if (imageDetTitle != null) {
						imageDetTextView.setText(imageDetTitle);
					} else {
						imageDetTextView.setText(imageDetParentTitle);
					}

				}

				// if parent title is not blank and not the About title
				else if (!imageDetParentTitle.equalsIgnoreCase("")
						&& !imageDetParentTitle.equalsIgnoreCase(getString(R.string.about_merck_manuals))) {

					// The stored "Home" section decides the restored title; only if it matches
					// none of the sections is the ResourceClicked marker checked.
					if (imageDetStore.getString("Home").equalsIgnoreCase("Videos")) {
						imageDetTextView.setText(R.string.videos);
					} else if (imageDetStore.getString("Home").equalsIgnoreCase("Resources")) {
						imageDetTextView.setText(R.string.resources);
					} else if (imageDetStore.getString("Home").equalsIgnoreCase("Favorites")) {
						imageDetTextView.setText(R.string.favourites);
					} else if (imageDetStore.getString("Home").equalsIgnoreCase("Calculator")) {
						imageDetTextView.setText(R.string.calculators);
					} else if (imageDetStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
						imageDetTextView.setText(R.string.medical_topics);
					} else if (imageDetStore.getString("Home").equalsIgnoreCase("About")) {
						imageDetTextView.setText(R.string.about_the_merck_manuals);
					} else if (imageDetStore.getString("Home").equalsIgnoreCase("FAQ")) {
						imageDetTextView.setText(R.string.faq);
					} else if (imageDetStore.getString("Home").equalsIgnoreCase("SyncNow")) {
						imageDetTextView.setText(R.string.sync_now);
					} else if (imageDetStore.getString("ResourceClicked").equalsIgnoreCase("ResImage")) {
						imageDetTextView.setText(getString(R.string.images));
						// The marker is reset after use so later screens do not see the images or
						// figures choice again.
						imageDetStore.setString("ResourceClicked", "Resource");
					} else if (imageDetStore.getString("ResourceClicked").equalsIgnoreCase("ResFigures")) {
						imageDetTextView.setText(getString(R.string.figures));
						imageDetStore.setString("ResourceClicked", "Resource");
					} else {
						imageDetTextView.setText(imageDetParentTitle);
					}
				} 
				else{
                    // The "Clicked" argument takes priority over the stored section, then the
                    // favorite markers are checked, and the images title is the fallback.
                    if(getArguments().getString("Clicked") != null && getArguments().getString("Clicked").equalsIgnoreCase("FiguresClicked")){
						imageDetTextView.setText(getString(R.string.figures));
					}
					else if(getArguments().getString("Clicked") != null && getArguments().getString("Clicked").equalsIgnoreCase("ImagesClicked")){
						imageDetTextView.setText(getString(R.string.images));
					}
					else if (imageDetStore.getString("Home").equalsIgnoreCase("Videos")) {
						imageDetTextView.setText(R.string.videos);
					} else if (imageDetStore.getString("Home").equalsIgnoreCase("Resources")) {
						imageDetTextView.setText(R.string.resources);
					} else if (imageDetStore.getString("Home").equalsIgnoreCase("Favorites")) {
						imageDetTextView.setText(R.string.favourites);
					} else if (imageDetStore.getString("Home").equalsIgnoreCase("Calculator")) {
						imageDetTextView.setText(R.string.calculators);
					} else if (imageDetStore.getString("Home").equalsIgnoreCase("MedicalTopics")) {
						imageDetTextView.setText(R.string.medical_topics);
					} else if (imageDetStore.getString("Home").equalsIgnoreCase("About")) {
						imageDetTextView.setText(R.string.about_the_merck_manuals);
					} else if (imageDetStore.getString("Home").equalsIgnoreCase("FAQ")) {
						imageDetTextView.setText(R.string.faq);
					} else if (imageDetStore.getString("Home").equalsIgnoreCase("SyncNow")) {
						imageDetTextView.setText(R.string.sync_now);
					} else if (imageDetStore.getString("HomeFav").equalsIgnoreCase("ImageFavorite")) {
						imageDetTextView.setText(R.string.resources_fav);
					} else if (imageDetStore.getString("HomeRecycleFav").equalsIgnoreCase("Favorites")) {
						imageDetTextView.setText(R.string.favourites);
					}
					else {
						imageDetTextView.setText(getString(R.string.images));
					} 
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onResume() {
			super.onResume();

			try {
				// Each time the fragment returns to the front, for example after a pushed About or
				// topic fragment is popped, the toolbar title is set back to this item's title.
				imageDetTextView.setText(imageDetTitle);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onClick(View view) {
			int id = view.getId();
			// The Wi-Fi settings and cancel buttons belong to the offline error page.
			if(id == R.id.button1){
				FileUtils.openWifiSettings(getActivity());
			}
			else if(id == R.id.button2){
				getActivity().onBackPressed();
			}
			else if (id == R.id.mIvBmbNext) {
				// Next reopens whichever fragment was opened last from here, as recorded in
				// imageDetNextFragment by the About and related-topic handlers.
				if (imageDetNextFragment.equals("AboutHomeFragment")) {
					Bundle bundle = new Bundle();
					bundle.putString("nextFragment", imageDetNextFragment);

					Fragment fragment = new AboutHomeFragment();
					fragment.setArguments(bundle);
					// Fragments are added rather than replaced, so this screen stays underneath
					// and returns on back.
					getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment, "AboutHomeFragment")
					.addToBackStack("resourceImageDetail").commit();

				} else if (imageDetNextFragment.equals("RelatedTopic")) {
					if (imageDetRelatedTopicID.isEmpty() && imageDetRelatedTopicName.isEmpty() && imageDetRelatedTopicID.equals("") && imageDetRelatedTopicName.equals("")) {
						// blank valued data are passed
					} else {
						Fragment fragment = new TopicsFragment();
						Bundle bundle = new Bundle();
						bundle.putString("topicName", imageDetRelatedTopicName);
						bundle.putString("topicId", imageDetRelatedTopicID);
						fragment.setArguments(bundle);
						getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment, "resourceImageDetail")
						.addToBackStack("RelatedTopic").commit();
					}
				}
			} else if (id == R.id.mIvBmbFavorite) {

				// The three quick-favorite slots are read before the lists change, so any slot
				// that holds the removed title can be cleared.
				Favorite1Items item1 = imageDetStore.getObject("Favorite1", Favorite1Items.class);
				Favorite1Items item2 = imageDetStore.getObject("Favorite2", Favorite1Items.class);
				Favorite1Items item3 = imageDetStore.getObject("Favorite3", Favorite1Items.class);

				imageDetStore.putListString("resourceCategoryName_fav", imageDetFavResource_CategoryList);
				imageDetStore.putListString("resourceTopicName_fav", imageDetFavResource_TopicList);
				imageDetStore.putListString("resourceTopicUrl_fav", imageDetFavResource_UrlList);

				// Adding appends the title, URL and category at the same index in the three lists.
				// The category comes from the localized type when it is present, otherwise from
				// the previous toolbar title, otherwise an empty string.
				if (!imageDetFavResource_TopicList.contains(imageDetTitle)) {
					imageDetFavResource_TopicList.add(imageDetTitle);
					imageDetFavResource_UrlList.add(imageDetUrl);

					if (imageDetParentType!= null && !imageDetParentType.equals("")) {
						if (imageDetParentType.equals("Images")) {
							imageDetParentType = imageDetContext.getString(R.string.images);
						} else if (imageDetParentType.equals("Figures")) {
							imageDetParentType = imageDetContext.getString(R.string.figures);
						}

						imageDetFavResource_CategoryList.add(imageDetParentType);
					} else if (imageDetParentTitle != null) {
						imageDetFavResource_CategoryList.add(imageDetParentTitle);
					} else {
						imageDetFavResource_CategoryList.add("");
					}

					imageDetStore.putListString("resourceCategoryName_fav",imageDetFavResource_CategoryList);
					imageDetStore.putListString("resourceTopicName_fav",imageDetFavResource_TopicList);
					imageDetStore.putListString("resourceTopicUrl_fav",imageDetFavResource_UrlList);

					imageDetFavorite.setImageResource(R.drawable.favoriteactive);
				} else {
					if (imageDetFavResource_TopicList.contains(imageDetTitle)) {
						// The same index is used to remove from all three lists, which keeps them
						// aligned.
						int index = imageDetFavResource_TopicList.indexOf(imageDetTitle);

						if (index != -1) {
							if (item1.getName() != null && item1.getName().equals(imageDetFavResource_TopicList.get(index))) {
								imageDetStore.putObject("Favorite1", null);
							} if (item2.getName() != null && item2.getName().equals(imageDetFavResource_TopicList.get(index))) {
								imageDetStore.putObject("Favorite2", null);
							} if (item3.getName() != null && item3.getName().equals(imageDetFavResource_TopicList.get(index))) {
								imageDetStore.putObject("Favorite3", null);
							}

							imageDetFavResource_CategoryList.remove(index);
							imageDetFavResource_TopicList.remove(index);
							imageDetFavResource_UrlList.remove(index);

							imageDetStore.putListString("resourceCategoryName_fav", imageDetFavResource_CategoryList);
							imageDetStore.putListString("resourceTopicName_fav", imageDetFavResource_TopicList);
							imageDetStore.putListString("resourceTopicUrl_fav", imageDetFavResource_UrlList);

							if (imageDetShortcut_TopicList != null && imageDetShortcut_TopicList.size() != 0) {
								int shortcutIndex = imageDetShortcut_TopicList.indexOf(imageDetTitle);
								if (shortcutIndex != -1) {
									int pinnedCount = imageDetStore.getInt("pinnedCount");
									// Pinned shortcuts sit at the start of the list, so removing
									// one inside that range lowers the count. For example, index 1
									// with a count of 3 gives 2, while index 4 with a count of 3
									// leaves it at 3.
									if (shortcutIndex < pinnedCount) {
										imageDetStore.setInt("pinnedCount", (pinnedCount - 1));
									}
									imageDetShortcut_TopicList.remove(shortcutIndex);
									imageDetShortcut_UrlList.remove(shortcutIndex);
									imageDetShortcut_SectionList.remove(shortcutIndex);
									imageDetShortcut_ChapterList.remove(shortcutIndex);
									imageDetStore.putListString("medicalTopicUrl_shortcuts", imageDetShortcut_UrlList);
									imageDetStore.putListString("medicalTopicName_shortcuts", imageDetShortcut_TopicList);
									imageDetStore.putListString("medicalSectionName_shortcuts", imageDetShortcut_SectionList);
									imageDetStore.putListString("medicalChapterName_shortcuts", imageDetShortcut_ChapterList);
								}
							}
						}

						imageDetFavorite.setImageResource(R.drawable.bm_favorite_inactive);
					}
				}
			} else if (id == R.id.mIvLcAbout) {
				Bundle bundle = new Bundle();
				// The bundle gets the previous imageDetNextFragment value before it is changed to
				// "AboutHomeFragment" on the next line.
				bundle.putString("nextFragment", imageDetNextFragment);

				imageDetNextFragment = "AboutHomeFragment";
				Fragment fragment = new AboutHomeFragment();
				fragment.setArguments(bundle);
				getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment, "AboutHomeFragment")
				.addToBackStack("homeFragment1").commit();
				imageDetNext.setVisibility(View.VISIBLE);
			} else if (id == R.id.mIvBmbShare) {
				// Google Analytics
				imageDetTracker.send(new HitBuilders.EventBuilder().setCategory("Action").setAction("Share").build());
			} else if (id == R.id.mIvBmbPrevious) {
				getActivity().onBackPressed();
			} else if (id == R.id.mTvRelatedTopic) {
				// Needs a related-topic ID, which is only present when setImageDetail found a
				// database row for the title.
				if (imageDetRelatedTopicID != null && !(imageDetRelatedTopicID.isEmpty() && imageDetRelatedTopicName.isEmpty() && imageDetRelatedTopicID.equals("") && imageDetRelatedTopicName.equals(""))) {
					// Recorded so that the next button can reopen this topic later, and the button
					// is made visible for that.
					imageDetNextFragment = "RelatedTopic";
					Fragment fragment = new TopicsFragment();
					Bundle bundle = new Bundle();
					bundle.putString("topicName", imageDetRelatedTopicName);
					bundle.putString("topicId", imageDetRelatedTopicID);
					fragment.setArguments(bundle);
					getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment, "resourceImageDetail")
					.addToBackStack("RelatedTopic").commit();
					imageDetNext.setVisibility(View.VISIBLE);
				}
			} else if(id == R.id.mIvLcPrint){
				doPhotoPrint();
			}
		}
	}
