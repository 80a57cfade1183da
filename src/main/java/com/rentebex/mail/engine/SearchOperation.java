/*
 * Looks up one document library item by link id and records what the server reports about it on a
 * message row. createRequest builds a Search whose query is an equality test against query. It
 * adds a result range and optional user name and password only when maxResults is positive.
 * handleResponse reads the first result on success, writes its kind, content type, length and two
 * date values through updateUncServerInfo, and returns a code. setFilter takes effect only if it
 * is called before createRequest.
 */
package com.rentebex.mail.engine;

import android.content.Context;

import com.rentebex.mail.engine.activesync.EmptyResponseException;
import com.rentebex.mail.engine.command.BaseCommand;
import com.rentebex.mail.engine.request.ActiveSyncRequest;
import com.rentebex.mail.engine.request.SearchRequest;
import com.rentebex.mail.engine.response.HttpResponseBase;
import com.rentebex.mail.engine.response.SearchResponse;
import com.rentebex.mail.engine.a.a.property2.LinkIdProperty;
import com.rentebex.mail.engine.a.a.search.EqualTo;
import com.rentebex.mail.engine.a.a.search.Options;
import com.rentebex.mail.engine.a.a.search.PasswordExpression;
import com.rentebex.mail.engine.a.a.search.QueryExpression;
import com.rentebex.mail.engine.a.a.search.Range;
import com.rentebex.mail.engine.a.a.search.Result;
import com.rentebex.mail.engine.a.a.search.Search;
import com.rentebex.mail.engine.a.a.search.SearchName;
import com.rentebex.mail.engine.a.a.search.Status;
import com.rentebex.mail.engine.a.a.search.Store;
import com.rentebex.mail.engine.a.a.search.UserName;
import com.rentebex.mail.engine.a.a.search.Value;
import com.rentebex.mail.provider.UncManagerColumns;

import junit.framework.Assert;

public final class SearchOperation extends ServerOperation
{

    SearchOperation(Context context, long messageId, String query, int maxResults)
    {
        super(context);
        this.query = query;
        this.maxResults = maxResults;
        filterKey = null;
        filterValue = null;
        this.messageId = messageId;
    }

    /**
     * The values are used only by a later createRequest, and only when maxResults is positive.
     */
    public void setFilter(String filterKey, String filterValue)
    {
        this.filterKey = filterKey;
        this.filterValue = filterValue;
    }

    @Override
    protected BaseCommand createRequest(boolean flag) throws Exception {
        if(query == null) {
            throw new IllegalArgumentException("Value should not be NULL.");
        }

        Options options;
        // With maxResults 10 the range is 0 to 10. With zero or a negative value no options are
        // sent, so any filter from setFilter is dropped as well.
        if(maxResults > 0) {
            options = new Options(Range.of(0, maxResults), UserName.of(filterKey), PasswordExpression.of(filterValue));
        }else
            options = null;

        // Only the EqualTo slot of the query expression is filled and the other seven are null.
        // The link id property is built empty, and query is carried as the Value.
        Store store = Store.create(SearchName.DOCUMENT_LIBRARY, new QueryExpression(null, null, null, null, null, new EqualTo(new LinkIdProperty(""), new Value(query)), null, null), options);

        Search search = new Search(store);
        return new com.rentebex.mail.engine.command.SearchRequest(context, AccountStore.getInstance(context).buildProperties(flag), search);
    }

    @Override
    protected int handleResponse(ActiveSyncRequest request, HttpResponseBase response) throws Exception {
        SearchRequest searchRequest = (SearchRequest)request;
        SearchResponse searchResponse = (SearchResponse)response;
        Assert.assertNotNull(searchRequest);
        Assert.assertNotNull(searchResponse);
        // A missing result, store info or status each fails as an empty response.
        if(searchResponse.getResult() == null)
            throw new EmptyResponseException("Empty Search response.");

        if(searchResponse.getStoreInfo() == null)
            throw new EmptyResponseException("Null Search status.");

        // Only the first result is used. Kind 0 (a file) carries a content type and a size; a
        // folder stores a null type and 0.
        Status status = searchResponse.getResponse().status;
        if(status == null)
            throw new EmptyResponseException("Null Search status.");

        long remoteLongId;
        // Results are read only when the status is SUCCESS. Any other status is returned as its
        // code and the row is left untouched.
        if(status == Status.SUCCESS)
        {
            Result results[] = searchResponse.getItems();
            if(results != null && results.length > 0)
            {
                Result result = results[0];
                // The kind comes from the isFolder value, and a kind other than 0 or 1 is stored
                // like a folder.
                int kind = result.properties.libraryInfo.isFolder.getIntValue();
                String remoteId = null;
                if(kind == 0)
                {
                    remoteId = result.properties.libraryInfo.contentType.getValue();
                    remoteLongId = result.properties.libraryInfo.contentLength.getValue();
                } else
                {
                    remoteLongId = 0L;
                }
                // creationDate is passed as the name argument and lastModifiedDate as the path
                // argument.
                String name = result.properties.libraryInfo.creationDate.getValue();
                String path = result.properties.libraryInfo.lastModifiedDate.getValue();
                UncManagerColumns.updateUncServerInfo(context, messageId, kind, remoteId, remoteLongId, name, path);
                // A folder, kind 1, returns 4 after the row update. A file returns the SUCCESS
                // code, and so does a success with no results.
                if(kind == 1)
                    return 4;
            }
        }
        return status.getCode();
    }

    private static final String TAG = SearchOperation.class.getSimpleName();
    private String query;
    private int maxResults;
    private String filterKey;
    private String filterValue;
    private long messageId;
}
