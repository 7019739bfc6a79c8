/*
 * A RelativeLayout that adds only the code constructor; ScreenQuickSearchService uses it as the
 * floating icon's root view.
 */
package zalvalia.net.english.view;

import android.content.Context;
import android.widget.RelativeLayout;

public class CustomRelativeLayout extends RelativeLayout {

    public CustomRelativeLayout(Context context) {
        super(context);
    }
}
