/*
 * Groups the commands of a sync exchange into five arrays, one per kind: add, delete, soft delete,
 * change and fetch. Each array is also registered as children of this element. Outgoing instances
 * come from the single-kind factories, while fromNode rebuilds all five kinds from a received XML
 * element.
 */
package com.rentebex.mail.engine.a.a.sync;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.ElementContext;
import com.rentebex.mail.engine.activesync.element.Namespace;

import java.util.Vector;

public final class SyncCommands extends ComplexElement implements SchemaElement {
	/**
	 * Stores each array and registers it as children in a fixed order: adds, deletes, soft
	 * deletes, changes, fetches.
	 */
	private SyncCommands(SyncResult2[] adds, Delete[] deletes,
			SoftDelete[] softDeletes, Change[] changes, Fetch[] fetches) {
		this.addCommands = adds;
		addChildren((ElementContext[]) adds);
		this.deleteCommands = deletes;
		addChildren((ElementContext[]) deletes);
		this.softDeleteCommands = softDeletes;
		addChildren(softDeletes);
		this.changeCommands = changes;
		addChildren((ElementContext[]) changes);
		this.fetchCommands = fetches;
		addChildren((ElementContext[]) fetches);
	}

	/**
	 * Returns null for a null or empty array, so callers get no element rather than an empty one,
	 * and the other four arrays stay null. Each single-kind factory below follows the same rule;
	 * none exists for soft deletes alone.
	 */
	public static SyncCommands fromAdds(SyncResult2[] adds) {
		if (adds == null || adds.length <= 0)
			return null;
		return new SyncCommands(adds, null, null, null, null);
	}

	public static SyncCommands fromDeletes(Delete[] deletes) {
		if (deletes == null || deletes.length <= 0)
			return null;
		return new SyncCommands(null, deletes, null, null, null);
	}

	public static SyncCommands fromChanges(Change[] changes) {
		if (changes == null || changes.length <= 0)
			return null;
		return new SyncCommands(null, null, null, changes, null);
	}

	public static SyncCommands fromFetches(Fetch[] fetches) {
		if (fetches == null || fetches.length <= 0)
			return null;
		return new SyncCommands(null, null, null, null, fetches);
	}

	/**
	 * Unlike the factories, this always builds an element and leaves missing kinds as empty
	 * arrays, not null. Example: children Add, Add, Delete give two adds, one delete and three
	 * zero-length arrays. Other child names are skipped.
	 */
	public static SyncCommands fromNode(org.kxml2.kdom.Element node) {
		Vector a = new Vector<SyncResult2>();
		Vector d = new Vector<Delete>();
		Vector sd = new Vector<SoftDelete>();
		Vector c = new Vector<Change>();
		Vector f = new Vector<Fetch>();

		int count = node.getChildCount();
		for (int i = 0; i < count; i++) {
			org.kxml2.kdom.Element x = (org.kxml2.kdom.Element) node.getChild(i);
			String name = x.getName();
			if (name.equals("Add"))
				a.add(SyncResult2.parse(x));
			else if (name.equals("Delete"))
				d.add(Delete.parse(x));
			else if (name.equals("SoftDelete"))
				sd.add(SoftDelete.parse(x));
			else if (name.equals("Change"))
				c.add(Change.parse(x));
			else if (name.equals("Fetch"))
				f.add(Fetch.parse(x));
		}

		return new SyncCommands(
				(SyncResult2[]) a.toArray(new SyncResult2[0]),
				(Delete[]) d.toArray(new Delete[0]),
				(SoftDelete[]) sd.toArray(new SoftDelete[0]),
				(Change[]) c.toArray(new Change[0]),
				(Fetch[]) f.toArray(new Fetch[0]));
	}

	public final SyncResult2[] addCommands;
	public final Delete[] deleteCommands;
	public final SoftDelete[] softDeleteCommands;
	public final Change[] changeCommands;
	public final Fetch[] fetchCommands;

	@Override
	public Namespace getSchema() {
		return schema;
	}

	@Override
	public String getName() {
		return "Commands";
	}
}
