package com.pelrito.app.ui;

import androidx.fragment.app.Fragment;

public class SettingsFragment extends Fragment {
}
