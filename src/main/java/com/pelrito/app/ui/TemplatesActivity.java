package com.pelrito.app.ui;

import androidx.appcompat.app.AppCompatActivity;

public class TemplatesActivity extends AppCompatActivity {
}
