package com.rentebex.mail.ui.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * Lays out address chips left to right with wrapping, draws them, and tracks which one is
 * selected; bounds are only valid after layoutItems.
 */
class AddressChips {
	
	final AddressView view;
	
	// selection index
	private int selectedIndex;
	
	private ArrayList items;

	private int cachedLineHeight;

	private int lastWidth; 

	public AddressChips(AddressView view) {
		this.view = view;
		selectedIndex = -1;
		items = new ArrayList();
		cachedLineHeight = 0;
	}
	
	public void release() {
	}

	/**
	 * Computed once and cached; layoutItems later overwrites the cache with the bottom of the last
	 * row, so after layout this returns the total laid-out height rather than one line.
	 */
	public int getLineHeight() {
		if (cachedLineHeight == 0) {
			cachedLineHeight = 
				(int)(-view.textPaint.ascent() + view.textPaint.descent() + view.getPaddingTop() + view.getPaddingBottom());
		}
		
		return cachedLineHeight;
	}
	
	/**
	 * Assigns bounds to every item, wrapping to a new row when a chip would not fit, and shortens
	 * displayText of chips clipped at the right edge. An empty list leaves bounds and links
	 * untouched.
	 */
	public void layoutItems(Paint paint, int width) {
		if (items.isEmpty()) { return; }
		
		int n = items.size();

		int baseHeight = (int)(-view.textPaint.ascent() + view.textPaint.descent() + view.getPaddingTop() + view.getPaddingBottom());
		
		int MAX_TEXT_DIM = 1024;

		// Holds per-character widths for one address; addresses longer than MAX_TEXT_DIM are cut
		// to this length first so getTextWidths fits.
		float[] widths = new float[MAX_TEXT_DIM];
		
		float overflowWidth = view.textPaint.measureText("...");
		
		int pad = (int)AddressView.dipToPixels(10);
		int vpad = (int)AddressView.dipToPixels(5);
		int textPad = (int)AddressView.dipToPixels(7);
		
		// Rows start one pixel down and, below, one pixel in from the left.
		int top = 1;
		int bottom = baseHeight;

		int lineCount = 1;
		int lastx = 0;
		
		for (int i = 0; i < n; i++) { 
			AddressItem item = (AddressItem)items.get(i);

			String text = item.displayText;
			String address = item.name;

			if (text.length() > MAX_TEXT_DIM) {
				// The result is discarded, so displayText itself is not shortened here; only
				// address is.
				text.substring(0, MAX_TEXT_DIM);
				address = address.substring(0, MAX_TEXT_DIM);
			}

			item.bounds = new RectF();

			RectF bounds = item.bounds;

			int textDim = (int)view.textPaint.measureText(address);

			// Chip width is the text width plus the view's left and right padding, so padding
			// changes move every wrap point.
			int cumWidth = view.getPaddingLeft() + textDim + view.getPaddingRight();
			
			//check if we're at the beginning of the line 
			//or if we're able to fit the entire chunk of text
			if (lastx == 0 || (lastx + cumWidth + pad < width)) {
				//we can fit this width on this line, no wrapping necessary
			} else {
				//we need to wrap
				top = bottom + vpad;
				bottom = top + baseHeight;
				lineCount++;
				lastx = 0;
			}

			bounds.top = top;
			bounds.bottom = bottom;

			if (lastx == 0) {
				//we're at start of row, no padding on left 
				lastx = 1;
				bounds.left = lastx;
			} else {
				//we are not at start of row, pad with special value
				bounds.left = lastx + pad;
			}
	
			// Clipping to width is what triggers the overflow branch: a chip whose right edge
			// equals width gets an ellipsis.
			bounds.right = Math.min(bounds.left + cumWidth, width);
			
			//do text overflow on addresses that extend past the end of the available view
			if (bounds.right == width && address != null) {
				
				// Room left for characters after text padding and the "..." width; for example 300
				// - 20 - 7 - 15 leaves 258 pixels.
				float measuredMaxLen = bounds.right - bounds.left - textPad - overflowWidth;
				
				//measure characters until we get too big
				view.textPaint.getTextWidths(address, widths);

				// Defaults to the whole buffer, so when every character fits maxLen stays 1024 and
				// the address-length branch below is used.
				int maxLen = widths.length;

				float acc = 0;
				for (int j = 0, lenj = widths.length; j < lenj; j++) {
					acc += widths[j];
					if (acc > measuredMaxLen) {
						maxLen = j;
						break;
					}
				}

				// truncate the text and append an ellipsis
				if (maxLen != 0) {
					// perform overflow behavior
					int lenx = address.length();

					if (maxLen > lenx) {
						// three characters less
						if (lenx > 3) {
							lenx -= 3;
						}						
					} else {
						lenx = maxLen;
					}
					
					try { //safeguard against bad length calculation
						// substring(0, lenx - 1) drops one more character; a lenx of 0 throws and
						// falls back to the full address.
						item.displayText = address.substring(0, lenx - 1) + "...";
					} catch (StringIndexOutOfBoundsException ex) {
						item.displayText = address;
					}
				}
			}

			// Next chip starts from this chip's unclipped width, not from the clipped right edge.
			lastx = (int)bounds.left + cumWidth;
			
			cachedLineHeight = bottom;
		}

		// layout linkage pass
		for (int i = 0; i < n; i++) {
			AddressItem item = (AddressItem)items.get(i);
			
			if (i > 0) {
				item.leftIndex = i-1;
				item.upIndex = item.leftIndex;
			}
			
			if (n > i+1) {
				item.rightIndex = i+1;
				item.downIndex = item.rightIndex;
			}
		}

		
		lastWidth = width; 
	}

	public boolean isSelectionInRange() {
		if (selectedIndex < 0) { return false; }
		
		// Accepts selectedIndex equal to size, so callers indexing with it can still go one past
		// the end.
		return items.size() >= selectedIndex;
	}

	public void drawItems(Canvas c) {
		// Baseline offset from the chip top: top padding plus the (negative) ascent.
		int pad = view.getPaddingTop() - view.textAscent;
		
		boolean isNotSelected = true;
		
		for (int i = 0, len = items.size(); i < len; i++) {
			AddressItem item = (AddressItem)items.get(i);
			
			// draw background type
			isNotSelected = true;

			// States 1 and 3 use the selected colour, state 2 the secondary colour; any other
			// state draws as unselected.
			if (selectedIndex == i) {
				if (view.touchState == 1) {
					view.backgroundPaint.setColor(view.selectedChipColor);
					view.textPaint.setColor(view.selectedTextColor);
					isNotSelected = false;
				} else if (view.touchState == 2) {
					view.backgroundPaint.setColor(view.secondaryChipColor);
					view.textPaint.setColor(view.selectedTextColor);
					isNotSelected = false;
				} else if (view.touchState == 3) {
					view.backgroundPaint.setColor(view.selectedChipColor);
					view.textPaint.setColor(view.selectedTextColor);
					isNotSelected = false;
				} else {
					view.backgroundPaint.setColor(0xFF999999);
					view.textPaint.setColor(Color.WHITE);
				}
			} else {
				view.backgroundPaint.setColor(0xFF999999);
				view.textPaint.setColor(Color.WHITE);
			}
		
			// draw into bounds
			c.drawRoundRect(item.bounds, 12, 12, view.backgroundPaint);
			
			// draw text
			c.drawText(item.displayText, item.bounds.left + view.getPaddingLeft(), 
					item.bounds.top + pad, view.textPaint);
			
			// draw a darker outline around the border if an item is selected
			if (!isNotSelected) {
				// Selected chips get an outline in the fill hue at full saturation and 75%
				// brightness.
				float[] tmpf = new float[3];
				Color.colorToHSV(view.backgroundPaint.getColor(), tmpf);
				tmpf[1] = 1;
				tmpf[2] = tmpf[2] * 0.75f;
				view.borderPaint.setColor(Color.HSVToColor(tmpf));
				c.drawRoundRect(item.bounds, 12, 12, view.borderPaint);				
			} else {
				// Unselected chips get an outline matching the fill so it is invisible.
				view.borderPaint.setColor(view.backgroundPaint.getColor());
				c.drawRoundRect(item.bounds, 12, 12, view.borderPaint);
			}
		}
	}

	// selectAt works by bounds, which are only updated in layoutItems.
	public void selectAt(float x, float y) {
		for (int i = 0, len = items.size(); i < len; i++) {
			AddressItem item = (AddressItem)items.get(i);
			
			if (item.bounds.contains(x, y)) {
				selectedIndex = i;
				return;
			}
		}

		// we never found an index 
		clearSelection();
	}

	public void clearSelection() {
		selectedIndex = -1;
	}

	public void addItem(String name, String address) {
		AddressItem item = new AddressItem(view, name, address);
		
		items.add(item);
	}

	public AddressItem getSelected() {
		if (!isSelectionInRange()) {
	        return null;
	    }
		return (AddressItem)items.get(selectedIndex);
	}

	public void selectFirst() {
		if (!items.isEmpty()) {
			selectedIndex = 0;
		}
	}

	/**
	 * Returns true only for an index inside the list; an out-of-range index clears the selection
	 * and -1 leaves it as is.
	 */
	public boolean selectIndex(int i) {
		if (i != -1) {
			for (int j = 0, len = items.size(); j < len; j++) {
				if (j == i) {
					selectedIndex = j;
					return true;
				}
			}
		   
		    clearSelection();
		    return false;
		}
		
		return false;
	}
}
