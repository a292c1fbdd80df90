/*
 * A zoomable page frame with centered foreground gravity that holds one LinearLayout carrying the
 * page_container id, added by every constructor through init.
 */
package com.syvemex.reportgenerator.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;

import com.shopgun.android.zoomlayout.ZoomLayout;
import com.syvemex.reportgenerator.R;

public class Page extends ZoomLayout {

    private LinearLayout pageContainer;

    public Page(Context context) {
        super(context);
        init(context, null);
    }

    public Page(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public Page(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public Page(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setForegroundGravity(Gravity.CENTER);
        addView(getPageContainer(context));
    }

    /**
     * Creates the content column and keeps it in pageContainer; no layout params or orientation
     * are set here.
     */
    private LinearLayout getPageContainer(Context context) {
        pageContainer = new LinearLayout(context);
        pageContainer.setId(R.id.page_container);
        return pageContainer;
    }
}
