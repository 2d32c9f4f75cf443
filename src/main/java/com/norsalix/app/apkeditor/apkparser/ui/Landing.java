package com.norsalix.app.apkeditor.apkparser.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's main screen after the splash; nothing more of it is part of this project.
 */
public class Landing extends AppCompatActivity {
}
