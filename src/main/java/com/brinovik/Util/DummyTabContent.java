/*
 * Tab content factory that gives each tab an empty placeholder View, leaving the visible content
 * to other views.
 */
package com.brinovik.Util;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

public class DummyTabContent implements TabHost.TabContentFactory {
    private Context mContext;

    public DummyTabContent(Context context) {
        mContext = context;
    }

    @Override
    public View createTabContent(String tag) {
        // A new View is created for each tag.
        return new View(mContext);
    }
}
