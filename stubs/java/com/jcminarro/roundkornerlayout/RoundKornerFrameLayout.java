// Stands in for RoundKornerLayout (com.jcminarro:RoundKornerLayout, not served by the registry): the frame layout with
// rounded corners that the photo rows use. It lays out its child as a FrameLayout does and clips it to its outline.
package com.jcminarro.roundkornerlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RoundKornerFrameLayout extends FrameLayout {

    public RoundKornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipToOutline(true);
    }
}
