package com.pelrito.app.ui;

import androidx.appcompat.app.AppCompatActivity;

public class RenewActivity extends AppCompatActivity {
}
