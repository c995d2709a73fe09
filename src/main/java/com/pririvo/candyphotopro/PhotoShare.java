/*
 * Shows sharing options for the image URI passed in the launching intent, and calls finish() when
 * no URI was sent. Each of the four buttons first shows the interstitial, then opens a share
 * chooser, sends straight to Instagram, records a save, or opens the Facebook site. A list of
 * store links, backed by listapp through AppAdapter, opens the tapped item's link. Two media-store
 * helpers remove index rows by path.
 */
package com.pririvo.candyphotopro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PhotoShare extends Activity {


    ImageButton fbshare;
    ImageButton instashare;
    ImageButton save;

    /**
     * Becomes true on the first SaveImage call with a URI; after that, SaveImage only shows the
     * already-present message.
     */
    public Boolean savedok = false;
    ImageView imageView;

    public Uri shareuri;
    String appname;
    
    ImageButton share;
    
    ListView listView;
    /**
     * Rows for the store list; the tapped row's position indexes straight into this list to get
     * its link.
     */
    ArrayList<AppItem> listapp = new ArrayList<>();
    InterstitialAd interstitial; 
	AdRequest adRequest; 
	AdView adView;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_share);
        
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
				adView.setVisibility(View.VISIBLE);
			}
		});

        share = (ImageButton) findViewById(R.id.sharebtn);
        save = (ImageButton) findViewById(R.id.savebtn);
        instashare = (ImageButton) findViewById(R.id.instagram_btn);
        fbshare = (ImageButton) findViewById(R.id.fb_btn);
        appname = getString(R.string.app_name);

        listView = (ListView) findViewById(R.id.listapp);
        String linkBlocker = "https://play.google.com/store/apps/details?id=com.example.candyphotopro";
        String linkSlide = "https://play.google.com/store/apps/details?id=com.example.candyphotopro";
        String linkFast = "https://play.google.com/store/apps/details?id=com.example.photoselfie";
        String linkCall = "https://play.google.com/store/apps/details?id=com.example.wonkcamera";
        String linkUnlock = "https://play.google.com/store/apps/details?id=com.example.photogallery";

        listapp.add(new AppItem(R.drawable.logo_lockscreen, "Candy Photo Camera Pro", linkBlocker));
        listapp.add(new AppItem(R.drawable.logo_slidetounlock, "Candy Selfie HD Plus", linkSlide));
        listapp.add(new AppItem(R.drawable.logo_fasttouch, "Photo Editor Selfie", linkFast));
        listapp.add(new AppItem(R.drawable.logo_call, "Wonk Camera Editor", linkCall));
        listapp.add(new AppItem(R.drawable.logo_unlock_puzzle, "Photo Gallery Editor", linkUnlock));

        AppAdapter appAdapter = new AppAdapter(this, listapp);
        listView.setAdapter(appAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(listapp.get(position).getLinkapp()));
                startActivity(browserIntent);
            }
        });

        // finish() does not stop onCreate, so the button listeners below are still attached when
        // the URI is missing.
        shareuri = getIntent().getData();
        if ((shareuri == null)){
            Log.e("wrong Uri:","Please send the image uri.");
            finish();
        }

         share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	interstitial.show();
                ShareImage();
            }
        });


      

        instashare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	interstitial.show();
                InstaShare();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	interstitial.show();
                SaveImage();
            }
        });
        fbshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	interstitial.show();
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com"));
                startActivity(browserIntent);
            }
        });
      
    }

 

    /**
     * With a non-null URI and no earlier save it shows the success message and sets savedok; a
     * null URI or a repeat call gives the already-present message.
     */
    private void SaveImage() {
    	interstitial.show();
        if (shareuri == null || savedok) {
            Toast.makeText(getApplicationContext(), "Image already present in SD card.", Toast.LENGTH_LONG).show();
            return;
        }
        else {
            Toast.makeText(getApplicationContext(), "Image Saved successfully.", Toast.LENGTH_LONG).show();
            savedok = true;
        }
    }

    private void ShareImage() {
    	interstitial.show();
        // The URI is turned into a filesystem path only to check that the file exists; the URI
        // itself, not the path, is attached as EXTRA_STREAM.
        if (shareuri != null) {
            final File file = new File(getRealPathFromURI(shareuri));
            if (file.exists()) {
                Intent share = new Intent(Intent.ACTION_SEND);
                // The app name goes into both the SMS body and the subject, so messaging and mail
                // targets can show it.
                if (appname != null) {
                    share.putExtra("sms_body", appname);
                    share.putExtra(Intent.EXTRA_SUBJECT, appname);
                }
                share.setType("image/jpeg");
                share.putExtra(Intent.EXTRA_STREAM, shareuri);
                startActivity(Intent.createChooser(share, "Share image by..."));
            }
        }
    }

    private String getRealPathFromURI(Uri contentUri) {
    	interstitial.show();
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = cursor.getString(index);
            cursor.close();
            return path;
        }
    }

    private void InstaShare() {
    	interstitial.show();
        if (verificaInstagram()){
            final Intent instagramshare = new Intent(Intent.ACTION_SEND);
            instagramshare.setType("image/*");
            instagramshare.putExtra(Intent.EXTRA_STREAM, shareuri);
            // Setting the package skips the chooser and sends the image directly to Instagram.
            instagramshare.setPackage("com.instagram.android");
            startActivity(instagramshare);
        }
        else {
            Toast.makeText(getApplicationContext(), "Instagram is not installed in device.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * getApplicationInfo throws when the package is not installed, and any exception here is taken
     * to mean not installed.
     */
    private boolean verificaInstagram() {
        boolean installed = false;
        try {
            getPackageManager().getApplicationInfo("com.instagram.android", 0);
            installed = true;
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }



    /**
     * Indexes the path with the media scanner; when delete is true and the scan yields a media
     * URI, that row is deleted once the scan completes.
     */
    private void scanFile(String path, final boolean delete) {
        try {
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    if (delete && uri != null) {
                        getApplicationContext().getContentResolver().delete(uri, null, null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes MediaStore rows whose DATA column equals the file's canonical path, and uses the
     * absolute path instead when getCanonicalPath throws.
     */
    @SuppressLint("NewApi")
    public void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = contentResolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[] {canonicalPath});
        // If nothing matched and the absolute path differs from the canonical one, for example
        // through a symbolic link or a .. segment, the delete is retried with the absolute path.
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[] {absolutePath});
            }
        }
    }

    @Override
        public void onBackPressed() {
    	    	        super.onBackPressed();
    	    }
}
