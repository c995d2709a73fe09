/*
 * Shows the launch screen with a banner ad, a native-ad area and three tiles, and runs the pick,
 * edit and share flow. onCreate loads ads, sizes the tiles from the screen height after
 * displayNativeAd sets tileAreaHeight, and resolves the output folder once. Tapping the gallery
 * tile opens a picker, and its result URI goes to the Aviary editor with a fresh JPEG path held in
 * mOutputFilePath. When the editor reports a changed bitmap, that path goes to the media scanner
 * and the URI the editor returned goes to PhotoShare; on cancel the pending output file is
 * deleted. The other two tiles open store pages through a view intent.
 */
package com.pririvo.candyphotopro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.aviary.android.feather.sdk.AviaryIntent;
import com.aviary.android.feather.sdk.internal.headless.utils.MegaPixels;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class ChooseImageActivity extends Activity implements View.OnClickListener
{
	private Context context;
	
	public static final String LOG_TAG = "aviary-launcher";

    // folder name where the images will be saved.
    private final static String FOLDER_NAME = "aviary";

    private boolean isClicked;

    // internal vars
    private File mGalleryFolder;
    private String mApiKey;
    /**
     * Absolute path of the editor's pending output file: set in startFeather, scanned after a
     * changed result, and deleted and cleared on cancel.
     */
    String mOutputFilePath;

    // request code for the aviary intent
    private static final int ACTION_REQUEST_FEATHER = 100;

    // request code for the native gallery intent
    private static final int ACTION_REQUEST_GALLERY = 99;

    // reference error
    private static final int EXTERNAL_STORAGE_UNAVAILABLE = 1;
    private static final int PHOTO_SHAREKIT_RESULT = 250;
    
    /**
     * Filled in onCreate from the default display; dpToPx reads its xdpi and heightPixels, so it
     * must be set before displayNativeAd runs.
     */
    private DisplayMetrics displaymetrics;
    int screenwidth;
    int screenheight;
    int margin;
    /**
     * Screen height left below the native-ad area, set by displayNativeAd; half of it becomes the
     * gallery tile's height.
     */
    int tileAreaHeight;
    int imageHeight;
    int imageWidth;
    private LinearLayout nativeAdContainer;
    private ViewGroup.LayoutParams layoutParams;
    private LinearLayout bannerLayout;
    private RelativeLayout galleryLayout;
    private RelativeLayout freeLayout;
    private RelativeLayout moreLayout;
    private LayoutInflater inflater;
    /**
     * Cached SDK_INT, read by pickFromGallery to decide whether to add EXTRA_LOCAL_ONLY.
     */
    int currentapiVersion;
    Uri uri;
    Uri mImageUri;
    
	
	/**
	 * Loaded once in onCreate and shown before PhotoShare opens and on back press.
	 */
	InterstitialAd interstitial; 
	AdRequest adRequest; 
	AdView adView;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
        		WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		context = this;
		setContentView(R.layout.activity_choose_image);
		
		// One request object is reused for both the interstitial and the banner.
		adRequest = new AdRequest.Builder().build();
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getResources().getString(R.string.inter));
		
		// Load ads into Interstitial Ads    		
		interstitial.loadAd(adRequest);
		
		////////// Ad View Listener //////////
		
		adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// The banner only becomes visible once an ad has loaded.
				adView.setVisibility(View.VISIBLE);
			}
		});
		
		bannerLayout = (LinearLayout) findViewById(R.id.bannerLayout);
		galleryLayout = (RelativeLayout) findViewById(R.id.galleryLayout);
		freeLayout = (RelativeLayout) findViewById(R.id.freeLayout);
		moreLayout = (RelativeLayout) findViewById(R.id.moreLayout);
		
		
		displaymetrics = new DisplayMetrics();        
    	getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    	screenheight = displaymetrics.heightPixels;
        screenwidth = displaymetrics.widthPixels;
        margin = (int) (screenwidth-(screenwidth/1.045f));
        margin = 0;
    	// Must run before the gallery tile is sized, because it sets tileAreaHeight; before that
    	// tileAreaHeight is 0.
    	displayNativeAd();
    	
    	RelativeLayout.LayoutParams gallerylayoutParams = (RelativeLayout.LayoutParams)galleryLayout.getLayoutParams();
    	gallerylayoutParams.setMargins(margin, 0, margin, margin);
    	// With margin 0 on a 1920px screen where tileAreaHeight is 1040, the gallery tile is 520px
    	// tall.
    	gallerylayoutParams.height = ((tileAreaHeight/2) - margin);
    	galleryLayout.setLayoutParams(gallerylayoutParams);
    	
    	RelativeLayout.LayoutParams freelayoutParams = (RelativeLayout.LayoutParams)freeLayout.getLayoutParams();
    	freelayoutParams.setMargins(margin, 0, margin, margin);
    	// Each tile takes half the width left after three margins; with margin 0 on a 1080px-wide
    	// screen that is 540px.
    	freelayoutParams.width = (screenwidth-(margin*3))/2;
    	freeLayout.setLayoutParams(freelayoutParams);
    	
    	RelativeLayout.LayoutParams morelayoutParams = (RelativeLayout.LayoutParams)moreLayout.getLayoutParams();
    	morelayoutParams.setMargins(0, 0, margin, margin);
    	moreLayout.setLayoutParams(morelayoutParams);
		
    	currentapiVersion = Build.VERSION.SDK_INT;
    	
    	// Resolved once here; if this folder later no longer exists, getNextFileName returns null
    	// and the editor is not launched.
    	mGalleryFolder = createFolders();
    	
    	galleryLayout.setOnClickListener(this);
    	freeLayout.setOnClickListener(this);
    	moreLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		// The three checks compare view identity, and the tiles are distinct views, so at most one
		// branch runs per click.
		if (v == galleryLayout)
		{
			pickFromGallery();
		}
		if (v == freeLayout)
		{
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.candyphotopro"));
			startActivity(browserIntent);
		}
		if (v == moreLayout)
		{
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ln.lockscreen"));
			startActivity(browserIntent);
		}
	}
	
	 /**
	  * Prefers a subfolder of the public Pictures directory, creating it when missing; before API
	  * 8 the base is the storage root. If the base is null or mkdirs fails, the storage root
	  * itself is returned, so output files are then written there directly.
	  */
	 private File createFolders()
	 {
		 File baseDir;
		 if( Build.VERSION.SDK_INT < 8 )
		 {
			 baseDir = Environment.getExternalStorageDirectory();
		 }
		 else
		 {
			 baseDir = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES );
		 }

		 File aviaryFolder;
		 if( baseDir == null )
		 {
			 aviaryFolder = Environment.getExternalStorageDirectory();
		 }
		 else
		 {
			 Log.d( LOG_TAG, "Pictures folder: " + baseDir.getAbsolutePath() );
			 aviaryFolder = new File( baseDir, FOLDER_NAME );
			 if( aviaryFolder.exists() == false )
			 {
				 if( !aviaryFolder.mkdirs() )
				 {
					 aviaryFolder = Environment.getExternalStorageDirectory();
				 }
			 }
		 }
	     return aviaryFolder;
	 }
	 
	 /**
	  * Gives the native-ad container and the banner layout the same height, a third of the screen
	  * plus padding derived from 50dp, and stores the height left over in tileAreaHeight.
	  */
	 void displayNativeAd() 
	 {	
		 	int addVerticalPadding;
			nativeAdContainer = (LinearLayout) findViewById(R.id.nativeAdContainer);
			layoutParams = nativeAdContainer.getLayoutParams();
			addVerticalPadding = dpToPx(50);
			// Padding is 1.5 times 50dp plus 15px: at xdpi 480, 150px becomes 150 + 75 + 15 = 240,
			// so on a 1920px screen the ad area is 640 + 240 = 880px.
			addVerticalPadding = (addVerticalPadding + (addVerticalPadding / 2))+ 15;
			
			int topLinearheight = screenheight/3;
			layoutParams.height = topLinearheight +  addVerticalPadding ;
			tileAreaHeight = (screenheight - layoutParams.height);		
			bannerLayout.getLayoutParams().height = layoutParams.height;						
	 }	 
	 	
	/**
	 * Converts using the horizontal physical dpi rather than a density bucket, and forces 120 dpi
	 * when the screen is at most 400px tall; at xdpi 320, 50dp gives 50 × 2 = 100px, rounded to
	 * the nearest pixel.
	 */
	public int dpToPx(int dp) {
		float dpi = displaymetrics.xdpi;
	    if(displaymetrics.heightPixels <= 400) dpi = 120;
	    float px = dp * (dpi / 160);
	    return Math.round(px);
	}
	
	/**
	 * The chooser's result comes back to onActivityResult under ACTION_REQUEST_GALLERY;
	 * EXTRA_LOCAL_ONLY is only added from Honeycomb on.
	 */
	private void pickFromGallery()
	{
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB) 
        {
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        }

        startActivityForResult(Intent.createChooser(intent, "Select Picture"), ACTION_REQUEST_GALLERY);
	}
	
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data)
	{
	    // Dispatches on the result code first, then on the request code; result codes other than
	    // OK and CANCELED are ignored.
	    switch (resultCode)
	    {
	    	case RESULT_OK:
	    		switch (requestCode)
	    		{
	    			case ACTION_REQUEST_GALLERY:
	    				// A null intent or a null data URI means nothing was picked, so the editor
	    				// is not started.
	    				if(data != null)
	    			    {
	    					Uri uri = data.getData();
	    					if (uri != null) {
	    						startFeather(uri);
	                        }
	    				}
	    				break;

	    			case ACTION_REQUEST_FEATHER:
	    				// Defaults to true, so a result without extras is handled as an edit.
	    				boolean changed = true;
	    				
	    				if(data != null)
	    				{
	    					Bundle extra = data.getExtras();
	    					if( null != extra ){
	    						changed = extra.getBoolean( "bitmap-changed" );
	    					}
	    				}
	    				
	    				if( !changed )
	    				{
	    					Toast.makeText( this, "Do not change picture", Toast.LENGTH_LONG ).show();
	    				}
	    				else
	    				{
	    					updateMedia(mOutputFilePath);
	    					// Scanning uses the stored path, while PhotoShare gets the URI the
	    					// editor returned; if there is none, only the scan happens.
	    					if (data != null && data.getData() != null) {
	    						openPhotoShare(data.getData());
	    					}
	    				}
	    				break;

	    			default:
	    				break;
	    		}
	    		break;

	    	case RESULT_CANCELED:
	    		switch (requestCode)
	    		{
	    			case ACTION_REQUEST_FEATHER:
	    				// Cancelling the editor discards the reserved output file; the null check
	    				// covers a cancel when no file was reserved.
	    				if (mOutputFilePath != null) 
	    				{
	    					deleteFileNoThrow( mOutputFilePath );
                            mOutputFilePath = null;
                        } 
	    				break;

	    			default:
	    				break;
	    		}

	    default:
	    	break;
	    }
	}
	
	/**
	 * Returns true only when an existing file was deleted; a missing file gives false, and a null
	 * path is caught instead of thrown.
	 */
	private boolean deleteFileNoThrow(String path) 
	{
        boolean deleted = false;

        try 
        {
            File file = new File( path );
            if (file.exists()) 
            {
                deleted = file.delete();
            }
        }
        catch (NullPointerException e) 
        {
        }

        return deleted;
    }
	
	/**
	 * Does nothing when external storage is not mounted or no output file can be named; otherwise
	 * it stores the output path before launching the editor so the result handler can scan or
	 * delete it.
	 */
	private void startFeather(Uri uri)
	{
	    if (isExternalStorageAvailable())
	    {
	    	File file = getNextFileName();
	    	if (file != null)
	    	{
	    		mOutputFilePath = file.getAbsolutePath();

	             // The editor is asked to write a JPEG at quality 90 to this file URI, with its
	             // output size set by MegaPixels.Mp5.
	             final Intent newIntent = new AviaryIntent.Builder( this )
                 	 .setData( uri )
                     .withOutput( Uri.parse( "file://" + mOutputFilePath ) )
                     .withOutputFormat( Bitmap.CompressFormat.JPEG )
	                 .withOutputSize( MegaPixels.Mp5 )
                     .withOutputQuality( 90 )
                     .build();
	             
	             startActivityForResult(newIntent, ACTION_REQUEST_FEATHER);
	    	 }
	     }
	 }
	
	private boolean isExternalStorageAvailable()
	 {
	     return Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() );
	 }
	 
	 private File getNextFileName()
	 {
		 if (mGalleryFolder != null)
		 {
			 if(mGalleryFolder.exists())
			 {
				 // The name embeds the current time in milliseconds, as Photoeditor<millis>.jpg,
				 // so each launch gets a new file.
				 return new File(mGalleryFolder, "Photoeditor"+ System.currentTimeMillis() + ".jpg");
			 } 
			 else 
			 {
				 return null;
			 }
		 } 
		 else 
		 {
			 return null;
		 }
	 }
	 
	 /**
	  * Hands the path to the media scanner so the image shows up in media queries; no completion
	  * callback is used.
	  */
	 private void updateMedia(String path)
	 {
		 MediaScannerConnection.scanFile(getApplicationContext(), new String[] {path} , null,null);
	 }
	 	 
	 private void openPhotoShare(Uri uri)
	 {
		 interstitial.show();
		 Intent i = new Intent(ChooseImageActivity.this, PhotoShare.class);
		 i.setData(uri.getScheme() != null ? uri : Uri.parse("file://" + uri.toString()));
		 startActivity(i);
	 }
	 
	 /**
	  * Shows the interstitial before the default back handling closes the activity.
	  */
	 @Override
	 public void onBackPressed() 
		{
		 	interstitial.show();
	        super.onBackPressed();
	    }
}
