/*
 * Manages the attendee field of an event editor. It connects a multi-address auto-complete field
 * to a recipient adapter, appends addresses returned by picker screens, and loads and saves
 * attendee rows for an event through the EasAttendees provider. It also validates entries and runs
 * a delayed directory search. initViews must run after the activity's layout is set and before any
 * method that uses toField, addButton, progressBar or attendeesContainer. Saving compares the
 * field text with the stored rows: unmatched stored rows are deleted and unmatched field addresses
 * are inserted. Search start, done and failure broadcasts go to searchReceiver while it is
 * registered.
 */
package com.rentebex.mail.ui.calendar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Rfc822Tokenizer;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.ResourceCursorAdapter;

import com.rentebex.mail.Address;
import com.rentebex.mail.R;
import com.rentebex.mail.engine.XmlFactory;
import com.rentebex.mail.engine.GalSearchOperation;
import com.rentebex.mail.provider.EasAttendees;
import com.rentebex.mail.ui.EmailAddressValidator;
import com.rentebex.mail.ui.RecipientAdapter;
import com.rentebex.mail.ui.UiUtils;
import com.rentebex.mail.ui.calendar.meeting.MeetingRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

public class AttendeeEditor {
    private static final String logTag = AttendeeEditor.class.getSimpleName();

	/**
	 * Set by onSearchTextChanged to the trimmed last comma-separated segment. It is set only when
	 * the network is available and that segment has at least two characters, just before
	 * searchRunnable is posted.
	 */
	public  String searchQuery;

	Activity activity;
	MultiAutoCompleteTextView toField;
	ImageButton addButton;
	ProgressBar progressBar;	
    GalSearchOperation searchController;
    ResourceCursorAdapter suggestionAdapter;
    private LinearLayout attendeesContainer;
    /**
     * Cleared by hideAttendees. While it is false, saveAttendees writes nothing and returns false.
     */
    private boolean attendeesShown = true;
	/**
	 * Created on the thread that builds the editor, so searchRunnable is posted to that thread's
	 * looper.
	 */
	private Handler handler = new Handler();
    
    /**
     * Refilled by each saveAttendees call with the stored attendees it deleted. It is cleared at
     * the start of every save.
     */
    private Vector attendees;
    
    private EmailAddressValidator recipientValidator;

    public AttendeeEditor(Activity activity) {
		this.activity = activity;
        this.suggestionAdapter = new RecipientAdapter(this.activity);
        this.recipientValidator = new EmailAddressValidator();		
        attendees = new Vector();
	}
	
	/**
	 * Looks up the views in the activity's current layout and attaches the adapter, tokenizer and
	 * listeners. The listener fields are created when the object is built, so they already exist
	 * when this runs.
	 */
	public void initViews() {
        toField = (MultiAutoCompleteTextView) activity.findViewById(R.id.composer_to);
        addButton = (ImageButton) activity.findViewById(R.id.composer_add_to);
        attendeesContainer = (LinearLayout)activity.findViewById(R.id.attendees_container);
        progressBar = (ProgressBar) activity.findViewById(R.id.progress_small_to);

        toField.setAdapter(suggestionAdapter);
        toField.setTokenizer(new Rfc822Tokenizer());
        toField.setOnFocusChangeListener(focusListener);
        toField.addTextChangedListener(textWatcher);

        addButton.setOnClickListener(addClickListener);
	}

	View.OnFocusChangeListener focusListener = new AttendeeFocusListener(this);

    private final View.OnClickListener addClickListener = new AddAttendeeClickListener(this);
    
    private TextWatcher textWatcher = new AttendeeTextWatcher(this);
    
    private void appendRecipient(String data, int requestCode) {
        switch (requestCode) {
            case 5:
            case 0:
                MultiAutoCompleteTextView addrField = toField;

                String addrList = addrField.getText().toString();
                if (addrList != null) {
                    // Each pass removes one trailing space. lastIndexOf(" ") equals the last index
                    // only when the text ends in a space.
                    while (addrList.length() > 0) {
                        int index = addrList.lastIndexOf(" ");
                        if (index == addrList.length() - 1) {
                            addrList = addrList.substring(0, index);
                            addrField.setText(addrList);
                            addrField.setSelection(addrList.length());
                        } else {
                            break;
                        }
                    }
                }

                if (addrList != null && addrList.length() > 0) {
                    if (addrList.charAt(addrList.length() - 1) == ','
                            || addrList.charAt(addrList.length() - 1) == ';') {
                        if (addrList.charAt(addrList.length() - 1) != ' ') {
                            addrField.append(" ");
                        }
                    } else {
                        addrField.append(", ");
                    }
                }

                if (data != null && data.length() > 0) {
                    if (data.charAt(data.length() - 1) == ',' || data.charAt(data.length() - 1) == ';') {
                        if (data.charAt(data.length() - 1) != ' ') {
                            data = data + " ";
                        }
                    } else {
                        data = data + ", ";
                    }
                }

                boolean insertFlag = false;
                String mail = null;
                if (data != null && data.length() > 0) {
                    int start = data.indexOf('<');
                    int end = data.indexOf('>');
                    if (start >= 0 && end > start) {
                        mail = data.substring(start, end);
                    }
                    if (!TextUtils.isEmpty(mail)) {
                        insertFlag = addrField.getText().toString().contains(mail);
                    }
                }

                if (!insertFlag) {
                    addrField.append(data);
                }
                break;
            default:
                Log.v(logTag, "Unknown recipient type");
                break;
        }		
	}
    
    /**
     * Code 0 expects a string list under "email_addr" and code 5 expects one string under
     * "keySelectItem". Results that are not RESULT_OK, or that carry no intent, are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 0: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                	Bundle bundle = data.getExtras();
                	
                	ArrayList<String> arrayList = bundle.getStringArrayList("email_addr");
                	String recipient = "";
                	// Joins the list as "a, b, c,". For ["a","b"]: the first pass gives "a,", and
                	// the second adds " b," to give "a, b,".
                	for(int i=0; i< (arrayList.size()); i++){
                		if(TextUtils.isEmpty(recipient)){
                			if(i==0){
                				recipient += arrayList.get(i)+",";
                			}else{
                				recipient += " "+arrayList.get(i)+",";
                			}
                		}else{
                			recipient += " "+arrayList.get(i)+",";
                		}
                	}
                	appendRecipient(recipient,requestCode);
                }
                break;
            }
        	case 5: {
                if (resultCode == Activity.RESULT_OK && data != null) {	
					String mRecipients = data.getStringExtra("keySelectItem");
                	appendRecipient(mRecipients,requestCode);
                }
                break;				
			}
        }       
    }  

	/**
	 * Replaces the whole field text. Text watchers attached to the field are notified of this
	 * change.
	 */
	public void setRecipientText(String recipients) {
		toField.setText(recipients);
	}
	
	/**
	 * Builds a comma-terminated address list from the stored rows for the event. The field is
	 * overwritten only when at least one row exists; otherwise it keeps its current text.
	 */
	public void loadRecipients(String eventID) {
		ContentResolver contentResolver = activity.getContentResolver();
		Cursor attendeesCursor = null;
		try {
			attendeesCursor = contentResolver.query(EasAttendees.attendees, 
					new String[] {"name", "email"}, 
					"event_id=?", new String[] {String.valueOf(eventID)}, null);
			if (attendeesCursor != null && attendeesCursor.moveToFirst()) {
				StringBuffer attendees = new StringBuffer();
				do {
		        	String attendeeName = attendeesCursor.getString(0);
		        	String attendeeEmail = attendeesCursor.getString(1);
		        	if (attendeeName != null) {
		        		attendeeName = attendeeName.replace("'", "");
		        		if (!attendeeName.equals(attendeeEmail) 
		        				&& !TextUtils.isEmpty(attendeeName)) {
		        			attendeeEmail = "\"" + attendeeName + "\" <" + attendeeEmail + ">";
		        		}
		        	}
		        	attendees.append(attendeeEmail).append(",");
				} while (attendeesCursor.moveToNext());
	
				setRecipientText(attendees.toString());
			}
		} finally {
			if (attendeesCursor != null) {
				attendeesCursor.close();
			}
		}
	}
	
	public Vector getAttendees() {
		return attendees;
	}
	
	/**
	 * Returns whether the event has or gained attendee rows. If the editor is hidden it returns
	 * false without writing. If the field is GONE it only reports hasAttendees. Otherwise it
	 * compares the field with the stored rows. Example: stored {a, b} and field {b, c}: a is
	 * deleted and collected in attendees, b is kept, and c is inserted with type 1.
	 */
	public boolean saveAttendees(Context context, ContentResolver contentResolver, long eventId) {
		boolean dirty = false;
		if (!attendeesShown) {
			return dirty;
		}
		
		// if the view is gone, don't touch the attendees
		if (toField.getVisibility() == View.GONE) {
			// report whether the event already has attendees
			return hasAttendees(contentResolver, eventId);
		}
		
		String addrList = toField.getText().toString();
		Address[] parsedRecipients = Address.parse(addrList.toString());
		// The deduplicated array keeps the input length with null slots at the end. Those nulls
		// stay in tempValues and are skipped when inserting.
		parsedRecipients = dedupeAddresses(parsedRecipients);
		
		Vector tempValues = new Vector(Arrays.asList(parsedRecipients));

		attendees.clear();
		
		Cursor attendeesCursor = null;
		try {
			attendeesCursor = contentResolver.query(EasAttendees.attendees, 
					new String[] {"eas_attendees._id", "email",
					"name", "type"}, 
					"event_id=" + eventId, null, null);
			if (attendeesCursor != null && attendeesCursor.moveToFirst()) {
				// dirty becomes true as soon as any stored row exists, even if no row is then
				// deleted or inserted.
				dirty = true;
				do {
		        	String attendeeEmail = attendeesCursor.getString(1);
		        	String attendeeName = attendeesCursor.getString(2);
		        	int typeTo = attendeesCursor.getInt(3);
		        	long recID = attendeesCursor.getLong(0);
		        	
		        	// A stored row whose email is still in the field is left untouched, and its
		        	// address is taken out of tempValues so it is not inserted again. Matching
		        	// uses the exact email string.
		        	if (!removeAttendee(tempValues, attendeeEmail)) {
		        		Attendee at = new Attendee(this, attendeeEmail, attendeeName, typeTo);
		        		attendees.add(at);
		        		contentResolver.delete(ContentUris.withAppendedId(EasAttendees.attendees, recID), null, null);
		        	}
				} while (attendeesCursor.moveToNext());
			}
		} finally {
			if (attendeesCursor != null) {
				attendeesCursor.close();
			}
		}
		
		// there are some new attendees that need to be created
		if (!tempValues.isEmpty()) {
			ContentValues recipientContentValues = new ContentValues();
			for (int i = 0; i < tempValues.size(); i++) {
				Address tempAddr = (Address)tempValues.get(i);
				recipientContentValues.clear();
				if (tempAddr != null) {
					recipientContentValues.put("email", tempAddr.getAddress());
					String personal = tempAddr.getPersonal();
					// When the parsed address has no personal name, the email itself is stored as
					// the name.
					if (TextUtils.isEmpty(personal)) {
						recipientContentValues.put("name", tempAddr.getAddress());
					} else {
						recipientContentValues.put("name", personal);
					}
					recipientContentValues.put("event_id", Long.valueOf(eventId));
					recipientContentValues.put("type", Integer.valueOf(1));					
					contentResolver.insert(EasAttendees.attendees, recipientContentValues);
					
					dirty = true;				
				}
			}
		}
		
		return dirty;
	}
	
	/**
	 * Returns one Attendee per stored row of the event. Rows whose email does not parse to at
	 * least one Address are skipped.
	 */
	public Vector queryAttendees(ContentResolver contentResolver, long eventId) {
		Vector tempValues = new Vector();
		Cursor attendeesCursor = null;
		try {
			attendeesCursor = contentResolver.query(EasAttendees.attendees, 
					new String[] {"eas_attendees._id", "email",
					"name", "type"}, 
					"event_id=" + eventId, null, null);
			if (attendeesCursor != null && attendeesCursor.moveToFirst()) {
				do {
		        	String attendeeEmail = attendeesCursor.getString(1);
		        	String attendeeName = attendeesCursor.getString(2);
		        	Address addr[] = Address.parse(attendeeEmail);
					if (addr != null && addr.length != 0) {
						int typeTo = attendeesCursor.getInt(3);
						Attendee at = new Attendee(this, attendeeEmail, attendeeName, typeTo);
			        	tempValues.add(at);					
					}
				} while (attendeesCursor.moveToNext());
			}
		} finally {
			if (attendeesCursor != null) {
				attendeesCursor.close();
			}
		}
		
		return tempValues;
	}
	
	/**
	 * True when at least one attendee row exists for the event. The cursor is closed on every
	 * path, including the early return.
	 */
	public boolean hasAttendees(ContentResolver contentResolver, long eventId) {
		Cursor attendeesCursor = null;
		try {
			attendeesCursor = contentResolver.query(EasAttendees.attendees, 
					new String[] {"eas_attendees._id", "email"}, 
					"event_id=" + eventId, null, null);
			if (attendeesCursor != null && attendeesCursor.moveToFirst()) {
				return true;
			}
		} finally {
			if (attendeesCursor != null) {
				attendeesCursor.close();
			}
		}
		
		return false;
	}
	
	/**
	 * Builds a MeetingRequest for the event with both action strings passed through unchanged,
	 * then sends it at once.
	 */
	static public void launchEventInvite(Context context, long eventId, String action, String action2) {    	
		MeetingRequest meetingRequest = new MeetingRequest(context, eventId, action, action2);
		meetingRequest.send();
	}
	
	/**
	 * Same as launchEventInvite, but the given attendee list is set on the request before it is
	 * sent.
	 */
	static public void launchEventInviteWithAttendees(Context context, long eventId, String action, Vector list, String action2) {
		MeetingRequest meetingRequest = new MeetingRequest(context, eventId, action, action2);
		meetingRequest.setAttendees(list);
		meetingRequest.send();
	}

	/**
	  * find the corresponding attendee entry and remove it from tempValues (to avoid create) <p/>
	  * 
	* @param tempValues, current attendees after split
      * @param email
	* @return true if found
	  */
	private boolean removeAttendee(Vector tempValues, String email) {
		// Uses exact, case-sensitive string equality and removes only the first match. Null
		// entries, such as those left by dedupeAddresses, are skipped.
		for (int i = 0; i < tempValues.size(); i++) {
			Address tempAddr = (Address)tempValues.get(i);
			if (tempAddr != null) {
				if (tempAddr.getAddress().equals(email)) {
					tempValues.remove(i);
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Marks meeting_status as 1 whenever the field has any text at all. With an empty field,
	 * values is left unchanged and no existing key is removed.
	 */
	public void applyMeetingStatus(ContentValues values) {
		boolean isSendingMeetingInvitations = !TextUtils.isEmpty(toField.getText().toString());
		if (isSendingMeetingInvitations) {
			values.put("meeting_status", Integer.valueOf(1));
		}
	}
	
	/**
	 * Keeps the first occurrence of each email, in input order, and compares emails by exact
	 * string equality. The result has the same length as the input, with nulls after the distinct
	 * entries. Example: [a, b, a] gives [a, b, null].
	 */
	public Address[] dedupeAddresses(Address[] addresses) {       
        Address[] distinctAddresses = new Address[addresses.length];
        int distinctCount = 0;
        
        for (int i = 0; i < addresses.length; i++) {
            if (distinctCount != 0) {
                boolean bExistAddress = false;
                
                // Filled slots are packed at the front and nulls form the unfilled tail, so only
                // the first distinctCount entries can match.
                for (int j = 0; j < distinctAddresses.length; j++) {
                    if (distinctAddresses[j] == null) {
                    	bExistAddress = false;
                    } else if (addresses[i].getAddress().equals(
                            distinctAddresses[j].getAddress())) {
                    	bExistAddress = true;
                        break;
                    }
                }
                
                if (bExistAddress == false) {
                    distinctAddresses[distinctCount++] = addresses[i];
                }
            } else {
                distinctAddresses[distinctCount++] = addresses[i];
            }
        }
        
        return distinctAddresses;
    }
	
	/**
	 * True only when meeting_status is present and equals 1, the value applyMeetingStatus writes.
	 */
	public boolean isMeetingStatus(ContentValues values) {
		if (!values.containsKey("meeting_status")) {
			return false;
		} else {
			return values.getAsInteger("meeting_status") == 1;
		}
	}
	
	/**
	 * Showing the container also lets saveAttendees write again.
	 */
	public void showAttendees() {
		attendeesContainer.setVisibility(View.VISIBLE);
		attendeesShown = true;
	}
	
	/**
	 * While hidden, saveAttendees skips writing and validateRecipients accepts everything.
	 */
	public void hideAttendees() {
		attendeesContainer.setVisibility(View.GONE);
		attendeesShown = false;
	}

    /**
	 * Checks every recipient in the attendee field, dropping empty tokens
	 * and selecting the first invalid one.
	 * 
	 * @return boolean true if all recipients are valid
	     */
	public boolean validateRecipients() {
        // If the pane is hidden, ignore everything inside it
        if (attendeesContainer.getVisibility() == View.GONE) {
            return true;
        }

		// Each pass sets end to the current tokenStart, so tokens are visited from right to left.
		// The invalid token that gets selected is therefore the rightmost one.
		Editable text = toField.getText();
		
		int tokenStart = -1;
		
		Rfc822Tokenizer tokenizer = new Rfc822Tokenizer();
					
		if (text != null) {
			for (int end = text.length(); end > 0;) {
				
				tokenStart = tokenizer.findTokenStart(text, end);				
				int tokenEnd = tokenizer.findTokenEnd(text, tokenStart);
				CharSequence token = text.subSequence(tokenStart, tokenEnd);

				// empty tokens are removed from the field
				if (TextUtils.isEmpty(token)) {					
					// Deletes everything from the empty token's start up to end, including any
					// separator in between. Because the text is edited in place, toField changes
					// too.
					text.replace(tokenStart, end, "");
					end = tokenStart;
					continue;
				}
										
				if (!recipientValidator.isValid(token)) {
                    // token is invalid, highlight it
					toField.requestFocus();                                        
					toField.setSelection(tokenStart, tokenEnd);
					return false;
				}
				
				//we finished the process, break
				if (tokenStart == 0) {
					break;
				}
						
				end = tokenStart;
			}					
		}

        return true;
    }
	
	/**
	 * Tokenizes the field as validateRecipients does, but silently skips empty or invalid tokens,
	 * and keeps the first parsed address of each valid one. These are compared with
	 * queryAttendees. A different count returns true, and two empty lists return false. Otherwise
	 * it returns true if any field email is missing from the stored emails. Example: stored {a, b}
	 * and field {a, c} gives true because c is not found.
	 */
	public boolean hasAttendeeChanges(ContentResolver contentResolver, long eventId) {
		Vector attendees = queryAttendees(contentResolver, eventId);
		
		String addrList = toField.getText().toString();
		Vector recipients = new Vector();
		
		Rfc822Tokenizer tokenizer = new Rfc822Tokenizer();
		if (addrList != null) {
			int len = addrList.length();

			while (len > 0) {
				// Set the end to be the end of the token. Walk backward from
				// that to find the start of the token.
				int tokenStart = tokenizer.findTokenStart(addrList, len);
				int tokenEnd = tokenizer.findTokenEnd(addrList, tokenStart);
				CharSequence token = addrList.subSequence(tokenStart, tokenEnd);
				// len moves to the token start before any check, so the loop always advances, even
				// past empty or invalid tokens.
				len = tokenStart;

				if (!TextUtils.isEmpty(token)) {
					if (recipientValidator.isValid(token)) {
						Address addr[] = Address.parse(token.toString());						
						if (addr.length != 0) {
							recipients.add(addr[0]);
						}
					}
				}
			}
		}
		
		int numExisting = attendees.size();
		int numNew = recipients.size();
		if (numExisting != numNew) {
			return true;
		} else if (numExisting == 0 && numNew == 0) {
			return false;
		}
		
		for (int i = 0; i < numNew; i++) {
			Address tempAddr = (Address)recipients.get(i);
			String email = tempAddr.getAddress();
			int n = 0;
			if (!TextUtils.isEmpty(email)) {
				for (n = 0; n < numExisting; n++) {
					Attendee attendee = (Attendee)attendees.get(n);				
					if (TextUtils.isEmpty(attendee.email)) {
						continue;
					}
					
					if (attendee.email.equals(email)) {
						break;
					}
				}
				
				//the attendee is a new one
				if (n == numExisting) {
					return true;
				}
			}			
		}
		return false;
	}

    public void onSearchTextChanged(CharSequence s) {
        progressBar.setVisibility(View.GONE);
        
    	if (this.searchController != null) {
    		this.searchController.cancel();
    	}

    	String recip = s.toString();    	
		
        String addresses[] = TextUtils.split(recip , ",");
        if (addresses.length > 0) {
        	recip = addresses[addresses.length - 1].trim();
		}  
        
        ContentResolver contentResolver = activity.getContentResolver();
        // All rows at this URI are deleted before the network and length checks, so earlier
        // results are cleared even when no new search starts.
        contentResolver.delete(XmlFactory.CONTENT_URI, null, null);
        if (!UiUtils.isNetworkAvailable(activity) || recip.length() < 2) {
        	return;
        }
        this.searchQuery = recip;
        // Removing the pending runnable before posting it again restarts the 500 ms wait on every
        // change. A search therefore runs only after typing pauses.
        handler.removeCallbacks(searchRunnable);        
        handler.postDelayed(searchRunnable, 500);
    }
    
    public Runnable searchRunnable = new GalSearchRunnable(this);
    
    /**
     * Must be paired with unregisterSearchReceiver. On API 33 and later, a runtime receiver must
     * declare whether it is exported, and RECEIVER_NOT_EXPORTED blocks broadcasts from other apps.
     */
    public void registerSearchReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.rentebex.mail.intent.action.SEARCH_GAL_STARTED");
        filter.addAction("com.rentebex.mail.intent.action.SEARCH_GAL_DONE");
        filter.addAction("com.rentebex.mail.intent.action.SEARCH_GAL_FAILED");
        if (Build.VERSION.SDK_INT >= 33) activity.registerReceiver(searchReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else activity.registerReceiver(searchReceiver, filter);
    }
    
    /**
     * Android throws IllegalArgumentException if the receiver is not currently registered.
     */
    public void unregisterSearchReceiver() {
        activity.unregisterReceiver(searchReceiver);
    }
    
    private final BroadcastReceiver searchReceiver = new GalSearchReceiver(this);
    
    /**
     * Detaches the text watcher from the attendee field.
     */
    public void removeTextWatcher() {
    	toField.removeTextChangedListener(textWatcher);
    }
    
    /**
     * Drops a pending delayed search, cancels any running search operation and hides the progress
     * bar. It can be called when no search is pending.
     */
    public void cancelSearch() {
        if (handler != null)
            handler.removeCallbacks(searchRunnable);
        if (this.searchController != null)
            this.searchController.cancel();
        progressBar.setVisibility(View.GONE);
    }
	
}
