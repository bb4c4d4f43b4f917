/*
 * Main drawing screen: it connects a DrawingView to menu buttons that open pick-lists for brushes,
 * sizes, spacing, backgrounds and tools, and turns each pick into a tool, background or setting on
 * that view. setup() loads the brush animations and menu items from resources and must run before
 * readState(), which rebuilds the last drawing from the JSON that onPause() stores under
 * CURRENT_VIEW. Backgrounds come from bundled assets, a gallery pick or a camera shot. The gallery
 * and camera results return through onActivityResult, and through onRequestPermissionsResult first
 * when a permission is missing. Paint stroke, paint color and spacing persist in the
 * WALLPAINTER_STATE preferences. Saving and sharing may wait for an interstitial ad callback while
 * isMenuLocked blocks the menus, and leaving the screen always waits for such a callback.
 */
package com.jalbeza.app.draw3.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.c;
import com.camocode.android.ads.ActionAdListener;
import com.camocode.android.ads.AdsManager;
import com.camocode.android.common.tools.BitmapTools;
import com.camocode.android.common.tools.Tools;
import com.camocode.apprater.AppRater;
import com.jalbeza.app.draw3.Const;
import com.jalbeza.app.draw3.R;
import com.jalbeza.app.draw3.adapters.AdapterItem;
import com.jalbeza.app.draw3.adapters.BrushAdapter;
import com.jalbeza.app.draw3.adapters.SpinnerArrayAdapter;
import com.jalbeza.app.draw3.application.WallpainterApplication;
import com.jalbeza.app.draw3.domain.Brush;
import com.jalbeza.app.draw3.domain.EraserTool;
import com.jalbeza.app.draw3.domain.Frame;
import com.jalbeza.app.draw3.domain.FreePaintTool;
import com.jalbeza.app.draw3.domain.PaintTool;
import com.jalbeza.app.draw3.domain.RandomPaintTool;
import com.jalbeza.app.draw3.tools.CaptionTool;
import com.jalbeza.app.draw3.tools.DrawState;
import com.jalbeza.app.draw3.undoredo.SavedBrush;
import com.jalbeza.app.draw3.undoredo.SavedChange;
import com.jalbeza.app.draw3.view.DrawingView;
import com.jalbeza.app.draw3.wallpaper.PainterWallpaperService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;
import com.larswerkman.holocolorpicker.SaturationBar;

import h.h.e.a;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Painter extends BaseActivity implements Const {


    /**
     * Assigned in onCreate with findViewById rather than ButterKnife; every dialog and handler
     * below reads or changes this one view.
     */
    DrawingView drawingView;
    Button buttonTools, buttonBacground, buttonBrush, buttonUndo, buttonRedo, buttonEraser;
    /**
     * Filled by ButterKnife.bind in onCreate, which runs before enableAdmob receives this
     * container, so the container is already set when it is used there.
     */
    @BindView(R.id.bannerContainer)
    RelativeLayout bannerContainer;
    /**
     * Filled once by setup(). Each dialog indexes the same array with the clicked row position, so
     * an adapter and the array it was built from must stay in the same order.
     */
    AdapterItem[] brushItems, sizeItems, spacing, backgrounds, tools;
    private AdsManager adsManager;
    /**
     * Set while an interstitial is pending before a save or share and cleared in the ad callback;
     * the eraser, brush, tools and background buttons ignore clicks meanwhile, but undo and redo
     * do not check it.
     */
    private boolean isMenuLocked = false;


    /**
     * The photo case requires all three of these before calling takePhoto directly, and the
     * PERMISSION_ALL result branch reads grantResults[0], [1] and [2] in this same order.
     */
    private String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Request codes matched in onRequestPermissionsResult. PERMISSION_ALL goes with the three
     * PERMISSIONS above, PERM_READ_SAVE with the gallery read, and PERM_TAKE_SAVE has a branch
     * there that expects two results.
     */
    private final int PERMISSION_ALL = 1234;
    private final int PERM_TAKE_SAVE = 1492;
    private final int PERM_READ_SAVE = 1773;


    /**
     * Builds a Brush from a typed-array resource of drawables, one Frame per entry in array order,
     * each with 200 as its second Frame argument (backgrounds elsewhere pass 0). Every entry must
     * be a BitmapDrawable or the cast throws. For an array of 6 drawables the brush gets frames 0
     * to 5. The typed array is recycled only after all bitmaps are taken from it.
     */
    private Brush addBrush(int brusheDefinitionId, String selectedAnim) {
        Brush b = new Brush();
        b.selectedAnim = selectedAnim;
        TypedArray brushes = getResources().obtainTypedArray(brusheDefinitionId);

        for (int c = 0; c < brushes.length(); c++) {
            Frame frame = new Frame(((BitmapDrawable) brushes.getDrawable(c)).getBitmap(), 200);
            b.frames.add(frame);
        }
        brushes.recycle();
        return b;

    }

    /**
     * Opens CrossPropmotion at most once per installed versionName. The last shown version is kept
     * under CROSS_PROMO. When nothing is stored, or the stored name differs from the current one,
     * the promo is shown and the current name is saved; later launches with the same name skip it.
     */
    private void checkCrossPromo() {

        SharedPreferences sp = getSharedPreferences("WALLPAINTER_STATE", Activity.MODE_PRIVATE);

        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = info.versionName;
            if (!sp.getString("CROSS_PROMO", "").equals(version)) {
                startActivity(new Intent(this, CrossPropmotion.class));

                // commit() writes synchronously, so the marker is stored before onCreate
                // continues.
                sp.edit().putString("CROSS_PROMO", version).commit();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("drawanimated", "Package not found !", e);
        }

    }

    /**
     * Sets a size on whatever tool the view currently holds, so each caller calls setSelectedTool
     * first; the eraser, random and single-brush paths all do. The row's value string is stored in
     * selectSize as is, with no parsing here. Passing -1 as the checked item means no row starts
     * selected.
     */
    private void chooseSize() {

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);

        BrushAdapter brushAdapter = new BrushAdapter(this, sizeItems);
        mBuilder.setTitle(getString(R.string.dialog_select_brush_size));
        mBuilder.setSingleChoiceItems(brushAdapter, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {


                String item = sizeItems[i].getVal();

                Log.d("drawanimated", "chosen " + item);
                drawingView.getSelectedTool().selectSize = item;

                dialogInterface.dismiss();
            }
        });

        AlertDialog dialog = mBuilder.create();

        dialog.show();


    }

    /**
     * Maps the picked spacing name to a pixel integer resource and stores the result twice. It
     * goes as a string under SETTINGS_SPACING in preferences and onto the application object, so
     * the current session uses it at once.
     */
    private void chooseSpacing() {

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);

        BrushAdapter brushAdapter = new BrushAdapter(this, spacing);
        mBuilder.setTitle(getString(R.string.dialog_select_spacing));
        mBuilder.setSingleChoiceItems(brushAdapter, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Starts from the rare value, so a name outside the three cases still yields rare
                // spacing; picking "dense", for example, overwrites it with the dense integer.
                int spacePx = getResources().getInteger(R.integer.rare);

                String item = spacing[i].getVal();

                Log.d("drawanimated", "chosen " + item);

                switch (item) {
                    case "rare":
                        spacePx = getResources().getInteger(R.integer.rare);
                        break;
                    case "middle":
                        spacePx = getResources().getInteger(R.integer.middle);
                        break;
                    case "dense":
                        spacePx = getResources().getInteger(R.integer.dense);
                        break;
                }

                SharedPreferences sharedPreferences = getSharedPreferences("WALLPAINTER_STATE", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                // Written as a string, not an int, so any reader of SETTINGS_SPACING must parse it
                // back to a number.
                editor.putString("SETTINGS_SPACING", String.valueOf(spacePx));
                editor.commit();

                ((WallpainterApplication) getApplication()).setSpacing(spacePx);


                dialogInterface.dismiss();
            }
        });

        mBuilder.create().show();


    }


    /**
     * Collects caption text and a brush in a custom dialog, then passes the chosen brush name, the
     * view's available animations and the text to CaptionTool.convertToBrush and makes the result
     * the view's active caption.
     */
    private void createCaption() {

        View v = getLayoutInflater().inflate(R.layout.dialog_caption, null);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(v);
        AlertDialog dialog = dialogBuilder.create();

        // Drops brushItems[0], so spinner position p maps to brushItems[p + 1]; with 10 brushes
        // the spinner offers 9. brushNames is built from this shortened array, so looking it up by
        // spinner position below stays aligned with what the spinner shows.
        AdapterItem[] captionBrushItems = Arrays.copyOfRange(brushItems, 1, brushItems.length);
        String[] brushNames = new String[captionBrushItems.length];
        for (int i = 0; i < captionBrushItems.length; i++) {
            brushNames[i] = captionBrushItems[i].getName();
        }
        SpinnerArrayAdapter brushAdapter = new SpinnerArrayAdapter(this, R.id.imageViewItem, brushNames, captionBrushItems);
        dialogBuilder.setTitle(getString(R.string.dialog_select_brush));

        Spinner brushSpinner = v.findViewById(R.id.spinnerBrush);
        brushSpinner.setAdapter(brushAdapter);

        EditText textView = v.findViewById(R.id.editTextCaption);

        Button finish = v.findViewById(R.id.buttonFinisCaption);
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("drawanimated", "Selected brush: " + brushSpinner.getSelectedItemPosition());
                // Empty text creates no caption, but the dialog closes either way.
                if (textView.getText().length() > 0) {
                    CaptionTool.Caption caption = CaptionTool.convertToBrush(Painter.this, brushNames[brushSpinner.getSelectedItemPosition()], drawingView.getAvailableAnims(), textView.getText().toString());
                    drawingView.setActiveCaption(caption);

                }
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Builds a component name from the service class's Java package and its canonical name; the
     * set-as-wallpaper case instead builds its own from the application package and a class-name
     * literal.
     */
    private ComponentName createLiveWallaperComponentName() {

        String pkg = PainterWallpaperService.class.getPackage().getName();
        String cls = PainterWallpaperService.class.getCanonicalName();

        return new ComponentName(pkg, cls);

    }

    /**
     * Returns the default display size in pixels. API 13 and later fill it with getSize, older
     * releases use the deprecated width and height getters, which is why the deprecation warning
     * is suppressed.
     */
    @SuppressWarnings("deprecation")
    private Point getResolution() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            display.getSize(size);
        } else {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        return size;
    }


    /**
     * Loads a new background from a returned photo. 21234 is the code takePhoto starts the camera
     * with, and 12233 is the one selectPictureFromGallery uses. A result other than RESULT_OK, or
     * any other request code, leaves frame null and the background unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("drawanimated", "Params: " + String.valueOf(requestCode) + " -- " + resultCode + " -- 0");
        if (resultCode == RESULT_OK) {
            Frame frame = null;
            if (requestCode == 21234) {

                // The current background bitmap is recycled before the photo is decoded, so the
                // old and new bitmaps are not held at the same time.
                drawingView.recycleBitmap();

                // Searches the external storage root for temp.jpg, the file that takePhoto gives
                // the camera as its output.
                File f = new File(Environment.getExternalStorageDirectory().toString());
                for (File temp : f.listFiles()) {
                    if (temp.getName().equals("temp.jpg")) {
                        f = temp;
                        break;
                    }
                }

                // The decode size is capped at 720 wide and 1280 high. A 1080 by 2200 view asks
                // for 720 by 1280, while a 600 by 900 view asks for 600 by 900.
                Bitmap bitmap = BitmapTools.getBitmapFromExternalFile(this, f.getAbsolutePath(), Math.min(drawingView.getWidth(), 720), Math.min(drawingView.getHeight(), 1280));
                frame = new Frame(bitmap, 0);
                // The path is kept on the frame the same way readState sets filePath when it
                // rebuilds a file background.
                frame.filePath = f.getAbsolutePath();

                if (frame.bitmap == null) {
                    Toast.makeText(this, getString(R.string.failed_to_read_photo), Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == 12233) {

                drawingView.recycleBitmap();

                // The gallery returns a content URI. getPath turns it into a file path through the
                // DATA column, and when that yields null no photo is loaded and a failure toast is
                // shown.
                Uri selectedImageUri = data.getData();
                //MEDIA GALLERY
                String selectedImagePath = getPath(selectedImageUri, Painter.this);
                Log.d("drawanimated", "Photo uri: " + selectedImageUri.getPath());
                if (selectedImagePath != null) {
                    Bitmap bitmap = BitmapTools.getBitmapFromExternalFile(this, selectedImagePath, Math.min(drawingView.getWidth(), 720), Math.min(drawingView.getHeight(), 1280));
                    frame = new Frame(bitmap, 0);
                    frame.filePath = getPath(selectedImageUri, Painter.this);
                    if (frame.bitmap == null) {
                        Toast.makeText(this, getString(R.string.failed_to_read_photo), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.failed_to_read_photo), Toast.LENGTH_LONG).show();
                }
            }
            // Only a decoded bitmap becomes the background. User picks pass true here, while
            // readState passes false when restoring.
            if (frame != null && frame.bitmap != null) {

                drawingView.setSelectedBackground(frame, true);

            }
        }
    }

    /**
     * The activity finishes only from the ad listener's startAction callback, so leaving always
     * waits for the ads manager to call back.
     */
    @Override
    public void onBackPressed() {
        adsManager.showInterstitial(this, new ActionAdListener() {
            @Override
            public void startAction() {
                Painter.this.finish();
            }
        });
    }

    /**
     * Order matters here. ButterKnife.bind fills bannerContainer before enableAdmob uses it. The
     * buttons and view are looked up before setup() fills the view's animations. readState() runs
     * last because restored brushes are looked up among the animations that setup() registered.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        ButterKnife.bind(this);

        // The rating prompt is configured only while the activity is not already finishing, with a
        // minimum of 1 day and 2 launches.
        if (!isFinishing()) {
            AppRater appRate = new AppRater(this);
            appRate.setMinDays(1)
                    .setMinLaunches(2)
                    .setIconResource("ic_launcher")
                    .setFlatIconResource("ic_launcher")
                    .setLaunchingActivity("activities.SplashActivity")
                    .setAppTitle(getString(R.string.app_name))
                    .setShowRateDialog(true)
                    .init();
        }


        // Created before any button can trigger showInterstitial; its lifecycle is then forwarded
        // from onResume, onPause and onDestroy.
        adsManager = new AdsManager(this);


        getSharedPreferences("WALLPAINTER_STATE", Activity.MODE_PRIVATE);


        enableAdmob(bannerContainer);

        checkCrossPromo();


        drawingView = findViewById(R.id.drawing);

        buttonBrush = findViewById(R.id.buttonBrush);
        buttonBacground = findViewById(R.id.buttonBacground);
        buttonUndo = findViewById(R.id.buttonUndo);
        buttonRedo = findViewById(R.id.buttonRedo);
        buttonTools = findViewById(R.id.buttonTools);
        buttonEraser = findViewById(R.id.buttonEraser);


        setup();

        // Undo and redo act on the view directly and ignore isMenuLocked.
        buttonUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawingView.undo();
            }
        });

        buttonRedo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawingView.redo();
            }
        });

        // Switches to a fresh eraser whose animation is the "eraser" key that setup() registers
        // among the view's erasers. It turns glow off, then asks for the eraser size.
        buttonEraser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (!isMenuLocked) {
                    EraserTool selectedEraser = new EraserTool();
                    selectedEraser.selectedAnim = "eraser";
                    drawingView.setSelectedTool(selectedEraser);

                    drawingView.setGlow(false);
                    chooseSize();
                }
            }
        });


        // Opens the brush list. Each pick builds a new tool, makes it the selected one and then
        // opens the matching size dialog.
        buttonBrush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (!isMenuLocked) {

                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(Painter.this);

                    BrushAdapter brushAdapter = new BrushAdapter(Painter.this, brushItems);
                    mBuilder.setTitle(getString(R.string.dialog_select_brush));
                    mBuilder.setSingleChoiceItems(brushAdapter, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {


                            // Each row's value is the brush name from resources. The named cases
                            // below catch four special entries, and any other name falls to the
                            // default PaintTool with that name as its animation.
                            String item = brushItems[i].getVal();

                            Log.d("drawanimated", "chosen " + item);


                            switch (item) {
                                // The three random groups build a RandomPaintTool from a fixed
                                // list of animation name strings, then ask for a size just like a
                                // single brush.
                                case "random heart": {
                                    List<String> anims = new ArrayList<>();
                                    anims.add("blue heart");
                                    anims.add("orange heart");
                                    anims.add("pink heart");
                                    anims.add("violet heart");
                                    RandomPaintTool selectedTool = new RandomPaintTool(anims);
                                    drawingView.setSelectedTool(selectedTool);
                                    chooseSize();
                                }
                                break;


                                case "random stone": {
                                    List<String> anims = new ArrayList<>();
                                    anims.add("sapphire");
                                    anims.add("ruby");
                                    anims.add("pink diamond");
                                    anims.add("diamond");
                                    anims.add("blue diamond");

                                    RandomPaintTool selectedTool = new RandomPaintTool(anims);
                                    drawingView.setSelectedTool(selectedTool);
                                    chooseSize();
                                }
                                break;
                                case "random neon": {
                                    List<String> anims = new ArrayList<>();
                                    anims.add("blue neon");
                                    anims.add("green neon");
                                    anims.add("pink neon");
                                    anims.add("teal neon");
                                    anims.add("yellow neon");

                                    RandomPaintTool selectedTool = new RandomPaintTool(anims);
                                    drawingView.setSelectedTool(selectedTool);
                                    chooseSize();

                                }
                                break;
                                // Free painting reuses the last stroke and color from preferences,
                                // defaulting to 1 and -4101637 as setup() does. It opens
                                // changeStroke instead of chooseSize, because changeStroke casts
                                // the selected tool to FreePaintTool.
                                case "paint": {
                                    FreePaintTool paintTool = new FreePaintTool();
                                    paintTool.stroke = getSharedPreferences("WALLPAINTER_STATE", Activity.MODE_PRIVATE).getInt("PAINT_STROKE", 1);
                                    paintTool.color = getSharedPreferences("WALLPAINTER_STATE", Activity.MODE_PRIVATE).getInt("PAINT_COLOR", -4101637);

                                    drawingView.setSelectedTool(paintTool);

                                    changeStroke();


                                }
                                break;
                                default:
                                    PaintTool selectedTool = new PaintTool();
                                    selectedTool.setSelectedAnim(item);

                                    drawingView.setSelectedTool(selectedTool);
                                    chooseSize();
                                    break;
                            }


                            dialogInterface.dismiss();
                        }
                    });

                    AlertDialog dialog = mBuilder.create();

                    dialog.show();
                }
            }
        });


        // Opens the tools list. The "eraser", "text", "spacing", "clear all", "remove ads", "save
        // as photo", "set as wallpaper", "share a photo" and "Animated frames" rows close the list
        // themselves; a value matching no case leaves it open.
        buttonTools.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (!isMenuLocked) {
                    // Declared final so the ad callbacks inside this listener can read it.
                    final WallpainterApplication application = (WallpainterApplication) getApplication();
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(Painter.this);

                    final BrushAdapter brushAdapter = new BrushAdapter(Painter.this, tools);
                    mBuilder.setTitle(getString(R.string.dialog_select_tools));
                    mBuilder.setSingleChoiceItems(brushAdapter, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {


                            String item = tools[i].getVal();


                            switch (item) {
                                // Same eraser setup as the eraser button: a fresh EraserTool on
                                // the "eraser" animation, glow off, then the size dialog.
                                case "eraser":
                                    EraserTool selectedEraser = new EraserTool();
                                    selectedEraser.selectedAnim = "eraser";
                                    drawingView.setSelectedTool(selectedEraser);

                                    drawingView.setGlow(false);
                                    dialogInterface.dismiss();
                                    chooseSize();
                                    break;
                                case "text":
                                    dialogInterface.dismiss();
                                    createCaption();
                                    break;
                                case "Animated frames":
                                    Intent intent = new Intent(Painter.this, CrossPropmotion.class);
                                    startActivity(intent);
                                    dialogInterface.dismiss();
                                    break;
                                // Premium users, and devices with no network, save at once.
                                // Otherwise the menus are locked and the save runs in the
                                // interstitial callback, which also unlocks them. The catch below
                                // covers only the immediate path, because the deferred save runs
                                // later inside startAction. The name suffix is the current time in
                                // milliseconds, so each save gets a new file.
                                case "save as photo":
                                    try {

                                        if (application.isPremium() || !Tools.isNetAvailable(Painter.this)) {
                                            saveToFile("wallpainter_" + String.valueOf(System.currentTimeMillis()));
                                        } else {
                                            isMenuLocked = true;
                                            adsManager.showInterstitial(Painter.this, new ActionAdListener() {
                                                @Override
                                                public void startAction() {
                                                    saveToFile("wallpainter_" + String.valueOf(System.currentTimeMillis()));
                                                    isMenuLocked = false;
                                                }
                                            });
                                        }

                                    } catch (Exception e) {
                                        Toast.makeText(getApplicationContext(), getString(R.string.failed_saved_photo), Toast.LENGTH_LONG).show();
                                        Log.e("drawanimated", "Failed to save photo", e);
                                    }
                                    dialogInterface.dismiss();

                                    break;
                                // Serializes the drawing to JSON, hands it to the application and
                                // stores it under CURRENT_LIVE_WALLPAPER. commit() writes it
                                // synchronously, before the system wallpaper change screen is
                                // started for the service component.
                                case "set as wallpaper":
                                    String json = DrawState.getJsonString(drawingView);

                                    application.setJson(json);
                                    getSharedPreferences("WALLPAINTER_STATE", Activity.MODE_PRIVATE).edit().putString("CURRENT_LIVE_WALLPAPER", json).commit();


                                    // The service is named by a full class-name string, so moving
                                    // or renaming PainterWallpaperService means changing this
                                    // literal as well.
                                    ComponentName componentName = new ComponentName(getPackageName(),
                                            "com.jalbeza.app.draw3.wallpaper.PainterWallpaperService");
                                    Log.d("drawanimated", "Component name: " + componentName.toString());

                                    Intent wallpaperIntent = new Intent(android.app.WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                                    wallpaperIntent.putExtra(android.app.WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                            componentName);

                                    // If this intent cannot be started, startWallpaperIntent falls
                                    // back to the general live wallpaper chooser.
                                    startWallpaperIntent(wallpaperIntent);
                                    dialogInterface.dismiss();
                                    break;
                                // Uses the same premium, network and ad gating as saving. The
                                // MediaStore URL that saveToFile returns goes to sharePhoto, which
                                // does nothing when the save returned null.
                                case "share a photo":
                                    try {
                                        if (application.isPremium() || !Tools.isNetAvailable(Painter.this)) {
                                            String filePath = saveToFile("wallpainter_" + String.valueOf(System.currentTimeMillis()));
                                            sharePhoto(filePath);
                                        } else {
                                            isMenuLocked = true;
                                            adsManager.showInterstitial(Painter.this, new ActionAdListener() {
                                                @Override
                                                public void startAction() {
                                                    String filePath = saveToFile("wallpainter_" + String.valueOf(System.currentTimeMillis()));
                                                    sharePhoto(filePath);
                                                    isMenuLocked = false;
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        Toast.makeText(getApplicationContext(), getString(R.string.failed_saved_photo), Toast.LENGTH_LONG).show();
                                        Log.e("drawanimated", "Failed to save photo", e);
                                    }
                                    dialogInterface.dismiss();

                                    break;
                                // The tools list closes before the spacing list opens, so only one
                                // list is on screen.
                                case "spacing":
                                    dialogInterface.dismiss();
                                    chooseSpacing();
                                    break;
                                case "clear all":
                                    drawingView.clearAll();
                                    dialogInterface.dismiss();
                                    break;
                                case "remove ads":
                                    dialogInterface.dismiss();
                                    break;
                                default:
                                    break;
                            }


                        }
                    });

                    AlertDialog dialog = mBuilder.create();

                    dialog.show();
                }
            }
        });


        buttonBacground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isMenuLocked) {


                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(Painter.this);

                    BrushAdapter brushAdapter = new BrushAdapter(Painter.this, backgrounds);
                    mBuilder.setTitle(getString(R.string.dialog_select_background));
                    mBuilder.setSingleChoiceItems(brushAdapter, -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {


                            // The list is dismissed before any case runs, so the color picker,
                            // gallery chooser or camera opens with this list already gone.
                            String item = backgrounds[i].getVal();

                            Log.d("drawanimated", "chosen " + item);


                            dialogInterface.dismiss();

                            // Each template name maps to a file in assets. The extensions differ
                            // per file (skull and butterfly are PNG, the rest JPEG), so a new
                            // template needs its exact asset name here.
                            switch (item) {
                                case "web":
                                    readBackgroundTemplate("web.jpg");
                                    break;

                                case "lips":
                                    readBackgroundTemplate("lips.jpg");
                                    break;
                                case "skull":
                                    readBackgroundTemplate("skull.png");
                                    break;
                                case "heart":
                                    readBackgroundTemplate("heart.jpg");
                                    break;
                                case "hearts":
                                    readBackgroundTemplate("hearts.jpg");
                                    break;

                                case "butterfly":
                                    readBackgroundTemplate("butterfly_template.png");
                                    break;
                                case "clover":
                                    readBackgroundTemplate("clover.jpg");
                                    break;
                                case "flower":
                                    readBackgroundTemplate("flower.jpg");
                                    break;

                                case "dollar":
                                    readBackgroundTemplate("dollar.jpg");
                                    break;
                                case "spider":
                                    readBackgroundTemplate("spider.jpg");
                                    break;
                                case "spidersweb":
                                    readBackgroundTemplate("spidersweb.jpg");
                                    break;
                                // On API 23 and later, a missing read permission triggers a
                                // request under PERM_READ_SAVE and the handler returns;
                                // onRequestPermissionsResult then opens the gallery once it is
                                // granted. Older releases, or an already granted permission, open
                                // the gallery directly.
                                case "gallery": {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                                            a.a(Painter.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERM_READ_SAVE);

                                        return;
                                    }
                                    selectPictureFromGallery();
                                }
                                break;


                                // On API 23 and later, all three PERMISSIONS must be granted. If
                                // any is missing, the request goes out under PERMISSION_ALL and
                                // the matching result branch calls takePhoto. Before API 23 the
                                // camera opens at once.
                                case "photo":

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if (!hasPermissions(Painter.this, PERMISSIONS)) {
                                            androidx.core.app.a.r(Painter.this, PERMISSIONS, PERMISSION_ALL);
                                        } else {
                                            takePhoto();
                                        }
                                    } else {
                                        takePhoto();
                                    }
                                    break;
                                // The picker starts from the current background color, or from
                                // -4101637 when none is set. Every color change is applied live:
                                // the color is set on the view and the selected background frame
                                // is cleared.
                                case "color":
                                    int defaultColor = -4101637;
                                    if (drawingView.getSelectedBackgroundColor() != null) {
                                        defaultColor = drawingView.getSelectedBackgroundColor();
                                    }

                                    pickColor(defaultColor, new ColorPicker.OnColorChangedListener() {
                                        @Override
                                        public void onColorChanged(int color) {
                                            drawingView.setSelectedBackgroundColor(color, true);

                                            drawingView.setSelectedBackground(null, false);
                                        }
                                    });
                                    break;
                            }
                        }
                    });

                    AlertDialog dialog = mBuilder.create();

                    dialog.show();
                }
            }
        });


        // Runs after setup(), because restored brushes are only rebuilt if their animation name is
        // already registered on the view.
        readState();
    }

    @Override
    public void onDestroy() {
        // The ads manager is released before the superclass tears the activity down.
        adsManager.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        drawingView.getManager().clear();
    }

    /**
     * Saves the drawing under CURRENT_VIEW, together with the display size, each time the activity
     * pauses. readState reads the same key on the next onCreate and caps its bitmap decoding at
     * that stored size.
     */
    @Override
    public void onPause() {
        super.onPause();
        adsManager.onPause(this);

        Point displaySize = getResolution();
        DrawState.saveState(drawingView, this, "CURRENT_VIEW", displaySize.x, displaySize.y);
    }

    /**
     * Resumes the action that needed permission. PERMISSION_ALL needs three grants, in the order
     * of PERMISSIONS; PERM_TAKE_SAVE needs two and PERM_READ_SAVE needs one. A refusal only shows
     * a toast, and codes not listed here go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_ALL:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    Toast.makeText(this, "Cannot take a photo without permission.", Toast.LENGTH_SHORT).show();
                }
                break;
            case PERM_TAKE_SAVE:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    Toast.makeText(this, "Cannot take a photo without permission.", Toast.LENGTH_SHORT).show();
                }
                break;
            case PERM_READ_SAVE:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectPictureFromGallery();
                } else {
                    Toast.makeText(this, "Cannot select photo without permission.", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ads manager is told about every resume, matching the onPause and onDestroy calls.
        adsManager.onResume(this);
    }

    /**
     * Shows a color picker dialog and registers the caller's listener on the picker, so callers
     * apply colors as they change; the OK button only closes the dialog. defaultColor becomes the
     * picker's old center color, and the saturation and saturation-value bars are linked to the
     * same picker.
     */
    private void pickColor(int defaultColor, ColorPicker.OnColorChangedListener listener) {
        View v = getLayoutInflater().inflate(R.layout.color_picker_layout, null);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle(getString(R.string.title_activity_color_picker));
        mBuilder.setView(v);
        final AlertDialog dialogDetails = mBuilder.create();
        dialogDetails.show();
        // These views come from v, inflated above, so wiring them after show() still reaches the
        // dialog on screen.
        Button buttonOkColor = v.findViewById(R.id.buttonOkColor);
        buttonOkColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogDetails.dismiss();
            }
        });
        ColorPicker picker = v.findViewById(R.id.picker);

        //Set the old selected color and retrieve the color of the new selection:
        picker.setOldCenterColor(defaultColor);

        picker.setOnColorChangedListener(listener);

        SaturationBar saturationBar = v.findViewById(R.id.saturationbar);
        picker.addSaturationBar(saturationBar);
        SVBar svBar = v.findViewById(R.id.svbar);
        picker.addSVBar(svBar);
    }

    /**
     * Recycles the current background and decodes the named asset at no more than 720 by 1280, or
     * the view size if that is smaller. It records assetPath the same way readState does for asset
     * backgrounds, then sets the frame with the true flag used for user picks.
     */
    private void readBackgroundTemplate(String asset) {
        drawingView.recycleBitmap();
        Frame frame = new Frame(BitmapTools.getBitmapFromAsset(Painter.this, asset, Math.min(drawingView.getWidth(), 720), Math.min(drawingView.getHeight(), 1280)), 0);
        frame.assetPath = asset;
        drawingView.setSelectedBackground(frame, true);
    }

    /**
     * Restores the drawing saved by onPause. With no CURRENT_VIEW entry it falls back to the
     * skull.png asset, decoded at the display size. With an entry it parses a SavedChange with
     * Gson; a parse failure is swallowed and leaves state null, so nothing is restored at all.
     */
    private void readState() {
        SharedPreferences sharedPreferences = getSharedPreferences("WALLPAINTER_STATE", Activity.MODE_PRIVATE);
        if (sharedPreferences.contains("CURRENT_VIEW")) {
            SavedChange state = null;
            String json = sharedPreferences.getString("CURRENT_VIEW", null);
            Log.d("drawanimated", "Json size: " + json.length());
            Gson gson = new GsonBuilder().create();

            try {
                state = gson.fromJson(json, SavedChange.class);
            } catch (Exception e) {


            }


            // Each stored background kind is applied in turn: color, drawable resource, asset,
            // then file. When more than one is stored, setSelectedBackground is called for each of
            // them, and the file call is made last.
            if (state != null) {

                if (state.getBackgroundColor() != null) {
                    drawingView.setSelectedBackgroundColor(state.getBackgroundColor(), false);
                }

                if (state.getBackgroundDrawable() != null) {
                    Frame frame = new Frame(((BitmapDrawable) getResources().getDrawable(state.getBackgroundDrawable())).getBitmap(), 0);
                    frame.drawableId = state.getBackgroundDrawable();
                    drawingView.setSelectedBackground(frame, false);
                }

                if (state.getBackgroundFileAsset() != null) {
                    // The caps use the saved width and height, which come from the display size
                    // onPause recorded, limited to 720 by 1280; a 1440 by 3040 display, for
                    // example, restores at 720 by 1280.
                    Frame frame = new Frame(BitmapTools.getBitmapFromAsset(this, state.getBackgroundFileAsset(), Math.min(state.getWidth(), 720), Math.min(state.getHeight(), 1280)), 0);
                    frame.assetPath = state.getBackgroundFileAsset();
                    drawingView.setSelectedBackground(frame, false);
                }

                if (state.getBackgroundFile() != null) {
                    Frame frame = new Frame(BitmapTools.getBitmapFromExternalFile(this, state.getBackgroundFile(), Math.min(state.getWidth(), 720), Math.min(state.getHeight(), 1280)), 0);
                    frame.filePath = state.getBackgroundFile();
                    drawingView.setSelectedBackground(frame, false);
                }

                // A brush is rebuilt only if its animation name is non-null and still registered
                // by setup(); entries with an unknown name are skipped instead of failing. Scale,
                // position, size, current frame and elapsed time are copied onto the new Brush
                // before init().
                if (state.getBrushes() != null) {
                    for (SavedBrush bt : state.getBrushes()) {
                        if (bt.selectedAnim != null && drawingView.getAvailableAnims().get(bt.selectedAnim) != null) {
                            Brush b = new Brush(drawingView.getAvailableAnims().get(bt.selectedAnim));
                            b.selectedAnim = bt.selectedAnim;
                            b.scale = bt.scale;
                            b.x = bt.x;
                            b.y = bt.y;
                            b.width = bt.width;
                            b.height = bt.height;
                            b.setCurrentFrame(bt.currentFrame);
                            b.setElapsedTime(bt.elapsedTime);
                            b.init();
                            drawingView.getBrushes().add(b);
                        }
                    }
                }

                // Saved free-paint strokes are appended to the view's list as stored, after all
                // brushes are added.
                if (state.getPaints() != null) {
                    drawingView.getSavedPaints().addAll(state.getPaints());
                }
            }
        } else {
            // The default background is decoded at the display size capped to 720 by 1280 and
            // marked with assetPath, so it is stored like any other asset background.
            Point displaySize = getResolution();
            Frame frame = new Frame(BitmapTools.getBitmapFromAsset(this, "skull.png", Math.min(displaySize.x, 720), Math.min(displaySize.y, 1280)), 0);
            frame.assetPath = "skull.png";
            drawingView.setSelectedBackground(frame, false);

            Log.i("drawanimated", "Set default background: " + "skull.png");

        }
    }

    /**
     * Opens the image picker wrapped in a chooser under request code 12233, which onActivityResult
     * handles as the gallery case.
     */
    private void selectPictureFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");

        startActivityForResult(Intent.createChooser(intent, "Select File"), 12233);
    }

    /**
     * Registers every brush animation on the view and builds the item arrays for the pick-list
     * dialogs from parallel resource arrays. It then selects a free-paint tool with the saved
     * stroke and color, registers the eraser and sets the view's destination rectangle. Existing
     * animations are recycled and cleared first, so a repeated call does not keep old bitmaps or
     * duplicate entries.
     */
    private void setup() {

        for (Brush br : drawingView.getAvailableAnims().values()) {
            br.recycle();
        }
        drawingView.getAvailableAnims().clear();
        //Brushes
        String[] brushNames = getResources().getStringArray(R.array.brusheNames);
        TypedArray brushDefinition = getResources().obtainTypedArray(R.array.brusheDefinition);
        TypedArray brushIcons = getResources().obtainTypedArray(R.array.brusheAnimations);

        brushItems = new AdapterItem[brushNames.length];

        // brusheNames, brusheDefinition and brusheAnimations are read with the same index i, so
        // they must list brushes in the same order, and the two typed arrays must be at least as
        // long as the names array. Each name serves as the map key, the row label and the row
        // value.
        for (int i = 0; i < brushNames.length; i++) {
            AdapterItem item = new AdapterItem(brushNames[i], brushIcons.getDrawable(i), brushNames[i], null);
            brushItems[i] = item;
            drawingView.getAvailableAnims().put(brushNames[i], addBrush(brushDefinition.getResourceId(i, 0), brushNames[i]));
        }
        brushDefinition.recycle();
        brushIcons.recycle();

        //Brush size
        String[] brushSizeNames = getResources().getStringArray(R.array.brusheSizes);
        TypedArray brushSizeIcons = getResources().obtainTypedArray(R.array.brushSizeIcons);

        sizeItems = new AdapterItem[brushSizeNames.length];

        for (int i = 0; i < brushSizeNames.length; i++) {
            AdapterItem item = new AdapterItem(brushSizeNames[i], brushSizeIcons.getDrawable(i), brushSizeNames[i], null);
            sizeItems[i] = item;
        }

        brushSizeIcons.recycle();
        // The startup tool is free paint, reading the same PAINT_STROKE and PAINT_COLOR keys that
        // changeStroke writes.
        FreePaintTool pt = new FreePaintTool();
        pt.stroke = getSharedPreferences("WALLPAINTER_STATE", Activity.MODE_PRIVATE).getInt("PAINT_STROKE", 1);
        pt.color = getSharedPreferences("WALLPAINTER_STATE", Activity.MODE_PRIVATE).getInt("PAINT_COLOR", -4101637);

        drawingView.setSelectedTool(pt);


        //Brush distribution
        String[] spacingNames = getResources().getStringArray(R.array.spacing);
        TypedArray spacingIcons = getResources().obtainTypedArray(R.array.spacingIcons);

        spacing = new AdapterItem[spacingNames.length];

        for (int i = 0; i < spacingNames.length; i++) {
            AdapterItem item = new AdapterItem(spacingNames[i], spacingIcons.getDrawable(i), spacingNames[i], null);
            spacing[i] = item;
        }
        spacingIcons.recycle();


        //Backgrounds
        String[] backNames = getResources().getStringArray(R.array.backgrounds);
        TypedArray backIcons = getResources().obtainTypedArray(R.array.backgroundsIcons);

        backgrounds = new AdapterItem[backNames.length];

        for (int i = 0; i < backNames.length; i++) {
            AdapterItem item = new AdapterItem(backNames[i], backIcons.getDrawable(i), backNames[i], null);
            backgrounds[i] = item;
        }
        backIcons.recycle();


        //Tools
        String[] toolNames = getResources().getStringArray(R.array.tools);
        TypedArray toolIcons = getResources().obtainTypedArray(R.array.toolsIcons);

        tools = new AdapterItem[toolNames.length];

        // Bounded by tools.length, which equals toolNames.length; toolIcons needs at least as many
        // entries.
        for (int i = 0; i < tools.length; i++) {
            AdapterItem item = new AdapterItem(toolNames[i], toolIcons.getDrawable(i), toolNames[i], null);
            tools[i] = item;
        }
        toolIcons.recycle();

        //Eraser
        drawingView.getAvailableErasers().put("eraser", addBrush(R.array.eraser, "eraser"));

        Point displaySize = getResolution();
        // Covers the whole display from the origin; a 1080 by 2340 display gives Rect(0, 0, 1080,
        // 2340).
        drawingView.setDst(new Rect(0, 0, displaySize.x, displaySize.y));

    }

    /**
     * Resolves a content URI to a file path by querying its DATA column and reading the first row.
     * Any exception, such as a missing column, is logged and yields null, which onActivityResult
     * treats as a failed read.
     */
    public String getPath(Uri uri, Activity activity) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try {
            Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            Log.e("drawanimated", "Failed to find path.", e);
        }
        return null;
    }

    /**
     * Edits the free-paint tool's stroke, color and glow in one dialog. Its precondition is that
     * the selected tool is a FreePaintTool, because it casts without checking; the "paint" brush
     * case selects one just before calling it.
     */
    public void changeStroke() {

        final FreePaintTool selectedTool = (FreePaintTool) drawingView.getSelectedTool();


        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.dialog_select_brush_size));


        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_stroke, findViewById(R.id.dialog_root_element));

        final SeekBar brushSizeSeekBar = dialogView.findViewById(R.id.dialog_seekbar);
        // The seek bar holds twice the stroke. Stroke 5 shows as progress 10, and on OK progress 7
        // becomes stroke 3 through integer division.
        brushSizeSeekBar.setProgress(selectedTool.stroke * 2);

        ImageButton paintColorButton = dialogView.findViewById(R.id.imageButtonPaintColor);

        CheckBox glowCheckBox = dialogView.findViewById(R.id.checkBoxGlow);
        glowCheckBox.setChecked(drawingView.isGlow());

        // Color changes apply to the tool and are written under PAINT_COLOR on every change,
        // independent of the OK button.
        paintColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                int defaultColor = ((FreePaintTool) drawingView.getSelectedTool()).color;
                pickColor(defaultColor, new ColorPicker.OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int color) {
                        selectedTool.color = color;
                        SharedPreferences sharedPreferences = getSharedPreferences("WALLPAINTER_STATE", Activity.MODE_PRIVATE);
                        sharedPreferences.edit().putInt("PAINT_COLOR", selectedTool.color).commit();

                    }
                });

            }
        });


        // Glow is set on the view as soon as the box is toggled, so it takes effect even if the
        // dialog is later closed without OK.
        glowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                drawingView.setGlow(b);
            }
        });

        // Only OK changes and persists the stroke; closing the dialog any other way keeps the
        // previous stroke.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                ((FreePaintTool) drawingView.getSelectedTool()).stroke = brushSizeSeekBar.getProgress() / 2;

                SharedPreferences sharedPreferences = getSharedPreferences("WALLPAINTER_STATE", Activity.MODE_PRIVATE);
                sharedPreferences.edit().putInt("PAINT_STROKE", ((FreePaintTool) drawingView.getSelectedTool()).stroke).commit();

                dialog.dismiss();
            }
        });

        builder.setView(dialogView);
        builder.create().show();

    }


    /**
     * Sends the saved image through a share chooser, with the path string parsed as a Uri for
     * EXTRA_STREAM plus a subject and text from resources. A null path, meaning the save failed,
     * sends nothing.
     */
    private void sharePhoto(String filePath) {
        if (filePath != null) {
            Log.i("drawanimated", "File to send: " + filePath);
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{});
            i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subjet));
            i.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
            i.putExtra(Intent.EXTRA_STREAM, Uri.parse(filePath));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(i, getString(R.string.share_title)));
        }
    }

    /**
     * Tries the given intent first. If starting it throws, it opens the live wallpaper chooser and
     * shows a toast explaining what to pick, and only logs if that fails too.
     */
    private void startWallpaperIntent(Intent wallpaperIntent) {
        try {
            startActivity(wallpaperIntent);
        } catch (Exception e) {
            Log.w("drawanimated", "Failed to start activity: " + e.getMessage());
            try {
                Intent intent = new Intent();
                intent.setAction(android.app.WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                startActivity(intent);
                Toast.makeText(getApplicationContext(), getString(R.string.toast_choose_wallpaper), Toast.LENGTH_LONG).show();
            } catch (Exception e1) {
                Log.e("drawanimated", "Cannot start wallapper...");
            }
        }
    }

    /**
     * The camera writes its full image to temp.jpg in the external storage root, passed as a file
     * Uri. Request code 21234 makes onActivityResult look for that same file name.
     */
    private void takePhoto() {
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        File f = new File(android.os.Environment.getExternalStorageDirectory(), "temp.jpg");
        cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(f));

        startActivityForResult(cameraIntent, 21234);
    }


    /**
     * Renders the view's drawing cache to a JPEG at quality 80 in a subfolder of external storage.
     * It then registers that file with the media store and returns the URL string from
     * insertImage, or null if the stream could not be opened or the registration threw.
     */
    public String saveToFile(String fileName) {
        // The cache must be enabled before getDrawingCache below can return a bitmap of the view.
        drawingView.setDrawingCacheEnabled(true);
        drawingView.invalidate();
        String root_sd = Environment.getExternalStorageDirectory().toString();
        // The file is placed at <external storage>/wallpainter/<fileName>.jpg, and mkdirs creates
        // the folder on first use.
        File photoFile = new File(root_sd, "wallpainter/" + fileName + ".jpg");
        photoFile.getParentFile().mkdirs();
        try {
            // Any exception from c.b is only logged, and writing continues.
            c.b(photoFile);
        } catch (Exception e) {
            Log.e("drawanimated", e.toString());
        }
        OutputStream fOut = null;

        try {
            fOut = new FileOutputStream(photoFile);
        } catch (Exception e) {
            Log.e("drawanimated", e.toString());
        }
        // A null stream or cache means nothing is compressed. An open stream is still flushed and
        // closed below.
        if (fOut == null || drawingView.getDrawingCache() == null) {
            Log.e("drawanimated", "tis null");
            Toast.makeText(this, getString(R.string.failed_saved_photo), Toast.LENGTH_LONG).show();
        } else {
            drawingView.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 80, fOut);
        }


        String savedImageURL = null;
        if (fOut != null) {
            try {


                fOut.flush();
                fOut.close();
                // The media store copy is made only after the stream is flushed and closed, so the
                // full JPEG is on disk first; the returned URL is shown in the toast and returned
                // to callers.
                savedImageURL = MediaStore.Images.Media.insertImage(
                        getContentResolver(),
                        photoFile.getAbsolutePath(),
                        fileName,
                        getString(R.string.gallery_description)
                );


                Toast.makeText(this, getString(R.string.saved_photo) + " " + savedImageURL, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Log.e("drawanimated", e.toString());
                Toast.makeText(this, getString(R.string.failed_saved_photo), Toast.LENGTH_LONG).show();
            }
        }

        return savedImageURL;
    }

    /**
     * Returns false at the first permission whose check is not PERMISSION_GRANTED. Below API 23,
     * or with a null context or array, it returns true without checking, and an empty array also
     * gives true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (a.a(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

}
