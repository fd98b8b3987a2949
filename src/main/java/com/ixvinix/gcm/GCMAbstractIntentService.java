/*
 * Turns each incoming push message into a single system notification. onMessage stores the text,
 * the payload and the notification id in fields that later steps read, so each message overwrites
 * what the previous one left. When a layout has to be fetched, PushFetchThread posts it to
 * handler, which starts PushImageTask to download up to two images; finishLoad then picks the
 * large icon and calls showNotification. showNotification uses the payload's "Handset" value to
 * choose a web, app or launch destination. Registration ids are kept in the "c2dmToken"
 * preference.
 */
package com.ixvinix.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.gcm.GCMBaseIntentService;
import com.squareup.picasso.Picasso;
import com.ixvinix.myVideotv.R;
import com.ixvinix.myVideotv.StringUtils;
import com.solnonia.MLB_lib.domain.returnException;

import app.api2.VideoApiService;
import app.model.PushNotificationLayout;
import app.util.AppIntents;
import app.util.AppUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push receiver. On each message it either shows a notification at once or first fetches a
 * PushNotificationLayout for the notification id. Subclasses decide app-link handling and build the
 * app intent.
 */
public abstract class GCMAbstractIntentService extends GCMBaseIntentService {

    public GCMAbstractIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    /**
     * Set by onMessage; the fetch thread reads it for the screen density.
     */
    protected Context context;


    protected String message;
    protected String payload;
    protected String notificationId;
    protected PushFetchThread pushThread;
    /**
     * Reset to null for each message and set only by PushImageTask, so a text-only notification
     * never shows an image left by an earlier message.
     */
    private Bitmap largeIcon;


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            // A message with a null obj is ignored; any what other than 5000 with a non-null obj
            // shows the plain text notification, so a failed fetch that carries an exception
            // message falls back to text.
            if (msg.obj != null)
            {
                switch (msg.what)
                {


                    case 5000:
                    {

                        PushNotificationLayout message = (PushNotificationLayout) msg.obj;

                        if(message != null) {
                            // a String[] so that doInBackground can cast its parameters
                            new PushImageTask(context, message).execute(new String[0]);
                        } else {
                            showNotification();
                        }

                        break;
                    }

                    default:
                        showNotification();
                        break;

                }
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Starts as 5001 and only becomes 5000 with a PushNotificationLayout. Failures store the
     * exception message. A message is sent only when obj is non-null, so a null layout or a failure
     * with no message shows nothing.
     */
    class PushFetchThread extends Thread {

        boolean cancelled = false;
        @Override
        public void run() {
            Message msg = new Message();

            msg.what = 5001;

            try {
                PushNotificationLayout banner = VideoApiService.getInstance().findPushNotificationLayoutInfo(
                        notificationId,
                        "" + context.getResources().getDisplayMetrics().densityDpi);

                if(!cancelled) {
                    if (banner != null) {
                        msg.what = 5000;
                        msg.obj = banner;
                    }
                }



            } catch (returnException e) {
                e.printStackTrace();
                msg.obj = e.getMessage();
            }
            catch (IOException e) {
                e.printStackTrace();
                msg.obj = e.getMessage();
            }
            catch (Exception e) {
                e.printStackTrace();
                msg.obj = e.getMessage();
            }
            if(!cancelled && msg.obj != null) {
                handler.sendMessage(msg);
            }
        }

    }

    private void configureViews(Context context, RemoteViews view){
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    private PendingIntent createDefaultIntent() {
        PendingIntent contentIntent;
        // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is used
        // there; older versions get a one-shot intent. Both open the launch activity.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S) {
            contentIntent = PendingIntent.getActivity(this, 0, AppIntents.getLaunchIntent(this), PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(this, 0, AppIntents.getLaunchIntent(this), PendingIntent.FLAG_ONE_SHOT);
        }
        return contentIntent;
    }

    private RemoteViews buildRemoteViews(String message) {
        RemoteViews remoteViews = null;




        return remoteViews;
    }
    private Notification buildNotification(String message) {
        Notification notification = null;
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Creating a channel that already exists with the same id does not add a second one,
            // so this can run for every notification.
            manager.createNotificationChannel(new NotificationChannel("push", getString(R.string.hub_push_channel), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, "push");
        } else {
            builder = new Notification.Builder(this);
        }
        // The title is always the app's label and the body is the push message; tapping the
        // notification dismisses it.
        builder.setSmallIcon(R.mipmap.push_image_default)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText(message)
                .setAutoCancel(true);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        notification = builder.build();
        return notification;
    }

    private PendingIntent buildContentIntent(String payload) {
        PendingIntent contentIntent = null;
        try {
            // Any failure, including a null or malformed payload or a missing "Handset" key, falls
            // back to the launch intent; getString throws rather than returning null when the key
            // is missing.
            JSONObject	jsonObject  = new JSONObject(payload);
            String destUrl = jsonObject.getString("Handset");
            if(payload == null || destUrl == null) {
                contentIntent = createDefaultIntent();
            } else {
            	contentIntent = createUrlIntent(destUrl);
            }

        } catch (final JSONException | NullPointerException e) {

            contentIntent = createDefaultIntent();
        } catch (final Exception e) {

            contentIntent = createDefaultIntent();
        }

        return contentIntent;
    }

    private PendingIntent createUrlIntent(String destUrl) {
        PendingIntent contentIntent = null;
        // The prefix test ignores case; substring(8) drops the eight characters of "webview:" and
        // opens the rest with ACTION_VIEW.
        if(destUrl != null && destUrl.length() > 0 && destUrl.toLowerCase().startsWith("webview:")) {
        	Uri seriesUri = Uri.parse(destUrl.substring(8));
        	contentIntent = PendingIntent.getActivity(this, 0, new Intent(
                    "android.intent.action.VIEW", seriesUri), PendingIntent.FLAG_IMMUTABLE); 
        }
        else if(destUrl.startsWith("http://")) {
        	Uri seriesUri = Uri.parse(destUrl);
        	contentIntent = PendingIntent.getActivity(this, 0, new Intent(
                    "android.intent.action.VIEW", seriesUri), PendingIntent.FLAG_IMMUTABLE);
        }
        else if(hasAppLinking()){

        	contentIntent = createAppIntent(destUrl);
        } else {
        	 contentIntent = createDefaultIntent();
        }
        if(contentIntent == null) {
        	contentIntent = createDefaultIntent();
        }
        return contentIntent;
    }

    /**
     * Subclasses turn a destination that is not a web address into a PendingIntent; a null return
     * is replaced by the launch intent.
     */
    public abstract PendingIntent createAppIntent(String destUrl);

    private void showNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification = buildNotification(message);
        PendingIntent intent = buildContentIntent(payload);
        RemoteViews hview = buildRemoteViews(message);
        configureViews(context, hview);
        notification.contentView = hview;
        notification.contentIntent = intent;
        // The fixed id 0 makes each new notification replace the one shown before it.
        manager.notify(0, notification);
    }


    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    protected void onError(Context arg0, String arg1) {

    }

    @Override
    protected void onMessage(final Context context, Intent intent) {
    	// Any exception while reading extras is swallowed and no notification is shown. A
    	// non-empty "not_id" means fetch the PushNotificationLayout first.
    	BaseBundle b = intent.getExtras();
    	// showNotification reads message and payload when it runs, so a fetch started for an
    	// earlier message shows the newest text.
    	this.context = context;
    			
    	 if(b!=null) {
         	try {
         		message = (String) b.get("message");
                Log.e("@@@", "" + message);
                Log.e("@@@", "noti_id="+b.getString("noti_id"));
                notificationId = (String) b.get("not_id");
                payload = (String) b.get("payload");
                largeIcon = null;


                if(!TextUtils.isEmpty(notificationId)) {
        			pushThread = new PushFetchThread();
             		pushThread.start();
             	} else {
             		showNotification();
             	}


             	
         	} catch(Exception e) {}
         }
    }

    public abstract boolean hasAppLinking();

    @Override
    protected void onRegistered(Context context, String regId) {
    	// The registration id is saved under "c2dmToken" and onUnregistered removes it again.
    	AppUtils.savePref(getApplicationContext(), "c2dmToken", regId);
    }

    @Override
    protected void onUnregistered(Context context, String oldId) {
    	AppUtils.removePref(getApplicationContext(), "c2dmToken");
    }
    /**
     * Started by the handler once a layout arrives: doInBackground downloads the images on a
     * worker thread, and onPostExecute shows the notification on the main thread.
     */
    public class PushImageTask extends AsyncTask
    {

        private Context context;
        private PushNotificationLayout item;
        private String title, headline, description, posterUrl, backdropUrl, imageUrl, category, duration, rating, subtitle;
        /**
         * Slot 0 holds the layout's poster image and slot 1 its big picture; a download that fails
         * or is skipped leaves its slot null.
         */
        private Bitmap bitmaps[] = new Bitmap[2];


        protected Bitmap[] loadImages(String... params)
        {

            if(!TextUtils.isEmpty(imageUrl)) {
                try {
                    // Picasso's get() loads synchronously and cannot run on the main thread, which
                    // is why it runs in doInBackground; RGB_565 uses two bytes per pixel instead
                    // of four.
                    Bitmap bitmap = Picasso.get().load(StringUtils.nullIfBlank(imageUrl))
                            .placeholder(R.mipmap.push_image_default).config(Bitmap.Config.RGB_565)
                            .noFade().tag("PICASSO").get();
                    bitmaps[0] = bitmap;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }



            if(!TextUtils.isEmpty(posterUrl)) {
                try {

                    Bitmap bitmap = Picasso.get().load(StringUtils.nullIfBlank(posterUrl))
                            .placeholder(R.mipmap.push_image_default).config(Bitmap.Config.RGB_565)
                            .noFade().tag("PICASSO").get();
                    bitmaps[1] = bitmap;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
            return bitmaps;

        }

        protected void finishLoad(Bitmap[] response)
        {
            super.onPostExecute(response);
            // The image, else the poster, shows beside the message.
            largeIcon = response[0] != null ? response[0] : response[1];
            showNotification();
        }



        /*AsyncTask methods*/
        @Override
        protected Object doInBackground(Object[] params)
        {
            return loadImages((String[]) params);
        }

        @Override
        protected void onPostExecute(Object response)
        {
            finishLoad((Bitmap[]) response);
        }

        public PushImageTask(Context context, PushNotificationLayout item)
        {
            super();
            this.context = context;
            this.item = item;

            // Of these fields, loadImages reads only posterUrl, taken from getBigPic, and
            // imageUrl, taken from getPoster.
            title = item.getType();
            subtitle = item.getBackgroundStyle();
            headline = item.getBackgroundColor();
            posterUrl = item.getBigPic();
            backdropUrl = item.getPayload();
            imageUrl = item.getPoster();
            category = item.getText();
            duration = item.getTextColor();
            rating = item.getTitle();
            description = item.getTitleColor();
        }

    }
}
