/*
 * Clickable text span drawn in either a fixed colour or the paint's default link colour,
 * optionally underlined, with a background fill while selected; subclasses supply onClick.
 */
package com.ixderia.hcr;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class ClickableLinkSpan extends ClickableSpan implements HighlightedClickableSpan {
    public final int linkColor;
    private final boolean colored;
    private final boolean underlined;
    private final int selectedColor;
    private boolean selected;

    /**
     * Uses the paint's own link colour and adds no underline.
     */
    public ClickableLinkSpan(int selectedColor) {
        this(selectedColor, 0, false, false);
    }

    public ClickableLinkSpan(int selectedColor, int color, boolean underlined) {
        this(selectedColor, color, true, underlined);
    }

    public ClickableLinkSpan(int selectedColor, int color, boolean colored, boolean underlined) {
        this.linkColor = color;
        this.selectedColor = selectedColor;
        this.colored = colored;
        this.underlined = underlined;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (this.colored) {
            ds.setColor(this.linkColor);
        } else {
            ds.setColor(ds.linkColor);
        }

        // The text must be redrawn before a change made through select shows.
        if (this.selected) {
            ds.bgColor = this.selectedColor;
        } else {
            // 0 clears the fill left by an earlier selected draw.
            ds.bgColor = 0;
        }

        // Underline is only ever switched on; when off, the paint is left as it comes.
        if (this.underlined) {
            ds.setUnderlineText(true);
        }
    }

    @Override
    public boolean isSelected() {
        return this.selected;
    }

    @Override
    public void select(boolean selected) {
        this.selected = selected;
    }
}
