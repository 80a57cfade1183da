/*
 * Checks VCardConverter in both directions: a vCard string is written to a temporary file and
 * parsed into a VCardContact. Some of its fields are then loaded into a MatrixCursor with the
 * contact-table columns and turned back into vCard text by toVCard. That text is parsed again, so
 * the output must be readable by the same parser. A second test expects VCardFormatException for a
 * malformed line.
 */
package com.rentebex.mail.vcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VCardConverterTest {
    /**
     * MatrixCursor needs every column declared up front; columns the test does not add stay null
     * in the row.
     */
    private static final String COLUMNS = "file_as,last_name,first_name,middle_name,department,company,job_title,"
            + "mobile_phone,home_phone,home2_phone,work_phone,work2_phone,work_fax,home_fax,company_main_phone,pager,"
            + "assistant_phone,car_phone,radio_phone,picture,home_street,home_city,home_state,home_postal_code,"
            + "home_country,work_street,work_city,work_state,work_postal_code,work_country,other_street,other_city,"
            + "other_state,other_postal_code,other_country,email1,email2,email3,nick_name,web_page,spouse,"
            + "manager_name,assistant_name,im_address,im_address2,im_address3,body";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * VCardConverter takes a File, so the text is written as UTF-8 bytes to a fresh file that
     * TemporaryFolder removes after each test.
     */
    private VCardContact parse(String vcf) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), vcf.getBytes(StandardCharsets.UTF_8));
        return new VCardConverter(file).parse();
    }

    @Test
    public void convertsVcfToContactAndBack() throws Exception {
        // The input covers three decoding cases. The trailing "=" in "J=" is a quoted-printable
        // soft break that joins the next line. "=C3=BC" decodes as UTF-8 to "ü". The leading space
        // marks a folded line, which turns "j@exa" and "mple.com" into one address.
        VCardContact contact = parse("BEGIN:VCARD\r\nVERSION:2.1\r\n"
                + "N;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:M=C3=BCller;J=\r\n=C3=BCrgen\r\n"
                + "TEL;CELL;VOICE:+49 170 1\r\nTEL;WORK:+49 30 2\r\n"
                + "EMAIL;INTERNET:j@exa\r\n mple.com\r\nEND:VCARD\r\n");
        assertEquals("Müller", contact.lastName);
        assertEquals("Jürgen", contact.firstName);
        // The input has no FN line, so this checks that fileAs is built as "last, first".
        assertEquals("Müller, Jürgen", contact.fileAs);

        MatrixCursor cursor = new MatrixCursor(COLUMNS.split(","));
        cursor.newRow().add("last_name", contact.lastName).add("first_name", contact.firstName)
                .add("mobile_phone", contact.mobilePhone).add("work_phone", contact.workPhone)
                .add("email1", contact.email1);
        cursor.moveToFirst();
        String vcf = VCardConverter.toVCard(cursor);
        // Passing vcf as the message prints the whole output on failure. The expected N line has
        // five parts, with empty middle, prefix and suffix.
        assertTrue(vcf, vcf.contains("N:Müller;Jürgen;;;\r\n") && vcf.contains("TEL;TYPE=CELL:+49 170 1\r\n"));
        VCardContact back = parse(vcf);
        assertEquals("Jürgen", back.firstName);
        assertEquals("+49 170 1", back.mobilePhone);
        assertEquals("+49 30 2", back.workPhone);
        assertEquals("j@example.com", back.email1);
    }

    @Test(expected = VCardFormatException.class)
    public void brokenLineIsAParseError() throws Exception {
        parse("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:A\r\nbroken line\r\nEND:VCARD\r\n");
    }
}
