/* Stand-in for androidx.recyclerview.widget.LinearLayoutManager: carries the orientation to RecyclerView. */
package androidx.recyclerview.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutManager {
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;
    int orientation = VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    /**
     * Stored unchecked here; the real class rejects other orientations.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
