/*
 * Keeps the signature chips shown by SignatureIconView, lays them out in wrapped rows of rounded
 * rectangles, draws them with state-dependent colors and tracks which one is selected. layoutItems
 * must run, through onMeasure, before drawItems or selectAt, because it creates each entry's
 * bounds. Layout also shortens over-wide names with an ellipsis and links each chip to its
 * previous and next chip for D-pad movement. selectedIndex is -1 when nothing is selected.
 */
package com.rentebex.mail.ui.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;

class SignatureList {
    final SignatureIconView view;
    private ArrayList items;
    /**
     * The bottom of the last laid-out row; 0 means it is not yet known.
     */
    private int contentHeight;
    private int selectedIndex;
    private int layoutWidth;

    public SignatureList(SignatureIconView signatureIconView) {
        view = signatureIconView;
        selectedIndex = -1;
        items = new ArrayList();
        contentHeight = 0;
    }

    /**
     * With nothing laid out, this falls back to the height of one row, and it always adds 4 px.
     * For example, descent 4, ascent -13 and padding 4 and 6 give 27, which is returned as 31.
     */
    public int getContentHeight() {
        if(contentHeight == 0) {
            contentHeight = (int) (view.textPaint.descent() + -view.textPaint.ascent() + view.getPaddingTop() + view.getPaddingBottom());
        }
        return contentHeight + 4;
    }

    /**
     * Places chips left to right, starting 1 px in, and wraps to a new row when the next chip plus
     * a 10 dp gap would reach the width. Each row is one text line plus vertical padding high, and
     * rows are 5 dp apart.
     */
    public void layoutItems(Paint paint, int width) {
        if ( ! items.isEmpty()) {
            int size = items.size();

            int signatureHeight = (int) (view.textPaint.descent() + -view.textPaint.ascent() + view.getPaddingTop() + view.getPaddingBottom());
            float[] widthCache = new float[1024];
            float dotWidth = view.textPaint.measureText("...");
            int spacerWidth = (int) SignatureIconView.dp(10);
            int spacerHeight = (int) SignatureIconView.dp(5);
            int ellipsisPadding = (int) SignatureIconView.dp(7);
            int currentTop = 1;
            int currentLeft = 0;
            int numLines = 1;

            int currentBottom = signatureHeight;
            for(int i = 0; i < size; i++) {
                SignatureEntry entry = (SignatureEntry) items.get(i);
                String displayText = entry.displayText;
                String name = entry.name;
                if (displayText.length() > 1024) {
                    displayText.substring(0, 1024);
                    name = name.substring(0, 1024);
                }
                entry.bounds = new RectF();
                RectF bounds = entry.bounds;
                int textWidth = view.getPaddingLeft() + (int) view.textPaint.measureText(name) + view.getPaddingRight();
                // The first chip on a row never wraps, so a chip wider than the view stays on its
                // own row. For example, with width 300, left 200, chip 80 and gap 20, the sum is
                // exactly 300 and the chip wraps.
                if (currentLeft != 0) {
                    if (currentLeft + textWidth + spacerWidth >= width) {
                        currentLeft = 0;
                        currentTop = currentBottom + spacerHeight;
                        numLines = numLines + 1;
                        currentBottom = currentTop + signatureHeight;
                    }
                }
                bounds.top = currentTop;
                bounds.bottom = currentBottom;
                // The first chip on a row starts at x=1, and each later chip starts one gap after
                // the previous chip's right edge.
                if (currentLeft == 0) {
                    currentLeft++;
                    bounds.left = currentLeft;
                } else {
                    bounds.left = spacerWidth + currentLeft;
                }
                // Clamped to the view width; reaching the width exactly is how an over-wide chip
                // is detected below.
                bounds.right = Math.min(bounds.left + textWidth, width);
                if((bounds.right == width) && name != null) {
                    // The room for text is the chip width less the ellipsis padding and the width
                    // of "...". For example, 200 - 10 - 15 gives 175, and the loop counts
                    // characters until their summed widths exceed that.
                    float textRectLeft = (bounds.right - bounds.left - ellipsisPadding) - dotWidth;
                    view.textPaint.getTextWidths(name, widthCache);
                    float width2 = 0;
                    int signatureLength = widthCache.length;
                    int textColumnWidth;
                    for(textColumnWidth = 0; textColumnWidth < signatureLength; textColumnWidth++) {
                        width2 += widthCache[textColumnWidth];
                        if (width2 > textRectLeft) {
                            break;
                        }
                    }
                    // If the loop ran past the name (all of it fits), the name is cut 3 characters
                    // short. Otherwise the count of fitting characters is used, and substring
                    // keeps one less before the "..."; for example, if 6 characters fit, 5 are
                    // kept.
                    if(textColumnWidth != 0) {
                        int columnWidth = name.length();
                        if(textColumnWidth > columnWidth) {
                            if(columnWidth > 3) {
                                columnWidth = columnWidth - 3;
                            }
                        } else {
                            columnWidth = textColumnWidth;
                        }
                        try {
                            entry.displayText = name.substring(0, columnWidth-1) + "...";
                        } catch(StringIndexOutOfBoundsException ex) {
                            entry.displayText = name ;
                        }
                    }
                }
                // This uses the unclamped width, so after a clipped chip the next wrap test always
                // wraps.
                currentLeft = (int) bounds.left + textWidth;
                // Rewritten on each pass, so after the loop it holds the last row's bottom.
                contentHeight = currentBottom;
            }
            // Neighbours follow list order, not rows: Left and Up go to the previous chip, Right
            // and Down to the next, and the end chips keep -1 on their missing side.
            for(int entryIndex = 0; entryIndex < size; entryIndex++) {
                SignatureEntry mailbox = (SignatureEntry) items.get(entryIndex);
                if(entryIndex > 0) {
                    mailbox.leftIndex = entryIndex-1;
                    mailbox.upIndex = mailbox.leftIndex;
                }
                if(size > entryIndex + 1) {
                    mailbox.rightIndex = entryIndex+1;
                    mailbox.downIndex = mailbox.rightIndex;
                }
            }
            layoutWidth = width;
        }
    }

    /**
     * Reports whether a selection is set; -1 gives false, and getSelected depends on it.
     */
    public boolean isFull() {
        return selectedIndex < 0 ? false : items.size() >= selectedIndex;
    }

    /**
     * Draws each chip as a filled rounded rectangle, then its icon, then an outline. The selected
     * chip's fill follows touchState: pressedColor for 1 and 3, selectionColor for 2 and grey for
     * 0. Every other chip gets a grey fill and a grey outline.
     */
    public void drawItems(Canvas canvas) {
        int calOffsetY = view.getPaddingTop() - view.textAscent;
        int len = items.size();

        for(int index = 0; index < len; index++) {
            SignatureEntry entry = (SignatureEntry) items.get(index);
            boolean noHighlight = false;
            if(selectedIndex == index) {
                if (view.touchState == 1) {
                    view.backgroundPaint.setColor(view.pressedColor);
                    view.textPaint.setColor(view.selectedTextColor);
                } else if (view.touchState == 2) {
                    view.backgroundPaint.setColor(view.selectionColor);
                    view.textPaint.setColor(view.selectedTextColor);
                } else if (view.touchState == 3) {
                    view.backgroundPaint.setColor(view.pressedColor);
                    view.textPaint.setColor(view.selectedTextColor);
                } else {
                    view.backgroundPaint.setColor(0xFFCCCCCC);
                    view.textPaint.setColor(-1);
                }
            } else {
                view.backgroundPaint.setColor(0xFFCCCCCC);
                view.textPaint.setColor(-1);
                noHighlight = true;
            }
            int rectRadius = 12;
            canvas.drawRoundRect(entry.bounds, rectRadius, rectRadius, view.backgroundPaint);

            // Icons are centred vertically on each chip's own row.
            float iconX = entry.bounds.left + (float) view.getPaddingLeft();
            float iconY = entry.bounds.top + (entry.bounds.height() - entry.iconHeight) / 2f;
            canvas.drawBitmap(entry.icon, iconX, iconY, view.bitmapPaint);
            // The selected chip's outline is its fill color at full saturation and 75% brightness;
            // for example, HSV (210, 0.4, 0.8) becomes (210, 1.0, 0.6).
            if(!noHighlight) {
                float[] hsv = new float[3];
                Color.colorToHSV(view.backgroundPaint.getColor(), hsv);
                hsv[1] = 1.0F;
                hsv[2] *= 0.75F;
                view.borderPaint.setColor(Color.HSVToColor(hsv));
                canvas.drawRoundRect(entry.bounds, rectRadius, rectRadius, view.borderPaint);
            } else {
                view.borderPaint.setColor(0xFF999999);
                canvas.drawRoundRect(entry.bounds, rectRadius, rectRadius, view.borderPaint);
            }
        }
    }

    /**
     * Selects the first chip whose bounds contain the point, and a miss clears the selection. The
     * bounds exist only after layoutItems has run.
     */
    public void selectAt(float coordX, float coordY) {
        int len = items.size();
        for(int index = 0; index < len; index++) {
            SignatureEntry entry = (SignatureEntry) items.get(index);
            if (entry.bounds.contains(coordX, coordY)) {
                selectedIndex = index;
                return;
            }
        }
        clearSelection();
    }

    public void clearSelection() {
        selectedIndex = -1;
    }

    public void addItem(String name, String address) {
        items.add(new SignatureEntry(view, name, address));
    }

    /**
     * Null when nothing is selected.
     */
    public SignatureEntry getSelected() {
        return !isFull() ? null : (SignatureEntry) items.get(selectedIndex);
    }

    /**
     * An empty list leaves the selection unchanged.
     */
    public void selectFirst() {
        if(!items.isEmpty()) {
            selectedIndex = 0;
        }
    }

    /**
     * Selects index and returns true when it names an existing chip. An index of -1 returns false
     * and leaves the selection untouched, while any other out-of-range index clears it. For
     * example, with 3 chips, 2 selects the last and 3 clears.
     */
    public boolean selectIndex(int index) {
        int itemLength;
        if(index == -1) {
            return false;
        } else {
            itemLength = items.size();
        }
        for(int i = 0; i < itemLength; i++) {
            if(i == index) {
                selectedIndex = i;
                return true;
            }
        }
        clearSelection();
        return false;
    }

    public void reset() {

    }
}
