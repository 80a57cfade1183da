/*
 * Runs the edit-mode button bar of a MainView; the bar starts as a ViewStub and is inflated on the
 * first show. show makes the bar visible, binds listeners after that first inflation, caches the
 * buttons and writes count labels, while hide only hides the bar. Which buttons appear depends on
 * mode and, for mode -1, on the view's folder type. Enabled states and the select-all or
 * unselect-all choice follow the selection. updateCounts and updateLabels use the buttons cached
 * by show, so show must run first.
 */
package com.rentebex.mail.ui.mail;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;

import com.rentebex.mail.R;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

class EditModeController
{
	int mode; //mode: -1, 0, 1 or 2
	final MainView mainView;
    /**
     * Set by show on its first call and null before then, so updateCounts and updateLabels cannot
     * run earlier.
     */
    View selectAllButton;
    View unselectAllButton;
    View deleteButton;
    View moveButton;
    View readMarkButton;

    View pendingView;
    /**
     * Only its size is read here: show uses it for the labels and updateButtons for the
     * none-selected case.
     */
    final List selectedItems;
    /**
     * When true, updateButtons enables every action and offers unselect-all whatever the count.
     */
    boolean allSelected;
    /**
     * Set by show and cleared by hide; updateCounts asserts it is true.
     */
    boolean editMode;
    
    public EditModeController(MainView mainView , final MainView mainView2) 
    {
    	this.mainView = mainView;
		selectAllButton = null;
		unselectAllButton = null;
		deleteButton = null;
		moveButton = null; 
		readMarkButton = null;
		pendingView = null;
		selectedItems = new ArrayList();	    
		allSelected = false;
		editMode = false;
	}
    
    public void setMode(int theMode)
    {
    	this.mode = theMode;
    }

 
    public void show()
    {
    	// This must run before the lookup below, because until the first call the bar exists only
    	// as a ViewStub and the id would not be found.
    	setBarVisibility(View.VISIBLE);
    	if (selectAllButton == null)
    	{
            View barContainer = mainView.findViewById(com.rentebex.mail.R.id.edit_mode_button_bar);
            selectAllButton = (Button) barContainer.findViewById(com.rentebex.mail.R.id.select_all);
            unselectAllButton = (Button) barContainer.findViewById(com.rentebex.mail.R.id.unselect_all);
            deleteButton = (Button) barContainer.findViewById(com.rentebex.mail.R.id.delete);
            moveButton = (Button) barContainer.findViewById(com.rentebex.mail.R.id.move);
            readMarkButton = (Button) barContainer.findViewById(com.rentebex.mail.R.id.read_mark);
        }
        updateLabels(selectedItems != null ? selectedItems.size() : 0);
        editMode = true;
    }

    
    public void hide()
    {    
    	setBarVisibility(View.GONE);
        editMode = false;
    }
      
    /**
     * For VISIBLE, inflates the stub and binds the buttons on the first call, or refreshes them on
     * later calls. For GONE, hides the bar if it was inflated and otherwise does nothing.
     */
    private void setBarVisibility(int visible)
    {
        View bar = mainView.findViewById(com.rentebex.mail.R.id.edit_mode_button_bar);
        if (visible == View.VISIBLE)
        {
            if (bar == null) 
            {
            	bar = ((ViewStub) mainView.findViewById(com.rentebex.mail.R.id.edit_mode_button_container_stub)).inflate();
                if(bar != null)
            		bindButtons(bar);
            }
            else
                updateButtons(bar);
        } 
        if(bar != null)
        {
        	bar.setVisibility(visible);
        }
    }
    
    private void updateButtons(View bar)
    {
        Button deleteBtn = (Button)bar.findViewById(R.id.delete);
        Button selectAllBtn = (Button)bar.findViewById(R.id.select_all);
        Button unselectAllBtn = (Button)bar.findViewById(R.id.unselect_all);
        Button moveBtn = (Button)bar.findViewById(R.id.move);
        Button readMarkBtn = (Button)bar.findViewById(R.id.read_mark);
              
        // Mode -1 decides only the move button, while modes 0, 1 and 2 each show exactly one of
        // delete, move and read-mark. Any other mode leaves visibility unchanged.
        if( mode == -1)
        {
            // the move button is hidden for these folder types
            switch(mainView.folderType)
            {
                case 3:  
                case 5: 
                case 6:      	
                    moveBtn.setVisibility(View.GONE);
                    break;
                    
               default:
                    moveBtn.setVisibility(View.VISIBLE);
                    break;
             }          
        }
        else if(mode == 0)
        {
            deleteBtn.setVisibility(View.VISIBLE);
            moveBtn.setVisibility(View.GONE);
            readMarkBtn.setVisibility(View.GONE);
        }
        
        else if(mode == 1)
        {
            deleteBtn.setVisibility(View.GONE);
            moveBtn.setVisibility(View.VISIBLE);
            readMarkBtn.setVisibility(View.GONE);
        }
        
        else if(mode == 2)
        {
            deleteBtn.setVisibility(View.GONE);
            moveBtn.setVisibility(View.GONE);
            readMarkBtn.setVisibility(View.VISIBLE);
        }
                     
        // A partial selection, neither all nor none, leaves the enabled states and select buttons
        // as they were.
        if (mainView.editModeController.allSelected)
        {
            deleteBtn.setEnabled(true);
            moveBtn.setEnabled(true);
            readMarkBtn.setEnabled(true);
            selectAllBtn.setVisibility(View.GONE);
            unselectAllBtn.setVisibility(View.VISIBLE);
        } 
        else if (mainView.editModeController.selectedItems.size() <= 0) 
        {
            deleteBtn.setEnabled(false);
            moveBtn.setEnabled(false);
            readMarkBtn.setEnabled(false);
            selectAllBtn.setVisibility(View.VISIBLE);
            unselectAllBtn.setVisibility(View.GONE);
        }    
    
    }
    /**
     * Called once, right after the stub is inflated; it sets visibility and enabled state first,
     * then gives each button a listener that holds this controller.
     */
    private void bindButtons(View bar)
    {
    	Button deleteBtn = (Button)bar.findViewById(R.id.delete);
        Button selectAllBtn = (Button)bar.findViewById(R.id.select_all);
        Button unselectAllBtn = (Button)bar.findViewById(R.id.unselect_all);
        Button moveBtn = (Button)bar.findViewById(R.id.move);
        Button readMarkBtn = (Button)bar.findViewById(R.id.read_mark);

            	
        updateButtons(bar);
        
        selectAllBtn.setOnClickListener(new SelectAllClickListener(this));        
        unselectAllBtn.setOnClickListener(new SelectNoneClickListener(this));
        
        moveBtn.setOnClickListener(new DownloadClickListener(this));
        deleteBtn.setOnClickListener(new RefreshClickListener(this));
        readMarkBtn.setOnClickListener(new ShowPanelClickListener(this));
    }
    
    /**
     * Throws an assertion error when the adapter is empty or edit mode is off. For example, with
     * 10 items and 10 selected, select-all hides, unselect-all shows, all actions enable and the
     * labels end in (10).
     */
    final void updateCounts(int selectItemsSize)
    {
        int count = mainView.adapter.getCount();
        Assert.assertTrue(count > 0);
        Assert.assertTrue(editMode);
        selectAllButton.setVisibility(selectItemsSize == count ? View.GONE : View.VISIBLE);
        unselectAllButton.setVisibility(selectItemsSize == count ? View.VISIBLE : View.GONE);
        deleteButton.setEnabled(selectItemsSize > 0);
        moveButton.setEnabled(selectItemsSize > 0);
        readMarkButton.setEnabled(selectItemsSize > 0);
        updateLabels(selectItemsSize);
    }

    
    public void updateLabels(int selectItemsSize)
    {
        Resources res = mainView.getResources();
        // A nonzero count is added in parentheses, so a count of 3 gives the menu_delete string
        // followed by " (3)". Zero restores the bare strings.
        if (selectItemsSize != 0) 
        {
            StringBuilder label = new StringBuilder();
            label.append(" (");
            label.append(selectItemsSize);
            label.append(")");
            ((Button) deleteButton).setText(res.getString(R.string.menu_delete) + label);
            ((Button) moveButton).setText(res.getString(R.string.menu_move) + label);
            ((Button) readMarkButton).setText(res.getString(R.string.menu_mark_read) + label);
        } 
        else 
        {
            ((Button) deleteButton).setText(res.getString(R.string.menu_delete));
            ((Button) moveButton).setText(res.getString(R.string.menu_move));
            ((Button) readMarkButton).setText(res.getString(R.string.menu_mark_read));
        }
    
    }

	
}
