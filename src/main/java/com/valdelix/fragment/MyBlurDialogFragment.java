/*
 * The base for the app's dialogs. It removes the window title and, once the dialog window exists,
 * makes it as wide as the screen and as tall as its content. It dims what is behind it on every
 * version and also blurs it from Android 12 on. Subclasses only supply their view; their own
 * onCreate and onStart must call the super methods to keep this styling.
 */
package com.valdelix.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog without a window title, as wide as the screen, that blurs (before Android 12: dims)
 * the screen behind it.
 */
public class MyBlurDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set in onCreate, before the dialog is built; a theme of 0 keeps the default
        // dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart, because the dialog's window exists by then; getDialog() is null when
        // the fragment is not shown as a dialog.
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Dims by 0.6 on every version, so on Android 12 and later the screen behind is both
        // dimmed and blurred.
        window.setDimAmount(0.6f);
        // Build.VERSION_CODES.S is API 31, where FLAG_BLUR_BEHIND and setBlurBehindRadius can be
        // used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
            // The radius is in pixels, so the blur looks stronger on low-density screens.
            params.setBlurBehindRadius(24);
            // The attributes are read, changed and written back in one go so the flag and the
            // radius take effect together.
            window.setAttributes(params);
        }
    }
}
