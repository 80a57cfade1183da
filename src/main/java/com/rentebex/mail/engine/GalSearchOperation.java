/*
 * Runs a global address list search for a query string and stores each matching contact as a row
 * under XmlFactory.contentUri. Building the operation clears that table. createRequest wraps the
 * query, plus an optional picture range, into a Search command. handleResponse checks the reply
 * and inserts one row per usable result, mapped by toContentValues. The query and range are fixed
 * at construction, and both overridden methods use the context handed to the ServerOperation base.
 */
package com.rentebex.mail.engine;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.rentebex.mail.engine.activesync.EmptyResponseException;
import com.rentebex.mail.engine.command.BaseCommand;
import com.rentebex.mail.engine.a.a.search.Options;
import com.rentebex.mail.engine.a.a.search.PictureOptions;
import com.rentebex.mail.engine.a.a.search.QueryExpression;
import com.rentebex.mail.engine.a.a.search.Result;
import com.rentebex.mail.engine.a.a.search.Search;
import com.rentebex.mail.engine.a.a.search.SearchName;
import com.rentebex.mail.engine.a.a.search.Status;
import com.rentebex.mail.engine.a.a.search.Store;
import com.rentebex.mail.engine.request.ActiveSyncRequest;
import com.rentebex.mail.engine.request.SearchRequest;
import com.rentebex.mail.engine.response.HttpResponseBase;
import com.rentebex.mail.engine.response.SearchResponse;

import junit.framework.Assert;

public final class GalSearchOperation extends ServerOperation {
    
    private static final String TAG = GalSearchOperation.class.getSimpleName();
    
    private final String query;
    private final PictureOptions range;
    private final SendOptions accountSettings;
    
    GalSearchOperation(final Context context, final String query, final boolean useRange, final int start, final int end) {
        super(context);
        
        accountSettings = new SendOptions(context);
        
        this.query = query;
        // The range is built only when SendOptions reports the newer protocol; otherwise useRange,
        // start and end are ignored and the request carries no Options at all.
        range = accountSettings.isSupportsNewProtocol() ? createRange(useRange, start, end) : null;
        
        ContentResolver cr = context.getContentResolver();
        
        // Every earlier result row is deleted up front, so rows from a previous search are gone
        // before this search's results arrive.
        cr.delete(XmlFactory.contentUri, null, null);
    }
    
    @Override
    protected BaseCommand createRequest(final boolean withTLS) throws Exception {
        // The null check happens here rather than in the constructor, so a null query fails only
        // when a request is built.
        if (query == null) {
            throw new IllegalArgumentException("Query should not be NULL.");
        }
        
        Options options = null;
        if (range != null) {
            // Only the range is set; the other three Options parts stay null.
            options = new Options(null, null, null, range);
        }
        
        Search search = new Search(Store.create(SearchName.GAL, new QueryExpression(query), options));
        
        // withTLS is passed through to the account properties, so the same operation can build
        // either a plain request or a TLS request.
        BaseCommand request = new com.rentebex.mail.engine.command.SearchRequest(context, AccountStore.getInstance(context).buildProperties(withTLS), search);
        
        return request;
    }

    @Override
    protected int handleResponse(ActiveSyncRequest requestBase, HttpResponseBase responseBase) {

        SearchRequest request = (SearchRequest)requestBase;
        SearchResponse response = (SearchResponse)responseBase;
        
        Assert.assertNotNull(request);
        Assert.assertNotNull(response);
        
        // A reply missing its result or its store info is treated as empty and raised as
        // EmptyResponseException instead of returning a code.
        if (response.getResult() == null) {
            throw new EmptyResponseException("Empty Search response.");
        }
        else if (response.getStoreInfo() == null) {
            throw new EmptyResponseException("Null Search status.");
        }
        
        // Only SUCCESS stores anything; any other non-null status skips the inserts, and its code
        // is returned as is.
        Status status = response.getResponse().status;
        if (status == null) {
            throw new EmptyResponseException("Null Search status.");
        }
        else if (status == Status.SUCCESS) {
            
            Result[] items = response.getItems();
            
            if (items != null) {
                ContentResolver cr = context.getContentResolver();

                ContentValues values = null;
                for (Result item : items) {
                    if (item != null) {
                        values = toContentValues(item);
                        // toContentValues returns null when a result has no contact properties and
                        // returns an empty set when no field is present; both cases are skipped so
                        // no blank row is inserted.
                        if (values != null && values.size() > 0) {
                            cr.insert(XmlFactory.contentUri, values);
                        }
                    }
                }
                // Observers are notified once after the loop rather than per insert, and only when
                // the response carried an items array.
                cr.notifyChange(XmlFactory.contentUri, null);
            }
        }
        
        // The return value is the server's search status code, whether or not any rows were
        // stored.
        return status.getCode();
    }
    
    /**
     * Copies each contact field that is present into its column and leaves absent fields out of
     * the row rather than storing null. For picture, both the picture element and its data must be
     * present.
     */
    private ContentValues toContentValues(final Result result) {
        
        Assert.assertNotNull(result);
        
        ContentValues values = null;
        
        if (result.properties != null && result.properties.contact != null) {
            
            values = new ContentValues();
            
            if (result.properties.contact.alias != null) {
                values.put("alias", result.properties.contact.alias.getValue());
            }
            
            if (result.properties.contact.company != null) {
                values.put("company", result.properties.contact.company.getValue());
            }
            
            if (result.properties.contact.displayName != null) {
                values.put("display_name", result.properties.contact.displayName.getValue());
            }
            
            if (result.properties.contact.emailAddress != null) {
                values.put("email_address", result.properties.contact.emailAddress.getValue());
            }
            
            if (result.properties.contact.firstName != null) {
                values.put("first_name", result.properties.contact.firstName.getValue());
            }
            
            if (result.properties.contact.homePhone != null) {
                values.put("home_phone", result.properties.contact.homePhone.getValue());
            }
            
            if (result.properties.contact.mobilePhone != null) {
                values.put("mobile_phone", result.properties.contact.mobilePhone.getValue());
            }
            
            if (result.properties.contact.lastName != null) {
                values.put("last_name", result.properties.contact.lastName.getValue());
            }
            
            if (result.properties.contact.office != null) {
                values.put("office", result.properties.contact.office.getValue());
            }
            
            if (result.properties.contact.phone != null) {
                values.put("phone", result.properties.contact.phone.getValue());
            }
            
            if (result.properties.contact.title != null) {
                values.put("title", result.properties.contact.title.getValue());
            }
            
            if (result.properties.contact.picture != null) {
                if (result.properties.contact.picture.data != null) {
                    values.put("picture", result.properties.contact.picture.data.getValue());
                }
            }
        }
        return values;
    }
    
    /**
     * Returns null when no range was requested, which createRequest reads as no Options.
     */
    private PictureOptions createRange(final boolean useRange, final int start, final int end) {
        PictureOptions result = null;
        if (useRange) {
            result = PictureOptions.of(start, end);
        }
        return result;
    }
}
