package com.pelrito.app.ui;

import androidx.fragment.app.Fragment;

public class HomeFragment extends Fragment {

    /** Repaints the plan box after a session check refreshed the days left. */
    public void refreshPlan() {
    }
}
