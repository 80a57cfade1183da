/*
 * Supplies the rows of a message detail list: index 0 is an information separator, index 1 shows
 * the from, to and cc addresses with an optional signature marker, index 2 is an attachments
 * separator, and later indices are attachments. addInfoEntries must run first so that
 * insertBlankEntry can place the attachments separator at index 2, and rows from addAttachment
 * then appear from index 3 on. Address taps open a contact search screen. Selecting the signature
 * marker opens the signature details screen for the row id given at construction, unless no
 * certificate data is found and the network is down.
 */
package com.rentebex.mail.viewer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rentebex.mail.R;
import com.rentebex.mail.smime.SignatureInfo;
import com.rentebex.mail.ui.UiUtils;
import com.rentebex.mail.ui.common.AddressActionListener;
import com.rentebex.mail.ui.common.AddressView;
import com.rentebex.mail.ui.common.SelectionListener;
import com.rentebex.mail.ui.common.SignatureIconView;
import com.rentebex.mail.ui.contacts.ContactsSenderSearchActivity;

import java.util.Vector;

public class DetailViewAdapter extends BaseAdapter implements AddressActionListener, SelectionListener {
	private Activity activity;
	private Context context;
	/**
	 * Raw Vector of ListEntry rows whose index is the list position, so the first three slots must
	 * hold the two info entries and the attachments separator.
	 */
	public Vector entries;
    private String fromAddress;
	private String toAddress;
	private String ccAddress;
	
	/**
	 * Row id of the message, used both for the certificate lookup and as the ItemRowId extra
	 * passed to SignatureInfo.
	 */
	private long itemRowId;

	/**
	 * Starts with empty addresses, so getView hides the from, to and cc lines until the setters
	 * supply non-empty values.
	 */
	public DetailViewAdapter(Activity activity, long itemRowId) {
		this(activity, "", "", "", itemRowId);
        this.activity = activity;		
	}
	
	public DetailViewAdapter(Activity activity, String fromAddress, String toAddress,
			String ccAddress, long itemRowId) {
		this.context = activity;
		this.activity = activity;
		this.fromAddress = fromAddress;
		this.toAddress = toAddress;
		this.ccAddress = ccAddress;
		if (entries == null) {
			entries = new Vector();
		}
		this.itemRowId = itemRowId;
	}

	@Override
	public int getCount() {
		return entries != null ? entries.size() : 0;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public Object getItem(int position) {
		// Vector.get throws for a position outside the current entries.
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever insertBlankEntry or
		// removeBlankEntry moves rows.
		return position;
	}

	/**
	 * The setters only store the value; an already shown header row changes only after the adapter
	 * is redrawn, for example through notifyDataSetChanged.
	 */
	public void setFromAddress(String address) {
		fromAddress = address;
	}
	
	public void setToAddress(String address) {
		this.toAddress = address;
	}

    public void setCcAddress(String address) {
        this.ccAddress = address;
    }

    /**
     * Appends the two leading rows: the information separator, whose signed flag stays false, and
     * the header row, whose signed flag decides whether getView shows the signature marker.
     */
    public void addInfoEntries(boolean signed) {
        ListEntry entry = new ListEntry(this);
        entries.add(entry);
        entry = new ListEntry(this);
        entry.signed = signed;
        entries.add(entry);
    }

    /**
     * Appends an attachment row; a size of 0 makes getView hide the size text, and downloaded
     * chooses between the open and download icons.
     */
    public void addAttachment(String name, String path, long size, boolean downloaded) {
        ListEntry entry = new ListEntry(this);
        entry.name = name;
        entry.size = size;
        entry.downloaded = downloaded;
        entry.path = path;
		entries.add(entry);
	}

	/**
	 * Empties the rows but keeps the addresses and row id, so a rebuild starts again with
	 * addInfoEntries.
	 */
	public void clear() {
	    if (entries != null)
		    entries.clear();
	}
	
	/**
	 * Inserts the attachments separator at index 2 and pushes any attachments down one slot;
	 * Vector.add throws if fewer than two entries exist.
	 */
	public void insertBlankEntry() {
		ListEntry entry = new ListEntry(this);
		entries.add(2, entry);        
	}

	/**
	 * Drops whatever sits at index 2 if it exists; with only the two info entries present it does
	 * nothing.
	 */
	public void removeBlankEntry() {
        if (entries.size() > 2)
            entries.remove(2);
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		View row = null;
		ViewHolder holder = null;
        // A new row is inflated in both branches; when convertView exists, only its ViewHolder
        // object is reused, with its fields pointed at the new row's children.
        if (convertView == null) {        	
			if (position == 0 || position == 2) { // detail separator
				row = LayoutInflater.from(context).inflate(R.layout.detail_view_separator, parent, false);
				holder = new ViewHolder();
		        holder.header = (TextView)row.findViewById(R.id.impormation);
			} else if (position == 1) { // mail header info
				row = LayoutInflater.from(context).inflate(R.layout.detail_view_to_display_item, parent, false);
				holder = new ViewHolder();	
                holder.toItem = (AddressView)row.findViewById(R.id.to_item);
                holder.ccItem = (AddressView)row.findViewById(R.id.cc_item);
                holder.toLabel = (TextView)row.findViewById(R.id.to_label);
                holder.ccLabel = (TextView)row.findViewById(R.id.cc_label);
                holder.signLayout = (SignatureIconView) row.findViewById(R.id.sign_layout);
                holder.fromItem = (AddressView)row.findViewById(R.id.from_item);             
                holder.toItem.setType(2);
	            holder.ccItem.setType(3);
	            holder.fromItem.setType(1);
                holder.fromLabel = (TextView)row.findViewById(R.id.from_label);
			} else { // attachment item
				row = LayoutInflater.from(context).inflate(R.layout.eml_attachment_item, parent, false);
				holder = new ViewHolder();
				holder.attachmentIcon = (ImageView)row.findViewById(R.id.attachment_icon);
				holder.attachmentName = (TextView)row.findViewById(R.id.attachment_name);
				holder.attachmentSize = (TextView)row.findViewById(R.id.attachment_size);
				holder.attachmentStatus = (ImageView)row.findViewById(R.id.attachment_status);
				holder.progressSmall = (ProgressBar)row.findViewById(R.id.progress_small);
			}
			row.setTag(holder);
	    } else {
	    	holder = (ViewHolder)convertView.getTag();

			if (position == 0 || position == 2) { // detail separator
				row = LayoutInflater.from(context).inflate(R.layout.detail_view_separator, parent, false);
		        holder.header = (TextView)row.findViewById(R.id.impormation);
				row.setTag(holder);
			} else if (position == 1) { // mail header info
				row = LayoutInflater.from(context).inflate(R.layout.detail_view_to_display_item, parent, false);
				row.setBackgroundColor(Color.WHITE);
				holder.toItem = (AddressView)row.findViewById(R.id.to_item);
	            holder.ccItem = (AddressView)row.findViewById(R.id.cc_item);
	            holder.toLabel = (TextView)row.findViewById(R.id.to_label);
	            holder.ccLabel = (TextView)row.findViewById(R.id.cc_label);
	            holder.fromItem = (AddressView)row.findViewById(R.id.from_item);
	            holder.fromLabel = (TextView)row.findViewById(R.id.from_label);
                holder.signLayout = (SignatureIconView) row.findViewById(R.id.sign_layout);
	            holder.toItem.setType(2);
	            holder.ccItem.setType(3);
	            holder.fromItem.setType(1);
				row.setTag(holder);
			} else { // attachment item
				row = LayoutInflater.from(context).inflate(R.layout.eml_attachment_item, parent, false);
				holder.attachmentIcon = (ImageView)row.findViewById(R.id.attachment_icon);
				holder.attachmentName = (TextView)row.findViewById(R.id.attachment_name);
				holder.attachmentSize = (TextView)row.findViewById(R.id.attachment_size);
				holder.attachmentStatus = (ImageView)row.findViewById(R.id.attachment_status);
				holder.progressSmall = (ProgressBar)row.findViewById(R.id.progress_small);
				row.setTag(holder);
			}

	    }
        
    	// Both separators share one layout and differ only in the title string.
    	if (position == 0 || position == 2) {
    		if (holder != null) {
    		    if (position == 0)
		    		holder.header.setText(R.string.message_view_Information);
    		    else
    		        holder.header.setText(R.string.message_view_attachments);
    		}
    	} else if (position == 1) {
    		if (holder != null) {
    			if (fromAddress != null && fromAddress.length() > 0) {
    				holder.fromItem.setVisibility(View.VISIBLE);
    				holder.fromLabel.setVisibility(View.VISIBLE);
    				holder.fromItem.setAddress(fromAddress);
    				holder.fromItem.setAddressActionListener(this);
    				// The signed flag of entry 1, set by addInfoEntries, marks the sender and
    				// shows the signature marker, whose selection is routed to this adapter's
    				// onSelected.
    				if (((ListEntry) entries.get(position)).signed) {
    					holder.fromItem.markSigned();
                        holder.signLayout.setVisibility(View.VISIBLE);
                        holder.signLayout.setSignature("    ");
                        holder.signLayout.setSelectionListener(this);
    				} else
                        holder.signLayout.setVisibility(View.GONE);
    			} else {
    				holder.fromItem.setVisibility(View.GONE);
    				holder.fromLabel.setVisibility(View.GONE);
    			}
    			if (toAddress != null && toAddress.length() > 0) {
    				holder.toItem.setVisibility(View.VISIBLE);
    				holder.toLabel.setVisibility(View.VISIBLE);
    				holder.toItem.setAddress(toAddress);
    				holder.toItem.setAddressActionListener(this);
    			} else {
    				holder.toItem.setVisibility(View.GONE);
    				holder.toLabel.setVisibility(View.GONE);
    			}
    			if (ccAddress != null && ccAddress.length() > 0) {
    				holder.ccItem.setVisibility(View.VISIBLE);
    				holder.ccItem.setAddressActionListener(this);
    				holder.ccItem.setAddress(ccAddress);
    			} else {
    				holder.ccItem.setVisibility(View.GONE);
    				holder.ccLabel.setVisibility(View.GONE);
    			}
            }
    	} else {
    		if (holder != null) {
				holder.attachmentIcon.setImageResource(R.drawable.ic_list_mail_attachment);
                holder.attachmentName.setText(((ListEntry) entries.get(position)).name);
                // Attachment rows read name, size and downloaded from the entry at the same
                // position; path is not read here.
                long size = ((ListEntry) entries.get(position)).size;

    	        // If we have a size, set the text and make the size field visible.
    	        if (size == 0) {
    			    // The size was not set. Hide the size field.
    			    holder.attachmentSize.setVisibility(View.GONE);
                } else {
                	holder.attachmentSize.setText( formatSize(size));
                	holder.attachmentSize.setVisibility(View.VISIBLE);
                }
    			// Downloaded attachments get black text and the open icon; others get grey
    			// 0xFF666666 text and the download icon, and the progress bar is hidden in both
    			// cases.
    			if (((ListEntry) entries.get(position)).downloaded) { // attachment have downloaded
    				holder.attachmentName.setTextColor(Color.BLACK);;
    				holder.attachmentSize.setTextColor(Color.BLACK);;
    				holder.attachmentStatus.setImageResource(R.drawable.ic_attach_open);
    				holder.progressSmall.setIndeterminate(false);
    				holder.progressSmall.setVisibility(View.GONE);
    			} else {
    				holder.attachmentName.setTextColor(0xFF666666);;
    				holder.attachmentSize.setTextColor(0xFF666666);
    				if (!((ListEntry) entries.get(position)).downloaded) { // attachment no downloaded   	        	
    		        	holder.attachmentStatus.setImageResource(R.drawable.ic_attach_download);
        				holder.progressSmall.setIndeterminate(false);
        				holder.progressSmall.setVisibility(View.GONE);
    				} else { // attachment download progress
    		    		holder.attachmentStatus.setVisibility(View.GONE);
    		        	holder.progressSmall.setVisibility(View.VISIBLE);
            			holder.progressSmall.setIndeterminate(true);
    				}        			
    			}
    		}
    	}
        return row;
    }

    /**
     * Picks the unit by range and truncates with integer division: 500 gives the byte string with
     * 500, 1536 and 2047 both give the kb string with 1, and 3145728 gives the mb string with 3.
     */
    private String formatSize(long size) {
        if (size >= 1024 && size < 1024*1024) {
            return context.getString(R.string.attachment_size_kb, size / 1024);
        } else if (size >= 1024*1024) {
            return context.getString(R.string.attachment_size_mb, size / (1024*1024));            
        } else {
            return context.getString(R.string.attachment_size_byte, size);
        }
    }

	@Override
	public void onAddressClick(int type, String name, String email) {
		// Passes the tapped address to the contact search screen as name, email and type extras.
		Intent intent = new Intent(activity, ContactsSenderSearchActivity.class);		
		intent.putExtra("name", name);
		intent.putExtra("email", email);
		intent.putExtra("type", type);
		activity.startActivity(intent);
	}

	/**
	 * Long clicks on an address are ignored.
	 */
	@Override
	public void onAddressLongClick(int type, String name, String email) {
		
	}

	@Override
	public void onSelected() {
        // The screen is refused with a toast only when queryCertData returns null for this row and
        // no network is available; if certificate data is returned, the screen opens even when
        // offline.
        if (SignatureInfo.queryCertData(activity, itemRowId) == null
                && !UiUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, activity.getString(R.string.error_network_disconnect), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(activity, SignatureInfo.class);
        intent.putExtra("ItemRowId", itemRowId);
        activity.startActivity(intent);
	}
}
