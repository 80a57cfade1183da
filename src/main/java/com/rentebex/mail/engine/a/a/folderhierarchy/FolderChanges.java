/*
 * Collects the entries of a Changes element. parse scans the children once, reads Count, and sorts
 * Add, Delete and Update children into three growable lists that become typed arrays. Delete
 * children are parsed by FolderUpdate.parse into the deletes field, and Update children by
 * FolderDelete.parse into the updates field.
 */
package com.rentebex.mail.engine.a.a.folderhierarchy;

import com.rentebex.mail.engine.activesync.element.ComplexElement;
import com.rentebex.mail.engine.activesync.element.Namespace;

import java.util.Vector;

import org.kxml2.kdom.Element;

public final class FolderChanges extends ComplexElement implements FolderHierarchyNamespace {
	
	public final Count count;
	public final FolderAdd[] adds;
	public final FolderUpdate[] deletes;
	public final FolderDelete[] updates;
	
	/**
	 * Fields are set and added as children in the order count, adds, deletes, updates, so the
	 * composite's child order follows this grouping rather than the interleaving in the source
	 * element.
	 */
	private FolderChanges(Count count, FolderAdd[] adds, FolderUpdate[] deletes, FolderDelete[] updates) {
        this.count = count;
        addChild(count);
        this.adds = adds;
        addChildren(adds);
        this.deletes = deletes;
        addChildren(deletes);
        this.updates = updates;
        addChildren(updates);
 }
 
	
	public static FolderChanges parse(Element message) {
		Vector addsVector = new Vector();
		Vector deletesVector = new Vector();
		Vector updatesVector = new Vector();
		int counter = message.getChildCount();
		Count count = null;
		for(int i = 0; i < counter; ++i) {
			Element element = (Element) message.getChild(i);
			String name = element.getName();
			if(name.equals("Count")) {
				count = Count.parse(element);
			} else if(name.equals("Add")) {
				addsVector.add(FolderAdd.parse(element));
			} else if(name.equals("Delete")) {
				deletesVector.add(FolderUpdate.parse(element));
			} else if(name.equals("Update")) {
				updatesVector.add(FolderDelete.parse(element));
			}
		}

		// Each array is empty, never null, when no matching children appear, while count stays
		// null if no Count element was present; the Vectors are raw, so the toArray results need
		// these casts.
		return new FolderChanges(
				count,
				(FolderAdd[]) addsVector.toArray(new FolderAdd[0]),
				(FolderUpdate[]) deletesVector.toArray(new FolderUpdate[0]),
				(FolderDelete[]) updatesVector.toArray(new FolderDelete[0]));
	}

	@Override
	public Namespace getNamespace() {
		return namespace;
	}

	@Override
	public String getElementName() {
		return "Changes";
	}
}
