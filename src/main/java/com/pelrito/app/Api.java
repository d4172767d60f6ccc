package com.pelrito.app;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** Central place for all backend URLs and the shared Volley queue. */
public class Api {
    public static final String BASE_URL = System.getProperty("pelrito.api", "https://backend.example/public/api/");
    public static final String CHECK_MOBILE = BASE_URL + "checkmobile";
    public static final String REGISTER = BASE_URL + "registeruser";
    public static final String LOGIN = BASE_URL + "userapplogin";
    public static final String GET_SETTINGS = BASE_URL + "getusersettings";
    public static final String SAVE_SETTINGS = BASE_URL + "saveusersettings";
    public static final String PACKAGES = BASE_URL + "getpackages";
    public static final String CREATE_ORDER = BASE_URL + "createorder";
    public static final String VERIFY_PAYMENT = BASE_URL + "verifypayment";
    public static final String DEVICE_TOKEN = BASE_URL + "updateDeviceToken";
    public static final String DAILY_POSTS = BASE_URL + "getdailyposts";
    public static final String LOGOUT = BASE_URL + "logoutDevice";
    public static final String RESET_PASSWORD_OTP = BASE_URL + "resetpasswordotp";
    private static RequestQueue queue;

    /**
     * Creates one queue on first use and reuses it after that. The application context is used so
     * the queue does not keep alive whichever activity or service asked first.
     */
    public static RequestQueue queue(Context context) {
        if (queue == null) queue = Volley.newRequestQueue(context.getApplicationContext());
        return queue;
    }

    /**
     * Every request goes through the shared queue, so the context can be any context.
     */
    public static void add(Context context, Request<?> request) {
        queue(context).add(request);
    }
}
