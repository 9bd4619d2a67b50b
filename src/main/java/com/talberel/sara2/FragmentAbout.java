/*
 * A fragment with no members of its own; it creates no view.
 */
package com.talberel.sara2;

import android.support.v4.app.Fragment;

public class FragmentAbout extends Fragment {
}
