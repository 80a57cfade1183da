/*
 * Checks that ActiveSync XML replies parse into the protocol model and that the model writes them
 * back. A FolderSync reply round-trips unchanged, a Provision reply yields its policy settings,
 * and the protocol version decides whether an element is written.
 */
package com.rentebex.mail.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentebex.mail.engine.a.a.folderhierarchy.FolderSyncData;
import com.rentebex.mail.engine.a.a.sync.Truncation;
import com.rentebex.mail.engine.activesync.ProtocolVersion;
import com.rentebex.mail.engine.activesync.XmlSupport;
import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.policy.Provision;
import com.rentebex.mail.engine.policy.ProvisionDoc;

import java.io.StringReader;

import org.junit.Test;
import org.xmlpull.v1.XmlPullParser;

public class ElementModelTest {

	/**
	 * Builds a kXML DOM from a string with the project's parser factory and returns the root
	 * element that each parse method expects.
	 */
	private static org.kxml2.kdom.Element parse(String xml) throws Exception {
		XmlPullParser parser = XmlSupport.createXmlParser(true);
		parser.setInput(new StringReader(xml));
		org.kxml2.kdom.Document document = new org.kxml2.kdom.Document();
		document.parse(parser);
		return document.getRootElement();
	}

	@Test
	public void folderSyncReplyParsesAndWritesBackTheSameXml() throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><FolderSync xmlns=\"FolderHierarchy:\">"
				+ "<Status>1</Status><SyncKey>1</SyncKey><Changes><Count>2</Count>"
				+ "<Add><ServerId>1</ServerId><ParentId>0</ParentId><DisplayName>Inbox</DisplayName><Type>2</Type></Add>"
				+ "<Add><ServerId>2</ServerId><ParentId>1</ParentId><DisplayName>Projects</DisplayName><Type>12</Type></Add>"
				+ "</Changes></FolderSync>";
		FolderSyncData data = FolderSyncData.parse(parse(xml));
		assertEquals("1", data.syncKey.getValue());
		// Exact string equality means appendXml must reproduce the declaration, the default
		// namespace, the element order and every value.
		assertEquals(xml, data.appendXml(new StringBuffer(), ProtocolVersion.V14_0).toString());
	}

	@Test
	public void provisionPolicyDocumentParsesIntoItsSettings() throws Exception {
		// The %s is left in the policy document so each String.format call below can put a
		// different MinDevicePasswordLength in.
		String doc = "<EASProvisionDoc><DevicePasswordEnabled>1</DevicePasswordEnabled>"
				+ "<MinDevicePasswordLength>%s</MinDevicePasswordLength><MaxCalendarAgeFilter/>"
				+ "<MaxDevicePasswordFailedAttempts>8</MaxDevicePasswordFailedAttempts></EASProvisionDoc>";
		String xml = "<Provision xmlns=\"Provision:\"><Status>1</Status><Policies><Policy>"
				+ "<PolicyType>MS-EAS-Provisioning-WBXML</PolicyType><Status>1</Status><PolicyKey>3942919513</PolicyKey>"
				+ "<Data>" + doc + "</Data></Policy></Policies></Provision>";

		Provision provision = Provision.parse(parse(String.format(xml, "6")));
		assertEquals("3942919513", provision.policies.policies[0].policyKey.getValue());
		ProvisionDoc settings = provision.policies.policies[0].data.settings;
		assertTrue(settings.devicePasswordEnabled.getValue());
		assertEquals(6, settings.minDevicePasswordLength.getValue());
		assertEquals(8, settings.maxDevicePasswordFailedAttempts.getValue());
		// An empty element parses to null, not to a default value.
		assertNull(settings.maxCalendarAgeFilter);

		ProvisionDoc notNumeric = Provision.parse(parse(String.format(xml, "six"))).policies.policies[0].data.settings;
		// A non-numeric length gives a null setting rather than a thrown exception.
		assertNull(notNumeric.minDevicePasswordLength);
	}

	@Test
	public void protocolVersionGatesAnElementToOlderVersions() {
		assertTrue(ProtocolVersion.fromString("12.1").compareTo(ProtocolVersion.V12_0) > 0);
		assertEquals(ProtocolVersion.UNSPECIFIED, ProtocolVersion.fromString("x"));
		// The same element is written for version 2.5 and left out for 12.0, giving an empty
		// string.
		assertEquals("<Truncation>1</Truncation>", Truncation.truncateOver512.appendTo(new StringBuffer(),
				Namespace.AIR_SYNC, null, ProtocolVersion.V2_5, null).toString());
		assertEquals("", Truncation.truncateOver512.appendTo(new StringBuffer(),
				Namespace.AIR_SYNC, null, ProtocolVersion.fromString("12.0"), null).toString());
	}
}
