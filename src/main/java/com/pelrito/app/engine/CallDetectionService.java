package com.pelrito.app.engine;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.pelrito.app.Perm;
import com.pelrito.app.Prefs;
import com.pelrito.app.R;
import com.pelrito.app.Sims;
import com.pelrito.app.Subscription;
import com.pelrito.app.WhatsApps;
import com.pelrito.app.db.DBHelper;
import com.pelrito.app.poster.ImageSaver;
import com.pelrito.app.ui.HomeActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Foreground service that answers each call once it ends: the SMS template on the chosen SIM and
 * the WhatsApp template in the chosen WhatsApp. Action SEND_NOW is quick send.
 */
public class CallDetectionService extends Service {

    public static final String ACTION_SEND_NOW = "com.pelrito.app.SEND_NOW";
    private static final String TAG = "SR_CallDetection";
    private static final String CHANNEL_ID = "updates";
    private static final int NOTIFICATION_ID = 1;
    /** How long the phone gets to write the finished call to the call log. */
    private static final long CALL_LOG_DELAY_MS = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TelephonyManager telephony;
    private PhoneStateListener listener;
    private boolean inCall;
    private String callNumber;

    @Override
    public void onCreate() {
        super.onCreate();
        goForeground();
        telephony = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        listener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                onCallState(state, phoneNumber);
            }
        };
        try {
            telephony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
            Log.e(TAG, "call state needs READ_PHONE_STATE", e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_SEND_NOW.equals(intent.getAction())) {
            String number = intent.getStringExtra("number");
            if (!TextUtils.isEmpty(number) && Subscription.isActive(this)) {
                send(number, intent.getBooleanExtra("sms", false), intent.getBooleanExtra("wa", false));
            }
            // Quick send does not switch the auto-reply on.
            if (!Prefs.getBoolean(this, Prefs.KEY_SERVICE_ON, true)) stopSelf(startId);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        telephony.listen(listener, PhoneStateListener.LISTEN_NONE);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void goForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.channel_updates), NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(getString(R.string.channel_updates_desc));
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        Notification n = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_send)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.automation_running))
                .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, HomeActivity.class), immutable()))
                .setOngoing(true)
                .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(NOTIFICATION_ID, n);
        }
    }

    /** A call that rang or was answered and is back to idle has ended. */
    void onCallState(int state, String phoneNumber) {
        if (!TextUtils.isEmpty(phoneNumber)) callNumber = phoneNumber;
        if (state != TelephonyManager.CALL_STATE_IDLE) {
            inCall = true;
            return;
        }
        if (!inCall) return;
        inCall = false;
        String number = callNumber;
        callNumber = null;
        if (number != null) {
            autoReply(number);
        } else {
            handler.postDelayed(() -> {
                String logged = newestCallLogNumber();
                if (logged != null) autoReply(logged);
            }, CALL_LOG_DELAY_MS);
        }
    }

    private String newestCallLogNumber() {
        try (Cursor c = getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.NUMBER}, null, null, CallLog.Calls.DATE + " DESC")) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } catch (Exception e) {
            Log.e(TAG, "call log unreadable", e);
            return null;
        }
    }

    private void autoReply(String number) {
        DBHelper db = new DBHelper(this);
        if (DBHelper.numberKey(number).isEmpty() || !Subscription.isActive(this)
                || !Prefs.getBoolean(this, Prefs.KEY_SERVICE_ON, true)
                || db.isBlocked(number) || db.hasSentWithinDays(number, Prefs.getInterval(this))) {
            return;
        }
        send(number, Prefs.getBoolean(this, Prefs.KEY_SMS_ON, true), Prefs.getBoolean(this, Prefs.KEY_WA_ON, true));
    }

    private void send(String number, boolean sms, boolean wa) {
        DBHelper db = new DBHelper(this);
        String smsText = db.getTemplate("sms")[0];
        if (sms && !smsText.isEmpty()) sendSms(db, number, smsText);
        String[] waTemplate = db.getTemplate("whatsapp");
        if (wa && !waTemplate[0].isEmpty()) sendWhatsApp(db, number, waTemplate[0], waTemplate[1]);
    }

    private void sendSms(DBHelper db, String number, String text) {
        SmsManager sms = Sims.smsManager(getApplicationContext());
        if (sms == null) {
            db.logSent(number, "SMS", text, DBHelper.ST_FAILED, now());
            return;
        }
        long row = db.logSent(number, "SMS", text, DBHelper.ST_PENDING, now());
        PendingIntent sent = PendingIntent.getBroadcast(this, (int) row,
                new Intent(this, SmsResult.class).putExtra("row", row),
                PendingIntent.FLAG_UPDATE_CURRENT | immutable());
        try {
            ArrayList<String> parts = sms.divideMessage(text);
            if (parts.size() > 1) {
                sms.sendMultipartTextMessage(number, null, parts,
                        new ArrayList<>(Collections.nCopies(parts.size(), sent)), null);
            } else {
                sms.sendTextMessage(number, null, text, sent, null);
            }
        } catch (Exception e) {
            Log.e(TAG, "SMS not sent", e);
            db.updateSentStatus(row, DBHelper.ST_FAILED);
        }
    }

    private void sendWhatsApp(DBHelper db, String number, String text, String imagePath) {
        String pkg = WhatsApps.chosenPackage(this);
        if (pkg == null) {
            db.logSent(number, "WhatsApp", text, DBHelper.ST_NOT_SENT, now());
            return;
        }
        boolean autoSend = Perm.isAccessibilityEnabled(this);
        long row = db.logSent(number, "WhatsApp", text, autoSend ? DBHelper.ST_PENDING : DBHelper.ST_OPENED, now());
        if (autoSend) {
            Prefs.putString(this, Prefs.KEY_WA_PENDING_ROW, String.valueOf(row));
            Prefs.armWhatsAppAutoSend(this);
        }
        String phone = waPhone(number);
        Bitmap image = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
        try {
            Intent chat;
            if (image != null) {
                saveContact(number);
                chat = new Intent(Intent.ACTION_SEND)
                        .setType("image/jpeg")
                        .putExtra(Intent.EXTRA_STREAM, ImageSaver.writeForShare(this, image))
                        .putExtra(Intent.EXTRA_TEXT, text)
                        .putExtra("jid", phone + "@s.whatsapp.net")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                chat = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://api.whatsapp.com/send?phone=" + phone + "&text=" + Uri.encode(text)));
            }
            startActivity(chat.setPackage(pkg).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            Log.e(TAG, "WhatsApp not opened", e);
            db.updateSentStatus(row, DBHelper.ST_NOT_SENT);
            if (autoSend) Prefs.disarmWhatsAppAutoSend(this);
        }
    }

    /** WhatsApp wants the country code: a bare 10-digit number is taken as Indian (+91). */
    static String waPhone(String number) {
        String digits = number.replaceAll("\\D", "").replaceFirst("^0+", "");
        return digits.length() == 10 ? "91" + digits : digits;
    }

    /** WhatsApp takes a shared image only for a saved contact, so an unsaved number is saved first. */
    private void saveContact(String number) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            Uri lookup = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            try (Cursor c = getContentResolver().query(lookup,
                    new String[]{ContactsContract.PhoneLookup._ID}, null, null, null)) {
                if (c == null || c.moveToFirst()) return;
            }
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.DISPLAY_NAME, number).build());
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.NUMBER, number)
                    .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
            getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            Log.e(TAG, "contact not saved", e);
        }
    }

    private static String now() {
        return DBHelper.stamp(System.currentTimeMillis());
    }

    private static int immutable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
    }

    /** The radio's result for an SMS: a failed part fails the row, success settles it only while pending. */
    public static class SmsResult extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            long row = intent.getLongExtra("row", -1);
            DBHelper db = new DBHelper(context);
            if (getResultCode() == Activity.RESULT_OK) {
                db.updateSentStatusIfPending(row, DBHelper.ST_SENT);
            } else {
                db.updateSentStatus(row, DBHelper.ST_FAILED);
            }
        }
    }
}
