// Stand-in for the AVLoadingIndicatorView library (not served here): the loading spinner, shown as
// a platform progress spinner.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicator(String indicator) {
    }

    public void smoothToShow() {
        setVisibility(VISIBLE);
    }
}
