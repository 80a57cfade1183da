/*
 * Models the Ping command element: a request built from a heartbeat interval and a folder list, or
 * a response parsed into status, folder limit, interval and folders. Each part is kept both as a
 * public field and as a child element, and the parsed parts come from the sibling parse methods.
 */
package com.rentebex.mail.engine.a.a.ping;

import com.rentebex.mail.engine.activesync.element.Namespace;
import com.rentebex.mail.engine.activesync.element.ContainerElement;

import org.kxml2.kdom.Element;

public final class PingCommand extends ContainerElement implements PingConstants {

    public final PingStatus status;
    public final MaxFoldersElement maxFolders;
    public final HeartbeatIntervalElement heartbeatInterval;
    public final FoldersElement folders;

    private PingCommand(final PingStatus status,
                        final MaxFoldersElement mfe,
                        final HeartbeatIntervalElement hie,
                        final FoldersElement fe) {
        // Each part is stored in its field and registered as a child in the same step, so fields
        // and children always hold the same objects.
        this.status = status;
        addChild(status);
        maxFolders = mfe;
        addChild(mfe);
        heartbeatInterval = hie;
        addChild(hie);
        folders = fe;
        addChild(fe);
    }

    public PingCommand(final HeartbeatIntervalElement hie,
                       final FoldersElement fe) {
        // A request carries no status or folder limit, so both are passed as null.
        this(null, null, hie, fe);
    }

    public static PingCommand parse(final Element el) {
        final int elCount = el.getChildCount();
        PingStatus status = null;
        MaxFoldersElement mfe = null;
        HeartbeatIntervalElement hie = null;
        FoldersElement fe = null;

        // Children are matched by tag name and unknown tags are ignored; a repeated tag overwrites
        // the earlier value, so the last one wins.
        for (int i = 0; i < elCount; ++i) {
            final Element el2 = (Element) el.getChild(i);
            final String tagName = el2.getName();
            if (tagName.equals("Status")) {
                status = PingStatus.parse(el2);
            } else if (tagName.equals("MaxFolders")) {
                mfe = MaxFoldersElement.parse(el2);
            } else if (tagName.equals("HeartbeatInterval")) {
                hie = HeartbeatIntervalElement.parse(el2);
            } else if (tagName.equals("Folders")) {
                fe = FoldersElement.parse(el2);
            }
        }

        // Any part absent from the node stays null in its field.
        return new PingCommand(status, mfe, hie, fe);
    }

    @Override
    public Namespace getNamespace() {
        return PING_COMMAND;
    }

    @Override
    public Namespace[] getNamespaces() {
        return null;
    }

    @Override
    public String getTagName() {
        return "Ping";
    }
}
