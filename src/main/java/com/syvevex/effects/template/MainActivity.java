/*
 * Opens an editor screen for one picture passed in the starting intent, lets the user try GPUImage
 * filters from a horizontal thumbnail list, and hands the result to SaveShareActivity. onCreate
 * creates the banner and reads screen size. It then either loads the picture at once or first
 * secures both storage permissions, with loading resumed from onRequestPermissionsResult. Loading
 * reads the intent extras, builds the filter list, decodes the picture twice (screen-sized for
 * editing, 200x200 for thumbnails) and wires the list. Choosing a filter re-renders finalBitmap
 * from originalBitmap, and Next saves finalBitmap. Back opens a discard dialog whose confirmation
 * leads to an interstitial or straight to finish.
 */
package com.syvevex.effects.template;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.syvevex.effects.template.adapters.RecyclerViewListAdapter;
import com.syvevex.effects.template.custom.components.CustomDialogMain;
import com.syvevex.effects.template.helpers.Helper;
import com.syvevex.effects.template.helpers.ThaliaAdManager;

import java.io.IOException;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class MainActivity extends Activity implements View.OnClickListener,
        RecyclerViewListAdapter.ListViewClickListener,
        ThaliaAdManager.OnInterstitialClosed,ThaliaAdManager.BannerListenerInterface{

    /**
     * Filled by getMetrics in onCreate before any decoding, and used as the target size when
     * decoding the editing bitmap.
     */
    public static int screenWidth, screenHeight;
    /**
     * Both permissions are requested together in this order, so onRequestPermissionsResult expects
     * exactly two results.
     */
    private static String[] PERMISSION_LIST = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    RecyclerView filterListRecycler;
    RecyclerViewListAdapter recyclerAdapter;
    View listMenu;
    ImageView imageViewForEditing, backButton, nextButton;
    DisplayMetrics displayMetrics;
    RelativeLayout imageHolder;
    /**
     * originalBitmap is decoded for the screen, filterBitmap for 200x200 thumbnails, and
     * finalBitmap is what is shown and later saved.
     */
    Bitmap originalBitmap, filterBitmap, finalBitmap;
    GPUImage gpuImage;
    ArrayList<GPUImageFilter> category1Filters;
    /**
     * Falls back to 3 when the intent carries no "requestCode" extra, and is passed through to the
     * decoder.
     */
    int receivedRequestCode;
    String originalImagePath, finalImagePath;
    Intent intent;
    Uri originalImageUri;
    static int DIALOG_TWO_BUTTONS_MODE = 1, DIALOG_ONE_BUTTON_MODE = 0;
    /**
     * Read when the discard dialog is dismissed; only the value 1 is treated as a confirmed
     * discard.
     */
    public static int DIALOG_LISTENER;

    // Banner
    RelativeLayout BannerHolder;
    /**
     * Created in onCreate but added to BannerHolder only after bannerLoaded reports success.
     */
    AdView Banner;
    // --------- PERMISSION ISSUES ---------- //
    private static int PERMISSION_REQUEST = 0;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results of any length other than two are ignored, including an empty array, so nothing
        // loads and no dialog appears.
        if (requestCode == PERMISSION_REQUEST) {
            // user rejects a storage permission
            if (grantResults.length == 2 && (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED)) {
                // no rationale to show any more: asking again would be denied at once, so point the
                // user to the app settings instead
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]) &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1])) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    String message = getString(R.string.permission_have_to);
                    builder.setTitle(message);
                    builder.setNegativeButton("Settings", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent();
                            intent.setAction(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The "package:" URI aims the settings screen at this app's own
                            // details page.
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent);
                        }
                    });
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    // again to request, behind the rationale dialog
                    requestPermissions();
                }
            } else if (grantResults.length == 2 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                // Reaching this branch means neither result was denied, so in practice both
                // permissions are granted despite the OR.
                Log.v("PERMISSION_TEST", "wams instantiate 1");
                getTheImage();
            }
        }
    }

    /**
     * When the system says a rationale is due for either permission, a dialog explains it before
     * asking. Ok requests both permissions, and Cancel closes the editor. Otherwise the request is
     * made directly. The answer always comes back to onRequestPermissionsResult with code
     * PERMISSION_REQUEST.
     */
    private void requestPermissions() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String message = getString(R.string.permission_have_to);
            builder.setTitle(message);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ActivityCompat.requestPermissions(MainActivity.this, PERMISSION_LIST, PERMISSION_REQUEST);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
            AlertDialog alert = builder.create();
            // Not cancelable, so the user must choose Ok or Cancel rather than dismiss it and be
            // left with an empty editor.
            alert.setCancelable(false);
            alert.show();
        } else {
            ActivityCompat.requestPermissions(this, PERMISSION_LIST, PERMISSION_REQUEST);
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        BannerHolder = findViewById(R.id.BannerHolder);
        // The ad manager reports the load result back through bannerLoaded on this activity.
        Banner = ThaliaAdManager.getInstance().createBanner(this,this);
        // Must run before getTheImage, because initialize reads screenWidth and screenHeight.
        getMetrics();
        // Below Android M, storage permissions are granted at install time, so the picture loads
        // at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // if permission have already granted
            if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                getTheImage();
            } else {
                requestPermissions();
            }
        } else {
            getTheImage();
        }
    }

    private void getTheImage() {
        intent = getIntent();
        originalImagePath = intent.getStringExtra("selectedImagePath");
        originalImageUri = intent.getParcelableExtra("imageUri");
        receivedRequestCode = intent.getIntExtra("requestCode", 3);
        // The filters must exist before initialize, which hands category1Filters to the list
        // adapter.
        fillImageFilters();
        initialize();
    }

    private void getMetrics() {
        // Uses the system resources' display metrics rather than this activity's resources.
        displayMetrics = Resources.getSystem().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    private void initialize() {
        gpuImage = new GPUImage(this);
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        nextButton = findViewById(R.id.next_button);
        nextButton.setOnClickListener(this);
        imageHolder = findViewById(R.id.image_holder);
        imageViewForEditing = findViewById(R.id.image_view_for_editing);

        try {
            // The same source is decoded twice at different target sizes, so thumbnails are
            // rendered from a small bitmap instead of the full-screen one.
            originalBitmap = Helper.decodeSampledBitmapForEditor(this, originalImageUri, originalImagePath, screenWidth, screenHeight, receivedRequestCode);
            filterBitmap = Helper.decodeSampledBitmapForEditor(this, originalImageUri, originalImagePath, 200, 200, receivedRequestCode);
            Log.v("FILTER_BITMAP", filterBitmap.getWidth() + "x" + filterBitmap.getHeight());
            imageViewForEditing.setImageBitmap(originalBitmap);
            // finalBitmap starts as the very same object as originalBitmap, so pressing Next
            // before choosing a filter saves the unfiltered picture.
            finalBitmap = originalBitmap;
        } catch (IOException e) {
            // A picture that cannot be read leaves nothing to edit, so the editor closes.
            e.printStackTrace();
            finish();
            return;
        }
        listMenu = findViewById(R.id.list_menu);

        // ----------------------- recycler view issues ---------------------- //
        filterListRecycler = listMenu.findViewById(R.id.recycler_view);
        recyclerAdapter = new RecyclerViewListAdapter(this, this, category1Filters,filterBitmap,0);
        filterListRecycler.setAdapter(recyclerAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The list's size does not depend on its contents, so item changes need no full relayout.
        filterListRecycler.setHasFixedSize(true);
        filterListRecycler.setLayoutManager(layoutManager);
        filterListRecycler.setItemAnimator(new DefaultItemAnimator());
        // ----------------------- recycler view issues ---------------------- //
    }



    private void fillImageFilters() {
        // The order of this list defines the positions the adapter reports to
        // listViewClickListener.
        category1Filters = FilterList.fillFiltersGroup();
    }


    private void sendImageToSaveShareActivity() {
        // finalBitmap is the picture as shown: the original until a filter is chosen.
        finalImagePath = Helper.saveBitmapToInternalMemory(this, finalBitmap);
        Intent intent = new Intent(this, SaveShareActivity.class);
        intent.putExtra("FINAL_IMAGE_PATH", finalImagePath);
        startActivity(intent);
    }


    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                // Same discard dialog and dismiss handling as onBackPressed.
                CustomDialogMain customDialog = new CustomDialogMain(this, DIALOG_TWO_BUTTONS_MODE, getString(R.string.discard_the_image));
                customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (DIALOG_LISTENER == 1) {
                            // showInterstitial returns false when it shows no ad, so the activity
                            // finishes here. Otherwise finishing waits for interstitialClosed with
                            // the Back request code.
                            if(!(ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back),MainActivity.this)))
                            {
                                finish();
                            }
                        }
                    }
                });
                customDialog.show();
                break;
            case R.id.next_button:
                // doesn't care if gpuimage applies final image or not
                sendImageToSaveShareActivity();
                break;
        }

    }

    /**
     * position indexes category1Filters. The filter is always applied to originalBitmap, never to
     * the current finalBitmap, so choosing filter 2 and then filter 5 shows only filter 5, not
     * both stacked. The selection is highlighted first, and SaveShareActivity.isSaved is cleared
     * so the new rendering counts as unsaved.
     */
    @Override
    public void listViewClickListener(View view, int position) {
        recyclerAdapter.changeSelected(position);
        SaveShareActivity.isSaved = false;
        gpuImage.setFilter(category1Filters.get(position));
        // doesn't care final image bitmap might be altered
        finalBitmap = gpuImage.getBitmapWithFilterApplied(originalBitmap);
        imageViewForEditing.setImageBitmap(finalBitmap);
    }


    @Override
    public void onBackPressed() {
        // Back never leaves directly. Leaving happens only once the dialog is dismissed with
        // DIALOG_LISTENER equal to 1.
        CustomDialogMain customDialog = new CustomDialogMain(this, DIALOG_TWO_BUTTONS_MODE, getString(R.string.discard_the_image));
        customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (DIALOG_LISTENER == 1) {
                    if(!(ThaliaAdManager.getInstance().showInterstitial(getResources().getInteger(R.integer.Back),MainActivity.this)))
                    {
                        finish();
                    }
                }
            }
        });
        customDialog.show();
    }

    @Override
    public void interstitialClosed(int requestCode) {
        // Only an interstitial shown for the Back request closes the editor; other request codes
        // are ignored.
        if(requestCode == getResources().getInteger(R.integer.Back))
        {
            // System.gc only asks the runtime to collect garbage; the bitmaps are released when
            // the activity is destroyed.
            System.gc();
            finish();
        }
    }
    @Override
    public void bannerLoaded(boolean loaded)
    {
        // A failed load leaves the holder untouched, and hidden if it was hidden before.
        if(!loaded) return;
        if(Banner!= null)
        {
            if(BannerHolder != null)
            {
                // Clearing first detaches the banner if an earlier load already added it, so a
                // repeated bannerLoaded(true) does not try to add the same view twice.
                BannerHolder.removeAllViews();
                BannerHolder.addView(Banner);
                BannerHolder.setVisibility(View.VISIBLE);
            }
        }
    }
}
