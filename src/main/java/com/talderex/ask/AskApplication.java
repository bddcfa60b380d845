package com.talderex.ask;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.util.LruCache;

import com.talderex.amonsul.MobileStat;
import com.talderex.artery.ArteryClient;
import com.talderex.ask.base.BaseActivity;
import com.talderex.ask.base.BaseListActivity;
import com.talderex.ask.base.Jumper;
import com.talderex.ask.base.ServiceApi;
import com.talderex.ask.module.Device;
import com.talderex.ask.module.UserInfo;
import com.talderex.ask.ui.home.HomeActivity;
import com.talderex.ask.utils.Storage;
import com.talderex.ask.utils.api.ApiInvokeHandler;
import com.talderex.ask.utils.api.AsyncCallback;
import com.talderex.ask.utils.api.ExceptionHandler;
import com.talderex.artery.utils.MiscUtils;
import com.talderex.ask.utils.jumper.JumperInvokeHandler;
import com.talderex.ask.wxapi.WeixinHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Proxy;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONObject;

public class AskApplication extends Application {
    private static final String META_DOUBAN_CHANNEL = "Douban_Channel";
    private static final String META_UMENG_CHANNEL = "UMENG_CHANNEL";

    /**
     * Set in onCreate. getApp returns null until onCreate has run.
     */
    private static AskApplication sAskApplication;
    private static String sDoubanChannel, sUmengChannel;
    private static String sVersionName;

    /**
     * A static list in the order activities were added. Only exit clears it, so finished
     * activities stay listed.
     */
    private static LinkedList<Activity> activityList = new LinkedList<>();

    public static final boolean DEBUG = false;
    public static final String TAG = AskApplication.class.getSimpleName();
    /**
     * Holds up to 1000 entries, since LruCache counts one per entry by default.
     */
    public static LruCache<Integer, UserInfo> userCache = new LruCache<>(1000);

    private IWXAPI mWeixinApi;

    public static AskApplication getApp() {
        return sAskApplication;
    }

    public static AskApplication get(Context context){
        return (AskApplication)context.getApplicationContext();
    }

    public static AskApplication getInstance(){
        if (sAskApplication == null){
            sAskApplication = new AskApplication();
        }
        return sAskApplication;
    }

    /**
     * 將 activity 加入 application 管理
     * @param activity activity
     */
    public void addActivity(Activity activity){
        activityList.add(activity);
    }

    /**
     * 將已銷毀的 activity 移出 application 管理
     * @param activity activity
     */
    public void removeActivity(Activity activity){
        activityList.remove(activity);
    }

    /**
     * 結束 application
     */
    public void exit(){
        for (Activity activity : activityList){
            activity.finish();
        }
        System.exit(0);
        activityList.clear();
    }

    /**
     * @return 是否只包含自己
     */
    public static boolean onlyContainSelfActivity(){
        if (activityList.size() == 1){
            return true;
        } else {
            return false;
        }
    }

    public static void clearCacheModuleList(){
        for (Activity activity : activityList){
            if (activity instanceof BaseListActivity) {
                ((BaseListActivity) activity).clearModuleList();
            }
        }
    }

    /**
     * Walks from the newest activity to the oldest, finishing each one until the first
     * HomeActivity. If there is no HomeActivity, every tracked activity is finished. Entries stay
     * in the list until each activity is destroyed.
     */
    public static void clearActivityStackUntilHome(){
        Iterator<Activity> iterator = activityList.descendingIterator();
        while (iterator.hasNext()){
            Activity activity = iterator.next();
            if (activity instanceof HomeActivity){
                break;
            } else {
                activity.finish();
            }
        }
    }

    /**
     * Uses the same placeholder for empty, loading and failed images. Images are not scaled, and
     * disc caching is always on.
     */
    public static DisplayImageOptions getImageOptions(boolean cacheInMemory){
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        builder.bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.NONE)
                .showImageForEmptyUri(R.drawable.default_picture)
                .showImageOnLoading(R.drawable.default_picture)
                .showImageOnFail(R.drawable.default_picture)
                .cacheInMemory(cacheInMemory)
                .cacheOnDisc(true)
                .displayer(new BaseDisplayer());

        return builder.build();
    }

    /**
     * The API's base URL: the system property ask.api.url when set, else the production URL.
     */
    public static String getApiUrl(){
        return System.getProperty("ask.api.url", "https://api-host.example/api/");
    }

    /**
     * Builds a new proxy on every call. Each ServiceApi method goes through ApiInvokeHandler
     * against the base URL, and its exceptions go to BaseActivity.handleException.
     */
    public static ServiceApi getServiceApi(){
        return (ServiceApi) Proxy.newProxyInstance(BaseActivity.class.getClassLoader(),
                new Class[]{ServiceApi.class}, new ApiInvokeHandler(getApiUrl(),
                new ExceptionHandler() {
                    @Override
                    public void onException(Exception e) {
                        BaseActivity.handleException(e);
                    }
                }));
    }

    /**
     * Relies on getApp, so this is only usable after onCreate.
     */
    public static Jumper getJumper(){
        return (Jumper) Proxy.newProxyInstance(BaseActivity.class.getClassLoader(),
                new Class[]{Jumper.class}, new JumperInvokeHandler(AskApplication.getApp()));
    }

    private void initController(){
        mWeixinApi = WXAPIFactory.createWXAPI(this, WeixinHelper.APP_ID, true);
    }

    /**
     * On NameNotFoundException, the version name and both channels stay null.
     */
    private void initPackageInfo(){
        PackageManager pm = getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            sVersionName = info.versionName;
            ApplicationInfo appinfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle meataData = appinfo.metaData;
            sDoubanChannel = meataData.getString(META_DOUBAN_CHANNEL);
            sUmengChannel = meataData.getString(META_UMENG_CHANNEL);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static String getsDoubanChannel(){
        return sDoubanChannel;
    }

    public static String getsUmengChannel(){
        return sUmengChannel;
    }

    public IWXAPI getWeixinApi(){
        return mWeixinApi;
    }

    /**
     * sAskApplication is set first so that the static helpers called below, and later ones, can
     * reach the instance. The image loader is configured before any image is displayed.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        sAskApplication = this;

        ArteryClient.setDebug(this, DEBUG);
        ArteryClient.start(this);

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(AskApplication.getImageOptions(true))
                .denyCacheImageMultipleSizesInMemory()
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCacheSizePercentage(30)
                .build();
        ImageLoader.getInstance().init(config);

        // A UID above 0 means a stored user, so statistics are bound to that user.
        if (Storage.getUID() > 0){
            MobileStat.initWithInfo(getApplicationContext(), Storage.getUID());
        } else {
            MobileStat.init(getApplicationContext());
        }
        initController();
        initPackageInfo();
        WeixinHelper.register(this);
        MobileStat.init(this);
    }

    /**
     * Scales down uniformly to fit maxWidth x maxHeight and never scales up. For example,
     * 1000x3000 into 200x200 gives min(0.2, 0.0667) = 0.0667, which is about 67x200.
     */
    public static Bitmap extractThumbnail(Bitmap bitmap, int maxWidth, int maxHeight){
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float wScale = maxWidth / (float)width;
        float hScale = maxHeight / (float) height;
        float scale = Math.min(wScale, hScale);

        Matrix matrix = new Matrix();
        matrix.reset();
        if (scale < 1.0f){
            matrix.postScale(scale, scale);
        }

        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    public static boolean isLogin(){
        return Storage.isLogin();
    }

    public static String getDeviceId_2(){
        return MiscUtils.generateUUID(getApp());
    }

    public static boolean hadRegisteredThisDevice(){
        return Storage.hadRegisteredThisDevice();
    }

    public static void registerThisDevice(){
        long mLastRegisterDeviceTime = Storage.getLatestRegisterDeviceTime();
        // skip if the device was registered within the last 10 seconds
        if (mLastRegisterDeviceTime <= 0 || System.currentTimeMillis() - mLastRegisterDeviceTime >= 10000L) {
            String deviceId = getDeviceId_2();
            String deviceVersion = getVersionName();
            getServiceApi().registerDevice(deviceId, deviceVersion).post().async(new AsyncCallback<Device>() {
                @Override
                public void onPreProcess() {
                }

                @Override
                public void onSuccess(Device result) {
                    Storage.setRegisteredThisDevice(true);
                    Storage.setLatestRegisterDeviceTime();
                }

                @Override
                public void onFailed(Exception e) {
                }
            });
        }
    }

    /**
     * The registered flag is cleared only when the server call succeeds.
     */
    public static void unRegisterThisDevice(){
        String deviceId = getDeviceId_2();
        getServiceApi().unRegisterDevice(deviceId).delete().async(new AsyncCallback<JSONObject>() {
            @Override
            public void onPreProcess() {

            }

            @Override
            public void onSuccess(JSONObject result) {
                Storage.setRegisteredThisDevice(false);
            }

            @Override
            public void onFailed(Exception e) {

            }
        });
    }

    public static void logout(){
        Storage.deleteSession();
        Storage.deleteUser();
        MobileStat.unBind(getApp().getApplicationContext());
    }

    public static String getVersionName(){
        return sVersionName;
    }

    /**
     * Used by every option set from getImageOptions.
     */
    public static class BaseDisplayer implements BitmapDisplayer {

        @Override
        public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
            // shrink very tall images
            if (bitmap.getHeight() > 2000){
                bitmap = extractThumbnail(bitmap, 200, 200);
            }
            imageAware.setImageBitmap(bitmap);
        }
    }

}
