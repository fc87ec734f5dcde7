/*
 * Hosts the app's home screen. After an intro screen or a launching intent, it shows one of three
 * menus chosen by a stored app mode, with tiles that open the camera, motion, live and IoT screens
 * and a status text under each tile. Links and push payloads that arrive through onCreate or
 * onNewIntent go to background tasks that fetch share data and then ask the user to add a shared
 * camera, IoT sensor or live session to the shared CamControlCommon instance. A Timer started in
 * onResume and cancelled in onPause posts status messages to mHandler, and mHandler rewrites the
 * texts on the main thread. onResume also reloads the cube list, refreshes motion counts and
 * updates registration, which may first request the phone-state permission.
 */
package kr.co.welmevia.cube;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.baoyz.actionsheet.ActionSheet;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.welmevia.cube.Settings.IOT433SensorManagerActivity;
import kr.co.welmevia.cube.Settings.cctvAddWizardStep0;
import kr.co.welmevia.cube.blackbox.appInAppActivity;
import kr.co.welmevia.cube.gcm.RegistrationIntentService;
import kr.co.welmevia.cube.http.WebRequest;
import kr.co.welmevia.cube.http.cameraRequest;
import kr.co.welmevia.cube.model.CamControlCommon;
import kr.co.welmevia.cube.model.CameraInfo;
import kr.co.welmevia.cube.model.CameraInfoForJSON;
import kr.co.welmevia.cube.model.Iot433Item;
import kr.co.welmevia.cube.model.LiveInfo;
import kr.co.welmevia.cube.protocol.historyManager;
import kr.co.welmevia.cube.utils.CubeEnc;
import kr.co.welmevia.cube.utils.Logging;
import kr.co.welmevia.cube.utils.Preferences;
import kr.co.welmevia.cube.utils.SimpleAlert;
import kr.co.welmevia.cube.utils.Utils;
import kr.co.welmevia.cube.utils.WifiInfomation;
import kr.co.welmevia.cube.utils.pushDlg;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher hub built on baseActivity. isConnectCubeAP and setanimation(boolean, String) are not
 * declared here, so they are inherited. CamControlCommon.Instance() is the shared store of
 * cameras, blackboxes and live sessions that this screen reads and changes from the main thread,
 * the timer thread and AsyncTask workers.
 */
public class IntroMainActivity extends baseActivity{
    /**
     * Request code for IntroActivity. onActivityResult matches it to finish start-up with token
     * registration and initUI, whatever result code IntroActivity returns.
     */
    public static final int INTRO_RESULT = 102;
    /**
     * Shared controller cached in onCreate. The dialogs fetch Instance() again and set the
     * application context on it before changing it.
     */
    CamControlCommon camControlCommon;
    @BindView(R.id.imgBtnWelmevia) ImageButton imgBtnWelmevia;
    @BindView(R.id.imgBtnFlower) ImageButton imgBtnFlower;
    @BindView(R.id.layoutCamera) LinearLayout layoutCamera;
    @BindView(R.id.layoutMotion) LinearLayout layoutMotion;
    @BindView(R.id.layoutLive) LinearLayout layoutLive;
    @BindView(R.id.layoutIoT) LinearLayout layoutIoT;
    @BindView(R.id.btnSetting) ImageButton btnSetting;
    @BindView(R.id.btnCubeHelp) ImageButton btnCubeHelp;
    @BindView(R.id.btnWizard) ImageButton btnWizard;
    @BindView(R.id.btnWelmevia) ImageButton btnWelmevia;
    @BindView(R.id.layoutCamera2) LinearLayout layoutCamera2;
    @BindView(R.id.layoutMotion2) LinearLayout layoutMotion2;
    @BindView(R.id.layoutLive2) LinearLayout layoutLive2;
    @BindView(R.id.layoutIoT2) LinearLayout layoutIoT2;
    @BindView(R.id.layoutWizard2) LinearLayout layoutWizard2;
    @BindView(R.id.layoutWelmevia) LinearLayout layoutWelmevia;
    @BindView(R.id.btnSetting2) ImageButton btnSetting2;
    @BindView(R.id.btnCubeHelp2) ImageButton btnCubeHelp2;
    @BindView(R.id.btnWizard2) ImageButton btnWizard2;
    /**
     * Status texts for live sessions, cameras, motion alarms and IoT, in both menus. Only mHandler
     * writes to them, which keeps every write on the main thread.
     */
    @BindView(R.id.tvLiveStatus) TextView tvLive;
    @BindView(R.id.tvCameraStatus) TextView tvCamera;
    @BindView(R.id.tvMotionStatus) TextView tvMotion;
    @BindView(R.id.tvIoTStatus) TextView tvIoT;
    @BindView(R.id.tvLiveStatus2) TextView tvLive2;
    @BindView(R.id.tvCameraStatus2) TextView tvCamera2;
    @BindView(R.id.tvMotionStatus2) TextView tvMotion2;
    @BindView(R.id.tvIoTStatus2) TextView tvIoT2;
    /**
     * Three alternative menu containers. setUI makes exactly one of them visible for any mode
     * value.
     */
    @BindView(R.id.layoutMenu0) LinearLayout layoutMenu0;
    @BindView(R.id.layoutMenu1) LinearLayout layoutMenu1;
    @BindView(R.id.layoutMenu2) LinearLayout layoutMenu2;
    @BindView(R.id.btnHome) ImageButton btnHome;
    @BindView(R.id.btnHome2) ImageButton btnHome2;
    /**
     * Request code for the READ_PHONE_STATE request. It must stay a compile-time constant because
     * onRequestPermissionsResult uses it as a switch case label.
     */
    final int requestPermission = 0;
    /**
     * Request code attached to the Play services error dialogs. onActivityResult here handles only
     * INTRO_RESULT, so a result for this code reaches only the base class.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    String TAG = "DBG-IntroMainActivity";
    /**
     * Message codes for mHandler. handleMessage also uses 1 and 2 for the animation, so a new code
     * must differ from 1, 2, 3, 4, 5, 6 and 15, or the switch gets duplicate case labels and stops
     * compiling.
     */
    final int UPDATE_MOTION = 15;
    final int UPDATE_CAMERA = 3;
    final int UPDATE_LIVE = 4;
    final int UPDATE_IOT = 5;
    final int ONLINE_CHECK = 6;
    /**
     * Help menu titles. setUI rebuilds them on every mode change. They are null until setUI first
     * runs, and both the context menu and the action sheets read them.
     */
    String[] helpList;
    /**
     * Sets the layout, installs and hides the toolbar, and binds views before anything reads them.
     * It then handles an ACTION_VIEW link at once and chooses a start path: show the intro screen
     * on a fresh start without a push payload, rebuild the UI directly on a recreated instance, or
     * load cubes, process the payload and build the UI.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the bar for the toolbar registered on the line above, so the
        // two calls must stay in this order.
        getSupportActionBar().hide();
        // Must follow setContentView, because binding looks up the @BindView ids in the inflated
        // layout.
        ButterKnife.bind(this);
        camControlCommon = CamControlCommon.Instance();
        // The application context is handed to the singleton here, not the activity itself.
        camControlCommon.setContext(getApplicationContext());
//      버튼 배경에 터치 효과를 적용한다.
        final TypedValue value = new TypedValue();
        // Resolves the theme's selectableItemBackground attribute. The true flag follows
        // references, so resourceId holds a drawable id that becomes the touch-feedback background
        // of the six second-menu tiles. In modes 1, 3 and 4, setUI later gives these tiles plain
        // colours instead.
        getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
        layoutMotion2.setBackgroundResource(value.resourceId);
        layoutWizard2.setBackgroundResource(value.resourceId);
        layoutLive2.setBackgroundResource(value.resourceId);
        layoutIoT2.setBackgroundResource(value.resourceId);
        layoutWelmevia.setBackgroundResource(value.resourceId);
        layoutCamera2.setBackgroundResource(value.resourceId);
//      액티비티가 공유기능에 의해 실행된 경우
        Intent intent = getIntent();
        String action = intent.getAction();
        // A link without a type parameter carries sn and name and adds a cube directly. With type
        // 3, 2 or 4, the key parameter goes to shareTask, liveTask or iot433ShareTask. Any other
        // numeric type does nothing.
        if (Intent.ACTION_VIEW.equals(action)) {
                Uri uri = intent.getData();
                String idType = uri.getQueryParameter("type");
                if (idType == null) {
                    String id = uri.getQueryParameter("sn");
                    String name = uri.getQueryParameter("name");
                    // The sn parameter arrives encoded and is turned back with CubeEnc.dec.
                    // cubeShared re-encodes it only to display it in the dialog.
                    cubeShared(CubeEnc.dec(id), name);
                }
                else {
                    if (Integer .parseInt(idType) == 3) {
                        String key = uri.getQueryParameter("key");
                        shareTask shareTask = new shareTask();
                        shareTask.key = key;
                        // Each task runs on the thread pool executor, so a share fetch is not
                        // queued behind other AsyncTasks such as the motion refresh.
                        shareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    else if (Integer .parseInt(idType) == 2) {
                        String key = uri.getQueryParameter("key");
                        liveTask liveTask = new liveTask();
                        liveTask.key = key;
                        liveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                    else if (Integer.parseInt(idType) == 4) {
                        String key = uri.getQueryParameter("key");
                        iot433ShareTask iot433ShareTask = new iot433ShareTask();
                        iot433ShareTask.key = key;
                        iot433ShareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
        }
//      액티비티가 푸시메시지에 의해 실행된 경우
        String data = intent.getStringExtra("data");
        // With no push payload, a first start shows the intro screen, and initUI waits for its
        // result in onActivityResult. A non-null savedInstanceState means the activity is being
        // recreated, so the intro is skipped and the UI is rebuilt here.
        if (data == null || data.equals("")) {
            if (savedInstanceState == null) {
                Intent introIntent = new Intent(this, IntroActivity.class);
                startActivityForResult(introIntent, INTRO_RESULT);
            }
            else
                initUI();
        } else {
            // A launch by a push payload skips the intro. The stored cube list is loaded before
            // pushDlg sees the payload, and then the UI is built.
            Preferences.loadCubeList(this);
            pushDlg.processPush(getApplicationContext(), data);
            initUI();
        }
    }

    /**
     * onStart, onStop and onDestroy only call their base methods. All setup and teardown tied to
     * visibility happens in onResume and onPause.
     */
    @Override
    public void onStart(){
        super.onStart();
    }
    @Override
    public void onStop(){
        super.onStop();
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
    }
    /**
     * Undoes what onResume set up. The local receiver is unregistered and the timer is cancelled,
     * so no polling or registration broadcasts are handled while the screen is hidden.
     */
    @Override
    protected void onPause(){
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        stopAliveTimer();
        super.onPause();
    }
    /**
     * registBroadcastReceiver must run before the two registerReceiver calls, because it creates
     * the receiver object they register and that onPause later unregisters. After that, the cube
     * list is reloaded, the live count is shown at once, motion counts are refreshed in the
     * background, registration is updated and polling starts with no delay.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registBroadcastReceiver();
        LocalBroadcastManager.getInstance(this).
                registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).
                registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("RECEIVE_PUSH"));
        Preferences.loadCubeList(this);
        // arg1 carries the current number of live sessions, and UPDATE_LIVE prints it in both live
        // texts.
        Message liveMessage = Message.obtain(mHandler, UPDATE_LIVE, camControlCommon.m_liveLists.size(), 0);
        mHandler.sendMessage(liveMessage);
        new refreshMotionAlarmCountTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        updateRegistration();
        // A delay of 0 runs the first status check right away, then every ALIVE_TIMEOUT
        // milliseconds. If a timer already exists, the call does nothing.
        setupAliveTimeout(0);
    }
    /**
     * Adds one item per helpList entry, using the entry's index as the item id, so
     * onContextItemSelected can map id 0 to the video channel and id 1 to the manual. This menu
     * appears only for a long press on btnCubeHelp, which initUI registers.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId() == R.id.btnCubeHelp) {
            for (int i = 0; i < helpList.length; i++) {
                menu.add(Menu.NONE, i, Menu.NONE, helpList[i]);
            }
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }
    /**
     * Tries the YouTube app first by pinning its package. When no activity in that package handles
     * the URL, the same URL is opened by any viewer, such as a browser. If nothing can open it,
     * the second startActivity throws ActivityNotFoundException to the caller.
     */
    public void watchYoutubeChannel(String strUrl) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.google.android.youtube");
            intent.setData(Uri.parse(strUrl));
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Intent intent=new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(strUrl));
            startActivity(intent);
        }
    }
    public void watchYoutubeVideo(String strUrl){
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:"+strUrl));
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v="+strUrl));
        try {
            startActivity(appIntent);
        } catch (ActivityNotFoundException ex) {
            startActivity(webIntent);
        }
    }
    /**
     * Item id 0 opens the channel picked by the app mode, id 1 opens manualActivity with a manual
     * address picked by the mode, and id 2 does nothing. The base method runs afterwards in every
     * case, and its return value goes back to the menu system.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == 0) {
            if (Preferences.getAppMode() == 2) {
                watchYoutubeChannel("https://www.youtube.com/channel/UCexampleChannelFlower0");
            }
            else {
                watchYoutubeChannel("https://www.youtube.com/channel/UCexampleChannelCube000");
            }
        }
        else if (item.getItemId() == 1) {
            // manualActivity gets the page to show in the URL extra. The PDF address is passed as
            // the url parameter of the Google Docs viewer page instead of being opened directly.
            Intent manualIntent = new Intent(this, manualActivity.class);
            if (Preferences.getAppMode() == 2)
                manualIntent.putExtra("URL", "https://docs.google.com/viewer?url=http://www.vendor.example/sunflower.pdf");
            else
                manualIntent.putExtra("URL", "https://docs.google.com/viewer?url=http://www.vendor.example/cubeManual(kr.ver)_161218.pdf");
            startActivity(manualIntent);
        }
        else if (item.getItemId() == 2) {
        }
        return super.onContextItemSelected(item);
    }
    /**
     * Rebuilds the help titles and the visible menu from the stored mode. Mode 2 gets two help
     * titles and every other mode gets four. Mode 0 shows only layoutMenu0. Modes 1, 3 and 4 show
     * layoutMenu2 with the IoT tile. Any other mode, for example 2, shows layoutMenu1 with the IoT
     * tile hidden.
     */
    void setUI() {
        if (Preferences.getAppMode() == 2) {
            helpList = new String[] {
                    getString(R.string.SETUP_WITH_YOUTUBE),
                    getString(R.string.USER_GUIDE)};
        }
        else {
            helpList = new String[] {
                    getString(R.string.SETUP_WITH_YOUTUBE),
                    "빠른 설치 가이드",
                    "제품 설명서",
                    "자주 묻는 질문(FAQ)"};
        }
        if (Preferences.getAppMode() == 0) {
            layoutMenu0.setVisibility(View.VISIBLE);
            layoutMenu1.setVisibility(View.GONE);
            layoutMenu2.setVisibility(View.GONE);
        }
        else {
            // In every non-zero mode all three menus are hidden first, so exactly one of them ends
            // up visible after the branch below.
            layoutMenu0.setVisibility(View.GONE);
            layoutMenu1.setVisibility(View.GONE);
            layoutMenu2.setVisibility(View.GONE);
            if (Preferences.getAppMode() == 1 || Preferences.getAppMode() == 3 || Preferences.getAppMode() == 4) {
                layoutIoT.setVisibility(View.VISIBLE);
                layoutMenu2.setVisibility(View.VISIBLE);
                // The two intro background colours alternate across the tiles. Setting a colour
                // replaces whatever background the view had, including the touch feedback set in
                // onCreate for the second-menu tiles.
                layoutCamera.setBackgroundColor(getResources().getColor(R.color.intro_background1));
                layoutMotion.setBackgroundColor(getResources().getColor(R.color.intro_background0));
                layoutLive.setBackgroundColor(getResources().getColor(R.color.intro_background1));
                layoutIoT.setBackgroundColor(getResources().getColor(R.color.intro_background0));
                layoutWizard2.setBackgroundColor(getResources().getColor(R.color.intro_background1));
                layoutCamera2.setBackgroundColor(getResources().getColor(R.color.intro_background0));
                layoutMotion2.setBackgroundColor(getResources().getColor(R.color.intro_background0));
                layoutLive2.setBackgroundColor(getResources().getColor(R.color.intro_background1));
                layoutIoT2.setBackgroundColor(getResources().getColor(R.color.intro_background1));
                layoutWelmevia.setBackgroundColor(getResources().getColor(R.color.intro_background0));
            }
            else {
                layoutIoT.setVisibility(View.GONE);
                layoutMenu1.setVisibility(View.VISIBLE);
                layoutCamera.setBackgroundColor(getResources().getColor(R.color.intro_background0));
                layoutMotion.setBackgroundColor(getResources().getColor(R.color.intro_background1));
                layoutLive.setBackgroundColor(getResources().getColor(R.color.intro_background0));
            }
        }
    }
    /**
     * Called after the intro screen, on recreation or after a push launch. It applies the mode UI,
     * calls getM_blackboxLists and discards the result, wires every tile and button, clears the
     * launcher badge, enables TDLS for known cameras and, when off a cube access point, checks the
     * server for a newer app. Each setOnClickListener replaces the previous listener, so a
     * repeated call does not stack handlers.
     */
    void initUI() {
        setUI();
        CamControlCommon.Instance().getM_blackboxLists();
        // A long press on btnCubeHelp opens the context menu from onCreateContextMenu. A plain tap
        // opens the action sheet set up further below.
        registerForContextMenu(btnCubeHelp);
        // The camera and motion tiles open the same cctvMainActivity and differ only in the
        // VIEWMODE extra, which carries the ViewMode ordinal. Reordering that enum changes the
        // number this screen sends.
        layoutCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IntroMainActivity.this, cctvMainActivity.class);
                intent.putExtra("VIEWMODE", cctvMainActivity.ViewMode.cctvCameraMode.ordinal());
                startActivity(intent);
            }
        });
        layoutMotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IntroMainActivity.this, cctvMainActivity.class);
                intent.putExtra("VIEWMODE", cctvMainActivity.ViewMode.MotionMode.ordinal());
                startActivity(intent);
            }
        });
        layoutLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IntroMainActivity.this, LiveViewActivity.class);
                startActivity(intent);
            }
        });
        layoutIoT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IntroMainActivity.this, appInAppActivity.class);
                startActivity(intent);
            }
        });
        // The second menu repeats the targets of the first menu, so both layouts open the same
        // screens.
        layoutCamera2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IntroMainActivity.this, cctvMainActivity.class);
                intent.putExtra("VIEWMODE", cctvMainActivity.ViewMode.cctvCameraMode.ordinal());
                startActivity(intent);
            }
        });
        layoutMotion2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IntroMainActivity.this, cctvMainActivity.class);
                intent.putExtra("VIEWMODE", cctvMainActivity.ViewMode.MotionMode.ordinal());
                startActivity(intent);
            }
        });
        layoutLive2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IntroMainActivity.this, LiveViewActivity.class);
                startActivity(intent);
            }
        });
        layoutIoT2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IntroMainActivity.this, appInAppActivity.class);
                startActivity(intent);
            }
        });
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IntroMainActivity.this, settingActivity.class);
                startActivity(intent);
            }
        });
        // Shows helpList in an action sheet that cannot be dismissed by touching outside it. Index
        // 0 opens one fixed channel, index 1 opens one fixed manual, and any further index does
        // nothing. These targets do not depend on the app mode.
        btnCubeHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionSheet.createBuilder(IntroMainActivity.this, getSupportFragmentManager())
                        .setCancelButtonTitle(R.string.cancel)
                        .setOtherButtonTitles(helpList)
                        .setCancelableOnTouchOutside(false)
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                if (index == 0) {
                                    watchYoutubeChannel("https://www.youtube.com/channel/UCexampleChannelFlower0");
                                }
                                else if (index == 1) {
                                    Intent manualIntent = new Intent(IntroMainActivity.this, manualActivity.class);
                                    manualIntent.putExtra("URL", "https://docs.google.com/viewer?url=http://www.vendor.example/sunflower.pdf");
                                    startActivity(manualIntent);
                                }
                            }
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                            }
                        }).show();
            }
        });
        btnSetting2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IntroMainActivity.this, settingActivity.class);
                startActivity(intent);
            }
        });
        // Asks for confirmation first. Only a confirmed answer opens the vendor home page in
        // manualActivity, with a TITLE extra alongside the URL.
        btnWelmevia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleAlert.alertWithCallBack("벤더 홈페이지 방문", "홈페이지를 방문 하시겠습니까?", IntroMainActivity.this, new SimpleAlert.Callback() {
                    @Override
                    public void onResponse(Boolean confirmed, Boolean result) {
                        if (confirmed) {
                            Intent manualIntent = new Intent(IntroMainActivity.this, manualActivity.class);
                            manualIntent.putExtra("URL", "http://www.vendor.example/");
                            manualIntent.putExtra("TITLE", "벤더 홈페이지");
                            startActivity(manualIntent);
                        }
                    }
                });
            }
        });
        // Index 0 opens the channel, 1 opens a nested sheet of four quick guides, 2 opens the
        // product manual and 3 opens the FAQ page. In mode 2, helpList holds only two titles, so
        // indices 2 and 3 cannot be chosen then.
        btnCubeHelp2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionSheet.createBuilder(IntroMainActivity.this, getSupportFragmentManager())
                        .setCancelButtonTitle(R.string.cancel)
                        .setOtherButtonTitles(helpList)
                        .setCancelableOnTouchOutside(false)
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                if (index == 0) {
                                    watchYoutubeChannel("https://www.youtube.com/channel/UCexampleChannelCube000");
                                }
                                else if (index == 1) {
                                    // The order of these four titles must match the cases of the
                                    // switch below, since the tapped index selects the guide
                                    // address.
                                    final String[] items = {"벤더 큐브", "벤더 아이언", "벤더 빔", "스마트라이트"};
                                    ActionSheet.createBuilder(IntroMainActivity.this, getSupportFragmentManager())
                                            .setCancelButtonTitle(R.string.cancel)
                                            .setOtherButtonTitles(items)
                                            .setCancelableOnTouchOutside(false)
                                            .setListener(new ActionSheet.ActionSheetListener() {
                                                @Override
                                                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                                    // Only indices 0 to 3 build and start the intent, so
                                                    // any other index starts nothing instead of a
                                                    // manualActivity without a URL.
                                                    if (index >= 0 && index <= 3) {
                                                        Intent intent = new Intent(IntroMainActivity.this, manualActivity.class);
                                                        switch (index) {
                                                            case 0:
                                                                intent.putExtra("URL", "https://docs.google.com/viewer?url=http://www.vendor.example/data/Cube_QIG_kor.ver.pdf");
                                                                break;
                                                            case 1:
                                                                intent.putExtra("URL", "https://docs.google.com/viewer?url=http://www.vendor.example/data/CubeIRON_QIG_kor.ver.pdf");
                                                                break;
                                                            case 2:
                                                                intent.putExtra("URL", "https://docs.google.com/viewer?url=http://www.vendor.example/data/CubeBEAM_QIG_kor.ver.pdf");
                                                                break;
                                                            case 3:
                                                                intent.putExtra("URL", "https://docs.google.com/viewer?url=http://vendor.example/data/SmartLight_guide_forWeb.pdf");
                                                                break;
                                                        }
                                                        startActivity(intent);
                                                    }
                                                }

                                                @Override
                                                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                                                }
                                            }).show();
                                }
                                else if (index == 2) {
                                    Intent manualIntent = new Intent(IntroMainActivity.this, manualActivity.class);
                                    manualIntent.putExtra("URL", "https://docs.google.com/viewer?url=http://www.vendor.example/data/Cube_manual_kor.pdf");
                                    startActivity(manualIntent);
                                }
                                else if (index == 3) {
                                    Intent manualIntent = new Intent(IntroMainActivity.this, manualActivity.class);
                                    manualIntent.putExtra("URL", "http://www.vendor.example/faq/cctv-faq/");
                                    startActivity(manualIntent);
                                }
                            }
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                            }
                        }).show();
            }
        });
        // The two logo buttons and both home buttons store a new app mode and redraw the menu in
        // place, without restarting the activity. For example, tapping imgBtnFlower stores 2, so
        // setUI then shows layoutMenu1 and the two-entry help list.
        imgBtnWelmevia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Preferences.setAppMode(1);
                setUI();
            }
        });
        imgBtnFlower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Preferences.setAppMode(2);
                setUI();
            }
        });
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Preferences.setAppMode(0);
                setUI();
            }
        });
        btnWizard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(IntroMainActivity.this, cctvAddWizardStep0.class);
                startActivity(intent);
            }
        });
        btnHome2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Preferences.setAppMode(0);
                setUI();
            }
        });
        // In mode 2 the second wizard button opens the camera add wizard. In any other mode it
        // opens newCubeInstallationActivity.
        btnWizard2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Preferences.getAppMode() == 2) {
                    Intent intent = new Intent(IntroMainActivity.this, cctvAddWizardStep0.class);
                    startActivity(intent);
                }
                else {
                    Intent intent = new Intent(IntroMainActivity.this, newCubeInstallationActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Resets the launcher icon badge to 0 each time the UI is built.
        ShortcutBadger.with(getApplicationContext()).count(0);
        WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The TDLS calls exist from API 21 on. For each stored camera, the decoded serial number
        // is passed as the peer MAC address, and only when the Wi-Fi hardware reports TDLS
        // support.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            for (Map.Entry<String, CameraInfo> entry : camControlCommon.m_cameraMap.entrySet()) {
                CameraInfo cameraInfo = entry.getValue();
                if (wifiManager.isTdlsSupported()) {
                    wifiManager.setTdlsEnabledWithMacAddress(cameraInfo.decSerialNum(), true);
                }
            }
        }
        // Runs only when the phone is not on a cube access point. The server's Version and Code
        // are compared with versionName parsed as a double and with versionCode. In test mode any
        // difference prompts. Otherwise both values must be higher: server 1.21/code 40 against
        // installed 1.2/code 39 prompts, but 1.21/code 39 does not.
        if (!isConnectCubeAP()) {
            cameraRequest.checkAppVersion(this.getApplicationContext(), new cameraRequest.Callback() {
                @Override
                public void onResponse(Boolean success, String response) {
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            double version = jsonObject.getDouble("Version");
                            int code = jsonObject.getInt("Code");
                            // Reads this app's own package info. A NameNotFoundException is only
                            // printed, like a JSON error, and then no dialog is shown.
                            PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
                            double oldVersion = Double.parseDouble(pInfo.versionName);
                            int oldCode = pInfo.versionCode;
                            if (Preferences.getTestModeOn(getApplicationContext())) {
                                if (version != oldVersion || code != oldCode)
                                    showDlgForUpgradeApp(version, code, oldVersion, oldCode);
                            }
                            else {
                                if (version > oldVersion && code > oldCode)
                                    showDlgForUpgradeApp(version, code, oldVersion, oldCode);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                @Override
                public void onResponse(Boolean success, int nId) {
                }
                @Override
                public void onResponse(Boolean success, Boolean alarmOn) {
                }
            });
        }
    }
    /**
     * Only INTRO_RESULT is handled. Whatever the result code, token registration starts before the
     * UI is built. The case body is a block without a break, and control simply leaves the switch
     * because no case follows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case INTRO_RESULT: {
                getInstanceIdToken();
                initUI();
            }
        }
    }
    /**
     * Handles links and push payloads that arrive while the activity already exists. The cube list
     * is reloaded first, then ACTION_VIEW links are routed as in onCreate. Here, an untyped link
     * with an empty sn or name returns early, and that return also skips the push handling below
     * for the same intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            Preferences.loadCubeList(this);
                String action = intent.getAction();
                if (intent != null && Intent.ACTION_VIEW.equals(action)) {
                    Uri uri = intent.getData();
                    String idType = uri.getQueryParameter("type");
                    if (idType == null) {
                        String id = uri.getQueryParameter("sn");
                        String name = uri.getQueryParameter("name");
                        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(name))
                            return;
                        cubeShared(CubeEnc.dec(id), name);
                    } else {
                        if (Integer.parseInt(idType) == 3) {
                            String key = uri.getQueryParameter("key");
                            shareTask shareTask = new shareTask();
                            shareTask.key = key;
                            shareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else if (Integer.parseInt(idType) == 2) {
                            String key = uri.getQueryParameter("key");
                            liveTask liveTask = new liveTask();
                            liveTask.key = key;
                            liveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else if (Integer.parseInt(idType) == 4) {
                            String key = uri.getQueryParameter("key");
                            iot433ShareTask iot433ShareTask = new iot433ShareTask();
                            iot433ShareTask.key = key;
                            iot433ShareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }
            }
            String data = intent.getStringExtra("data");
            if (data != null && !data.equals(""))
                pushDlg.processPush(getApplicationContext(), data);
        }
    }
    /**
     * Below Android 6, permissions are granted at install, so the registration task starts
     * directly. From Android 6, READ_PHONE_STATE is checked at runtime. If it is missing it is
     * requested, and the task then starts from onRequestPermissionsResult.
     */
    void updateRegistration() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            new updateRegistrationInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else {// The request code used in ActivityCompat.requestPermissions()
            // and returned in the Activity's onRequestPermissionsResult()
            int phoneStatePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            if (phoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                String[] permissionRequired = {Manifest.permission.READ_PHONE_STATE};
                ActivityCompat.requestPermissions(this,
                        permissionRequired,
                        requestPermission);
            } else {
                new updateRegistrationInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }
    /**
     * Handles only the phone-state request. A grant starts the registration task, and a denial,
     * including an empty result array, sets RESULT_CANCELED and shows an alert through
     * SimpleAlert.alertwithFinish.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        switch (requestCode) {
            case requestPermission: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Starts the same task that updateRegistration would have run if the
                    // permission had already been held.
                    new updateRegistrationInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // Without the permission the app cannot run, so it ends here.
                    setResult(RESULT_CANCELED);
                    SimpleAlert.alertwithFinish(Preferences.appTitle(), "죄송합니다. 벤더큐브 정상 동작을 위해서는 모든 권한을 허용해야합니다. App을 다시 실행해 주세요. ", IntroMainActivity.this);
                }
                return;
            }
        }
    }
    /**
     * Back never reaches the base implementation. An exit question from SimpleAlert is shown
     * instead.
     */
    @Override
    public void onBackPressed(){
        SimpleAlert.alertwithFinishAndResultOK(Preferences.appTitle(), getString(R.string.DO_YOU_WANT_TO_EXIT), this);
    }
    void init() {
    }
    /**
     * Cancels and drops the timer so setupAliveTimeout can create a new one. The null field also
     * makes a timer run already in progress stop walking the live list, and makes the ONLINE_CHECK
     * handler return. A second call finds null and does nothing.
     */
    void stopAliveTimer() {
        if (aliveTimer != null) {
            aliveTimer.cancel();
            aliveTimer = null;
        }
    }
    /**
     * Fetches the recording lists in the background. On the main thread it then sums
     * motionAlarmCount over cameras whose master flag is 1 and posts the total as UPDATE_MOTION.
     * With no cameras the total is 0, and the texts still update.
     */
    private class refreshMotionAlarmCountTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void ... voids) {
            refreshMotionAlarmCount();
            return null;
        }
        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);
            int motionAlarmCount = 0;
            for (Map.Entry<String, CameraInfo> entry : camControlCommon.m_cameraMap.entrySet()) {
                CameraInfo cameraInfo = entry.getValue();
                if (cameraInfo.getM_cameraMaster() == 1) {
                    motionAlarmCount += cameraInfo.motionAlarmCount;
                }
            }
            Message messageMotion = Message.obtain(mHandler, UPDATE_MOTION, motionAlarmCount, 0);
            mHandler.sendMessage(messageMotion);
        }
    }
    /**
     * onPreExecute runs on the thread that called execute, the main thread here, and sends the
     * per-camera registration updates from there. Only the cleanup request runs on the worker
     * thread. A JSONException from cleanup is printed and otherwise ignored.
     */
    private class updateRegistrationInfoTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void ... params) {
            try {
                cleanup();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            updateRegistrationInfo();
        }
    }

    /**
     * Fetches the share record for key in the background. An empty reply or a JSONException leaves
     * the result empty, which onPostExecute reports as a communication error. For result 0 it
     * offers to add the shared IoT sensor. Result -1 reports an expired link, -2 an unknown error,
     * and other codes show nothing.
     */
    private class iot433ShareTask extends AsyncTask<Void, Void, String> {
        String key = "";
        @Override
        protected String doInBackground(Void ... params) {
            WebRequest serverRequest= new WebRequest();
            String result = "";
            try {
                String data = serverRequest.cctvGetShareWithData(IntroMainActivity.this, key);
                if (!data.equals("")) {
                    result += data;
                    Log.d("Response: ", "> share data received");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
        @Override
        protected void onPostExecute(String data) {
            if (TextUtils.isEmpty(data)) {
                SimpleAlert.alert(Preferences.appTitle(), "통신 error.", IntroMainActivity.this);
            }
            else {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int result = jsonObject.getInt("result");
                    if (result == 0) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        // The serial number in the share record is encoded and is decoded before
                        // the camera lookup.
                        String sn = CubeEnc.dec(jsonData.getString("sn"));
                        String name = jsonData.getString("name");
                        String pwd = jsonData.getString("pwd");
                        String uuid = jsonData.getString("uuid");
                        String iotDevId = jsonData.getString("iotdevid");
                        String iotName = jsonData.getString("iotname");
                        int iotType = jsonData.getInt("iottype");
                        // When the record's uuid equals this device's stored UUID, nothing is
                        // offered and no message appears.
                        if (!uuid.equals(Preferences.getUUID(IntroMainActivity.this)))
                            cubeIoT433Shared(sn, name, pwd, iotDevId, iotName, iotType);
                    }
                    else if (result == -1) {
                        SimpleAlert.alert(Preferences.appTitle(), "Share URL is expired.", IntroMainActivity.this);
                    }
                    else if (result == -2) {
                        SimpleAlert.alert(Preferences.appTitle(), "Unknown error.", IntroMainActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(key);
        }
    }
    /**
     * Uses the same request and result codes as iot433ShareTask. A successful record carries only
     * the camera serial, name and password, which go to the three-argument cubeShared.
     */
    private class shareTask extends AsyncTask<Void, Void, String> {
        String key = "";
        @Override
        protected String doInBackground(Void ... params) {
            WebRequest serverRequest= new WebRequest();
            String result = "";
            try {
                String data = serverRequest.cctvGetShareWithData(IntroMainActivity.this, key);
                if (!data.equals("")) {
                    result += data;
                    Log.d("Response: ", "> share data received");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
        @Override
        protected void onPostExecute(String data) {
            if (TextUtils.isEmpty(data)) {
                SimpleAlert.alert(Preferences.appTitle(), "통신 error.", IntroMainActivity.this);
            }
            else {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int result = jsonObject.getInt("result");
                    if (result == 0) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        String sn = CubeEnc.dec(jsonData.getString("sn"));
                        String name = jsonData.getString("name");
                        String pwd = jsonData.getString("pwd");
                        String uuid = jsonData.getString("uuid");
                        if (!uuid.equals(Preferences.getUUID(IntroMainActivity.this)))
                            cubeShared(sn, name, pwd);
                    }
                    else if (result == -1) {
                        SimpleAlert.alert(Preferences.appTitle(), "Share URL is expired.", IntroMainActivity.this);
                    }
                    else if (result == -2) {
                        SimpleAlert.alert(Preferences.appTitle(), "Unknown error.", IntroMainActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(key);
        }
    }
    /**
     * Uses the same request again. A successful record also holds a message and the beg and end
     * times, which cubeLive turns into a LiveInfo and a confirmation dialog.
     */
    private class liveTask extends AsyncTask<Void, Void, String> {
        String key = "";
        @Override
        protected String doInBackground(Void ... params) {
            WebRequest serverRequest= new WebRequest();
            String result = "";
            try {
                String data = serverRequest.cctvGetShareWithData(IntroMainActivity.this, key);
                if (!data.equals("")) {
                    result += data;
                    Log.d("Response: ", "> share data received");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }
        @Override
        protected void onPostExecute(String data) {
            if (TextUtils.isEmpty(data)) {
                SimpleAlert.alert(Preferences.appTitle(), "통신 error.", IntroMainActivity.this);
            }
            else {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int result = jsonObject.getInt("result");
                    if (result == 0) {
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        String sn = CubeEnc.dec(jsonData.getString("sn"));
                        String name = jsonData.getString("name");
                        String pwd = jsonData.getString("pwd");
                        String uuid = jsonData.getString("uuid");
                        String msg = jsonData.getString("msg");
                        long beg = jsonData.getLong("beg");
                        long end = jsonData.getLong("end");
                        if (!uuid.equals(Preferences.getUUID(IntroMainActivity.this)))
                            cubeLive(sn, name, pwd, beg, end, msg);
                    }
                    else if (result == -1) {
                        SimpleAlert.alert(Preferences.appTitle(), "Share URL is expired.", IntroMainActivity.this);
                    }
                    else if (result == -2) {
                        SimpleAlert.alert(Preferences.appTitle(), "Unknown error.", IntroMainActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(key);
        }
    }
    /**
     * Non-null only while polling is scheduled. setupAliveTimeout sets it and stopAliveTimer
     * clears it. The timer task and mHandler read it as a stop flag.
     */
    Timer aliveTimer;
    /**
     * Synchronized and does nothing while a timer exists, so a caller that wants a new delay, such
     * as the share dialogs passing 100 ms, calls stopAliveTimer first. Each run happens on the
     * Timer thread and only posts messages to mHandler, which leaves every view change to the main
     * thread.
     */
    synchronized void setupAliveTimeout(long startTime) {
        if (aliveTimer != null)
            return;
        if (aliveTimer == null) {
            aliveTimer = new Timer();
            aliveTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Off a cube access point, the IoT count shows 0 and an online check over all
                    // cameras is requested. On a cube access point, the current MAC decides
                    // whether the camera and IoT texts show 1 or 0, depending on whether it
                    // matches a stored camera or blackbox.
                    if (!isConnectCubeAP()) {
                        Message message = Message.obtain(mHandler, UPDATE_IOT, 0, 0);
                        mHandler.sendMessage(message);
                        Message statusMessage = Message.obtain(mHandler, ONLINE_CHECK);
                        mHandler.sendMessage(statusMessage);
                    }
                    else {
                        CameraInfo cameraInfo = CamControlCommon.Instance().getCameraInfo(WifiInfomation.getCurrentMac(IntroMainActivity.this));
                        if (cameraInfo != null) {
                            Message statusMessage = Message.obtain(mHandler, UPDATE_CAMERA, 1, 0);
                            mHandler.sendMessage(statusMessage);
                        }
                        else {
                            Message statusMessage = Message.obtain(mHandler, UPDATE_CAMERA, 0, 0);
                            mHandler.sendMessage(statusMessage);
                        }
                        if (CamControlCommon.Instance().getBlackboxInfo(WifiInfomation.getCurrentMac(IntroMainActivity.this)) != null) {
                            Message statusMessage = Message.obtain(mHandler, UPDATE_IOT, 1, 0);
                            mHandler.sendMessage(statusMessage);
                        }
                        else {
                            Message statusMessage = Message.obtain(mHandler, UPDATE_IOT, 0, 0);
                            mHandler.sendMessage(statusMessage);
                        }
                    }
                    // Removes at most one expired live session per run and stops the loop right
                    // after removing it, since the list changed under the iteration. Other expired
                    // entries are removed on later runs: for example, two expired sessions take
                    // two runs, 10 seconds apart.
                    for (LiveInfo liveinfo : camControlCommon.m_liveLists) {
                        if (aliveTimer == null)
                            return;
                        if (liveinfo.endLive()) {
                            camControlCommon.removeLiveInfo(liveinfo.decSerialNum());
                            break;
                        }
                    }
                    // The live count is posted after any removal, so the texts already exclude the
                    // session that just ended.
                    Message liveMessage = Message.obtain(mHandler, UPDATE_LIVE, camControlCommon.m_liveLists.size(), 0);
                    mHandler.sendMessage(liveMessage);
                }
            }, startTime, ALIVE_TIMEOUT);
        }
    }
    /**
     * Runs on a worker thread while holding the camera map lock. A camera is skipped when
     * communication is off, when the phone is on a cube access point, or when its master flag is
     * not 1. Otherwise its file list is fetched, and historyManager's count for that list and
     * LastMotionUpdateTime is stored on the camera. A non-zero result or bad JSON skips that
     * camera, and any other exception ends the whole pass.
     */
    void refreshMotionAlarmCount() {
        try {
            synchronized (camControlCommon.m_cameraMap) {
                for (Map.Entry<String, CameraInfo> entry : camControlCommon.m_cameraMap.entrySet()) {
                    if (!Preferences.canComm(getApplicationContext()))
                        continue;
                    if (WifiInfomation.isConnectCubeAP(this))
                        continue;
                    CameraInfo cameraInfo = entry.getValue();
                    if (cameraInfo.getM_cameraMaster() != 1)
                        continue;
                    WebRequest request = new WebRequest();
                    String response = request.cctvFileList(this, cameraInfo.decSerialNum());
                    Logging.d(cameraInfo.decSerialNum() + " , " + response);
                    try {
                        JSONObject result = new JSONObject(response);
                        if (result.getInt("result") != 0) {
                            continue;
                        }
                        JSONArray jsonArray = result.getJSONArray("list");
                        historyManager mgr = new historyManager(jsonArray);
                        cameraInfo.motionAlarmCount = mgr.getRecentMotionAlarmWithLastTime(cameraInfo.LastMotionUpdateTime);
                    } catch (JSONException ex) {
                        Logging.d(ex.toString());
                    }
               }
            }
        } catch (Exception ex) {
            Logging.d (ex.toString());
        }
    }
    /**
     * Called from the worker thread of updateRegistrationInfoTask. The reply is only logged.
     */
    void cleanup() throws JSONException {
        WebRequest request = new WebRequest();
        String response = request.cctvCleanup(IntroMainActivity.this);
        Logging.d(response);
    }
    /**
     * Sends one registration update per stored camera unless communication is off or a cube access
     * point is connected. Any exception is logged and ends the loop.
     */
    void updateRegistrationInfo() {
        try {
            synchronized (camControlCommon.m_cameraMap) {
                for (Map.Entry<String, CameraInfo> entry : camControlCommon.m_cameraMap.entrySet()) {
                    if (!Preferences.canComm(getApplicationContext()))
                        continue;
                    if (isConnectCubeAP())
                        continue;
                    CameraInfo cameraInfo = entry.getValue();
                    cameraRequest.cctvUpdateRegistration(cameraInfo, IntroMainActivity.this);
                }
            }
        } catch (Exception ex) {
            Logging.d (ex.toString());
        }
    }
    /**
     * Period of the status timer in milliseconds, one poll every 10 seconds.
     */
    final int ALIVE_TIMEOUT = 10000;
    /**
     * Created by a field initializer while the activity is built on the main thread, so it uses
     * the main looper, and messages from the timer thread and from request callbacks run there.
     * Codes 1 and 2 start and stop the base-class animation. The UPDATE_* codes set the status
     * texts, and ONLINE_CHECK asks every camera for its online state.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    setanimation(true);
                    break;
                case 2:
                    setanimation(false);
                    break;
                case UPDATE_MOTION: {
                    int motionCount = msg.arg1;
                    // The null checks cover messages that arrive before ButterKnife.bind has
                    // filled the fields. The string new_main_alarm_title must hold one integer
                    // placeholder, since motionCount is its only argument.
                    if (tvMotion != null) {
                        tvMotion.setText(String.format(getString(R.string.new_main_alarm_title), motionCount));
                    }
                    if (tvMotion2 != null) {
                        tvMotion2.setText(String.format(getString(R.string.new_main_alarm_title), motionCount));
                    }
                    break;
                }
                // On a cube access point, arg1 (0 or 1) is the count. Otherwise arg1 is ignored
                // and the count is the number of cameras whose m_state is true. This is why the
                // online-check callback can post arg1 0 and still show the current total.
                case UPDATE_CAMERA: {
                    int onlineCount = 0;
                    if (isConnectCubeAP()) {
                        onlineCount = msg.arg1;
                    }
                    else {
                        synchronized (camControlCommon.m_cameraMap) {
                            for (Map.Entry<String, CameraInfo> entry : camControlCommon.m_cameraMap.entrySet()) {
                                CameraInfo cameraInfo = entry.getValue();
                                if (cameraInfo.m_state) {
                                    onlineCount++;
                                }
                            }
                        }
                    }
                    if (tvCamera != null) {
                        tvCamera.setText(String.format("Online %d", onlineCount));
                    }
                    if (tvCamera2 != null) {
                        tvCamera2.setText(String.format("Online %d", onlineCount));
                    }
                    break;
                }
                // new_main_live_title must hold one integer placeholder for the session count in
                // arg1.
                case UPDATE_LIVE: {
                    int onlineStatus = msg.arg1;
                    if (tvLive != null)
                        tvLive.setText(String.format(getString(R.string.new_main_live_title), onlineStatus));
                    if (tvLive2 != null)
                        tvLive2.setText(String.format(getString(R.string.new_main_live_title), onlineStatus));
                    break;
                }
                case UPDATE_IOT: {
                    int onlineStatus = msg.arg1;
                    if (tvIoT != null)
                        tvIoT.setText(String.format("IoT %d", onlineStatus));
                    if (tvIoT2 != null)
                        tvIoT2.setText(String.format("IoT %d", onlineStatus));
                    break;
                }
                // Walks the camera map under its lock and sends one online request per camera.
                // Each Boolean reply posts UPDATE_CAMERA, which recounts online cameras. If the
                // timer was stopped in the meantime, handleMessage returns before sending further
                // requests.
                case ONLINE_CHECK: {
                    synchronized (camControlCommon.m_cameraMap) {
                        for (Map.Entry<String, CameraInfo> entry : camControlCommon.m_cameraMap.entrySet()) {
                            if (aliveTimer == null)
                                return;
                            CameraInfo cameraInfo = entry.getValue();
                            cameraRequest.cctvOnline(cameraInfo, IntroMainActivity.this, new cameraRequest.Callback() {
                                @Override
                                public void onResponse(Boolean success, String response) {
                                }

                                @Override
                                public void onResponse(Boolean success, int nId) {
                                }

                                @Override
                                public void onResponse(Boolean success, Boolean alarmOn) {
                                    Message message = Message.obtain(mHandler, UPDATE_CAMERA, 0, 0);
                                    mHandler.sendMessage(message);
                                }
                            });
                        }
                    }
                    break;
                }
            }
        }
    };
    /**
     * Starts push token registration only when the Google services framework package is installed.
     * Otherwise a toast says the service is unavailable.
     */
    public void getInstanceIdToken() {
        if (isGooglePlayServicesAvailable()) {
            startRegistrationService();
        } else {
            Toast.makeText(getApplicationContext(), "Google Registration Service 가 아닐경우 서비스가 되지 않습니다.", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Returns null instead of throwing when the package is not installed, so callers test for
     * null.
     */
    private PackageInfo getPackageInfo(String packageName) {
        PackageInfo pi = null;
        try {
            pi = getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return pi;
    }
    /**
     * Availability here means only that the com.google.android.gsf package exists on API 8 or
     * later. startRegistrationService then runs the full Play services check.
     */
    private boolean isGooglePlayServicesAvailable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && getPackageInfo("com.google.android.gsf") != null) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Returns true on SUCCESS. For a user-recoverable code it shows the Play services resolution
     * dialog, and for any other code it finishes the activity. Both failure paths return false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }
    /**
     * Starts the Baidu push library with the api_key meta-data value. It then installs a custom
     * notification layout whose resources are looked up by name at runtime, where getIdentifier
     * returns 0 for a name that does not exist in the package.
     */
    void startBaiduService() {
        Logging.d(Utils.getMetaValue(this, "api_key"));
        PushManager.startWork(getApplicationContext(),
                0,
                Utils.getMetaValue(this, "api_key"));
        Resources resource = getResources();
        String pkgName = getPackageName();
        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
                resource.getIdentifier(
                        "notification_custom_builder", "layout", pkgName),
                resource.getIdentifier("notification_icon", "id", pkgName),
                resource.getIdentifier("notification_title", "id", pkgName),
                resource.getIdentifier("notification_text", "id", pkgName));
        cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
        cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE);
        cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
        cBuilder.setLayoutDrawable(resource.getIdentifier(
                "simple_notification_icon", "drawable", pkgName));
        cBuilder.setNotificationSound(Uri.withAppendedPath(
                MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6").toString());
        // 推送高级设置，通知栏样式设置为下面的ID
        PushManager.setNotificationBuilder(this, 1, cBuilder);
    }
    private void startRegistrationService() {
        // Check device for Play Services APK. If check succeeds, proceed with
        //  GCM registration.
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result == ConnectionResult.SUCCESS) {
            // The receiver registered in onResume reacts to a registrationComplete broadcast by
            // calling updateRegistration again.
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        } else {
            // Show the error dialog if possible, otherwise show the error as a toast.
            if (!googleAPI.isUserResolvableError(result)
                    || !googleAPI.showErrorDialogFragment(this, result, PLAY_SERVICES_RESOLUTION_REQUEST)) {
                Toast.makeText(this, googleAPI.getErrorString(result), Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Replaced by a new instance on each onResume. onPause unregisters whichever instance this
     * field holds at that moment.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Only creates the receiver; onResume registers it for the two actions. A push received while
     * the screen is visible goes to pushDlg with its data extra.
     */
    public void registBroadcastReceiver(){
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                String action = intent.getAction();
                if(action.equals("registrationComplete")) {
                    updateRegistration();
                }
                if(action.equals("RECEIVE_PUSH")) {
                    String msg = intent.getStringExtra("data");
                    pushDlg.processPush(getApplicationContext(), msg);
                }
            }
        };
    }
    /**
     * Logs the call and forwards it to the two-argument base method with an empty text.
     */
    void setanimation(boolean play) {
        Logging.d("setanimaion " + play);
        setanimation(play, "");
    }
    /**
     * Can be called from the version-check callback, so the dialog is built inside runOnUiThread.
     * Versions print with three decimals, so 1.2 shows as 1.200. OK opens this package's store
     * page through a market URI.
     */
    void showDlgForUpgradeApp(double newVersion, int newCode, double oldVersion, int oldCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(IntroMainActivity.this)
                        .setTitle(Preferences.appTitle())
                        .setMessage(String.format("Cube app 최신버전이 출시 되었습니다. 업그레이드 하시겠습니까?\n현재버전 : %.3f(Code %d)\n최신버전 : %.3f(Code %d)%s",
                                oldVersion, oldCode, newVersion, newCode,
                                Preferences.getTestModeOn(getApplicationContext()) ? "\nTest mode" : ""))
                        .setCancelable(true)
                        .setPositiveButton(getString(R.string.CUBE_OK),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        Intent updateIntent = new Intent(Intent.ACTION_VIEW);
                                        updateIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
                                        startActivity(updateIntent);
                                    }
                                })
                        .setNegativeButton(getString(R.string.CUBE_CANCEL),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .show();
            }
        });
    }
    /**
     * After confirmation, makes sure a camera with serial sn exists, adding it under the shared
     * name with polling paused when getCameraIndex returns -1. It then registers the IoT device on
     * that camera. On success the item is stored and a refresh broadcast is sent. On failure an
     * alert is posted through runOnUiThread, because the callback is not assumed to run on the
     * main thread.
     */
    void cubeIoT433Shared(final String sn, final String ssid, final String pwd, final String iotdevid, final String iotname, final int iottype) {
        new AlertDialog.Builder(this)
                .setTitle(Preferences.appTitle())
                .setMessage(String.format(getString(R.string.Share_Cube), ssid, CubeEnc.enc(sn)))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.CUBE_OK),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                CamControlCommon camControlCommon = CamControlCommon.Instance();
                                camControlCommon.setContext(getApplicationContext());
                                    int blackboxPos = camControlCommon.getCameraIndex(sn);
                                    if (blackboxPos == -1) {
                                        final CameraInfo cameraInfo = new CameraInfo(sn,
                                                "",
                                                ssid,
                                                0,
                                                0,
                                                System.currentTimeMillis(),
                                                3, 1);
                                        // Polling is stopped while the camera is inserted and
                                        // restarted with a 100 ms delay, so the new camera is
                                        // checked almost at once.
                                        stopAliveTimer();
                                        camControlCommon.addCameraInfo(cameraInfo);
                                        setupAliveTimeout(100);
                                        camControlCommon.reAssingPos();
                                    }
                                    final CameraInfo cameraInfo = camControlCommon.getCameraInfo(sn);
                                    cameraRequest.iot433RegistrationWithSerialNo(IntroMainActivity.this, cameraInfo, iotdevid, iottype, new cameraRequest.Callback() {
                                        @Override
                                        public void onResponse(Boolean success, String response) {
                                        }
                                        @Override
                                        public void onResponse(Boolean success, int nId) {
                                        }
                                        @Override
                                        public void onResponse(Boolean success, Boolean ret) {
                                            if (success && ret) {
                                                // The numeric iottype from the share record is
                                                // converted with Iot433Item before it is stored.
                                                CameraInfoForJSON.addIoT433Item(cameraInfo.decSerialNum(), iotdevid, iotname, Iot433Item.getIotTypeWithInteger(iottype));
                                                // The action constant comes from
                                                // IOT433SensorManagerActivity. It is sent with the
                                                // global sendBroadcast, not with
                                                // LocalBroadcastManager.
                                                sendBroadcast(new Intent(IOT433SensorManagerActivity.REG_IOT433_REFRESH));
                                            }
                                            else {
                                                IntroMainActivity.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        SimpleAlert.alert(Preferences.appTitle(), "Unknown error", IntroMainActivity.this);
                                                    }
                                                });
                                            }
                                        }
                                    });
                            }
                        })
                .setNegativeButton(getString(R.string.CUBE_CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }
    /**
     * On confirmation, adds the shared camera with its password, pausing and restarting polling
     * around the insert. Unlike cubeIoT433Shared, it does not look for an existing entry first, so
     * a serial that is already stored is handled by whatever addCameraInfo does.
     */
    void cubeShared(final String sn, final String ssid, final String pwd) {
        new AlertDialog.Builder(this)
                .setTitle(Preferences.appTitle())
                .setMessage(String.format(getString(R.string.Share_Cube), ssid, CubeEnc.enc(sn)))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.CUBE_OK),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                CamControlCommon camControlCommon = CamControlCommon.Instance();
                                camControlCommon.setContext(getApplicationContext());
                                    final CameraInfo cameraInfo = new CameraInfo(sn,
                                            pwd,
                                            ssid,
                                            0,
                                            0,
                                            System.currentTimeMillis(),
                                            3, 1);
                                    stopAliveTimer();
                                    camControlCommon.addCameraInfo(cameraInfo);
                                    setupAliveTimeout(100);
                                    camControlCommon.reAssingPos();
                            }
                        })
                .setNegativeButton(getString(R.string.CUBE_CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }
    /**
     * Same as the three-argument form, used for links that carry only sn and name, so the camera
     * is stored with an empty password.
     */
    void cubeShared(final String sn, final String ssid) {
        new AlertDialog.Builder(this)
                .setTitle(Preferences.appTitle())
                .setMessage(String.format(getString(R.string.Share_Cube), ssid, CubeEnc.enc(sn)))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.CUBE_OK),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                CamControlCommon camControlCommon = CamControlCommon.Instance();
                                camControlCommon.setContext(getApplicationContext());
                                    final CameraInfo cameraInfo = new CameraInfo(sn,
                                            "",
                                            ssid,
                                            0,
                                            0,
                                            System.currentTimeMillis(),
                                            3, 1);
                                    stopAliveTimer();
                                    camControlCommon.addCameraInfo(cameraInfo);
                                    setupAliveTimeout(100);
                                    camControlCommon.reAssingPos();
                            }
                        })
                .setNegativeButton(getString(R.string.CUBE_CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }
    /**
     * The LiveInfo is built before the dialog so its start time and its remaining time divided by
     * 60 (600 becomes 10) can fill the CUBE_LIVE message. Confirming adds the session, shows the
     * new count, restarts polling after 100 ms and opens LiveViewActivity. Cancelling discards the
     * LiveInfo.
     */
    void cubeLive(final String sn, final String ssid, final String pwd, long begTime, long endTime, String msg) {
        final LiveInfo liveinfo = new LiveInfo(sn, ssid, pwd, begTime, endTime);
        new AlertDialog.Builder(this)
                .setTitle(Preferences.appTitle())
                .setMessage(String.format(getString(R.string.CUBE_LIVE), ssid, liveinfo.strStartTime(), liveinfo.remainTime()/60, msg))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.CUBE_OK),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                CamControlCommon camControlCommon = CamControlCommon.Instance();
                                camControlCommon.setContext(getApplicationContext());
                                    stopAliveTimer();
                                    camControlCommon.addLiveInfo(liveinfo);
                                    // Posting the count here updates the live texts without
                                    // waiting for the restarted timer's first run.
                                    Message liveMessage = Message.obtain(mHandler, UPDATE_LIVE, camControlCommon.m_liveLists.size(), 0);
                                    mHandler.sendMessage(liveMessage);
                                    setupAliveTimeout(100);
                                    Intent intent = new Intent(IntroMainActivity.this, LiveViewActivity.class);
                                    startActivity(intent);
                            }
                        })
                .setNegativeButton(getString(R.string.CUBE_CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }
}
