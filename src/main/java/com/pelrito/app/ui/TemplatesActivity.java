/*
 * Lets the user edit the two texts stored under "sms" and "whatsapp" in DBHelper, and attach or
 * remove one image for the WhatsApp text. onCreate loads both templates, and the WhatsApp
 * template's second element becomes imagePath. Picking an image copies it through ImageSaver, and
 * showImage redraws the preview and the remove button from imagePath. Nothing is written until
 * save stores both templates (the SMS one with a null image), calls SyncManager.upload and closes
 * the screen. The back button closes without saving.
 */
package com.pelrito.app.ui;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.pelrito.app.R;
import com.pelrito.app.SyncManager;
import com.pelrito.app.db.DBHelper;
import com.pelrito.app.poster.ImageSaver;

/** The SMS and WhatsApp texts sent after a call, and the optional WhatsApp image. */
public class TemplatesActivity extends AppCompatActivity {

    private DBHelper db;
    private EditText inSms, inWa;
    private ImageView waImage;
    private View btnRemove;
    /**
     * Path of the WhatsApp image, or null for no image. It changes only in memory until save
     * writes it.
     */
    private String imagePath;

    /**
     * registerForActivityResult has to be called before the activity is started, and a field
     * initializer runs during construction, which meets that.
     */
    private final ActivityResultLauncher<String> pickImage =
            registerForActivityResult(new ActivityResultContracts.GetContent(), this::onImagePicked);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_templates);
        db = new DBHelper(this);
        inSms = findViewById(R.id.in_sms);
        inWa = findViewById(R.id.in_wa);
        waImage = findViewById(R.id.wa_image);
        btnRemove = findViewById(R.id.btn_remove_image);

        // getTemplate returns an array with the text first. For SMS only that element is used.
        inSms.setText(db.getTemplate("sms")[0]);
        String[] wa = db.getTemplate("whatsapp");
        inWa.setText(wa[0]);
        // The WhatsApp template's second element is its image path and may be null.
        imagePath = wa[1];
        showImage();

        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_attach).setOnClickListener(v -> pickImage.launch("image/*"));
        btnRemove.setOnClickListener(v -> {
            // Only forgets the path in memory. The stored image path stays until save writes null
            // over it.
            imagePath = null;
            showImage();
        });
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
    }

    private void onImagePicked(Uri uri) {
        // GetContent gives null when the picker is dismissed, so the current image is kept.
        if (uri == null) return;
        try {
            // On failure imagePath keeps its earlier value and the exception message shows in a
            // toast.
            imagePath = ImageSaver.copyPicked(this, uri, "wa_template");
            showImage();
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void showImage() {
        boolean has = imagePath != null;
        waImage.setVisibility(has ? View.VISIBLE : View.GONE);
        btnRemove.setVisibility(has ? View.VISIBLE : View.GONE);
        // BitmapFactory.decodeFile returns null for an unreadable file, which leaves the view
        // empty but still visible.
        if (has) waImage.setImageBitmap(BitmapFactory.decodeFile(imagePath));
    }

    private void save() {
        // Text is trimmed, so blank input is stored as an empty string.
        db.saveTemplate("sms", inSms.getText().toString().trim(), null);
        db.saveTemplate("whatsapp", inWa.getText().toString().trim(), imagePath);
        // Runs after both saves so the upload sees the new SMS and WhatsApp templates.
        SyncManager.upload(this);
        finish();
    }
}
