/*
 * Declares an empty Fragment subclass that adds no behaviour of its own.
 */
package com.quavivex.android.greader.ui.fragment;

import android.support.v4.app.Fragment;

public class TagTypeTwoFragment extends Fragment {
}
