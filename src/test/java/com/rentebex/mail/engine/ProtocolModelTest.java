/*
 * Checks the ActiveSync protocol model against sample XML. A Sync reply for an Email collection
 * parses into add, change and delete commands. An ItemOperations fetch request is written in the
 * expected form and its reply parsed with decoded data, and a ResolveRecipients reply yields a
 * recipient's certificate.
 */
package com.rentebex.mail.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.rentebex.mail.engine.a.a.property.FlagStatus;
import com.rentebex.mail.engine.a.a.property.ReadProperty;
import com.rentebex.mail.engine.a.a.resolve.ResolveRecipients;
import com.rentebex.mail.engine.a.a.sync.ClassType;
import com.rentebex.mail.engine.a.a.sync.CollectionId;
import com.rentebex.mail.engine.a.a.sync.EmailProperties;
import com.rentebex.mail.engine.a.a.sync.ItemRequestBuilder;
import com.rentebex.mail.engine.a.a.sync.ServerId;
import com.rentebex.mail.engine.a.a.sync.SyncCommands;
import com.rentebex.mail.engine.a.a.sync.SyncData;
import com.rentebex.mail.engine.a.a.sync.SyncRequestItem;
import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.XmlSupport;
import com.rentebex.mail.engine.sync.request.AttachmentBatch;
import com.rentebex.mail.engine.sync.request.FetchProperties;
import com.rentebex.mail.engine.sync.request.FetchRequest;
import com.rentebex.mail.engine.sync.request.ItemOperationsStatus;

import java.io.StringReader;

import org.junit.Test;
import org.xmlpull.v1.XmlPullParser;

public class ProtocolModelTest {

	/**
	 * Same DOM helper as the other model tests: parses the string with the project's parser
	 * factory and returns the root element.
	 */
	private static org.kxml2.kdom.Element parse(String xml) throws Exception {
		XmlPullParser parser = XmlSupport.createXmlParser(true);
		parser.setInput(new StringReader(xml));
		org.kxml2.kdom.Document document = new org.kxml2.kdom.Document();
		document.parse(parser);
		return document.getRootElement();
	}

	@Test
	public void syncReplyWithAnAddAChangeAndADeleteOfAnEmailParsesIntoTheModel() throws Exception {
		// Asking for an Email collection sets how the reply's application data is read.
		SyncRequestItem.create(ClassType.EMAIL, ItemRequestBuilder.create("1"), null, CollectionId.create("5"),
				null, null, null, null, null, null);
		String xml = "<Sync xmlns=\"AirSync:\" xmlns:email=\"Email:\" xmlns:airsyncbase=\"AirSyncBase:\">"
				+ "<Collections><Collection><SyncKey>2</SyncKey><CollectionId>5</CollectionId><Status>1</Status><Commands>"
				+ "<Add><ServerId>5:1</ServerId><ApplicationData><email:From>ann@example.com</email:From>"
				+ "<email:Subject>Lunch</email:Subject><email:Read>0</email:Read>"
				+ "<airsyncbase:Body><airsyncbase:Type>2</airsyncbase:Type><airsyncbase:Truncated>1</airsyncbase:Truncated>"
				+ "<airsyncbase:Preview>Shall we meet at noon?</airsyncbase:Preview></airsyncbase:Body>"
				+ "<email:Flag><email:Status>2</email:Status><email:FlagType>Follow up</email:FlagType></email:Flag>"
				+ "</ApplicationData></Add>"
				+ "<Change><ServerId>5:2</ServerId><ApplicationData><email:Read>1</email:Read></ApplicationData></Change>"
				+ "<Delete><ServerId>5:3</ServerId></Delete></Commands></Collection></Collections></Sync>";

		// The path goes through Sync, Collections and then the first Collection, with each command
		// type kept in its own array.
		SyncRequestItem collection = SyncData.fromXml(parse(xml)).collections.collections[0];
		assertEquals("2", collection.syncKey.getValue());
		SyncCommands commands = collection.commands;
		EmailProperties added = commands.addCommands[0].applicationData.email;
		assertEquals("5:1", commands.addCommands[0].serverId.getValue());
		assertEquals("Lunch", added.subject.getValue());
		assertEquals("ann@example.com", added.from.getValue());
		// Flag Status 2 maps to the active constant, compared by identity because the constant is
		// a shared instance.
		assertSame(FlagStatus.active, added.flag.status);
		// The preview is read even though the body is marked truncated.
		assertEquals("Shall we meet at noon?", added.bodyElement.preview.getValue());
		// A Change carries only the changed property, here Read 1, which maps to the read
		// constant.
		assertSame(ReadProperty.read, commands.changeCommands[0].applicationData.email.read);
		// A Delete carries only the server id.
		assertEquals("5:3", commands.deleteCommands[0].serverId.getValue());
	}

	@Test
	public void itemOperationsFetchReplyGivesTheAttachmentsContentTypeAndBytes() throws Exception {
		// A single fetch with null as its third argument; the expected XML shows this writes no
		// options element.
		String request = new AttachmentBatch(new FetchRequest[] {
				new FetchRequest(CollectionId.create("5"), ServerId.create("5:1"), null) })
				.appendXml(new StringBuffer(), ProtocolVersion.V14_0).toString();
		// Only the Fetch element is compared, cut out of the full request. CollectionId and
		// ServerId carry the AirSync namespace, while Fetch and Store stay in the request's
		// default one.
		assertEquals("<Fetch><Store>Mailbox</Store><CollectionId xmlns=\"AirSync:\">5</CollectionId>"
				+ "<ServerId xmlns=\"AirSync:\">5:1</ServerId></Fetch>",
				request.substring(request.indexOf("<Fetch>"), request.indexOf("</ItemOperations>")));

		String xml = "<ItemOperations xmlns=\"ItemOperations:\" xmlns:airsyncbase=\"AirSyncBase:\"><Status>1</Status>"
				+ "<Response><Fetch><Status>1</Status><airsyncbase:FileReference>5%3a1%3a0</airsyncbase:FileReference>"
				+ "<Properties><airsyncbase:ContentType>text/plain</airsyncbase:ContentType><Data>SGVsbG8=</Data>"
				+ "</Properties></Fetch></Response></ItemOperations>";
		// parse reads the top-level status and the per-fetch results, which are reached through
		// moveResults.
		AttachmentBatch reply = AttachmentBatch.parse(parse(xml));
		assertSame(ItemOperationsStatus.SUCCESS, reply.status);
		FetchProperties properties = reply.moveResults.fetchRequests[0].properties;
		assertEquals("text/plain", properties.contentType.getValue());
		// decode turns the base64 Data text into bytes, which must match the ASCII bytes named in
		// the assertion.
		assertArrayEquals("Hello".getBytes("US-ASCII"), properties.data.decode());
	}

	@Test
	public void resolveRecipientsReplyGivesTheRecipientsCertificate() throws Exception {
		String xml = "<ResolveRecipients xmlns=\"ResolveRecipients:\"><Status>1</Status><Response><To>bob@example.com</To>"
				+ "<Status>1</Status><RecipientCount>1</RecipientCount><Recipient><Type>1</Type><DisplayName>Bob</DisplayName>"
				+ "<EmailAddress>bob@example.com</EmailAddress><Certificates><Status>1</Status><CertificateCount>1</CertificateCount>"
				+ "<RecipientCount>1</RecipientCount><Certificate>MIIBszCCAR</Certificate></Certificates></Recipient>"
				+ "</Response></ResolveRecipients>";
		ResolveRecipients reply = ResolveRecipients.parse(parse(xml));
		// Certificates appears twice in the path: first the recipient's Certificates element, then
		// the Certificate entries inside it, whose value comes back as the raw text.
		assertEquals("MIIBszCCAR", reply.responses[0].recipients[0].certificates[0].certificates[0].getValue());
	}
}
