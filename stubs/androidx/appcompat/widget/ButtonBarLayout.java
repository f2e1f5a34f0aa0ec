// Stand-in for androidx.appcompat's button bar layout (bundled library; not this app's code).
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ButtonBarLayout extends LinearLayout {

    public ButtonBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
