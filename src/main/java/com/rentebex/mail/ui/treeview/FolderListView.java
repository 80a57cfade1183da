/*
 * Shows a folder hierarchy as an expandable ListView. setup or setFolders turns a flat list of
 * nodes, each with its own row id and parent row id, into a tree under an expanded root with id 0,
 * then hands that root to a new FolderTreeAdapter. The adapter holds expansion, checked and
 * starred state, so most public methods forward a list position to it and need setup to have run
 * first. Taps on a row's expand icon are intercepted so that they toggle the node.
 */
package com.rentebex.mail.ui.treeview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rentebex.mail.MailStyleables;
import com.rentebex.mail.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class FolderListView extends ListView {

	public static final String CLASS_NAME = FolderListView.class.getName();

	/**
	 * Prefix for the numbered id names that inflatePanel collects; the idPrefix attribute replaces
	 * it when present.
	 */
	private String idPrefix = "widget";
	String packageName = "com.treeview";
	int itemLayoutId = -1;
	int subItemLayoutId = -1;
	int indentWidth = 25;
	ArrayList panelViews = new ArrayList();
	int paddingPx = -1;
	/**
	 * -1 means no listChoiceMode attribute was given; setup then uses single choice, and any other
	 * value gives multiple choice.
	 */
	int choiceMode = -1;
	private boolean instantiateNodes = false;
	private String nodeClassName;
	
	/** Horizontal slop area of expand control. */
    private int expandHitSlop = 0;
    
	// Top of the array list data
	private ArrayList folders;
	
	// Attached tree adapter
	private FolderTreeAdapter adapter;
	ArrayList icons;
	
	// Root node
	private FolderNode rootNode;

	boolean dividerVisible = false;
	boolean indicatorShown = false;
	boolean touchEnabled = false;
	private Context context;
	
	private boolean autoExpand = true;
	
	public FolderListView(Context c, AttributeSet attrs) {
		this(c, attrs, 0);
		context = c;
	}

	
	/**
	 * Swaps the panel's stub for layoutId, then looks up ids named idPrefix plus 1, 2, 3 and so on
	 * in pkgName and adds each matching view of panel to panelViews, which accumulates across
	 * calls. The scan stops at the first name with no id, so if only widget1 and widget3 exist,
	 * just widget1 is collected.
	 */
	public View inflatePanel(View panel, Context c, String pkgName, int layoutId) {
		ViewStub stub = (ViewStub) panel.findViewById(R.id.stub_import);
		stub.setLayoutResource(layoutId);

		View targetView = stub.inflate().findViewById(R.id.panel_import);
		int index = 1;
		while(true){
			int id = targetView.getResources().getIdentifier(idPrefix+index, "id", pkgName);
			if (id == 0) {
				break;
			}
			View v = panel.findViewById(id);
			panelViews.add(v);
			index++;
		}
		return targetView;
	}
	
	public FolderListView(Context c, AttributeSet attrs, int defStyle) {
		super(c, attrs, defStyle);
		context = c;
		// The array is obtained before the null check, so with null attrs the defaults stay and
		// the array is still recycled below.
		TypedArray a = getContext().obtainStyledAttributes(attrs, MailStyleables.FolderListView, 0, 0);
	    if (null != attrs) {
	    	choiceMode = a.getInt(R.styleable.FolderListView_listChoiceMode, -1);
	    	String prefix = a.getString(R.styleable.FolderListView_idPrefix);
	    	if (null != prefix) idPrefix = prefix;
	    	paddingPx = a.getDimensionPixelSize(R.styleable.FolderListView_expandPadding, 0);
	    }
	
	    // 40dp at the system display density, rounded: at density 2.0 this is 40 * 2.0 + 0.5 =
	    // 80.5, cast to 80 px.
	    expandHitSlop = (int) FolderListView.dpToPx(Resources.getSystem(), 40);
	    a.recycle();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean consumed = false;
        int action = ev.getAction();
        switch (action) {
	        case MotionEvent.ACTION_UP: {
            	/* Test whether the event is left of the expand hit area. */
            	int posX = (int)ev.getX();
            	int posY = (int)ev.getY();
            	int position = pointToPosition(posX, posY);
            	if (AdapterView.INVALID_POSITION != position) {
            		// Child views are indexed from the first visible row, so position 12 with row
            		// 10 at the top is child 2.
            		ViewGroup v = (ViewGroup)getChildAt(position - getFirstVisiblePosition());            	
            		View v1 = v.findViewById(R.id.ic_expand);
	                // The tap counts as an expand tap anywhere left of the icon's right edge plus
	                // the slop, but only while the icon is shown; otherwise it falls through
	                // unhandled here.
	                if ((posX < (v1.getRight() + expandHitSlop)) && 
	                		v1.getVisibility() == View.VISIBLE) {
            			adapter.toggleExpand(position);
	                	consumed = true;
	                }
            	}
            	
            	break;
            }
        }
        
        return (consumed ? true : super.onInterceptTouchEvent(ev));
    }
	
	private static float dpToPx(Resources res, int dp) {
        DisplayMetrics metrics = res.getDisplayMetrics();
        // The added 0.5 makes the caller's int cast round to nearest rather than truncate.
        return (dp * metrics.density) + 0.5f;
    }
	/**
	 * Refresh contents of listview. Can use when {@link #setup} method is already called before.
	 */
	public void refresh(){
		// Does nothing before an adapter exists; setup and setFolders call it only when
		// auto-expand is off.
		if (adapter != null)
			adapter.toggleAll();		
	}

	/**
	 * Expand selected node
	 * @param position Position in adapter
	 */
	public void expandNode(int position) {		
		if (adapter != null)
			adapter.expandItem(position);		
	}

	public void collapseNode(int position) {
		if (adapter != null)
			adapter.collapseItem(position);		
	}
	
	public boolean isNodeExpanded(int position) {
		// Returns the adapter's hasChildren answer and, unlike expandNode, does not check for a
		// missing adapter.
		return (adapter.hasChildren(position));
	}
	
	/**
	 * Zero layout ids and a null package name keep the current values. The folder list is kept by
	 * reference and read as FolderNode objects while the tree is built.
	 */
	public void setup(Context context, ArrayList folders, String packageName, int itemLayoutId, int subItemLayoutId){
		if (itemLayoutId != 0){
			this.itemLayoutId = itemLayoutId;
		}
		if (subItemLayoutId != 0){
			this.subItemLayoutId = subItemLayoutId;
		}
		if (packageName != null){
			this.packageName = packageName;
		}

		this.setVerticalScrollBarEnabled(true);
		this.setScrollBarStyle(SCROLLBARS_INSIDE_OVERLAY);
		this.setSmoothScrollbarEnabled(true);
		
		this.folders = folders;
		
		// Create new root node
		rootNode = new FolderNode();
		rootNode.setExpanded(true);
		
		// Build up the tree by attaching children recursively, starting with the root node
		attachChildren( rootNode, 0L);
		
		adapter = new FolderTreeAdapter(this, context, this.itemLayoutId, rootNode);
		this.setAdapter(adapter);
		
		// No configured choice mode gives single choice; any configured value gives multiple
		// choice with focusable item views.
		if (choiceMode == -1)
			this.setChoiceMode(CHOICE_MODE_SINGLE);
		else {
			this.setItemsCanFocus(true);
			this.setChoiceMode(CHOICE_MODE_MULTIPLE);
		}
		
		if (!this.autoExpand)
			this.refresh();
		
		adapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds the tree and adapter like setup but keeps the stored layout ids and package name.
	 * The held list is cleared first, so passing that same list instance again empties it before
	 * the tree is built and yields no rows.
	 */
	public void setFolders(Context context, ArrayList folders){
		if(null != this.folders){
			this.folders.clear();
		}
		
		if(null != rootNode){
			rootNode.clearChildren();
			rootNode = null;
		}

		this.folders = folders;
		
		// Create new root node
		rootNode = new FolderNode();
		rootNode.setExpanded(true);
		
		// Build up the tree by attaching children recursively, starting with the root node
		attachChildren( rootNode, 0L);
		
		adapter = new FolderTreeAdapter(this, context, this.itemLayoutId, rootNode);
		this.setAdapter(adapter);
		
		if (choiceMode == -1)
			this.setChoiceMode(CHOICE_MODE_SINGLE);
		else {
			this.setItemsCanFocus(true);
			this.setChoiceMode(CHOICE_MODE_MULTIPLE);
		}
		
		if (!this.autoExpand)
			this.refresh();

		adapter.notifyDataSetChanged();
	}
	
	public void notifyDataChanged() {
		this.adapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Resolves each Integer resource id to a drawable through the given context's resources,
	 * replacing any earlier list; the toString and parseInt round trip yields the same id.
	 */
	public void setIcons(Context context, ArrayList icons){
		if(null != this.icons){
			this.icons.clear();
			this.icons = null;
		}
		
		this.icons = new ArrayList();
		
		Iterator i =icons.iterator();
		
		while(i.hasNext()){
			this.icons.add(context.getResources().getDrawable(Integer.parseInt(((Integer)i.next()).toString()) ));
		}
	}
	
	/**
	 * A linear scan that keeps list order, so building the whole tree makes one pass over folders
	 * per node.
	 */
	private Vector childrenOf( long folderId) {
		Vector<FolderNode> children = new Vector<FolderNode>();
		
		for (Iterator it = folders.iterator(); it.hasNext();) {
			FolderNode entry = (FolderNode) it.next();
			
			if( entry.parentRowId == folderId)
				children.add( entry);
		}
		
		return children;
	}
	
	/**
	 * Depth-first: each child is added to parent and then receives its own children by its rowId,
	 * so a call with 0L builds the full hierarchy from entries whose parent id is 0.
	 */
	private void attachChildren( FolderNode parent, long folderId) {
		Vector children = childrenOf( folderId);
		FolderNode node = new FolderNode();
		
		for (Iterator it = children.iterator(); it.hasNext();) {
			node = (FolderNode) it.next();
			
			// When enabled, each node gets a new instance of nodeClassName as its tag; a
			// reflection failure is printed and the node is attached without a tag.
			if (instantiateNodes){
				try {
					node.setTag(Class.forName( nodeClassName).newInstance());
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InstantiationException e1) {
					e1.printStackTrace();
				} catch (ClassNotFoundException e2) {
					e2.printStackTrace();
				}
			}

			parent.addChild(node);
			attachChildren( node, node.rowId);
		}
	}
	
	
	/**
	 * Get TreeNode by index of element in a ArrayList
	 * @param position Position of element in ArrayList
	 * @return {@link FolderNode} Element of the list
	 */
	public FolderNode getNodeAt(int position) {
		return (FolderNode) adapter.getItem(position);
	}
	
	/**
	 * Get visible TreeNode by index of element
	 * @param position Position of element in ListView
	 * @return {@link FolderNode} Element of the list
	 */
	public FolderNode getVisibleNode(int position) {
		return (FolderNode) adapter.getItemAt(position);
	}
	/**
	 * Returns number of visible elements in ListView
	 * @return Number of visible elements
	 */
	public int getVisibleCount() {
		return (adapter == null) ? 0 : adapter.getFullCount();
	}
	
	/**
	 * Select or deselect item from list
	 * @param position Position of item from ArrayList
	 * @param checked Position set to checked and false for unchecked.
	 */
	public void setNodeChecked(int position, boolean checked)
	{
		adapter.setItemSelected(position, checked);
	}
	
	/**
	 * Check position of item from ListArray
	 * @param position Position of item from ArrayList
	 * @return True if position is checked and false if is unchecked
	 */
	public boolean isNodeChecked(int position) {
		return adapter.isItemSelected(position);
	}

	/**
	 * Select or deselect item from list
	 * @param position Position of item from ArrayList
	 * @param b Position set to selected and false for unselected.
	 */
	public void setNodeSelected(int position, boolean b)
	{
		// Selected here maps to the adapter's starred flag, while checked maps to its selected
		// flag.
		adapter.setItemStarred(position, b);
	}
	
	/**
	 * Check position of item from ListArray
	 * @param position Position of item from ArrayList
	 * @return True if position is selected and false if is unselected
	 */
	public boolean isNodeSelected(int position) {
		return adapter.isItemStarred(position);
	}
	
	public void setOnFolderClickListener(FolderClickListener fl){
		clickListener = fl;
		// The listener is only stored; item clicks go through a KeyPadItemClickListener built on
		// this view.
		setOnItemClickListener(new KeyPadItemClickListener(this));
	}
	
	FolderClickListener clickListener;

	public void setOnSelectionListener(ItemBinder binder) {
		this.selectionListener = binder;
	}

	ItemBinder selectionListener;

	public void selectPosition(int position) {
		setSelection(position);
	}

	public int findPositionById(long rowId) {
		return adapter.findPositionById(rowId);
	}
	
	public void setIndicatorShown(boolean show) {
		indicatorShown = show;
	}
	
	public void setTouchEnabled(boolean enable) {
		touchEnabled = enable;
	}
	
	public void setDividerVisible(boolean show) {
		dividerVisible = show;
	}

	public void setAutoExpand(boolean b) {
		autoExpand = b;
	}


	public void setIndentWidth(final int indentWidth) {
		this.indentWidth = indentWidth;
	}
	
}
