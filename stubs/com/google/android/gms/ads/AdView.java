// Stand-in for Google Mobile Ads' banner: an empty View that the layout inflates and that loads
// no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Checks nothing here; the real view throws if the size or unit ID is unset.
     */
    public void loadAd(AdRequest request) {
    }
}
