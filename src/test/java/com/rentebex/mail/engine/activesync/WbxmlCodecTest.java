/*
 * Tests the WBXML codec with no Android runtime. A FolderSync request rendered as XML text is
 * parsed and rewritten through the WBXML serializer, compared byte for byte with a fixed encoding,
 * then decoded back into FolderSyncData and rendered again. A hand-built ItemOperations reply
 * checks that opaque attachment content is streamed into a file unchanged, and a truncated stream
 * checks the parser's end-of-input error. The read helper is the shared WBXML decoding path into a
 * kdom Document.
 */
package com.rentebex.mail.engine.activesync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.rentebex.mail.engine.a.a.folderhierarchy.FolderSyncData;
import com.rentebex.mail.engine.a.a.folderhierarchy.FolderSyncStatus;
import com.rentebex.mail.engine.activesync.reader.AttachmentReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class WbxmlCodecTest {
	// MS-ASCMD FolderSync request: FolderSync, SyncKey "0" on code page 7
	private static final byte[] FOLDER_SYNC = { 3, 1, 0x6A, 0, 0, 7, 0x56, 0x52, 3, '0', 0, 1, 1 };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static org.kxml2.kdom.Document read(byte[] wbxml) throws Exception {
		// read() uses XmlParserFactory with false, while the text XML in the first test is parsed
		// through XmlSupport with true.
		XmlPullParser parser = XmlParserFactory.createXmlParser(false);
		parser.setInput(new ByteArrayInputStream(wbxml), null);
		org.kxml2.kdom.Document document = new org.kxml2.kdom.Document();
		document.parse(parser);
		return document;
	}

	@Test
	public void folderSyncRequestGivesTheSpecBytesAndReadsBack() throws Exception {
		// The initial sync key is rendered for protocol 14.0 as XML text, which is then parsed and
		// written out through the WBXML serializer.
		String xml = new FolderSyncData(FolderSyncStatus.INITIAL_KEY).appendXml(new StringBuffer(), ProtocolVersion.V14_0).toString();
		XmlPullParser parser = XmlSupport.createXmlParser(true);
		parser.setInput(new ByteArrayInputStream(xml.getBytes()), null);
		org.kxml2.kdom.Document document = new org.kxml2.kdom.Document();
		document.parse(parser);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XmlSerializer serializer = WbxmlFactory.createSerializer();
		serializer.setOutput(out, null);
		document.write(serializer);
		assertArrayEquals(FOLDER_SYNC, out.toByteArray());

		// The reverse direction: decoding the fixed bytes and rendering the result must give the
		// same XML text as the original object.
		FolderSyncData back = FolderSyncData.parse(read(FOLDER_SYNC).getRootElement());
		assertEquals(xml, back.appendXml(new StringBuffer(), ProtocolVersion.V14_0).toString());
	}

	@Test
	public void attachmentReplyOpaqueDataReachesTheFileIntact() throws Exception {
		// Every byte value from 0 to 255 appears once, in order, so any altered, dropped or
		// reordered byte changes the file.
		byte[] data = new byte[256];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		// ItemOperations, Status 1, Response, Fetch, Properties, then AirSyncBase ContentType
		reply.write(new byte[] { 3, 1, 0x6A, 0, 0, 20, 0x45, 0x4D, 3, '1', 0, 1, 0x4E, 0x46, 0x4B, 0, 17, 0x57, 3 });
		reply.write("image/png".getBytes());
		// ItemOperations Data: OPAQUE of 256 bytes, then the five ends
		reply.write(new byte[] { 0, 1, 0, 20, 0x4C, (byte) 0xC3, (byte) 0x82, 0 });
		reply.write(data);
		reply.write(new byte[] { 1, 1, 1, 1, 1 });

		// The reader writes the opaque content to a file under the temporary folder and reports
		// its path through getFileName.
		AttachmentReader reader = new AttachmentReader(tmp.getRoot().getPath(), new ByteArrayInputStream(reply.toByteArray()));
		assertTrue(reader.parse());
		assertEquals(1, reader.getStatus());
		assertEquals("image/png", reader.getFileType());
		assertEquals(256, reader.getFileSize());
		assertArrayEquals(data, Files.readAllBytes(Paths.get(reader.getFileName())));
	}

	@Test
	public void streamCutShortFailsWithUnexpectedEof() throws Exception {
		try {
			// Keeping only the first 10 bytes cuts the document before its closing tags, and the
			// parser must throw an IOException with the exact message below.
			read(Arrays.copyOf(FOLDER_SYNC, 10));
			fail();
		} catch (IOException e) {
			assertEquals("Unexpected EOF", e.getMessage());
		}
	}
}
