/*
 * Button that stands for one directory in the file picker's path bar. It is labeled from the
 * directory's path and swaps background drawables for the pressed, focused and normal states. The
 * path "/" is labeled Home, and "/sdcard" shows a centered SD icon drawn in onDraw with no text.
 * Any other path shows its last name component. getDirectory returns the directory the button was
 * built with.
 */
package com.rentebex.mail.ui.filepicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.widget.Button;

import com.rentebex.mail.R;

import java.io.File;

public final class FPDirListItem extends Button {
    
    private File directory = null;

    private Bitmap sdIcon;

    public FPDirListItem(Context context, File directory) {
        super(context);
        
        this.setBackgroundResource(R.drawable.btn_path_normal);

        this.directory = directory;
        
        String p = null;
        
        sdIcon = null;
        
        // The compare is an exact string match: "/sdcard/" or any other mount path falls through
        // to the name branch. For "/sdcard", p stays null and the button gets no text.
        if (directory.getPath().compareTo("/") == 0)
            p = "Home";
        else if (directory.getPath().compareTo("/sdcard") == 0) {
            this.setForegroundRes(R.drawable.ic_picker_sd);
        }
        else
            p = directory.getName();
    
        this.setTextSize(14);
        this.setTypeface(null, Typeface.BOLD);
        this.setText(p);
    
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Any action other than DOWN, including MOVE, restores the normal background, and the
        // event still goes through Button's own handling.
        if( event.getAction() == MotionEvent.ACTION_DOWN) {
            this.setBackgroundResource(R.drawable.btn_path_pressed);
        }else {
            this.setBackgroundResource(R.drawable.btn_path_normal);

        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
            Rect previouslyFocusedRect) {
        // The background is chosen before the superclass updates the focus state.
        if(focused)
            this.setBackgroundResource(R.drawable.btn_path_selected);
         else
            this.setBackgroundResource(R.drawable.btn_path_normal);
         
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    public void setForegroundRes(int resId) {
        // The width becomes the icon width plus the background's minimum width: a 40 px icon with
        // a 20 px minimum gives 60 px.
        sdIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_picker_sd);
        this.setWidth(sdIcon.getWidth() + this.getBackground().getMinimumWidth());
    }
        
    public File getDirectory() {
        return directory;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
            
        if( sdIcon != null) { 
            // The integer division happens before the conversion to float, so odd gaps round down:
            // width 61 with a 40 px icon gives x = 10.
            float xpos = (this.getWidth() - sdIcon.getWidth()) / 2;
            float ypos = (this.getHeight() - sdIcon.getHeight()) / 2;
                
            canvas.drawBitmap(sdIcon, xpos, ypos, this.getPaint());
        }
    }
}
