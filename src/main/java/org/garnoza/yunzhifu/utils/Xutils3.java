/*
 * Static helpers around the xUtils3 library (x) for the app's cache folder, local database, image
 * loading and HTTP calls. The cache methods measure and empty the app cache directory recursively,
 * and each ImageOptions factory builds a fresh option set that callers pass to the image-binding
 * methods. Every HTTP method reports back through an IXutilsBack and tags each callback with the
 * caller's integer type, so one listener can tell its requests apart. The encrypted POST variants
 * check connectivity first. They then Base64-decode and DES-decrypt the reply, parse it as a
 * ReturnMsg, and re-send the same RequestParams whenever its is() value is "2".
 */
package org.garnoza.yunzhifu.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.justep.yunpay.R;

import java.io.File;

import org.garnoza.yunzhifu.activity.global.LoginSafeActivity;
import org.garnoza.yunzhifu.app.MyApplication;
import org.garnoza.yunzhifu.bean.global.ReturnMsg;
import org.garnoza.yunzhifu.dao.global.IConstants;
import org.garnoza.yunzhifu.dao.global.UserStateDao;
import org.garnoza.yunzhifu.imp.global.IXutilsBack;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class Xutils3{
    /**
     * 获取缓存的大小
     */
    public static long getCacheSize(){
        // Stays 0 if measuring throws, so a failure reads as an empty cache rather than an error.
        long lg=0;
        try{
            // Measures the whole cache directory through FileUtil, including nested files as far
            // as that helper counts them.
            lg=FileUtil.getFileSize(x.app().getCacheDir().getAbsoluteFile());
            LogUtils.e("lg=="+lg);
        }catch(Exception e){
            e.printStackTrace();
        }
        return lg;
    }

    /**
     * 清除缓存
     */
    public static boolean clearCache(){
        boolean isDo=true;
        // The initial true is always overwritten; the result is false if any single file or
        // subfolder failed to delete.
        isDo=deleteContents(x.app().getCacheDir());
        // Called only for its logging of the size left after deletion; the returned value is not
        // used.
        getCacheSize();
        return isDo;
    }

    /**
     * Empties dir depth-first but keeps dir itself, so the cache folder still exists afterwards.
     */
    private static boolean deleteContents(File dir){
        boolean ok=true;
        // listFiles returns null when dir is not a directory or cannot be read; that case counts
        // as success.
        File[] files=dir.listFiles();
        if(files!=null){
            for(File f:files){
                // A subfolder is emptied before its own delete below, because File.delete fails on
                // a non-empty directory.
                if(f.isDirectory()) ok=deleteContents(f)&&ok;
                // The delete call is placed before && ok so every entry is still attempted after
                // an earlier failure; one false result makes the final result false without
                // stopping the loop.
                ok=f.delete()&&ok;
            }
        }
        return ok;
    }
    /**
     * 获取DB
     */
    public static DbManager getDb(DbManager db){
                    // Builds a new DaoConfig on each call: database "yunzhifu" in the folder
                    // IConstants.DBPATH at schema version 2. The upgrade listener body is empty,
                    // so moving from an older version runs no migration code.
                    DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                            .setDbName("yunzhifu")
                                    // 不设置dbDir时, 默认存储在app的私有目录.
                            .setDbDir(new File(IConstants.DBPATH))
                            .setDbVersion(2)
                            .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                                @Override
                                public void onUpgrade(DbManager arg0, int arg1, int arg2) {
                                }
                            });
            // The incoming db argument is replaced by whatever x.getDb returns for this config.
            db = x.getDb(daoConfig);
        return db;
    }

    /**
     * 获得ImageOptions
     */
    public static ImageOptions getImageOptions(ImageOptions imageOptions){
            // The argument is replaced by a new instance, so callers must use the return value.
            // Both loading and failure show ic_launcher, and FIT_XY stretches the image to fill
            // the view.
            imageOptions=new ImageOptions.Builder()
            .setIgnoreGif(false)//是否忽略GIF格式的图片
            .setUseMemCache(true)//是否使用内存缓存
                            .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                            .setImageScaleType(ImageView.ScaleType.FIT_XY)
            .setLoadingDrawableId(R.mipmap.ic_launcher)
            .setFailureDrawableId(R.mipmap.ic_launcher)
            .build();
        return imageOptions;
    }
    public static ImageOptions getImageOptionsUser(ImageOptions imageOptions){
        // Same as getImageOptions except that both placeholders use default_icon.
        imageOptions=new ImageOptions.Builder()
                .setIgnoreGif(false)//是否忽略GIF格式的图片
                .setUseMemCache(true)//是否使用内存缓存
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.mipmap.default_icon)
                .setFailureDrawableId(R.mipmap.default_icon)
                .build();
        return imageOptions;
    }
    public static ImageOptions getImageOptionsLarg(ImageOptions imageOptions){
        // FIT_CENTER keeps the aspect ratio instead of stretching the image as FIT_XY does.
        imageOptions=new ImageOptions.Builder()
                .setIgnoreGif(false)//是否忽略GIF格式的图片
                .setUseMemCache(true)//是否使用内存缓存
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();
        return imageOptions;
    }
    public static   ImageOptions getImageOptionsChat(ImageOptions imageOptions){
        // Same as getImageOptionsLarg plus setCrop(true).
        imageOptions=new ImageOptions.Builder()
                .setIgnoreGif(false)//是否忽略GIF格式的图片
                .setUseMemCache(true)//是否使用内存缓存
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_CENTER)
                .setLoadingDrawableId(R.mipmap.ic_launcher)
                .setFailureDrawableId(R.mipmap.ic_launcher)
                .build();
        return imageOptions;
    }
    public static ImageOptions getImageOptionsVerification(ImageOptions imageOptions){
        // FIT_XY stretching, with separate loading and failure images from the
        // verification_code_image_* resources.
        imageOptions=new ImageOptions.Builder()
                .setIgnoreGif(false)//是否忽略GIF格式的图片
                .setUseMemCache(true)//是否使用内存缓存
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.mipmap.verification_code_image_loding)
                .setFailureDrawableId(R.mipmap.verification_code_image_lode_faid)
                .build();
        return imageOptions;
    }
    public static   ImageOptions getImageOptionsSize(ImageOptions imageOptions){
        // Asks the loader for a 100×100 size; CENTER_INSIDE only scales down, so smaller images
        // keep their size.
        imageOptions=new ImageOptions.Builder()
                .setSize(100, 100)//图片大小
                .setIgnoreGif(false)//是否忽略GIF格式的图片
                .setUseMemCache(true)//是否使用内存缓存
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setLoadingDrawableId(R.mipmap.global_img)
                .setFailureDrawableId(R.mipmap.global_img)
                .build();
        return imageOptions;
    }
    public static   ImageOptions getImageOptions(ImageOptions imageOptions,int radius){
        // Corner radius is passed in by the caller; the global_img placeholder is used and no crop
        // is applied. This overload sets no GIF flag.
        imageOptions=new ImageOptions.Builder()
                .setRadius(radius)
                .setCrop(false)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setUseMemCache(true)
                .setLoadingDrawableId(R.mipmap.global_img)
                .setFailureDrawableId(R.mipmap.global_img)
                .build();
        return imageOptions;
    }
    public static   ImageOptions getImageOptionsNoDefaultPic(ImageOptions imageOptions,int radius){
        // Like the radius overload above but with no loading drawable, so the view shows nothing
        // until the image arrives; global_img appears only on failure.
        imageOptions=new ImageOptions.Builder()
                .setRadius(radius)
                .setCrop(false)
                     .setPlaceholderScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setUseMemCache(true)
                .setFailureDrawableId(R.mipmap.global_img)
                .build();
        return imageOptions;
    }

    public static   ImageOptions getImageOptions(ImageOptions imageOptions,int radius,boolean b){
        // The boolean b controls cropping; EXIF auto-rotation is on and square cropping is off.
        imageOptions=new ImageOptions.Builder()
                .setRadius(radius)
                .setCrop(b)
                .setAutoRotate(true)//是否根据EXIF信息自动旋转
                .setSquare(false)//是否将图片剪切为方形
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setLoadingDrawableId(R.mipmap.global_img)
                .setFailureDrawableId(R.mipmap.global_img)
                .setUseMemCache(true)
                .build();
        return imageOptions;
    }

    /**
     * 设置图片
     */
    public static void getImage(ImageView image,ImageOptions imageOptions,String url){
        // Passes url unchanged to the loader, which decides how to resolve it.
        x.image().bind(image, url, imageOptions);
    }
    public static void getImageFile(ImageView image,ImageOptions imageOptions,String file){
        x.image().bind(image, file, imageOptions);
    }
    public static void getImageDrawable(ImageOptions imageOptions,String url,Callback.CommonCallback<Drawable> callBack){
       // Loads without a view; the drawable or the error goes to callBack.
       x.image().loadDrawable(url,imageOptions, callBack);
    }

    public static void getImageFile2(ImageView image,ImageOptions imageOptions,String file){
        // Turns a plain filesystem path into a file: URI string before binding, unlike
        // getImageFile, which passes the string as given.
        x.image().bind(image, new File(file).toURI().toString(), imageOptions);
    }

    /**
     * get 网路请求
     */
    public static void getHttp(final int type, String url, String gson, final IXutilsBack imp){
        // No connectivity check here, unlike the POST helpers; an offline call surfaces through
        // onError.
        RequestParams params=new RequestParams(url);
        // The whole payload travels as one query parameter named data, e.g. ?data={...} with the
        // JSON URL-encoded.
        params.addQueryStringParameter("data",gson);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                    // The raw response body is passed on without any decoding or decryption.
                    imp.onXutilsSuccess(type,s);
            }
            @Override
            public void onError(Throwable throwable, boolean b) {
                    // Forwards the throwable's own message, which may be null, instead of a
                    // resource string.
                    imp.onXutilsError(type,throwable.getMessage());
            }
            @Override
            public void onCancelled(CancelledException e) {
                    // A cancelled GET is reported as an error, so the listener always receives one
                    // callback.
                    imp.onXutilsError(type, "网络异常");
            }
            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * post 网路请求
     */
    public static void postHttp(final int type,final RequestParams params, final IXutilsBack imp){
        // When offline, the error is reported synchronously on the calling thread and no request
        // is made.
        if(!ConnectivityUtil.isOnline(MyApplication._instance)){
            imp.onXutilsError(type, MyApplication._instance.getResources().getString(R.string.no_net));
        }else{
            // params is final and captured so the retry below can re-send exactly the same object.
            x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String str) {
                String res="";
                try {
                    // Reply decoding order matters: Base64 text to bytes, then DES decryption with
                    // the UTF-8 bytes of the fixed key, then a UTF-8 string.
                    byte[] base64DeCode = Base64.decode(str, Base64.DEFAULT);
                    byte[] res2 = DesUtil.decrypt(base64DeCode, "12345678".getBytes("utf-8"));
                    res = new String(res2, "utf-8");
                    Log.e("请求超时", "请求超时");
                    Gson gson = new Gson();
                    // Gson returns null for an empty body; the following is() call then throws
                    // inside this try and lands in the catch.
                    ReturnMsg rtnMsg = gson.fromJson(res, ReturnMsg.class);
                    // A reply whose is() equals "2" is never delivered; the same request is sent
                    // again, and the listener hears nothing until a reply with another value
                    // arrives.
                    if ("2".equals(rtnMsg.is())) {//返回2时重新发送请求
                        postHttp(type, params, imp);
                        return;
                    }
                } catch (Exception e) {
                    // Bad Base64, failed decryption or unparseable JSON all collapse into the
                    // generic app_do_error message.
                    imp.onXutilsError(type, MyApplication._instance.getResources().getString(R.string.app_do_error));
                    return;
                }
                LogUtils.e("onSuccess  type=="+type+"str=="+res);
                // Listeners receive the decrypted JSON text, not the Base64 ciphertext.
                imp.onXutilsSuccess(type, res);
            }
            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtils.e("onError  type=="+type+"str=="+throwable.getMessage());
                imp.onXutilsError(type, MyApplication._instance.getResources().getString(R.string.app_do_error));
            }
            @Override
            public void onCancelled(CancelledException e) {
                // Cancellation is only logged here, so the listener gets neither success nor error
                // for a cancelled request.
                LogUtils.e("onCancelled  type=="+type+"str=="+e.getMessage());
            }
            @Override
            public void onFinished() {
                LogUtils.e("onFinished ");
            }
        });}
    }

    /**
     * post 联网不用加密
     */
    public static void postHttpNotEncrypt(final int type, final RequestParams params, final IXutilsBack imp){
        if(!ConnectivityUtil.isOnline(MyApplication._instance)){
            // Same offline short-circuit as postHttp.
            imp.onXutilsError(type, MyApplication._instance.getResources().getString(R.string.no_net));
        }else{
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String str) {
                    LogUtils.e("onSuccess  type=="+type+"str=="+str);
                    // The body goes to the listener as received, with no decryption, ReturnMsg
                    // parsing or retry on "2".
                    imp.onXutilsSuccess(type, str);
                }
                @Override
                public void onError(Throwable throwable, boolean b) {
                    LogUtils.e("onError  type=="+type+"str=="+throwable.getMessage());
                    // The library's own error message is only logged; the listener always receives
                    // the generic resource text.
                    imp.onXutilsError(type, MyApplication._instance.getResources().getString(R.string.app_do_error));
                }
                @Override
                public void onCancelled(CancelledException e) {

                }
                @Override
                public void onFinished() {

                }
            });}
    }

    /**
     * POST 且带用户名、密码
     */
    public static void postHttpLogin(int type, RequestParams params,  IXutilsBack imp){
        // Credentials come from UserStateDao storage at call time, so they reflect whatever was
        // saved most recently.
        params.addBodyParameter("loginName", UserStateDao.getLoginName(MyApplication._instance));
        params.addBodyParameter("password", UserStateDao.getHttpPsw(MyApplication._instance));
        // Retries go through postHttpLoginDo, not this method, so loginName and password are not
        // added to params a second time.
        postHttpLoginDo(type, params,imp);
    }

    /**
     * 发送带登录信息的请求，返回2时再次请求
     */
    public static void postHttpLoginDo(final int type, final RequestParams params, final IXutilsBack imp){
        if(!ConnectivityUtil.isOnline(MyApplication._instance)){
            imp.onXutilsError(type, MyApplication._instance.getResources().getString(R.string.no_net));
        }else{
            x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String str) {
                String res="";
                try {
                    byte[] base64DeCode = Base64.decode(str, Base64.DEFAULT);
                    byte[] res2 = DesUtil.decrypt(base64DeCode, "12345678".getBytes("utf-8"));
                    res = new String(res2, "utf-8");
                    Log.e("请求超时", "请求超时");
                    Gson gson = new Gson();
                    ReturnMsg rtnMsg0 = gson.fromJson(res, ReturnMsg.class);
                    // Same retry-on-"2" rule as postHttp, re-sending params that already carry the
                    // credentials.
                    if ("2".equals(rtnMsg0.is())) {//返回2时重新发送请求
                        postHttpLoginDo(type, params, imp);
                        return;
                    }else if(("0").equals(rtnMsg0.is()) && "10001".equals(rtnMsg0.getCode())) {
                        // Both stored passwords are blanked first, so later postHttpLogin calls
                        // send empty passwords until the user logs in again.
                        UserStateDao.setPsw(MyApplication._instance, "");
                        UserStateDao.setHttpPsw(MyApplication._instance, "");
                        // Without a current activity the login screen is not opened and control
                        // falls through to the success callback with the rejection JSON.
                        Activity ac = ActiivtyUtils.currentActivity();
                        if (null != ac) {//回到登录页面
                            Intent intent = new Intent(ac, LoginSafeActivity.class);
                            // NEW_TASK starts the login screen in its own task, and
                            // EXCLUDE_FROM_RECENTS keeps that task out of the recent-apps list.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);//跳转到登录
                            // The login screen is started from ac before every activity is
                            // finished, while a live Activity still exists to launch from.
                            ac.startActivity(intent);
                            ActiivtyUtils.finishAllActivity();
                            // The listener receives no callback in the logout case.
                            return;
                        }
                    }
                } catch (Exception e) {
                    imp.onXutilsError(type, MyApplication._instance.getResources().getString(R.string.app_do_error));
                    return;
                }
                LogUtils.e("onSuccess  type=="+type+"str=="+res);
                imp.onXutilsSuccess(type, res);
            }
            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtils.e("onError  type=="+type+"str=="+throwable.getMessage());
                imp.onXutilsError(type, MyApplication._instance.getResources().getString(R.string.app_do_error));
            }
            @Override
            public void onCancelled(CancelledException e) {
            }
            @Override
            public void onFinished() {
            }
        });}
    }



    /**
     * post file网路请求
     */
    public static void postFileHttp(final int type, String url, String str, String file, final IXutilsBack imp){
        RequestParams params = new RequestParams(url);
        // Multipart is switched on so the file is sent as a form field rather than a raw body
        // stream.
        params.setMultipart(true); //有上传文件时使用multipart表单, 否则上传原始文件流.
        // The form field name is the caller's str, and the file path is wrapped as a File without
        // an existence check.
        params.addBodyParameter(str, new File(file));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // No connectivity check, decryption or retry here; the raw server text goes
                // straight to the listener.
                imp.onXutilsSuccess(type, s);
            }
            @Override
            public void onError(Throwable throwable, boolean b) {
                imp.onXutilsError(type, MyApplication._instance.getResources().getString(R.string.app_do_error));
            }
            @Override
            public void onCancelled(CancelledException e) {

            }
            @Override
            public void onFinished() {

            }
        });
    }
    public static void postFileHttp2(final int type, final RequestParams params, final IXutilsBack imp){
        if(!ConnectivityUtil.isOnline(MyApplication._instance)){
            imp.onXutilsError(type, MyApplication._instance.getResources().getString(R.string.no_net));
        }else{
            // Multipart is set on the caller's params object itself; setting it again on each
            // retry has the same effect.
            params.setMultipart(true); //有上传文件时使用multipart表单, 否则上传原始文件流.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String str) {
                    String res = "";
                    try {
                        byte[] base64DeCode = Base64.decode(str, Base64.DEFAULT);
                        byte[] res2 = DesUtil.decrypt(base64DeCode, "12345678".getBytes("utf-8"));
                        res = new String(res2, "utf-8");
                        Log.e("请求超时", "请求超时");
                        Gson gson = new Gson();
                        ReturnMsg rtnMsg = gson.fromJson(res, ReturnMsg.class);
                        if ("2".equals(rtnMsg.is())) {//返回2时重新发送请求
                            // A "2" reply re-uploads the same params, including its files.
                            postFileHttp2(type, params, imp);
                            return;
                        }
                    } catch (Exception e) {
                        imp.onXutilsError(type, MyApplication._instance.getResources().getString(R.string.app_do_error));
                        return;
                    }
                    LogUtils.e("onSuccess  type==" + type + "str==" + res);
                    imp.onXutilsSuccess(type, res);
                }
                @Override
                public void onError(Throwable throwable, boolean b) {
                    LogUtils.e("onError  type==" + type + "str==" + throwable.getMessage());
                    imp.onXutilsError(type, MyApplication._instance.getResources().getString(R.string.app_do_error));
                }
                @Override
                public void onCancelled(CancelledException e) {

                }
                @Override
                public void onFinished() {

                }
            });
        }
    }
    /**
     * 下载
     */
    public static void downFile(final int type, String path, final IXutilsBack imp){
        RequestParams params=new RequestParams(path);
        // The body is read as a String and handed to onXutilsSuccess; nothing is written to disk
        // in this method.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                imp.onXutilsSuccess(type,s);
            }
            @Override
            public void onError(Throwable throwable, boolean b) {
                // Cancellation of this GET is not reported, only failures.
                imp.onXutilsError(type, MyApplication._instance.getResources().getString(R.string.app_do_error));
            }
            @Override
            public void onCancelled(CancelledException e) {

            }
            @Override
            public void onFinished() {

            }
        });
    }

}
