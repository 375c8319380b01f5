/*
 * Splash activity that sets up app-wide state, gets storage and phone-state permissions, loads the
 * catalog JSON and then opens SplashActivity. onCreate fills Constants, configures ads when online
 * and calls Permissions. Once the permissions are held, either directly or through
 * onRequestPermissionsResult, LoadDataOffline and saveUserVisit run. LoadDataOffline uses the
 * "AllData" string cached in preferences when there is one: it parses it, schedules Wait and
 * refreshes the cache in the background. Otherwise loadDataFromVolley fetches the data behind a
 * progress dialog. getDataFromJson and SortTasks fill the public static arrays and
 * Constants.astrListTitle, while LoadProgramListData and CallServices run separately on worker
 * threads.
 */
package com.cyrenia.bollywood_trending_songs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.flurry.android.FlurryAgent;
import com.cyrenia.bollywood_trending_songs.services.DownloadServicesImages8;
import com.cyrenia.bollywood_trending_songs.services.MyFirebaseInstanceIDService;
import com.cyrenia.bollywood_trending_songs.util.UnCaughtException;
import com.cyrenia.bollywood_trending_songs.util.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainSplash extends Activity {

    /**
     * Audio and video arrays of the last program entry that SortTasks processed; they are replaced
     * on every parse.
     */
    public static JSONArray videoArray;
    public static JSONArray audioArray;
    public static JSONArray wallpaperArray;
    /**
     * Raw "programlist" array from the latest parse, which SortTasks walks.
     */
    public static JSONArray progListArray;
    public static JSONArray CRBTarray;
    private ProgressDialog pDialog;
    SharedPreferences sharedPreferences;
    /**
     * Holds this activity; worker threads, Volley callbacks and dialogs use it as their Context.
     */
    public static Context context;
    /**
     * Latest "data" object, taken from the preferences cache or from the network reply.
     */
    public JSONObject dataObject;
    public boolean bLoadingSuccess = false;
    public SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainsplash);
        // Must be set before LoadProgramListData and Permissions run, because both paths read the
        // static context.
        context = this;
        // Installed for every thread in the process, not only for this activity.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(this));

        startService(new Intent(getBaseContext(), MyFirebaseInstanceIDService.class));
        // Cache directory under external storage, built from the package name so that other
        // classes can find app files.
        Constants.ApplicationCachePath = Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName();
        System.out.println("Package Name = " + Constants.ApplicationCachePath);

        // Stored in Constants so other classes read the same preferences file; it must be set
        // before the two getBoolean reads below.
        Constants.sharedPreferences = this.getSharedPreferences(Constants.MyPREFERENCES, Context.MODE_PRIVATE);

        Constants.iNumberOfAttempts = 0;

        Constants.bisFirstTime = Constants.sharedPreferences.getBoolean("isFirstTime", true);
        Constants.bUpdate = Constants.sharedPreferences.getBoolean("bUpdate", true);

        // bOffline is cleared first and set only when no network is found; if the check throws, it
        // stays false.
        try {
            Constants.bOffline = false;
            if (!Utilities.isNetworkAvailable(context)) {
                Constants.bOffline = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        CommonMethods cm = new CommonMethods();
        // Ads are configured only when a network is available at launch; they are not retried
        // later.
        if (Utilities.isNetworkAvailable(this)) {
            if (cm != null) {
                cm.ConfigureAd(this);
            }
        }

        Constants.bIsFirstTimeToLoadData = true;
         /* TO Load Data From Json and Notification*/
        Permissions();
        // A launch from a notification with a song URL array passes it on to SplashActivity and
        // finishes. Loading may already have begun inside Permissions, but the delayed launch in
        // Wait then returns early because isFinishing() is true.
        if(getIntent() != null){
            if(getIntent().getStringArrayExtra("FromNotificationSongURL") != null){
                String notificationArray[] = getIntent().getStringArrayExtra("FromNotificationSongURL");
                Intent it = new Intent(this, SplashActivity.class);
                Bundle b = new Bundle();
                b.putStringArray("NotificationArray",notificationArray);
                it.putExtras(b);
                startActivity(it);
                finish();
            }
        }
        LoadProgramListData();
    }

    /**
     * Looks up the mobile operator on a worker thread when online. It sends a GET request and
     * writes the reply into Constants.strOperatorName. On a request error the listener does
     * nothing, so the previous value stays.
     */
    private void LoadProgramListData() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    if (Utilities.isNetworkAvailable(context)) {
                        StringRequest req = new StringRequest(Request.Method.GET,
                                "http://apphandler.example/processing/CheckCRBT.php",

                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        if (response != null) {
                                            // Three sentinel replies clear the operator name. A
                                            // few known codes are mapped to fixed spellings, and
                                            // any other reply is stored exactly as received.
                                            if (response.equalsIgnoreCase("OperatorNotFound") || response.equalsIgnoreCase("DU") || response.equalsIgnoreCase("Loop")) {
                                                Constants.strOperatorName = null;
                                            } else {
                                                if (response.equalsIgnoreCase("AIRTEL")) {
                                                    Constants.strOperatorName = "Airtel";
                                                } else if (response.equalsIgnoreCase("Idea")) {
                                                    Constants.strOperatorName = "IDEA";
                                                } else if (response.equalsIgnoreCase("TATA")) {
                                                    Constants.strOperatorName = "Docomo";
                                                } else {
                                                    Constants.strOperatorName = response;
                                                }
                                                System.out.println("Operator Name in Constants " + Constants.strOperatorName);
                                            }
                                        } else {
                                            Constants.strOperatorName = null;
                                        }
                                    }
                                },

                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                    }
                                }

                        ) {
                            // Empty parameter map, so no extra fields are sent with the request.
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> params = new HashMap<>();

                                return params;
                            }
                        };
                        // A new queue is made for each request. The finished listener stops it
                        // after this single request so its worker threads do not stay alive.
                        RequestQueue requestQueue = Volley.newRequestQueue(context);
                        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
                        requestQueue.add(req);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Posts the launch of SplashActivity 2000 ms later on the Looper of the calling thread, which
     * is the main thread for both callers. MainSplash is not finished here.
     */
    private void Wait() {
        Handler handler = new Handler();
        final Runnable r = new Runnable()
        {
            public void run()
            {
                // Skips the launch when the activity is already closing, for example after the
                // notification redirect or the OK button in the offline alert.
                if (isFinishing()) return;
                Intent i = new Intent(context, SplashActivity.class);
                Bundle b = getIntent().getExtras();
                if (b != null) {
                    // A notification "ISRC" extra of any type is passed on as a string under
                    // "fromNotification", and the next activity is started in a new task.
                    Object ISRCId = b.get("ISRC");
                    if (ISRCId != null) {
                        String ISRCID = ISRCId.toString();
                        i.putExtra("fromNotification", ISRCID);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                }
                startActivity(i);
                overridePendingTransition(0, 0);
            }
        };

        handler.postDelayed(r, 2000);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The three permissions are first seeded as granted and then overwritten with the real
     * results. A permission that was not in the request, because it was granted earlier, therefore
     * counts as granted. For example, if only READ_PHONE_STATE was requested and granted, loading
     * goes on. Any denial shows a toast and closes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {
                Map<String, Integer> perms = new HashMap<>();
                perms.put("android.permission.READ_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
                perms.put("android.permission.READ_PHONE_STATE", PackageManager.PERMISSION_GRANTED);
                perms.put("android.permission.WRITE_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                System.out.println("Permission from OnResults = "+perms);
                // Check for all permissions
                if (perms.get("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
                        && perms.get("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED
                        && perms.get("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
                        ) {
                    // All Permissions Granted
                    LoadDataOffline();
                    saveUserVisit();

                } else {
                    // Permission Denied
                    Toast.makeText(context, "Some Permission is Denied", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
            break;
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Request code that onRequestPermissionsResult matches to find this request.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 111;

    /**
     * On API 23 and later, runtime permissions that are not yet granted are requested, and loading
     * continues in onRequestPermissionsResult. When all are granted, or below API 23 where
     * permissions are granted at install time, loading starts at once.
     */
    public void Permissions() {
        if (Build.VERSION.SDK_INT >= 23) {

            List<String> permissionsNeeded = new ArrayList<>();

            final List<String> permissionsList = new ArrayList<>();
            if (!addPermission(permissionsList, "android.permission.READ_PHONE_STATE"))
                permissionsNeeded.add("Read Phone");
            if (!addPermission(permissionsList, "android.permission.READ_EXTERNAL_STORAGE"))
                permissionsNeeded.add("Read External");
            if (!addPermission(permissionsList, "android.permission.WRITE_EXTERNAL_STORAGE"))
                permissionsNeeded.add("Write EXTStorage");
            if (permissionsList.size() > 0) {
                // Both branches send the same request; permissionsNeeded only decides whether the
                // log line is printed.
                if (permissionsNeeded.size() > 0) {

                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                            REQUEST_ID_MULTIPLE_PERMISSIONS);
                    System.out.println("Permission set count = " + permissionsList.toArray(new String[permissionsList.size()]));

                } else {
                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                            REQUEST_ID_MULTIPLE_PERMISSIONS);
                }
            } else {
                LoadDataOffline();
                saveUserVisit();
            }

        } else {
            LoadDataOffline();
            saveUserVisit();
        }
    }

    /**
     * Adds the permission to the list when it is not yet granted. Returns false only when it is
     * not granted and no rationale should be shown; in every other case it returns true.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    /**
     * Runs on every start, so coming back to this activity starts the service and the analytics
     * session again.
     */
    @Override
    public void onStart() {
        super.onStart();
        CallServices();
    }

    /**
     * Starts the image download service and an analytics session on a worker thread. The thread
     * prepares a Looper and ends once these calls return.
     */
    private void CallServices() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                Intent intent = new Intent(getApplicationContext(), DownloadServicesImages8.class);

                getApplicationContext().startService(intent);


                // The session is started with the application context rather than the activity.
                FlurryAgent.onStartSession(context.getApplicationContext(), "YOUR_FLURRY_API_KEY");
            }
        });
        thread.start();
    }

    public void onStop() {
        super.onStop();

    }

    /**
     * First-run load when no cache exists. It POSTs the data request with the token and shows a
     * progress dialog that cannot be cancelled. On success it writes the data to preferences,
     * parses it, schedules Wait and closes the dialog. On a parse or network error it closes the
     * dialog and shows the offline alert, unless the activity is closing.
     */
    private void loadDataFromVolley() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        String url = "http://apphandler.example/apphandler/napi/index.php/Application/AllData?token=" + Constants.tokenId;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, (JSONObject) null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray  jsonArray;
                    // getJSONObject throws when "data" is missing, which leads to the offline
                    // alert in the catch block.
                    dataObject = response.getJSONObject("data");

                    jsonArray = dataObject.getJSONArray("programlist");

                    // Entries 0 and 1 of programlist are cached separately, so a list with fewer
                    // than two entries throws and leads to the offline alert.
                    JSONObject RomanticObject = jsonArray.getJSONObject(0);
                    JSONObject VideoObject =  jsonArray.getJSONObject(1);
                    JSONArray jsonCRBTArray = dataObject.getJSONArray("crbt");

                    sharedPreferences = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
                    editor = sharedPreferences.edit();
                    editor.putString("AllData",dataObject.toString());
                    editor.putString("RomanticData",RomanticObject.toString());
                    editor.putString("VideoData",VideoObject.toString());
                    editor.putString("CrbtData",jsonCRBTArray.toString());

                    JSONArray serverUrl = dataObject.getJSONArray("serverurl");
                    // The server URL array is stored as its JSON text.
                    editor.putString("SERVERURL",String.valueOf(serverUrl));

                    JSONObject fixurls = dataObject.getJSONObject("fixurls");
                    boolean youtubeenabled = fixurls.getBoolean("youtubeViewEnable");
                    editor.putBoolean("ISENABLED",youtubeenabled);
                    // commit writes to disk at once, before parsing, so the next launch finds the
                    // cache even if parsing fails here.
                    editor.commit();


                    // Always true here, because getJSONObject throws instead of returning null.
                    if (dataObject != null) {
                        getDataFromJson(dataObject);
                        Wait();
                    }
                    if (pDialog != null) {
                        if (pDialog.isShowing())
                            pDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pDialog.dismiss();
                    if (!isFinishing())
                        openOfflineAlert(MainSplash.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                pDialog.dismiss();
                if (!isFinishing())
                    openOfflineAlert(MainSplash.this);
            }
        });
        requestQueue.add(jsonObjectRequest);
        // The dialog is created after the request is queued. Volley delivers replies on the main
        // thread after this method returns, so pDialog is set before either callback reads it.
        pDialog = new ProgressDialog(context);
        pDialog.setMessage("Loading Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();

    }
        /**
         * Quiet refresh used after a start from the cache. It sends the same request and makes the
         * same cache writes, but shows no dialog and does not call Wait; errors are only logged.
         * The new parse overwrites the static arrays while the app runs.
         */
        private void loadDataFromVolleyOnThread() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        String url = "http://apphandler.example/apphandler/napi/index.php/Application/AllData?token=" + Constants.tokenId;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, (JSONObject) null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray  jsonArray;
                    dataObject = response.getJSONObject("data");

                    jsonArray = dataObject.getJSONArray("programlist");

                    JSONObject RomanticObject = jsonArray.getJSONObject(0);
                    JSONObject VideoObject =  jsonArray.getJSONObject(1);
                    JSONArray jsonCRBTArray = dataObject.getJSONArray("crbt");

                    sharedPreferences = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
                    editor = sharedPreferences.edit();
                    editor.putString("AllData",dataObject.toString());
                    editor.putString("RomanticData",RomanticObject.toString());
                    editor.putString("VideoData",VideoObject.toString());
                    editor.putString("CrbtData",jsonCRBTArray.toString());

                    JSONArray serverUrl = dataObject.getJSONArray("serverurl");
                    editor.putString("SERVERURL",String.valueOf(serverUrl));

                    JSONObject fixurls = dataObject.getJSONObject("fixurls");
                    boolean youtubeenabled = fixurls.getBoolean("youtubeViewEnable");
                    editor.putBoolean("ISENABLED",youtubeenabled);
                    editor.commit();


                    if (dataObject != null) {
                        getDataFromJson(dataObject);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });

        requestQueue.add(jsonObjectRequest);


    }

    /**
     * Fills progListArray, wallpaperArray and CRBTarray, converts the last two through
     * CommonMethods and then runs SortTasks. Returns true when every read succeeds. A missing
     * "wallpaper" or "crbt" key throws, returns false and skips SortTasks.
     */
    public boolean getDataFromJson(JSONObject dataObject) {
        boolean status = false;
        try {
            // getJSONArray throws instead of returning null, so a missing programlist key falls to
            // the catch block.
            if (dataObject.getJSONArray("programlist") != null) {
                progListArray = dataObject.getJSONArray("programlist");
            }

            // The text form of the value is checked to be non-empty before it is read as an array.
            // An empty array has the text "[]" with length 2, so it still passes.
            String wallpapers = dataObject.getString("wallpaper");
            if (wallpapers != null && wallpapers.length() > 0) {
                wallpaperArray = dataObject.getJSONArray("wallpaper");
                CommonMethods cm = new CommonMethods();
                cm.ConvertJsonToStringArrayWallpaper(context, wallpaperArray);
            }
            String crbt = dataObject.getString("crbt");
            if (crbt != null && crbt.length() > 0) {
                CRBTarray = dataObject.getJSONArray("crbt");
                CommonMethods cm = new CommonMethods();
                cm.ConvertJsonToStringArrayCRBT(CRBTarray);
            }

            // Set before SortTasks, which catches its own exceptions entry by entry.
            status = true;

            SortTasks(progListArray);
        } catch (Exception e) {
            status = false;
            e.printStackTrace();
        }
        return status;
    }

    /**
     * For each program entry, reads its audio and video arrays and its title, and adds the title
     * to a running list. It rebuilds Constants.astrListTitle as an n×5 table with only the
     * LIST_TITLE column filled, then calls the converter with the lists so far. Example: entries
     * "A" (audio and video) and "B" (video only) give the titles ["A","B"] and a 2×5 table.
     */
    private void SortTasks(JSONArray progListArray) {
        String progTitle;
        ArrayList<String> astrListTitleTemp = new ArrayList<>();

        if (progListArray != null && progListArray.length() != 0) {
            // Fresh arrays are made only for a non-empty list. A null or empty list leaves the
            // earlier static arrays in place.
            audioArray = new JSONArray();
            videoArray = new JSONArray();
            for (int i = 0; i < progListArray.length(); i++) {
                try {
                    JSONObject jsonObject = progListArray.getJSONObject(i);

                    // A missing "audio" or "video" key throws JSONException, which skips this
                    // whole entry, including its conversion. An empty value keeps the previous
                    // entry's array.
                    String audio = jsonObject.getString("audio");
                    if (audio != null && audio.length() > 0) {
                        audioArray = jsonObject.getJSONArray("audio");

                        progTitle = jsonObject.getString("title");
                        if (progTitle != null) {
                            astrListTitleTemp.add(progTitle);
                        }
                        Constants.astrListTitle = new String[astrListTitleTemp.size()][5];
                        if (astrListTitleTemp != null) {
                            for (int t = 0; t < astrListTitleTemp.size(); t++)
                                Constants.astrListTitle[t][Constants.LIST_TITLE] = astrListTitleTemp.get(t);
                        }
                    }
                    String video = jsonObject.getString("video");
                    if (video != null && video.length() > 0) {
                        videoArray = jsonObject.getJSONArray("video");
                        progTitle = jsonObject.getString("title");
                        // A title is added here only when the audio branch has not already added
                        // it, so an entry with both kinds appears once.
                        if (progTitle != null && (audio == null || audio.length() == 0)) {
                            astrListTitleTemp.add(progTitle);
                        }
                        Constants.astrListTitle = new String[astrListTitleTemp.size()][5];
                        if (astrListTitleTemp != null) {
                            for (int t = 0; t < astrListTitleTemp.size(); t++)
                                Constants.astrListTitle[t][Constants.LIST_TITLE] = astrListTitleTemp.get(t);
                        }
                    }
                    CommonMethods cm = new CommonMethods();
                    cm.ConvertJsonToStringArray(context, astrListTitleTemp, audioArray, videoArray);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the device id through TelephonyManager. This needs READ_PHONE_STATE, which is why
     * saveUserVisit is only reached after the permission check.
     */
    public String getIMEI(Context activity) {
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * POSTs one visit record with the device id, app id, fixed zero coordinates, the local time
     * and firstTime "0". Both the reply and any error are ignored.
     */
    private void saveUserVisit() {

        final String imei = getIMEI(this);

        // The time is formatted in the device's default time zone, for example "2000-01-31
        // 13:05:09".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final String currentDateandTime = sdf.format(new Date());
        System.out.print("Curr Time And Date = "+currentDateandTime);
        StringRequest req = new StringRequest(Request.Method.POST,
                "http://apphandler.example/apphandler/api/index.php/Reports/SaveVisit?token=" + Constants.tokenId,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("imei", imei);
                params.put("appid", Constants.appid);
                params.put("latitude", "0");
                params.put("longitude", "0");
                params.put("Datetime", currentDateandTime);
                params.put("firstTime", "0");
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(req);
    }
    /**
     * Cache-first loading. With no cache it fetches online or shows the offline alert. With a
     * cache it parses it, schedules Wait and refreshes in the background when online.
     */
    private void LoadDataOffline(){
        sharedPreferences = getSharedPreferences("MY_SHARED_PREF", Context.MODE_PRIVATE);
        String data = sharedPreferences.getString("AllData",null);
        if(data == null){
            if(Utilities.isNetworkAvailable(context)){
                loadDataFromVolley();

            }
            else{
                openOfflineAlert(context);
            }
        }
        else{
            try {
                dataObject = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
                // A corrupt cache is removed with commit before the recursive call. The recursion
                // then reads null and takes the no-cache branch, so it goes only one level deep.
                sharedPreferences.edit().remove("AllData").commit();
                LoadDataOffline();
                return;
            }
            getDataFromJson(dataObject);
            Wait();
            if(Utilities.isNetworkAvailable(context)){
                // The thread only queues the request; the network work itself runs on Volley's
                // threads.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                      loadDataFromVolleyOnThread();
                    }
                };
                thread.start ();
            }

        }
    }
    /**
     * Shows a custom offline message. Its OK button opens the system Settings in a new task and
     * finishes this activity.
     */
    public void openOfflineAlert(Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        Constants.ERR_MSG_SHOWN = false;
        alertDialog.show();
        // Must come after show(): the dialog builds its own layout when first shown, which would
        // replace a content view set earlier.
        alertDialog.setContentView(R.layout.messagedialogexit);
        TextView msgText = (TextView) alertDialog.findViewById(R.id.exitmsg);
        msgText.setText(R.string.dialog_offline_message);


        Button postiveBtn = (Button) alertDialog.findViewById(R.id.exitOK);

        postiveBtn.setText(R.string.button_ok_label);
        postiveBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Constants.ERR_MSG_SHOWN = false;
                alertDialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                finish();
            }
        });
    }
}
