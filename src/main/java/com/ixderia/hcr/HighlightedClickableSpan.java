/*
 * Contract for a click target that keeps a selected flag others set and read.
 */
package com.ixderia.hcr;

import android.view.View;

public interface HighlightedClickableSpan {
    void select(boolean selected);

    boolean isSelected();

    void onClick(View widget);
}
